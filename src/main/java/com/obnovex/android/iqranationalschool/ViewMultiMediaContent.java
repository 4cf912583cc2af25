/*
 * Lets a teacher pick a class, then a subject, then a chapter from three chained spinners, shows
 * that chapter's topics grouped by topic name in an expandable list, and posts the selected topic
 * ids for the chosen class. Each spinner's selection listener clears the lists below it and starts
 * the next Volley request: onCreate loads classes, a class choice loads subjects, a subject choice
 * loads chapters, and a chapter choice loads topics. Every request turns a spinner position into
 * an id through a parallel id list, so each names list and its ids list must be filled and cleared
 * together. The topic ids to post are read from AppData.topicIds, which this activity clears but
 * never adds to.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.adapter.GroupAdapter;
import com.obnovex.android.iqranationalschool.adapter.StringListAdapter;
import com.obnovex.android.iqranationalschool.model.ChapterGroup;
import com.obnovex.android.iqranationalschool.model.TopicItem;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;
import com.obnovex.android.iqranationalschool.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMultiMediaContent extends AppCompatActivity {
    SharedPreferences userPrefs;
    private ProgressDialog progressDialog;
    private ExpandableListView expandableList;
    private String userName, mUserName, ftpUrl, userId, roleId, teacherId;
    Button submitButton;
    Spinner classSpinner;
    /**
     * Labels for the class spinner, index-aligned with classIds, so the spinner's selected
     * position also picks the classdivid sent to the server.
     */
    ArrayList<String> classNames = new ArrayList<>();
    ArrayList<String> classIds = new ArrayList<>();
    StringListAdapter classAdapter;
    Spinner subjectSpinner;
    /**
     * Labels and ids behind chapterSpinner, kept index-aligned so loadWorkList can read chapterIds
     * at the spinner's position.
     */
    ArrayList<String> chapterNames = new ArrayList<>();
    ArrayList<String> chapterIds = new ArrayList<>();
    StringListAdapter chapterAdapter;

    /**
     * Labels and ids behind subjectSpinner, index-aligned in the same way and used by loadChapters
     * and loadWorkList.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();
    StringListAdapter subjectAdapter;
    Spinner chapterSpinner;

    Set<String> uniqueValues = new LinkedHashSet<String>();
    /**
     * Takes Online_Activity's simple name, so this screen's log lines appear under that tag.
     */
    private static final String logTag = Online_Activity.class.getSimpleName();
    private GroupAdapter groupAdapter = null;
    /**
     * Finds a topic's group by name while a response is parsed. groupList holds the same groups in
     * first-seen order and is the list GroupAdapter shows, so the two are cleared together in
     * loadWorkList.
     */
    private LinkedHashMap<String, ChapterGroup> groupsByName = new LinkedHashMap<String, ChapterGroup>();
    private ArrayList<ChapterGroup> groupList = new ArrayList<ChapterGroup>();
    ArrayList<String> titleNames = new ArrayList<>();
    ArrayList<String> chapterNames1 = new ArrayList<>();
    ArrayList<String> selectedChapterId = new ArrayList<>();
    ArrayList<String> selectedChapterNames = new ArrayList<>();
    private  ArrayList<String> topicNames = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The bar background is a PNG read from the app's external files directory.
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.viewmultimedia);
        Bundle bundle = getIntent().getExtras();
        userName = bundle.getString("Username");
        mUserName = bundle.getString("mUsername");
        userId = getIntent().getExtras().getString("userid");
        roleId = getIntent().getExtras().getString("roleid");
        userPrefs = getSharedPreferences("User", MODE_PRIVATE);
        ftpUrl = userPrefs.getString("schoolftp", "");
        // Copies the stored school folder into a static field of SchoolSettingActivity for other
        // screens to read.
        SchoolSettingActivity.schoolFolder = userPrefs.getString("schoolfolder", "");
        Log.e("ftp_url", ftpUrl);
        teacherId = getIntent().getExtras().getString("id");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        classSpinner = (Spinner) findViewById(R.id.selectClass);
        subjectSpinner = (Spinner) findViewById(R.id.selectSubject);
        chapterSpinner = (Spinner) findViewById(R.id.selectChapter);
        // Each adapter wraps the very list its request fills, so changing the list and calling
        // notifyDataSetChanged is what refreshes the spinner.
        chapterAdapter = new StringListAdapter(this, chapterNames);
        chapterSpinner.setAdapter(chapterAdapter);
        chapterSpinner.setOnItemSelectedListener(new ViewMultiMediaContent.ChapterSelectListener());
        classSpinner.setOnItemSelectedListener(new ViewMultiMediaContent.ClassSelectListener());
        classAdapter = new StringListAdapter(this, classNames);
        classSpinner.setAdapter(classAdapter);
        subjectSpinner.setOnItemSelectedListener(new ViewMultiMediaContent.SubjectSelectListener());
        subjectAdapter = new StringListAdapter(this, subjectNames);
        subjectSpinner.setAdapter(subjectAdapter);
        expandableList = (ExpandableListView) findViewById(R.id.mylist);
        groupAdapter = new GroupAdapter(this, groupList);
        expandableList.setAdapter(groupAdapter);
        // groupList is still empty here, so nothing expands yet; loadWorkList expands the groups
        // once topics arrive.
        expandAllGroups();
        submitButton = (Button) findViewById(R.id.btnsubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: no topics selected, then no classes loaded, then network,
                // so the first unmet one is the only message shown.
                if (AppData.topicIds.size() <= 0) {
                    showToast("Please select topics!");
                } else if (classIds.size() <= 0) {
                    showToast("There is no class assign!");
                } else {
                    if (NetworkUtils.isOnline(getBaseContext())) {
                        submitTopics();
                    }
                    else
                        Toast.makeText(getBaseContext(),"No network", Toast.LENGTH_LONG ).show();
                }
            }
        });


               expandableList.setOnGroupClickListener(groupClickListener);


        // Starts the chain; the class spinner's first selection then triggers the subject load
        // through ClassSelectListener.
        loadClassList();
    }

    /**
     * Appends one topic as a child of the group named topicName, creating the group on first sight
     * so rows sharing a name end up under one header in server order. Returns the group's
     * position; for rows named A, B, A the groups are [A, B] and the third call returns 0, with A
     * holding two children. loadWorkList ignores the return value.
     */
    private int addTopic(String topicName,
                         final String topicTitle,
                         final String embedPath, final String topicId) {
        int result = -1;

        // Look up the group for this topic name, creating it on first use
        ChapterGroup group = groupsByName.get(topicName);

        if (group == null) {
            group = new ChapterGroup();
            group.setName(topicName);
            groupsByName.put(topicName, group);
            groupList.add(group);

        }

// Setup new Child to associate with the above 'group' Group object.
        ArrayList<TopicItem> childList = group.getTopics();

        TopicItem topic = new TopicItem();


        topic.setEmbedPath(embedPath);
        topic.setTitle(topicTitle);
        topic.setTopicId(topicId);
        childList.add(topic);
        group.setTopics(childList);
        // indexOf scans groupList linearly, which is why groupsByName is used for the lookup
        // itself.
        result = groupList.indexOf(group);

        return result;
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the teacher's class divisions by GET with teacherId in the path. The lists are
     * cleared before sending so a reload does not append duplicates.
     */
    private void loadClassList() {
        progressDialog.setMessage("Please wait ...");
        classNames.clear();
        classIds.clear();
        showProgress();
        StringRequest request = new StringRequest(Request.Method.GET,
                ApiConfig.apiBaseUrl + "subjectclasstechlists/" + teacherId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, "Login Response: " + response.toString());
                        // The dialog is closed before parsing, so a malformed body still leaves no
                        // dialog showing.
                        hideProgress();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            JSONArray jsonArray = responseObject.getJSONArray("divlist");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String classId = obj.getString("classdivid");
                                String className = obj.getString("classname");
                                String divName = obj.getString("divname");
                                // Label joins class and division, e.g. classname "5" and divname
                                // "A" give "5 A".
                                classNames.add(className + " " + divName);
                                classIds.add(classId);
                            }
                            // With no classes, the subject and chapter spinners are emptied too,
                            // so nothing below points at a class that is gone.
                            if (classNames.size() == 0) {
                                Toast.makeText(getApplicationContext(), "There is no class assign for you!", Toast.LENGTH_SHORT).show();
                                subjectNames.clear();
                                subjectIds.clear();
                                subjectAdapter.notifyDataSetChanged();
                                chapterNames.clear();
                                chapterIds.clear();
                                chapterAdapter.notifyDataSetChanged();
                            } else
                                classAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Data Error: " + error.getMessage());
                hideProgress();
            }
        });
        // The tag, including its trailing space, must match the one passed to
        // cancelPendingRequests in onDestroy for the request to be cancelled.
        AppController.getInstance().addToRequestQueue(request, "Get Class ");
    }

    /**
     * Loads chapters for the selected subject by GET with its id in the path. The subject id is
     * read when this method runs, whereas loadSubjects and loadWorkList read spinner positions in
     * getParams, which Volley calls when it builds the body.
     */
    private void loadChapters() {
        chapterNames.clear();
        chapterIds.clear();
        int index = subjectSpinner.getSelectedItemPosition();
        String subjectId = subjectIds.get(index);
        progressDialog.setMessage("Please wait ...");
        showProgress();
        StringRequest request = new StringRequest(Request.Method.GET,
                ApiConfig.apiBaseUrl + "selectchapters/" + subjectId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, "Chapter Response: " + response.toString());
                        hideProgress();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            JSONArray jsonArray = responseObject.getJSONArray("userslist");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject obj = jsonArray.getJSONObject(i);
                                String chapterId = obj.getString("chapterid");
                                String chapterName = obj.getString("chaptername");
                                chapterNames.add(chapterName);
                                chapterIds.add(chapterId);
                                // The adapter is told after each row; when the list comes back
                                // empty it is not notified here, and the spinner keeps the empty
                                // state SubjectSelectListener already published.
                                chapterAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Data Error: " + error.getMessage());
                hideProgress();
            }
        });
        AppController.getInstance().addToRequestQueue(request, "Chapter List");
    }

    /**
     * Each chapter choice reloads the topic list for the current class, subject and chapter.
     */
    private class ChapterSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            loadWorkList();
            // loadWorkList has already cleared groupList, so this shows an empty list at once
            // while the new topics load.
            groupAdapter.notifyDataSetChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Subjects and chapters are cleared before the reload so a chapter from the previous class
     * cannot be used while the new subjects load. The ticked topics are emptied too; the first
     * class of each visit comes through here, so every visit starts with none ticked.
     */
    private class ClassSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            AppData.topicIds.clear();
            subjectNames.clear();
            subjectIds.clear();
            subjectAdapter.notifyDataSetChanged();
            chapterNames.clear();
            chapterIds.clear();
            chapterAdapter.notifyDataSetChanged();
            loadSubjects();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    /**
     * Empties and publishes the chapter list before loading the new subject's chapters, so the old
     * ones disappear at once.
     */
    private class SubjectSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            chapterNames.clear();
            chapterIds.clear();
            chapterAdapter.notifyDataSetChanged();
            loadChapters();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Expands every group the adapter reports, so freshly loaded topics show without a tap.
     */
    private void  expandAllGroups(){
        int count = groupAdapter.getGroupCount();
        for (int i = 0; i < count; i++){
            expandableList.expandGroup(i);
        }

    }

    /**
     * Both guards make the calls idempotent, so overlapping requests share one dialog and the
     * first answer to arrive closes it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The lists stop loading and the dialog closes when the screen goes, so no answer reaches a
     * closed screen. Topics being posted still go out.
     */
    @Override
    protected void onDestroy() {
        AppController.getInstance().cancelPendingRequests("Get Class ", "Get Subject", "Chapter List", "Get Classworklist");
        hideProgress();
        super.onDestroy();
    }

    /**
     * Posts classid and one topicid[i] field per selected id; e.g. ids [7, 9] give topicid[0]=7
     * and topicid[1]=9. The reply body is not parsed: any successful HTTP answer shows "Posted
     * Successfully!", and an error only logs and closes the dialog.
     */
    public void submitTopics() {
        progressDialog.setMessage("Logging in ...");
        showProgress();

        StringRequest request = new StringRequest(Request.Method.POST,
                ApiConfig.apiBaseUrl + "onlineactivityactmobs",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, "PostVideo Response: " + response.toString());
                        hideProgress();
                        Toast.makeText(getApplicationContext(), "Posted Successfully!", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Login Error: " + error.getMessage());
                hideProgress();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // Read when the body is built, so the class selected at that moment is the one
                // posted.
                int index = classSpinner.getSelectedItemPosition();
                String classId = classIds.get(index);
                Map<String, String> params = new HashMap<>();
                params.put("classid", classId);
                for (int i = 0; i < AppData.topicIds.size(); i++) {
                    params.put("topicid[" + i + "]", AppData.topicIds.get(i));
                }

                return params;
            }
        };
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "PostVideo");
    }
    /**
     * Posts classdivid and teacherid to get the subjects taught in the selected class, then fills
     * the subject lists.
     */
    public void loadSubjects() {
        progressDialog.setMessage("Logging in ...");
        showProgress();
        subjectNames.clear();
        subjectIds.clear();

        StringRequest request = new StringRequest(Request.Method.POST,
                ApiConfig.apiBaseUrl + "classsubjectmobs",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, "Class subject Response: " + response.toString());
                        hideProgress();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            JSONArray jsonArray = responseObject.getJSONArray("subjectlist");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject obj = jsonArray.getJSONObject(i);
                                String subjectName = obj.getString("subjectname");
                                String subjectId = obj.getString("subjectid");
                                subjectNames.add(subjectName);
                                subjectIds.add(subjectId);
                            }
                            // With no subjects, chapters are emptied too; the subject spinner was
                            // already cleared and published by ClassSelectListener, so it is not
                            // notified again here.
                            if (subjectNames.size() == 0) {
                                Toast.makeText(getApplicationContext(), "There is no class assign for you!", Toast.LENGTH_SHORT).show();
                                chapterNames.clear();
                                chapterIds.clear();
                                chapterAdapter.notifyDataSetChanged();
                            } else
                                subjectAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Login Error: " + error.getMessage());
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                int index = classSpinner.getSelectedItemPosition();
                String classId = classIds.get(index);
                Map<String, String> params = new HashMap<>();
                params.put("classdivid", classId);
                params.put("teacherid", teacherId);

                return params;
            }
        };
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "Get Subject");
    }

    /**
     * Clears the groups, then posts subject, chapter (as "id") and class ids and rebuilds the
     * groups from the answer through addTopic.
     */
    public void loadWorkList() {
        groupList.clear();
        groupsByName.clear();
        progressDialog.setMessage("Logging in ...");
        showProgress();

        StringRequest request = new StringRequest(Request.Method.POST,
                ApiConfig.apiBaseUrl + "schoolsubonlineactivityalllistmobs",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, "Class worklist Response: " + response.toString());
                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            JSONArray jsonArray = responseObject.getJSONArray("userslist");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject obj = jsonArray.getJSONObject(i);
                                String topicName = obj.getString("topicname");
                                String topicId = obj.getString("topicid");
                                String topicTitle = obj.getString("title");
                                String embedPath = obj.getString("embedVideoPath");
                                addTopic(topicName, topicTitle, embedPath, topicId);
                            }
                            // Groups are published and expanded only after every row is added, so
                            // the list is refreshed once per answer.
                            groupAdapter.notifyDataSetChanged();
                            expandAllGroups();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the list still shows any groups added before the
                            // failing row, e.g. two good rows then a row without "title" leaves
                            // those two topics visible.
                            groupAdapter.notifyDataSetChanged();
                            showToast("Something Went Wrong!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Login Error: " + error.getMessage());
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // All three spinners must have a valid selection when Volley builds the body,
                // since each position indexes its id list directly.
                int index = subjectSpinner.getSelectedItemPosition();
                String subjectId = subjectIds.get(index);

                int classIndex = classSpinner.getSelectedItemPosition();
                String classId = classIds.get(classIndex);

                int chapterIndex = chapterSpinner.getSelectedItemPosition();
                String chapterId = chapterIds.get(chapterIndex);
                Map<String, String> params = new HashMap<>();
                params.put("subjectid", subjectId);
                params.put("id", chapterId);
                params.put("classid", classId);

                return params;
            }
        };
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "Get Classworklist");
    }

    /**
     * On a group tap, marks each child selected with setSelectedChild, whose true argument also
     * expands the group; returning false lets the list's own group-click handling run afterwards.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
            ChapterGroup group = groupList.get(groupPosition);
            ArrayList<TopicItem> topics = group.getTopics();

            TopicItem firstTopic = topics.get(0);

            // Select every child of the clicked group
            int childItems = groupAdapter.getChildrenCount(groupPosition);
            for (int i = 0; i < childItems; i++) {
                expandableList.setSelectedChild(groupPosition, i, true);
            }

            return false;
        }
    };

}
