/*
 * Plays one video in a VideoView, looking its stream address up on the server when the "RTSP"
 * extra is empty. It also starts a history record with the install id and videoId. doPlay either
 * shows "Cannot play video" and finishes for the "false" marker, or starts playback. When the loop
 * preference is set, completion restarts playback through doPlay unless an error was reported.
 */
package com.galtavik.it;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoPlay extends Activity {

	private static final String TAG = "VideoPlay";

	private Boolean loopPlay = false;
	private Boolean playbackError = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		SharedPreferences settings = this.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
		// Read once per launch from the "app_settings" preferences, so a change takes effect on
		// the next launch.
		this.loopPlay = settings.getBoolean("loop_playback", false);

		Logger.log(TAG, "!!!!!!!! Loop playback " + this.loopPlay.toString());
		
		String rtspLink = getIntent().getStringExtra("RTSP");
		String videoId  = getIntent().getStringExtra("videoId");
		
		System sys = new System(getApplicationContext());
		History history = new History();
		// History is started before the link is resolved, so it runs whether or not playback later
		// succeeds.
		history.execute( sys.getInstallId(), videoId );
		
		if ( rtspLink.length() == 0 ) {
			
			URL serverApi;
			HttpURLConnection con;
			
			try {
				
				Logger.log(TAG, "Retrieving RTSP for " + videoId);
				serverApi = new URL("http://clipserver.example/_api/play.php?v=" + videoId);
				con = (HttpURLConnection)serverApi.openConnection();
				con.setReadTimeout(10000);
				con.setConnectTimeout(15000);
				con.setRequestMethod("GET");
				
				con.addRequestProperty("Referer", "http://clipserver.example/api/ANDROIDAPP");
				con.setDoInput(true);
				
				con.connect();
			 
				if ( Thread.interrupted() ) {
		    		throw new InterruptedException();
		      	}
		    	
				BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
				String nextLine = reader.readLine();
				reader.close();
				
				// The server replies with the link on its first line or the literal "false"; a
				// null line from an empty body is handled the same as "false".
				if ( nextLine != null && !"false".equals(nextLine) ) {
					rtspLink = nextLine;
					this.doPlay( rtspLink );
					Logger.log(TAG, nextLine);
				}
				
				else {
					this.doPlay( "false" );
				}
			}
			
			catch(MalformedURLException e) {
			}
			
			catch (IOException | InterruptedException e) {
				// Network failures and interruption reuse the "false" marker, so doPlay shows its
				// error toast and closes.
				this.doPlay( "false" );
			}
		}
		
		else {
			this.doPlay( rtspLink );
		}
	}
	
	private void doPlay ( final String rtspLink ) {
		
		if ( "false".equals(rtspLink) ) {
			Context context = getApplicationContext();
			CharSequence text = "Cannot play video";
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			finish();
		}
		
		else {
			setContentView(R.layout.videoplay);
			VideoView video = (VideoView) findViewById(R.id.videoview);
			
			Logger.log(TAG, "onCreate");
			Logger.log(TAG, "STARTING PLAYBACK for " + rtspLink);
			
			video.setVideoURI(Uri.parse(rtspLink));
			video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.log(TAG, mp.toString() + ":" + what);
					playbackError = true;
					// Returning false tells MediaPlayer the error was not handled, so the
					// completion listener still runs; playbackError then makes it finish instead
					// of looping on a broken stream.
					return false;
				}
			});
			
			video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Logger.log(TAG, "********* VIDEO PLAYBACK FINISHED");
					if ( loopPlay == true ) {
						if ( playbackError == false ) {
							doPlay(rtspLink);
						}
						else {
							finish();
						}		
					}
					else {
						finish();
					}
				}
			});

			video.start();
		}
	}
}
