/*
 * Drives the small home-screen widget. It starts and stops a clock service with the widget's
 * lifetime, draws the time, the date and cached weather as bitmaps into RemoteViews, and wires up
 * the refresh button and the whole-widget tap. A refresh tap sends SYNC_CLICKED_SMALL back to this
 * same class, where onReceive checks connectivity and starts JSONLoad. JSONLoad fetches weather on
 * a background thread, writes the parsed values to preferences through Utils, and then calls
 * displayData, which reads those same preferences back. Text is drawn with a typeface loaded from
 * assets into bitmaps that fill image views in the layout.
 */
package com.evberio.clockweatherwidgetfrogs.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.activities.ActivitySplash;
import com.evberio.clockweatherwidgetfrogs.data.ConnectionDetector;
import com.evberio.clockweatherwidgetfrogs.data.Constant;
import com.evberio.clockweatherwidgetfrogs.data.Utils;
import com.evberio.clockweatherwidgetfrogs.json.JSONParser;
import com.evberio.clockweatherwidgetfrogs.model.ItemLocation;
import com.evberio.clockweatherwidgetfrogs.model.WeatherResponse;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

	public class MyWidgetProviderSmall extends AppWidgetProvider {
		
		/**
		 * getPendingSelfIntentSmall puts this action on an intent aimed at this class, and
		 * onReceive matches it with equals to start a fetch. Both update services attach the same
		 * string to their refresh buttons.
		 */
		public static final String SYNC_CLICKED_SMALL = "automaticWidgetSyncButtonClick";
		private ConnectionDetector cd;
		/**
		 * Every JSONLoad created by this provider object uses this instance, because JSONLoad is
		 * an inner class and reaches it through the outer object.
		 */
		Gson gson = new Gson();

		

		@Override
		public void onEnabled(Context context) {
	        super.onEnabled(context);
			// Runs when the first instance of the widget is placed. The intent carries no action,
			// so the service only registers its time receiver and draws nothing until the next
			// minute tick.
			Intent workIntent = new Intent(context, getTimeService());
	        context.startService(workIntent);
		}
		@Override
		public void onDisabled(Context context) {
			super.onDisabled(context);
			// Stopping the service lets its onDestroy unregister the time receiver once the last
			// instance is removed.
			Intent workIntent = new Intent(context, getTimeService());
			context.stopService(workIntent); 
		}

		@Override
		public void onUpdate(Context context, AppWidgetManager appWidgetManager,
				int[] appWidgetIds) {
			super.onUpdate(context, appWidgetManager, appWidgetIds);
			
		    // The service is started on every update, not only in onEnabled, so it runs even if it
		    // has stopped since then. Starting a service that is already running goes to
		    // onStartCommand and does not register a second receiver.
		    Intent workIntent = new Intent(context, getTimeService());
		    context.startService(workIntent);
		    cd = new ConnectionDetector(context);
		    // displayData redraws from values cached in preferences, so onUpdate makes no network
		    // call.
		    ItemLocation it = Utils.getLocation(Utils.getCurrentCityId(context), context);
		    displayData(it, context.getApplicationContext());
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					getLayout());
			
			remoteViews.setOnClickPendingIntent(R.id.lay_w_btn_refresh, getPendingSelfIntent(context, SYNC_CLICKED_SMALL));
			    Intent cintent = new Intent(context, ActivitySplash.class);
			    // These flags start the splash activity in a fresh task and clear any existing
			    // one. A new task is needed because the tap comes from the launcher, not from an
			    // activity.
			    cintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    PendingIntent pintent = PendingIntent.getActivity(context, 0, cintent, 0);
			remoteViews.setOnClickPendingIntent(R.id.widget_root, pintent);
			// displayData has already pushed a complete RemoteViews with updateAppWidget. This
			// partial update is applied afterwards and only merges the two click handlers into the
			// given ids. If it ran first, the full update would replace it and the root tap would
			// be lost.
			appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
		}
		
		
		//DISPLAY DATA
		public void displayData(ItemLocation it, Context ctx) {
			// The whole layout is built from scratch and pushed to every instance through the
			// ComponentName. updateAppWidget replaces the previous views, so each call must set
			// every view and the refresh handler again.
			RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(),
					getLayout());
			
			// Both strings use the default time zone and locale. HH:mm is 24-hour time, so 9:05 pm
			// shows as 21:05.
			String time = new SimpleDateFormat("HH:mm").format(new Date());
			String date = new SimpleDateFormat("d MMM yyyy").format(new Date());
			
			
		    remoteViews.setOnClickPendingIntent(R.id.lay_w_btn_refresh, getPendingSelfIntent(ctx, SYNC_CLICKED_SMALL));
		    
		    // The refresh icon is tinted white whatever font color is chosen, and the last-update
		    // line below is also drawn in white.
		    remoteViews.setInt(R.id.lay_w_btn_refresh, "setColorFilter", Color.WHITE);
			remoteViews.setImageViewBitmap(R.id.lay_w_txt_date_img, buildUpdateBitmapFromText2p0(ctx , date,75f, getFontColor(ctx)));
		    remoteViews.setImageViewBitmap(R.id.lay_w_txt_clock_img, buildUpdateBitmapFromText2p0(ctx , time,75f, getFontColor(ctx)));
		    remoteViews.setImageViewBitmap(R.id.lay_w_txt_location_img, buildUpdateBitmapFromText2p0(ctx , Utils.getCurrentLocationName(ctx),75f, getFontColor(ctx)));
		    remoteViews.setImageViewBitmap(R.id.lay_w_txt_description_img, buildUpdateBitmapFromText2p0(ctx , Utils.getCurrentWeatherDescription(ctx),75f, getFontColor(ctx)));
		    remoteViews.setImageViewBitmap(R.id.lay_w_txt_temp_img, buildUpdateBitmapFromText2p0(ctx ,  Utils.getCurrentTemperature(ctx),75f, getFontColor(ctx)));
		    remoteViews.setImageViewBitmap(R.id.lay_w_txt_last_update_img, buildUpdateBitmapFromText2p0(ctx ,  "Updated: " + Utils.getCurrentLastUpdate(ctx),75f, Color.WHITE));
		    remoteViews.setImageViewResource(R.id.lyt_w_bg_image,getBackground(ctx));
		    
		    
		    // The stored icon code must not be null, because setWeatherImage calls equals on it.
		    setWeatherImage(Utils.getCurrentWeatherImageCode(ctx), remoteViews);
		    
			
			// getClass() gives the runtime class, so the update goes to the instances of whichever
			// provider class this object is.
			ComponentName thisWidget = new ComponentName(ctx, getClass());
			AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
			manager.updateAppWidget(thisWidget, remoteViews);
		}

		
		
		
		//WHAT THE LARGE WIDGET CHANGES
		protected Class<?> getTimeService() {
			// This hook and the ones down to getFontPath supply the service, layout, refresh
			// intent, font color, background and font path. onUpdate, displayData and
			// buildUpdateBitmapFromText2p0 read these values through the hooks.
			return UpdateTimeServiceSmall.class;
		}

		protected int getLayout() {
			return R.layout.widget_small_layout;
		}

		protected PendingIntent getPendingSelfIntent(Context context, String action) {
			return getPendingSelfIntentSmall(context, action);
		}

		protected int getFontColor(Context context) {
			return Utils.getChosenSmallWidgetFontColor(context);
		}

		protected int getBackground(Context context) {
			return Utils.getChosenSmallWidgetBackground(context);
		}

		protected String getFontPath(Context context) {
			return Utils.getChosenSmallWidgetFontPath(context);
		}

		//WIDGET CLICKS
		public static PendingIntent getPendingSelfIntentSmall(Context context,
				String action) {
			// Naming this class explicitly makes the broadcast reach this provider's onReceive.
			// With request code 0 and flags 0, every call with the same action returns the same
			// PendingIntent.
			Intent intent = new Intent(context, MyWidgetProviderSmall.class);
			intent.setAction(action);
			return PendingIntent.getBroadcast(context, 0, intent, 0);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			// super.onReceive above dispatches the framework's update, enable and disable
			// broadcasts. Only the refresh action reaches this branch.
			if (SYNC_CLICKED_SMALL.equals(intent.getAction())) {
				cd =new ConnectionDetector(context);
				if (cd.isConnectingToInternet()) {
					ItemLocation currItem = Utils.getLocation(Utils.getCurrentCityId(context), context);
					// execute runs doInBackground on a worker thread and then onPostExecute on the
					// main thread. doInBackground does not read the empty string argument.
					new JSONLoad(currItem, context).execute("");
				} else {
					Toast.makeText(context, "Update failed, internet is offline", Toast.LENGTH_SHORT).show();
				}
			} 
			
		}
		
		
		//ASYNC TASK
		public class JSONLoad extends AsyncTask<String, String, String> {
			/**
			 * status carries the outcome from doInBackground to onPostExecute. It starts as the
			 * text "null" and is set to "success" or "failed" before onPostExecute runs.
			 */
			private JSONParser jsonParser = new JSONParser();
			private String jsonWeather = null;
			private Context ctx;
			private String status = "null";
			ItemLocation itemLocation;
			
			public JSONLoad(ItemLocation item, Context ctx) {
				this.itemLocation = item;
				this.ctx = ctx;
				// The constructor runs in onReceive on the main thread, so the toast is shown
				// directly.
				Toast.makeText(ctx, "Loading..", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected String doInBackground(String... args) {
				
				try {
					// The parameter list is empty, so the request depends only on the URL built
					// from the location id.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					String uRLweather = Constant.getURLweather(itemLocation.getId());
					JSONObject jsonObject = jsonParser.makeHttpRequest(uRLweather, "POST",nameValuePairs);
					jsonWeather = jsonObject.toString();
					status = "success";
				} catch (Exception e) {
					// Any exception lands here, including one from a null location or a null
					// response object. On success, the raw JSON is kept as a string for
					// onPostExecute to parse.
					status = "failed";
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(String file_url) {
				// The preference writes come before displayData because displayData reads the
				// location name, description, temperature, last update and icon back from those
				// preferences.
				if (status == "success") {
					WeatherResponse weatherResponse = gson.fromJson(jsonWeather, WeatherResponse.class);
					try {
						// Any exception while saving ends in the failure toast and skips the
						// redraw. Examples are an empty weather list at get(0), a missing main
						// object, or a null timestamp.
						itemLocation.setJsonWeather(jsonWeather);
						Utils.saveLocation(itemLocation,ctx);
						// This location's id is also recorded as the current one under the key
						// s_key_cur_id.
						Utils.setStringPref("s_key_cur_id", itemLocation.getId(),ctx);
						Utils.setCurrentLocationName(ctx, weatherResponse.name);
						Utils.setCurrentWeatherDescription(ctx, weatherResponse.weather.get(0).description);
						Utils.setCurrentTemperature(ctx, Utils.getTemp(weatherResponse.main.temp,ctx));
						Utils.setCurrentLastUpdate(ctx, getLastUpdate(weatherResponse.dt));
						Utils.setCurrentWeatherImage(ctx, weatherResponse.weather.get(0).icon);
						displayData(itemLocation,ctx);
						Toast.makeText(ctx, "Widget updated", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Toast.makeText(ctx, "Update failed, please try again", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ctx, "Update failed, please try again", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(file_url);

			}
		}
		
		
		public String getLastUpdate(Long timestamp) {
			// The timestamp is in seconds and Date expects milliseconds, so 90 seconds becomes
			// 90000 ms. A null timestamp throws while unboxing.
			Date date = new Date(timestamp * 1000L); 
			// The pattern gives a short weekday plus 24-hour time in the default locale and time
			// zone, for example Tue 07:30.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE HH:mm"); 
			
			String formattedDate = sdf.format(date);
			return formattedDate;
		}
		
		
		
		//DRAW TEXT TO BITMAP
		public Bitmap buildUpdateBitmapFromText2p0(Context context, String textToDraw, float textSize, int textColor) {
			TextPaint smallTextPaint = new TextPaint();
			// The typeface is loaded from assets on every call, using the path returned by
			// getFontPath.
			Typeface mFont = Typeface.createFromAsset(context.getAssets(), getFontPath(context));
			smallTextPaint.setTypeface(mFont);
			smallTextPaint.setTextSize(textSize);
			smallTextPaint.setAntiAlias(true);
			smallTextPaint.setSubpixelText(true);
			smallTextPaint.setColor(textColor);
			smallTextPaint.setTextAlign(Paint.Align.CENTER);
			smallTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			float baseline = -smallTextPaint.ascent();
			// Each size is rounded by adding 0.5 before truncating. With ascent -70, descent 18
			// and a measured width of 200.6, baseline is 70 and the bitmap is 201 by 88. Empty
			// text measures 0 and gives width 0, which Bitmap.createBitmap rejects with an
			// exception.
			int width = (int) (smallTextPaint.measureText(textToDraw) + 0.5f); // round
			int height = (int) (baseline + smallTextPaint.descent() + 0.5f);
			Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			// With CENTER alignment, x is the middle of the bitmap (100 in the example above) and
			// y is the baseline, so the glyphs span the bitmap from top to bottom.
			canvas.drawText(textToDraw, image.getWidth() / 2, baseline, smallTextPaint);
			return image;
		}
		
		
		
		/**
		 * Turns an implicit service intent into an explicit one that names the single matching
		 * service. It returns null when no service or several services match, so callers must
		 * handle null.
		 */
		public static Intent createExplicitFromImplicitIntent(Context context,
				Intent implicitIntent) {

			// Retrieve all services that can match the given intent
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> resInfo = pm.queryIntentServices(implicitIntent, 0);

			// Make sure only one match was found
			if (resInfo == null || resInfo.size() != 1) {
				return null;
			}

			// Get component info and create ComponentName
			ResolveInfo serviceInfo = resInfo.get(0);
			String packageName = serviceInfo.serviceInfo.packageName;
			String className = serviceInfo.serviceInfo.name;
			ComponentName component = new ComponentName(packageName, className);

			// Create a new intent. Use the old one for extras and such reuse
			Intent explicitIntent = new Intent(implicitIntent);

			// Set the component to be explicit
			explicitIntent.setComponent(component);

			return explicitIntent;
		}      
		
		
		
		
		/**
		 * Maps an icon code to a drawable by exact string comparison, testing codes in order.
		 * Several codes share a drawable, and a null code throws on the first equals. Being
		 * static, it is also called by UpdateTimeServiceSmall without a provider instance.
		 */
		public static void setWeatherImage(String weatherIcon ,RemoteViews remoteViews){
			
			if(weatherIcon.equals("01d")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_clear_day);
			}
			else if(weatherIcon.equals("01n")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_clear_night);
			}
			else if(weatherIcon.equals("02d")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_fewcloud_day);
			}
			else if(weatherIcon.equals("02n")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_fewcloud_night);
			}
			else if(weatherIcon.equals("03d")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_cloud);
			}
			else if(weatherIcon.equals("03n")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_cloud);
			}
			else if(weatherIcon.equals("04d")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_cloud);
			}
			else if(weatherIcon.equals("04n")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_cloud);
			}
			else if(weatherIcon.equals("09d")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_shower_day);
			}
			else if(weatherIcon.equals("09n")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_shower_night);
			}
			else if(weatherIcon.equals("10d")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_rain);
			}
			else if(weatherIcon.equals("10n")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_rain);
			}
			else if(weatherIcon.equals("11d")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_thunderstorm);
			}
			else if(weatherIcon.equals("11n")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_thunderstorm);
			}
			else if(weatherIcon.equals("13d")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_snow);
			}
			else if(weatherIcon.equals("13n")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_snow);
			}
			else if(weatherIcon.equals("50d")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_mist);
			}
			else if(weatherIcon.equals("50n")) {
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_mist);
			}
			else {
				// Any unlisted code, including an empty string, falls back to the cloud drawable.
				remoteViews.setImageViewResource(R.id.lyt_w_weather_image, R.drawable.w_cloud);
			}
		
		}
		
		
}
