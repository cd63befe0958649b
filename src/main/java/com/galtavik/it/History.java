/*
 * Reports one played video to the server in the background, sending parameter 0 (the app id) and
 * parameter 1 (the video id) as the aid and vid query values.
 */
package com.galtavik.it;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class History extends AsyncTask<Object, Object, Object> {
	private static final String TAG = "History";
	
	protected Object doInBackground(Object... urls) {
		// urls[0] is app ID
		// urls[1] is video ID
		Logger.log(TAG, urls[0]+":"+urls[1]);
		
	    String baseUrl = "http://clipserver.example/_api/history.php";
	    String charset = "UTF-8";
	    
	    String query = "aid="+urls[0]+"&vid="+urls[1];
	    
	    URLConnection connection;
		try {
			connection = new URL(baseUrl + "?" + query).openConnection();
			connection.setRequestProperty("Accept-Charset", charset);
			connection.setRequestProperty("Referer", "http://clipserver.example/api/ANDROIDAPP");
		    
		    // Opening the input stream is what sends the GET; the body is closed unread, every
		    // failure is ignored, and the task's result is always null.
		    connection.getInputStream().close();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}		
	    
	    return null;
	 }
}
