/*
 * A saved location: the weather service's city id, name and country code, plus the raw weather and
 * forecast JSON text that JSONLoader stores as received. It is a plain mutable holder with no
 * checks, so any field may be null until set.
 */
package com.evberio.clockweatherwidgetfrogs.model;

public class ItemLocation {
    private String id;
    private String name;
    private String code;
    private String jsonWeather;
    private String jsonForecast;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getJsonWeather() {
        return jsonWeather;
    }

    public void setJsonWeather(String jsonWeather) {
        this.jsonWeather = jsonWeather;
    }

    public String getJsonForecast() {
        return jsonForecast;
    }

    public void setJsonForecast(String jsonForecast) {
        this.jsonForecast = jsonForecast;
    }
}
