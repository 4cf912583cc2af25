/*
 * Robolectric tests that drive the teacher's Worksheets, Reference Links, Video Links and Content
 * for Approvals screens against StubServer, which is started before each test. Each test opens a
 * screen from HomeActivity, picks a class or topic, fills fields, submits and waits for the toast.
 * It then checks both the rows StubServer stored and the rows the posts list shows. Some tests
 * hold StubServer's lock while they open a screen, so the replies arrive only after the tab
 * switch. Others set StubServer.data to an empty object so that later replies fail.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import schoolserver.StubServer;

import static com.obnovex.android.iqranationalschool.ScreenTestSupport.home;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.open;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A teacher posts worksheets, reference links and video links, alone and through Content for Approvals. The
 * screens run on the real TabHost (Robolectric's own shadow of it fakes the tabs and starts no tab activity).
 * While a test holds the lock of StubServer, the server answers nothing, as a slow server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ContentPostsTest.RealTabHost.class, ContentPostsTest.RealTabSpec.class})
public class ContentPostsTest {

    /** Replace Robolectric's TabHost shadows by ones that leave every call to the real TabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Files picked in each test live in a fresh folder that is removed after the test.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // This is computed once per test in the dd MMM yy pattern the posts list uses, so rows posted
    // today can be matched.
    private final String today = new SimpleDateFormat("dd MMM yy").format(new Date());

    @Before
    public void startServer() throws Exception {
        // Starting the server before each test gives every screen a server to load from as soon as
        // it opens.
        StubServer.start();
    }

    /** Selects the spinner's item with the text and waits until the topic spinner shows the topic. */
    private void choose(final View screen, int spinner, String item, final String topic) throws Exception {
        Spinner choice = (Spinner) screen.findViewById(spinner);
        // The spinner fills from a server reply, so it is polled until it has items.
        waitFor(() -> choice.getCount() > 0);
        // Every item with matching text is selected without animation, and the last match wins if
        // a text repeats.
        for (int i = 0; i < choice.getCount(); i++)
            if (choice.getItemAtPosition(i).equals(item))
                choice.setSelection(i, false);
        // The wait ends only when the topic spinner shows the expected topic and the post layout
        // is visible, so the steps that follow act on a ready form.
        waitFor(() -> topic.equals(((Spinner) screen.findViewById(R.id.spinnerTopic)).getSelectedItem())
                && screen.findViewById(R.id.video_postLayout).getVisibility() == View.VISIBLE);
    }

    private void type(View screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private void submitAndExpect(View screen, final String toast) throws Exception {
        // Resetting first stops an earlier toast with the same text from ending the wait.
        ShadowToast.reset();
        screen.findViewById(R.id.buttonSubmit).performClick();
        // The toast is waited for rather than asserted, because it may follow an asynchronous
        // server reply.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks a file through the screen's chooser and sends it back as the chooser would. */
    private void attach(Activity activity, View screen, String name) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), "worksheet".getBytes("UTF-8"));
        screen.findViewById(R.id.chooseBtn).performClick();
        // The screen is expected to wrap its picker in ACTION_CHOOSER, and the result is returned
        // for that same intent so that the screen's request code matches.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file comes back as a file Uri, and the label must show only its name.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(name, ((TextView) screen.findViewById(R.id.filenametxt)).getText().toString());
    }

    /** Waits for the posts list to show the rows, each as its three texts. */
    private void expectRows(View screen, int first, int second, int third, String... rows) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.videoList);
        waitFor(() -> {
            StringBuilder shown = new StringBuilder();
            // Every row is built through getView and rendered as first | second | third, rows
            // joined by "; ", so two rows read "a | b | c; d | e | f", and this is compared in
            // order with the expected rows.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                shown.append(i > 0 ? "; " : "").append(((TextView) row.findViewById(first)).getText()).append(" | ")
                        .append(((TextView) row.findViewById(second)).getText()).append(" | ")
                        .append(((TextView) row.findViewById(third)).getText());
            }
            // The check is polled, so rows that arrive late still pass, while a wrong, missing or
            // extra row keeps it false.
            return shown.toString().equals(String.join("; ", rows));
        });
    }

    private JSONObject onlyRow(String table, String topic) throws Exception {
        // The helper asserts that the topic has exactly one stored row, from teacher 5 with status
        // 0, and returns it.
        List<JSONObject> rows = StubServer.rows(table, "topicid", topic);
        assertEquals(1, rows.size());
        assertEquals("5", rows.get(0).getString("teacherid"));
        assertEquals("0", rows.get(0).getString("status"));
        return rows.get(0);
    }

    /**
     * The posts tab, opened while the stub server held back the topics, shows the first topic's posts once they
     * come; with the server failing, the next topic empties it.
     */
    private void postsShowThenEmptyOnAFailedReload(View screen, String firstRow) throws Exception {
        expectRows(screen, R.id.item_title, R.id.item_link, R.id.item_status, firstRow);
        // An empty data object makes StubServer's later answers fail. Selecting the second topic
        // then forces a reload, and its failure must leave the list empty rather than keep the
        // first topic's rows.
        StubServer.data = new JSONObject();
        ((Spinner) screen.findViewById(R.id.spinnerTopic)).setSelection(1, false);
        final ListView list = (ListView) screen.findViewById(R.id.videoList);
        // The old rows must be gone once the failed reload has been handled.
        waitFor(() -> list.getCount() == 0);
    }

    /**
     * The real LocalActivityManager starts the tabs' activities through ActivityThread, whose SDK sandbox check
     * calls a package manager method that Robolectric lacks: that feature flag is turned off.
     */
    private void allowTabActivities() {
        // The static FEATURE_FLAGS is replaced by a proxy that answers false to every flag method
        // it is asked.
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{com.android.sdksandbox.flags.FeatureFlags.class}, (p, m, a) -> false));
    }

    private void expectUpload(JSONObject row, String description) throws Exception {
        assertEquals(description, row.getString("description"));
        // The upload is found through the file name stored in the row and must hold the bytes that
        // attach wrote.
        assertEquals("worksheet", new String(StubServer.uploads.get(row.getString("file")), "UTF-8"));
    }

    @Test
    public void worksheetIsUploadedAndListedPending() throws Exception {
        WorkSheets screen = open(home("teacher", HomeActivity.class), "Worksheets", WorkSheets.class);
        View root = screen.getWindow().getDecorView();
        choose(root, R.id.spinnerClass, "Class II", "Parts of a plant");
        // The subject spinner follows the chosen class, so Class II selects Science.
        assertEquals("Science", ((Spinner) root.findViewById(R.id.spinnerSubject)).getSelectedItem());

        // With the description field empty, submitting gives the title message; with only spaces
        // it gives the description message.
        submitAndExpect(root, "Please enter Title!");
        type(root, R.id.mLinkDescription, "   ");
        submitAndExpect(root, "Please enter Classwork Description!");
        // Neither refused submit reaches the server, so the worksheets table has no row for the
        // topic.
        assertTrue(StubServer.rows("worksheets", "topicid", "5").isEmpty());

        attach(screen, root, "leaf.pdf");
        type(root, R.id.mLinkDescription, "Label the leaf");
        submitAndExpect(root, "Successfully uploaded");
        expectUpload(onlyRow("worksheets", "5"), "Label the leaf");
        // A successful upload empties the chosen-file label.
        assertEquals("", ((TextView) root.findViewById(R.id.filenametxt)).getText().toString());

        ((TabHost) root.findViewById(R.id.tabPost)).setCurrentTabByTag("View Posts");
        // The new worksheet is listed under View Posts with today's date and the status pending.
        expectRows(root, R.id.item_title, R.id.item_link, R.id.item_status,
                today + " | Label the leaf | pending");
    }

    @Test
    public void worksheetKeepsTheEarlierFileWhenALaterPickGivesNone() throws Exception {
        WorkSheets screen = open(home("teacher", HomeActivity.class), "Worksheets", WorkSheets.class);
        View root = screen.getWindow().getDecorView();
        choose(root, R.id.spinnerClass, "Class II", "Parts of a plant");
        attach(screen, root, "roots.pdf");
        // A null Uri and a content Uri with no file path both come back as results, and neither
        // may replace the file already chosen.
        for (Uri none : new Uri[]{null, Uri.parse("content://com.example.drive/document/7")}) {
            root.findViewById(R.id.chooseBtn).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(none));
        }
        assertEquals("roots.pdf", ((TextView) root.findViewById(R.id.filenametxt)).getText().toString());
        type(root, R.id.mLinkDescription, "Label the roots");
        submitAndExpect(root, "Successfully uploaded");
        expectUpload(onlyRow("worksheets", "5"), "Label the roots");
    }

    @Test
    public void worksheetPostsTabBeforeTopicsThenFailingServer() throws Exception {
        HomeActivity home = home("teacher", HomeActivity.class);
        WorkSheets screen;
        // Holding the lock keeps the topics from loading while the screen opens and the posts tab
        // is selected, so that tab is shown before any topic exists.
        synchronized (StubServer.class) {
            screen = open(home, "Worksheets", WorkSheets.class);
            ((TabHost) screen.findViewById(R.id.tabPost)).setCurrentTabByTag("View Posts");
        }
        View root = screen.getWindow().getDecorView();
        // Once the lock is released, the first topic's posts must appear, and the failing server
        // must then empty the list.
        postsShowThenEmptyOnAFailedReload(root, "05 Mar 16 | Naming words worksheet | approved");
        type(root, R.id.mLinkDescription, "Find the nouns");
        // The server now fails, so the submit shows the connection message, and no dialog may stay
        // showing afterwards.
        submitAndExpect(root, "Something Went Wrong! Please check your internet connection.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void referenceLinkIsPostedAndListedAfterEmptyFieldsAreRefused() throws Exception {
        ContentLink screen = open(home("teacher", HomeActivity.class), "Reference Links", ContentLink.class);
        View root = screen.getWindow().getDecorView();
        choose(root, R.id.spinnerTopic, "Common nouns", "Common nouns");

        submitAndExpect(root, "Please enter Title!");
        type(root, R.id.mLinkDescription, "Noun games");
        submitAndExpect(root, "Please enter Link!");
        // The one row that already existed for topic 1 shows that the refused submits added
        // nothing.
        assertEquals(1, StubServer.rows("links", "topicid", "1").size());

        type(root, R.id.mLink, "https://example.org/games");
        submitAndExpect(root, "Link Post Successfully!");
        // The new link follows the existing row, at index 1.
        JSONObject row = StubServer.rows("links", "topicid", "1").get(1);
        assertEquals("https://example.org/games", row.getString("link"));
        assertEquals("Noun games", row.getString("description"));
        assertEquals("5", row.getString("teacherid"));

        ((TabHost) root.findViewById(R.id.tabPost)).setCurrentTabByTag("View Posts");
        // Rows come in stored order: the existing approved link, then today's pending one.
        expectRows(root, R.id.item_title, R.id.item_link, R.id.item_status,
                "05 Mar 16 | https://example.org/nouns.html | approved",
                today + " | https://example.org/games | pending");
    }

    @Test
    public void referenceLinksPostsTabBeforeTopicsThenFailingServer() throws Exception {
        HomeActivity home = home("teacher", HomeActivity.class);
        ContentLink screen;
        synchronized (StubServer.class) {
            screen = open(home, "Reference Links", ContentLink.class);
            ((TabHost) screen.findViewById(R.id.tabPost)).setCurrentTabByTag("View Posts");
        }
        postsShowThenEmptyOnAFailedReload(screen.getWindow().getDecorView(),
                "05 Mar 16 | https://example.org/nouns.html | approved");
    }

    @Test
    public void videoLinkIsPostedAndListedUnderViewPost() throws Exception {
        EmbedVideo screen = open(home("teacher", HomeActivity.class), "Video Links", EmbedVideo.class);
        View root = screen.getWindow().getDecorView();
        // Video Links has separate fields for title, link and description.
        choose(root, R.id.spinnerTopic, "Proper nouns", "Proper nouns");

        submitAndExpect(root, "Please enter Title!");
        type(root, R.id.mTitle, "Names song");
        type(root, R.id.mLink, "https://example.org/names.mp4");
        type(root, R.id.mLinkDescription, "Names of people and places");
        submitAndExpect(root, "Video Post Successfully!");
        assertEquals("https://example.org/names.mp4", onlyRow("videos", "2").getString("link"));

        // Switching topics reloads the list, so Common nouns shows only its own approved video.
        choose(root, R.id.spinnerTopic, "Common nouns", "Common nouns");
        expectRows(root, R.id.item_title, R.id.item_link, R.id.item_status, "Nouns song | Sing along | approved");
        choose(root, R.id.spinnerTopic, "Proper nouns", "Proper nouns");
        ((TabHost) root.findViewById(R.id.tabPost)).setCurrentTabByTag("View Post");
        expectRows(root, R.id.item_title, R.id.item_link, R.id.item_status,
                "Names song | Names of people and places | pending");
    }

    @Test
    public void postedVideoShowsAtOnceUnderViewPost() throws Exception {
        View root = open(home("teacher", HomeActivity.class), "Video Links", EmbedVideo.class).getWindow().getDecorView();
        choose(root, R.id.spinnerTopic, "Common nouns", "Common nouns");
        type(root, R.id.mTitle, "Plurals song");
        type(root, R.id.mLink, "https://example.org/plurals.mp4");
        submitAndExpect(root, "Video Post Successfully!");
        ((TabHost) root.findViewById(R.id.tabPost)).setCurrentTabByTag("View Post");
        // A video posted without a description is listed with an empty middle text.
        expectRows(root, R.id.item_title, R.id.item_link, R.id.item_status,
                "Nouns song | Sing along | approved", "Plurals song |  | pending");
    }

    @Test
    public void videoListEmptiesWhenAReloadFails() throws Exception {
        View root = open(home("teacher", HomeActivity.class), "Video Links", EmbedVideo.class).getWindow().getDecorView();
        ((TabHost) root.findViewById(R.id.tabPost)).setCurrentTabByTag("View Post");
        postsShowThenEmptyOnAFailedReload(root, "Nouns song | Sing along | approved");
    }

    @Test
    public void contentForApprovalsShowsThreeTabsAndUploadsAWorksheet() throws Exception {
        // This must run before ContentForApprovals opens, because its tabs host activities.
        allowTabActivities();
        ContentForApprovals screen = open(home("teacher", HomeActivity.class), "Content for Approvals",
                ContentForApprovals.class);
        TabHost tabs = (TabHost) screen.findViewById(R.id.TabHost01);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        // The first tab shows the title field, and the Ref.URL tab labels its first column Date.
        assertEquals(View.VISIBLE, tabs.getCurrentView().findViewById(R.id.mTitle).getVisibility());
        tabs.setCurrentTabByTag("Ref.URL");
        assertEquals("Date", ((TextView) tabs.getCurrentView().findViewById(R.id.titleText)).getText().toString());

        tabs.setCurrentTabByTag("Attached Files");
        // The Attached Files content is found in the whole screen, and the same helpers then run
        // on that view as on the standalone Worksheets screen.
        View files = screen.findViewById(R.id.tabArchivehomework);
        choose(files, R.id.spinnerTopic, "Proper nouns", "Proper nouns");
        attach(screen, files, "nouns.txt");
        type(files, R.id.mLinkDescription, "Find the proper nouns");
        submitAndExpect(files, "Successfully uploaded");
        expectUpload(onlyRow("worksheets", "2"), "Find the proper nouns");

        ((TabHost) files.findViewById(R.id.tabPost)).setCurrentTabByTag("View Posts");
        expectRows(files, R.id.item_title, R.id.item_link, R.id.item_status,
                today + " | Find the proper nouns | pending");
    }

    @Test
    public void attachedFilesPostsTabBeforeTopicsThenFailingServer() throws Exception {
        allowTabActivities();
        HomeActivity home = home("teacher", HomeActivity.class);
        View files;
        // Both the outer tab and the inner posts tab are switched while the server is held back.
        synchronized (StubServer.class) {
            ContentForApprovals screen = open(home, "Content for Approvals", ContentForApprovals.class);
            ((TabHost) screen.findViewById(R.id.TabHost01)).setCurrentTabByTag("Attached Files");
            files = screen.findViewById(R.id.tabArchivehomework);
            ((TabHost) files.findViewById(R.id.tabPost)).setCurrentTabByTag("View Posts");
        }
        postsShowThenEmptyOnAFailedReload(files, "05 Mar 16 | Naming words worksheet | approved");
        type(files, R.id.mLinkDescription, "Find the nouns");
        submitAndExpect(files, "Something Went Wrong! Please check your internet connection.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Each screen closed while the stub server holds back its lists closes its dialog and takes no late answer. */
    @Test
    public void screensClosedWhileLoadingCloseTheirDialogAndTakeNoLateAnswer() throws Exception {
        home("teacher", HomeActivity.class);
        allowTabActivities();
        for (Class<? extends Activity> type : Arrays.asList(ContentLink.class, WorkSheets.class, EmbedVideo.class,
                ContentForApprovals.class)) {
            Activity screen;
            synchronized (StubServer.class) {
                // Each screen is built with an id extra and taken through setup, pause, stop and
                // destroy while the server withholds its lists, and by then its dialog must be
                // closed.
                screen = Robolectric.buildActivity(type, new Intent().putExtra("id", "5"))
                        .setup().pause().stop().destroy().get();
                assertFalse(type.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
            }
            waitFor(() -> true);
            // After the lock is released the held answers can arrive, and the class spinner must
            // still be empty, so the destroyed screen took none of them.
            assertEquals(type.getSimpleName(), 0, ((Spinner) screen.findViewById(R.id.spinnerClass)).getCount());
        }
    }
}
