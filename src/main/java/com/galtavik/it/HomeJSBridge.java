/*
 * Exposes home-screen actions as methods that page script can call, each forwarding to the
 * matching vhm method. Every method only posts a Runnable to handler. The vhm call therefore runs
 * later on the thread that created the bridge, not on the script's calling thread.
 */
package com.galtavik.it;

import android.os.Handler;

public class HomeJSBridge {
    protected static final String TAG = "JSBridge";
    /**
     * The no-argument constructor binds this Handler to the Looper of the constructing thread, so
     * the bridge must be built on the main thread for the vhm calls to touch views.
     */
    private final Handler handler = new Handler();

    private vhm container;

	HomeJSBridge(vhm container) {
		super();
		this.container = container;
	}

    public void showTopVideos() {
    	handler.post(new Runnable() {
    		public void run() {
    			container.showTopVideos();
    		}
    	});
    }
    
    public void showLatestVideos() {
    	handler.post(new Runnable() {
    		public void run() {
    			container.showLatestVideos();
    		}
    	});
    }
    
    public void showTopCats() {
    	handler.post(new Runnable() {
    		public void run() {
    			container.showPopularCategories();
    		}
    	});
    }

    public void showFavorites() {
    	handler.post(new Runnable() {
    		public void run() {
    			container.showFavorites();
    		}
    	});
    }

    public void history() {
    	handler.post(new Runnable() {
    		public void run() {
    			container.showPlaybackHistory();
    		}
    	});
    }

    public void search() {
    	handler.post(new Runnable() {
    		public void run() {
    			container.searchCategories();
    		}
    	});
    }

    public void getHistoryLink() {
    	handler.post(new Runnable() {
    		public void run() {
    			container.showHistoryLink();
    		}
    	});
    }
    
    public void showPreferences() {
    	handler.post(new Runnable() {
    		public void run() {
    			container.showPreferences();
    		}
    	});
    }
    
    public void getNewHearts() {
    	handler.post(new Runnable() {
    		public void run() {
    			container.showNewHearts();
    		}
    	});
    }
}
