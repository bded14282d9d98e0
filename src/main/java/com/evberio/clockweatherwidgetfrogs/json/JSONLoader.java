/*
 * An AsyncTask driven by ActivityLocations' add dialog. onPreExecute swaps the form for a progress
 * view, doInBackground makes two requests off the main thread, and onPostExecute runs back on the
 * main thread. There it either saves the location and closes the dialog, or restores the form with
 * a toast. The current-weather answer supplies the city id the forecast request needs, so the two
 * calls must run in this order.
 */
package com.evberio.clockweatherwidgetfrogs.json;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evberio.clockweatherwidgetfrogs.activities.ActivityLocations;
import com.evberio.clockweatherwidgetfrogs.data.Constant;
import com.evberio.clockweatherwidgetfrogs.data.GlobalVariable;
import com.evberio.clockweatherwidgetfrogs.model.ItemLocation;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

// Fetches the weather and forecast of the location typed as "Name, CC" and saves it
public class JSONLoader extends AsyncTask<String, String, ItemLocation> {
    private final ActivityLocations act;
    private final LinearLayout lyt_form;
    private final LinearLayout lyt_progress;
    private final Dialog dialog;

    public JSONLoader(ActivityLocations act, LinearLayout lyt_form, LinearLayout lyt_progress, Dialog dialog) {
        this.act = act;
        this.lyt_form = lyt_form;
        this.lyt_progress = lyt_progress;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        lyt_form.setVisibility(View.GONE);
        lyt_progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected ItemLocation doInBackground(String... args) {
        try {
            JSONParser jsonParser = new JSONParser();
            // params stays empty, so both POST bodies are empty and everything travels in the URL.
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // Spaces around commas are removed before encoding: " Paris ,  FR " trims to "Paris ,
            // FR" and then becomes "Paris,FR".
            String name = args[0].trim().replaceAll("\\s*,\\s*", ",");
            JSONObject weather = jsonParser.makeHttpRequest(
                    Constant.getURL("weather", "q=" + URLEncoder.encode(name, "UTF-8")), "POST", params);
            JSONObject forecast = jsonParser.makeHttpRequest(
                    Constant.getURLforecast(weather.getString("id")), "POST", params);
            ItemLocation location = new ItemLocation();
            location.setId(weather.getString("id"));
            location.setName(weather.getString("name"));
            location.setCode(weather.getJSONObject("sys").getString("country"));
            location.setJsonWeather(weather.toString());
            location.setJsonForecast(forecast.toString());
            return location;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ItemLocation location) {
        if (location != null) {
            ((GlobalVariable) act.getApplication()).saveLocation(location);
            act.refreshList();
            dialog.dismiss();
        } else {
            // Reverses onPreExecute's swap so the user can edit the name and retry; the dialog
            // stays open.
            lyt_progress.setVisibility(View.GONE);
            lyt_form.setVisibility(View.VISIBLE);
            Toast.makeText(act, "Location not found, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
