/*
 * Receives thumbnail taps from the CatVids page script and posts them to the handler.
 * CatVids.showVideo then runs with the link and video id on the thread that created the bridge.
 */
package com.galtavik.it;

import android.os.Handler;

public class JSBridge {
    protected static final String TAG = "JSBridge";
    private final Handler handler = new Handler();

    private CatVids container;

	JSBridge(CatVids container) {
		super();
		this.container = container;
	}

    public void callAndroid(final String rtspLink, final String videoId) {
    	Logger.log(TAG, "OUTSIDE");
    	
    	handler.post(new Runnable() {
    		public void run() {
    			Logger.log(TAG, "callAndroid(" + rtspLink + ")");
    			Logger.log(TAG, container.getIntent().toString());
    			
    			container.showVideo(rtspLink, videoId);
    		}
    	});
    } 
}
