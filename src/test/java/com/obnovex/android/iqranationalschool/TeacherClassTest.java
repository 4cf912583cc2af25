/*
 * Robolectric tests that drive the teacher's screens from HomeActivity against StubServer, which
 * is started before each test. They check the toasts, the widgets and the rows the stub server
 * stored. Screens answer the server asynchronously, so any check that depends on an answer polls
 * through waitFor, while checks made before any request are asserted at once. The helpers open a
 * screen through open and home, read the visible topic list, fill in an announcement, or fetch the
 * page a WebView was pointed at. Tests share StubServer's static data and uploads, so a test that
 * changes data part way through calls StubServer.reset before its next step.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import schoolserver.StubServer;

import static com.obnovex.android.iqranationalschool.ScreenTestSupport.home;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.open;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherClassTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Polls until the latest toast reads text. Only the latest toast is compared, so an equal
     * toast that is already showing passes at once, and a later, different toast hides it.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The topic titles the list shows. */
    private static List<String> shownTopics(ExpandableListView list) {
        // Only CheckBox children count, so group header rows are skipped and only the topics of
        // expanded groups now on screen appear, in screen order; a list with no visible topics
        // gives an empty list.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof CheckBox)
                titles.add(((CheckBox) list.getChildAt(i)).getText().toString());
        return titles;
    }

    @Test
    public void titleBarShowsTheHeaderArt() throws Exception {
        // The title bar's background is read through the private mBackground field of the action
        // bar container, and it must hold a bitmap.
        TimeTable screen = open(home("teacher", HomeActivity.class), "Time Table", TimeTable.class);
        assertTrue(ReflectionHelpers.getField(screen.findViewById(R.id.action_bar_container), "mBackground") instanceof BitmapDrawable);
    }

    @Test
    public void teacherAssignsMultimediaTopicsToClass() throws Exception {
        ViewMultiMediaContent screen = open(home("teacher", HomeActivity.class), "Multimedia Topics", ViewMultiMediaContent.class);
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.mylist);
        // Waits for the first chapter's two topics to load before any click.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownTopics(list).size() == 2;
            }
        });
        // With nothing chosen yet, the first class and the first chapter are selected for the
        // teacher.
        assertEquals("Class I A", ((Spinner) screen.findViewById(R.id.selectClass)).getSelectedItem());
        assertEquals("Nouns", ((Spinner) screen.findViewById(R.id.selectChapter)).getSelectedItem());

        // Submitting with no topic ticked only shows a toast; the assertion is immediate, so this
        // check runs before any request.
        screen.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please select topics!", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof CheckBox)
                list.getChildAt(i).performClick();
        // A tap on the header of the second group, which holds one topic.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Both ticks made before the header tap must still be posted, as the assertion on the
        // stored topics requires.
        screen.findViewById(R.id.btnsubmit).performClick();
        waitForToast("Posted Successfully!");
        List<String> stored = new ArrayList<String>();
        // Rows are stored under classdivid 11, the class selected by default, in insertion order;
        // List.toString turns them into "[1, 2]".
        for (JSONObject row : StubServer.rows("classtopics", "classdivid", "11"))
            stored.add(row.getString("topicid"));
        assertEquals("[1, 2]", stored.toString());

        // The next chapter still loads its topics.
        ((Spinner) screen.findViewById(R.id.selectChapter)).setSelection(1, false);
        // setSelection with false skips the animation; the wait passes once the list holds only
        // the second chapter's single topic.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownTopics(list).equals(Collections.singletonList("Words that do"));
            }
        });
    }

    @Test
    public void submitPostsOnlyTopicsTickedForTheChosenClassThisVisit() throws Exception {
        ViewMultiMediaContent screen = open(home("teacher", HomeActivity.class), "Multimedia Topics", ViewMultiMediaContent.class);
        final ExpandableListView first = (ExpandableListView) screen.findViewById(R.id.mylist);
        waitFor(() -> shownTopics(first).size() == 2);
        first.getChildAt(1).performClick();
        // Opening the screen again starts a new visit; the tick made just above on the first
        // screen must not be posted.
        screen = open(home("teacher", HomeActivity.class), "Multimedia Topics", ViewMultiMediaContent.class);
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.mylist);
        waitFor(() -> shownTopics(list).size() == 2);
        // This tick is made under the first class; after the switch to the second class below, it
        // must not be posted with that class.
        list.getChildAt(3).performClick();
        ((Spinner) screen.findViewById(R.id.selectClass)).setSelection(1, false);
        waitFor(() -> shownTopics(list).equals(Collections.singletonList("Roots, stem and leaves")));
        list.getChildAt(1).performClick();
        screen.findViewById(R.id.btnsubmit).performClick();
        waitForToast("Posted Successfully!");
        List<String> stored = new ArrayList<String>();
        for (JSONObject row : StubServer.rows("classtopics", "classdivid", "21"))
            stored.add(row.getString("topicid"));
        // Only topic 5, ticked after the switch, is stored under classdivid 21.
        assertEquals("[5]", stored.toString());
    }

    @Test
    public void multimediaTopicsClosedWhileLoadingCloseTheDialogAndTakeNoLateAnswer() throws Exception {
        // Called for its effect only; the screen under test is built directly below.
        home("teacher", HomeActivity.class);
        ViewMultiMediaContent screen;
        synchronized (StubServer.class) { // the stub server answers nothing while the test holds its lock
            // The whole lifecycle runs while the requests are blocked, so the destroy must already
            // have closed the loading dialog.
            screen = Robolectric.buildActivity(ViewMultiMediaContent.class, new Intent().putExtra("id", "5"))
                    .setup().pause().stop().destroy().get();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Once the lock is released the blocked answer can come back; the destroyed screen must
        // not put it into the class spinner, which stays empty.
        waitFor(() -> true);
        assertEquals(0, ((Spinner) screen.findViewById(R.id.selectClass)).getCount());
    }

    @Test
    public void teacherSendsClassAnnouncementWithFile() throws Exception {
        Teacher_ClassAnnouncement screen = open(home("teacher", HomeActivity.class), "Class Announcement", Teacher_ClassAnnouncement.class);
        final Spinner classes = (Spinner) screen.findViewById(R.id.spinnerclass);
        // Waits for the two classes to load before choosing the second.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return classes.getCount() == 2;
            }
        });
        classes.setSelection(1, false);
        assertEquals("Class II-A", classes.getSelectedItem());

        screen.findViewById(R.id.calender).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from zero, so month 4 is May; the field shows it unpadded as
        // year-5-6, while the stored date checked below is zero-padded.
        picker.updateDate(2025, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final EditText date = (EditText) screen.findViewById(R.id.editText1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return date.getText().toString().equals("2025-5-6");
            }
        });
        ((EditText) screen.findViewById(R.id.editTextAnnounce)).setText("Bring your plant to class.");
        // Counted first so that an unwanted post is caught, and so that the new row can be found
        // at this index.
        int announcements = StubServer.all("announcements").size();
        screen.findViewById(R.id.button1).performClick();
        // A missing subject is caught before any request: the toast is immediate and no row is
        // added.
        assertEquals("Please enter subject!", ShadowToast.getTextOfLatestToast());
        assertEquals(announcements, StubServer.all("announcements").size());

        ((EditText) screen.findViewById(R.id.editTextSubject)).setText("Science day");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plants.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("roots, stem, leaves".getBytes("UTF-8"));
        out.close();
        screen.findViewById(R.id.ChooseBtn).performClick();
        // The chooser is started for a result; the test answers it with the file's URI as a picker
        // would, and the screen then shows the file name.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("plants.txt", ((TextView) screen.findViewById(R.id.textfilename)).getText().toString());
        screen.findViewById(R.id.button1).performClick();
        waitForToast("Send Successfully!");

        JSONObject stored = StubServer.all("announcements").get(announcements);
        // 21 is the class at index 1, chosen above.
        assertEquals("21", stored.getString("classdivid"));
        assertEquals("2025-05-06", stored.getString("date"));
        assertEquals("Science day", stored.getString("subject"));
        assertEquals("Bring your plant to class.", stored.getString("announcement"));
        assertTrue(stored.getString("attachment").endsWith("plants.txt"));
        // The uploaded bytes are kept under the stored attachment name and must equal the file's
        // content.
        assertArrayEquals("roots, stem, leaves".getBytes("UTF-8"), StubServer.uploads.get(stored.getString("attachment")));
    }

    /** Opens the class announcement screen, waits for its class list and fills in today's date, a subject and a text. */
    private static Teacher_ClassAnnouncement announcement() throws Exception {
        Teacher_ClassAnnouncement screen = open(home("teacher", HomeActivity.class), "Class Announcement", Teacher_ClassAnnouncement.class);
        waitFor(() -> true);
        // Confirming the picker without changes keeps its preset date; idling the main looper runs
        // the posted work before the fields are filled.
        screen.findViewById(R.id.calender).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.editTextSubject)).setText("Science day");
        ((EditText) screen.findViewById(R.id.editTextAnnounce)).setText("Bring your plant to class.");
        return screen;
    }

    @Test
    public void classAnnouncementTellsWhenItCannotBeSent() throws Exception {
        // With an empty teaching list the screen has no class, so sending stops with a toast
        // before any request.
        StubServer.data.put("teaching", new JSONArray());
        announcement().findViewById(R.id.button1).performClick();
        assertEquals("There is no class", ShadowToast.getTextOfLatestToast());

        // Restores the data changed above so that the next screen loads its classes.
        StubServer.reset();
        Teacher_ClassAnnouncement screen = announcement();
        // The data is emptied only after the screen has loaded its classes, so the send reaches
        // the server and fails; the loading dialog must close too.
        StubServer.data = new JSONObject();
        screen.findViewById(R.id.button1).performClick();
        waitFor(() -> "Send Failed".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The page the screen's WebView was given, after checking its address, as the stub server serves it. */
    private static String page(String label, Class<? extends Activity> screenClass, String path) throws Exception {
        // The address is the school.server property plus "iqradb/../" plus the path, for example
        // "timetabletechveiwteachermob/5".
        Activity screen = open(home("teacher", HomeActivity.class), label, screenClass);
        String url = shadowOf((WebView) screen.findViewById(R.id.dashBoard)).getLastLoadedUrl();
        assertEquals(System.getProperty("school.server") + "iqradb/../" + path, url);
        // Robolectric's WebView only records the URL, so the page is fetched straight from the
        // stub server; the \A delimiter makes Scanner return the whole body as one token.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void teacherOpensTimetableAndProgressReport() throws Exception {
        String timetable = page("Time Table", TimeTable.class, "timetabletechveiwteachermob/5");
        assertTrue(timetable.contains("Timetable of Ayesha Khan"));
        assertTrue(timetable.contains("<td>Tuesday</td><td>1</td><td>Class II-A</td><td>Science</td>"));
        String report = page("Progress Report", View_Progress.class, "addreportdata");
        assertTrue(report.contains("<td>Sara Ahmed</td><td>Class I-A</td><td>Mathematics</td><td>B</td><td>Practise tables</td>"));
    }
}
