/*
 * Settings screen: it goes fullscreen without a title bar, wires six image buttons to haptic
 * feedback plus an action, and loads a banner ad. The back button and the device back key both
 * start ActivityMain and finish this activity. The temperature unit is kept as the int preference
 * "i_key_unit" through the GlobalVariable application object, and the unit dialog reads it back to
 * preselect its item. The About, unit and licence dialogs are each built fresh on every click.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.data.GlobalVariable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lornelin.ads.manager.AdsManager;

public class ActivitySetting extends Activity {
	private ImageButton btn_degrees, btn_about, btn_rate, btn_back,
			btn_more_apps, btn_licence;
	AlertDialog unitDialog = null;
	private LinearLayout lyt_unit, lyt_about, lyt_rate, lyt_licenses;
	private GlobalVariable global;
	String[] string_unit;
	private Context m_context;
	AdRequest adRequest1;
	AdView adView;
	AlertDialog mLicenceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView; calling this after the layout
		// is set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		
		// The cast only succeeds when the manifest declares GlobalVariable as the application
		// class; otherwise it throws a ClassCastException.
		global = (GlobalVariable) getApplication();
		m_context = ActivitySetting.this;
		// The position of each label in this array is the value stored for the unit, so it must
		// stay in step with the cases handled in dialogUnit.
		string_unit = getResources().getStringArray(R.array.string_unit);
		btn_back = (ImageButton) findViewById(R.id.settings_btn_back);
		btn_about = (ImageButton) findViewById(R.id.settings_btn_about);
		btn_degrees = (ImageButton) findViewById(R.id.settings_btn_degrees);
		btn_rate = (ImageButton) findViewById(R.id.settings_btn_rate);
		btn_licence = (ImageButton) findViewById(R.id.settings_btn_licences);
		btn_more_apps = (ImageButton) findViewById(R.id.settings_btn_more_apps);


		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				// The main activity is started and this one finished, so settings does not stay on
				// the back stack beneath it.
				Intent i = new Intent(getApplicationContext(), ActivityMain.class);
				startActivity(i);
				finish();
			}
		});

		// this can help you when user want to read more about application

		btn_about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				dialogAbout();
			}
		});

		// this will let you change unit of temperature
		btn_degrees.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				dialogUnit();
			}
		});
		
		btn_rate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				AdsManager.openRate(ActivitySetting.this);
			}
		});

		btn_licence.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				displayLicensesAlertDialog();
			}
		});
		
		btn_more_apps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				AdsManager.openMoreApps(ActivitySetting.this);
			}
		});

		adView = (AdView) this.findViewById(R.id.activity_options_adView);
		adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Once an ad arrives, the options layout drops its bottom alignment (a rule value
				// of 0 removes the rule) and is placed above the ad view, so the banner does not
				// cover the options.
				RelativeLayout layout = (RelativeLayout) ActivitySetting.this.findViewById(R.id.options_relative_layout);
				RelativeLayout.LayoutParams newViewParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				newViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				newViewParams.addRule(RelativeLayout.ABOVE, R.id.activity_options_adView);
				layout.setLayoutParams(newViewParams);


				super.onAdLoaded();
			}
		});

	}

	protected void dialogAbout() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_about);
		// The attributes are copied from the dialog's own window so that only width and height
		// change, forcing full screen width.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Button btn_ok = (Button) dialog.findViewById(R.id.button_ok);
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// The size is applied only after show(), once the dialog window has been set up.
		dialog.getWindow().setAttributes(lp);

	}

	public void dialogUnit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Unit Temperature");
		// With no stored preference the default 0 is used, so the first label is checked.
		int indexCheckedItem = global.getIntPref("i_key_unit", 0);
		builder.setSingleChoiceItems(string_unit, indexCheckedItem,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only positions 0 and 1 are stored; for example, tapping the second label
						// gives which = 1 and saves 1. Any other position saves nothing, but the
						// dialog still closes.
						switch (which) {
							case 0:
								global.setIntPref("i_key_unit", 0);
								break;
							case 1:
								global.setIntPref("i_key_unit", 1);
								break;
						}
						// The listeners reach the dialog through the field, which is assigned
						// before the dialog is shown, so it is set by the time a click arrives.
						unitDialog.dismiss();
					}
				});

		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unitDialog.dismiss();
			}
		});

		unitDialog = builder.create();
		unitDialog.show();
	}


	@Override
	public void onBackPressed() {
		// this will let you skip this activity and if you press back button on
		// the device
		Intent i = new Intent(getApplicationContext(), ActivityMain.class);
		startActivity(i);
		finish();
	}

	private void displayLicensesAlertDialog() {
		// The licence_dialog layout's root view must be a WebView for this cast; it is inflated
		// without a parent because the dialog supplies its own container.
		WebView view = (WebView) LayoutInflater.from(this).inflate(
				R.layout.licence_dialog, null);
		view.loadUrl("file:///android_asset/open_source_licenses.html");
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context)
				.setTitle(getString(R.string.settings_licenses_title))
				.setView(view)
				.setPositiveButton(android.R.string.ok, null);
		mLicenceDialog = builder.show();
	}


}
