/*
 * Exercises the parent's screens against StubServer, opening each from the parent home made before
 * every test: profile, child profile, authorised persons, emergency contact and topics for
 * revision. Photo picks go through Gallery, a content provider registered for the "media"
 * authority. pick sets the path Gallery returns, taps the screen's choose button and answers the
 * chooser with a content Uri, which the screen can query for the file path. The copied photo's
 * bytes are later compared with what StubServer stored in uploads. Failure cases empty
 * StubServer.data before submitting, then check the toast and that no dialog remains showing.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnovex.android.iqranationalschool.util.MultiSelectionSpinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import schoolserver.StubServer;

import static com.obnovex.android.iqranationalschool.ScreenTestSupport.home;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.open;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.text;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParentProfileTest {

    /**
     * TemporaryFolder gives each test a new folder for the photo copy and removes it after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set in startServer before every test as the parent role's home, from which each screen is
     * opened.
     */
    private ParentHomeActivity home;
    private File photo;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        home = home("parent", ParentHomeActivity.class);
        photo = folder.newFile("photo.png");
        // The photo is a copy of a drawable from the app's sources, so an upload can be compared
        // byte for byte with a real PNG; the path is relative, so the working directory must be
        // the module directory.
        Files.write(photo.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/father.png")));
        // Registers Gallery under the "media" authority, the one in the content Uri that pick
        // delivers.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** The device's media store: a picked photo's Uri gives the path of the photo file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; pick sets it before each
         * chooser result, and null stands for a picture without a file path.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gives one row in the DATA column, whatever the Uri, projection or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) {
            // Always reported as PNG, matching the copied photo.
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the screen's choose button and picks the photo file in the gallery. */
    private void pickPhoto(Activity screen, int button) {
        pick(screen, button, photo.getAbsolutePath());
    }

    /** Taps the screen's choose button and picks a picture whose file path the gallery gives (null: none). */
    private static void pick(Activity screen, int button, String path) {
        // Set before the tap and the result, so the provider already gives this path when the
        // screen handles the result.
        Gallery.path = path;
        screen.findViewById(button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The Uri's authority matches the Gallery registration; Gallery.query ignores the rest of
        // it.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private void submitAndWait(Activity screen, int button, String toast) throws Exception {
        screen.findViewById(button).performClick();
        // Polls until the latest toast has the given text.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Submits while the server answers every request with an error: the screen closes its dialog and says so. */
    private void submitFailing(Activity screen, int button, String toast) throws Exception {
        // Empties the data the server answers from, so the submit cannot succeed.
        StubServer.data = new JSONObject();
        submitAndWait(screen, button, toast);
        // After the failure toast the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private byte[] upload(JSONObject row, String field) throws Exception {
        // The row's field holds the key under which StubServer.uploads keeps the uploaded bytes.
        return StubServer.uploads.get(row.getString(field));
    }

    @Test
    public void parentEditsProfileAndPhoto() throws Exception {
        Parent_Profile screen = open(home, "Parent Profile", Parent_Profile.class);
        // Both the city and the username must be filled, so the profile and the login details have
        // both loaded before editing.
        waitFor(() -> text(screen, R.id.city).equals("Pune") && text(screen, R.id.fatherUasername).equals("parent"));
        type(screen, R.id.city, "Mumbai");
        pickPhoto(screen, R.id.parentchooseBtn);
        // The chosen file's name shows in parentimagetext.
        assertEquals("photo.png", text(screen, R.id.parentimagetext));
        submitAndWait(screen, R.id.buttonSubmit, "Successfully Updated!");

        // A second screen checks the update against freshly loaded data, including the unchanged
        // first name.
        Parent_Profile again = open(home, "Parent Profile", Parent_Profile.class);
        waitFor(() -> text(again, R.id.city).equals("Mumbai"));
        assertEquals("Imran", text(again, R.id.fathertFirstName));
        // The parent row with user_id 21 must hold the photo bytes unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), upload(StubServer.row("parents", "user_id", "21"), "photo"));
    }

    @Test
    public void failedProfileUpdateClosesItsDialog() throws Exception {
        Parent_Profile screen = open(home, "Parent Profile", Parent_Profile.class);
        waitFor(() -> text(screen, R.id.city).equals("Pune"));
        submitFailing(screen, R.id.buttonSubmit, "Update Failed!");
    }

    @Test
    public void parentChangesChildPasswordAndPhoto() throws Exception {
        Child_profile screen = open(home, "Child Profile", Child_profile.class);
        waitFor(() -> text(screen, R.id.studentName).equals("Sara Ahmed"));
        ((Spinner) screen.findViewById(R.id.spinnerSelectChild)).setSelection(1, false);
        // Name and class are both awaited, so the second child's whole profile has replaced the
        // first's before editing.
        waitFor(() -> text(screen, R.id.studentName).equals("Omar Ahmed") && text(screen, R.id.className).equals("Class II"));
        assertEquals("omar", text(screen, R.id.Username));
        type(screen, R.id.password, "omar456");
        pickPhoto(screen, R.id.studentchooseBtn);
        submitAndWait(screen, R.id.buttonSubmit, "Successfully Updated!");

        Child_profile again = open(home, "Child Profile", Child_profile.class);
        waitFor(() -> text(again, R.id.studentName).equals("Sara Ahmed"));
        ((Spinner) again.findViewById(R.id.spinnerSelectChild)).setSelection(1, false);
        // Reopening starts on the first child again, so the second is picked once more before its
        // saved password is checked.
        waitFor(() -> text(again, R.id.password).equals("omar456"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), upload(StubServer.row("students", "id", "102"), "photo"));
    }

    @Test
    public void childProfileSurvivesAPathlessPictureAFailedUploadAndNoChildren() throws Exception {
        Child_profile screen = open(home, "Child Profile", Child_profile.class);
        waitFor(() -> text(screen, R.id.studentName).equals("Sara Ahmed"));
        // A null path makes Gallery return a row with no file, and the label must stay "No file
        // chosen".
        pick(screen, R.id.studentchooseBtn, null);
        assertEquals("No file chosen", text(screen, R.id.studentimagetext));
        submitFailing(screen, R.id.buttonSubmit, "Update Failed!");

        // Opened after submitFailing, so StubServer.data is still empty and no children load; the
        // test waits for the dialog to close, and submitting then says there is no data.
        Child_profile none = open(home, "Child Profile", Child_profile.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        submitAndWait(none, R.id.buttonSubmit, "No data in the list");
    }

    @Test
    public void parentAddsAndListsAuthorisedPersons() throws Exception {
        Authorizetocollect screen = open(home, "Authorised Persons", Authorizetocollect.class);
        type(screen, R.id.firstName, "Zara");
        type(screen, R.id.lastName, "Khan");
        type(screen, R.id.Relationship, "Neighbour");
        type(screen, R.id.MobileNo, "9822000099");
        pickPhoto(screen, R.id.chooseBtn);
        // The add button saves the entered person, and the toast names them.
        submitAndWait(screen, R.id.buttonAddmore, "Zara Khan is authorised to collect");
        List<JSONObject> people = StubServer.rows("authorisedpersons", "parentid", "7");
        // The parent's two stored persons plus the new one make three; the new one is last, at
        // index 2, and carries the uploaded photo.
        assertEquals(3, people.size());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), upload(people.get(2), "photo"));

        Authorizetocollect again = open(home, "Authorised Persons", Authorizetocollect.class);
        MultiSelectionSpinner spinner = (MultiSelectionSpinner) again.findViewById(R.id.spinnerSelectPerson);
        // The spinner's adapter fills once the persons have loaded; clicking it opens an
        // AlertDialog listing them.
        waitFor(() -> spinner.getAdapter().getCount() > 0);
        spinner.performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, choice.getListView().getCount());
        // Ticks the first and third persons; confirming shows their names as a toast, in list
        // order.
        shadowOf(choice.getListView()).performItemClick(0);
        shadowOf(choice.getListView()).performItemClick(2);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "[Yusuf Ahmed, Zara Khan]".equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.buttonSubmit).performClick();
        // Submit fills cchildList with the two chosen persons; row 1 is the person added above,
        // with their relationship.
        ListView chosen = (ListView) again.findViewById(R.id.cchildList);
        assertEquals(2, chosen.getAdapter().getCount());
        View row = chosen.getAdapter().getView(1, null, chosen);
        assertEquals("Zara Khan", ((TextView) row.findViewById(R.id.fullName)).getText().toString());
        assertEquals("Neighbour", ((TextView) row.findViewById(R.id.relationshipwithchild)).getText().toString());
    }

    @Test
    public void authorisedPersonWithoutFirstNameIsRefused() throws Exception {
        Authorizetocollect screen = open(home, "Authorised Persons", Authorizetocollect.class);
        type(screen, R.id.lastName, "Khan");
        // With no first name the toast shows at once and nothing is stored: the parent still has
        // two authorised persons.
        screen.findViewById(R.id.buttonAddmore).performClick();
        assertEquals("Please Enter FirstName! ", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StubServer.rows("authorisedpersons", "parentid", "7").size());
    }

    @Test
    public void authorisedPersonSurvivesAPathlessPictureAndAFailedUpload() throws Exception {
        Authorizetocollect screen = open(home, "Authorised Persons", Authorizetocollect.class);
        pick(screen, R.id.chooseBtn, null);
        assertEquals("No file chosen", text(screen, R.id.imagetext));
        type(screen, R.id.firstName, "Zara");
        type(screen, R.id.lastName, "Khan");
        type(screen, R.id.Relationship, "Neighbour");
        type(screen, R.id.MobileNo, "9822000099");
        // Both a pathless picture and a failing server: the add must end in its own failure toast
        // with no dialog left open.
        submitFailing(screen, R.id.buttonAddmore, "Could not add the person!");
    }

    @Test
    public void parentUpdatesEmergencyContact() throws Exception {
        Incaseofemergancy screen = open(home, "Emergency Contact", Incaseofemergancy.class);
        // Typing waits until loading has filled the form.
        waitFor(() -> text(screen, R.id.fullName).equals("Yusuf Ahmed"));
        type(screen, R.id.familydoctor, "Dr. Iyer");
        type(screen, R.id.doctornumber, "9822000077");
        submitAndWait(screen, R.id.buttonSubmit, "Successfully Updated!");

        Incaseofemergancy again = open(home, "Emergency Contact", Incaseofemergancy.class);
        waitFor(() -> text(again, R.id.familydoctor).equals("Dr. Iyer"));
        assertEquals("9822000077", text(again, R.id.doctornumber));
        // The relation was not edited, so it must come back as stored.
        assertEquals("Uncle", text(again, R.id.relation));
    }

    @Test
    public void failedEmergencyUpdateClosesItsDialog() throws Exception {
        Incaseofemergancy screen = open(home, "Emergency Contact", Incaseofemergancy.class);
        waitFor(() -> text(screen, R.id.fullName).equals("Yusuf Ahmed"));
        submitFailing(screen, R.id.buttonSubmit, "Update Failed!");
    }

    @Test
    public void revisionTopicPlaysItsVideo() throws Exception {
        TopicforRevision screen = open(home, "Topics for Revision", TopicforRevision.class);
        ListView topics = (ListView) screen.findViewById(R.id.mylist);
        // Two topics show for the first child's default subject and chapter.
        waitFor(() -> topics.getAdapter().getCount() == 2);
        Spinner child = (Spinner) screen.findViewById(R.id.selectClass);
        // Picking the second child reloads the subjects and chapters; the chapter Plants under
        // Science has a single topic.
        child.setSelection(1, false);
        Spinner chapter = (Spinner) screen.findViewById(R.id.selectChapter);
        waitFor(() -> topics.getAdapter().getCount() == 1 && "Plants".equals(chapter.getSelectedItem()));
        assertEquals("Science", ((Spinner) screen.findViewById(R.id.selectSubject)).getSelectedItem());
        View row = topics.getAdapter().getView(0, null, topics);
        assertEquals("Parts of a plant", ((TextView) row.findViewById(R.id.revisionTopic)).getText().toString());
        // Tapping the row starts VideoPlayer with the topic's video address as the videopath
        // extra.
        row.performClick();

        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        String video = "https://iqra.school/videos/plant-parts.mp4";
        assertEquals(video, play.getStringExtra("videopath"));
        // The replayed intent must make the player's WebView load that same address.
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        assertEquals(video, shadowOf((WebView) player.findViewById(R.id.dashBoard)).getLastLoadedUrl());
    }

    @Test
    public void revisionTopicsFollowTheChosenSubjectAndChapter() throws Exception {
        TopicforRevision screen = open(home, "Topics for Revision", TopicforRevision.class);
        ListView topics = (ListView) screen.findViewById(R.id.mylist);
        Spinner chapter = (Spinner) screen.findViewById(R.id.selectChapter);
        waitFor(() -> topics.getAdapter().getCount() == 2);
        // The first subject's second chapter has one topic, Action words.
        chapter.setSelection(1, false);
        waitFor(() -> topics.getAdapter().getCount() == 1);
        View row = topics.getAdapter().getView(0, null, topics);
        assertEquals("Action words", ((TextView) row.findViewById(R.id.revisionTopic)).getText().toString());
        ((Spinner) screen.findViewById(R.id.selectSubject)).setSelection(1, false);
        // Changing the subject resets the chapter to the new subject's first one, Numbers, which
        // has no topics.
        waitFor(() -> topics.getAdapter().getCount() == 0 && "Numbers".equals(chapter.getSelectedItem()));
    }

    @Test
    public void revisionTopicsGoWithASubjectThatHasNoChapters() throws Exception {
        // Adds a third subject for class 1 that has no chapters, so choosing it must empty both
        // the chapter spinner and the topic list.
        StubServer.insert("subjects", new JSONObject().put("subjectid", "4").put("classid", "1").put("subjectname", "Art"));
        TopicforRevision screen = open(home, "Topics for Revision", TopicforRevision.class);
        ListView topics = (ListView) screen.findViewById(R.id.mylist);
        Spinner chapter = (Spinner) screen.findViewById(R.id.selectChapter);
        waitFor(() -> topics.getAdapter().getCount() == 2);
        ((Spinner) screen.findViewById(R.id.selectSubject)).setSelection(2, false);
        waitFor(() -> chapter.getCount() == 0 && topics.getAdapter().getCount() == 0);
    }
}
