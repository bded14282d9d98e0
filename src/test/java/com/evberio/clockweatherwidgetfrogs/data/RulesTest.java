/*
 * Unit tests of data rules run against `WeatherServerTest`'s app and test server:
 * Kelvin-to-display temperature formatting in both units, the saved location list with its current
 * city, and `JSONParser`'s failures on an error answer and on no answer.
 */
package com.evberio.clockweatherwidgetfrogs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.evberio.clockweatherwidgetfrogs.WeatherServerTest;
import com.evberio.clockweatherwidgetfrogs.json.JSONParser;
import com.evberio.clockweatherwidgetfrogs.model.ItemLocation;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class RulesTest extends WeatherServerTest {

    @Test
    public void temperaturesShowTheirWholeNumberInTheChosenUnit() {
        // `sSplitter` keeps the whole part toward zero: 15.97 gives "15" and -3.7 gives "-3", not
        // "-4".
        assertEquals("15", Constant.sSplitter(15.97));
        assertEquals("-3", Constant.sSplitter(-3.7));
        // 288.95 K minus 273.15 is 15.8, shown as "15°C"; 266.65 K gives -6.5, shown as "-6°C".
        assertEquals("15°C", Utils.getTemp(288.95, app));
        assertEquals("-6°C", Utils.getTemp(266.65, app));
        app.setIntPref("i_key_unit", 1);
        // Unit preference 1 selects Fahrenheit: 288.15 K is 15 °C, and 15 × 9/5 + 32 = 59.
        assertEquals("59°F", Utils.getTemp(288.15, app));
    }

    @Test
    public void theLocationListHoldsEachCityOnceAndMovesTheCurrentOffADeletedOne() {
        for (String id : new String[]{"1", "2", "1"}) {
            ItemLocation location = new ItemLocation();
            location.setId(id);
            location.setName("City " + id);
            app.saveLocation(location);
        }
        // Id "1" saved twice appears once, in the order of its first save.
        assertEquals(Arrays.asList("1", "2"), app.getListCode());
        app.setStringPref("s_key_cur_id", "1");
        app.deleteLocation("1");
        assertEquals(Arrays.asList("2"), app.getListCode());
        // Deleting the current city moves the current id to the remaining one.
        assertEquals("2", Utils.getCurrentCityId(app));
        // A deleted id still yields a location object, whose name reads as the string "null".
        assertEquals("null", app.getLocation("1").getName());
        assertEquals("City 2", app.getLocation("2").getName());
    }

    @Test
    public void jsonParserFailsOnAnErrorAnswerAndWhenNoServerAnswers() {
        // The request for the made-up city gets an error answer from the test server and throws
        // `IOException` instead of returning data.
        assertThrows(IOException.class, () -> new JSONParser().makeHttpRequest(
                Constant.getURL("weather", "q=Atlantis"), "POST", new ArrayList<>()));
        // With the server stopped, a normal weather request has nobody to answer and must also
        // throw `IOException`.
        server.stop(0);
        assertThrows(IOException.class, () -> new JSONParser().makeHttpRequest(
                Constant.getURLweather("2643743"), "POST", new ArrayList<>()));
    }
}
