package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' CircleOptions.
 */
public class CircleOptions {

    public LatLng center;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }
}
