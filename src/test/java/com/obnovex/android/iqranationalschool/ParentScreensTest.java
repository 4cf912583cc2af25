/*
 * Robolectric tests that sign in as the seed parent, open each parent screen from the home
 * screen's buttons, and check what it shows against rows the stub server holds. Each test seeds or
 * edits the server's tables. It then drives tabs, spinners, list rows and dialogs, and waits with
 * waitFor until the screen's requests have all been answered before asserting. The private helpers
 * read a row's text view from a freshly built adapter view, so assertions hold whether or not the
 * list has laid that row out. Two tests replace StubServer.data with an empty object to make later
 * loads fail, and check that rows shown before are cleared rather than left behind.
 */
package com.obnovex.android.iqranationalschool;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.obnovex.android.iqranationalschool.util.AppData;
import com.obnovex.android.iqranationalschool.util.MultiSelectionSpinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Scanner;

import schoolserver.StubServer;

import static com.obnovex.android.iqranationalschool.ScreenTestSupport.home;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.nextStarted;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.open;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParentScreensTest {

    @Before
    public void startServer() throws Exception {
        // Called before every test; the tests rely on a server holding its seed rows, since
        // several of them add rows or replace StubServer.data.
        StubServer.start();
    }

    private static String text(ListView list, int row, int id) {
        // Builds a new row view from the adapter instead of reading the list's laid-out children.
        // It throws if the list has no adapter, the row lacks the id, or the view is not a
        // TextView.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The first row of the list whose view of the id shows the text, or -1. */
    private static int rowWith(ListView list, int id, String shown) {
        // The adapter is checked on every pass, so a list still waiting for its first answer gives
        // -1 instead of throwing, and waitFor can poll it safely.
        for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++)
            if (text(list, row, id).equals(shown))
                return row;
        return -1;
    }

    private static boolean shows(ListView list, int rows) {
        // False until an adapter is set; after that, true only for the exact count, so a list that
        // grew past the expected size fails the wait too.
        return list.getAdapter() != null && list.getAdapter().getCount() == rows;
    }

    private static String page(String url) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token, read as UTF-8.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** What a teacher posts for a class division: a homework given on a date. */
    private static void postHomework(String classDivId, String date, String description) throws Exception {
        // Subject and teacher ids are fixed; the tests below expect subject id 1 to show as the
        // subject checked on the week tab.
        StubServer.insert("homework", new JSONObject().put("classdivid", classDivId).put("subjectid", "1")
                .put("teacherid", "5").put("givendate", date).put("homeworkdescription", description));
    }

    @Test
    public void homeworkOfTodayThisWeekAndAnArchivedWeek() throws Exception {
        // Dated today so the one row belongs both to the today tab and to the current week tab.
        postHomework("11", LocalDate.now().toString(), "Read page four");
        final Parent_Homework screen = open(home("parent", ParentHomeActivity.class), "Homework", Parent_Homework.class);
        final ListView today = (ListView) screen.findViewById(R.id.homeworklist);
        // waitFor also requires no pending request, so this passes only once the load has finished
        // with exactly one row.
        waitFor(() -> shows(today, 1));
        assertEquals("Sara Ahmed", text(today, 0, R.id.txtName));
        assertEquals("Read page four", text(today, 0, R.id.txtDescription));

        TabHost tabs = (TabHost) screen.findViewById(R.id.TabHost01);
        // The week tab has its own list, which the test waits on after switching.
        tabs.setCurrentTab(1);
        final ListView week = (ListView) screen.findViewById(R.id.homeworklist1);
        waitFor(() -> shows(week, 1));
        assertEquals("English", text(week, 0, R.id.txtSubject));

        tabs.setCurrentTab(2);
        final Spinner student = (Spinner) screen.findViewById(R.id.selectStudent);
        final Spinner weeks = (Spinner) screen.findViewById(R.id.selectWeek);
        // Both counts are awaited so that both spinners have their entries before any selection is
        // made.
        waitFor(() -> student.getCount() == 2 && weeks.getCount() == 3);
        assertEquals("Week No:2 09 Jun 25-14 Jun 25", weeks.getItemAtPosition(1));
        // animate is false; the real AbsSpinner reports the change at the next layout, which the
        // looper runs inside waitFor provide.
        student.setSelection(1, false);
        weeks.setSelection(1, false);
        final ListView archive = (ListView) screen.findViewById(R.id.homeworklist2);
        // The week list's own first selection also loads a week, which the chosen one replaces.
        waitFor(() -> rowWith(archive, R.id.txtDescription, "Draw a plant and name its parts") >= 0);
        assertEquals("Ayesha Khan", text(archive, rowWith(archive, R.id.txtDescription, "Draw a plant and name its parts"), R.id.txtName));

        // Switching back to the other child must replace the archive rows, not add to them:
        // exactly one row, with that child's homework.
        student.setSelection(0, false);
        waitFor(() -> shows(archive, 1) && text(archive, 0, R.id.txtDescription).equals("Count to ten and back"));
        // Back on today's tab while the server fails: the rows loaded before go.
        StubServer.data = new JSONObject();
        tabs.setCurrentTab(0);
        // getChildCount counts laid-out rows, so this waits for the today list to lay out with
        // none once its reload fails.
        waitFor(() -> today.getChildCount() == 0);
    }

    @Test
    public void announcementsListedAndAttachmentOpened() throws Exception {
        // Deleted first so that the later read sees this run's download, not a file left from an
        // earlier run; the parent directory is made so the screen can write there.
        File saved = new File("/mnt/sdcard/exams.pdf");
        saved.getParentFile().mkdirs();
        saved.delete();
        // Serves the attachment bytes under the file name the announcement row points to.
        StubServer.uploads.put("exams.pdf", "Exam timetable".getBytes("UTF-8"));
        StubServer.insert("announcements", new JSONObject().put("classdivid", "21").put("date", LocalDate.now().toString())
                .put("subject", "Exams").put("announcement", "Exams start on Monday.").put("attachment", "exams.pdf"));
        // Granted so the screen may write the download to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As the framework does for the app's target: from target 24 a file:// address handed to a viewer throws.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 24)
            StrictMode.enableDeathOnFileUriExposure();

        final Parent_Announcement screen = open(home("parent", ParentHomeActivity.class), "Announcements", Parent_Announcement.class);
        final ListView latest = (ListView) screen.findViewById(R.id.latestlist);
        final ListView archive = (ListView) screen.findViewById(R.id.archive);
        // Waiting on three alertreads rows for parent id 7 together with the two lists makes sure
        // the read marks are written before anything is clicked.
        waitFor(() -> shows(latest, 1) && shows(archive, 2)
                && StubServer.rows("alertreads", "parentid", "7").size() == 3);
        assertEquals("Exams", text(latest, 0, R.id.txtSubject));
        assertEquals("Science fair", text(archive, 0, R.id.txtSubject));

        // The click goes to the attachment view of a freshly built row, which is expected to
        // download the file and then start a viewer.
        latest.getAdapter().getView(0, null, latest).findViewById(R.id.txtAttachment).performClick();
        Intent viewer = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Only the path of the viewer's data is compared with the saved file's path.
        assertEquals(saved.getPath(), viewer.getData().getPath());
        assertEquals("Exam timetable", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void announcementsClosedWhileLoadingLeaveNothingBehind() throws Exception {
        Parent_Announcement shown = open(home("parent", ParentHomeActivity.class), "Announcements", Parent_Announcement.class);
        // A condition that always holds, so this only runs the looper until no request is pending
        // and the first screen's loads are done.
        waitFor(() -> true);
        ListView archive;
        synchronized (StubServer.class) { // the server answers once the screen has closed
            // A second instance built from the first one's intent; its loads stay unanswered while
            // the lock is held.
            ActivityController<Parent_Announcement> closed = Robolectric.buildActivity(Parent_Announcement.class, shown.getIntent()).setup();
            archive = (ListView) closed.get().findViewById(R.id.archive);
            // Destroyed inside the block, so any answers to its loads can only arrive after
            // destroy.
            closed.pause().stop().destroy();
        }
        waitFor(() -> true);
        // The destroyed screen must not apply a late answer: its archive list still has no
        // adapter.
        assertNull(archive.getAdapter());
    }

    /**
     * Month is zero-based as DatePickerDialog takes it, so a 5 passed here is stored as month 6
     * (see the leave request checks below).
     */
    private static void pickDate(View field, int year, int month, int day) throws Exception {
        field.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close means the next pickDate finds its own dialog as the
        // latest one.
        waitFor(() -> !picker.isShowing());
    }

    @Test
    public void leaveRequestSentForChosenChildren() throws Exception {
        final Parent_Mail screen = open(home("parent", ParentHomeActivity.class), "Leave Request", Parent_Mail.class);
        // AppData.children is a static list the screen fills from the server; two entries mean
        // both children are loaded before the spinner is opened.
        waitFor(() -> AppData.children.size() == 2);
        MultiSelectionSpinner children = (MultiSelectionSpinner) screen.findViewById(R.id.spinnerChild);
        children.performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Checking items 0 and 1 in the multi-choice dialog selects both children before the
        // positive button confirms.
        shadowOf(choices).clickOnItem(0);
        shadowOf(choices).clickOnItem(1);
        choices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The spinner's toast lists the chosen names in selection order, which confirms the choice
        // was taken.
        waitFor(() -> "[Sara Ahmed, Omar Ahmed]".equals(ShadowToast.getTextOfLatestToast()));

        pickDate(screen.findViewById(R.id.fromDate), 2025, 5, 23);
        pickDate(screen.findViewById(R.id.calender1), 2025, 5, 24);
        ((EditText) screen.findViewById(R.id.editTextReason)).setText("Family wedding");
        screen.findViewById(R.id.radioPersonal).performClick();
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "Request Send Successfully!".equals(ShadowToast.getTextOfLatestToast()));

        // One request row is stored per chosen child, in the order the children were chosen.
        List<JSONObject> requests = StubServer.all("leaverequests");
        assertEquals(2, requests.size());
        assertEquals("101", requests.get(0).getString("studentid"));
        assertEquals("102", requests.get(1).getString("studentid"));
        // Stored as day-month-year without zero padding; the month argument 5 from pickDate comes
        // back as 6.
        assertEquals("23-6-2025", requests.get(1).getString("fromdate"));
        assertEquals("24-6-2025", requests.get(1).getString("todate"));
        assertEquals("Family wedding", requests.get(1).getString("message"));
        assertEquals("Personal leave", requests.get(1).getString("present"));
        // A successful send clears the form, here checked on the from-date field.
        assertEquals("", ((EditText) screen.findViewById(R.id.fromDate)).getText().toString());
    }

    @Test
    public void leaveRequestSentWithNoLeaveTypeChecked() throws Exception {
        final Parent_Mail screen = open(home("parent", ParentHomeActivity.class), "Leave Request", Parent_Mail.class);
        waitFor(() -> AppData.children.size() == 2);
        ((MultiSelectionSpinner) screen.findViewById(R.id.spinnerChild)).setSelection(new int[]{1});
        ((EditText) screen.findViewById(R.id.editTextReason)).setText("Fever");
        // Sent with no leave-type radio button pressed and no dates picked; the request still goes
        // out.
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "Request Send Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // With no type checked, the present field is stored as an empty string.
        assertEquals("", StubServer.all("leaverequests").get(0).getString("present"));
    }

    @Test
    public void schoolCalendarPageOpens() throws Exception {
        ParentSchoolCalendar screen = open(home("parent", ParentHomeActivity.class), "School Calendar", ParentSchoolCalendar.class);
        // Robolectric's WebView renders nothing, so the test fetches the last loaded address
        // itself and checks the page body.
        String url = shadowOf((WebView) screen.findViewById(R.id.dashBoard)).getLastLoadedUrl();
        assertTrue(page(url).contains("2025-08-15: Independence Day holiday"));
    }

    @Test
    public void weeklyReportsOfEachChildOpenTheWeeksPage() throws Exception {
        final WeeklyReport screen = open(home("parent", ParentHomeActivity.class), "Weekly Reports", WeeklyReport.class);
        final ListView current = (ListView) screen.findViewById(R.id.currentreportList);
        final ListView archive = (ListView) screen.findViewById(R.id.weekarchivereport);
        // For the first child: one current week and two archived weeks.
        waitFor(() -> shows(current, 1) && shows(archive, 2));
        assertEquals("3", text(current, 0, R.id.weekno));
        assertEquals("Unseen", text(current, 0, R.id.seenstatus));
        assertEquals("1", text(archive, 1, R.id.weekno));
        assertEquals("Seen", text(archive, 1, R.id.seenstatus));
        assertEquals("08 Jun 25", text(archive, 1, R.id.seenon));

        Spinner child = (Spinner) screen.findViewById(R.id.spinnerSelectChild);
        assertEquals(2, child.getCount());
        // Choosing the second child reloads both lists; the count is checked again after so the
        // reload adds no entries to the child spinner.
        child.setSelection(1, false);
        waitFor(() -> shows(archive, 2) && text(archive, 1, R.id.seenstatus).equals("Unseen"));
        assertEquals(2, child.getCount());

        // The view button of the current row for the selected child is expected to start
        // ViewWeeklyReport with that child's student id.
        current.getAdapter().getView(0, null, current).findViewById(R.id.viewreport).performClick();
        Intent report = nextStarted(screen);
        assertEquals("102", report.getStringExtra("studentid"));
        // Robolectric records started activities without launching them, so the report screen is
        // built directly from the captured intent.
        ViewWeeklyReport view = Robolectric.buildActivity(ViewWeeklyReport.class, report).setup().get();
        String url = shadowOf((WebView) view.findViewById(R.id.dashBoard)).getLastLoadedUrl();
        String page = page(url);
        assertTrue(page.contains("Week No: 3 (2025-06-16 - 2025-06-21)"));
        assertTrue(page.contains("Omar Ahmed, Class II A"));
        // Opening the report stores exactly one view row for the student.
        assertEquals(1, StubServer.rows("reportviews", "studentid", "102").size());

        // Back to the first child while the server fails: the rows loaded before go.
        StubServer.data = new JSONObject();
        child.setSelection(0, false);
        // Both lists must lay out with no rows once the failing reload is answered.
        waitFor(() -> current.getChildCount() == 0 && archive.getChildCount() == 0);
    }
}
