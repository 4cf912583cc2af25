/*
 * Checks the teacher's daily planner and home / class work log screens end to end against
 * StubServer: each test opens the screen from the teacher home, waits for the loaded record, edits
 * it and submits. pickDate drives the DatePickerDialog a view opens. attach writes a new file to
 * the cache directory and feeds its Uri back as the chooser result; it returns the file's bytes so
 * a test can compare them with what StubServer stored in uploads. Failure cases replace
 * StubServer.data with an empty JSONObject before submitting and expect a "Send Failed" toast with
 * no dialog left showing.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import schoolserver.StubServer;

import static com.obnovex.android.iqranationalschool.ScreenTestSupport.home;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.open;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.text;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitForText;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's daily planner and home / class work log, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkPlannerTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Taps the view that opens a date picker and sets the date (month 1-12) on the dialog. */
    private static void pickDate(Activity screen, int id, int year, int month, int day) throws Exception {
        // The picker is shown through the activity, so the test waits until the latest dialog is a
        // showing DatePickerDialog before touching it.
        screen.findViewById(id).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 3 from a caller is passed as 2; the texts
        // the tests expect show it as month 3 again.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date-set listener, and any load it starts, run before
        // the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a choose button and picks a new file in the chooser; gives the file's bytes. */
    private static byte[] attach(Activity screen, int button, String name) throws Exception {
        File file = new File(screen.getCacheDir(), name);
        // The content is derived from the name, for example "file nouns.txt", so each attachment's
        // bytes are distinct and can be matched against the upload.
        byte[] bytes = ("file " + name).getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        screen.findViewById(button).performClick();
        // The choose button starts an activity for result; its intent is answered with the file's
        // Uri as data, as a picker app would return it.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return bytes;
    }

    @Test
    public void dailyPlannerLoadsTheDayAndSavesEdits() throws Exception {
        final AdvancedDailyPlanner planner = open(home("teacher", HomeActivity.class), "Daily Planner", AdvancedDailyPlanner.class);
        final Spinner subjects = (Spinner) planner.findViewById(R.id.spinnerSubject);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two subjects in the spinner mean the class and subject lists have loaded, with
                // the first of each selected.
                return subjects.getCount() == 2;
            }
        });
        assertEquals("Class I-A", ((Spinner) planner.findViewById(R.id.spinnerClass)).getSelectedItem());
        assertEquals("English", subjects.getSelectedItem());

        // Picking a date loads that day's record; the homework text, class work text and the
        // button label UPDATE are then checked.
        pickDate(planner, R.id.submissionDate, 2024, 3, 4);
        waitForText(planner, R.id.editText, "Write five common nouns");
        assertEquals("04-03-2024", text(planner, R.id.homeworksubmissionDate));
        assertEquals("Read the chapter on nouns", text(planner, R.id.classworkeditText));
        assertEquals("UPDATE", text(planner, R.id.buttonSubmit));

        ((EditText) planner.findViewById(R.id.editText)).setText("Write ten common nouns");
        ((EditText) planner.findViewById(R.id.classworkeditText)).setText("Nouns in the classroom");
        byte[] file = attach(planner, R.id.chooseBtn, "nouns.txt");
        assertEquals("nouns.txt", text(planner, R.id.filenametxt));
        // Submitting sends the edited texts together with the attached file.
        planner.findViewById(R.id.buttonSubmit).performClick();

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Send Successfully".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The texts are awaited again after the toast, so they are checked as the screen shows
        // them once the save has finished.
        waitForText(planner, R.id.classworkeditText, "Nouns in the classroom");
        assertEquals("Write ten common nouns", text(planner, R.id.editText));
        assertEquals("04-03-2024", text(planner, R.id.homeworksubmissionDate));
        JSONObject homework = StubServer.row("homework", "id", "1");
        // The homework table must hold three rows afterwards, and row 1's homeworkattachpath must
        // lead to an upload whose bytes equal the attached file.
        assertEquals(3, StubServer.all("homework").size());
        assertArrayEquals(file, StubServer.uploads.get(homework.getString("homeworkattachpath")));
    }

    @Test
    public void workLogLoadsTheRecordAndSavesEdits() throws Exception {
        ADPStatus log = open(home("teacher", HomeActivity.class), "Home / Class Work Log", ADPStatus.class);
        // The log opens straight onto a record, with no date pick, once its homework text has
        // loaded.
        waitForText(log, R.id.editText, "Write five common nouns");
        assertEquals("Home / Class Work log", text(log, R.id.textViewHeader));
        assertEquals("04-03-2024", text(log, R.id.homeworksubmissionDate));
        assertEquals("Read the chapter on nouns", text(log, R.id.classworkeditText));

        ((EditText) log.findViewById(R.id.classworkeditText)).setText("Proper nouns on the board");
        pickDate(log, R.id.homecalender, 2024, 3, 11);
        // Right after picking, the field shows the month without a leading zero; the copy shown
        // after the save has it zero-padded.
        assertEquals("11-3-2024", text(log, R.id.homeworksubmissionDate));
        byte[] file = attach(log, R.id.chooseClassWorkBtn, "board.txt");
        log.findViewById(R.id.buttonSubmit).performClick();

        // Waiting for the padded date is how the test knows the save has finished; the button then
        // reads DONE.
        waitForText(log, R.id.homeworksubmissionDate, "11-03-2024");
        assertEquals("Send Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Proper nouns on the board", text(log, R.id.classworkeditText));
        assertEquals("DONE", text(log, R.id.buttonSubmit));
        JSONObject classwork = StubServer.row("classwork", "id", "1");
        assertEquals("Proper nouns on the board", classwork.getString("hdesc"));
        // Only one classwork row exists after saving, so the edit changed row 1 instead of adding
        // a row.
        assertEquals(1, StubServer.all("classwork").size());
        assertArrayEquals(file, StubServer.uploads.get(classwork.getString("attachpath")));
    }

    /** Waits until the toast shows the text and no dialog is left up. */
    private static void waitForToastWithoutDialog(final String toast) throws Exception {
        // Both conditions are needed: the toast alone could appear while a dialog is still up.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dailyPlannerKeepsItsDatePickerOnRotationAndTellsWhenSendingFails() throws Exception {
        AdvancedDailyPlanner planner = open(home("teacher", HomeActivity.class), "Daily Planner", AdvancedDailyPlanner.class);
        // The picker is opened before the lists load and the screen is then recreated, so the
        // recreated screen must bring the dialog back.
        planner.findViewById(R.id.submissionDate).performClick();
        waitFor(() -> ((Spinner) planner.findViewById(R.id.spinnerSubject)).getCount() == 2);
        planner.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored picker is searched among all shown dialogs, since the latest dialog may be
        // a different one.
        DatePickerDialog picker = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof DatePickerDialog && dialog.isShowing())
                picker = (DatePickerDialog) dialog;
        // The restored picker's owner is the new instance; the old planner reference is not used
        // after recreate.
        AdvancedDailyPlanner rotated = (AdvancedDailyPlanner) picker.getOwnerActivity();
        waitFor(() -> ((Spinner) rotated.findViewById(R.id.spinnerSubject)).getCount() == 2);
        // Month 2 here is zero-based, the same third month pickDate receives as 3.
        picker.updateDate(2024, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(rotated, R.id.editText, "Write five common nouns");

        StubServer.data = new JSONObject();
        rotated.findViewById(R.id.buttonSubmit).performClick();
        waitForToastWithoutDialog("Send Failed");
    }

    @Test
    public void workLogShowsARecordWithoutDatesAndTellsWhenSendingFails() throws Exception {
        // Blanks the homework's givendate and nulls the classwork's sdate, so the record has no
        // dates; the texts must still load and the date field must be empty.
        StubServer.row("homework", "id", "1").put("givendate", "");
        StubServer.row("classwork", "id", "1").put("sdate", JSONObject.NULL);
        ADPStatus log = open(home("teacher", HomeActivity.class), "Home / Class Work Log", ADPStatus.class);
        waitForText(log, R.id.classworkeditText, "Read the chapter on nouns");
        assertEquals("Write five common nouns", text(log, R.id.editText));
        assertEquals("", text(log, R.id.homeworksubmissionDate));

        StubServer.data = new JSONObject();
        log.findViewById(R.id.buttonSubmit).performClick();
        waitForToastWithoutDialog("Send Failed");
    }

    @Test
    public void workLogEmptiesTheClassWorkOfASubjectWithoutOne() throws Exception {
        ADPStatus log = open(home("teacher", HomeActivity.class), "Home / Class Work Log", ADPStatus.class);
        waitForText(log, R.id.classworkeditText, "Read the chapter on nouns");
        ((Spinner) log.findViewById(R.id.spinnerSubject)).setSelection(1, false);
        waitForText(log, R.id.editText, "Count to ten and back");
        assertEquals("", text(log, R.id.classworkeditText));
    }
}
