package com.google.android.gms.maps.model;

/**
 * Stand-in for the shortened (obfuscated) name of Google Play services' MarkerOptions.
 */
public class j {

    public LatLng position;
    public String title;
    public String snippet;
    public b icon;

    /** position */
    public j a(LatLng position) {
        this.position = position;
        return this;
    }

    /** title */
    public j a(String title) {
        this.title = title;
        return this;
    }

    /** snippet */
    public j b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** icon */
    public j a(b icon) {
        this.icon = icon;
        return this;
    }
}
