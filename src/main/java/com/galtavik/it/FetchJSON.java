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
	private static final String TAG = "TranslateTask";
	
	private final TopCats translate;
	private final String original;
	private final String from;
	private final String to;

	FetchJSON(TopCats translate, String original, String from, String to) {
	  this.translate = translate;
	  this.original = original;
	  this.from = from;
	  this.to = to;
	
	  run();
	}
	
	public void run() { 
		JSONArray results = doTranslate(original, from, to);
		if (original == "topcats" || original == "search") {
			translate.populateList(results);
		}
		
		if (original == "catresult") {
			translate.displayThumbs(results, from);
		}
	}
	
	private JSONArray doTranslate(String original, String from, String to) {
		HttpURLConnection urlConnection = null;
		JSONArray titles = null;
		Logger.log(TAG, "doTranslate("+original+", "+from+", "+to+")");
		
		try {
			if (Thread.interrupted()) { throw new InterruptedException(); }
			
			URL url = new URL("http://clipserver.example/_api/json.php");
			if (original == "topcats") {
				url = new URL("http://clipserver.example/_api/json.php?");
			}
			
			if (original == "catresult") {
				Context conn = translate.getApplicationContext();
				System sys = new System(conn);
				
				String requestUrl = "http://clipserver.example/_api/json_vids.php?c="+Uri.encode(from)+"&aid="+sys.getInstallId();
				Logger.log(TAG, requestUrl);
				url = new URL(requestUrl);
			}
		
			
			Logger.log(TAG, from);
			if (original == "search") {
				url = new URL("http://clipserver.example/_api/search.php?q="+Uri.encode(from));
			}
			
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(10000 /* milliseconds */);
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
			urlConnection.setRequestMethod("GET");
			urlConnection.addRequestProperty("Referer", "http://clipserver.example/api/ANDROIDAPP");
	        urlConnection.setDoInput(true);
			urlConnection.connect();
			
			if (Thread.interrupted()) { throw new InterruptedException(); }
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
			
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
