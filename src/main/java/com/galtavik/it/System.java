/*
 * Keeps small per-install records in the app's private files: a random install id, a flag marking
 * that a video has played, and a cached JSON of cloud hearts. Writers replace their file whole and
 * report success as a boolean, swallowing I/O errors. Readers return null, an empty map or zero
 * when a file is missing or unreadable. Callers build it around an application Context, and the
 * host name is shared with other screens for request headers.
 */
package com.galtavik.it;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class System {
	
	private static final String TAG = "VHM/System";
	
	private Context context;
	private static final String InstallIdPath = "install.id";	
	private static final String PlayedFlagPath = "playedVideo.flag";	
	private static final String CloudHeartsPath = "hearts.cloud";

	protected static final String ServerHost = "clipserver.example";	
	
	/**
	 * The context only locates and opens files in app-private storage; nothing is cached between
	 * calls, so separate instances see the same data.
	 */
	System(Context context) {
		this.context = context;
	}
	
	// Three random lowercase letters followed by a four-digit number
	public String generateInstallId() {

		// Math.random()*26 truncates to 0..25, and adding 97 maps that onto 'a'..'z'; e.g. 0.5
		// gives 13+97 = 110, the letter 'n'.
		int firstLetter 	= (int)(Math.random()*26) + 97;
		int secondLetter 	= (int)(Math.random()*26) + 97;
		int thirdLetter		= (int)(Math.random()*26) + 97;		
		// The range 0..8999 shifted by 1000 keeps the number at exactly four digits, 1000..9999,
		// so ids always have seven characters.
		int number		= (int)(Math.random()*9000) + 1000;
		String firstChar = String.valueOf((char)firstLetter);
		String secondChar = String.valueOf((char)secondLetter);
		String thirdChar = String.valueOf((char)thirdLetter);			
		return firstChar + secondChar + thirdChar + number;
	}
	
	public boolean installIdExists() {
		File installIdFile = context.getFileStreamPath(InstallIdPath);
		return installIdFile.exists();
	}
	
	public boolean writeInstallId( String installId ) {
		FileOutputStream fos;
		boolean status = false;
		
		try {
			// MODE_PRIVATE truncates any existing file, so a second call overwrites the id rather
			// than appending.
			fos = context.openFileOutput(InstallIdPath, Context.MODE_PRIVATE);
			fos.write(installId.getBytes());
			fos.close();
			status = true;
		} 
		
		catch (FileNotFoundException e) {
		}
		
		catch (IOException e) {
		}
		
		return status;
	}
	
	public String getInstallId() {

		String installId = null;
		
		try {
			FileInputStream fis = context.openFileInput(InstallIdPath);
			byte [] inputBuffer = readAll(fis);
				// Decodes with the platform default charset; a missing file raises
				// FileNotFoundException, an IOException, so the result is null rather than an
				// empty string.
				installId = new String(inputBuffer);
		}
		
		catch ( IOException e ) {
		}
		
		return installId;
	}
	
	// the whole file: reads until the buffer is full or the file ends, then closes it
	private static byte[] readAll(FileInputStream fis) throws IOException {
		byte [] inputBuffer = new byte[fis.available()];
		// A single read may return fewer bytes than asked, so off accumulates each count and the
		// next read fills only the remaining tail.
		for (int off = 0, n; off < inputBuffer.length && (n = fis.read(inputBuffer, off, inputBuffer.length - off)) != -1; off += n) {};
		fis.close();
		return inputBuffer;
	}
	
	public boolean markPlayedVideo() {
		FileOutputStream fos;
		boolean status = false;
		
		try {
			fos = context.openFileOutput(PlayedFlagPath, Context.MODE_PRIVATE);
			// hasPlayedVideo checks only that the file exists, not its content.
			fos.write("1".getBytes());
			fos.close();
			status = true;
		} 
		
		catch (FileNotFoundException e) {
		}
		
		catch (IOException e) {
		}
		
		return status;
	}
	
	public boolean hasPlayedVideo() {
		File playedFile = context.getFileStreamPath(PlayedFlagPath);
		return playedFile.exists();
	}
	
	public boolean saveCloudHearts( String jsonHearts ) {
		FileOutputStream fos;
		boolean status = false;
		
		try {
			fos = context.openFileOutput(CloudHeartsPath, Context.MODE_PRIVATE);
			fos.write(jsonHearts.getBytes());
			fos.close();
			status = true;
		} 
		
		catch (FileNotFoundException e) {
		}
		
		catch (IOException e) {
		}
		
		return status;
	}
	
	public Map<String, String> getNewInHearted() {
		
		Map<String, String> newHearts = new HashMap<String, String>();
		
		try {
			FileInputStream fis = context.openFileInput(CloudHeartsPath);
			byte [] inputBuffer = readAll(fis);
				String jsonHearts = new String(inputBuffer);
				try {
					
					// Expects an object whose "tags" member maps names to string values; e.g.
					// {"tags":{"x":"3"}} yields the map x to "3".
					JSONObject json = new JSONObject(jsonHearts);
					JSONObject tags = json.getJSONObject("tags");
					
					// names() returns null for an empty tags object, so the length() call lands in
					// the NullPointerException branch and the map stays empty.
					JSONArray names = tags.names();
					for (int j = 0; j < names.length(); j++) {
						newHearts.put( names.getString(j), tags.getString(names.getString(j)) );
					}
				}
				
				catch (JSONException e) {
					Logger.log(TAG, "JSONException");
				}	
				
				catch (NullPointerException e) {
					Logger.log(TAG, "NULL POINTER EXCEPTION");
				}
		}
		
		catch ( IOException e ) {
		}
		
		return newHearts;	
	}	
	
	public int getTotalNewInHearted() {

		int totalHearts = 0;
		
		try {
			FileInputStream fis = context.openFileInput(CloudHeartsPath);
			byte [] inputBuffer = readAll(fis);
				String jsonHearts = new String(inputBuffer);
				try {
					JSONObject json = new JSONObject(jsonHearts);
					// Reads "total" from the same cached JSON; a parse failure, missing key or
					// missing file leaves the count at zero.
					totalHearts = json.getInt("total");
				}
				
				catch (JSONException e) {
					totalHearts = 0;
					Logger.log(TAG, "JSONException");
				}	
				
				catch (NullPointerException e) {
					totalHearts = 0;
					Logger.log(TAG, "NULL POINTER EXCEPTION");
				}
		}
		
		catch ( IOException e ) {
		}
		
		return totalHearts;
	}	
}
