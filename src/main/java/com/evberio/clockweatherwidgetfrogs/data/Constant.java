/*
 * Holds the shared preference keys, the values passed between screens, and the builders of
 * OpenWeatherMap request URLs. getURL reads the weather.url and weather.appid system properties on
 * every call, so setting either one changes the next URL built. getURLweather and getURLforecast
 * only supply the service path and the id query.
 */
package com.evberio.clockweatherwidgetfrogs.data;

public class Constant {
    // shared preferences keys
    public static final String WIDGET_SMALL_FONT_COLOR = "i_key_widget_small_font_color";
    public static final String WIDGET_SMALL_FONT_TYPE_ID = "i_key_widget_small_font_type_id";
    public static final String WIDGET_SMALL_FONT_TYPE_PATH = "s_key_widget_small_font_type_path";
    public static final String WIDGET_SMALL_THEME_ID = "i_key_widget_small_theme_id";
    public static final String WIDGET_SMALL_BACKGROUND = "i_key_widget_small_background";
    public static final String WIDGET_LARGE_FONT_COLOR = "i_key_widget_large_font_color";
    public static final String WIDGET_LARGE_FONT_TYPE_ID = "i_key_widget_large_font_type_id";
    public static final String WIDGET_LARGE_FONT_TYPE_PATH = "s_key_widget_large_font_type_path";
    public static final String WIDGET_LARGE_THEME_ID = "i_key_widget_large_theme_id";
    public static final String WIDGET_LARGE_BACKGROUND = "i_key_widget_large_background";
    public static final String CURRENT_LOC_NAME = "s_key_current_loc_name";
    public static final String CURRENT_WEATHER_DESC = "s_key_current_weather_desc";
    public static final String CURRENT_TEMP = "s_key_current_temp";
    public static final String CURRENT_LAST_UPDATE = "s_key_current_last_update";
    public static final String CURRENT_IMAGE_RESOURCE = "s_key_current_image_resource";

    // locations screen
    public static final int REQUEST_CODE_LOCATION = 1;
    public static final String REQUEST_CODE_LOCATION_RESULT_OK = "location_result_ok";
    public static final String REQUEST_CODE_LOCATION_RESULT_CANCEL = "location_result_cancel";
    public static final String REQUEST_CODE_LOCATION_RESULT_ADD = "location_result_add";

    // widget theme screen
    public static final String WIDGET_BTN_THEME_TYPE = "widget_btn_theme_type";
    public static final int WIDGET_BTN_THEME_LARGE = 1;
    public static final int WIDGET_BTN_THEME_SMALL = 2;

    // the whole-number part of a value, as text
    public static String sSplitter(double value) {
        // The cast truncates toward zero rather than rounding: 15.9 gives "15" and -0.5 gives "0".
        // NaN gives "0", and values past the long range clamp to its limits.
        return String.valueOf((long) value);
    }

    // OpenWeatherMap; the system property weather.url points the app at another server
    public static String getURL(String service, String query) {
        // Example: getURLweather("2643743") yields the base, then /weather?id=2643743&appid= and
        // then the weather.appid value. The query is appended exactly as given, with no encoding.
        return System.getProperty("weather.url", "https://api.openweathermap.org/data/2.5")
                + "/" + service + "?" + query + "&appid=" + System.getProperty("weather.appid", "");
    }

    public static String getURLweather(String id) {
        return getURL("weather", "id=" + id);
    }

    public static String getURLforecast(String id) {
        // forecast/daily with cnt=5 asks for five daily entries.
        return getURL("forecast/daily", "id=" + id + "&cnt=5");
    }
}
