/*
 * Shows one category: a title, an optional linkified subtitle, a header heart for favoriting, and
 * a WebView filled with thumbnail HTML passed in the intent. Script in that HTML calls back
 * through the "android" bridge. The bridge posts to showVideo, which starts playback in a separate
 * activity with the chosen link and id.
 */
package com.galtavik.it;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CatVids extends Activity {
	
	private static final String TAG = "WebVids";
	private WebView mWebView;
	private TextView textTitle;
	private TextView textTitle2;
	
	private ImageView hdrHeart;
	
	protected ProgressDialog m_ProgressDialog = null; 
	
	private ArrayList<String> hearted = Favorites.list();
	private boolean heartable = false;
	
	@Override
	public void onCreate(Bundle state) {
		Logger.log(TAG, "super.onCreate");
		super.onCreate(state);
		
		// get the intent details:
		Intent intent = getIntent();
		final String title = intent.getStringExtra("TITLE");
		String title2 = intent.getStringExtra("TITLE2");
		String thumbsHtml = getIntent().getStringExtra("THUMBSHTML");
		
		// Only the presence of this extra matters; its value is never read.
		if (getIntent().hasExtra("heartable")) {
			this.heartable = true;
		}
		
		setContentView(R.layout.catvids);
		textTitle = (TextView) findViewById(R.id.textView1);
		textTitle.setText(title);
		
		// An empty subtitle leaves the second text view as the layout defines it.
		if (title2.length()>0) {
			textTitle2 = (TextView) findViewById(R.id.textView2);
			textTitle2.setText(title2);
			Linkify.addLinks(textTitle2, Linkify.ALL);
		}
		
		hdrHeart = (ImageView) findViewById(R.id.catHeart);
		if (hearted.contains(title)) {
    		hdrHeart.setImageDrawable(this.getResources().getDrawable(R.drawable.heart_big));
    		
    	} else {
    		hdrHeart.setImageDrawable(this.getResources().getDrawable( R.drawable.heart_biggrey ));
    	}
		
		// Each tap flips the stored favorite and then reloads hearted from storage, so the next
		// tap tests against what was actually written.
		hdrHeart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (hearted.contains(title)) {
            		hdrHeart.setImageDrawable(getResources().getDrawable(R.drawable.heart_biggrey));
            		Favorites.remove(title);
            		
            	} else {
            		hdrHeart.setImageDrawable(getResources().getDrawable(R.drawable.heart_big));
            		Favorites.add(title);
            	}
            	
            	hearted = Favorites.list();
            }
        });
		
		if (heartable) {
			hdrHeart.setVisibility(ImageView.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the heart's space in the header layout.
			hdrHeart.setVisibility(ImageView.INVISIBLE);
		}
		
		// create a WebView to hold the results:
		mWebView = (WebView) findViewById(R.id.catvids);
		mWebView.setWebViewClient(new VidWebViewClient());
		
	    mWebView.getSettings().setJavaScriptEnabled(true);
	    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    // The name "android" must match the object the thumbnail markup calls, e.g.
	    // android.callAndroid(link, id) as built by DisplayCatThumbs.
	    mWebView.addJavascriptInterface(new JSBridge(this), "android");
		
		// The passed-in markup is inserted as-is inside a centered div, so it must already be
		// well-formed HTML.
		String thumbnailsHtml = "<html><body><div style='text-align:center;'>"+thumbsHtml+"</div></body></html>";
		mWebView.loadDataWithBaseURL(null, thumbnailsHtml, "text/html", "UTF-8", null);
	}
			
	private class VidWebViewClient extends WebViewClient {
		/**
		 * Loading the URL here and returning true keeps every navigation inside this WebView
		 * instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.log(TAG, "PAGE LOADED");
	   }
	}
	
	/**
	 * Reached through JSBridge on the handler's thread; passes the link and id to VideoPlay as the
	 * RTSP and videoId extras.
	 */
	public void showVideo(String rtspLink, String videoId) {
		Intent newIntent = new Intent(this, VideoPlay.class);
		newIntent.putExtra("RTSP", rtspLink);
		newIntent.putExtra("videoId", videoId);
		startActivity(newIntent);
	}
	
	public void populateList(JSONArray result) {
		ArrayList<String> ttls = new ArrayList<String>();
		
		if (result != null) {
			for (int i=0; i<result.length(); i++) {
				try {
					ttls.add(result.getString(i));
				} catch (JSONException e) {
				}
			}
		}
	}
}
