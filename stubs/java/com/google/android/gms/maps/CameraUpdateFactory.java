package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Play services' CameraUpdateFactory: the camera update it gives is the camera position
 * itself.
 */
public class CameraUpdateFactory {

    /**
     * Play services wraps the position in a CameraUpdate; this stub returns its argument
     * unchanged.
     */
    public static CameraPosition newCameraPosition(CameraPosition position) {
        return position;
    }
}
