/*
 * Main weather screen that shows the current conditions and a five-slot strip of day labels and
 * forecast icons for the selected location, taken either from the JSON cached for the saved
 * location id or from a fresh download. onCreate binds the views, starts the banner and
 * interstitial ads, and wires the refresh gesture and buttons. displayData fills the views from
 * parsed responses. LoadJson fetches the weather and forecast JSON off the main thread; on success
 * it stores them as the current location, writes summary values through Utils and refreshes every
 * placed home-screen widget. The isOnexecute flag is shared between the swipe handler and
 * LoadJson, and a back press leads through an exit ad to a confirmation dialog that cannot stack.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.data.ConnectionDetector;
import com.evberio.clockweatherwidgetfrogs.data.Constant;
import com.evberio.clockweatherwidgetfrogs.data.DatabaseManager;
import com.evberio.clockweatherwidgetfrogs.data.GlobalVariable;
import com.evberio.clockweatherwidgetfrogs.data.Utils;
import com.evberio.clockweatherwidgetfrogs.json.JSONParser;
import com.evberio.clockweatherwidgetfrogs.model.ForecastResponse;
import com.evberio.clockweatherwidgetfrogs.model.ItemLocation;
import com.evberio.clockweatherwidgetfrogs.model.WeatherResponse;
import com.evberio.clockweatherwidgetfrogs.widget.MyWidgetProviderLarge;
import com.evberio.clockweatherwidgetfrogs.widget.MyWidgetProviderSmall;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.lornelin.ads.InterstitialAdsListener;
import com.lornelin.ads.manager.AdsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ActivityMain extends Activity {
    private ImageButton btn_location, btn_settings, btn_widget_theme_large, btn_widget_theme_small;
    private ImageView img_weather, img_day_1, img_day_2, img_day_3, img_day_4, img_day_5;
    private TextView
            txt_location,
            txt_last_update,
            txt_temp,
            txt_description,
            txt_pressure,
            txt_humidity,
            txt_wind,
            txt_sunset,
            txt_sunrise,
            txt_next_5_days,
            txt_last_update_title;
    private LinearLayout lyt_main;
    private ScrollView scroll_view;
    /**
     * Five labels that displayData fills with day-of-month numbers, in layout order from
     * main_txt_temp_1 to main_txt_temp_5.
     */
    private TextView txt_temp_[] = new TextView[5];
    /**
     * Five small forecast icons; displayData puts forecast list entry j into slot j.
     */
    private ImageView img_small_[] = new ImageView[5];
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ConnectionDetector cd;
    private DatabaseManager db;
    private GlobalVariable global;
    AlertDialog.Builder yesNoBuilder;
    /**
     * Shared by both buttons of yesNoBuilder: the positive button finishes the activity through
     * killKILLKILL, and the negative button does nothing.
     */
    DialogInterface.OnClickListener dialogClickListener;
    Context m_context;
    AdView adView;
    AdRequest adRequest1, adRequest2, adRequest3;

    boolean isNeedToShowAds = true;
    /**
     * Guards exitDialog so the interstitial close callback and the ads-manager end callback cannot
     * open two dialogs at once; only the dialog's "No" button sets it back to true.
     */
    boolean isNeedToShowExitDialog = true;
    /**
     * Set to true at the start of doInBackground and back to false in every onPostExecute branch
     * and in onCancelled; the swipe handler reads it to turn away a second refresh.
     */
    private boolean isOnexecute = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView, which is why both window
        // calls come before the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_one_page);

        m_context = this;
        // The Application object is cast to GlobalVariable, which supplies the preferences, saved
        // locations, the last weather and forecast, and the formatting helpers used below.
        global = ((GlobalVariable) this.getApplication());
        db = new DatabaseManager(this);
        // Loads an interstitial up front. After each one closes, the listener loads the next one
        // and then opens the exit dialog.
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
                IronSource.loadInterstitial();
                exitDialog();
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

        dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        killKILLKILL();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        yesNoBuilder = new AlertDialog.Builder(m_context);
        yesNoBuilder.setMessage("Are you sure that you want to exit this application?").setTitle("Closing Application")
                .setNegativeButton("No", dialogClickListener)
                .setPositiveButton("Yes", dialogClickListener);


        adView = (AdView) findViewById(R.id.activity_main_adView);
        adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_relative_layout);
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                // Passing 0 removes the bottom alignment, and the layout is then placed above the
                // banner, so the content only moves up once a banner has actually loaded.
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                relativeParams.addRule(RelativeLayout.ABOVE, R.id.activity_main_adView);
                relativeLayout.setLayoutParams(relativeParams);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed banner is collapsed, so the main layout keeps its original bottom
                // alignment.
                adView.setVisibility(View.GONE);
            }

        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        // A single typeface is loaded from assets, using the font path Utils returns for this
        // context, and is applied to every text view below. The icon views are not given it.
        Typeface face = Typeface.createFromAsset(getAssets(), Utils.getDefaultWidgetFontPath(m_context));

        txt_location = (TextView) findViewById(R.id.main_txt_location_name);
        txt_location.setTypeface(face);

        txt_last_update = (TextView) findViewById(R.id.main_txt_last_update_value);
        txt_last_update.setTypeface(face);

        txt_temp = (TextView) findViewById(R.id.main_txt_temp);
        txt_temp.setTypeface(face);

        txt_description = (TextView) findViewById(R.id.main_txt_description);
        txt_description.setTypeface(face);

        txt_pressure = (TextView) findViewById(R.id.main_txt_pressure_value);
        txt_pressure.setTypeface(face);

        txt_humidity = (TextView) findViewById(R.id.main_txt_humidity_value);
        txt_humidity.setTypeface(face);

        txt_wind = (TextView) findViewById(R.id.main_txt_wind_value);
        txt_wind.setTypeface(face);
        img_weather = (ImageView) findViewById(R.id.main_img_weather_big);

        txt_sunset = (TextView) findViewById(R.id.main_txt_sunset);
        txt_sunset.setTypeface(face);

        txt_sunrise = (TextView) findViewById(R.id.main_txt_sunrise);
        txt_sunrise.setTypeface(face);

        txt_temp_[0] = (TextView) findViewById(R.id.main_txt_temp_1);
        txt_temp_[0].setTypeface(face);

        txt_temp_[1] = (TextView) findViewById(R.id.main_txt_temp_2);
        txt_temp_[1].setTypeface(face);

        txt_temp_[2] = (TextView) findViewById(R.id.main_txt_temp_3);
        txt_temp_[2].setTypeface(face);

        txt_temp_[3] = (TextView) findViewById(R.id.main_txt_temp_4);
        txt_temp_[3].setTypeface(face);

        txt_temp_[4] = (TextView) findViewById(R.id.main_txt_temp_5);
        txt_temp_[4].setTypeface(face);

        txt_last_update_title = (TextView) findViewById(R.id.main_txt_last_update);
        txt_last_update_title.setTypeface(face);

        img_small_[0] = (ImageView) findViewById(R.id.main_img_small_1_weather);
        img_small_[1] = (ImageView) findViewById(R.id.main_img_small_2_weather);
        img_small_[2] = (ImageView) findViewById(R.id.main_img_small_3_weather);
        img_small_[3] = (ImageView) findViewById(R.id.main_img_small_4_weather);
        img_small_[4] = (ImageView) findViewById(R.id.main_img_small_5_weather);

        btn_settings = (ImageButton) findViewById(R.id.main_btn_settings);
        btn_widget_theme_large = (ImageButton) findViewById(R.id.main_btn_widget_large);
        btn_widget_theme_small = (ImageButton) findViewById(R.id.main_btn_widget_small);
        btn_location = (ImageButton) findViewById(R.id.main_btn_location);

        cd = new ConnectionDetector(getApplicationContext());

        // This offline check only shows a toast. Cached data below is still displayed whether or
        // not the device is online.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getApplicationContext(), "Update failed, please try again", Toast.LENGTH_SHORT).show();
        }

        // The string "null" is the default that marks a missing current id. When an id is stored,
        // the cached JSON for that location is decoded with Gson and shown without any network
        // call. Otherwise LoadJson downloads data, and because no id is stored it falls back to
        // global.getDefaultCity().
        if (!global.getStringPref("s_key_cur_id", "null").equals("null")) {
            Gson gson = new Gson();
            ItemLocation itemLocation = global.getLocation(global.getStringPref("s_key_cur_id", "null"));
            WeatherResponse weatherResponse = gson.fromJson(itemLocation.getJsonWeather(), WeatherResponse.class);
            ForecastResponse forecastResponse = gson.fromJson(itemLocation.getJsonForecast(), ForecastResponse.class);

            displayData(weatherResponse, forecastResponse);
        } else {
            new LoadJson().execute("");
        }


        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        if (!isOnexecute) {
                            // Each accepted swipe starts a new task along with a 7-second timer
                            // that cancels it. If the task has already finished, cancel does
                            // nothing; otherwise onCancelled runs instead of onPostExecute. The
                            // timer's 1-second ticks are ignored.
                            final LoadJson loadJson = new LoadJson();
                            loadJson.execute("");

                            new CountDownTimer(7000, 1000) {

                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    loadJson.cancel(true);
                                }
                            }.start();

                        } else {
                            // Reached while isOnexecute is true. No second task is started and the
                            // spinner keeps running for the first one.
                            Toast.makeText(getApplicationContext(), "Updating, please wait", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        btn_location.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        // The locations screen is opened only when online, and its result comes
                        // back through onActivityResult under REQUEST_CODE_LOCATION.
                        if (!cd.isConnectingToInternet()) {
                            Toast.makeText(getApplicationContext(), "Internet is offline, please turn it on", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), ActivityLocations.class);
                            startActivityForResult(intent, Constant.REQUEST_CODE_LOCATION);
                        }
                    }
                }
        );

        btn_settings.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        Intent intent = new Intent(getApplicationContext(), ActivitySetting.class);
                        startActivity(intent);
                        // This activity is finished after settings is launched, so pressing back
                        // there does not return to this instance.
                        finish();

                    }
                }
        );

        btn_widget_theme_large.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Sets the large-widget flag in GlobalVariable before opening the themes
                        // screen with the large theme extra. The small-widget button below does
                        // the same with its own flag and extra, but it does not finish this
                        // activity.
                        global.setFragmentLarge(true);
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        Intent intent = new Intent(getApplicationContext(), ActivityThemes.class);
                        intent.putExtra(Constant.WIDGET_BTN_THEME_TYPE, Constant.WIDGET_BTN_THEME_LARGE);
                        startActivity(intent);
                        finish();
                    }
                }
        );

        btn_widget_theme_small.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        global.setFragmentSmall(true);
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        Intent intent = new Intent(getApplicationContext(), ActivityThemes.class);
                        intent.putExtra(Constant.WIDGET_BTN_THEME_TYPE, Constant.WIDGET_BTN_THEME_SMALL);
                        startActivity(intent);
                    }
                }
        );
    }

    /**
     * Every view is filled inside one try block whose catch is empty. If a field is null or a list
     * is empty, filling stops at that line, the rest of the views keep their previous contents,
     * and no error is shown.
     */
    public void displayData(WeatherResponse weatherResponse, ForecastResponse forecastResponse) {
        try {
            txt_location.setText(weatherResponse.name + ", " + weatherResponse.sys.country);
            txt_last_update.setText(global.getLastUpdate(weatherResponse.dt));
            txt_temp.setText(global.getTemp(weatherResponse.main.temp));
            txt_pressure.setText(Constant.sSplitter(weatherResponse.main.pressure) + " hpa");
            txt_humidity.setText(Constant.sSplitter(weatherResponse.main.humidity) + " %");
            txt_wind.setText(Constant.sSplitter(weatherResponse.wind.speed) + " m/s");
            global.setDrawableIcon(weatherResponse.weather.get(0).icon, img_weather);
            txt_description.setText(weatherResponse.weather.get(0).description.toUpperCase());
            txt_sunset.setText(global.getTime(weatherResponse.sys.sunset) + " sunset");
            txt_sunrise.setText(global.getTime(weatherResponse.sys.sunrise) + " sunrise");

            // The labels start at today's day of month and wrap to the month's minimum when they
            // pass its maximum. On the 30th of a 31-day month the loop adds 30 and 31, then 32 >
            // 31 adds "1" and sets number to 2, then adds 2 and 3, giving 30, 31, 1, 2, 3.
            int number = Calendar.getInstance().get(Calendar.DATE);
            int maxDays = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

            ArrayList<String> listTemp = new ArrayList<String>();


            // Day-of-month labels for the next five days
            for (int i = 0; i < 5; i++) {
                if (number > maxDays) {
                    int min = Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH);
                    listTemp.add(String.valueOf(min));
                    number = min + 1;
                } else {
                    listTemp.add(String.valueOf(number));
                    number += 1;
                }
            }

            for (int i = 0; i < 5; i++) {
                txt_temp_[i].setText(listTemp.get(i));
            }

            // Only the first weather entry of each forecast item is used, and each item's icon is
            // logged and then drawn into the slot with the same index.
            for (int j = 0; j < forecastResponse.list.size(); j++) {
                Log.d("icon"+j,forecastResponse.list.get(j).weather.get(0).icon);
                global.setDrawableIcon(forecastResponse.list.get(j).weather.get(0).icon, img_small_[j]);
            }

        } catch (Exception e) {

        }
    }


    /**
     * dt is in Unix seconds, so it is multiplied by 1000 to get milliseconds. The result is
     * formatted as an abbreviated weekday plus 24-hour time, using the default locale and time
     * zone. For example, dt = 0 in UTC gives "Thu 00:00". A null dt throws when it is unboxed.
     */
    public String getLastUpdate(Long dt) {
        Date date = new Date(dt * 1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("EEE HH:mm"); // the format of your date
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.REQUEST_CODE_LOCATION) {
            // Make sure the request was successful
            //Update location and weather
            if (global.getWeather() != null && global.getForecast() != null) {
                displayData(global.getWeather(), global.getForecast());

                // These lines mirror the five Utils writes in LoadJson.onPostExecute, so the
                // stored summary is the same whichever path updated it.
                Utils.setCurrentLocationName(m_context, global.getWeather().name);
                Utils.setCurrentWeatherDescription(m_context, global.getWeather().weather.get(0).description);
                Utils.setCurrentTemperature(m_context, Utils.getTemp(global.getWeather().main.temp, m_context));
                Utils.setCurrentLastUpdate(m_context, getLastUpdate(global.getWeather().dt));
                Utils.setCurrentWeatherImage(m_context, global.getWeather().weather.get(0).icon);
            }
            // Widgets are refreshed even when either global object is null and nothing new was
            // stored.
            updateAllWidgets();
        }
    }

    // Load forecast and weather
    public class LoadJson extends AsyncTask<String, String, String> {

        JSONParser jsonParser = new JSONParser();
        String jsonWeather = null;
        String jsonForecast = null;
        /**
         * Stays "null" if anything throws before both requests succeed, which sends onPostExecute
         * to its generic failure branch.
         */
        String status = "null";
        Gson gson = new Gson();


        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the spinner shows even for refreshes
            // started from onCreate.
            mSwipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            try {
                // Set on the background thread at the start of the work, after the swipe handler
                // has already checked it.
                isOnexecute = true;
                Thread.sleep(50);
                if (cd.isConnectingToInternet()) {
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Weather and forecast use the same location id, and the default city is used
                    // when none is stored.
                    String stringURLW = Constant.getURLweather(global.getStringPref("s_key_cur_id", global.getDefaultCity()));
                    String stringURLF = Constant.getURLforecast(global.getStringPref("s_key_cur_id", global.getDefaultCity()));

                    // Two POST requests run one after the other with an empty parameter list.
                    // status becomes "success" only after both results have been turned into
                    // strings, so an exception from either request leaves it unchanged.
                    JSONObject json1 = jsonParser.makeHttpRequest(stringURLW, "POST", params);
                    JSONObject json2 = jsonParser.makeHttpRequest(stringURLF, "POST", params);
                    jsonWeather = json1.toString();
                    jsonForecast = json2.toString();
                    status = "success";
                } else {
                    status = "offline";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused, because onPostExecute reads the jsonWeather,
            // jsonForecast and status fields instead.
            return null;
        }

        /**
         * Called instead of onPostExecute when the refresh timer cancels the task before it
         * completes, so it must clear the flag and the spinner itself.
         */
        protected void onCancelled() {
            isOnexecute = false;
            Toast.makeText(getApplicationContext(), "Update failed, please try again", Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
        }

        protected void onPostExecute(String file_url) {
            // On success the screen is updated before anything is stored. The response is then
            // saved under its numeric id, and that id becomes the current location, so the next
            // onCreate shows this cached JSON.
            if (status.equals("success")) {

                isOnexecute = false;
                WeatherResponse weatherResponse = gson.fromJson(jsonWeather, WeatherResponse.class);
                ForecastResponse forecastResponse = gson.fromJson(jsonForecast, ForecastResponse.class);
                Log.d("jsonWeather", jsonWeather);
                Log.d("jsonForecast", jsonForecast);

                displayData(weatherResponse, forecastResponse);

                try {
                    ItemLocation i;

                    i = new ItemLocation();
                    // Appending "" turns the numeric id into the string key used both for the
                    // saved location and for the s_key_cur_id preference.
                    i.setId(weatherResponse.id + "");
                    i.setName(weatherResponse.name);
                    i.setCode(weatherResponse.sys.country);
                    i.setJsonWeather(jsonWeather);
                    i.setJsonForecast(jsonForecast);

                    global.saveLocation(i);
                    global.setStringPref("s_key_cur_id", i.getId());

                    Utils.setCurrentLocationName(m_context, weatherResponse.name);
                    Utils.setCurrentWeatherDescription(m_context, weatherResponse.weather.get(0).description);
                    Utils.setCurrentTemperature(m_context, Utils.getTemp(weatherResponse.main.temp, m_context));
                    Utils.setCurrentLastUpdate(m_context, getLastUpdate(weatherResponse.dt));
                    Utils.setCurrentWeatherImage(m_context, weatherResponse.weather.get(0).icon);
                    Toast.makeText(getApplicationContext(), "Weather updated", Toast.LENGTH_SHORT).show();
                    isOnexecute = false;
                    updateAllWidgets();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Update failed, please try again", Toast.LENGTH_SHORT).show();
                    isOnexecute = false;
                }
            } else if (status == "offline") {
                Toast.makeText(getApplicationContext(), "Update failed, internet is offline", Toast.LENGTH_SHORT).show();
                isOnexecute = false;
            } else {
                Toast.makeText(getApplicationContext(), "Update failed, please try again", Toast.LENGTH_SHORT).show();
                isOnexecute = false;
            }
            // The spinner is stopped after every branch, whatever the status.
            mSwipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(file_url);
        }
    }

    /**
     * Finishes only this activity. It is called from the positive button of yesNoBuilder.
     */
    private void killKILLKILL()
    {
        finish();
    }

    /**
     * For each widget provider, finds the ids of its placed widgets and calls onUpdate directly on
     * a new provider instance. A provider is skipped when none of its widgets are placed.
     */
    private void updateAllWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName thisAppWidget = new ComponentName(this, MyWidgetProviderLarge.class);
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
        if (appWidgetIds.length > 0) {
            new MyWidgetProviderLarge().onUpdate(this, appWidgetManager, appWidgetIds);
        }

        ComponentName thisAppWidget2 = new ComponentName(this, MyWidgetProviderSmall.class);
        int appWidgetIds2[] = appWidgetManager.getAppWidgetIds(thisAppWidget2);
        if (appWidgetIds2.length > 0) {
            new MyWidgetProviderSmall().onUpdate(this, appWidgetManager, appWidgetIds2);
        }
    }


    @Override
    protected void onDestroy() {
        // Closes the DatabaseManager that was opened in onCreate.
        db.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A back press never finishes the activity here directly. The exit dialog opens only when
        // the ads manager reports that the exit ad has ended, and its error callback shows
        // nothing.
        AdsManager.showAdsExit(new InterstitialAdsListener() {
            @Override
            public void onAdsStart() {

            }

            @Override
            public void onAdsEnd() {
                exitDialog();
            }

            @Override
            public void onAdsError(String code, String message) {

            }
        }, this);
    }

    private void exitDialog(){
        // Clears the flag before the dialog opens so a second caller returns at once. The dialog
        // cannot be cancelled, so only its buttons close it: "Yes" ends the process with
        // System.exit(0), and "No" allows the dialog to be shown again.
        if (isNeedToShowExitDialog) {
            isNeedToShowExitDialog = false;
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {
                            System.exit(0);
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {
                            isNeedToShowExitDialog = true;
                        }
                    })
                    .show();


        }

    }

}
