/*
 * Keeps the favorite titles in a private newline-separated file and rewrites the whole file on
 * each change. add and remove read the file, change the list, and write it back sorted. Both then
 * start a CloudedHearts upload with no caller, so no screen is notified.
 */
package com.galtavik.it;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class Favorites {
	private static final String FavFilePath = "favorites.list";
	private static final String TAG = "VHM/Favorites";
	/**
	 * Read once when the class is initialized, so vhm.context must be set before Favorites is
	 * first used.
	 */
	private static Context context = vhm.context;
	
	public static boolean add(String itemToAdd) {
		ArrayList<String> curItems = list();
		// There is no duplicate check: adding a title that is already present stores it twice, and
		// remove drops only one copy.
		curItems.add(itemToAdd);
		write(curItems);
		
		// post data to server
		System sys = new System(context);
		new CloudedHearts().execute(sys, null);
		
		return true;
	}
	
	public static boolean remove(String itemToRemove) {
		ArrayList<String> curItems = list();
		curItems.remove(itemToRemove);
		write(curItems);
		
		// post data to server
		System sys = new System(context);
		new CloudedHearts().execute(sys, null);
		
		return true;
	}
	
	public static boolean write(ArrayList<String> items) {
		try {
			FileOutputStream fos = context.openFileOutput(FavFilePath, Context.MODE_PRIVATE);
			String fileStr = "";
			
			// Sorts the caller's list in place; trim drops the final newline, so ["a","b"] is
			// stored as "a\nb".
			Collections.sort(items);
			for (int x = 0; x < items.size(); x++) {
				fileStr = fileStr + items.get(x) + "\n";
			}
			fos.write(fileStr.trim().getBytes());
			fos.close();
		}
		catch(FileNotFoundException e) {
			Logger.log(TAG, "FILE NOT FOUND EXCEPTION");
		}
		catch(IOException e) {
			Logger.log(TAG, "IO EXCEPTION");
		}
		catch(NullPointerException e) {
			Logger.log(TAG, "NULL POINTER");
		}
		
		return true;
	}

	public static ArrayList<String> list() {
		ArrayList<String> list = new ArrayList<String>();
		
		try {
			FileInputStream inputStream = context.openFileInput(FavFilePath);
			// The buffer is sized from available(), and an empty file gives an empty list rather
			// than one blank entry.
			byte[] reader = new byte[inputStream.available()];
		    if (inputStream.available() > 0) {
		      while (inputStream.read(reader) != -1) {}
		      inputStream.close();
		    
		      String[] rows = new String(reader).split("\n");
		    
		      for (int x=0; x<rows.length; x++) {
		    	  list.add(rows[x]);
		      }
		  	}
		}
		catch(FileNotFoundException e) {
			Logger.log(TAG, "Favorites file does not exist");
		}
		catch(IOException e) {
			Logger.log(TAG, "IO Exception");
		}
		catch(NullPointerException e) {
			Logger.log(TAG, "NULL POINTER");
		}
		
		return list;
	}
}
