/*
 * Tests the main screen against the served London and Paris rows. A first start must show and
 * store London's weather, and a later start must show the stored data while the server is down.
 * Pull-to-refresh must update the screen, and it must report two different failure messages. The
 * forecast day labels must wrap across a month's end, and back must bring up the exit dialog.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.WeatherServerTest;
import com.evberio.clockweatherwidgetfrogs.data.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ActivityMainTest extends WeatherServerTest {

    private static int drawableOf(ActivityMain main, int id) {
        // The resource id the ImageView's drawable was created from, as Robolectric records it.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // pulls the main screen down, as a user does
    public static void pull(ActivityMain main) throws Exception {
        ShadowToast.reset();
        // The refresh listener is private, so reflection reads it and onRefresh is called
        // directly, as a pull would call it. The wait ends on the first toast.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.activity_main_swipe_refresh_layout))).onRefresh();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void firstStartFetchesTheDefaultCityAndLaterStartsShowItWithoutFetching() throws Exception {
        ActivityMain main = startMain();
        assertEquals("Weather updated", ShadowToast.getTextOfLatestToast());
        // 288.15 less 273.15 gives 15°C. Wind of 4.6 shows as 4, cut to its whole part.
        assertEquals("15°C", text(main, R.id.main_txt_temp));
        assertEquals("LIGHT RAIN", text(main, R.id.main_txt_description));
        assertEquals("1012 hpa", text(main, R.id.main_txt_pressure_value));
        assertEquals("87 %", text(main, R.id.main_txt_humidity_value));
        assertEquals("4 m/s", text(main, R.id.main_txt_wind_value));
        // Expected times come from the app's own formatting, so they hold in any time zone.
        assertEquals(app.getTime(1765353420L) + " sunrise", text(main, R.id.main_txt_sunrise));
        assertEquals(app.getTime(1765381980L) + " sunset", text(main, R.id.main_txt_sunset));
        assertEquals(app.getLastUpdate(1765382400L), text(main, R.id.main_txt_last_update_value));
        // The first forecast label is today's day of the month.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), text(main, R.id.main_txt_temp_1));
        // From the row's icon codes, 10d shows w_rain as the big image. Of the forecast codes
        // 10d,04d,03d,01d,09d, the second shows w_cloud and the fifth shows w_shower_day.
        assertEquals(R.drawable.w_rain, drawableOf(main, R.id.main_img_weather_big));
        assertEquals(R.drawable.w_cloud, drawableOf(main, R.id.main_img_small_2_weather));
        assertEquals(R.drawable.w_shower_day, drawableOf(main, R.id.main_img_small_5_weather));
        assertEquals("2643743", app.getStringPref("s_key_cur_id", "null"));

        // With the server stopped, a new main screen still shows London from storage, and no toast
        // appears.
        server.stop(0);
        ShadowToast.reset();
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals("London, GB", text(again, R.id.main_txt_location_name));
        assertEquals("15°C", text(again, R.id.main_txt_temp));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshFetchesAgainAndSaysWhenItCannot() throws Exception {
        ActivityMain main = startMain();
        // 278.15 replaces 288.15, so the refresh shows 5°C and the stored JSON holds the new
        // value.
        serve(LONDON.replace("288.15", "278.15"));
        pull(main);
        assertEquals("Weather updated", ShadowToast.getTextOfLatestToast());
        assertEquals("5°C", text(main, R.id.main_txt_temp));
        assertEquals("5°C", Utils.getCurrentTemperature(app));
        assertTrue(app.getLocation("2643743").getJsonWeather().contains("278.15"));

        // With the server down but a network present, the retry message appears. With no active
        // network, the offline message appears, and the shown temperature stays 5°C.
        server.stop(0);
        pull(main);
        assertEquals("Update failed, please try again", ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(main);
        assertEquals("Update failed, internet is offline", ShadowToast.getTextOfLatestToast());
        assertEquals("5°C", text(main, R.id.main_txt_temp));
    }

    @Test
    public void dayLabelsWrapAtAMonthsEnd() throws Exception {
        // the clock can't be set here: a time zone moves today to the nearest month's last day
        Calendar now = Calendar.getInstance();
        Calendar last = (Calendar) now.clone();
        // Example: on the 20th of a 30-day month, last is the 30th, ten days ahead. Before the
        // 15th, last is the previous month's end instead. The gap is at most about 16 days, or
        // 1.4e9 ms, so it fits in the int offset.
        if (now.get(Calendar.DATE) < 15) {
            last.add(Calendar.MONTH, -1);
        }
        last.set(Calendar.DATE, last.getActualMaximum(Calendar.DATE));
        TimeZone zone = TimeZone.getDefault();
        // The new zone's offset adds that gap, so local time falls on last's date and the labels
        // run last, 1, 2, 3, 4.
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(now.getTimeInMillis())
                + (int) (last.getTimeInMillis() - now.getTimeInMillis()), "month's end"));
        try {
            ActivityMain main = startMain();
            String[] labels = {String.valueOf(last.get(Calendar.DATE)), "1", "2", "3", "4"};
            int[] ids = {R.id.main_txt_temp_1, R.id.main_txt_temp_2, R.id.main_txt_temp_3, R.id.main_txt_temp_4, R.id.main_txt_temp_5};
            for (int i = 0; i < 5; i++) {
                assertEquals(labels[i], text(main, ids[i]));
            }
        } finally {
            // Restores the default zone for the other tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void backWithNoAdReadyAsksToExit() throws Exception {
        ActivityMain main = startMain();
        // No ad is ready here, so back asks to confirm exiting.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
    }
}
