/*
 * Runs the launch screen. It first asks for the read and write external-storage permissions, and
 * everything else runs only once they are granted. Once granted, it starts the ad libraries,
 * schedules a notification and runs a timed reveal that ends by showing a next button. Pressing
 * that button shows an entrance interstitial, then opens ActivityMain and closes this screen. A
 * refusal leads to a dialog offering the app settings page or exit, and a return from settings is
 * checked again in onActivityResult.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.selvonex.notification.AlarmReceiver;
import com.selvonex.permission.MultiPermissionListener;
import com.selvonex.permission.Permisso;
import com.selvonex.permission.PermissoToken;
import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.data.GlobalVariable;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.lornelin.ads.InitialisationAdsListener;
import com.lornelin.ads.InterstitialAdsListener;
import com.lornelin.ads.manager.AdsManager;

public class ActivitySplash extends Activity {
	private Intent intentMain;
	private Intent intentSelector;
	ImageView loading;
	LinearLayout ll_wrapper;
	GlobalVariable global;
	ImageButton btn_start;
	private SharedPreferences myPrefs;
	private Intent alarmIntent;
	private PendingIntent pendingIntent;
	ImageView img_rotating_image;
	Context context;
	/**
	 * Request code passed when opening the app settings page, so onActivityResult can tell that
	 * return apart from other results.
	 */
	private static final int PERMISSIONS_REQUEST_CODE_RETURN_FROM_SETTINGS = 1;
	ImageButton btn_next;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the write-storage permission is checked again here: if granted, the normal start-up
		// path runs; otherwise the denial dialog is shown again.
		if (requestCode == PERMISSIONS_REQUEST_CODE_RETURN_FROM_SETTINGS) {
			if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
				SplashPermissionGranted();
			} else {
				splashActivityPermissionDenied();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		context = ActivitySplash.this;

		// Nothing else is set up here, because views, ads and timers are all prepared inside
		// SplashPermissionGranted once the permission check succeeds.
		checkPermission();
	}

	/**
	 * Asks for both storage permissions together; the listener sends the result to the granted
	 * path, a retry, or the denial dialog.
	 */
	public void checkPermission() {
		Permisso.with(this)
				.forPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
				.onListener(new MultiPermissionListener() {
					@Override
					public void onAllGranted(String[] permissions) {
						SplashPermissionGranted();
					}

					@Override
					public void onOneDenied(String permission, boolean isPermanentlyDenied) {
						// A permanent refusal can only be undone in system settings, so the dialog
						// offering Settings is shown. Otherwise an explanation dialog offers to
						// run this whole check again.
						if(isPermanentlyDenied){
							splashActivityPermissionDenied();
						}else{
							Permisso.showPermissionExplainDialog("Grant permission so that application can run normally.", new PermissoToken() {
								@Override
								public void continueRequestPermission() {
									checkPermission();
								}

								@Override
								public void cancelRequestPermission() {
									splashActivityPermissionDenied();
								}
							});
						}
					}

					@Override
					public void onNeedToExplain(String permission, PermissoToken token) {
						// Turns the constant into a readable name, e.g.
						// "android.permission.WRITE_EXTERNAL_STORAGE" becomes "WRITE EXTERNAL
						// STORAGE".
						String permName = permission.replace("android.permission.", "").replaceAll("_"," ");
						Permisso.showPermissionExplainDialog("Grant permission: "+permName + " so that application can run normally", token);
					}
				})
				.check();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Schedules a notification through AlarmReceiver, using the app name as title and the
	 * NOTIFICATION_CONTENT string as text.
	 */
	public void startNotificationAlarm() {
		AlarmReceiver.setNotificationAfterThreeDays(this,
				getResources().getString(R.string.app_name), getResources()
						.getString(R.string.NOTIFICATION_CONTENT), true);
	}

	private void splashActivityPermissionDenied(){
		new AlertDialog.Builder(ActivitySplash.this)
				.setMessage("It is necessary to grant all permissions so that application can run normally.")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Settings opens this app's details page only when write-storage and
						// camera are not both granted. It is started for a result so the return
						// lands in onActivityResult.
						if (!(((ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)))) {
							Intent i1 = new Intent();
							i1.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							i1.setData(Uri.fromParts("package", getPackageName(), null));
							startActivityForResult(i1, PERMISSIONS_REQUEST_CODE_RETURN_FROM_SETTINGS);
						}
					}
				})
				.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						// Exit closes the splash without opening any other screen.
						finish();
					}
				})
				.create()
				.show();
	}

	/**
	 * Start-up path after permission is granted. It starts the ad manager, preloads an IronSource
	 * interstitial with a listener, schedules the notification, records the first run and starts
	 * the timed reveal of the next button.
	 */
	public void SplashPermissionGranted() {
		AdsManager.InitialisationAds(ActivitySplash.this, getResources().getString(R.string.cross_promotion_ads_links_dropbox), new InitialisationAdsListener() {
			@Override
			public void onInitialisationError(String methodName, String messageError) {

			}

			@Override
			public void onInitalisationFinish() {

			}
		});

		IronSource.loadInterstitial();
		IronSource.setInterstitialListener(new InterstitialListener() {
			@Override
			public void onInterstitialAdReady() {

			}

			@Override
			public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

			}

			@Override
			public void onInterstitialAdOpened() {

			}

			@Override
			public void onInterstitialAdClosed() {
				// The splash is finished after opening the main screen, so Back from ActivityMain
				// does not return here.
				Intent intent = new Intent(ActivitySplash.this, ActivityMain.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onInterstitialAdShowSucceeded() {

			}

			@Override
			public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

			}

			@Override
			public void onInterstitialAdClicked() {

			}
		});

		alarmIntent = new Intent(this, AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(this,
				42, alarmIntent, 0);

		startNotificationAlarm();
		intentMain = new Intent(this, ActivityMain.class);
		// The cast assumes the application object is a GlobalVariable; any other application class
		// would throw ClassCastException here.
		global = (GlobalVariable) getApplicationContext();

		myPrefs = this.getSharedPreferences("MyAwesomeSharedPreferences",
				MODE_PRIVATE);
		SharedPreferences prefs = getSharedPreferences(
				"MyAwesomeSharedPreferences", MODE_PRIVATE);
		// The flag defaults to true, so the block runs on the first launch only; apply() then
		// saves false in the background.
		if (prefs.getBoolean("first_time_pref", true)) {
			startNotificationAlarm();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_time_pref", false);
			editor.apply();
		}
		ll_wrapper = (LinearLayout) findViewById(R.id.splash_ll_rotation_wrapper);
		loading = (ImageView) findViewById(R.id.loading_splash);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		// The button stays hidden until the timed thread reveals it, roughly six seconds after
		// this method runs.
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation happens only in onAdsEnd, after the entrance ad has finished.
				AdsManager.showAdsEntrance(new InterstitialAdsListener() {
					@Override
					public void onAdsStart() {

					}

					@Override
					public void onAdsEnd() {
						Intent intent = new Intent(ActivitySplash.this, ActivityMain.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}

					@Override
					public void onAdsError(String methodName, String messageError) {
						// Errors are only logged, and this callback does not open the main screen.
						Log.d(methodName, messageError );
					}
				}, ActivitySplash.this);
			}
		});
		// Declared final so the posted Runnable below can use it.
		final Animation rotateAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate);
		// The 5000 ms duration replaces whatever duration the rotate resource defines.
		rotateAnimation.setDuration(5000);

		// Reveals the wrapper and loading spinner, then swaps the spinner for the next button
		Thread nexScr = new Thread() {
			// Runs off the UI thread, so each view change is posted back to the UI thread.
			// Timeline: at about 3 s the wrapper and spinning loader appear; at about 6 s the
			// loader stops and hides, and the next button and its label appear. An interrupted
			// sleep is ignored, so the next step simply comes early.
			public void run() {

				try {
					sleep(3000);

				} catch (Exception e) {
				}

				ll_wrapper.post(new Runnable() {
					@Override
					public void run() {
						ll_wrapper.setVisibility(View.VISIBLE);
					}
				});

				loading.post(new Runnable() {
					@Override
					public void run() {
						loading.setVisibility(View.VISIBLE);
						loading.startAnimation(rotateAnimation);
					}
				});

				try {
					sleep(3000);

				} catch (Exception e) {
				}
				loading.post(new Runnable() {
					@Override
					public void run() {
						loading.clearAnimation();
						loading.setVisibility(View.GONE);
					}
				});
				btn_next.post(new Runnable() {
					@Override
					public void run() {
						btn_next.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_next_label).setVisibility(View.VISIBLE);
					}
				});

			}
		};
		nexScr.start();
	}

	@Override
	public void onBackPressed() {
		// this will stop user to go back by pressing back button in the device.
	}

}
