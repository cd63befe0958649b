package com.galtavik.it;

import android.os.Handler;

public class HomeJSBridge {
    protected static final String TAG = "JSBridge";
    private final Handler handler = new Handler();

    private HomeJSBridge that = this;
    private vhm container;

	HomeJSBridge(vhm container) {
		super();
		this.container = container;
	}

    public void showTopVideos() {
    	handler.post(new Runnable() {
    		public void run() {
    			that.container.showTopVideos();
    		}
    	});
    }
    
    public void showLatestVideos() {
    	handler.post(new Runnable() {
    		public void run() {
    			that.container.showLatestVideos();
    		}
    	});
    }
    
    public void showTopCats() {
    	handler.post(new Runnable() {
    		public void run() {
    			that.container.showPopularCategories();
    		}
    	});
    }

    public void showFavorites() {
    	handler.post(new Runnable() {
    		public void run() {
    			that.container.showFavorites();
    		}
    	});
    }

    public void history() {
    	handler.post(new Runnable() {
    		public void run() {
    			that.container.showPlaybackHistory();
    		}
    	});
    }

    public void search() {
    	handler.post(new Runnable() {
    		public void run() {
    			that.container.searchCategories();
    		}
    	});
    }

    public void getHistoryLink() {
    	handler.post(new Runnable() {
    		public void run() {
    			that.container.showHistoryLink();
    		}
    	});
    }
    
    public void showPreferences() {
    	handler.post(new Runnable() {
    		public void run() {
    			that.container.showPreferences();
    		}
    	});
    }
    
    public void getNewHearts() {
    	handler.post(new Runnable() {
    		public void run() {
    			that.container.showNewHearts();
    		}
    	});
    }
}
