package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' BitmapDescriptorFactory: the descriptor it gives is itself, holding the
 * drawable's resource id.
 */
public class BitmapDescriptorFactory {

    public final int resourceId;

    private BitmapDescriptorFactory(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Play services returns a BitmapDescriptor here, not a factory.
     */
    public static BitmapDescriptorFactory fromResource(int resourceId) {
        return new BitmapDescriptorFactory(resourceId);
    }
}
