package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap: it records the markers, the other shapes and the camera that
 * the code puts on the map, so they can be read back.
 */
public class GoogleMap {

    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public final List<Object> shapes = new ArrayList<Object>();
    public CameraPosition camera;
    public boolean myLocationEnabled;

    /**
     * Play services throws SecurityException here without location permission; this stub only
     * records the flag.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void clear() {
        markers.clear();
        shapes.clear();
    }

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
    }

    public void addCircle(CircleOptions circle) {
        shapes.add(circle);
    }

    public void addPolyline(PolylineOptions polyline) {
        shapes.add(polyline);
    }

    public void moveCamera(CameraPosition position) {
        camera = position;
    }
}
