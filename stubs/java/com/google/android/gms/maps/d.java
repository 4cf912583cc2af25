package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for the shortened (obfuscated) name of Google Play services' MapsInitializer: the stand-in map
 * needs no set-up.
 */
public class d {

    /** initialize */
    public static int a(Context context) {
        return 0;
    }
}
