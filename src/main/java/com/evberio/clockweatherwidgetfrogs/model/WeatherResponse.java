/*
 * Public fields whose names match the JSON keys of a current-weather answer, with nested classes
 * mirroring its sys, main and wind objects and its weather array.
 */
package com.evberio.clockweatherwidgetfrogs.model;

import java.util.List;

// OpenWeatherMap's current weather: temperatures in Kelvin, pressure in hPa, times in seconds
public class WeatherResponse {
    public long id;
    public String name;
    public long dt;
    public Sys sys;
    public Main main;
    public Wind wind;
    public List<Weather> weather;

    public static class Sys {
        public String country;
        public long sunrise;
        public long sunset;
    }

    public static class Main {
        public double temp;
        public double pressure;
        public double humidity;
    }

    public static class Wind {
        public double speed;
    }

    /**
     * Also used by ForecastResponse.Day for each forecast day's entries.
     */
    public static class Weather {
        public String icon;
        public String description;
    }
}
