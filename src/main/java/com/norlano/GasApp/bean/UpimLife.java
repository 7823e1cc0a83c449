/*
 * Holds a TailNumber and a Weather value side by side; both start null and are stored as given.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class UpimLife {

    private TailNumber tailNumber;
    private Weather weather;

    public TailNumber getTailNumber() {
        return tailNumber;
    }

    public void setTailNumber(TailNumber tailNumber) {
        this.tailNumber = tailNumber;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    /**
     * Static nested holder of cityname, week, an int isxianxing and a List of xxweihao Strings,
     * stored without copying.
     */
    public static class TailNumber {

        private String cityname;
        /**
         * An int rather than a boolean; it reads 0 until set, and the code here gives no value a
         * meaning.
         */
        private int isxianxing;
        private String week;
        private List<String> xxweihao;

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public int getIsxianxing() {
            return isxianxing;
        }

        public void setIsxianxing(int isxianxing) {
            this.isxianxing = isxianxing;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public List<String> getXxweihao() {
            return xxweihao;
        }

        public void setXxweihao(List<String> xxweihao) {
            this.xxweihao = xxweihao;
        }
    }
}
