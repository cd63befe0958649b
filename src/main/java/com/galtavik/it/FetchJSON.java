/*
 * Downloads one JSON document, extracts its "titles" array and passes it to TopCats. The "topcats"
 * and "search" requests go to populateList, and "catresult" goes to displayThumbs together with
 * the query. The constructor itself calls run, so the network work happens on whichever thread
 * constructs the object, and each further run call fetches again. Every failure is logged and
 * yields a null array, which is still passed on.
 */
package com.galtavik.it;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchJSON implements Runnable {
	private static final String TAG = "FetchJSON";
	
	private final TopCats topCats;
	private final String request;
	private final String query;

	FetchJSON(TopCats topCats, String request, String query) {
	  this.topCats = topCats;
	  this.request = request;
	  this.query = query;
	
	  run();
	}
	
	public void run() { 
		JSONArray results = fetchTitles(request, query);
		if (request == "topcats" || request == "search") {
			topCats.populateList(results);
		}
		
		if (request == "catresult") {
			topCats.displayThumbs(results, query);
		}
	}
	
	private JSONArray fetchTitles(String request, String query) {
		HttpURLConnection urlConnection = null;
		JSONArray titles = null;
		Logger.log(TAG, "fetchTitles("+request+", "+query+")");
		
		try {
			// Thread.interrupted both tests and clears the flag; the checks before connecting,
			// after connecting and after parsing turn an interrupt into an early null result.
			if (Thread.interrupted()) { throw new InterruptedException(); }
			
			URL url = new URL("http://clipserver.example/_api/json.php");
			if (request == "topcats") {
				url = new URL("http://clipserver.example/_api/json.php?");
			}
			
			if (request == "catresult") {
				Context context = topCats.getApplicationContext();
				System sys = new System(context);
				
				// The query is URI-encoded, and the install id from System is appended as aid.
				String requestUrl = "http://clipserver.example/_api/json_vids.php?c="+Uri.encode(query)+"&aid="+sys.getInstallId();
				Logger.log(TAG, requestUrl);
				url = new URL(requestUrl);
			}
		
			
			Logger.log(TAG, query);
			if (request == "search") {
				url = new URL("http://clipserver.example/_api/search.php?q="+Uri.encode(query));
			}
			
			urlConnection = (HttpURLConnection) url.openConnection();
			// Reading waits at most 10 seconds and connecting at most 15; a timeout raises an
			// IOException, which ends the fetch with null.
			urlConnection.setReadTimeout(10000 /* milliseconds */);
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
			urlConnection.setRequestMethod("GET");
			urlConnection.addRequestProperty("Referer", "http://clipserver.example/api/ANDROIDAPP");
	        urlConnection.setDoInput(true);
			urlConnection.connect();
			
			if (Thread.interrupted()) { throw new InterruptedException(); }
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
			
			// Only the first line is read, so the reply must be JSON on a single line; an empty
			// reply ends in one of the caught exceptions.
			String jsonString = reader.readLine();
			
			reader.close();
	
			Logger.log(TAG, "****************"+jsonString);
			
			JSONObject jsObject = new JSONObject(jsonString);
			titles = jsObject.getJSONArray("titles");
			Logger.log(TAG, titles.toString());
			
			if (Thread.interrupted()) { throw new InterruptedException(); }
      }
    catch (IOException e) {
    	Logger.log(TAG, "IOException");
    } catch (JSONException e) {
    	Logger.log(TAG, "JSONException");
    } catch (InterruptedException e) {
      Logger.log(TAG, "InterruptedException");
    } catch (NullPointerException e) {
    	Logger.log(TAG, "************** NULL POINTER **************");
    } finally {
    	if (urlConnection != null) { urlConnection.disconnect(); }
    }
    return titles;
	}
}
