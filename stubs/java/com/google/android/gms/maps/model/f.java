package com.google.android.gms.maps.model;

/**
 * Stand-in for the shortened (obfuscated) name of Google Play services' CircleOptions.
 */
public class f {

    public LatLng center;

    /** center */
    public f a(LatLng center) {
        this.center = center;
        return this;
    }
}
