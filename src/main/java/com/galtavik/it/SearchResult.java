/*
 * Shows server search results for the "keywords" intent extra in a WebView, with JavaScript on and
 * the cache bypassed so each query is fetched fresh.
 */
package com.galtavik.it;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SearchResult extends Activity {
	
	private static final String TAG = "WebVids";
	
	private WebView mWebView;
	protected ProgressDialog m_ProgressDialog = null;
		
	public void onCreate(Bundle savedInstanceState) {
		
		Logger.log(TAG, "super.onCreate");
		
		super.onCreate(savedInstanceState);
		String keywords = getIntent().getStringExtra("keywords");
		
		setContentView(R.layout.searchresult);

		mWebView = (WebView) findViewById(R.id.searchresult);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Uri.encode percent-escapes spaces and reserved characters, so "a b&c" reaches the query
		// as a%20b%26c.
		mWebView.loadUrl("http://clipserver.example/?query=" + Uri.encode(keywords));
	}
	
}
