package com.galtavik.it;

import android.os.Handler;

public class JSBridge {
    protected static final String TAG = "JSBridge";
    private final Handler handler = new Handler();

    private JSBridge that = this;
    private CatVids container;

	JSBridge(CatVids container) {
		super();
		this.container = container;
	}

    public void callAndroid(final String arg, final String arg2) {
    	Logger.log(TAG, "OUTSIDE");
    	
    	handler.post(new Runnable() {
    		public void run() {
    			Logger.log(TAG, "callAndroid(" + arg.toString() + ")");
    			Logger.log(TAG, that.container.getIntent().toString());
    			
    			that.container.showVideo(arg.toString(), arg2.toString());
    		}
    	});
    } 
}
