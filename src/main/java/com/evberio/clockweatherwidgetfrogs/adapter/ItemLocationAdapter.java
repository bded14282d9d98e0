/*
 * Lists saved locations. Each row decodes that location's stored weather and forecast JSON with
 * Gson and shows its name, code, icon and temperature. Tapping a row with readable data stores its
 * id as the current location, hands the decoded weather and forecast to the GlobalVariable
 * application object and returns through ActivityLocations. Rows whose data can't be read show
 * "Unknown" and only raise a toast when tapped. The delete button asks for confirmation. It
 * refuses to remove the last remaining location or the selected one, then asks the activity to
 * refresh its list.
 */
package com.evberio.clockweatherwidgetfrogs.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.activities.ActivityLocations;
import com.evberio.clockweatherwidgetfrogs.data.Constant;
import com.evberio.clockweatherwidgetfrogs.data.DatabaseManager;
import com.evberio.clockweatherwidgetfrogs.data.GlobalVariable;
import com.evberio.clockweatherwidgetfrogs.data.Utils;
import com.evberio.clockweatherwidgetfrogs.model.ForecastResponse;
import com.evberio.clockweatherwidgetfrogs.model.ItemLocation;
import com.evberio.clockweatherwidgetfrogs.model.WeatherResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ItemLocationAdapter extends BaseAdapter {
	
	Context m_context;
	private LayoutInflater l_Inflater;
	/**
	 * Static, so the list is shared by every instance; each constructor call replaces it for all
	 * of them.
	 */
	private static ArrayList<ItemLocation> itemDetailsArrayList;
	/**
	 * Created in the constructor and closed in killDB.
	 */
	DatabaseManager db;
    GlobalVariable global;
    ActivityLocations act;

	/**
	 * Closes the DatabaseManager created in the constructor.
	 */
	public void killDB() {		
		db.close();
	}


	public ItemLocationAdapter(Context m_context, ActivityLocations act, ArrayList<ItemLocation> itemDetailsArrayList) {
		super();
		this.m_context = m_context;
		ItemLocationAdapter.itemDetailsArrayList = itemDetailsArrayList;		
		// The application object must be a GlobalVariable; it provides preferences, icons,
		// temperature formatting and location storage.
		this.global = (GlobalVariable)act.getApplication();		
		this.db = new DatabaseManager(m_context);
		this.act = act;
		
		l_Inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return itemDetailsArrayList.size();
	}

	@Override
	public ItemLocation getItem(int position) {
		return itemDetailsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView tv_address, tv_temp;
		ImageButton bt_delete;
		RelativeLayout click_wrapper;
		ImageView img_icon;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		View row = convertView;
		if (convertView == null) {
			row = l_Inflater.inflate(R.layout.item_list_location, null);
			holder = new ViewHolder();
			holder.tv_address = (TextView) row.findViewById(R.id.locations_item_txt_address);
			holder.tv_temp = (TextView) row.findViewById(R.id.locations_item_txt_temp);
			holder.bt_delete = (ImageButton) row.findViewById(R.id.locations_item_btn_delete_loc);
			holder.click_wrapper = (RelativeLayout) row.findViewById(R.id.locations_item_root);
			holder.img_icon = (ImageView) row.findViewById(R.id.locations_item_img);
								
			row.setTag(holder);        	
		} 
		else {
			holder = (ViewHolder) row.getTag();
		}

		// Any exception in this block sends the row to the fallback below. For example, a null
		// JSON string makes fromJson return null, and reading finalWeather.weather then throws.
		Gson gson = new Gson();
		try {
			final WeatherResponse finalWeather = gson.fromJson(itemDetailsArrayList.get(position).getJsonWeather(), WeatherResponse.class);
			final ForecastResponse finalForecast = gson.fromJson(itemDetailsArrayList.get(position).getJsonForecast(), ForecastResponse.class);
			// One typeface from the default widget font path is used for both the address and the
			// temperature.
			Typeface font = Typeface.createFromAsset(m_context.getAssets(), Utils.getDefaultWidgetFontPath(m_context));
			holder.tv_address.setTypeface(font);
			holder.tv_address.setText(itemDetailsArrayList.get(position).getName()+", "+ itemDetailsArrayList.get(position).getCode());

			// Only the first weather entry's icon is shown.
			global.setDrawableIcon(finalWeather.weather.get(0).icon, holder.img_icon);

			holder.tv_temp.setTypeface(font);
			holder.tv_temp.setText(global.getTemp(finalWeather.main.temp));


			holder.click_wrapper.setClickable(true);
			holder.click_wrapper.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Stored under "s_key_cur_id", the same key showDeleteConfirmationDialog reads
					// to protect the selected location.
					global.setStringPref("s_key_cur_id", itemDetailsArrayList.get(position).getId());
					global.setWeather(finalWeather);
					global.setForecast(finalForecast);
					// The result is set to OK on the activity before it is asked to return with
					// the add request code.
					act.setAction(Constant.REQUEST_CODE_LOCATION_RESULT_OK);

					act.chooseLocationAndGetBackToMain(Constant.REQUEST_CODE_LOCATION_RESULT_ADD);


				}
			});
		} catch (Exception e) {
			// Fallback for unreadable data: the label is still built from the list item, but
			// tapping gives only a toast and changes no selection.
			holder.tv_address.setText(itemDetailsArrayList.get(position).getName()+", "+ itemDetailsArrayList.get(position).getCode());
			holder.tv_temp.setText("Unknown");
			holder.click_wrapper.setClickable(true);
			holder.click_wrapper.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Toast.makeText(m_context, "No data, try again later", Toast.LENGTH_SHORT).show();

				}
			});
		}

		// Set on every call whatever branch ran above, and it captures this row's position.
		holder.bt_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the current list size, so with one location left nothing is deleted.
				if (getCount() == 1)
					Toast.makeText(m_context, "You must have at least one location", Toast.LENGTH_SHORT).show();
			    else
			    	showDeleteConfirmationDialog(itemDetailsArrayList.get(position).getId());

			}
		});

		return row;

	}



	/**
	 * Looks up the location through the application object to name it in the message. On "Yes",
	 * the id is compared with the saved current id. If no id has been saved,
	 * global.getDefaultCity() counts as selected, so that location can't be deleted either. Any
	 * other id is deleted through the application object, and the activity is asked to rebuild the
	 * list. The dialog closes on "No", or on "Yes" after a deletion; it stays open when the
	 * selected location is refused.
	 */
	protected void showDeleteConfirmationDialog(final String m_id) {
		ItemLocation m_city = global.getLocation(m_id);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setMessage("Are you sure you want delete location: "+m_city.getName()+", "+m_city.getCode()+"?")
               .setTitle("Delete Location")
	               .setNegativeButton("No", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {					    	   		    	                	   
		                   if( m_id.equals(global.getStringPref("s_key_cur_id", global.getDefaultCity()))){
		                	   Toast.makeText(m_context, "You can't delete selected location", Toast.LENGTH_SHORT).show();
		                   }
		                   else{
		                	   global.deleteLocation(m_id);
		                	   // Called after deleteLocation so the rebuilt list no longer
		                	   // contains the removed location.
		                	   act.refreshList();
		                	   dialog.dismiss();
		                	   Toast.makeText(m_context, "Location deleted", Toast.LENGTH_SHORT).show();
		                   }
		               }
		        });
        builder.show();
		
	}


	/**
	 * Shows a plain message dialog whose single OK button only dismisses it.
	 */
	public void showPopupDialog(String title, String message){
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setMessage(message).setTitle(title).setNeutralButton("OK", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        builder.show();
    }

}
