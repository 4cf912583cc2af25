package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that hosts the app (README): starts the stub server, then starts the launcher
 * activity (SplashScreenActivity) under Robolectric and, as the system would, each activity that the
 * current one asks for; prints every screen it reaches. Run with `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.out.println("School server: " + StubServer.start());
        Activity screen = Robolectric.setupActivity(SplashScreenActivity.class);
        while (screen != null) {
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
            Intent next = null;
            // Unlike on a device, the chain stops when a screen asks for no new activity within
            // about five seconds, and earlier screens are never resumed.
            for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(50);
            }
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
