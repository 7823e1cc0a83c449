/*
 * Holds four strings, img, info, temperature and xiche, kept exactly as given. temperature is
 * text, so any arithmetic on it needs parsing first.
 */
package com.norlano.GasApp.bean;

public class Weather {

    private String img;
    private String info;
    private String temperature;
    private String xiche;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getXiche() {
        return xiche;
    }

    public void setXiche(String xiche) {
        this.xiche = xiche;
    }
}
