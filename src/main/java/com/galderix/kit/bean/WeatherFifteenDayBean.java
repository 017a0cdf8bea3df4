/*
 * Mutable holder for one day's forecast: weather text, minimum and maximum temperature, an image
 * value and a time string, set together and replaceable one by one. Nothing is parsed or compared,
 * so the minimum is never checked against the maximum.
 */
package com.galderix.kit.bean;

public class WeatherFifteenDayBean {
    private String weather;
    private String temperature_min;
    private String temperature_max;
    private String weather_img;
    private String time;

    /**
     * Parameter order is weather, min, max, image, time; all are String, so swapping min and max
     * compiles and goes unnoticed.
     */
    public WeatherFifteenDayBean(String weather, String temperature_min, String temperature_max,String weather_img,String time){
        this.weather=weather;
        this.temperature_min=temperature_min;
        this.temperature_max=temperature_max;
        this.weather_img=weather_img;
        this.time=time;
    }

    public String getTemperature_max() {
        return temperature_max;
    }

    public String getTemperature_min() {
        return temperature_min;
    }

    public String getTime() {
        return time;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeather_img() {
        return weather_img;
    }

    public void setTemperature_max(String temperature_max) {
        this.temperature_max = temperature_max;
    }

    public void setTemperature_min(String temperature_min) {
        this.temperature_min = temperature_min;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeather_img(String weather_img) {
        this.weather_img = weather_img;
    }
}
