package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the shortened (obfuscated) name of the support library's FragmentManager that
 * {@link p#e()} gives: it hands each call on to the real {@link FragmentManager}.
 */
public class t {

    private final FragmentManager manager;

    public t(FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentById */
    public Fragment a(int id) {
        return manager.findFragmentById(id);
    }

    /** beginTransaction */
    public y a() {
        return new y(manager.beginTransaction());
    }
}
