/*
 * Lets the user pick a class and then a subject, and shows that subject's online activities as
 * chapters with their topics in an expandable list. onCreate wires the two spinners and the list
 * adapter, then calls loadClasses. Each class selection calls loadSubjects, and each subject
 * selection calls loadClassWorklist; each method sends a GET request and fills the screen from the
 * JSON reply. Name and id lists are kept in parallel so that a spinner position indexes both. A
 * single non-cancelable progress dialog is shared by all requests and is opened and closed only
 * through guarded helpers.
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
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.adapter.ExpandableGroupAdapter;
import com.obnovex.android.iqranationalschool.adapter.StringListAdapter;
import com.obnovex.android.iqranationalschool.model.ChapterGroup;
import com.obnovex.android.iqranationalschool.model.TopicItem;
import com.obnovex.android.iqranationalschool.util.AppConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_Activity extends AppCompatActivity {
    private static final String TAG = Online_Activity.class.getSimpleName();
    Spinner classSpinner, subjectSpinner;
    /**
     * classNames and classIds are filled together, so classIds.get(p) is the id of the class shown
     * at spinner position p; the subject lists follow the same rule.
     */
    ArrayList<String> classNames = new ArrayList<>();
    ArrayList<String> classIds = new ArrayList<>();
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();
    Set<String> uniqueNames = new LinkedHashSet<String>();
    SharedPreferences preferences;
    private ExpandableGroupAdapter groupAdapter = null;
    /**
     * groupsByName gives addTopic a quick lookup from chapter name to group, and groupList keeps
     * the same groups in arrival order as the backing list of groupAdapter, so both must always be
     * cleared and filled together.
     */
    private LinkedHashMap<String, ChapterGroup> groupsByName = new LinkedHashMap<>();
    private ArrayList<ChapterGroup> groupList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private ExpandableListView expandableList;
    private ProgressDialog progressDialog;

    private String mUsername, Username, userid, roleid, selectedId, ftp_url;
    /**
     * Returning false leaves the click to the list itself, so groups still expand and collapse by
     * default; get(0) is safe because addTopic only creates a group while adding an item to it.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            ChapterGroup chapterGroup = groupList.get(groupPosition);
            TopicItem topicItem = chapterGroup.getItems().get(0);

            int childrenCount = groupAdapter.getChildrenCount(groupPosition);

            return false;
        }
    };

    /**
     * Finds or creates the group for the chapter, appends the topic, and returns the group's
     * position; e.g. rows (A,t1), (B,t2), (A,t3) give groups [A: t1,t3; B: t2] and return 0, 1, 0.
     */
    private int addTopic(String chapterName, String topic, String routing_path) {

        ChapterGroup group = groupsByName.get(chapterName);

        if (group == null) {
            group = new ChapterGroup();
            group.setName(chapterName);
            groupsByName.put(chapterName, group);
            groupList.add(group);
        }

        ArrayList<TopicItem> childItems = group.getItems();

        TopicItem item = new TopicItem();
        item.setRoutingPath(routing_path);
        item.setName(topic);

        childItems.add(item);
        group.setItems(childItems);


        return groupList.indexOf(group);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar background is read from an image file in the app's external files
        // directory.
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath()+"/innerpage_top.png"));
        setContentView(R.layout.onlineactivity);


        // The launching intent must carry extras; userid, roleid and id are read from the same
        // bundle.
        Bundle extras = getIntent().getExtras();
        Username = extras.getString("Username");
        mUsername = extras.getString("mUsername");
        userid = getIntent().getExtras().getString("userid");
        roleid = getIntent().getExtras().getString("roleid");
        preferences = getSharedPreferences("User", MODE_PRIVATE);
        ftp_url = preferences.getString("schoolftp", "");
        // Sets a static field of another activity, so later screens see the folder of the
        // currently stored school.
        SchoolSettingActivity.schoolFolder = preferences.getString("schoolfolder", "");
        Log.e("ftp_url",ftp_url);
        selectedId = getIntent().getExtras().getString("id");
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so every response and error path must call
        // hideProgress.
        progressDialog.setCancelable(false);

        classSpinner = (Spinner) findViewById(R.id.selectClass);
        subjectSpinner = (Spinner) findViewById(R.id.selectSubject);

        classSpinner.setOnItemSelectedListener(new ClassSelectedListener());
        subjectSpinner.setOnItemSelectedListener(new SubjectSelectedListener());

        expandableList = (ExpandableListView) findViewById(R.id.mylist);

        // The adapter keeps a reference to groupList; loads change that list in place and then
        // notify, so the field must never be reassigned.
        groupAdapter = new ExpandableGroupAdapter(this, groupList);

        expandableList.setAdapter(groupAdapter);
        expandableList.setOnGroupClickListener(groupClickListener);

        loadClasses();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still waiting keeps its dialog no longer than the screen.
        hideProgress();
    }

    /**
     * Fetches all classes and refills the class spinner; the lists are cleared first so a reload
     * cannot leave duplicate entries.
     */
    private void loadClasses() {
        progressDialog.setMessage("Please wait ...");
        classNames.clear();
        classIds.clear();
        showProgress();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.BASE_URL + "classlistcontents", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArr = object.getJSONObject("response").getJSONArray("classinfo");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                        String cid = jsonObject.getString("classid");
                        String cname = jsonObject.getString("classname");

                        classNames.add(cname);
                        classIds.add(cid);
                        // A new adapter over the same growing list is set on each row, so after
                        // the loop the spinner shows every parsed class, with the first one
                        // selected.
                        StringListAdapter adapter = new StringListAdapter(Online_Activity.this, classNames);

                        // attaching data adapter to spinner
                        classSpinner.setAdapter(adapter);
                        classSpinner.setSelection(0);

                    }

                } catch (JSONException e) {
                    // If the JSON is malformed, the error is only logged, and the spinner keeps
                    // the rows that were parsed before the failure.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                // Closing the dialog here matters, since a failed request would otherwise leave
                // the non-cancelable dialog on screen.
                hideProgress();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,"Get Class ");
    }

    /**
     * Called after notifyDataSetChanged, so the count already includes the newly added chapters.
     */
    private void expandAllGroups() {
        int count = groupAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expandableList.expandGroup(i);
        }
    }

    /**
     * The isShowing checks make both helpers safe to call repeatedly, for instance when a subject
     * load finishes while a worklist load is still running.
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
     * Needs a selected class: its spinner position, e.g. 2, picks classIds.get(2), and the request
     * goes to BASE_URL + "selectsubjectcons/" + that id. An empty adapter is set first so the
     * previous class's subjects vanish at once.
     */
    public void loadSubjects() {
        progressDialog.setMessage("Logging in ...");
        showProgress();
        subjectNames.clear();
        subjectIds.clear();
        subjectSpinner.setAdapter(new StringListAdapter(this, subjectNames));
        String connectquery;
        int pos = classSpinner.getSelectedItemPosition();
        String classId = classIds.get(pos);
        connectquery = "selectsubjectcons/" + classId;
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.BASE_URL + connectquery, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Class subject Response: " + response);
                hideProgress();

                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArr = object.getJSONObject("response").getJSONArray("userslist");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                        String subjectName = jsonObject.getString("subjectname");
                        String subjectId = jsonObject.getString("subjectid");
                        subjectNames.add(subjectName);
                        subjectIds.add(subjectId);

                        // As with classes, the last adapter set covers all subjects, and the
                        // selection it produces triggers loadClassWorklist.
                        StringListAdapter adapter = new StringListAdapter(Online_Activity.this, subjectNames);

                        // attaching data adapter to spinner
                        subjectSpinner.setAdapter(adapter);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                hideProgress();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "Get Subject");

    }

    /**
     * Clears the chapter groups and notifies the adapter before requesting, so the previous
     * subject's topics disappear while the new ones load; it also empties the shared
     * AppData.worklistItems.
     */
    public void loadClassWorklist() {
        groupsByName.clear();
        groupList.clear();
        groupAdapter.notifyDataSetChanged();
        progressDialog.setMessage("Logging in ...");
        showProgress();
        String connectquery;
        AppData.worklistItems.clear();
        int pos = subjectSpinner.getSelectedItemPosition();
        // The selected subject position indexes subjectIds the same way a class position indexes
        // classIds.
        String subjectId = subjectIds.get(pos);
        connectquery = "subonlineactivityalllists/" + subjectId;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.BASE_URL + connectquery, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Class worklist Response: " + response);
                hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArr = object.getJSONObject("response").getJSONArray("userslist");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                        String chapterName = jsonObject.getString("chaptername");
                        String topicName = jsonObject.getString("topicname");
                        String routing_path = jsonObject.getString("learnTopic");
                        // Each row is placed in its chapter's group, so topics from the same
                        // chapter end up together even if the rows are not adjacent.
                        addTopic(chapterName, topicName, routing_path);

                    }
                    // The adapter is notified once after all rows are added, and the groups are
                    // then expanded so every topic is visible.
                    groupAdapter.notifyDataSetChanged();
                    expandAllGroups();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                hideProgress();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "Get Classworklist");
    }

    /**
     * Each class selection reloads the subjects; the new subject selection then reloads the
     * worklist, which chains the three requests.
     */
    private class ClassSelectedListener implements AdapterView.OnItemSelectedListener {


        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            loadSubjects();
        }


        /**
         * Nothing is cleared here, so the subject spinner keeps its previous contents.
         */
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    private class SubjectSelectedListener implements AdapterView.OnItemSelectedListener {


        /**
         * Every subject selection, including the one that follows a subject reload, starts a fresh
         * worklist request.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            loadClassWorklist();
        }


        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

}
