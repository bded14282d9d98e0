/*
 * Static helpers that persist widget appearance choices, the current weather snapshot and a list
 * of saved locations in SharedPreferences, and schedule the widget's periodic refresh. Scalar
 * settings go through the get/set*Pref helpers, which give each key its own preferences file named
 * "pref_" plus the key. Getters fall back to a default computed at call time when nothing is
 * stored. Each location is written to a file named by its id, while the ordered list of ids lives
 * in one pipe-separated string, so saveLocation and deleteLocation keep both in step. Font choices
 * are stored as an index into the fonts asset folder together with the path derived from it.
 */
package com.evberio.clockweatherwidgetfrogs.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.model.ItemLocation;
import com.evberio.clockweatherwidgetfrogs.widget.MyWidgetProviderLarge;

import java.io.IOException;
import java.util.ArrayList;

public class Utils {
    /**
     * Reads the per-location file named by id. Missing fields come back as the literal string
     * "null" rather than a Java null, so an unknown id still yields a filled ItemLocation.
     */
    public static ItemLocation getLocation(String id, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(id, Context.MODE_PRIVATE);
        ItemLocation location = new ItemLocation();
        location.setId(sharedPreferences.getString("id", "null"));
        location.setName(sharedPreferences.getString("name", "null"));
        location.setCode(sharedPreferences.getString("code", "null"));
        location.setJsonWeather(sharedPreferences.getString("jsonWeather", "null"));
        location.setJsonForecast(sharedPreferences.getString("jsonForecast", "null"));
        return location;
    }

    /**
     * Uses the first entry of the fonts asset listing. Only when that lookup returns null, after
     * an IOException, does it fall back to the bare file name below, which has no "fonts/" prefix.
     */
    public static String getDefaultWidgetFontPath(Context context) {
        String str = getPathFromFontTypeId(context, 0);
        if (str != null) {
            return str;
        }
        return "nyala.ttf";
    }

    public static int getChosenSmallWidgetFontColor(Context context) {
        // Small and large widgets share the same default color, black, until a color is stored.
        return getIntPref(Constant.WIDGET_SMALL_FONT_COLOR, getDefaultWidgetFontColor(), context);
    }

    public static void setChosenSmallWidgetFontColor(Context context, int color) {
        setIntPref(Constant.WIDGET_SMALL_FONT_COLOR, color, context);
    }

    public static String getChosenSmallWidgetFontPath(Context context) {
        return getStringPref(Constant.WIDGET_SMALL_FONT_TYPE_PATH, getDefaultWidgetFontPath(context), context);
    }

    public static void setChosenSmallWidgetFontPath(Context context, String fontPath) {
        setStringPref(Constant.WIDGET_SMALL_FONT_TYPE_PATH, fontPath, context);
    }

    public static int getChosenSmallWidgetFontTypeId(Context context) {
        return getIntPref(Constant.WIDGET_SMALL_FONT_TYPE_ID,
                getDefaultSmallWidgetFontTypeId(), context);
    }

    /**
     * Stores the index and the asset path derived from it, so both font keys stay in step. If the
     * asset listing fails, the stored path is null.
     */
    public static void setChosenSmallWidgetFontTypeId(Context context, int value) {
        setIntPref(Constant.WIDGET_SMALL_FONT_TYPE_ID, value, context);
        setChosenSmallWidgetFontPath(context,
                getPathFromFontTypeId(context, value));
    }

    public static int getChosenSmallWidgetThemeId(Context context) {
        return getIntPref(Constant.WIDGET_SMALL_THEME_ID, getDefaultSmallWidgetThemeId(), context);
    }

    public static void setChosenSmallWidgetThemeId(Context context, int value) {
        setIntPref(Constant.WIDGET_SMALL_THEME_ID, value, context);
    }

    public static int getChosenSmallWidgetBackground(Context context) {
        return getIntPref(Constant.WIDGET_SMALL_BACKGROUND, getDefaultSmallWidgetBackground(), context);
    }

    public static void setChosenSmallWidgetBackground(Context context, int value) {
        setIntPref(Constant.WIDGET_SMALL_BACKGROUND, value, context);
    }

    public static int getChosenLargeWidgetFontColor(Context context) {
        return getIntPref(Constant.WIDGET_LARGE_FONT_COLOR, getDefaultWidgetFontColor(), context);
    }

    public static void setChosenLargeWidgetFontColor(Context context, int value) {
        setIntPref(Constant.WIDGET_LARGE_FONT_COLOR, value, context);
    }

    public static int getChosenLargeWidgetFontTypeId(Context context) {
        return getIntPref(
                Constant.WIDGET_LARGE_FONT_TYPE_ID,
                getDefaultLargeWidgetFontTypeId(), context);
    }

    public static int getDefaultWidgetFontColor() {
        return Color.BLACK;
    }

    /**
     * Like the small-widget setter, the index is saved first and then resolved to a path through
     * the asset listing.
     */
    public static void setChosenLargeWidgetFontTypeId(Context context, int value) {
        setIntPref(Constant.WIDGET_LARGE_FONT_TYPE_ID, value, context);
        setChosenLargeWidgetFontPath(context, getPathFromFontTypeId(context, value));
    }

    public static String getChosenLargeWidgetFontPath(Context context) {
        return getStringPref(Constant.WIDGET_LARGE_FONT_TYPE_PATH, getDefaultWidgetFontPath(context), context);
    }

    public static void setChosenLargeWidgetFontPath(Context context, String fontPath) {
        setStringPref(Constant.WIDGET_LARGE_FONT_TYPE_PATH, fontPath, context);
    }

    public static int getChosenLargeWidgetThemeId(Context context) {
        return getIntPref(Constant.WIDGET_LARGE_THEME_ID, getDefaultLargeWidgetThemeId(), context);
    }

    public static void setChosenLargeWidgetThemeId(Context context, int value) {
        setIntPref(Constant.WIDGET_LARGE_THEME_ID, value, context);
    }

    public static int getChosenLargeWidgetBackground(Context context) {
        return getIntPref(Constant.WIDGET_LARGE_BACKGROUND, getDefaultLargeWidgetBackground(), context);
    }

    public static void setChosenLargeWidgetBackground(Context context, int value) {
        setIntPref(Constant.WIDGET_LARGE_BACKGROUND, value, context);
    }

    /**
     * The current-weather getters return "N/A" until the matching setter has run.
     */
    public static String getCurrentLocationName(Context context) {
        return getStringPref(Constant.CURRENT_LOC_NAME, "N/A", context);
    }

    public static void setCurrentLocationName(Context context, String value) {
        setStringPref(Constant.CURRENT_LOC_NAME, value, context);
    }

    public static String getCurrentWeatherDescription(Context context) {
        return getStringPref(Constant.CURRENT_WEATHER_DESC, "N/A", context);
    }

    public static void setCurrentWeatherDescription(Context context, String value) {
        setStringPref(Constant.CURRENT_WEATHER_DESC, value, context);
    }

    public static String getCurrentTemperature(Context context) {
        return getStringPref(Constant.CURRENT_TEMP, "N/A", context);
    }

    public static void setCurrentTemperature(Context context, String value) {
        setStringPref(Constant.CURRENT_TEMP, value, context);
    }

    public static String getCurrentLastUpdate(Context context) {
        return getStringPref(Constant.CURRENT_LAST_UPDATE, "N/A", context);
    }

    public static void setCurrentLastUpdate(Context context, String value) {
        setStringPref(Constant.CURRENT_LAST_UPDATE, value, context);
    }

    /**
     * The default "03d" is returned when no image code has been saved.
     */
    public static String getCurrentWeatherImageCode(Context context) {
        return getStringPref(Constant.CURRENT_IMAGE_RESOURCE, "03d", context);
    }

    public static void setCurrentWeatherImage(Context context, String value) {
        setStringPref(Constant.CURRENT_IMAGE_RESOURCE, value, context);
    }

    /**
     * Reschedules the large widget's update broadcast, which carries every current widget id of
     * that provider.
     */
    public static void setUpdateWidget(Context context) {
        AlarmManager alarmManager;
        PendingIntent pendingIntent;
        Intent intent = new Intent(context, MyWidgetProviderLarge.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
                .getAppWidgetIds(intent.getComponent()));
        // With request code 0 and the same intent, this resolves to the same PendingIntent on
        // every call. FLAG_UPDATE_CURRENT refreshes its extras with the latest widget ids.
        pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Cancelling first removes any alarm left by an earlier call, so repeated calls keep a
        // single schedule. ELAPSED_REALTIME does not wake the device, so broadcasts wait until it
        // is awake.
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(), 1000 * 5, pendingIntent);//every 5 second update clock of widget
    }

    /**
     * The location's own file is cleared before writing, so stale keys never survive. commit()
     * writes synchronously before the id list is checked.
     */
    public static void saveLocation(ItemLocation location, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                location.getId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.putString("id", location.getId());
        editor.putString("name", location.getName());
        editor.putString("code", location.getCode());
        editor.putString("jsonWeather", location.getJsonWeather());
        editor.putString("jsonForecast", location.getJsonForecast());
        editor.commit();
        // Appends the id only when it is absent, so saving the same location twice leaves one
        // entry in the list.
        if (!isLocationExist(location.getId(), context)) {
            ArrayList<String> listCode = getListCode(context);
            listCode.add(location.getId());
            saveListCode(listCode, context);
        }
    }

    /**
     * Linear scan over the decoded id list, compared with equals.
     */
    public static boolean isLocationExist(String idLocation, Context context) {
        ArrayList<String> listLocation = getListCode(context);
        for (int i = 0; i < listLocation.size(); i++) {
            if (listLocation.get(i).equals(idLocation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the id from the list, wipes that location's file, then moves the current-location
     * pointer if it pointed at the removed id.
     */
    public static void deleteLocation(String idLocation, Context context) {
        //delete location in list code
        ArrayList<String> listLocation = getListCode(context);
        for (int i = 0; i < listLocation.size(); i++) {
            if (listLocation.get(i).equals(idLocation)) {
                listLocation.remove(i);
            }
        }
        saveListCode(listLocation, context);

        //clear location in shared reference
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                idLocation, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();

        //update current location
        if (idLocation.equals(getStringPref("s_key_cur_id", getDefaultCity(context), context))) {
            // The current id falls back to the first remaining id, or to the literal string "null"
            // when the list is now empty.
            if ((getListCode(context).size() > 0)) {
                setStringPref("s_key_cur_id", getListCode(context).get(0),
                        context);
            } else {
                setStringPref("s_key_cur_id", "null", context);
            }
        }
    }

    /**
     * Decodes the pipe-separated list. When the key was never written, the default "null" gives an
     * empty list.
     */
    public static ArrayList<String> getListCode(Context context) {
        ArrayList<String> listLocationCode = new ArrayList<String>();
        String string = getStringPref("s_key_list_locatio", "null", context);
        if (!string.equals("null")) {
            // String.split drops trailing empty strings, so "a|b|" yields the two ids a and b
            // despite the trailing separator.
            for (int i = 0; i < string.split("\\|").length; i++) {
                String code = string.split("\\|")[i];
                listLocationCode.add(code);
            }
        }
        return listLocationCode;
    }

    /**
     * Each id is followed by "|", so ["a","b"] is stored as "a|b|". The list order is kept, and
     * deleteLocation relies on it when picking index 0.
     */
    public static void saveListCode(ArrayList<String> listLocationCode,
                                    Context context) {
        String string = "";
        for (int i = 0; i < listLocationCode.size(); i++) {
            string += listLocationCode.get(i) + "|";
        }
        setStringPref("s_key_list_locatio", string, context);
    }

    //get current location code(location name in shared reference) in Shared Reference
    public static String getCurrentCityId(Context context) {
        // Until a current id is stored, this returns the city code from string resources.
        return getStringPref("s_key_cur_id",
                getDefaultCity(context), context);
    }

    // this is shared preferences

    public static String getStringPref(String key, String defaultValue,
                                       Context context) {
        // Each key lives alone in a file named "pref_" plus the key. Reading a key with the wrong
        // getter type, such as getInt on a string key, makes SharedPreferences throw
        // ClassCastException.
        SharedPreferences preferences = context.getSharedPreferences("pref_"
                + key, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static void setStringPref(String key, String value, Context context) {
        SharedPreferences shared = context.getSharedPreferences("pref_" + key,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor store = shared.edit();
        // clear() empties the key's own file before the put. Because that file only ever holds
        // this key, other settings are untouched.
        store.clear();
        store.putString(key, value);
        store.commit();
    }

    public static int getIntPref(String key, int defaultValue, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref_"
                + key, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static void setIntPref(String key, int value, Context context) {
        SharedPreferences shared = context.getSharedPreferences("pref_" + key,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor store = shared.edit();
        store.clear();
        store.putInt(key, value);
        store.commit();
    }

    /**
     * Same one-key-per-file layout as the string and int helpers.
     */
    public static boolean getBooleanPref(String key, boolean defaultValue,
                                         Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref_"
                + key, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(String key, boolean value, Context context) {
        SharedPreferences shared = context.getSharedPreferences("pref_" + key,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor store = shared.edit();
        store.clear();
        store.putBoolean(key, value);
        store.commit();
    }

    public static String getDefaultCity(Context context) {
        return context.getResources().getString(R.string.default_city_code);
    }

    /**
     * t is in kelvin. Unit 0, the default, gives Celsius, and any other stored unit gives
     * Fahrenheit. For example, 300.0 becomes 26.85 before sSplitter in Celsius, or 26.85 * 9 / 5 +
     * 32 = 80.33 in Fahrenheit.
     */
    public static String getTemp(Double t, Context context) {
        int unit = getIntPref("i_key_unit", 0, context);
        if (unit == 0) {
            return Constant.sSplitter(t - 273.15) + "°C";
        } else {
            Double tF = (t - 273.15) * 9 / 5 + 32;
            Log.v("farenhajt", String.valueOf(tF));
            return Constant.sSplitter(tF) + "°F";
        }
    }

    public static int getDefaultSmallWidgetBackground() {
        return R.drawable.widget_s_1;
    }

    public static int getDefaultLargeWidgetBackground() {
        return R.drawable.widget_1;
    }

    public static int getDefaultSmallWidgetFontTypeId() {
        return 0;
    }

    public static int getDefaultSmallWidgetThemeId() {
        return 0;
    }

    public static int getDefaultLargeWidgetFontTypeId() {
        return 0;
    }

    public static int getDefaultLargeWidgetThemeId() {
        return 0;
    }


    public static String[] listFiles(Context context) throws IOException {
        // Each asset name is prefixed with "fonts/" so the result can be passed straight to the
        // asset manager. A font type id is an index into this array.
        String assets[] = context.getResources().getAssets().list("fonts");
        String array[] = new String[assets.length];
        if (assets != null) {
            for (int i = 0; i < assets.length; i++) {
                array[i] = "fonts/" + assets[i];
            }
        }
        return array;
    }

    /**
     * Only IOException is caught, returning null. The index must be below the number of font
     * assets, or the array access throws ArrayIndexOutOfBoundsException to the caller.
     */
    public static String getPathFromFontTypeId(Context context, int index) {
        String str = null;
        try {
            str = listFiles(context)[index];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

}
