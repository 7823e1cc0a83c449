/*
 * Holds one station entry with id, name and location strings plus a distance as a double.
 */
package com.norlano.GasApp.bean;

public class GDStation {

    /**
     * distance reads 0.0 when never set, the same as a station at zero distance.
     */
    private double distance;
    private String id;
    private String location;
    private String name;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
