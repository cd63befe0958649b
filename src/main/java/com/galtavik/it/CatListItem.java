/*
 * Turns a list of category titles into rows. Each row shows the title and a heart that reflects
 * whether the title is in the stored favorites. The favorites snapshot in hearted and the
 * new-video counts in newHearts are loaded up front, and getView reads both. Tapping a heart
 * updates the snapshot and the stored file together, so rows built later agree with the file.
 */
package com.galtavik.it;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class CatListItem extends ArrayAdapter {
	private static final String TAG = "VHM/CatListItem";
	
	private final ArrayList list;
	
	/**
	 * Snapshot of the stored favorites that changes only through the heart listeners or
	 * updateHearted, so call updateHearted after favorites are edited elsewhere.
	 */
	private ArrayList<String> hearted = Favorites.list();
	private Map newHearts;
	
	public CatListItem(Context context, int textViewResourceId, ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
		
		this.list = objects;
		
		System sys = new System(context);
		// Title-to-count map read once here; rows keep these counts until a new adapter is built.
		this.newHearts = sys.getNewInHearted();
	}
	
	public void updateHearted() {
		this.hearted = Favorites.list();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.homelistitem, parent,false);
		TextView textView = (TextView) rowView.findViewById(R.id.textView1);
		textView.setText(list.get(position).toString());
		
		final ImageView heart = (ImageView) rowView.findViewById(R.id.imageView1);
		final String itemTitle = list.get(position).toString();
		
		if (this.hearted.contains(itemTitle)) {
			if (this.newHearts.containsKey(itemTitle)) {
				
				// A favorite with an entry, e.g. "Cats" mapped to 3, is shown as "Cats (+3)" in
				// the highlight color; a non-favorite never shows a count.
				textView.setText(list.get(position).toString()+" (+"+this.newHearts.get(itemTitle)+")");
				textView.setTextColor(this.getContext().getResources().getColor( R.color.listTextHighlight ));
			}
			heart.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.heart));
			
		} else {
			heart.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.heart_grey));
		}
		
		heart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (hearted.contains(itemTitle)) {
            		heart.setImageDrawable(getContext().getResources().getDrawable(R.drawable.heart_grey));
            		hearted.remove(itemTitle);
            		Favorites.remove(itemTitle);
            	} else {
            		heart.setImageDrawable(getContext().getResources().getDrawable(R.drawable.heart));
            		hearted.add(itemTitle);
            		Favorites.add(itemTitle);
            	}
            	
            	Logger.log(TAG, hearted.toString());
            }
        });
		
		return rowView;
	}
}
