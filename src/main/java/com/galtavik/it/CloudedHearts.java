/*
 * Uploads the whole current favorites list to the server in the background and stores the reply
 * through System.saveCloudHearts. doInBackground sets sys and also remembers the second parameter
 * when that parameter is the vhm activity. onPostExecute then saves the reply and asks the
 * remembered activity to show new hearts. A failed or empty reply is replaced by a JSON object
 * with total 0 and no tags before it is saved.
 */
package com.galtavik.it;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;

public class CloudedHearts extends AsyncTask<Object, Object, Object> {
	private static final String TAG = "VHM/CloudedHearts";
	private Object caller = null;
	
	private System sys;
	
	protected void onPostExecute(Object param) {
    	super.onPostExecute(param);
    	Logger.log(TAG, "******** hearts sent *******");
    	
    	String res;
    	try {
    		// An IOException leaves a null result, which fails on length() and is caught below, so
    		// null and empty replies both become the zero-total default.
    		res = (String) param;
    		if (res.length() == 0) {
				res = "{\"total\":0,\"tags\":[]}";
			}
		} catch (NullPointerException e) {
			Logger.log(TAG, "NULL POINTER");
			res = "{\"total\":0,\"tags\":[]}";
		}
    	
    	Logger.log(TAG, ">>>>>>>>>>>"+res);
    	
		this.sys.saveCloudHearts(res);
		if (this.caller != null) {
			vhm callingAct = (vhm) this.caller;
			callingAct.showNewHearts();
		}
    }
	
	protected String doInBackground(Object... params) {
		Logger.log(TAG, "******** sending hearts to server *******");
		
		sys = (System) params[0];
		if (params[1] != null) {
			// only remember the caller when it is the vhm activity (from "package.Class@hash")
			String fullCallerContext = params[1].toString();
			// For example "com.galtavik.it.vhm@41a2b3" splits to "com.galtavik.it.vhm", and the
			// text after the last dot, "vhm", is compared. Favorites passes null here, so its
			// uploads notify no activity.
			String[] fullCallerParts   = fullCallerContext.split("@");
			
			String callerContextFullClass = fullCallerParts[0];
			int callerClassNameLocation = callerContextFullClass.lastIndexOf(".");
			String callerContextClass = callerContextFullClass.substring(callerClassNameLocation+1);
			
			if (callerContextClass.equals("vhm")) {
				this.caller = params[1];
			}
		}
		
		String res = "";
    	JSONArray favs = new JSONArray(Favorites.list());
    	
		// create a URLConnection object for a URL 
	    try {
		    // The list goes in the request body as one form field, json=<URL-encoded JSON array>;
		    // setDoOutput makes the HTTP connection send it as a POST.
		    String data = URLEncoder.encode("json", "UTF-8") + "=" + URLEncoder.encode(favs.toString(), "UTF-8");
		    URL url = new URL("http://clipserver.example/_api/hearts.php?aid="+this.sys.getInstallId());
		    URLConnection conn = url.openConnection();
		    conn.setDoOutput(true);
		    
		    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		    wr.write(data);
		    wr.flush();
		    
		    // Get the response
		    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		    String line;
		    // Lines are joined without separators, so a multi-line reply becomes one string.
		    while ((line = rd.readLine()) != null) {
		    	res += line;
		    }
		     
		    Logger.log(TAG, "Raw Response: ["+res+"]");
		    wr.close();
		    rd.close();
		    return res;
	    } catch (UnsupportedEncodingException e) {
			Logger.log(TAG, "UnsupportedEncodingException");
			res = "";
	    } catch (MalformedURLException e) {
	    	Logger.log(TAG, "MalformedURLException");
	    	res = "";
	    } catch (IOException e) {
	    	Logger.log(TAG, "IOException");
	    	res = null;
	    }catch (NullPointerException e) {
	    	Logger.log(TAG, "NULL POINTER");
	    	res = "";
	    }
	    
	    return res;
	}
}
