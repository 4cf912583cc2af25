/*
 * Latitude and longitude stay strings, so a caller must parse them before numeric use. getTitle
 * returns the bus id unchanged.
 */
package com.obnovex.android.iqranationalschool.model;

/**
 * A school bus and its position: the bus id is its title in the bus list.
 */
public class BusLocation {

    private final String busId;
    private final String latitude;
    private final String longitude;

    public BusLocation(String busId, String latitude, String longitude) {
        this.busId = busId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() {
        return busId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
