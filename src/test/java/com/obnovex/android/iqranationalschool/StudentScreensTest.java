/*
 * Robolectric tests of the student profile, the admin's student details and the Online Activity
 * screen, run against the stub server. Helpers turn what a screen shows into strings: photo reads
 * NetworkImageView's private address field by reflection, siblings joins each sibling row, and
 * chapters walks every group and child of the expandable list. Tests edit seed rows before opening
 * a screen, hold the StubServer class lock to keep answers back across a recreate, and replace
 * StubServer.data to make later loads fail. One test crosses roles: a teacher posts a topic, and
 * the student's list then shows it.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import schoolserver.StubServer;

import static com.obnovex.android.iqranationalschool.ScreenTestSupport.home;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.open;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.text;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitForText;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentScreensTest {

    @Before
    public void startServer() throws Exception {
        // Called before every test; the edits that tests make to seed rows and to StubServer.data
        // must not carry into the next test.
        StubServer.start();
    }

    /** The address the image view loads its photo from (Volley 1.0.19 keeps it in a private field). */
    private static String photo(View view) throws Exception {
        // getDeclaredField searches only NetworkImageView itself and throws NoSuchFieldException
        // if the field is absent.
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        // String.valueOf turns an unset address into the text "null" instead of throwing, so the
        // endsWith checks simply fail.
        return String.valueOf(url.get(view));
    }

    private static String photo(Activity screen, int id) throws Exception {
        return photo(screen.findViewById(id));
    }

    /** The sibling rows as the list shows them: "name / class-div / photo address". */
    private static String siblings(Activity screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.sublingList);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter; name and class-div are EditText views in the
            // row layout.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((EditText) row.findViewById(R.id.subfullName)).getText()).append(" / ")
                    .append(((EditText) row.findViewById(R.id.classdiv)).getText()).append(" / ")
                    .append(photo(row.findViewById(R.id.imageView)).replaceAll(".*/uploads/", "")).append(";");
        }
        return rows.toString();
    }

    @Test
    public void studentSeesOwnProfile() throws Exception {
        Student_Profile screen = open(home("student", StudentHomeActivity.class), "My Profile", Student_Profile.class);
        // waitForText also waits for the request queue to empty, so the remaining fields can be
        // read straight away.
        waitForText(screen, R.id.Firstname, "Sara");
        assertEquals("Class I-A", text(screen, R.id.classDiv));
        assertEquals("2013-03-15", text(screen, R.id.dateofBirth));
        assertEquals("student", text(screen, R.id.Username));
        assertEquals("Imran", text(screen, R.id.fathertFirstName));
        assertEquals("parent", text(screen, R.id.fatherUasername));
        assertEquals("Fatima", text(screen, R.id.motherFirstName));
        assertEquals("12 Hill Road, Mumbai", text(screen, R.id.Address));
        assertTrue(photo(screen, R.id.studentimageView).endsWith("/uploads/student101.png"));
        assertTrue(photo(screen, R.id.parentimageView).endsWith("/uploads/father7.png"));
        assertTrue(photo(screen, R.id.motherimageView).endsWith("/uploads/mother7.png"));
        // The student's own entry does not appear in the sibling list; only the other child does.
        assertEquals("Omar Ahmed / Class II-A / student102.png;", siblings(screen));
    }

    @Test
    public void adminSeesTypedStudentsDetails() throws Exception {
        AdminHomeActivity admin = home("admin", AdminHomeActivity.class);
        ((EditText) admin.findViewById(R.id.studentId)).setText("102");
        // The id typed into the admin home's field decides which student the details screen loads.
        Student_details screen = open(admin, "Student Details", Student_details.class);
        waitForText(screen, R.id.Firstname, "Omar");
        assertEquals("Class II-A", text(screen, R.id.classDiv));
        assertEquals("Imran", text(screen, R.id.fathertFirstName));
        assertEquals("parent123", text(screen, R.id.fatherPassword));
        assertTrue(photo(screen, R.id.studentimageView).endsWith("/uploads/student102.png"));
        assertEquals("Sara Ahmed / Class I-A / student101.png;", siblings(screen));
    }

    @Test
    public void profileAndDetailsShowTheStudentsAadhaar() throws Exception {
        // The put changes the seed row in place before either screen loads, so both screens are
        // expected to show the added number.
        StubServer.row("students", "id", "101").put("adharcard", "1234 5678 9012");
        Student_Profile own = open(home("student", StudentHomeActivity.class), "My Profile", Student_Profile.class);
        waitForText(own, R.id.AdharcardNo, "1234 5678 9012");
        // Calling home again overwrites the stored login with the admin's before the second screen
        // opens.
        AdminHomeActivity admin = home("admin", AdminHomeActivity.class);
        ((EditText) admin.findViewById(R.id.studentId)).setText("101");
        waitForText(open(admin, "Student Details", Student_details.class), R.id.AdharcardNo, "1234 5678 9012");
    }

    @Test
    public void studentScreensRecreatedWhileLoadingCloseTheirDialogs() throws Exception {
        // The student id is passed as an extra directly, without going through a home screen.
        Intent intent = new Intent().putExtra("Student_Id", "101");
        for (Class<? extends Activity> screen : Arrays.asList(Student_Profile.class, Student_details.class, Online_Activity.class)) {
            // A first visit readies the screen's views, so the next one opens within the server's wait.
            Robolectric.buildActivity(screen, intent).setup();
            // Waits until the first visit's loading dialog has closed before the timed visit
            // starts.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
            // The server answers no load before the screen is recreated, as on a slow network.
            synchronized (StubServer.class) {
                // setup shows the loading dialog, but its request stays unanswered while the lock
                // is held.
                controller.setup();
                Dialog first = ShadowDialog.getLatestDialog();
                // recreate destroys this instance and builds a new one; the first instance's
                // dialog must already be closed, or it would stay attached to a destroyed window.
                controller.recreate();
                assertFalse(first.isShowing());
            }
            // Once the lock is released, the recreated screen's loads are answered and its own
            // dialog closes.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void studentWithoutPhotoShowsThePlaceholder() throws Exception {
        // With the photo key removed, the details answer carries no photo address for this
        // student.
        StubServer.row("students", "id", "102").remove("photo");
        AdminHomeActivity admin = home("admin", AdminHomeActivity.class);
        ((EditText) admin.findViewById(R.id.studentId)).setText("102");
        Student_details screen = open(admin, "Student Details", Student_details.class);
        waitForText(screen, R.id.Firstname, "Omar");
        Drawable photo = ((ImageView) screen.findViewById(R.id.studentimageView)).getDrawable();
        // The placeholder is identified by the resource id the shadow recorded when the drawable
        // was created.
        assertEquals(R.drawable.father, shadowOf(photo).getCreatedFromResId());
    }

    /** The chapters and their topics as the list shows them: "chapter: topic, topic; ...". */
    private static String chapters(ExpandableListView list) {
        // Group and child views come from the adapter, so collapsed groups are listed too. Topics
        // are joined by single spaces, and a chapter with no topics gives just its name, a colon
        // and a semicolon.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            shown.append(((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.chapterName)).getText()).append(":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                shown.append(" ").append(((TextView) adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list)
                        .findViewById(android.R.id.text1)).getText());
            shown.append(";");
        }
        return shown.toString();
    }

    @Test
    public void onlineActivityListsChaptersAndTopicsOfPickedSubject() throws Exception {
        Online_Activity screen = open(home("student", StudentHomeActivity.class), "Online Activity", Online_Activity.class);
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.mylist);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chapters(list).equals("Nouns: Common nouns Proper nouns;Verbs: Action words;");
            }
        });
        // Tapping the header of the second chapter, which has fewer topics than its position.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        ((Spinner) screen.findViewById(R.id.selectClass)).setSelection(1, false);
        // Picking class 1 reloads subjects and chapters to a single chapter; the header tap before
        // it must not break the screen, even though that group has fewer topics than its position.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chapters(list).equals("Plants: Parts of a plant;");
            }
        });
        // After the class change, the first subject offered is the one selected.
        assertEquals("Science", ((Spinner) screen.findViewById(R.id.selectSubject)).getSelectedItem());
    }

    @Test
    public void onlineActivityEmptiesItsListsWhenANewPickFailsToLoad() throws Exception {
        Online_Activity screen = open(home("student", StudentHomeActivity.class), "Online Activity", Online_Activity.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.mylist);
        Spinner subjects = (Spinner) screen.findViewById(R.id.selectSubject);
        // Five flat rows: two chapter headers plus three topics (two and one), all expanded.
        waitFor(() -> list.getCount() == 5);
        // From here on every request fails.
        StubServer.data = new JSONObject();
        subjects.setSelection(1, false);
        // A failed load for the new subject must leave the chapter list empty, not showing the old
        // rows.
        waitFor(() -> list.getCount() == 0);
        ((Spinner) screen.findViewById(R.id.selectClass)).setSelection(1, false);
        // A failed load for the new class must empty the subject spinner as well.
        waitFor(() -> subjects.getCount() == 0);
    }

    /** Opens the student's Online Activity, picks Mathematics and waits for the list to show the text. */
    private static void expectMathematics(String shown) throws Exception {
        Online_Activity screen = open(home("student", StudentHomeActivity.class), "Online Activity", Online_Activity.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.mylist);
        // Waits for the first subject's chapters so that its late answer cannot overwrite the
        // Mathematics pick.
        waitFor(() -> chapters(list).startsWith("Nouns"));
        ((Spinner) screen.findViewById(R.id.selectSubject)).setSelection(1, false);
        waitFor(() -> chapters(list).equals(shown));
    }

    @Test
    public void onlineActivityListsTheTopicsATeacherAssigned() throws Exception {
        // Before the teacher posts anything, Mathematics lists no chapters, so the expected text
        // is empty.
        expectMathematics("");
        ViewMultiMediaContent teacher = open(home("teacher", HomeActivity.class), "Multimedia Topics", ViewMultiMediaContent.class);
        Spinner subjects = (Spinner) teacher.findViewById(R.id.selectSubject);
        // The teacher's subject spinner offers two entries; position 1 is the subject the student
        // later picks.
        waitFor(() -> subjects.getCount() == 2);
        subjects.setSelection(1, false);
        ExpandableListView topics = (ExpandableListView) teacher.findViewById(R.id.mylist);
        // Waits on laid-out children: two rows, the second a TextView holding the topic to choose.
        waitFor(() -> topics.getChildCount() == 2 && ((TextView) topics.getChildAt(1)).getText().toString().equals("Counting songs"));
        topics.getChildAt(1).performClick();
        // Submitting posts the clicked topic for the teacher's class.
        teacher.findViewById(R.id.btnsubmit).performClick();
        waitFor(() -> "Posted Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The student's Mathematics list now shows the posted topic under its chapter.
        expectMathematics("Numbers: Counting to ten;");
    }

    @Test
    public void chapterHeaderClosesAndOpensItsTopicsOnce() throws Exception {
        Online_Activity screen = open(home("student", StudentHomeActivity.class), "Online Activity", Online_Activity.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.mylist);
        waitFor(() -> list.getCount() == 5);
        // Flat position 3 is the second chapter's header (rows: chapter, topic, topic, chapter,
        // topic). One click collapses it, leaving 4 rows; a second click restores 5. The counts
        // are read straight after each click, so each click must toggle the group at once and
        // exactly once.
        list.performItemClick(null, 3, 3);
        assertEquals(4, list.getCount());
        list.performItemClick(null, 3, 3);
        assertEquals(5, list.getCount());
    }
}
