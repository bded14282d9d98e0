/*
 * Supplies city suggestions for an autocomplete field. The Filter queries the database once the
 * typed text has at least two characters and turns each matching City into "name, code".
 * publishResults swaps in the new list, which the overridden getCount and getItem read instead of
 * ArrayAdapter's own storage. Pressing down on a suggestion row calls
 * ActivityLocations.getDialogFocus.
 */
package com.evberio.clockweatherwidgetfrogs.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.evberio.clockweatherwidgetfrogs.activities.ActivityLocations;
import com.evberio.clockweatherwidgetfrogs.data.DatabaseManager;
import com.evberio.clockweatherwidgetfrogs.model.City;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    /**
     * Replaced as a whole by publishResults; nothing is ever added to the base ArrayAdapter's
     * items.
     */
    private ArrayList<String> resultList;
    private Context context;
	private DatabaseManager db;
	ActivityLocations act;

    public PlacesAutoCompleteAdapter(Activity activity, ActivityLocations act,
			int resource) {
		super(activity, resource);
		context = activity.getApplicationContext();
		db = new DatabaseManager(activity);
		this.act = act;
	}

	@Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

    	// The base class builds the row from the resource id given to the constructor, taking its
    	// text from getItem.
    	View view = super.getView(position, convertView, parent);

    	view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN triggers the callback, and returning false lets the row's
				// normal touch and click handling go on.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					act.getDialogFocus();
				
				return false;
			}
		});    	
        return view;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // With fewer than two characters, values stay null and count stays 0.
                if (constraint != null && constraint.length() >= 2) {
                    // Retrieve the autocomplete results.
                    ArrayList<String> found = autocomplete(constraint.toString());
                    
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null values field keeps the previous list in place.
                if (results != null && results.values != null) {
                    resultList = (ArrayList<String>) results.values;
                }
                // Typing "a" gives count 0 and invalidates the list, while "ab" with matches
                // refreshes it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }
    
    /**
     * Each City from db.getWords becomes its name and code joined by ", ", so name A and code B
     * give "A, B".
     */
    private ArrayList<String> autocomplete(String input) {
           
		ArrayList<String> resultList = new ArrayList<String>();
		ArrayList<City> added_list = db.getWords(input);
		for (City city : added_list) {
			resultList.add(city.getName()+", "+city.getCode());
		}
		
        return resultList;
    }
}
