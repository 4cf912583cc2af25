package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shortened (obfuscated) name of Google Play services' PolylineOptions.
 */
public class o {

    public final List<LatLng> points = new ArrayList<LatLng>();

    /** add */
    public o a(LatLng point) {
        points.add(point);
        return this;
    }
}
