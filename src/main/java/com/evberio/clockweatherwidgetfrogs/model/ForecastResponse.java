package com.evberio.clockweatherwidgetfrogs.model;

import java.util.List;

// OpenWeatherMap's daily forecast, one entry a day
public class ForecastResponse {
    public List<Day> list;

    public static class Day {
        public List<WeatherResponse.Weather> weather;
    }
}
