/*
 * Base for app tests that need weather data. Before each test it writes the given tab-separated
 * rows to a temporary file, starts openweathermap.WeatherServer on a free local port and points
 * weather.url at it, so Constant.getURL sends requests there. After each test the server stops.
 * Subclasses replace the data with serve, wait on asynchronous work with waitFor and open the main
 * screen with startMain.
 */
package com.evberio.clockweatherwidgetfrogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evberio.clockweatherwidgetfrogs.activities.ActivityMain;
import com.evberio.clockweatherwidgetfrogs.data.GlobalVariable;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import openweathermap.WeatherServer;

// Tests of the app against the weather service stand-in, started on 127.0.0.1 with the test's own data
@RunWith(RobolectricTestRunner.class)
public abstract class WeatherServerTest {
    /**
     * ActivityMainTest expects this row to show 15°C from 288.15, 1012 hpa, 87 % and 4 m/s from
     * 4.6. It also expects the first column, 2643743, to be stored as the current city id.
     */
    protected static final String LONDON = "2643743\tLondon\tGB\t1765382400\t1765353420\t1765381980\t288.15\t1012\t87\t4.6\t10d\tlight rain\t10d,04d,03d,01d,09d";
    protected static final String PARIS = "2988507\tParis\tFR\t1765382400\t1765352280\t1765382700\t279.65\t1018\t80\t2.1\t04d\tovercast clouds\t04d,03d,01d,01d,10d";
    protected HttpServer server;
    protected GlobalVariable app;

    @Before
    public void startServer() throws IOException {
        app = (GlobalVariable) RuntimeEnvironment.getApplication();
        serve(LONDON, PARIS);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected void serve(String... rows) throws IOException {
        // Stops the previous server first. Each new server gets its own port, so weather.url is
        // set again below.
        if (server != null) {
            server.stop(0);
        }
        Path data = Files.createTempFile("cities", ".tsv");
        Files.write(data, Arrays.asList(rows));
        // Port 0 lets the system pick a free port.
        server = WeatherServer.start(data, 0);
        System.setProperty("weather.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5");
    }

    // lets background work finish and the main looper run what it posts
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about 10 seconds, running main-looper tasks between
        // checks. The final assertion fails the test on timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // main on first start: fetches the default city, London
    protected ActivityMain startMain() throws InterruptedException {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitFor(() -> text(main, R.id.main_txt_location_name).equals("London, GB"));
        return main;
    }
}
