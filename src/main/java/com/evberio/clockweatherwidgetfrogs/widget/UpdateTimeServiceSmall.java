/*
 * Keeps the small widget current while the service runs. Minute ticks, clock changes and time-zone
 * changes reach a receiver registered in onCreate, and each one rebuilds the full small layout and
 * pushes it to every MyWidgetProviderSmall instance. The provider starts this service from
 * onEnabled and onUpdate with intents that carry no action, so those starts only keep the receiver
 * alive. The redraw reads everything from preferences through Utils, the same values JSONLoad
 * writes after a fetch.
 */
package com.evberio.clockweatherwidgetfrogs.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.TextPaint;
import android.widget.RemoteViews;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.activities.ActivitySplash;
import com.evberio.clockweatherwidgetfrogs.data.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateTimeServiceSmall extends Service {

	/**
	 * Only this exact action triggers a redraw from onStartCommand. The provider's plain start
	 * intents do not carry it.
	 */
	static final String UPDATE_TIME = "com.mslm.app.weatherapp.widget.action.UPDATE_TIME";
	private static final IntentFilter mIntentFilter;
	static {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	}

	/**
	 * The receiver is registered at run time because minute ticks go only to receivers registered
	 * that way.
	 */
	private final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateTime();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Because onCreate runs once per instance, repeated starts never register the receiver
		// twice. onDestroy removes it when the provider stops the service.
		registerReceiver(mTimeChangedReceiver, mIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mTimeChangedReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY restarts can deliver a null intent, hence the null check.
		if (intent != null && UPDATE_TIME.equals(intent.getAction())) {
			updateTime();
		}

		return START_STICKY;
	}

	private void updateTime() {
		// This mirrors the provider's displayData and also sets the whole-widget tap. Since
		// updateAppWidget replaces the layout, omitting any view or handler here would clear it
		// every minute.
		RemoteViews mViews = new RemoteViews(getPackageName(), R.layout.widget_small_layout);
	    String time = new SimpleDateFormat("HH:mm").format(new Date());
	    String date = new SimpleDateFormat("d MMM yyyy").format(new Date());
	    
	    
	    mViews.setImageViewBitmap(R.id.lay_w_txt_date_img, buildUpdateBitmapFromText2p0(getApplicationContext(), date, 75f, Utils.getChosenSmallWidgetFontColor(this)));
	    mViews.setImageViewBitmap(R.id.lay_w_txt_clock_img, buildUpdateBitmapFromText2p0(getApplicationContext(), time, 75f, Utils.getChosenSmallWidgetFontColor(this)));
	    // Using getPendingSelfIntentSmall sends refresh taps to the small provider's onReceive,
	    // which starts the weather fetch.
	    mViews.setOnClickPendingIntent(R.id.lay_w_btn_refresh, MyWidgetProviderSmall.getPendingSelfIntentSmall(this, MyWidgetProviderSmall.SYNC_CLICKED_SMALL));
	    // The white tint and the white last-update line match the provider's displayData, so the
	    // widget looks the same whichever path drew it last.
	    mViews.setInt(R.id.lay_w_btn_refresh, "setColorFilter", Color.WHITE);
	    mViews.setImageViewBitmap(R.id.lay_w_txt_location_img,buildUpdateBitmapFromText2p0(this, Utils.getCurrentLocationName(this),75f, Utils.getChosenSmallWidgetFontColor(this)));
	    mViews.setImageViewBitmap(R.id.lay_w_txt_description_img,buildUpdateBitmapFromText2p0(this, Utils.getCurrentWeatherDescription(this),75f, Utils.getChosenSmallWidgetFontColor(this)));
	    mViews.setImageViewBitmap(R.id.lay_w_txt_temp_img,buildUpdateBitmapFromText2p0(this, Utils.getCurrentTemperature(this),75f, Utils.getChosenSmallWidgetFontColor(this)));
	    mViews.setImageViewBitmap(R.id.lay_w_txt_last_update_img,buildUpdateBitmapFromText2p0(this, "Updated: " + Utils.getCurrentLastUpdate(this),75f, Color.WHITE));
	    mViews.setImageViewResource(R.id.lyt_w_bg_image, Utils.getChosenSmallWidgetBackground(this));
	    
	    
	    Intent cintent = new Intent(this, ActivitySplash.class);
	    cintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    PendingIntent pintent = PendingIntent.getActivity(this, 0, cintent, 0);
	    mViews.setOnClickPendingIntent(R.id.widget_root, pintent);
	    
	    MyWidgetProviderSmall.setWeatherImage(Utils.getCurrentWeatherImageCode(this), mViews);
	    
		// Push update for this widget to the home screen
	    ComponentName thisWidget = new ComponentName(getApplicationContext(), MyWidgetProviderSmall.class);		
	    AppWidgetManager manager = AppWidgetManager.getInstance(this);
	    manager.updateAppWidget(thisWidget, mViews);
	}
	
	

	
	
	
	//DRAW TEXT TO BITMAP
	public Bitmap buildUpdateBitmapFromText2p0(Context context, String textToDraw, float textSize, int textColor) {
		TextPaint smallTextPaint = new TextPaint();
		// The text is sized and centered as in the provider's builder, with the small widget's
		// font path loaded on every call. Text that measures zero width makes createBitmap throw.
		Typeface mFont = Typeface.createFromAsset(context.getAssets(), Utils.getChosenSmallWidgetFontPath(context));
		smallTextPaint.setTypeface(mFont);
		smallTextPaint.setTextSize(textSize);
		smallTextPaint.setAntiAlias(true);
		smallTextPaint.setSubpixelText(true);
		smallTextPaint.setColor(textColor);
		smallTextPaint.setTextAlign(Paint.Align.CENTER);
		smallTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		float baseline = -smallTextPaint.ascent();
		int width = (int) (smallTextPaint.measureText(textToDraw) + 0.5f); // round
		int height = (int) (baseline + smallTextPaint.descent() + 0.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(textToDraw, image.getWidth() / 2, baseline, smallTextPaint);
		return image;
	}
	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

}
