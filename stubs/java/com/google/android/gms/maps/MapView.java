package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services' MapView (a map renderer that needs Play services on a device): a plain
 * view holding one {@link GoogleMap} that records what the code puts on it. getMapAsync answers later on the
 * main thread, as Play services does.
 */
public class MapView extends FrameLayout {

    /** The map this view shows. */
    public final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * These are empty here, whereas Play services' MapView needs these lifecycle calls forwarded
     * to it to create, show and release the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }
}
