/*
 * Tests the teacher's lesson plan screens against StubServer. CreateLessonPlan builds a label and
 * an answer field for each template field inside tabPostViedo. ClassLessonPlanStatus lists a
 * plan's fields with a group of status radio buttons. The tests wait for the views the server's
 * answers fill, edit them and submit, then read the saved row from StubServer or reopen the
 * screen. pickQuickly holds the StubServer class lock while changing spinner selections, so
 * several requests are pending at once and only the last pick may end up shown.
 */
package com.obnovex.android.iqranationalschool;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import schoolserver.StubServer;

import static com.obnovex.android.iqranationalschool.ScreenTestSupport.home;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.open;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonPlanTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Gives a condition for waitFor that holds once the latest toast equals the given text.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Waits for the template's three fields with the first answer shown. */
    private static LinearLayout fields(CreateLessonPlan screen, final String firstAnswer) throws Exception {
        // Children alternate label and answer, so three template fields give six children, and the
        // first answer is child 1.
        final LinearLayout fields = (LinearLayout) screen.findViewById(R.id.tabPostViedo);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fields.getChildCount() == 6 && ((EditText) fields.getChildAt(1)).getText().toString().equals(firstAnswer);
            }
        });
        return fields;
    }

    /** Opens the screen, waits for the first topic's saved plan, then picks the second topic of the chapter. */
    private CreateLessonPlan openPlan(String firstAnswer) throws Exception {
        CreateLessonPlan screen = open(home("teacher", HomeActivity.class), "Create Lesson Plan", CreateLessonPlan.class);
        // The first topic already has a saved plan whose first answer is "Name people and places";
        // waiting for it makes sure loading has finished before the topic changes.
        fields(screen, "Name people and places");
        Spinner topics = (Spinner) screen.findViewById(R.id.spinnerTopic);
        assertEquals("Proper nouns", topics.getItemAtPosition(1));
        topics.setSelection(1, false);
        // Switching to the second topic loads its plan, and the fields are awaited with the first
        // answer the caller expects.
        fields(screen, firstAnswer);
        return screen;
    }

    @Test
    public void teacherCreatesLessonPlanAndSeesItAgain() throws Exception {
        // The second topic has no saved plan yet, so its first answer starts empty.
        CreateLessonPlan screen = openPlan("");
        LinearLayout fields = (LinearLayout) screen.findViewById(R.id.tabPostViedo);
        assertEquals(View.VISIBLE, fields.getVisibility());
        String[] labels = {"Objectives", "Activities", "Homework"}, answers = {"Doing words", "Act out verbs", "List ten verbs"};
        for (int i = 0; i < 3; i++) {
            // Label i sits at child 2i and its answer at 2i + 1; for example, Homework is child 4
            // and its answer child 5.
            assertEquals(labels[i], ((TextView) fields.getChildAt(2 * i)).getText().toString());
            ((EditText) fields.getChildAt(2 * i + 1)).setText(answers[i]);
        }
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitFor(toast("Update Successfully!"));
        // The saved row for topic 2 must carry teacher id 5 and status id 1.
        JSONObject saved = StubServer.row("lessonplans", "topicid", "2");
        assertEquals("5", saved.getString("teacherid"));
        assertEquals("1", saved.getString("statusid"));

        // Reopening from home and picking the topic again shows the answers come back from the
        // server, not from views still on screen.
        fields = (LinearLayout) openPlan("Doing words").findViewById(R.id.tabPostViedo);
        for (int i = 0; i < 3; i++)
            assertEquals(answers[i], ((EditText) fields.getChildAt(2 * i + 1)).getText().toString());
    }

    /** Picks the spinner's positions one after another while the server holds its answers, as on a slow network. */
    private static void pickQuickly(Spinner spinner, int... positions) {
        synchronized (StubServer.class) {
            for (int position : positions) {
                spinner.setSelection(position, false);
                // Idling after each pick delivers that pick's listener call and request while the
                // answers are still held, so the requests overlap.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void lessonPlanShowsTheLastPickedTopicOnceAndTellsWhenSavingFails() throws Exception {
        CreateLessonPlan screen = open(home("teacher", HomeActivity.class), "Create Lesson Plan", CreateLessonPlan.class);
        fields(screen, "Name people and places");
        // Topic 1 then topic 0: the screen must end on topic 0's plan, shown once, whatever order
        // the held answers come in.
        pickQuickly((Spinner) screen.findViewById(R.id.spinnerTopic), 1, 0);
        fields(screen, "Name people and places");

        StubServer.data = new JSONObject();
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitFor(toast("Update Failed!"));
    }

    private ClassLessonPlanStatus openStatus(final int checked) throws Exception {
        final ClassLessonPlanStatus screen = open(home("teacher", HomeActivity.class), "Lesson Plan Status", ClassLessonPlanStatus.class);
        final ListView list = (ListView) screen.findViewById(R.id.mlist);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the first load; three rows together with the expected
                // radio button checked mean the plan and its status have loaded.
                return list.getAdapter() != null && list.getAdapter().getCount() == 3
                        && ((RadioButton) screen.findViewById(checked)).isChecked();
            }
        });
        return screen;
    }

    @Test
    public void teacherSetsLessonPlanStatus() throws Exception {
        ClassLessonPlanStatus screen = openStatus(R.id.radioButtonStarted);
        ListView list = (ListView) screen.findViewById(R.id.mlist);
        // getView is called with no recycled view to build row 1 directly, without waiting for the
        // list to be laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Activities", ((TextView) row.findViewById(R.id.textViewAlais)).getText().toString());
        assertEquals("Find names on a map", ((TextView) row.findViewById(R.id.textDataField)).getText().toString());

        ((RadioButton) screen.findViewById(R.id.radioButtonDone)).setChecked(true);
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitFor(toast("Send Successfully!"));
        // Checking Done and submitting stores status id 3 for plan 1; reopening must then show
        // Done checked.
        assertEquals("3", StubServer.row("lessonplans", "id", "1").getString("statusid"));
        openStatus(R.id.radioButtonDone);
    }

    @Test
    public void lessonPlanStatusShowsTemplatesWithoutFieldsOrSavedPlan() throws Exception {
        // With templatefields set to "0" there is nothing to list, and the screen says so with a
        // toast.
        StubServer.row("lessontemplates", "id", "1").put("templatefields", "0");
        final ClassLessonPlanStatus screen = open(home("teacher", HomeActivity.class), "Lesson Plan Status", ClassLessonPlanStatus.class);
        waitFor(toast("There is no Data"));

        StubServer.row("lessontemplates", "id", "1").put("templatefields", "3");
        // The template gets its three fields back, then topics 1, 0 and 1 are picked while answers
        // are held; the list must end with three fields and Not Started checked.
        pickQuickly((Spinner) screen.findViewById(R.id.spinnerTopic), 1, 0, 1);
        final ListView list = (ListView) screen.findViewById(R.id.mlist);
        waitFor(() -> list.getAdapter().getCount() == 3 && ((RadioButton) screen.findViewById(R.id.radioButtonNotStarted)).isChecked());
        assertEquals("Objectives", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewAlais)).getText().toString());
        // Submitting from this state is expected to end in the failure toast.
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitFor(toast("Send Failed!"));
    }
}
