/*
 * Lets a teacher choose a class, subject, chapter and topic from four chained spinners, post a
 * titled video link for that topic, and see the topic's videos with their approval state. Each
 * level is fetched with a Volley GET. Choosing an item clears every lower level and requests the
 * next one, and choosing a topic loads the video list. Names and ids arrive as paired lists that
 * share an index, and a spinner's selected position picks the id used for the next request and for
 * the post. One progress dialog is shared by every request, and the post form is hidden whenever a
 * higher level changes and shown once a chapter's topics arrive.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.adapter.EmbedListAdapter;
import com.obnovex.android.iqranationalschool.model.LinkItem;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmbedVideo extends Activity {
    private static final String TAG = EmbedVideo.class.getSimpleName();
    LinearLayout postLayout;
    private TabHost tabHost;
    private ProgressDialog progressDialog;
    SharedPreferences prefs;
    /**
     * Read from the "User" preferences in onCreate, falling back to an empty string, and sent as
     * "teacherid" with every post.
     */
    String teacherId = null;

    /**
     * Each names list backs its spinner's adapter, and its ids partner (classIds, subjectIds,
     * chapterIds, topicIds) holds the id at the same index. A response loop adds to both together,
     * so position n in a spinner selects ids.get(n).
     */
    ArrayList<String> classNames = new ArrayList<>();
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();
    ArrayList<String> chapterNames = new ArrayList<>();
    ArrayList<String> chapterIds = new ArrayList<>();
    ArrayList<String> topicNames = new ArrayList<>();
    ArrayList<String> topicIds = new ArrayList<>();
    ArrayList<String> reserved = new ArrayList<>();
    ArrayList<String> classIds = new ArrayList<>();
    /**
     * Backs the list in the View Post tab. It is emptied and rebuilt for each topic that is
     * loaded.
     */
    ArrayList<LinkItem> videos = new ArrayList<>();

    Spinner classSpinner;
    Spinner subjectSpinner;
    Spinner chapterSpinner;
    Spinner topicSpinner;
    EditText titleEdit;
    EditText linkDescEdit;
    EditText linkEdit;
    Button submitButton;
    ArrayAdapter<String> classAdapter;
    ArrayAdapter<String> subjectAdapter;
    ArrayAdapter<String> chapterAdapter;
    ArrayAdapter<String> topicAdapter;
    ListView videoList;
    EmbedListAdapter videoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hiding the title bar of this activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // making this activity full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The title and fullscreen window features above must be requested before the content view
        // is set, or the framework throws.
        setContentView(R.layout.embed_video);
        //Get the user stored preferences
        prefs = getSharedPreferences("User", MODE_PRIVATE);
        teacherId = prefs.getString("id", "");

        progressDialog = new ProgressDialog(this); //New Progress Dialog
        // Back cannot dismiss the dialog, so it stays up until a response or error listener hides
        // it.
        progressDialog.setCancelable(false);

        tabHost = (TabHost) findViewById(R.id.tabPost);
        // A TabHost found through findViewById needs setup() before tabs can be added.
        tabHost.setup();
        //Lets add a tab
        TabHost.TabSpec spec = tabHost.newTabSpec("Post Video");
        // Each tab shows a view that already exists in the embed_video layout, chosen by id,
        // rather than a separate activity.
        spec.setContent(R.id.tabPostViedo);
        spec.setIndicator("Post Video");
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec("View Post");
        spec.setContent(R.id.tabViewPost);
        spec.setIndicator("View Post");
        tabHost.addTab(spec);

        //Video post layout
        postLayout = (LinearLayout)findViewById(R.id.video_postLayout);

        classSpinner = (Spinner)findViewById(R.id.spinnerClass);
        // ArrayAdapter keeps the given list as its data, so classAdapter.clear() empties
        // classNames itself, and rows added to classNames appear after notifyDataSetChanged. The
        // same holds for the other three spinners.
        classAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classNames);
        classSpinner.setAdapter(classAdapter);

        subjectSpinner = (Spinner)findViewById(R.id.spinnerSubject);
        subjectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subjectNames);
        subjectSpinner.setAdapter(subjectAdapter);

        chapterSpinner = (Spinner)findViewById(R.id.spinnerChapter);
        chapterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, chapterNames);
        chapterSpinner.setAdapter(chapterAdapter);

        topicSpinner = (Spinner)findViewById(R.id.spinnerTopic);
        topicAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, topicNames);
        topicSpinner.setAdapter(topicAdapter);

        // These listeners form the chain. A change at one level clears the lower levels and
        // fetches the next, and the chain continues when the spinner reports a selection after its
        // list fills.
        classSpinner.setOnItemSelectedListener(new ClassSelectListener());
        subjectSpinner.setOnItemSelectedListener(new SubjectSelectListener());
        chapterSpinner.setOnItemSelectedListener(new ChapterSelectListener());
        topicSpinner.setOnItemSelectedListener(new TopicSelectListener());

        linkEdit = (EditText)findViewById(R.id.mLink);
        linkDescEdit = (EditText)findViewById(R.id.mLinkDescription);
        titleEdit = (EditText)findViewById(R.id.mTitle);

        videoList = (ListView)findViewById(R.id.videoList);
        videoListAdapter = new EmbedListAdapter(this, R.layout.embed_list_item, videos);
        videoList.setAdapter(videoListAdapter);

        // The video list sits inside a parent that could take the gesture. On press, the parent is
        // told not to intercept, so the list scrolls itself. On release, interception is allowed
        // again.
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

                // Handle ListView touch events.
                v.onTouchEvent(event);
                // The event has already been passed to the ListView above, so true is returned to
                // mark it consumed.
                return true;
            }
        });

        submitButton = (Button)findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = classSpinner.getSelectedItemPosition();
                String className = classNames.get(pos);
                // Only an empty field or a field of exactly one space is rejected. For example, "
                // " (two spaces) passes. The title is checked first, so a form missing both fields
                // shows only the title message.
                if (titleEdit.getText().toString().isEmpty() || titleEdit.getText().toString().equals(" ")) {
                    Toast.makeText(getApplicationContext(), "Please enter Title!", Toast.LENGTH_SHORT).show();
                } else if (linkEdit.getText().toString().isEmpty() || linkEdit.getText().toString().equals(" ")) {
                    Toast.makeText(getApplicationContext(), "Please enter Link!", Toast.LENGTH_SHORT).show();
                } else {
                    postVideo();
                }
            }
        });

        // Starts the chain. Once classes arrive, the first class selected in the spinner leads to
        // subjects, then chapters, topics and videos.
        loadClasses();

    }

    private class ClassSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Subjects, chapters and topics are cleared at once, so no stale entry from the
            // previous class can be picked while the new subjects load.
            subjectAdapter.clear();
            subjectAdapter.notifyDataSetChanged();
            chapterAdapter.clear();
            chapterAdapter.notifyDataSetChanged();
            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
            // The post form is hidden until a topic list for the new selection has arrived.
            postLayout.setVisibility(View.INVISIBLE);
            loadSubjects();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        private void loadSubjects() {
            subjectNames.clear();
            subjectAdapter.clear();
            subjectIds.clear();
            // The spinner position indexes classIds, which was filled in the same order as
            // classNames.
            int pos = classSpinner.getSelectedItemPosition();
            String classId = classIds.get(pos);
            progressDialog.setMessage("Please wait ...");
            showProgress();

            // For example, a class id of "7" requests BASE_URL + "selectsubjects/7".
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    ApiConfig.BASE_URL + "selectsubjects/"+ classId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Subject Response: " + response);
                    hideProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject responseObject = jsonObject.getJSONObject("response");
                        // Subjects, chapters, topics and videos are all read from an array under
                        // the key "userslist" inside "response".
                        JSONArray jsonArray = responseObject.getJSONArray("userslist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            String subjectId = row.getString("subjectid");
                            String subjectName = row.getString("subjectname");
                            subjectNames.add(subjectName);
                            subjectIds.add(subjectId);
                            if (subjectNames.size() == 0) {
                                chapterAdapter.clear();
                                chapterAdapter.notifyDataSetChanged();
                                topicAdapter.clear();
                                topicAdapter.notifyDataSetChanged();
                            }
                            // The adapter is told after each row. When the first subject appears,
                            // the spinner can report a selection, which starts loadChapters.
                            subjectAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        // Rows parsed before the failing one stay in the lists and in the spinner.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e(TAG, "Data Error: " + volleyError.getMessage());
                    // A failed request only logs and closes the dialog. The subject lists stay
                    // empty because they were cleared before the request.
                    hideProgress();
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "Subject List");
        }
    }

    private class SubjectSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Chapters and topics are cleared, but not subjects, because the subject list is the
            // one being chosen from.
            chapterAdapter.clear();
            chapterAdapter.notifyDataSetChanged();
            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
            postLayout.setVisibility(View.INVISIBLE);
            loadChapters();
        }

        private void loadChapters() {
            chapterNames.clear();
            chapterIds.clear();
            chapterAdapter.clear();
            int pos = subjectSpinner.getSelectedItemPosition();
            // The chapter request uses the subject id at the selected position, taken from the
            // list filled by loadSubjects.
            String subjectId = subjectIds.get(pos);
            progressDialog.setMessage("Please wait ...");
            showProgress();

            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    ApiConfig.BASE_URL + "selectchapters/"+ subjectId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Chapter Response: " + response);
                    hideProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject responseObject = jsonObject.getJSONObject("response");
                        JSONArray jsonArray = responseObject.getJSONArray("userslist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            String chapterId = row.getString("chapterid");
                            String chapterName = row.getString("chaptername");
                            chapterNames.add(chapterName);
                            chapterIds.add(chapterId);
                            if (chapterNames.size() == 0) {
                                topicAdapter.clear();
                                topicAdapter.notifyDataSetChanged();
                            }
                            chapterAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        // A chapter parse failure is only logged, with no toast.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e(TAG, "Data Error: " + volleyError.getMessage());
                    hideProgress();
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "Chapter List");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class ChapterSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
            postLayout.setVisibility(View.INVISIBLE);
            loadTopics();
        }

        private void loadTopics() {
            topicNames.clear();
            topicIds.clear();
            topicAdapter.clear();
            int pos = chapterSpinner.getSelectedItemPosition();
            // The chapter id at the selected position forms the path "selectchtopics/" + id.
            String chapterId = chapterIds.get(pos);
            progressDialog.setMessage("Please wait ...");
            showProgress();

            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    ApiConfig.BASE_URL + "selectchtopics/" + chapterId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Topic Response: " + response);
                    hideProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject responseObject = jsonObject.getJSONObject("response");
                        JSONArray jsonArray = responseObject.getJSONArray("userslist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            String topicId = row.getString("topicid");
                            String topicName = row.getString("topicname");
                            topicNames.add(topicName);
                            topicIds.add(topicId);
                            // After the first topic row is added, the size is at least 1, so the
                            // post form becomes visible.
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
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e(TAG, "Data Error: " + volleyError.getMessage());
                    hideProgress();
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "Topic List");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    private class TopicSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each topic selection replaces the video list with that topic's videos.
            loadVideos();
        }

        // Once no topic is left, for a chapter or class without topics, the previous topic's
        // videos go too.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            videos.clear();
            videoListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * All three class collections are cleared before the request, so reloading never appends to an
     * older list.
     */
    private void loadClasses() {
        classIds.clear();
        classAdapter.clear();
        classNames.clear();
        progressDialog.setMessage("Please wait ...");
        showProgress();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiConfig.BASE_URL+"classlists", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                hideProgress();

                //JSON parsing
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    JSONArray jsonArray = responseObject.getJSONArray("classinfo");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        String className = row.getString("classname");
                        // A row without "classname" throws and ends parsing. A row without
                        // "classid" still adds an empty id, because optString returns "" instead
                        // of throwing.
                        String classId = row.optString("classid");
                        classNames.add(className);
                        if (classNames.size() == 0) {
                            subjectAdapter.clear();
                            subjectAdapter.notifyDataSetChanged();
                            chapterAdapter.clear();
                            chapterAdapter.notifyDataSetChanged();
                            topicAdapter.clear();
                            topicAdapter.notifyDataSetChanged();
                        }
                        // The id is added right after its name, so the two lists keep the same
                        // length and order.
                        classIds.add(classId);
                        classAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "Data Error: " + volleyError.getMessage());
                hideProgress();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "Get ClassList");
    }

    /**
     * Called on topic selection and again after a successful post. In both cases it reads the
     * topic spinner's current position.
     */
    private void loadVideos() {
        // Cleared at once and the ListView told, so a failed reload leaves no stale rows.
        videos.clear();
        videoListAdapter.notifyDataSetChanged();
        int pos = topicSpinner.getSelectedItemPosition();
        // The topic id at the selected position forms the path "subvideolists/" + id.
        String topicId = topicIds.get(pos);
        progressDialog.setMessage("Please wait ...");
        showProgress();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiConfig.BASE_URL + "subvideolists/"+ topicId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "VideoList Response: " + response);
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    JSONArray jsonArray = responseObject.getJSONArray("userslist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);

                        String status = row.getString("status");
                        String title = row.getString("title");
                        String description = row.getString("description");
                        String link_status = "";
                        // The comparison ignores case. "0" becomes "pending", and any other value,
                        // such as "1" or "2", becomes "approved".
                        if (status.equalsIgnoreCase("0")) {
                            link_status = "pending";
                        } else {
                            link_status = "approved";
                        }

                        // Only title, description and the derived status are kept for each row.
                        // Any other fields in the row are not read.
                        videos.add(new LinkItem(title, description, link_status));
                    }
                    // Called once after the loop. If parsing throws partway through, the catch tells
                    // the view about the rows added before the error.
                    videoListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    videoListAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "Data Error: " + volleyError.getMessage());
                hideProgress();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "Video List");
    }

    private void postVideo() {
        progressDialog.setMessage("Please wait ...");
        showProgress();

        // Posted as form fields built by getParams below. The Post Video tag is not in the list
        // onDestroy cancels.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiConfig.BASE_URL+"embedvideoactmobs", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Post Video Response: " + response);
                hideProgress();
                // The form is cleared and success is reported for any HTTP success response; the
                // body is logged but not checked. The topic's list then reloads to show the new video.
                titleEdit.setText("");
                linkDescEdit.setText("");
                linkEdit.setText("");
                Toast.makeText(getApplicationContext(), "Video Post Successfully!", Toast.LENGTH_SHORT).show();
                loadVideos();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "Data Error: " + volleyError.getMessage());
                hideProgress();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // The four ids are read from the spinners when Volley asks for the parameters, not
                // when postVideo is called, so the selections at that moment are sent.
                int pos =  classSpinner.getSelectedItemPosition();
                String classId = classIds.get(pos);

                pos =  subjectSpinner.getSelectedItemPosition();
                String subjectId = subjectIds.get(pos);

                pos =  chapterSpinner.getSelectedItemPosition();
                String chapterId = chapterIds.get(pos);

                pos =  topicSpinner.getSelectedItemPosition();
                String topicId = topicIds.get(pos);

                Map<String, String> params = new HashMap<>();
                params.put("classid", classId);
                params.put("subject_id", subjectId);
                params.put("chapter_id", chapterId);
                params.put("topic_id", topicId);
                params.put("title", titleEdit.getText().toString());
                // The link and description are sent exactly as typed. Only the emptiness check in
                // the submit listener has looked at them.
                params.put("emdlink", linkEdit.getText().toString());
                params.put("linkdesc", linkDescEdit.getText().toString());
                params.put("teacherid", teacherId);

                return params;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "Post Video");
    }


    /**
     * One dialog serves all requests. This guard makes repeated show calls harmless, and the first
     * response or error to arrive dismisses it.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call from every listener, whether or not the dialog is still showing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The lists stop loading and the dialog closes when the screen goes, so no answer reaches a
     * closed screen. A video being posted still goes out.
     */
    @Override
    protected void onDestroy() {
        AppController.getInstance().cancelPendingRequests("Get ClassList", "Subject List", "Chapter List", "Topic List", "Video List");
        hideProgress();
        super.onDestroy();
    }
}
