package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.j;
import com.google.android.gms.maps.model.o;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shortened (obfuscated) name of Google Play services' GoogleMap: it records the markers,
 * the other shapes and the camera that the code puts on the map, so they can be read back.
 */
public class c {

    public final List<j> markers = new ArrayList<j>();
    public final List<Object> shapes = new ArrayList<Object>();
    public CameraPosition camera;
    public boolean myLocationEnabled;

    /** setMyLocationEnabled */
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** clear */
    public void a() {
        markers.clear();
        shapes.clear();
    }

    /** addMarker */
    public void a(j marker) {
        markers.add(marker);
    }

    /** addCircle */
    public void a(f circle) {
        shapes.add(circle);
    }

    /** addPolyline */
    public void a(o polyline) {
        shapes.add(polyline);
    }

    /** moveCamera */
    public void a(CameraPosition position) {
        camera = position;
    }
}
