/*
 * Runs the home screen: a local HTML page in a WebView whose JavaScript calls back into Java
 * through a bridge named "android". On first launch it creates and stores the install id, then
 * shows it as a link. Each resume refreshes cloud hearts and reloads the page. The list screens
 * open through intents, while showVideos fetches a JSON list from the server, turns it into
 * thumbnail HTML and passes it to CatVids.
 */
package com.galtavik.it;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class vhm extends Activity {
	
	private static final String TAG = "vhm-Main";

	protected WebView mWebView;
	protected String  vhmId;
	protected ProgressDialog indexWait = null;
	/**
	 * Set in onCreate before anything else, so it is available as soon as the home screen starts.
	 */
	public    static Context context;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		System sys = new System(this.getApplicationContext());
		
		new CloudedHearts().execute(sys, this);
		// Reloads the page in place so its scripts run again on each return to the home screen.
		mWebView.loadUrl("javascript:window.location.reload()");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		vhm.context = this.getApplicationContext();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);		
		
		mWebView = (WebView)findViewById(R.id.homeitems);
		mWebView.loadUrl("file:///android_asset/html/index.html");
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.addJavascriptInterface(new HomeJSBridge(this), "android");
		
		System sys = new System(this.getApplicationContext());
		
		// The id must exist before getInstallId below reads it, or the link text would end with
		// "null".
		if ( ! sys.installIdExists() ) {
			sys.writeInstallId( sys.generateInstallId() );
		}
		
		TextView textTitle = (TextView)findViewById(R.id.textView2);
		textTitle.setText("www.clipserver.example/" + sys.getInstallId());
		Linkify.addLinks(textTitle, Linkify.ALL);
	}
	
	public void showPopularCategories() {
		
		Intent i = new Intent(this, TopCats.class);
		i.putExtra("favorites", "");
		i.putExtra("keywords", "");
		startActivity(i);
	}
	
	public void showLatestVideos() {
		showVideos("http://clipserver.example/_api/latest_vids.php",
					 "Video più recenti","Latest Videos");
	}
	
	public void showTopVideos() {
		showVideos("http://clipserver.example/_api/top_vids.php",
				 "Video più visti", "Most Viewed");
	}
	
	public void showPlaybackHistory() {
		
		System sys = new System(this.getApplicationContext());
		showVideos("http://clipserver.example/_api/history_vids.php?aid=" + sys.getInstallId(),
				 "Riassunto Video Visti", "www.clipserver.example/" + sys.getInstallId());
	}
	
	public void searchVideos(String keywords) {
		Intent i = new Intent(this, TopCats.class);
		i.putExtra("keywords",keywords);		
		i.putExtra("favorites", "");		
		startActivity(i);
	}
	
	public void showPreferences() {
		Intent i = new Intent(this, Prefs.class);
		startActivity(i);
	}
	
	public void showFavorites () {
		
		Intent i = new Intent(this, TopCats.class);
		i.putExtra("favorites", "true");
		i.putExtra("keywords", "");
		startActivity(i);
	}
	
	public void showVideos(String resultUrl, String pageTitle, String pageTitle2) {
		
		URL serverApi;
		HttpURLConnection con;
		String JSONResponse;
		
		try {
			serverApi = new URL(resultUrl);
			// Together these bound the wait at 15 s to connect and 10 s per read.
			con = (HttpURLConnection)serverApi.openConnection();
			con.setReadTimeout(10000);
			con.setConnectTimeout(15000);
			con.setRequestMethod("GET");
			
			con.addRequestProperty("Referer", "http://" + System.ServerHost + "/api/ANDROIDAPP");
			con.setDoInput(true);
			
			con.connect();
	    
			if ( Thread.interrupted() ) {
	    		throw new InterruptedException();
	      	}
	    	
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			// The whole reply is expected on one line; anything after the first line is ignored.
			JSONResponse = reader.readLine();
			reader.close();
			
			// A literal "false" reply aborts silently, with no screen opened.
			if ( "false".equals(JSONResponse) ) {
				return;
			}
		}
		
		catch(MalformedURLException e) {
			return;
		}
		
		catch ( IOException e ) {

			Context context = getApplicationContext();
			CharSequence text = "Cannot Connect to Server";
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			return;
		}
		
		catch ( InterruptedException e ) {
			return;
		}
		
		String htmlString = "";
		final JSONArray jsonArray;
		
		try {			
			JSONObject jsonObject = new JSONObject(JSONResponse);
			jsonArray = jsonObject.getJSONArray("titles");
		} 
		
		catch (JSONException e) {
			return;
		}
		
		catch (NullPointerException e) {
			Context context = getApplicationContext();
			CharSequence text = "Nessun video visto / No videos played";
			int duration = Toast.LENGTH_SHORT;
			
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			return;
		}
		
		if (null != jsonArray) { 
			 for (int i=0; i < jsonArray.length(); i++) {
				 try {
					 // Each entry is an array read by index: 0 is the thumbnail URL, 1 and 2 are
					 // the callAndroid arguments, and 3 is the caption. Values inside onclick are
					 // JS-escaped first and HTML-encoded second, because the browser decodes the
					 // attribute before running it; e.g. a"b becomes a\"b, then a\&quot;b, and
					 // arrives in JavaScript as a"b. An entry that fails to read is skipped.
					 htmlString += "<div style='float:left; border:1px solid #333333; margin-right:5px; margin-bottom:5px;'>" +
					 "<img onclick='android.callAndroid(\"" + TextUtils.htmlEncode(escapeJs(jsonArray.getJSONArray(i).getString(1))) + "\",\"" + TextUtils.htmlEncode(escapeJs(jsonArray.getJSONArray(i).getString(2))) + "\")' width='140' height='105' style='border:1px solid white;' src='" + TextUtils.htmlEncode(jsonArray.getJSONArray(i).getString(0)) + "'/>" +
					 "<span style='color:#000080; margin-top:2px; display:block; text-align:center; font-size:13px; font-weight:bold;'>" + TextUtils.htmlEncode(jsonArray.getJSONArray(i).getString(3)) + "</span>" +
					 "</div>";
				 } catch (JSONException e) {}

			 }
		}
		
		Intent intent = new Intent(this, CatVids.class);
		intent.putExtra("TITLE", pageTitle);
		intent.putExtra("TITLE2", pageTitle2);		
		intent.putExtra("THUMBSHTML", htmlString);
		startActivity(intent);
	}
	
	public void searchCategories() {
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialog_search, null);
		
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();	
		
		alertDialog.setTitle("Cerca celebrità");
		alertDialog.setIcon(R.drawable.search);
			
		alertDialog.setView(textEntryView);

		// OK passes the raw text to searchVideos; an empty field sends "", and TopCats then shows
		// popular categories instead.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				EditText mUserText = (EditText)textEntryView.findViewById(R.id.txt_search);
				String keywords = mUserText.getText().toString();

				Logger.log(TAG, "Search value : " + keywords );
				
				searchVideos(keywords);				
			}
		});
		
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            return;
	        }
	    });
		
		alertDialog.show();

	}
	
	private static String escapeJs(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Backslash and both quote kinds get a backslash prefix so they cannot end the
			// JavaScript string they sit in.
			if (c == '\\' || c == '"' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public void showHistoryLink () {
		System sys = new System(this.getApplicationContext());
		// Ids from generateInstallId hold only letters and digits, so the id is placed inside the
		// quoted argument without escaping.
		mWebView.loadUrl("javascript:showHistoryLink('" + sys.getInstallId() + "')");
	}
	
	public void showNewHearts () {
		System sys = new System(this.getApplicationContext());
		int totalHearts = sys.getTotalNewInHearted();
		Logger.log(TAG, "Refreshing hearts (" + totalHearts + ")");
		// The count is an int, so it goes into the JavaScript call without escaping; 0 is passed
		// when nothing is cached.
		mWebView.loadUrl("javascript:showTotalHearts('" + totalHearts + "')");
	}
}
