/*
 * The Application object, reachable from any activity through getApplication(). It holds the last
 * fetched weather and forecast in memory along with two fragment flags, and its preference and
 * location methods delegate to Utils with itself as the context. It also formats Unix-second
 * timestamps for display and maps weather icon codes to drawables. The held fields last only as
 * long as the process.
 */
package com.evberio.clockweatherwidgetfrogs.data;

import android.app.Application;
import android.widget.ImageView;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.model.ForecastResponse;
import com.evberio.clockweatherwidgetfrogs.model.ItemLocation;
import com.evberio.clockweatherwidgetfrogs.model.WeatherResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GlobalVariable extends Application {
    /**
     * Parallel to ICON_DRAWABLES by index, so both arrays must keep the same length and order.
     * Codes match as prefixes, so "10" covers "10d" and "10n" alike.
     */
    private static final String[] ICON_CODES = {"01d", "01n", "02d", "02n", "09d", "09n", "10", "11", "13", "50"};
    private static final int[] ICON_DRAWABLES = {R.drawable.w_clear_day, R.drawable.w_clear_night,
            R.drawable.w_fewcloud_day, R.drawable.w_fewcloud_night, R.drawable.w_shower_day,
            R.drawable.w_shower_night, R.drawable.w_rain, R.drawable.w_thunderstorm, R.drawable.w_snow,
            R.drawable.w_mist};

    private WeatherResponse weather;
    private ForecastResponse forecast;
    private boolean fragmentLarge;
    private boolean fragmentSmall;

    public String getStringPref(String key, String defaultValue) {
        return Utils.getStringPref(key, defaultValue, this);
    }

    public void setStringPref(String key, String value) {
        Utils.setStringPref(key, value, this);
    }

    public int getIntPref(String key, int defaultValue) {
        return Utils.getIntPref(key, defaultValue, this);
    }

    public void setIntPref(String key, int value) {
        Utils.setIntPref(key, value, this);
    }

    public ItemLocation getLocation(String id) {
        return Utils.getLocation(id, this);
    }

    public void saveLocation(ItemLocation location) {
        Utils.saveLocation(location, this);
    }

    public void deleteLocation(String id) {
        Utils.deleteLocation(id, this);
    }

    public ArrayList<String> getListCode() {
        return Utils.getListCode(this);
    }

    public String getDefaultCity() {
        return Utils.getDefaultCity(this);
    }

    public String getTemp(Double t) {
        return Utils.getTemp(t, this);
    }

    public String getLastUpdate(Long dt) {
        // The stored times are in seconds, hence the factor of 1000. Formatting uses the device's
        // default locale and time zone, so dt 0 gives Thu 00:00 in UTC; a null dt throws
        // NullPointerException on unboxing.
        return new SimpleDateFormat("EEE HH:mm").format(new Date(dt * 1000L));
    }

    public String getTime(Long seconds) {
        // Same seconds-to-milliseconds step as getLastUpdate, without the weekday; 3600 gives
        // 01:00 in UTC.
        return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000L));
    }

    // the same icon code -> drawable mapping as MyWidgetProviderSmall.setWeatherImage
    public void setDrawableIcon(String icon, ImageView imageView) {
        // The first matching prefix wins, and a code matching none, such as "04d", keeps this
        // cloud default; a null icon throws NullPointerException.
        int drawable = R.drawable.w_cloud;
        for (int i = 0; i < ICON_CODES.length; i++) {
            if (icon.startsWith(ICON_CODES[i])) {
                drawable = ICON_DRAWABLES[i];
                break;
            }
        }
        imageView.setImageResource(drawable);
    }

    public WeatherResponse getWeather() {
        return weather;
    }

    public void setWeather(WeatherResponse weather) {
        this.weather = weather;
    }

    public ForecastResponse getForecast() {
        return forecast;
    }

    public void setForecast(ForecastResponse forecast) {
        this.forecast = forecast;
    }

    public void setFragmentLarge(boolean fragmentLarge) {
        this.fragmentLarge = fragmentLarge;
    }

    public void setFragmentSmall(boolean fragmentSmall) {
        this.fragmentSmall = fragmentSmall;
    }
}
