package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the shortened (obfuscated) name of Google Play services' CameraUpdateFactory: the camera
 * update it gives is the camera position itself.
 */
public class b {

    /** newCameraPosition */
    public static CameraPosition a(CameraPosition position) {
        return position;
    }
}
