/*
 * Robolectric tests of the small and large home-screen widgets, hosted by the shadow
 * `AppWidgetManager` after `startMain` has loaded London's weather from the test server. Each kind
 * from `KINDS` is checked for its drawn text bitmaps, weather icon and default background, and for
 * the clock service it starts. Further checks cover a tap opening the splash, a time tick
 * redrawing from the stored temperature, the update alarm, the refresh button online and offline,
 * and main's own update reaching both kinds. Text is checked by bitmap width, since the host
 * measures text as its length.
 */
package com.evberio.clockweatherwidgetfrogs.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.WeatherServerTest;
import com.evberio.clockweatherwidgetfrogs.activities.ActivityMain;
import com.evberio.clockweatherwidgetfrogs.activities.ActivityMainTest;
import com.evberio.clockweatherwidgetfrogs.activities.ActivitySplash;
import com.evberio.clockweatherwidgetfrogs.data.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WidgetTest extends WeatherServerTest {
    /**
     * Each row holds a provider class, its layout, its default background drawable and its clock
     * service; row 0 is small and row 1 is large.
     */
    private static final Object[][] KINDS = {
            {MyWidgetProviderSmall.class, R.layout.widget_small_layout, R.drawable.widget_s_1, UpdateTimeServiceSmall.class},
            {MyWidgetProviderLarge.class, R.layout.widget_large_layout, R.drawable.widget_1, UpdateTimeServiceLarge.class}};
    private ShadowAppWidgetManager widgets;

    @Before
    public void host() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @SuppressWarnings("unchecked")
    private int add(Object[] kind) {
        // The unchecked casts rely on the column order of `KINDS`.
        return widgets.createWidget((Class<? extends AppWidgetProvider>) kind[0], (Integer) kind[1]);
    }

    // the host measures text as its length: a bitmap that text was drawn into is that wide
    private void assertDrawn(int widget, int id, String text) {
        ImageView image = widgets.getViewFor(widget).findViewById(id);
        // The +0.5 rounds the measured float width to the nearest pixel; the text is the assertion
        // message, so a failure names which line was wrong.
        assertEquals(text, (int) (new Paint().measureText(text) + 0.5f),
                ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    private int resourceOf(int widget, int id) {
        return shadowOf(((ImageView) widgets.getViewFor(widget).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachWidgetDrawsTheWeatherOpensTheAppAndItsClockKeepsItCurrent() throws Exception {
        startMain();
        for (Object[] kind : KINDS) {
            int widget = add(kind);
            assertDrawn(widget, R.id.lay_w_txt_location_img, "London");
            assertDrawn(widget, R.id.lay_w_txt_description_img, "light rain");
            assertDrawn(widget, R.id.lay_w_txt_temp_img, "15°C");
            // The expected line is built through `app.getLastUpdate` so it is formatted the same
            // way as the widget's.
            assertDrawn(widget, R.id.lay_w_txt_last_update_img, "Updated: " + app.getLastUpdate(1765382400L));
            assertDrawn(widget, R.id.lay_w_txt_date_img, new SimpleDateFormat("d MMM yyyy").format(new Date()));
            // London's "light rain" answer maps to the `w_rain` icon.
            assertEquals(R.drawable.w_rain, resourceOf(widget, R.id.lyt_w_weather_image));
            assertEquals(kind[2], resourceOf(widget, R.id.lyt_w_bg_image));
            Intent service = null;
            // Adding a widget may start several services, so every started service is drained and
            // only the last is kept; it must be this kind's clock service.
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                service = next;
            }
            assertEquals(((Class<?>) kind[3]).getName(), service.getComponent().getClassName());

            // Tapping anywhere on the widget root opens the splash activity.
            widgets.getViewFor(widget).findViewById(R.id.widget_root).performClick();
            assertEquals(ActivitySplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            Utils.setCurrentTemperature(app, "21°C");
            // The clock service is created before `ACTION_TIME_TICK` is sent, and the looper is
            // idled so the tick's handling runs and redraws from the changed stored temperature.
            Robolectric.buildService((Class<? extends android.app.Service>) kind[3]).create();
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(app.getMainLooper()).idle();
            assertDrawn(widget, R.id.lay_w_txt_temp_img, "21°C");
            // Restores 15°C so that the next kind's first assertions still hold.
            Utils.setCurrentTemperature(app, "15°C");
        }
    }

    @Test
    public void theUpdateAlarmRedrawsTheLargeWidget() throws Exception {
        startMain();
        int widget = add(KINDS[1]);
        Utils.setUpdateWidget(app);
        Utils.setCurrentTemperature(app, "-13°C");
        // Sending the scheduled alarm's `PendingIntent` directly stands in for the alarm going
        // off.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(app.getMainLooper()).idle();
        assertDrawn(widget, R.id.lay_w_txt_temp_img, "-13°C");
    }

    @Test
    public void theRefreshButtonFetchesSavesAndRedrawsOrSaysWhyNot() throws Exception {
        startMain();
        for (Object[] kind : KINDS) {
            int widget = add(kind);
            // A different answer per kind keeps the second check from passing on the first kind's
            // data: 278.15 K is 5°C and 268.15 K is -5°C.
            String temp = kind == KINDS[0] ? "278.15" : "268.15";
            serve(LONDON.replace("288.15", temp));
            // Clearing toasts lets `waitFor` see this click's toast rather than one left from the
            // previous kind.
            ShadowToast.reset();
            widgets.getViewFor(widget).findViewById(R.id.lay_w_btn_refresh).performClick();
            // The refresh finishes off the main thread, so the test polls for its toast instead of
            // idling once.
            waitFor(() -> "Widget updated".equals(ShadowToast.getTextOfLatestToast()));
            assertDrawn(widget, R.id.lay_w_txt_temp_img, Utils.getTemp(Double.valueOf(temp), app));
            // The saved JSON for London's id holds the raw Kelvin value just served.
            assertEquals(true, app.getLocation("2643743").getJsonWeather().contains(temp));
        }
        // A null active network makes the app consider itself offline, so refresh reports failure
        // without contacting the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        widgets.getViewFor(add(KINDS[0])).findViewById(R.id.lay_w_btn_refresh).performClick();
        shadowOf(app.getMainLooper()).idle();
        assertEquals("Update failed, internet is offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainsUpdateReachesBothKinds() throws Exception {
        ActivityMain main = startMain();
        int small = add(KINDS[0]);
        int large = add(KINDS[1]);
        serve(LONDON.replace("288.15", "278.15"));
        // `pull` runs main's update; the new 278.15 K answer, 5°C, must reach widgets of both
        // kinds.
        ActivityMainTest.pull(main);
        assertDrawn(small, R.id.lay_w_txt_temp_img, "5°C");
        assertDrawn(large, R.id.lay_w_txt_temp_img, "5°C");
    }
}
