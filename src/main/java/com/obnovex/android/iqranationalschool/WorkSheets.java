/*
 * Lets a user post a worksheet, made of a title and an optional attached file, against a chosen
 * class, subject, chapter and topic, and lists what has already been posted for that topic.
 * Startup loads the class list. Each spinner selection then clears the lists below it and fetches
 * the next level from the API, ending with the topic, which loads the posts. Names and ids come
 * back in pairs and are kept in parallel lists, so a spinner position doubles as an index into its
 * id list. The submit button sends a POST with the four selected ids, the title and the stored
 * user id, plus the picked file when the label shows one. One progress dialog field is shared by
 * every request, and onDestroy cancels the list requests by their queue tags.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkSheets extends Activity {

    /**
     * Shared by every list load through showProgress and hideProgress. The upload's onStart
     * replaces it with a new dialog, so after an upload both helpers act on that one.
     */
    private ProgressDialog progressDialog;

    private static final String TAG = WorkSheets.class.getSimpleName();
    /**
     * Opened in onCreate from the private "User" file; only its "id" entry is read.
     */
    SharedPreferences prefs;
    /**
     * Chained: a selection in each spinner clears the spinners after it and fetches their entries,
     * and a topic selection loads the posts.
     */
    Spinner classSpinner, subjectSpinner, chapterSpinner, topicSpinner;
    ListView videoListView;
    /**
     * Form for posting. It is hidden whenever a class, subject or chapter changes, and shown again
     * only once topics for a chapter arrive.
     */
    LinearLayout postLayout;
    EditText descriptionInput;
    /**
     * Its text also decides the upload: a file is attached only when the label holds a name that
     * is neither empty nor "No file chosen".
     */
    TextView fileNameView;
    private TabHost tabHost;
    /**
     * Both are set together from a picked file; a successful upload clears fileName but leaves
     * filePath.
     */
    String filePath,fileName;

    Button chooseButton,submitButton;

    /**
     * Each adapter is built over the matching names list, so clearing the adapter or the list acts
     * on the same entries, and notifyDataSetChanged redraws them.
     */
    ArrayAdapter<String> classAdapter;
    ArrayAdapter<String> subjectAdapter;
    ArrayAdapter<String> chapterAdapter;
    ArrayAdapter<String> topicAdapter;
    /**
     * Read from preferences in onCreate, empty when no id is stored, and sent as teacherid on each
     * upload.
     */
    String teacherId = null;

    /**
     * Reassigned for each post in loadPosts with the day, short month and two-digit year pattern.
     */
    DateFormat dateFormat = null;

    com.obnovex.android.iqranationalschool.adapter.LinkListAdapter postsAdapter;

    /**
     * Names and ids at one level are always added as a pair. So index i of a names list, which is
     * also spinner position i, finds its id at index i of the ids list.
     */
    ArrayList<String> classNames = new ArrayList<>();
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();
    ArrayList<String> chapterNames = new ArrayList<>();
    ArrayList<String> chapterIds = new ArrayList<>();
    ArrayList<String> topicNames = new ArrayList<>();
    ArrayList<String> topicIds = new ArrayList<>();
    ArrayList<String> unusedNames = new ArrayList<>();
    ArrayList<String> classIds = new ArrayList<>();

    /**
     * Backing list of postsAdapter; loadPosts empties it and refills it from the server.
     */
    ArrayList<com.obnovex.android.iqranationalschool.model.LinkItem> postItems = new ArrayList<>();

    private String tempText1 = "";
    private String tempText2 = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call and
        // the fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.attach_file);

        ((TextView)findViewById(R.id.titleText)).setText("Date");

        prefs = getSharedPreferences("User", MODE_PRIVATE);
        teacherId = prefs.getString("id", "");

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // ----------tab-------------------
        tabHost = (TabHost) findViewById(R.id.tabPost);
        // A TabHost found with findViewById has to be set up before any tab is added.
        tabHost.setup();
        TabHost.TabSpec spec = tabHost.newTabSpec("Post Your Link");
        spec.setContent(R.id.tabPostViedo);
        spec.setIndicator("Post Your Link");

        tabHost.addTab(spec);
        // Opens the file picker; the picked file comes back through onActivityResult.
        chooseButton=(Button)findViewById(R.id.chooseBtn);
        chooseButton.setOnClickListener(new ChooseFileListener());



        // This tag is the tabId passed to the change listener, so renaming it means changing the
        // check in onTabChanged too.
        spec = tabHost.newTabSpec("View Posts");
        spec.setContent(R.id.tabViewPost);
        spec.setIndicator("View Posts");
        tabHost.addTab(spec);


        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

                // Posts are fetched again each time this tab is opened, for whatever topic is
                // selected at that moment.
                if (tabId.equalsIgnoreCase("View Posts")) {
                    loadPosts();
                }
                Log.i("selected tab index", "Current index - " + tabId);
            }
        });


        // ---------------------------------------------
        postLayout = (LinearLayout) findViewById(R.id.video_postLayout);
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

        // Listeners are attached only after all four adapters exist, since each listener clears or
        // fills the adapters of the spinners after it.
        classSpinner.setOnItemSelectedListener(new ClassSelectedListener());
        subjectSpinner.setOnItemSelectedListener(new SubjectSelectedListener());
        chapterSpinner.setOnItemSelectedListener(new ChapterSelectedListener());
        topicSpinner.setOnItemSelectedListener(new TopicSelectedListener());

    fileNameView=(TextView)findViewById(R.id.filenametxt);

        descriptionInput = (EditText) findViewById(R.id.mLinkDescription);
        videoListView = (ListView) findViewById(R.id.videoList);
        postsAdapter = new com.obnovex.android.iqranationalschool.adapter.LinkListAdapter(this, R.layout.link_list_item, postItems);
        videoListView.setAdapter(postsAdapter);


        // allow parent scroll and list scoll
        videoListView.setOnTouchListener(new View.OnTouchListener() {


            // Keeps the parent from taking touches from press to release, so the list scrolls
            // inside the scrolling page, then passes every event to the list itself.
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:

                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                // Returning true marks the event consumed, since the list has already handled it
                // just above.
                return true;
            }
        });


        submitButton=(Button)findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                int pos=classSpinner.getSelectedItemPosition();

                String className = classNames.get(pos);
                if(descriptionInput.getText().toString().isEmpty() || descriptionInput.getText().toString()==" " ){

                    // If Classwork title is empty
                    Toast.makeText(getApplicationContext(),
                            "Please enter Title!", Toast.LENGTH_SHORT)
                            .show();

                }
                else
                {
                // submitWorksheet checks again on the trimmed text, so a title made only of spaces
                // is turned away there.
                submitWorksheet();
                }
            }
        });

        // Starts the chain: the class list it fills drives the subject, chapter and topic loads.
        loadClassList();

    }

    /**
     * Bound to the choose button; it only opens the picker.
     */
    private class ChooseFileListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Test = chooseFileListener");
            launchFileChooser();
        }
    }

    /**
     * Wraps the content intent from FileUtils in the system chooser. If no app can take it, the
     * exception is caught and nothing opens, with no message shown.
     */
    private void launchFileChooser() {

        Log.d(TAG, "Test = startActivityForResult");


        Intent intent = Intent.createChooser(
                FileUtils.createGetContentIntent(),
                "Select a File to Upload");
        try {
            Log.d(TAG, "Test = startActivityForResult");
            // The same request code is matched in onActivityResult to pick up the result.
            startActivityForResult(intent, 6384);
        } catch (android.content.ActivityNotFoundException ex) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Test = Hello" + requestCode);

        switch (requestCode) {
            case 6384:
                // A cancelled pick, a missing intent or one without a Uri leaves the earlier file
                // choice unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        Log.i(TAG, "Uri = " + uri);
                        // If the lookup fails or returns null, the catch logs it, and filePath,
                        // fileName and the label keep their earlier values.
                        try {
                            // Get the file path from the URI
                            String path = FileUtils.getPath(this, uri);
                            // The name is the part after the last slash. For example,
                            // "/storage/emulated/0/Download/sheet.pdf" gives "sheet.pdf", which is
                            // also shown in the label.
                            String [] splitpath=path.split("/");
                            filePath = path;
                            fileName = splitpath[splitpath.length-1];
                            fileNameView.setText(fileName);


                        } catch (Exception e) {
                            Log.e("FileSelector", "File select error", e);
                        }
                    }
                }
                break;

        }
        // Results with any other request code fall through to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }


    //-----------------------------SUBMIT worksheet-------------------------------

    private  void submitWorksheet(){
        // The text is trimmed, so blank or space-only titles are refused and no request starts.
        if(descriptionInput.getText().toString().trim().equals("") ){
            Toast.makeText(getBaseContext(), "Please enter Classwork Description!", Toast.LENGTH_LONG).show();


        }
        else {
            String uploadUrl =ApiConfig.UPLOAD_BASE_URL+"../test.php";
            // Each of the four spinners must hold a selection, since its position indexes the
            // matching ids list.
            int classpostion = classSpinner.getSelectedItemPosition();
            String classId = classIds.get(classpostion).toString();

            int subjpositon = subjectSpinner.getSelectedItemPosition();
            String subjId = subjectIds.get(subjpositon).toString();

            int chapposition = chapterSpinner.getSelectedItemPosition();
            String chapId = chapterIds.get(chapposition).toString();

            int topposition = topicSpinner.getSelectedItemPosition();
            String topId = topicIds.get(topposition).toString();
            // The fields the server receives: the four ids, the title as linkdesc, the teacher id,
            // the fixed droot value and the file name as image.
            RequestParams params = new RequestParams();
            // fileName is null until a file is picked, and null again after a successful upload.
            params.put("image", fileName);
            params.put("classid", classId);
            params.put("subject_id", subjId);
            params.put("chapter_id", chapId);
            params.put("topic_id", topId);
            params.put("droot","worksheetactmobs");
            params.put("linkdesc", descriptionInput.getText().toString());
            params.put("teacherid",teacherId);

            // After a successful upload the label is cleared. The next post then goes without a
            // file unless one is picked again, even though filePath still holds the old path.
            if (!fileNameView.getText().toString().trim().equals("No file chosen") && !fileNameView.getText().toString().trim().equals("")){
                try {
                    params.put("uploadedfile", new File(filePath));

                } catch (FileNotFoundException e) {
                    // The user is told and nothing is sent.
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "File not found!", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // A new client is made for each submit; the callbacks below drive the dialog and the
            // form.
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(uploadUrl, params, new AsyncHttpResponseHandler() {


                @Override
                public void onStart()
                {
                    super.onStart();
                    // A fresh dialog replaces the shared one, so hideProgress and showProgress
                    // work on this dialog from here on.
                    progressDialog = new ProgressDialog(WorkSheets.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String response)

                {
                    super.onSuccess(response);
                    Log.v("from response", response);


                    if(progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Clears the title and file label for the next post. Setting null text leaves
                    // the label empty, which the check in submitWorksheet treats as no file.
                    descriptionInput.setText("");
                    fileName=null;
                    fileNameView.setText(fileName);
                    Toast.makeText(getBaseContext(), "Successfully uploaded", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onFailure(Throwable error, String content)
                {
                    // The form is kept as it was, so the user can send it again.
                    super.onFailure(error, content);
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(getBaseContext(), "Something Went Wrong! Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            });


        }
    }




    /**
     * Top of the chain: a new class clears subjects, chapters and topics, hides the form and loads
     * the subjects for that class.
     */
    private class ClassSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Fetches subjects for the selected class id and appends them to the subject lists,
         * redrawing after each one.
         */
        private void loadSubjects() {

            subjectNames.clear();
            subjectAdapter.clear();
            subjectIds.clear();

            // The class spinner's position is the index into classIds, by the pairing rule on the
            // lists.
            int pos = classSpinner.getSelectedItemPosition();
            String classID = classIds.get(pos);


            progressDialog.setMessage("Please wait ...");
            showProgress();

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    ApiConfig.API_BASE_URL + "selectsubjects/" + classID, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Subject Response: " + response.toString());
                    hideProgress();

                    try {
                        // Expects an object whose "response" holds a "userslist" array of items
                        // with "subjectid" and "subjectname".
                        JSONObject jObj = new JSONObject(response);

                        JSONObject respObj = jObj.getJSONObject("response");
                        JSONArray subject = respObj.getJSONArray("userslist");

                        // Both fields are read before either list grows, so a bad item throws
                        // without leaving a name without its id.
                        for (int i = 0; i < subject.length(); i++) {

                            JSONObject subjectObj = subject.getJSONObject(i);

                            String subjectId = subjectObj.getString("subjectid");
                            String subjectName = subjectObj.getString("subjectname");

                            subjectNames.add(subjectName);
                            subjectIds.add(subjectId);

                            if(subjectNames.size()==0){
                                chapterAdapter.clear();
                                chapterAdapter.notifyDataSetChanged();

                                topicAdapter.clear();
                                topicAdapter.notifyDataSetChanged();
                            }
                            subjectAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        // Subjects read before a bad item stay in the spinner.
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a failed request the dialog closes and the subject list stays empty.
                    Log.e(TAG, "Data Error: " + error.getMessage());

                    hideProgress();
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "Subject List");

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {


            // Clearing here, before the request, keeps the old class's subjects, chapters and
            // topics off screen while the new ones load.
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
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    private class SubjectSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Fetches chapters for the selected subject id, parsed like subjects from
         * response.userslist with "chapterid" and "chaptername".
         */
        private void loadChapters() {

            chapterNames.clear();
            chapterIds.clear();
            chapterAdapter.clear();

             int pos = subjectSpinner.getSelectedItemPosition();
            String subjectID = subjectIds.get(pos);


            progressDialog.setMessage("Please wait ...");
            showProgress();

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    ApiConfig.API_BASE_URL + "selectchapters/" + subjectID, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Chapter Response: " + response.toString());
                    hideProgress();

                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONObject respObj = jObj.getJSONObject("response");
                        JSONArray chapter = respObj.getJSONArray("userslist");

                        for (int i = 0; i < chapter.length(); i++) {

                            JSONObject chapterObj = chapter.getJSONObject(i);

                            String chapterId = chapterObj.getString("chapterid");
                            String chapterName = chapterObj.getString("chaptername");

                            chapterNames.add(chapterName);
                            chapterIds.add(chapterId);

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
         * A new subject empties chapters and topics and hides the form before its chapters load.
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
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    private class ChapterSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Fetches topics for the selected chapter id from response.userslist, with "topicid" and
         * "topicname".
         */
        private void loadTopics() {

            topicNames.clear();
            topicIds.clear();
            topicAdapter.clear();

            int pos = chapterSpinner.getSelectedItemPosition();
            String chapterID = chapterIds.get(pos);


            progressDialog.setMessage("Please wait ...");
            showProgress();

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    ApiConfig.API_BASE_URL + "selectchtopics/" + chapterID, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Topic Response: " + response.toString());
                    hideProgress();

                    try {
                        JSONObject jObj = new JSONObject(response);

                        JSONObject respObj = jObj.getJSONObject("response");
                        JSONArray topic = respObj.getJSONArray("userslist");

                        for (int i = 0; i < topic.length(); i++) {

                            JSONObject topicObj = topic.getJSONObject(i);

                            String topicId = topicObj.getString("topicid");
                            String topicName = topicObj.getString("topicname");

                            topicNames.add (topicName);
                            topicIds.add(topicId);

                            // Runs after an item is added, so the form becomes visible with the
                            // first topic. For a chapter with no topics the loop never runs, and
                            // the form stays hidden from onItemSelected.
                            if (topicNames.size() > 0)
                                postLayout.setVisibility(View.VISIBLE);
                            else
                                postLayout.setVisibility(View.INVISIBLE);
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
         * A new chapter empties topics and hides the form until its topics arrive.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();

            postLayout.setVisibility(View.INVISIBLE);
            loadTopics();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * End of the chain: choosing a topic, or losing the choice, reloads the post list.
     */
    private class TopicSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            loadPosts();
        }

        // Once no topic is left, for a chapter without topics, this empties the list.
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            loadPosts();
        }
    }
    /**
     * Fills the post list for the selected topic. Every posted date is shown as "dd MMM yy", and
     * status is either pending or approved. The list is emptied and the view told at once, and it
     * stays empty while no topic is selected.
     */
    private void loadPosts() {

        postItems.clear();
        postsAdapter.notifyDataSetChanged();

        // Position -1, as when the chapter has no topics, or any position past the ids, returns
        // here; the list stays empty and no request is sent.
        int pos = topicSpinner.getSelectedItemPosition();
        if (pos < 0 || pos >= topicIds.size())
            return;
        String topicID = topicIds.get(pos);


        progressDialog.setMessage("Please wait ...");
        showProgress();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                ApiConfig.API_BASE_URL + "subworksheetlists/" + topicID, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "VideoList Response: " + response.toString());
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject respObj = jObj.getJSONObject("response");
                    JSONArray postinfo = respObj.getJSONArray("userslist");
                    for (int i = 0; i < postinfo.length(); i++) {
                        JSONObject postObj = postinfo.getJSONObject(i);
                        String postStatus = postObj.getString("status");
                        // The date string is cut at "T", and its first part is split on "-" into
                        // year, month and day fields.
                        String date = postObj.getString("date").split("T")[0];

                        String dateDigits[] = date.split("-");

                        String year = dateDigits[0];
                        String month = dateDigits[1];
                        String day = dateDigits[2];
                        // The month is lowered by one because Date counts months from zero.
                        Date date1 = new Date(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
                        dateFormat = new SimpleDateFormat("dd MMM yy");
                        String convertedDate = dateFormat.format(date1);

                        // fileinfo becomes the item's url.
                        String url = postObj.getString("fileinfo");

                        String status = "";
                        // Only a status of "0" counts as pending; any other value shows as
                        // approved.
                        if (postStatus.equalsIgnoreCase("0")) {
                            status = "pending";
                        } else {
                            status = "approved";
                        }

                        postItems.add(new com.obnovex.android.iqranationalschool.model.LinkItem(convertedDate, url, status));


                    }
                    // One redraw after all posts are added.
                    postsAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Posts added before a bad item still show.
                    postsAdapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                // On failure only the dialog closes; the list stays empty from the clear at the
                // start.
                hideProgress();
            }
        });

        AppController.getInstance().addToRequestQueue(strReq, "Video List");

    }


    /**
     * Loads every class from the classlists endpoint, reading response.classinfo items with
     * "classname" and "classid".
     */
    private void loadClassList() {

        classIds.clear();
        classAdapter.clear();

        classNames.clear();

        progressDialog.setMessage("Please wait ...");
        showProgress();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                ApiConfig.API_BASE_URL + "classlists", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response.toString());
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);


                    JSONObject respObj = jObj.getJSONObject("response");

                    JSONArray classinfo = respObj.getJSONArray("classinfo");

                    for (int i = 0; i < classinfo.length(); i++) {

                        JSONObject classObj = classinfo.getJSONObject(i);

                        String className = classObj.getString("classname");
                        // optString gives an empty id when "classid" is missing, while a missing
                        // "classname" throws and ends the parse.
                        String classID = classObj.optString("classid");


                        classNames.add(className);

                        if (classNames.size() == 0) {
                            subjectAdapter.clear();
                            subjectAdapter.notifyDataSetChanged();

                            chapterAdapter.clear();
                            chapterAdapter.notifyDataSetChanged();

                            topicAdapter.clear();
                            topicAdapter.notifyDataSetChanged();
                        }

                        // Added right after its name, keeping position i of the spinner matched to
                        // classIds.
                        classIds.add(classID);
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

        // This tag must match one passed to cancelPendingRequests in onDestroy for the request to
        // be cancelled there.
        AppController.getInstance().addToRequestQueue(strReq, "Get ClassList");

    }

    /**
     * The guard keeps overlapping loads from showing the dialog twice; whichever response arrives
     * first closes it for all of them.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Does nothing when the dialog is already closed, as happens when several loads finish.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The lists stop loading and the dialog closes when the screen goes, so no answer reaches a
     * closed screen. An upload under way still finishes.
     */
    @Override
    protected void onDestroy() {
        // These tags match the ones each list request is queued with. The upload goes through
        // AsyncHttpClient, not this queue, so it is not cancelled.
        AppController.getInstance().cancelPendingRequests("Get ClassList", "Subject List", "Chapter List", "Topic List", "Video List");
        hideProgress();
        super.onDestroy();
    }

}
