/*
 * Lets a teacher pick a class, subject, chapter and topic from four chained spinners, shows a
 * server-supplied form for that topic, and posts the typed answers back. onCreate loads the class
 * list for the teacher id kept in the "User" preferences. Each spinner's selection listener clears
 * the levels below it and fetches the next one, and choosing a topic fetches the template that
 * builds prompt and EditText pairs into postLayout. Each names list shares its indexes with an ids
 * list, so a spinner's selected position picks the id sent to the server. Every request shows one
 * shared, non-cancellable progress dialog, and its response or error hides it.
 */
package com.obnovex.android.iqranationalschool;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CreateLessonPlan  - Activity for creating lesson plans
 */

public class CreateLessonPlan extends AppCompatActivity {
    /**
     * Log tag used by every request's response and error logging in this activity.
     */
    private static final String TAG = EmbedVideo.class.getSimpleName();

    /**
     * Opened once in onCreate, only to read the teacher id.
     */
    SharedPreferences userPrefs;
        
    com.obnovex.android.iqranationalschool.adapter.EmbedListAdapter videoListAdapter;
    
    Spinner classSpinner, subjectSpinner, chapterSpinner, topicSpinner;
    
    LinearLayout postLayout;

    EditText titleInput, descriptionInput, linkInput;

    Button submitButton;

    ListView videoList;

    /**
     * Holds the answer field most recently built by loadTemplates; each new field replaces it.
     */
    EditText lastEditText;

    /**
     * Read in onCreate, and "" when no id is stored; it goes into the class-list URL and the
     * template request's "teacherid" parameter.
     */
    String teacherId = null;

    /**
     * Each names list backs one spinner adapter, and the ids list at the same index holds that
     * entry's id, so both must be cleared and filled together or position lookups return the wrong
     * id. templateAnswers holds form answers in collection order and is rebuilt on each submit.
     */
    ArrayList<String>
            classNames = new ArrayList<>(),
            subjectNames = new ArrayList<>(),
            subjectIds = new ArrayList<>(),
            chapterNames = new ArrayList<>(),
            chapterIds = new ArrayList<>(),
            topicNames = new ArrayList<>(),
            topicIds = new ArrayList<>(),
            unusedList = new ArrayList<>(),
            classIds = new ArrayList<>(),
            templateAnswers = new ArrayList<>();

    int pageIndex = 0;



    /**
     * Backing list for videoListAdapter.
     */
    ArrayList<com.obnovex.android.iqranationalschool.model.LinkItem>
            videos = new ArrayList<com.obnovex.android.iqranationalschool.model.LinkItem>();

    /**
     * Each adapter is built over its names list in onCreate, so a response adds names to the list
     * and calls notifyDataSetChanged to show them, while adapter.clear() empties that same list.
     */
    ArrayAdapter<String>
            classAdapter,
            subjectAdapter,
            chapterAdapter,
            topicAdapter;



    /**
     * One dialog shared by every request; when requests overlap, the first to finish dismisses it
     * for all.
     */
    private ProgressDialog progressDialog;

    /**
     * Set from the template response and sent as "metaid" on upload; null until a template has
     * loaded.
     */
    String metaId = null;

    /**
     * The id is only logged: the answer's place in templateAnswers, not id, decides the
     * templatefields index it is sent under.
     */
    private void addAnswer(int id, String text){
        Log.w("ANDROID DYNAMIC VIEWS:", "Question: " + id + " * Answer: " + text);
        templateAnswers.add(text);
    }


    /**
     * Walks the view tree depth first and appends the text of each EditText in child order,
     * recursing into nested groups. For a layout of TextView, EditText "a", TextView, EditText
     * "b", templateAnswers becomes ["a", "b"], later sent as templatefields[0]=a and
     * templatefields[1]=b, while addAnswer only logs the child indexes 1 and 3.
     */
    private void collectAnswers(ViewGroup view){
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);

            if (v instanceof EditText) {
                EditText textBox = (EditText) v;
                Log.w("ANDROID DYNAMIC VIEWS:","EdiText: " + textBox.getText());
                addAnswer(i,textBox.getText().toString());
            }

            if (v instanceof ViewGroup)
                collectAnswers((ViewGroup) v);
        }
    }

    /**
     * Appends to templateAnswers without clearing it, so the caller clears the list first, as the
     * submit handler does.
     */
    public void collectFormAnswers(){
        LinearLayout parent = (LinearLayout) findViewById(R.id.video_postLayout);
        collectAnswers(parent);
    }


    /**
     * POSTs the selected ids, metaId and the collected answers; the response body is only logged,
     * and any successful response shows the success toast.
     */
    private void uploadLessonPlan() {

        progressDialog.setMessage("Please wait ...");
        showProgress();

        String URL = ApiConfig.BASE_URL + "setclassplanmonthmobs";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Lesson Plan Response: " + response);
                hideProgress();

                Toast.makeText(getApplicationContext(), "Update Successfully!",
                        Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();

                Toast.makeText(getApplicationContext(), "Update Failed!",
                        Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                int classIndex = classSpinner.getSelectedItemPosition();
                String classId = classIds.get(classIndex);

                int subjectIndex = subjectSpinner.getSelectedItemPosition();
                String subjectId = subjectIds.get(subjectIndex);

                int chapterIndex = chapterSpinner.getSelectedItemPosition();
                String chapterId = chapterIds.get(chapterIndex);

                int lessonIndex = topicSpinner.getSelectedItemPosition();
                String lessonId = topicIds.get(lessonIndex);
                Map<String, String> params = new HashMap<>();
                params.put("classid", classId);
                params.put("subject_id", subjectId);
                params.put("chapter_id", chapterId);
                params.put("lesson", lessonId);
                // Whichever template load set metaId last decides this value.
                params.put("metaid", metaId);

                // Answers keep the order collectAnswers found them in, giving keys
                // templatefields[0], templatefields[1] and so on.
                for (int i = 0; i < templateAnswers.size(); i++) {
                    params.put("templatefields[" + i + "]", templateAnswers.get(i));
                }

                Log.v("Params", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "Lesson plan");
    }

    /**
     * Clears the class lists, then GETs this teacher's classes and appends each "divlist" entry's
     * classname and id. A missing "id" gives "" from optString, but a missing "classname" throws
     * and stops the loop, keeping the entries already added. Once the spinner has entries it
     * selects one, which fires ClassSelectedListener and starts loading subjects.
     */
    private void loadClasses() {
        classIds.clear();
        classAdapter.clear();
        classNames.clear();

        progressDialog.setMessage("Please wait ...");
        showProgress();

        String URL = ApiConfig.BASE_URL + "subclasslists/" +teacherId;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject resp = jObj.getJSONObject("response");

                    JSONArray classList = resp.getJSONArray("divlist");
                    for (int i = 0; i < classList.length(); i++) {
                        JSONObject division = classList.getJSONObject(i);

                        String className = division.getString("classname");
                        String classId = division.optString("id");

                        classNames.add(className);
                        if (classNames.size() == 0) {
                            subjectAdapter.clear();
                            subjectAdapter.notifyDataSetChanged();

                            chapterAdapter.clear();
                            chapterAdapter.notifyDataSetChanged();

                            topicAdapter.clear();
                            topicAdapter.notifyDataSetChanged();
                        }
                        classIds.add(classId);
                        classAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();

            }
        });

        AppController.getInstance().addToRequestQueue(strReq, "Get ClassList");
    }

    /**
     * Every topic selection, including the spinner's automatic first one after topics load,
     * rebuilds the form.
     */
    private class TopicSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            loadTemplates();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * POSTs the four selected ids and the teacher id, then builds one prompt and one answer field
     * per template field into postLayout.
     */
    private void loadTemplates(){
        // Remove the previous topic's fields, and drop its template request if it is still
        // waiting, so collectAnswers never picks up answers for another topic.
        AppController.getInstance().cancelPendingRequests("Video List");
        postLayout.removeAllViews();

        progressDialog.setMessage("Please wait ...");
        showProgress();

        String URL = ApiConfig.BASE_URL + "classplantemplatesmonthmobs";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "  Response: " + response);
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject resp = jObj.getJSONObject("response");

                    JSONArray templateList = resp.getJSONArray("templatelist");
                    for (int i = 0; i < templateList.length(); i++) {
                        JSONObject template = templateList.getJSONObject(i);
                        // Stays 0 when the entry has no "templatefields", so that entry adds no
                        // fields; otherwise the count is parsed from the string value.
                        int fieldCount =0;
                        if(template.has("templatefields")){
                            String fieldCountStr = template.getString("templatefields");
                            fieldCount = Integer.valueOf(fieldCountStr);
                        }
                        // Taken from the template entry (the first) and sent back as "metaid" on
                        // upload, unless the saved entry gives its own metaid below.
                        if (i == 0)
                            metaId = template.getString("id");
                        // For j = 0 the prompt text comes from "field0Alias", for j = 1 from
                        // "field1Alias", and each answer field is one to three lines tall.
                        for(int j = 0; j< fieldCount;j++){
                            TextView prompt = new TextView(CreateLessonPlan.this);
                            String fieldKey = "field" + j + "Alias";
                            prompt.setText(template.getString(fieldKey));

                            lastEditText = new EditText(CreateLessonPlan.this);
                            lastEditText.setMinLines(1);
                            lastEditText.setMaxLines(3);
                            postLayout.addView(prompt);
                            // A second entry holds previously saved answers
                            if(templateList.length() == 2 && templateList.getJSONObject(1) != null){
                                // The saved entry uses the same fieldNAlias keys as the template,
                                // so field j is prefilled with its saved answer and metaId is
                                // replaced by that entry's "metaid".
                                lastEditText.setText(templateList.getJSONObject(1).getString(fieldKey));
                                metaId = templateList.getJSONObject(1).getString("metaid");
                            }
                            postLayout.addView(lastEditText);
                        }
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                int classIndex = classSpinner.getSelectedItemPosition();
                String classId = classIds.get(classIndex);

                int subjectIndex = subjectSpinner.getSelectedItemPosition();
                String subjectId = subjectIds.get(subjectIndex);

                int chapterIndex = chapterSpinner.getSelectedItemPosition();
                String chapterId = chapterIds.get(chapterIndex);

                int topicIndex = topicSpinner.getSelectedItemPosition();
                String topicId = topicIds.get(topicIndex);
                Map<String, String> params = new HashMap<>();
                // The server names differ from the UI here: the chapter id is sent as "bookid" and
                // the topic id as "weekid".
                params.put("classid", classId);
                params.put("teacherid", teacherId);
                params.put("subjectid", subjectId);
                params.put("bookid", chapterId);
                params.put("weekid", topicId);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "Video List");
    }

    /**
     * Reacts to a chapter choice by emptying the topic level and fetching that chapter's topics.
     */
    private class ChapterSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * GETs the topics of the chapter at the spinner's current position and appends each
         * "userslist" entry's topicid and topicname; a missing key throws and keeps only the
         * entries added before it.
         */
        private void loadTopics() {

            topicNames.clear();
            topicIds.clear();
            topicAdapter.clear();
            // Set Chapter ID
            int position = chapterSpinner.getSelectedItemPosition();
            String chapterId = chapterIds.get(position);

            progressDialog.setMessage("Please wait ...");
            showProgress();

            String URL = ApiConfig.BASE_URL + "selectchtopics/" + chapterId;

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Topic Response: " + response);
                    hideProgress();
                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONObject resp = jObj.getJSONObject("response");

                        JSONArray topicList = resp.getJSONArray("userslist");
                        for (int i = 0; i < topicList.length(); i++) {
                            JSONObject topic = topicList.getJSONObject(i);

                            String topicId = topic.getString("topicid");
                            String topicName = topic.getString("topicname");


                            topicNames.add(topicName);
                            topicIds.add(topicId);
                            // The form is shown once at least one topic exists; it stays hidden
                            // from onItemSelected while the list is empty.
                            if(topicNames.size() > 0){
                                postLayout.setVisibility(View.VISIBLE);
                            }else{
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
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Data Error: " + error.getMessage());
                    hideProgress();

                }
            });

            AppController.getInstance().addToRequestQueue(strReq, "Topic List");
        }

        /**
         * Clears the topics and hides the form before fetching, so topics and fields from the
         * previous chapter are not shown while the new list loads.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
            postLayout.setVisibility(View.INVISIBLE);
            loadTopics();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Reacts to a subject choice by emptying the chapter and topic levels and fetching that
     * subject's chapters.
     */
    private class SubjectSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * GETs the chapters of the selected subject and appends each "userslist" entry's chapterid
         * and chaptername; filling the chapter spinner lets it select an entry, which fires
         * ChapterSelectedListener.
         */
        private void loadChapters() {
            chapterNames.clear();
            chapterIds.clear();
            chapterAdapter.clear();

            // Set Subject ID
            int position = subjectSpinner.getSelectedItemPosition();
            String subjectId = subjectIds.get(position);

            progressDialog.setMessage("Please wait ...");
            showProgress();

            String URL = ApiConfig.BASE_URL + "selectchapters/" + subjectId;

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Chapter Response: " + response);
                    hideProgress();
                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONObject resp = jObj.getJSONObject("response");

                        JSONArray chapterList = resp.getJSONArray("userslist");
                        for (int i = 0; i < chapterList.length(); i++) {
                            JSONObject chapter = chapterList.getJSONObject(i);

                            String chapterId = chapter.getString("chapterid");
                            String chapterName = chapter.getString("chaptername");


                            chapterNames.add(chapterName);
                            chapterIds.add(chapterId);
                            if(chapterNames.size() == 0){

                                topicAdapter.clear();
                                topicAdapter.notifyDataSetChanged();
                            }
                            chapterAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Data Error: " + error.getMessage());
                    hideProgress();

                }
            });

            AppController.getInstance().addToRequestQueue(strReq, "Chapter List");
        }

        /**
         * Clears both lower levels and hides the form before the fetch, so no stale chapter or
         * topic stays selectable.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            chapterAdapter.clear();
            chapterAdapter.notifyDataSetChanged();
            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
            postLayout.setVisibility(View.INVISIBLE);
            loadChapters();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Reacts to a class choice by emptying every lower level and fetching that class's subjects.
     */
    private class ClassSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * GETs the subjects of the selected class and appends each "userslist" entry's subjectid
         * and subjectname; filling the subject spinner lets it select an entry, which fires
         * SubjectSelectedListener.
         */
        private void loadSubjects() {
            subjectNames.clear();
            subjectAdapter.clear();
            subjectIds.clear();

            // Set Class ID
            int position = classSpinner.getSelectedItemPosition();
            String classId = classIds.get(position);

            progressDialog.setMessage("Please wait ...");
            showProgress();

            String URL = ApiConfig.BASE_URL + "selectsubjects/" + classId;

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Subject Response: " + response);
                    hideProgress();
                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONObject resp = jObj.getJSONObject("response");

                        JSONArray subjectList = resp.getJSONArray("userslist");
                        for (int i = 0; i < subjectList.length(); i++) {
                            JSONObject subject = subjectList.getJSONObject(i);

                            String subjectId = subject.getString("subjectid");
                            String subjectName = subject.getString("subjectname");

                            subjectNames.add(subjectName);
                            subjectIds.add(subjectId);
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

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Data Error: " + error.getMessage());
                    hideProgress();

                }
            });

            AppController.getInstance().addToRequestQueue(strReq, "Subject List");
        }

        /**
         * Clears subjects, chapters and topics and hides the form, since all of them depend on the
         * class.
         */
        @Override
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

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Shows progressDialog.
     */
    private void showProgress() {
        // The check keeps overlapping requests from showing the dialog again while it is already
        // visible.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hides progressDialog.
     */
    private void hideProgress() {
        // The check keeps a second response from dismissing a dialog that is already hidden.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before any findViewById, the dialog and adapters exist
        // before loadClasses uses them, and each adapter is attached before its listener.
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The action bar background is read from innerpage_top.png in the app's external files
        // directory.
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(this.getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));


        setContentView(R.layout.create_lesson_plan);

        userPrefs = getSharedPreferences("User", MODE_PRIVATE);
        teacherId = userPrefs.getString("id", "");
        progressDialog = new ProgressDialog(this);
        // Not cancellable, so the user cannot close it while a request is running.
        progressDialog.setCancelable(false);
        postLayout = (LinearLayout) findViewById(R.id.tabPostViedo);
        classSpinner = (Spinner) findViewById(R.id.spinnerClass);
        classAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, classNames);
        classSpinner.setAdapter(classAdapter);

        subjectSpinner = (Spinner) findViewById(R.id.spinnerSubject);
        subjectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, subjectNames);
        subjectSpinner.setAdapter(subjectAdapter);

        chapterSpinner = (Spinner) findViewById(R.id.spinnerChapter);
        chapterAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, chapterNames);
        chapterSpinner.setAdapter(chapterAdapter);

        topicSpinner = (Spinner) findViewById(R.id.spinnerTopic);
        topicAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, topicNames);
        topicSpinner.setAdapter(topicAdapter);

        // Each listener drives the next level: class loads subjects, subject loads chapters,
        // chapter loads topics, topic loads the form.
        classSpinner.setOnItemSelectedListener(new CreateLessonPlan.ClassSelectedListener());
        subjectSpinner.setOnItemSelectedListener(new SubjectSelectedListener());
        chapterSpinner.setOnItemSelectedListener(new CreateLessonPlan.ChapterSelectedListener());
        topicSpinner.setOnItemSelectedListener(new TopicSelectedListener());

        linkInput = (EditText) findViewById(R.id.mLink);
        descriptionInput = (EditText) findViewById(R.id.mLinkDescription);
        titleInput = (EditText) findViewById(R.id.mTitle);

        videoList = (ListView) findViewById(R.id.videoList);
        // Built over the videos list with the embed_list_item layout.
        videoListAdapter = new com.obnovex.android.iqranationalschool.adapter.EmbedListAdapter(this, R.layout.embed_list_item, videos);


        submitButton = (Button) findViewById(R.id.buttonSubmit);


        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list is cleared first because collectFormAnswers only appends; without this,
                // answers from an earlier submit would be sent again ahead of the new ones.
                templateAnswers.clear();
                collectFormAnswers();
                uploadLessonPlan();
            }
        });

        // Starts the class, subject, chapter, topic cascade once all views, adapters and listeners
        // are ready.
        loadClasses();
    }
}
