/*
 * Builds the thumbnail HTML for one category and hands it, with the title and item count, to
 * TopCats.doDisplayThumbs. Each thumbs element is an array of image source, RTSP link and video
 * id, and clicking an image calls android.callAndroid with the last two. When the title has a
 * new-video count n, the first n thumbnails go under a "New Videos" heading and the rest under
 * "Other Videos".
 */
package com.galtavik.it;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * Create a list of images hyperlinked to RTSP (mobile video) links
 */
public class DisplayCatThumbs implements Runnable {
	private static final String TAG = "DisplayCatThumbs";
	private JSONArray thumbs;
	private String title;
	private TopCats context;
	private Map<String, String> newHearts;
	
	// constructor
	public DisplayCatThumbs(JSONArray thumbs, String title, TopCats context) {
		this.thumbs = thumbs;
		this.title = title;
		this.context = context;
		
		System sys = new System(context);
		this.newHearts = sys.getNewInHearted();
	}
	
	public void run() {
		String thumbnailsHtml = "";
		
		int howMany = 0;
		int newVideos = 0;
		try {
			// A null thumbs array leaves howMany at 0, so a page with no thumbnails and a count of
			// 0 is still delivered.
			howMany = thumbs.length();
		} catch (NullPointerException e) {
			Logger.log(TAG, "NULL POINTER EXCEPTION");
		}
		
		if (this.newHearts.containsKey(this.title)) {
			newVideos = Integer.parseInt(this.newHearts.get(this.title));
		}
		
		if (newVideos != 0) {
			thumbnailsHtml += "<h5 style='padding:3px; background-color:#f0f0f0; color:#008000;'>Nuovi Video / New Videos</h5>";
		}
		
		if (thumbs != null) {
			for (int i=0; i<howMany; i++) {
				try {
					
					// With n = 3 the second heading goes before index 3; if n is at least the item
					// count, it never appears.
					if (newVideos != 0 && newVideos == i) {
						thumbnailsHtml += "<div style='clear:both;'></div>"
						+ "<h5 style='padding:3px; background-color:#f0f0f0; color:#000080;'>Altri Video / Other Videos</h5>";
					}
					
					thumbnailsHtml += "<div style='float:left; border:1px solid #333333; margin-right:5px; margin-bottom:5px;'><img onclick='android.callAndroid(\""+
							jsString(thumbs.getJSONArray(i).getString(1))+
							"\",\""+jsString(thumbs.getJSONArray(i).getString(2))+
							"\")' width='90' height='68' style='border:1px solid white;' src='"+
							TextUtils.htmlEncode(thumbs.getJSONArray(i).getString(0))+"'/></div>";
				} catch (JSONException e1) {
					// catch missed exception and move on ...
				}
				catch(NullPointerException e2) {
					Logger.log(TAG, "******************* NULL POINTER IN DISPLAY THUMBS ***********************");
				}
			}
		}
		
		try {
			this.context.doDisplayThumbs(this.title, thumbnailsHtml, howMany);
		}
		catch(NullPointerException e3) {
			Logger.log(TAG, "******************* NULL POINTER 2 IN DISPLAY THUMBS ***********************");
		}
	}
	
	private static String jsString(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
