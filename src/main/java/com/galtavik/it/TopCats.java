/*
 * Lists categories in one of three modes chosen from intent extras: a server search for the
 * "keywords" text, the locally stored favorites, or the most popular categories. The remote modes
 * hand the work to FetchJSON with this activity, and populateList fills the list from a JSON array
 * of titles. Tapping a title opens a progress dialog and requests that category's videos.
 * displayThumbs builds the thumbnail page on a worker thread, and doDisplayThumbs opens CatVids
 * with it and closes the dialog.
 */
package com.galtavik.it;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TopCats extends Activity {
	
	protected static final String TAG = "TopCats";
	private String errorMsg;

	private ListView indexList;
	private CatListItem lItem;	
	private TextView textTitle;
	private ProgressDialog pd = null;

	/**
	 * Forwarded to CatVids as the "heartable" extra; every mode in onCreate sets it to true.
	 */
	private boolean heartable = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log(TAG, "TopCats DESTROYED!");
		// pd exists only after a list tap; dismissing it here keeps a still-showing dialog from
		// outliving the activity.
		if ( this.pd != null && this.pd.isShowing() ) {
			this.pd.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes hearted marks when the user returns, e.g. from CatVids, then redraws the rows.
		lItem.updateHearted();
		lItem.notifyDataSetChanged();
	}	

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list);
		
		// Both extras must be present; the home screen's launchers always set both, using "" for
		// the unused one.
		String searchPhrase = getIntent().getStringExtra("keywords");
		String favorites = getIntent().getStringExtra("favorites");
		
		// Search wins over favorites: non-empty keywords pick search, otherwise favorites must
		// equal "true", and anything else, including an empty search from the dialog, falls
		// through to popular categories.
		if ( searchPhrase.length() > 0  ) {
			
			this.errorMsg = "Nessun Risultato / No Matches";
			
			textTitle = (TextView) findViewById(R.id.textView1);
			textTitle.setText("Cerca celebrità");		
			
			textTitle = (TextView) findViewById(R.id.textView2);
			textTitle.setText("\"" + searchPhrase + "\"");
			
			this.heartable = true;
			new FetchJSON(this, "search", searchPhrase);			
		}
		
		else if ( favorites.equals("true") ) {
			
			this.errorMsg = "Lista favorite vuota / Empty favorites list";
			
			textTitle = (TextView) findViewById(R.id.textView1);
			textTitle.setText("Le mie favorite");	
			
			textTitle = (TextView) findViewById(R.id.textView2);
			textTitle.setText("My favorites");
			
			this.heartable = true;
			
			ArrayList<String> favList = Favorites.list();
			JSONArray jFavList = new JSONArray();
			
			// Copies the favorites into a JSONArray so they go through the same populateList path
			// as server results.
			for ( int x = 0; x < favList.size(); x++ ) {
				try {
					jFavList.put(x, favList.get(x));
				} catch (JSONException e) {}
			}
			
			this.populateList(jFavList);
		}
		
		else {
		
			this.errorMsg = "Network Error";
			
			textTitle = (TextView) findViewById(R.id.textView1);
			textTitle.setText(R.string.most_popular_categories);		
			
			this.heartable = true;
			
			textTitle = (TextView) findViewById(R.id.textView2);
			textTitle.setText(R.string.most_popular_categories_en);
			
			new FetchJSON(this, "topcats", "");
		}
	}

	public void showError() {
		Context context = getApplicationContext();
		CharSequence text = this.errorMsg;
		int duration = Toast.LENGTH_SHORT;
		
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		// finish closes the list after the toast, since an empty or failed list has nothing to
		// show.
		finish();
	}

	public void populateList (JSONArray titles) {
		
		ArrayList<String> ttls = new ArrayList<String>();
		
		if (null != titles) { 
			
			 // A null or empty array shows errorMsg, whose text depends on the mode, and closes
			 // the screen.
			 if ( titles.length() != 0 ) {
				 
				 for (int i=0; i < titles.length(); i++) {
					 try {
						 ttls.add(titles.getString(i));
					 } catch (JSONException e) {
					 } 
				 }
				 
				indexList = (ListView)findViewById(R.id.indexList);

				lItem = new CatListItem(this, R.layout.homelistitem, ttls);
				indexList.setAdapter(lItem);
				indexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					    Logger.log(TAG, "CLICKED " + indexList.getItemAtPosition(position));
					    
					    String categoryTitle = (String)indexList.getItemAtPosition(position);
					    
					    // The dialog is cancelable and stays open until doDisplayThumbs dismisses
					    // it once the thumbnails are ready.
					    pd = ProgressDialog.show(TopCats.this, categoryTitle, "Loading ..", true, true);
					    new FetchJSON(TopCats.this, "catresult", categoryTitle);
					}
				});
				
			 }
			 
			 else {
				 this.showError();
			 }
		}
		
		else {
			this.showError();
		}
	}
	
	public void displayThumbs ( JSONArray thumbs, String title ) {		

		Runnable catThumbs= new DisplayCatThumbs(thumbs, title, this);
		new Thread(catThumbs).start();
	}
	
	public void doDisplayThumbs ( String title, String htmlString, int totalVideos) {
	
		Intent intent = new Intent(this, CatVids.class);
		intent.putExtra("TITLE", title);	
		intent.putExtra("TITLE2", totalVideos + " videos");
		intent.putExtra("THUMBSHTML", htmlString);
		
		Logger.log(TAG, "----------------------------" + this.heartable);
		
		if ( this.heartable ) {
			intent.putExtra("heartable", "true");
		}
		
		startActivity(intent);
		this.pd.dismiss();
	}
	
}
