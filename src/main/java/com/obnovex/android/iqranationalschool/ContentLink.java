/*
 * Lets a teacher pick a class, subject, chapter and topic through four chained spinners filled
 * from the server, post a link with a description under that topic, and list the links already
 * posted for it on a second tab. Each level keeps a names list shown by its spinner and an ids
 * list at the same positions, so a spinner position picks the id sent in the next request.
 * Selecting a class, subject or chapter clears the levels below it and requests the next one.
 * Selecting a topic, or opening the View Posts tab, reloads the posted links. All requests go
 * through the AppController queue with a tag and share one progress dialog.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.adapter.LinkListAdapter;
import com.obnovex.android.iqranationalschool.model.LinkItem;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner listener classes read and change these fields directly, so the spinners, adapters and
 * lists are state shared by the whole screen.
 */
public class ContentLink extends Activity {
    private static final String TAG = ContentLink.class.getSimpleName();
    LinearLayout postLayout;
    Spinner classSpinner, subjectSpinner, chapterSpinner, topicSpinner;
    EditText titleInput, descriptionInput, linkInput;
    Button submitButton;
    SharedPreferences preferences;
    ArrayAdapter<String> classAdapter, subjectAdapter, chapterAdapter, topicAdapter;
    ListView videoList;
    LinkListAdapter videoAdapter;
    /**
     * Read from the "User" preferences in onCreate, with an empty string when no id is stored, and
     * sent unchanged as teacherid with each posted link.
     */
    String teacherId = null;
    private ProgressDialog progressDialog;
    DateFormat dateFormat = null;
    private TabHost tabHost;
    /**
     * The names lists back the spinner adapters, and each ids list holds the server id at the same
     * position, so classIds.get(i) is the id of classNames.get(i). The two lists of a pair must be
     * filled and cleared together.
     */
    ArrayList<String> classNames = new ArrayList<String>();
    ArrayList<String> subjectNames = new ArrayList<String>();
    ArrayList<String> subjectIds = new ArrayList<String>();
    ArrayList<String> chapterNames = new ArrayList<String>();
    ArrayList<String> chapterIds = new ArrayList<String>();
    ArrayList<String> topicNames = new ArrayList<String>();
    ArrayList<String> topicIds = new ArrayList<String>();
    ArrayList<String> extraValues = new ArrayList<String>();
    ArrayList<String> classIds = new ArrayList<String>();
    /**
     * Backs videoAdapter; loadVideos empties it and refills it for the selected topic.
     */
    ArrayList<LinkItem> videoItems = new ArrayList<LinkItem>();


    /**
     * Builds the two tabs, wires the four spinners to their adapters and listeners, and sets up
     * the form and the list. Loading classes starts last, once every adapter its reply and the
     * later cascade touch exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.embed_video);
        ((TextView) findViewById(R.id.titleText)).setText("Date");
        preferences = getSharedPreferences("User", MODE_PRIVATE);
        teacherId = preferences.getString("id", "");
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it by pressing back while a request runs;
        // hideProgress closes it from the response and error callbacks.
        progressDialog.setCancelable(false);

        tabHost = (TabHost) findViewById(R.id.tabPost);
        // setup must run before addTab on a TabHost that is looked up by id rather than hosted by
        // a TabActivity.
        tabHost.setup();
        TabHost.TabSpec postTabSpec = tabHost.newTabSpec("Post Your Link");
        postTabSpec.setContent(R.id.tabPostViedo);
        postTabSpec.setIndicator("Post Your Link");
        tabHost.addTab(postTabSpec);
        TabHost.TabSpec viewTabSpec = tabHost.newTabSpec("View Posts");
        viewTabSpec.setContent(R.id.tabViewPost);
        viewTabSpec.setIndicator("View Posts");

        tabHost.addTab(viewTabSpec);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // The id compared here is the tag given to newTabSpec, so renaming the tab means
                // changing both strings. Opening View Posts reloads the list for the topic
                // selected at that moment.
                if (tabId.equalsIgnoreCase("View Posts"))

                    loadVideos();

                Log.i("selected tab index", "Current index - " + tabId);
            }
        });

        postLayout = (LinearLayout) findViewById(R.id.video_postLayout);
        classSpinner = (Spinner) findViewById(R.id.spinnerClass);
        classAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classNames);
        classSpinner.setAdapter(classAdapter);

        subjectSpinner = (Spinner) findViewById(R.id.spinnerSubject);
        subjectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subjectNames);
        subjectSpinner.setAdapter(subjectAdapter);
        chapterSpinner = (Spinner) findViewById(R.id.spinnerChapter);
        chapterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, chapterNames);
        chapterSpinner.setAdapter(chapterAdapter);
        topicSpinner = (Spinner) findViewById(R.id.spinnerTopic);
        topicAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, topicNames);
        topicSpinner.setAdapter(topicAdapter);

        // On selecting a spinner item
        classSpinner.setOnItemSelectedListener(new ClassSelectedListener());
        subjectSpinner.setOnItemSelectedListener(new SubjectSelectedListener());
        chapterSpinner.setOnItemSelectedListener(new ChapterSelectedListener());
        topicSpinner.setOnItemSelectedListener(new TopicSelectedListener());
        linkInput = (EditText) findViewById(R.id.mLink);
        descriptionInput = (EditText) findViewById(R.id.mLinkDescription);
        titleInput = (EditText) findViewById(R.id.mTitle);
        // The title field stays hidden. getParams does not send it, and only the description and
        // link are checked and posted.
        titleInput.setVisibility(View.GONE);
        videoList = (ListView) findViewById(R.id.videoList);
        videoAdapter = new LinkListAdapter(this, R.layout.link_list_item, videoItems);
        videoList.setAdapter(videoAdapter);
        // Holding the parent off from ACTION_DOWN to ACTION_UP keeps a drag inside the list from
        // being taken over by the parent, so the list can scroll inside the tab content.
        videoList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // The event is passed to the list by hand and true is returned, so the list still
                // scrolls and takes clicks even though this listener consumes every event.
                v.onTouchEvent(event);
                return true;
            }
        });
        submitButton = (Button) findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int pos = classSpinner.getSelectedItemPosition();
                String className = classNames.get(pos);

                // A field is refused only when it is empty or exactly one space, so a value of two
                // spaces is accepted. The description is checked before the link, so when both are
                // empty only the first message shows.
                if (descriptionInput.getText().toString().isEmpty() || descriptionInput.getText().toString().equals(" ")) {
                    Toast.makeText(getApplicationContext(), "Please enter Title!", Toast.LENGTH_SHORT).show();
                } else {
                    if (linkInput.getText().toString().isEmpty() || linkInput.getText().toString().equals(" ")) {
                        Toast.makeText(getApplicationContext(), "Please enter Link!", Toast.LENGTH_SHORT).show();
                    } else {
                        postLink();
                    }

                }
            }
        });
        // Starts the chain: once classes arrive and the class spinner reports a selection,
        // ClassSelectedListener loads subjects, and each lower level follows from its own
        // listener.
        loadClasses();
    }

    /**
     * Sends the new link as a form POST. Nothing is read from the reply beyond logging it; any
     * reply the queue delivers as a success clears the inputs and shows the success message. An
     * error only closes the dialog and leaves the typed text in place for another try.
     */
    private void postLink() {
        progressDialog.setMessage("Please wait ...");
        showProgress();
// Request a string response from the provided URL.
        StringRequest request = new StringRequest(Request.Method.POST,
                ApiConfig.BASE_URL
                        + "streferencelinksactmobs",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Post Link Response: " + response.toString());
                        hideProgress();
                        titleInput.setText("");
                        descriptionInput.setText("");
                        linkInput.setText("");
                        Toast.makeText(getApplicationContext(),
                                "Link Post Successfully!", Toast.LENGTH_SHORT)
                                .show();
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, after postLink has
                // returned, so these are the selections at send time. Each spinner must have a
                // selected row whose position lies inside its ids list; position 2 of
                // subjectSpinner, for example, sends subjectIds.get(2).
                int pos = classSpinner.getSelectedItemPosition();
                String classValue = classIds.get(pos).toString();
                pos = subjectSpinner.getSelectedItemPosition();
                String subjectValue = subjectIds.get(pos).toString();
                pos = chapterSpinner.getSelectedItemPosition();
                String chapterValue = chapterIds.get(pos).toString();
                pos = topicSpinner.getSelectedItemPosition();
                String topicValue = topicIds.get(pos).toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("classid", classValue);
                params.put("subject_id", subjectValue);
                params.put("chapter_id", chapterValue);
                params.put("topic_id", topicValue);
                params.put("emdlink", linkInput.getText().toString());
                params.put("linkdesc", descriptionInput.getText().toString());
                params.put("teacherid", teacherId);
                return params;
            }

        };


// Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "Post Link");
    }

    /**
     * Fetches the class list and fills classNames and classIds in step. Both lists and the adapter
     * are emptied first, so a repeated call does not add the classes twice.
     */
    private void loadClasses() {
        classIds.clear();
        classAdapter.clear();
        classNames.clear();
        progressDialog.setMessage("Please wait ...");
        showProgress();
// Request a string response from the provided URL.
        StringRequest request = new StringRequest(Request.Method.GET,
                ApiConfig.BASE_URL
                        + "classlists",
                new Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        Log.d(TAG, "Login Response: " + response.toString());
                        // The dialog is closed before parsing, so a parse failure cannot leave it
                        // on screen.
                        hideProgress();
                        try {
                            // Expects an object whose "response" member holds a "classinfo" array.
                            // A missing member, or a row without classname, throws JSONException
                            // and ends the loop there. Rows added before it stay, since each row
                            // is added and shown as it is read.
                            JSONObject obj = new JSONObject(response).getJSONObject("response");
                            JSONArray rows = obj.getJSONArray("classinfo");
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                String classname = row.getString("classname");
                                // optString does not throw when classid is missing, so every row
                                // that got a name also gets an entry in classIds and the two lists
                                // keep equal length.
                                String cid = row.optString("classid");
                                classNames.add(classname);
                                if (classNames.size() == 0) {
                                    subjectAdapter.clear();
                                    subjectAdapter.notifyDataSetChanged();
                                    chapterAdapter.clear();
                                    chapterAdapter.notifyDataSetChanged();
                                    topicAdapter.clear();
                                    topicAdapter.notifyDataSetChanged();
                                }
                                classIds.add(cid);
                                classAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();

            }
        });

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "Get ClassList");
    }

    /**
     * Loads links posted under the selected topic. This is called on topic selection and when the
     * "View Posts" tab opens, so the list follows the current topic. videoItems is cleared at
     * once and the view told, so the list shows nothing until the reply arrives, and stays empty
     * while no topic is selected.
     */
    private void loadVideos() {
        videoItems.clear();
        videoAdapter.notifyDataSetChanged();
        String topicvalue = "";
        int pos = topicSpinner.getSelectedItemPosition();
        // getSelectedItemPosition gives -1 when nothing is selected, and a position outside
        // topicIds is also rejected, so topicIds.get never throws here. In either case no request
        // is made and the list stays empty.
        if (pos < 0 || pos >= topicIds.size())
            return;
        topicvalue = topicIds.get(pos).toString();
// Request a string response from the provided URL.
        progressDialog.setMessage("Please wait ...");
        showProgress();
        StringRequest request = new StringRequest(Request.Method.GET,
                ApiConfig.BASE_URL
                        + "sublinklists/" + topicvalue,
                new Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        Log.d(TAG, "VideoList Response: " + response.toString());
                        hideProgress();
                        try {
                            // Rows come from the "userslist" array of the "response" object. Each
                            // row needs status, date and linkinfo, and a missing one throws
                            // JSONException.
                            JSONObject obj = new JSONObject(response).getJSONObject("response");
                            JSONArray rows = obj.getJSONArray("userslist");
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                String status = row.getString("status");
                                String postedDate = row.getString("date");
                                // Only the part of date before "T" is kept, and it is split on "-"
                                // into year, month and day in that order. The month is lowered by
                                // one because java.util.Date counts months from zero, so a month
                                // part of "03" becomes 2, which dd MMM yy formats as Mar.
                                postedDate = postedDate.split("T")[0];
                                String[] dateArray = postedDate.split("-");
                                String strYear = dateArray[0];
                                String strMonth = dateArray[1];
                                String strDay = dateArray[2];
                                Date d = new Date(Integer.valueOf(strYear), Integer.valueOf(strMonth) - 1, Integer.valueOf(strDay));
                                dateFormat = new SimpleDateFormat("dd MMM yy");
                                String videoDate = dateFormat.format(d);
                                String videoLink = row.getString("linkinfo");

                                // A status of "0" shows as pending, and any other value, such as
                                // "1", shows as approved.
                                String videoStatus = status.equalsIgnoreCase("0") ? "pending" : "approved";
                                videoItems.add(new LinkItem(videoDate, videoLink, videoStatus));
                            }
                            // The view is told once after the loop, not once per row.
                            videoAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the rows read before it are still shown.
                            videoAdapter.notifyDataSetChanged();
                        }
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();

            }
        });

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "Video List");
    }

    /**
     * Picking a subject empties the chapter and topic levels and hides the post form before
     * requesting chapters. This way the form is not shown next to the old subject's chapters or
     * topics.
     */
    private class SubjectSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            chapterAdapter.clear();
            chapterAdapter.notifyDataSetChanged();
            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
            postLayout.setVisibility(View.INVISIBLE);
            loadChapters();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

        /**
         * Reads the subject id at the spinner's selected position, so it runs only from
         * onItemSelected, where a selection exists. The chapter lists are emptied first so that
         * the reply replaces them rather than adding to them.
         */
        private void loadChapters() {
            chapterNames.clear();
            chapterIds.clear();
            chapterAdapter.clear();
            String subjectvalue = "";
            int pos = subjectSpinner.getSelectedItemPosition();
            subjectvalue = subjectIds.get(pos).toString();
// Request a string response from the provided URL.
            progressDialog.setMessage("Please wait ...");
            showProgress();
            StringRequest request = new StringRequest(Request.Method.GET,
                    ApiConfig.BASE_URL
                            + "selectchapters/" + subjectvalue,
                    new Listener<String>() {

                        @Override
                        public void onResponse(final String response) {
                            Log.d(TAG, "Chapter Response: " + response.toString());
                            hideProgress();
                            try {
                                // Chapters arrive in "userslist" rows with chapterid and
                                // chaptername. Each name and id is appended together and the
                                // spinner refreshed per row, so chapterSpinner positions match
                                // chapterIds for loadTopics and getParams.
                                JSONObject obj = new JSONObject(response).getJSONObject("response");
                                JSONArray rows = obj.getJSONArray("userslist");
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject row = rows.getJSONObject(i);
                                    String cid = row.getString("chapterid");
                                    String chaptername = row.getString("chaptername");
                                    chapterNames.add(chaptername);
                                    chapterIds.add(cid);
                                    if (chapterNames.size() == 0) {
                                        topicAdapter.clear();
                                        topicAdapter.notifyDataSetChanged();
                                    }
                                    chapterAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(final VolleyError error) {
                    Log.e(TAG, "Data Error: " + error.getMessage());
                    hideProgress();

                }
            });

// Adding request to request queue
            AppController.getInstance().addToRequestQueue(request, "Chapter List");
        }

    }

    /**
     * Picking a chapter empties the topic level and hides the post form until topics for that
     * chapter arrive.
     */
    private class ChapterSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
            postLayout.setVisibility(View.INVISIBLE);
            loadTopics();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

        /**
         * Works like loadChapters one level down: the chapter id at the selected position goes
         * into the URL, and the reply fills topicNames and topicIds at matching positions.
         */
        private void loadTopics() {
            topicNames.clear();
            topicIds.clear();
            topicAdapter.clear();
            String chaptervalue = "";
            int pos = chapterSpinner.getSelectedItemPosition();
            chaptervalue = chapterIds.get(pos).toString();
// Request a string response from the provided URL.
            progressDialog.setMessage("Please wait ...");
            showProgress();
            StringRequest request = new StringRequest(Request.Method.GET,
                    ApiConfig.BASE_URL
                            + "selectchtopics/" + chaptervalue,
                    new Listener<String>() {

                        @Override
                        public void onResponse(final String response) {
                            Log.d(TAG, "Topic Response: " + response.toString());
                            hideProgress();
                            try {
                                // With an empty userslist the loop never runs, so postLayout keeps
                                // the INVISIBLE state set in onItemSelected and the form stays
                                // hidden.
                                JSONObject obj = new JSONObject(response).getJSONObject("response");
                                JSONArray rows = obj.getJSONArray("userslist");
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject row = rows.getJSONObject(i);
                                    String tid = row.getString("topicid");
                                    String topicname = row.getString("topicname");
                                    topicNames.add(topicname);
                                    topicIds.add(tid);
                                    // The post form is only shown once topics are available
                                    if (topicNames.size() > 0) {
                                        postLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        postLayout.setVisibility(View.INVISIBLE);
                                    }
                                    topicAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(final VolleyError error) {
                    Log.e(TAG, "Data Error: " + error.getMessage());
                    hideProgress();

                }
            });

// Adding request to request queue
            AppController.getInstance().addToRequestQueue(request, "Topic List");
        }

    }

    /**
     * Each topic selection reloads the posted links, whichever tab is showing, so the View Posts
     * list follows the current topic.
     */
    private class TopicSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            loadVideos();

        }

        // Once no topic is left, for a chapter without topics, this empties the list.
        public void onNothingSelected(AdapterView<?> arg0) {
            loadVideos();
        }

    }

    /**
     * Picking a class empties the subject, chapter and topic spinners and hides the post form,
     * then requests subjects for the new class.
     */
    private class ClassSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            subjectAdapter.clear();
            subjectAdapter.notifyDataSetChanged();
            chapterAdapter.clear();
            chapterAdapter.notifyDataSetChanged();
            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
            postLayout.setVisibility(View.INVISIBLE);
            loadSubjects();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

        /**
         * The class id comes from classIds at the class spinner's position. Subject names, adapter
         * and ids are emptied first so that the reply replaces the old subjects.
         */
        private void loadSubjects() {
            subjectNames.clear();
            subjectAdapter.clear();
            subjectIds.clear();
            String classvalue = "";
            int pos = classSpinner.getSelectedItemPosition();
            classvalue = classIds.get(pos).toString();
// Request a string response from the provided URL.
            progressDialog.setMessage("Please wait ...");
            showProgress();
            StringRequest request = new StringRequest(Request.Method.GET,
                    ApiConfig.BASE_URL
                            + "selectsubjects/" + classvalue,
                    new Listener<String>() {

                        @Override
                        public void onResponse(final String response) {
                            Log.d(TAG, "Subject Response: " + response.toString());
                            hideProgress();
                            try {
                                // Subjects come in "userslist" rows with subjectid and
                                // subjectname, appended in step so that subjectSpinner positions
                                // match subjectIds for loadChapters and getParams.
                                JSONObject obj = new JSONObject(response).getJSONObject("response");
                                JSONArray rows = obj.getJSONArray("userslist");
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject row = rows.getJSONObject(i);
                                    String sid = row.getString("subjectid");
                                    String subjectname = row.getString("subjectname");
                                    subjectNames.add(subjectname);
                                    subjectIds.add(sid);
                                    if (subjectNames.size() == 0) {
                                        chapterAdapter.clear();
                                        chapterAdapter.notifyDataSetChanged();
                                        topicAdapter.clear();
                                        topicAdapter.notifyDataSetChanged();
                                    }
                                    subjectAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(final VolleyError error) {
                    Log.e(TAG, "Data Error: " + error.getMessage());
                    hideProgress();

                }
            });

// Adding request to request queue
            AppController.getInstance().addToRequestQueue(request, "Subject List");
        }
    }


    /**
     * All requests share this one dialog: show is skipped when it is already up, and whichever
     * reply or error arrives first closes it for all of them.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The check keeps dismiss from running on a dialog that is not showing, as when onDestroy runs
     * with no request open.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The lists stop loading and the dialog closes when the screen goes, so no answer reaches a
     * closed screen. A link being posted still goes out.
     */
    @Override
    protected void onDestroy() {
        // Each tag here is one that the load methods give to addToRequestQueue, so renaming a tag
        // there means renaming it here as well.
        AppController.getInstance().cancelPendingRequests("Get ClassList", "Subject List", "Chapter List", "Topic List", "Video List");
        hideProgress();
        super.onDestroy();
    }
}
