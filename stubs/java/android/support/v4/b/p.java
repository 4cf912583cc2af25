package android.support.v4.b;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the shortened (obfuscated) name of the support library's FragmentActivity that
 * TransportInchargeActivity extends: it is the real {@link FragmentActivity}, with e() for
 * getSupportFragmentManager().
 */
public class p extends FragmentActivity {

    /** getSupportFragmentManager */
    public t e() {
        return new t(getSupportFragmentManager());
    }
}
