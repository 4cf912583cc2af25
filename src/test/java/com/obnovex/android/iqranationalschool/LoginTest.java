/*
 * Covers the splash screen's routing and the login form of MainActivity against StubServer,
 * reading the "User" shared preferences the login writes. Without a saved login the splash starts
 * the login screen; with saveLogin and rolename stored, it starts that role's home. One test
 * checks that the splash starts nothing while stopped. The login tests fill the form, tap the
 * button and check the started home, the stored id and school database name, and the toasts for a
 * wrong password or an empty field.
 */
package com.obnovex.android.iqranationalschool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import schoolserver.StubServer;

import static com.obnovex.android.iqranationalschool.ScreenTestSupport.nextStarted;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    private SharedPreferences userPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    @Test
    public void splashOpensLoginWithoutSavedLogin() throws Exception {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void splashOpensRoleHomeOfSavedLogin() throws Exception {
        // The rolename value "Parentinfo" is what must route the splash to ParentHomeActivity.
        userPrefs().edit().putBoolean("saveLogin", true).putString("rolename", "Parentinfo").commit();
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(ParentHomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void splashLeftOpensNothingUntilShownAgain() throws Exception {
        // The splash is paused and stopped right after setup; the 3.5 s sleep gives a delayed
        // start time to fire, yet none may be recorded until it is resumed.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().stop();
        Thread.sleep(3500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.start().resume();
        assertEquals(MainActivity.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
    }

    /**
     * Builds a fresh MainActivity for each attempt and taps login; the caller checks what it
     * started.
     */
    private MainActivity login(String username, String password, boolean remember) {
        MainActivity login = Robolectric.setupActivity(MainActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(remember);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    @Test
    public void eachRoleLogsInToItsHome() throws Exception {
        // Each row holds the username, the password, the expected home class and the id that must
        // be saved; one loop checks all four roles, each with a new login screen.
        String[][] users = {{"teacher", "teach123", HomeActivity.class.getName(), "5"},
                {"parent", "parent123", ParentHomeActivity.class.getName(), "7"},
                {"student", "student123", StudentHomeActivity.class.getName(), "101"},
                {"admin", "admin123", AdminHomeActivity.class.getName(), "1"}};
        for (String[] user : users) {
            Intent home = nextStarted(login(user[0], user[1], true));
            assertEquals(user[2], home.getComponent().getClassName());
            assertEquals(user[3], userPrefs().getString("id", ""));
            assertEquals("iqradb", userPrefs().getString("schooldbname", ""));
            // remember was true, so saveLogin must be stored as true.
            assertTrue(userPrefs().getBoolean("saveLogin", false));
        }
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLogin() throws Exception {
        final MainActivity wrong = login("teacher", "nope", false);
        // The wrong-password toast is awaited, while the empty-field toast below is checked at
        // once, so the empty case is refused without waiting on a reply.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Invalid username or password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // The login screen must neither start another screen nor finish itself after a refused
        // login.
        assertFalse(wrong.isFinishing());

        MainActivity empty = login("teacher", "", false);
        assertEquals("Please enter username and password!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
