/*
 * Holds the service tab's daily header: three strings for the lunar date, weekday and driving
 * restriction, plus a nested WeatherBean with image, text and temperature. Every value is kept as
 * a raw string and exposed only through getters.
 */
package com.lornelor.dxxw.model.mybeans;

/**
 * Today's weather of the service tab: lunar date, weekday, driving restriction and the weather.
 */
public class Weather {
    private String lunar;
    private String week;
    private String restriction;
    private WeatherBean weather;

    public String getLunar() {
        return lunar;
    }

    public String getWeek() {
        return week;
    }

    public String getRestriction() {
        return restriction;
    }

    public WeatherBean getWeather() {
        return weather;
    }

    public static class WeatherBean {
        private String img;
        private String text;
        private String temperature;

        public String getImg() {
            return img;
        }

        public String getText() {
            return text;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
