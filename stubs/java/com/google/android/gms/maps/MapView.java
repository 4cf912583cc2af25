package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services' MapView (a map renderer that needs Play services on a device): a plain
 * view holding one {@link c} map that records what the code puts on it. getMapAsync answers later on the main
 * thread, as Play services does.
 */
public class MapView extends FrameLayout {

    /** The map this view shows. */
    public final c map = new c();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** getMapAsync */
    public void a(final e callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.a(map);
            }
        });
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onResume */
    public void a() {
    }

    /** onPause */
    public void b() {
    }

    /** onStop */
    public void c() {
    }

    /** onLowMemory */
    public void d() {
    }
}
