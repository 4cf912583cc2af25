package com.google.android.gms.maps;

/**
 * Stand-in for the shortened (obfuscated) name of Google Play services' OnMapReadyCallback.
 */
public interface e {

    /** onMapReady */
    void a(c googleMap);
}
