/*
 * Shared steps of the screen tests. home writes a seed user's login into the User preferences and
 * starts a role's home activity. open taps one of that home's buttons and builds the activity it
 * asked to start. waitFor is the only place the main looper advances: it also peeks into the app's
 * request queue by reflection, so no assertion runs while a load is still pending. waitForText and
 * nextStarted are conditions built on waitFor.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAdapterView;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import com.obnovex.android.iqranationalschool.util.AppController;

import schoolserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the screen tests: opening screens from a role's home, waiting for the stub server's answers. */
public class ScreenTestSupport {

    /**
     * Leaves spinners to the real AbsSpinner (robolectric.properties): Robolectric's own shadow reports a
     * selection at once from setSelection(int), where a device reports it once, at the next layout.
     */
    @Implements(AbsSpinner.class)
    public static class RealAbsSpinner extends ShadowAdapterView {
    }

    /** Saves the login of a seed user as the login screen does and starts the home screen of the role. */
    public static <T extends RoleHomeActivity> T home(String username, Class<T> home) throws Exception {
        // getString throws JSONException if the seed user or school lacks one of the keys below,
        // stopping the test here.
        JSONObject user = StubServer.row("users", "username", username);
        JSONObject school = StubServer.data.getJSONObject("school");
        // Mode 0 is private mode; commit rather than apply writes the values before the home
        // activity reads them during setup.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit();
        for (String key : new String[]{"rolename", "user_id", "role_id", "id", "username"})
            editor.putString(key, user.getString(key));
        for (String key : new String[]{"schooldbname", "schoolfolder", "schoolftp"})
            editor.putString(key, school.getString(key));
        editor.putBoolean("saveLogin", true).commit();
        // setupActivity takes the home activity through create, start and resume.
        return Robolectric.setupActivity(home);
    }

    /** Taps the home screen's button with the label and starts the screen it opens. */
    public static <T extends Activity> T open(RoleHomeActivity home, String label, Class<T> screen) throws Exception {
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.homeButtons);
        // Every button with that label is clicked, not just the first. If none matches, nothing is
        // started and the intent on the next line is null, so the test stops with a
        // NullPointerException.
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (buttons.getChildAt(i) instanceof Button && ((Button) buttons.getChildAt(i)).getText().toString().equals(label))
                buttons.getChildAt(i).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails early if the button opened a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs the new activity through its start-up lifecycle, so its first requests are
        // already queued when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds and no server request of the
     * screen is still waiting for its answer, as a user waits for a screen to settle; at most 15 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline of 15000 ms. Each pass advances the looper's clock by 20 ms and then
        // sleeps 20 ms of real time so the server can answer, which gives at most about 375
        // passes.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Reads AppController's requestQueue field and the queue's mCurrentRequests by
            // reflection; a queue not yet created counts as idle.
            Object queue = ReflectionHelpers.getField(AppController.getInstance(), "requestQueue");
            // The condition is called only when no request is pending, so it never sees a
            // half-loaded screen.
            if ((queue == null || ((Set<?>) ReflectionHelpers.getField(queue, "mCurrentRequests")).isEmpty())
                    && condition.call())
                return;
            Thread.sleep(20);
        }
        // Throws AssertionError once the deadline passes.
        fail("condition not reached");
    }

    /** The text of a view of the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until a view of the screen shows the text. */
    public static void waitForText(final Activity screen, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(screen, id).equals(expected);
            }
        });
    }

    /** Waits for the activity to start another one and gives that intent. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable hand its result out.
        // getNextStartedActivity removes the intent it returns, so the intent is kept from the
        // pass that found it.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
