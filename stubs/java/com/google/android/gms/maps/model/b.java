package com.google.android.gms.maps.model;

/**
 * Stand-in for the shortened (obfuscated) name of Google Play services' BitmapDescriptorFactory: the
 * descriptor it gives is itself, holding the drawable's resource id.
 */
public class b {

    public final int resourceId;

    private b(int resourceId) {
        this.resourceId = resourceId;
    }

    /** fromResource */
    public static b a(int resourceId) {
        return new b(resourceId);
    }
}
