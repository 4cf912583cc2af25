/*
 * Lets a parent pick one of their students, then a subject and a chapter, and lists the revision
 * topics for that choice. Three chained server loads fill the spinners: students by parent id,
 * subjects by the chosen student's class, and chapters by the chosen subject. A chapter selection
 * then posts the student, class, subject and chapter ids to fetch topics. Each step reads the
 * spinner position of the step before and uses it as an index into parallel id lists, so names and
 * ids must stay in the same order. All loads share one progress dialog and write into the shared
 * AppData lists.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.adapter.GroupAdapter;
import com.obnovex.android.iqranationalschool.adapter.RevisionListAdapter;
import com.obnovex.android.iqranationalschool.adapter.StringListAdapter;
import com.obnovex.android.iqranationalschool.model.ChapterGroup;
import com.obnovex.android.iqranationalschool.model.LinkItem;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicforRevision extends AppCompatActivity {

	private static final String TAG = Online_Activity.class.getSimpleName();

	// UI elements
	private ProgressDialog progressDialog;

	// Spinner elements
	Spinner classSpinner, subjectSpinner, chapterSpinner;

	// Adapters for spinner elements
	StringListAdapter chapterAdapter;
	RevisionListAdapter revisionAdapter;

	// ListView for Revision topics
	private ListView revisionListView;

	// Arraylists of student, class and subject details
	ArrayList<String> studentNames = new ArrayList<String>();
	/**
	 * Class id of each student row, at the same index as studentNames and studentIds, so the
	 * student spinner position picks all three.
	 */
	ArrayList<String> classIds = new ArrayList<String>();
	/**
	 * Shown by the subject spinner; subjectIds holds the id for each row at the same index.
	 */
	ArrayList<String> subjectNames = new ArrayList<String>();
	ArrayList<String> subjectIds = new ArrayList<String>();
	Set<String> seenItems = new LinkedHashSet<String>();

	private GroupAdapter topicAdapter = null;

	private LinkedHashMap<String, ChapterGroup> chapterGroupsByName = new LinkedHashMap<String, ChapterGroup>();

	private ArrayList<ChapterGroup> selectedTopics = new ArrayList<ChapterGroup>();

	ArrayList<String> placeholderNames = new ArrayList<String>();
	ArrayList<String> extraStrings = new ArrayList<String>();

	private ArrayList<String> chapterBuffer = new ArrayList<String>();

	// Arraylist of Chapters
	ArrayList<String> chapterNames = new ArrayList<String>();
	/**
	 * Id for each row of chapterNames at the same index; read by spinner position when topics are
	 * posted.
	 */
	ArrayList<String> chapterIds = new ArrayList<String>();
	// Array Adapters
	ArrayAdapter<String> chapterArrayAdapter;

	ArrayList<String> sectionLabels = new ArrayList<String>();
	ArrayList<String> sectionIds = new ArrayList<String>();

	// Student ids and revision list items
	ArrayList<String> studentIds = new ArrayList<String>();
	/**
	 * Backing list of revisionAdapter, so it is changed in place and then notified;
	 * AppData.embedCodes gets the embed code of each item at the same index.
	 */
	ArrayList<LinkItem> revisionItems = new ArrayList<LinkItem>();

	SharedPreferences userPrefs;
	private String schoolFtpUrl;
	/**
	 * recordId is the parent id placed in the student list URL.
	 */
	private String recordId, username, memberUsername, userId, roleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar background is read as a file from the app's external files directory
		// rather than from resources, so the image must already be there.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null)
				.getAbsolutePath() + "/innerpage_top.png"));
		setContentView(R.layout.topicforrevision);

		// The starting intent must carry extras; the usernames, user id, role id and "id" are all
		// read from it.
		Bundle b = getIntent().getExtras();
		username = b.getString("Username");
		memberUsername = b.getString("mUsername");
		userId = getIntent().getExtras().getString("userid");
		roleId = getIntent().getExtras().getString("roleid");

		userPrefs = getSharedPreferences("User", Context.MODE_PRIVATE);
		schoolFtpUrl = userPrefs.getString("schoolftp", "");
		// Writes a static field of SchoolSettingActivity, so other screens see the school folder
		// read here.
		SchoolSettingActivity.schoolFolder = userPrefs.getString("schoolfolder", "");
		Log.e("ftp_url", schoolFtpUrl);
		
		recordId = getIntent().getExtras().getString("id");
		// One non-cancelable dialog is reused by every load, so the user waits for each response.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		classSpinner = (Spinner) findViewById(R.id.selectClass);
		subjectSpinner = (Spinner) findViewById(R.id.selectSubject);
		chapterSpinner = (Spinner) findViewById(R.id.selectChapter);
		// This adapter wraps the chapterNames list itself, so chapters are changed by editing that
		// list and notifying, unlike the student and subject spinners, which get new adapters.
		chapterAdapter = new StringListAdapter(TopicforRevision.this,
				chapterNames);
		chapterSpinner.setAdapter(chapterAdapter);

		// Selections chain: student leads to subjects, subject to chapters, chapter to topics.
		chapterSpinner.setOnItemSelectedListener(new ChapterSelectListener());
		classSpinner.setOnItemSelectedListener(new ClassSelectListener());
		subjectSpinner.setOnItemSelectedListener(new SubjectSelectListener());

		// ListView
		revisionListView = (ListView) findViewById(R.id.mylist);
		revisionAdapter = new RevisionListAdapter(this,
				R.layout.topic_revision_child, revisionItems);
		revisionListView.setAdapter(revisionAdapter);

		// Starts the chain; nothing else loads until the student list arrives.
		loadStudents();

	}

	/***********************************************************************************
	 * Load Student List
	 ***********************************************************************************/
	private void loadStudents() {

		progressDialog.setMessage("Please wait ...");
		// Lists are cleared before the request so the response never appends to old rows.
		studentNames.clear();
		studentIds.clear();
		classIds.clear();
		showProgress();

		// For a recordId of "15" the request goes to apiUrl + "studentlistparents/15".
		StringRequest strReq = new StringRequest(

		Request.Method.GET, ApiConfig.apiUrl + "studentlistparents/" + recordId,

		new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Log.d(TAG, "Login Response: " + response);

				// Dismissed before parsing, so a malformed answer still releases the dialog.
				hideProgress();

				try {

					// Expects {"response":{"divlist":[...]}} with id, classid, firstname and
					// lastname per row; a missing key throws JSONException, which is logged and
					// leaves the rows read so far.
					JSONObject jObj = new JSONObject(response);
					JSONObject jsonObject = jObj.getJSONObject("response");
					JSONArray jArray = jsonObject.getJSONArray("divlist");

					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jUser = jArray.getJSONObject(i);

						String studentid = jUser.getString("id");
						String classid = jUser.getString("classid");
						String firstname = jUser.getString("firstname");
						String lastname = jUser.getString("lastname");

						// The three adds use the same index, keeping name, class id and student id
						// aligned.
						studentNames.add(firstname + " " + lastname);
						classIds.add(classid);
						studentIds.add(studentid);

						// A new adapter over the same growing list is set for each row, so after
						// the loop the spinner shows every student; with an empty array no adapter
						// is set and no subject load follows.
						StringListAdapter stringListAdapter = new StringListAdapter(
								TopicforRevision.this, studentNames);

						classSpinner.setAdapter(stringListAdapter);
						// Selecting the first row is what makes ClassSelectListener load subjects.
						classSpinner.setSelection(0);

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

		AppController.getInstance().addToRequestQueue(strReq, "Get Class ");
	}

	/***********************************************************************************
	 * Load chapter list
	 ***********************************************************************************/
	private void loadChapters() {

		// Cleared and notified at once so the old subject's chapters disappear while the new ones
		// load.
		chapterNames.clear();
		chapterIds.clear();
		chapterAdapter.notifyDataSetChanged();

		int subjectPosition = subjectSpinner.getSelectedItemPosition();
		// Needs a selected subject; position -1 would make get throw.
		String subject_id = subjectIds.get(subjectPosition);
		progressDialog.setMessage("Please wait ...");
		showProgress();

		StringRequest strReq = new StringRequest(

		Request.Method.GET, ApiConfig.apiUrl
				+ "selectchapters/" + subject_id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.d(TAG, "Chapter Response: "
								+ response);
						hideProgress();

						try {

							JSONObject jObj = new JSONObject(response);
							JSONObject jsonObject = jObj
									.getJSONObject("response");
							JSONArray jArray = jsonObject
									.getJSONArray("userslist");

							for (int i = 0; i < jArray.length(); i++) {

								JSONObject chapter = jArray.getJSONObject(i);

								String chapterid = chapter.getString("chapterid");
								String chaptername = chapter
										.getString("chaptername");

								chapterNames.add(chaptername);
								// Chapter id and name are added together so positions match.
								chapterIds.add(chapterid);

								if (chapterNames.size() == 0) {
									chapterArrayAdapter.clear();
									chapterArrayAdapter.notifyDataSetChanged();
								}

								// Notified per row, so the chapter spinner redraws with each
								// chapter as it is added.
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

	/***********************************************************************************
	 * Hide Progress Dialog
	 ***********************************************************************************/
	private void hideProgress() {
		// Guarded so extra calls do nothing; since loads share the dialog, the first response to
		// arrive dismisses it even while others are pending.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/***********************************************************************************
	 * Show Progress Dialog
	 ***********************************************************************************/
	private void showProgress() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/***********************************************************************************
	 * Class Select Listener
	 ***********************************************************************************/
	private class ClassSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Reloads subjects for whatever student row the spinner now shows; position is not
			// used directly.
			loadSubjects();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Nothing to do here

		}

	}

	/***********************************************************************************
	 * Subject Select Listener
	 ***********************************************************************************/
	private class SubjectSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Topic data from the previous subject is dropped before the new chapters load.
			AppData.topicData.clear();
			loadChapters();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Nothing to do here

		}

	}

	/***********************************************************************************
	 * Chapter Select Listener
	 ***********************************************************************************/
	private class ChapterSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Clears the selected topics before the new chapter's topics are fetched.
			selectedTopics.clear();
			loadRevisionTopics();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// No chapter left (a subject without chapters): no topics either.
			revisionItems.clear();
			revisionAdapter.notifyDataSetChanged();
		}
	}

	/***********************************************************************************
	 * Load subject list
	 ***********************************************************************************/
	public void loadSubjects() {

		progressDialog.setMessage("Logging in ...");
		showProgress();

		// The old subject rows are removed before the request; the spinner gets a fresh adapter
		// only when the first new row arrives.
		subjectNames.clear();
		subjectIds.clear();
		int studentPosition = classSpinner.getSelectedItemPosition();
		// A student row maps to that student's class id, so subjects are per class, not per
		// student.
		String class_id = classIds.get(studentPosition);

		StringRequest strReq = new StringRequest(

		Request.Method.GET, ApiConfig.apiUrl + "selectsubjects/"
				+ class_id,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.d(TAG, "Class subject Response: "
								+ response);

						hideProgress();

						try {

							JSONObject jObj = new JSONObject(response);
							JSONObject jsonObject = jObj
									.getJSONObject("response");
							JSONArray jArray = jsonObject
									.getJSONArray("userslist");

							for (int i = 0; i < jArray.length(); i++) {

								JSONObject subject = jArray.getJSONObject(i);

								String subject_name = subject
										.getString("subjectname");
								String subject_id = subject
										.getString("subjectid");

								subjectNames.add(subject_name);
								subjectIds.add(subject_id);

								StringListAdapter stringListAdapter = new StringListAdapter(
										TopicforRevision.this, subjectNames);
								// Replaced for each row like the student spinner; here no
								// selection is set explicitly.
								subjectSpinner.setAdapter(stringListAdapter);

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

		AppController.getInstance().addToRequestQueue(strReq, "Get Subject");

	}

	/***********************************************************************************
	 * Load revision topic list of the selected student
	 ***********************************************************************************/
	public void loadRevisionTopics() {

		revisionItems.clear();
		progressDialog.setMessage("Logging in ...");
		showProgress();

		// The shared AppData lists are emptied so topic and embed data from the previous chapter
		// do not mix with the new ones.
		AppData.topicData.clear();
		AppData.embedCodes.clear();
		revisionItems.clear();
		int studentPosition = classSpinner.getSelectedItemPosition();
		// The student id goes into the URL path, while class, subject and chapter ids go in the
		// POST body.
		String student_id = studentIds.get(studentPosition);

		StringRequest strReq = new StringRequest(

		Request.Method.POST, ApiConfig.apiUrl
				+ "topicforrevisionalllists/" + student_id,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.d(TAG, "Class worklist Response: "
								+ response);
						hideProgress();
						try {

							JSONObject jObj = new JSONObject(response);
							JSONObject jsonObject = jObj
									.getJSONObject("response");
							JSONArray jArray = jsonObject
									.getJSONArray("archivelist");

							for (int i = 0; i < jArray.length(); i++) {

								JSONObject topic = jArray.getJSONObject(i);

								// The field "title" is passed as the link, "TopicName" as the
								// label and "embed_video_path" as the file link of each LinkItem.
								String topicname = topic.getString("TopicName");
								String url = topic.getString("title");
								String file_link = topic
										.getString("embed_video_path");
								String uploadfilename = topic.getString(
										"embed");

								// Added in the same loop step as the LinkItem, so embedCodes and
								// revisionItems share indexes.
								AppData.embedCodes.add(uploadfilename);
								revisionItems.add(new LinkItem(url, topicname,
										file_link));

							}

							// Notified once after all rows are added, so the list redraws in one
							// pass.
							revisionAdapter.notifyDataSetChanged();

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
				})

		{
			@Override
			protected Map<String, String> getParams() {

				int subjectPosition = subjectSpinner.getSelectedItemPosition();
				String subject_id = subjectIds.get(subjectPosition);
				int studentPosition = classSpinner.getSelectedItemPosition();
				String class_id = classIds.get(studentPosition);
				int chapterPosition = chapterSpinner.getSelectedItemPosition();
				String chapter_id = chapterIds.get(chapterPosition);
				Map<String, String> params = new HashMap<String, String>();
				params.put("subjectid", subject_id);
				params.put("id", chapter_id);
				params.put("classid", class_id);

				return params;
			}

		};
		AppController.getInstance().addToRequestQueue(strReq, "Get Classworklist");

	}

}
