/*
 * Lets a teacher post learning material against a chosen class, subject, chapter and topic, with a
 * title and an optional attached file, and lists what was posted under that topic with its
 * approval state. The top TabHost shows two other activities and one view from this layout, and
 * the inner TabHost switches between the post form and the list of posts. Selection cascades:
 * loadClassList fills the class spinner, and each spinner's selection clears the spinners below it
 * and requests their items from the server by the chosen id, ending with loadVideoList for the
 * chosen topic. Names and ids are kept in paired lists that share indexes, and every request
 * shares the one ProgressDialog field.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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

import com.android.volley.Request.Method;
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

public class ContentForApprovals extends AppCompatActivity {
	private static final String TAG = ContentForApprovals.class.getSimpleName();
	Button chooseButton,submitButton;
    TextView fileNameText;
    ListView videoList,homeworkList,homeworkList2;
    TabHost mainTabHost, postTabHost;
	EditText linkDescription;
	private String userId;
	private String roleId;
	/**
	 * Shared by all the list loads. Once an upload starts, the upload's own dialog replaces it,
	 * and from then on showProgress and hideProgress act on whichever instance the field holds.
	 */
	private ProgressDialog progressDialog;
    LinearLayout postLayout;
    private String baseUrl = ApiConfig.BASE_URL;
    Spinner classSpinner;
    Spinner subjectSpinner;
    Spinner chapterSpinner;
    Spinner topicSpinner;
    ArrayAdapter<String> classAdapter;
    ArrayAdapter<String> subjectAdapter;
    ArrayAdapter<String> chapterAdapter;
    ArrayAdapter<String> topicAdapter;
    /**
     * Set from the picked file in onActivityResult: the last path segment and the full path.
     * submitPost sends the name as "image" and opens the path as the attached file.
     */
    String selectedFileName;
    String selectedFilePath;
    /**
     * Taken from the "id" extra and sent as teacherid with each upload.
     */
    String teacherId=null;
    DateFormat dateFormat = null;
    com.obnovex.android.iqranationalschool.adapter.LinkListAdapter linkAdapter;
	/**
	 * Backing list of linkAdapter; loadVideoList empties it and refills it for the selected topic.
	 */
	ArrayList<com.obnovex.android.iqranationalschool.model.LinkItem> linkItems = new ArrayList<com.obnovex.android.iqranationalschool.model.LinkItem>();
    /**
     * Each names list feeds its spinner's adapter, and the matching ids list holds the server id
     * at the same index, so a spinner position picks the id to send. The response handlers append
     * names and ids in pairs to keep those indexes aligned.
     */
    ArrayList<String> classNames=new ArrayList<String>();
    ArrayList<String> subjectNames=new ArrayList<String>();
    ArrayList<String> subjectIds=new ArrayList<String>();
    ArrayList<String> chapterNames=new ArrayList<String>();
    ArrayList<String> chapterIds=new ArrayList<String>();
    ArrayList<String> topicNames=new ArrayList<String>();
    ArrayList<String> topicIds=new ArrayList<String>();
    ArrayList<String> tempList=new ArrayList<String>();
    ArrayList<String> classIds=new ArrayList<String>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(this.getExternalFilesDir(null).getAbsolutePath()+"/innerpage_top.png"));
		
		setContentView(R.layout.contentforapprovals);
		
		// The launching Intent must carry extras under these keys, since getExtras() returns null
		// for an intent that has none.
		userId = getIntent().getExtras().getString("userid");
		roleId = getIntent().getExtras().getString("roleid");
        teacherId=getIntent().getExtras().getString("id");

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		
		//tabhost
		mainTabHost = (TabHost) this.findViewById(R.id.TabHost01);
		// Tabs whose content is an Intent need a LocalActivityManager. It gets dispatchCreate with
		// the saved state and must be passed to setup before the first such addTab, or TabHost
		// refuses to add the tab.
		LocalActivityManager lm = new LocalActivityManager(this, false);
		lm.dispatchCreate(savedInstanceState);

		mainTabHost.setup(lm);

		mainTabHost.addTab(mainTabHost
				.newTabSpec("Youtube Links")
				.setIndicator("Youtube Links")
				.setContent(new Intent(this, EmbedVideo.class)));
		
		mainTabHost
        .addTab(mainTabHost
                .newTabSpec("Ref.URL")
                .setIndicator("Ref.URL")
                .setContent(new Intent(this, ContentLink.class)));
		
		// Unlike the first two tabs, this one shows a view from this activity's own layout rather
		// than another activity.
		mainTabHost.addTab(mainTabHost
				.newTabSpec("Attached Files")
				.setContent(R.id.tabArchivehomework)
				.setIndicator("Attached Files"));
		
		mainTabHost.setCurrentTab(0);
		//tabhost
		
		//Fragment archive homework
		this.homeworkList = (ListView)findViewById(R.id.homeworklist);
		this.homeworkList2 = (ListView)findViewById(R.id.homeworklist1);
		//Fragment archive homework

		//Tab post video link
		postTabHost = (TabHost) this.findViewById(R.id.tabPost);
		// Plain setup() is enough here because both inner tabs show views from this layout.
		postTabHost.setup();
		
		postTabHost.addTab(postTabHost.newTabSpec("Post Your Link")
				.setContent(R.id.tabPostViedo)
				.setIndicator("Post Your Link"));
		
		this.chooseButton = (Button) this.findViewById(R.id.chooseBtn);					
		this.chooseButton.setOnClickListener(new ChooseFileListener());
		
		postTabHost.addTab(postTabHost.newTabSpec("View Posts")
				.setContent(R.id.tabViewPost)
				.setIndicator("View Posts"));

		// Only switching to "View Posts" reloads the list. The check compares the tab tag given to
		// newTabSpec and ignores case.
		postTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			   public void onTabChanged(String tabId) {
                   if (tabId.equalsIgnoreCase("View Posts"))
				        loadVideoList();
				      Log.i("selected tab index", "Current index - " + tabId);
				  }
			});

        // The post form. Each spinner change hides it, and loadTopics shows it again once at least
        // one topic arrives.
        postLayout=(LinearLayout)this.findViewById(R.id.video_postLayout);

        classSpinner=(Spinner)this.findViewById(R.id.spinnerClass);
        // Each adapter shows the very list it is given. Appending to classNames and then calling
        // notifyDataSetChanged is how responses reach the spinner, and clearing the adapter also
        // clears that list.
        classAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,classNames);
        classSpinner.setAdapter(classAdapter);

        subjectSpinner=(Spinner)this.findViewById(R.id.spinnerSubject);
        subjectAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,subjectNames);
        subjectSpinner.setAdapter(subjectAdapter);

        chapterSpinner=(Spinner)this.findViewById(R.id.spinnerChapter);
        chapterAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,chapterNames);
        chapterSpinner.setAdapter(chapterAdapter);

        topicSpinner=(Spinner)this.findViewById(R.id.spinnerTopic);
        topicAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,topicNames);
        topicSpinner.setAdapter(topicAdapter);

        // The listeners are attached before loadClassList runs, so the class the filled spinner
        // selects starts the subject load and the rest of the cascade.
        classSpinner.setOnItemSelectedListener(new ClassSelectedListener());
        subjectSpinner.setOnItemSelectedListener(new SubjectSelectedListener());
        chapterSpinner.setOnItemSelectedListener(new ChapterSelectedListener());
        topicSpinner.setOnItemSelectedListener(new TopicSelectedListener());

		this.fileNameText = (TextView) this.findViewById(R.id.filenametxt);
		this.linkDescription = (EditText) this.findViewById(R.id.mLinkDescription);
		//Tab post video link

		//Tab view video link
		this.videoList = (ListView) this.findViewById(R.id.videoList);
		linkAdapter = new com.obnovex.android.iqranationalschool.adapter.LinkListAdapter(this, R.layout.link_list_item, linkItems);
		this.videoList.setAdapter(linkAdapter);

		//Tab view video link
		this.videoList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch down the parent is told not to take over the gesture, so the list can
				// scroll inside a scrolling container; on lift the parent gets it back. The event
				// is then handed to the list itself, and returning true marks it consumed.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				v.onTouchEvent(event);
				return true;
			}
		});

        this.submitButton = (Button) this.findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = classSpinner.getSelectedItemPosition();
                String selectedElement = classNames.get(pos).toString();

                // submitPost checks the trimmed text again, so a title made only of spaces is
                // rejected there with a different message.
                if (linkDescription.getText().toString().isEmpty() || linkDescription.getText().toString() == " "){
                    Toast.makeText(getApplicationContext(),"Please enter Title!",Toast.LENGTH_SHORT).show();
                } else {
                    submitPost();
                }
            }
        });

        // Runs last, after every adapter and listener exists, because its response fills
        // classAdapter and drives the cascade.
        loadClassList();
	}

    /**
     * Opens a file chooser; the picked file comes back through onActivityResult.
     */
    private class ChooseFileListener implements View.OnClickListener{
		public void onClick(View v) {
			Log.d(TAG, "Test = chooseFileListener");

			launchFilePicker();
		}
    }

    /**
     * When the class changes, the subject, chapter and topic lists are emptied and the form is
     * hidden before that class's subjects are requested, so nothing from the old class stays
     * selectable.
     */
    private class ClassSelectedListener implements AdapterView.OnItemSelectedListener{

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
        public void onNothingSelected(AdapterView<?> parent) {
        }
        /**
         * Requests selectsubjects/<classid>, using the id at the class spinner's position in
         * classIds, and appends each subjectname and subjectid as a pair. The queue tag is one of
         * the strings onDestroy passes to cancelPendingRequests.
         */
        private void loadSubjects() {
            subjectNames.clear();
            subjectAdapter.clear();
            subjectIds.clear();

            int pos = classSpinner.getSelectedItemPosition();
            String classid = classIds.get(pos).toString();

            progressDialog.setMessage("Please wait ...");
            showProgress();

            StringRequest strReq = new StringRequest(Method.GET,
                    baseUrl+"selectsubjects/"+classid, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Subject Response: " + response.toString());
                    hideProgress();

                    // A JSON error stops parsing. Items appended before it stay, and the dialog
                    // was already hidden above.
                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONObject datObj = jObj.getJSONObject("response");
                        JSONArray jsonArray = datObj.getJSONArray("userslist");

                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject detailObjt = jsonArray.getJSONObject(i);
                            String subjectId = detailObjt.getString("subjectid");
                            String subjectName = detailObjt.getString("subjectname");

                            subjectNames.add(subjectName);
                            subjectIds.add(subjectId);
                            if(subjectNames.size()==0) {
                                chapterAdapter.clear();
                                chapterAdapter.notifyDataSetChanged();

                                topicAdapter.clear();
                                topicAdapter.notifyDataSetChanged();
                            }
                            // Each append is announced to the adapter. The subject spinner's
                            // selection then drives SubjectSelectedListener and the chapter load.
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

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "Subject List");
        }
    }

    /**
     * Mirrors ClassSelectedListener one level down: chapters and topics are emptied, the form is
     * hidden, and the chosen subject's chapters are requested.
     */
    private class SubjectSelectedListener implements AdapterView.OnItemSelectedListener{

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            chapterAdapter.clear();
            chapterAdapter.notifyDataSetChanged();

            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
            postLayout.setVisibility(View.INVISIBLE);

            loadChapters();

        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
        /**
         * Requests selectchapters/<subjectid>, using the id at the subject spinner's position in
         * subjectIds, and appends chaptername and chapterid as a pair.
         */
        private void loadChapters() {
            chapterNames.clear();
            chapterIds.clear();
            chapterAdapter.clear();

            int pos = subjectSpinner.getSelectedItemPosition();
            String subjectid = subjectIds.get(pos).toString();

            progressDialog.setMessage("Please wait ...");
            showProgress();

            StringRequest strReq = new StringRequest(Method.GET,
                    baseUrl+"selectchapters/"+subjectid, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Chapter Response: " + response.toString());
                    hideProgress();

                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONObject datObj = jObj.getJSONObject("response");
                        JSONArray jsonArray = datObj.getJSONArray("userslist");

                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject detailObjt = jsonArray.getJSONObject(i);
                            String chapterId = detailObjt.getString("chapterid");
                            String chaptername = detailObjt.getString("chaptername");

                            chapterNames.add(chaptername);
                            chapterIds.add(chapterId);

                            if(chapterNames.size()==0) {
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

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "Chapter List");
        }
    }

    /**
     * A new chapter empties the topic list and hides the form until its topics arrive.
     */
    private class ChapterSelectedListener implements AdapterView.OnItemSelectedListener{

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
            postLayout.setVisibility(View.INVISIBLE);

            loadTopics();

        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
        /**
         * Requests selectchtopics/<chapterid> and appends topicname and topicid as a pair.
         */
        private void loadTopics() {
            topicNames.clear();
            topicIds.clear();
            topicAdapter.clear();

            int pos = chapterSpinner.getSelectedItemPosition();
            String chapterid = chapterIds.get(pos).toString();

            progressDialog.setMessage("Please wait ...");
            showProgress();

            StringRequest strReq = new StringRequest(Method.GET,
                    baseUrl+"selectchtopics/"+chapterid, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Topic Response: " + response.toString());
                    hideProgress();

                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONObject datObj = jObj.getJSONObject("response");
                        JSONArray jsonArray = datObj.getJSONArray("userslist");

                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject detailObjt = jsonArray.getJSONObject(i);
                            String topicId = detailObjt.getString("topicid");
                            String topicname = detailObjt.getString("topicname");

                            topicNames.add(topicname);
                            topicIds.add(topicId);

                            // The form becomes visible with the first topic appended. For a
                            // chapter with no topics the loop never runs, so the form stays
                            // hidden, as onItemSelected left it.
                            if(topicNames.size()>0) {
                                postLayout.setVisibility(View.VISIBLE);
                            }else {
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

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "Topic List");
        }
    }

    /**
     * Any topic selection reloads the posts list for that topic.
     */
    private class TopicSelectedListener implements AdapterView.OnItemSelectedListener{

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            loadVideoList();

        }
        // Once no topic is left, for a chapter without topics, this empties the list.
        public void onNothingSelected(AdapterView<?> parent) {
            loadVideoList();
        }
    }


    /**
     * Sends the four selected ids, the title, the teacher id and the picked file name as form
     * fields in one POST. The file itself is attached only when the label shows a chosen file.
     */
    private void submitPost() {
        if(linkDescription.getText().toString().trim().equals("")){
            Toast.makeText(getBaseContext(), "Please enter Classwork Description!", Toast.LENGTH_LONG).show();

        }else {
            // Uploads go to a path relative to UPLOAD_URL, not to the GET endpoints under BASE_URL.
            String uploadUrl = ApiConfig.UPLOAD_URL+"../test.php";
            // Each id is looked up by its spinner's current position in the paired ids list.
            int pos1 = classSpinner.getSelectedItemPosition();
            String classid = classIds.get(pos1).toString();

            int pos2 = subjectSpinner.getSelectedItemPosition();
            String subjectid = subjectIds.get(pos2).toString();

            int pos3 = chapterSpinner.getSelectedItemPosition();
            String chapterid = chapterIds.get(pos3).toString();

            int pos4 = topicSpinner.getSelectedItemPosition();
            String topicid = topicIds.get(pos4).toString();

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            params.put("image", selectedFileName);
            params.put("classid", classid);
            params.put("subject_id", subjectid);
            params.put("chapter_id", chapterid);
            params.put("topic_id", topicid);
            params.put("droot", "worksheetactmobs");
            params.put("linkdesc", linkDescription.getText().toString());
            params.put("teacherid", teacherId);


            // The label decides whether a file is attached. After a successful upload the label is
            // set to null and reads as empty, so the next post goes without a file until another
            // one is picked.
            if (!fileNameText.getText().toString().trim().equals("No file chosen") && !fileNameText.getText().toString().trim().equals("")) {
                try {
                    // If the file cannot be opened, the user is told and nothing is posted.
                    params.put("uploadedfile", new File(selectedFilePath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "File not found!", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            Log.d("Params:", params.toString());

            // Both the success and failure callbacks close the dialog if it is showing, then
            // report the outcome in a toast.
            client.post(uploadUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    // This new dialog replaces the one in the field, so later calls to
                    // showProgress and hideProgress, including the one in onDestroy, act on this
                    // instance.
                    progressDialog = new ProgressDialog(ContentForApprovals.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);

                    Log.v("from response", response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Clearing the title and the file name readies the form for the next post; the
                    // spinner selections and selectedFilePath are kept.
                    linkDescription.setText("");
                    selectedFileName = null;
                    fileNameText.setText(selectedFileName);

                    Toast.makeText(getBaseContext(), "Successfully uploaded", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(getBaseContext(), "Something Went Wrong! Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Rebuilds linkItems from subworksheetlists/<topicid>, turning each returned row into a
     * LinkItem of formatted date, file info and status label.
     */
    private void loadVideoList(){
		// The list is emptied at once and the view is told, so a failed or cut-short reload leaves
		// no stale rows.
		linkItems.clear();
		linkAdapter.notifyDataSetChanged();

        // This needs a selected topic. It is also reached from the "View Posts" tab, where no
        // topic may be chosen yet; the list then stays empty.
        int pos4 = topicSpinner.getSelectedItemPosition();
        if (pos4 < 0 || pos4 >= topicIds.size())
            return;
        String topicid = topicIds.get(pos4).toString();

		progressDialog.setMessage("Please wait ...");
		showProgress();

		StringRequest strReq = new StringRequest(Method.GET, 
				baseUrl+"subworksheetlists/"+topicid, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "VideoList Response: " + response.toString());
				hideProgress();
				
				try {
					JSONObject jObj = new JSONObject(response);
					JSONObject datObj = jObj.getJSONObject("response");
					JSONArray jsonArray = datObj.getJSONArray("userslist");
					
					for(int i=0;i<jsonArray.length();i++){
						JSONObject detailObjt = jsonArray.getJSONObject(i);
						
						String status = detailObjt.getString("status");
						
						// The part before the first "T" is split on "-" into year, month and day
						// strings, in that order.
						String[] dateArray = detailObjt.getString("date").split("T")[0].split("-");
						String yString = dateArray[0];
						String mString = dateArray[1];
						String dString = dateArray[2];
						
						// The month is reduced by one because Date counts months from zero.
						Date date = new Date(Integer.valueOf(yString), Integer.valueOf(mString)-1, Integer.valueOf(dString));
						// Rows print as a two-digit day, a short month name and a two-digit year.
						dateFormat = new SimpleDateFormat("dd MMM yy");
						
						String dateT = dateFormat.format(date);
						
						String fileInfo = detailObjt.getString("fileinfo");
						// A status of "0" reads as pending; any other value reads as approved.
						String statusT = (status.equalsIgnoreCase("0")?"pending":"approved");
						
						linkItems.add(new com.obnovex.android.iqranationalschool.model.LinkItem(dateT, fileInfo, statusT));
					}	
					// The adapter is notified once after the loop. On a JSON error it is notified
					// in the catch instead, so the rows parsed so far still show.
					linkAdapter.notifyDataSetChanged();				
				} catch (JSONException e) {
					e.printStackTrace();				
					linkAdapter.notifyDataSetChanged();
				}
			}
			
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "Data Error: " + error.getMessage());			
				hideProgress();
			}
		});

		// Adding request to request queue
				AppController.getInstance().addToRequestQueue(strReq, "Video List");
	}

	/**
	 * Wraps the intent from FileUtils in a chooser and starts it with request code 6384, the same
	 * value onActivityResult checks. If no activity can handle the intent, the exception is caught
	 * and nothing opens.
	 */
	private void launchFilePicker(){
		Log.d(TAG, "Test = startActivityForResult");

		Intent i = Intent.createChooser(FileUtils.createGetContentIntent(), "Select a File to Upload");
		try{
			Log.d(TAG, "Test = startActivityForResult");

			startActivityForResult(i, 6384);
		}catch (ActivityNotFoundException ex){
		}
	}

    /**
     * Empties the class lists before requesting classlists. Every lower level depends on a class
     * chosen from what this load fills.
     */
    private void loadClassList(){
        classIds.clear();
        classAdapter.clear();
        classNames.clear();

        progressDialog.setMessage("Please wait ...");
        showProgress();

        StringRequest strReq = new StringRequest(Method.GET,
                baseUrl+"classlists", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response.toString());
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject datObj = jObj.getJSONObject("response");
                    // Classes come under "classinfo", while every lower level reads "userslist".
                    JSONArray jsonArray = datObj.getJSONArray("classinfo");

                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject detailObjt = jsonArray.getJSONObject(i);
                        String className = detailObjt.getString("classname");
                        // optString returns a value even when classid is absent, so names and ids
                        // stay paired. A missing classname makes getString throw, which ends
                        // parsing at that row.
                        String classId = detailObjt.optString("classid");

                        classNames.add(className);
                        if(classNames.size()==0) {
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
                // Only this load shows a toast on failure; the lower levels just log the error and
                // hide the dialog.
                Toast.makeText(getApplicationContext(),
                        "Something Went Wrong! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                hideProgress();

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "Get ClassList");
    }

	/**
	 * The guard keeps overlapping requests that share one dialog from showing it twice. Whichever
	 * response arrives first dismisses it for all of them.
	 */
	private void showProgress() {
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	private void hideProgress() {
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		} 
	}

	/**
	 * The lists stop loading and the dialog closes when the screen goes, so no answer reaches a
	 * closed screen. An upload under way still finishes.
	 */
	@Override
	protected void onDestroy() {
		AppController.getInstance().cancelPendingRequests("Get ClassList", "Subject List", "Chapter List", "Topic List", "Video List");
		hideProgress();
		super.onDestroy();
	}

	//Listen for results
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "Test = Hello" + requestCode);
		switch (requestCode) {
			// Must match the request code used in launchFilePicker.
			case (6384):

				// A cancelled pick or a result without data leaves the earlier file choice in
				// place.
				if (resultCode == Activity.RESULT_OK && data!=null) {
					Uri selectedFileUri = data.getData();
					Log.i(TAG, "Uri = "+ selectedFileUri);
					try {
						// A result without a Uri or a path keeps the earlier file, its name and label.
						String path = FileUtils.getPath(this, selectedFileUri);
						// The file name is the last path segment, so a path ending in
						// "/Download/notes.pdf" gives "notes.pdf".
						String pathSegments[] = path.split("/");
						selectedFilePath = path;
						selectedFileName = pathSegments[pathSegments.length-1];
						this.fileNameText.setText(selectedFileName);
					} catch (Exception e) {
						Log.e("FileSelector", "File select error", e);
					}
				}
				break;
		}
		// Passed on for every request code, including ones this switch ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
