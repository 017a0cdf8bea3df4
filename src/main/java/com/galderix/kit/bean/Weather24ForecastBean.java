/*
 * Mutable holder for one forecast entry's temperature, weather text and image value, all kept as
 * Strings exactly as given.
 */
package com.galderix.kit.bean;

public class Weather24ForecastBean {
    private String temperature;
    private String weather;
    private String weather_img;

    /**
     * There is no parsing or checking, so the temperature stays text, with whatever unit and
     * format the caller passed.
     */
    public Weather24ForecastBean(String temperature, String weather, String weather_img){
        this.temperature=temperature;
        this.weather=weather;
        this.weather_img=weather_img;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeather_img() {
        return weather_img;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeather_img(String weather_img) {
        this.weather_img = weather_img;
    }
}
