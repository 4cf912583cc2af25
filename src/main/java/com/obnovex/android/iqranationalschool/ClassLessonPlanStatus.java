/*
 * Lets a teacher pick a class, subject, chapter and topic, view that topic's lesson-plan template
 * fields, and send a status of Not Started, Started or Done. The teacher's classes load when the
 * screen is created. Each spinner selection clears the spinners below it and fetches the next
 * level, so data flows class to subject to chapter to topic to template. Names and ids are kept in
 * parallel lists, and each spinner's position is used as an index into its id list. The template
 * response fills the static AppData field lists that the list adapter reads, and it sets metaId,
 * which the submit request later sends.
 */
package com.obnovex.android.iqranationalschool;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.model.LinkItem;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ClassLessonPlanStatus extends AppCompatActivity {

	/**
	 * Log tag used for the response and error lines of every request on this screen.
	 */
	private static final String TAG = ClassLessonPlanStatus.class.getSimpleName();
	/**
	 * Shows one row per template field, reading the static AppData lists. It is created in
	 * onCreate but only attached to the list view once a template response arrives.
	 */
	LessonPlanAdapter lessonAdapter;
	/**
	 * Each adapter is built in onCreate over the matching name list below, so appending a name and
	 * calling notifyDataSetChanged shows it in that spinner.
	 */
	ArrayAdapter<String> classAdapter, subjectAdapter, chapterAdapter, topicAdapter;
	ListView aliasListView;
	LinearLayout postLayout, templateLayout;
    Button submitButton;
	Spinner classSpinner, subjectSpinner, chapterSpinner, topicSpinner;
	/**
	 * Display names for the four spinners; each name sits at the same index as its id in the lists
	 * on the next line.
	 */
	ArrayList<String> classNames = new ArrayList<String>(), subjectNames = new ArrayList<String>(), chapterNames = new ArrayList<String>(), topicNames = new ArrayList<String>(), extraList = new ArrayList<String>();
	/**
	 * Ids are appended together with their names, so a spinner's selected position is a valid
	 * index here. answers receives the EditText values gathered at submit time.
	 */
	ArrayList<String> classIds = new ArrayList<String>(), subjectIds = new ArrayList<String>(), chapterIds = new ArrayList<String>(), topicIds = new ArrayList<String>(), answers = new ArrayList<String>();
	ArrayList<LinkItem> lessonItems = new ArrayList<LinkItem>();
	/**
	 * Number of template fields read from "templatefields"; it is reset to 0 before each topic
	 * load.
	 */
	int templateFieldCount = 0;
	EditText mTitleText, mDescrptnText, mLinkText;
	RadioGroup radioGroup;
	RadioButton notStartedButton, startedButton, doneButton;
	private ProgressDialog progressDialog;
	SharedPreferences prefs;
	/**
	 * teacherId comes from the "User" preferences. metaId and statusId come from the saved entry
	 * in the template response; metaId is null when there is no saved entry.
	 */
	String teacherId = null, metaId = null, statusId = null;


	/**
	 * Appends one value to answers; the question index is only written to the log.
	 */
	private void addAnswer(int question, String answer) {
		Log.w("ANDROID DYNAMIC VIEWS:", "Question: " + String.valueOf(question)
				+ " * Answer: " + answer);
			answers.add(answer);

	}
	/**
	 * Depth-first walk of the layout that adds each EditText's text to answers in on-screen order.
	 * An EditText is not a ViewGroup, so no view is visited twice.
	 */
	private void collectAnswers(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);

			if (v instanceof EditText) {
				EditText text = (EditText)v;
				Log.w("ANDROID DYNAMIC VIEWS:", "EdiText: "+text.getText());
				addAnswer(i, text.getText().toString());
			}

			if (v instanceof ViewGroup) {
				collectAnswers((ViewGroup)v);
			}
		}
	}
	/**
	 * Sends the chosen status for the current saved entry (metaId) as a POST. The reply body is
	 * only logged, and success or failure is shown as a toast.
	 */
	private void submitStatus(){
		progressDialog.setMessage("Please wait ...");
		showProgress();

		StringRequest strReq = new StringRequest(Request.Method.POST, ApiConfig.BASE_URL + "setclassplanstatusmonthmobs", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "Lesson Plan Response: " + response);
				hideProgress();
				Toast.makeText(getApplicationContext(),"Send Successfully!",Toast.LENGTH_SHORT).show();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "Data Error: " + error.getMessage());
				hideProgress();
				Toast.makeText(getApplicationContext(),"Send Failed!",Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the body, so the radio state is read at
				// send time, not when submitStatus was called.
				int checkedId = radioGroup.getCheckedRadioButtonId();

				// find the radiobutton by returned id
				RadioButton checkedButton = (RadioButton) findViewById(checkedId);

				// Label-to-code map: Not Started gives "1", Started "2" and Done "3", the same
				// codes loadTemplates reads from statusid. A label matching none of them leaves
				// status null.
				String status = null;

				if(checkedButton.getText().toString().equalsIgnoreCase("Not Started"))
				{
					status = "1";

				}
				else if(checkedButton.getText().toString().equalsIgnoreCase("Started"))
				{
					status = "2";

				}
				else if(checkedButton.getText().toString().equalsIgnoreCase("Done"))
				{
					status = "3";

				}



				Map<String, String> params = new HashMap<String, String>();
				params.put("metaid", metaId);
				params.put("week_status", status);
				Log.v("Params", params.toString());
				return params;
			}
		};
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, "Lesson plan");
	}

	/**
	 * Each row shows a field alias and, at the same index, the teacher's saved value for that
	 * field.
	 */
	class LessonPlanAdapter extends BaseAdapter {
		Context context;
		public LessonPlanAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			// The count follows the static list, so notifyDataSetChanged must be called after that
			// list changes.
			return AppData.templateFieldNames.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Each position has its own view type, so a recycled convertView only ever comes from the
		 * same row. A list needs at least one type, even with no rows.
		 */
		@Override
		public int getViewTypeCount() {
			return Math.max(1, AppData.templateFieldNames.size());
		}
		@Override
		public int getItemViewType(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when there is no recycled one to reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lesson_plan_child, null);

			}
			TextView textViewAlias = (TextView) convertView.findViewById(R.id.textViewAlais);
			TextView textViewData = (TextView) convertView.findViewById(R.id.textDataField);
			// Saved values are added only when the response carried a saved entry, so the data
			// list can be empty while names exist. In that case the data text keeps its inflated
			// value.
			if (AppData.templateFieldNames.size() > 0) {
				textViewAlias.setText(AppData.templateFieldNames.get(position));
			}
			if (AppData.templateFieldData.size() > 0) {
				textViewData.setText(AppData.templateFieldData.get(position));
			}
			return convertView;
		}
	}
	/**
	 * When a class is chosen, the subject, chapter and topic spinners are emptied and the subjects
	 * for the new class are fetched.
	 */
	private class ClassSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			subjectAdapter.clear();
			subjectAdapter.notifyDataSetChanged();
				chapterAdapter.clear();
				chapterAdapter.notifyDataSetChanged();
				topicAdapter.clear();
				topicAdapter.notifyDataSetChanged();
				loadSubjects();
			}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
		/**
		 * Fetches subjects with GET selectsubjects/<classId> and reads response.userslist. The
		 * class id is looked up by the class spinner's position.
		 */
		private void loadSubjects() {
			subjectNames.clear();
			subjectAdapter.clear();
			subjectIds.clear();
			int selectedIndex= classSpinner.getSelectedItemPosition();
			String classId=classIds.get(selectedIndex);
				progressDialog.setMessage("Please wait ...");
				showProgress();
			StringRequest strReq = new StringRequest(Request.Method.GET, ApiConfig.BASE_URL + "selectsubjects" + "/" + classId, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d(TAG, "Subject Response: " + response);
					hideProgress();

					try {
						JSONObject jsonroot = new JSONObject(response);
						JSONObject object = jsonroot.getJSONObject("response");
						JSONArray jArray = object.getJSONArray("userslist");
						// Each entry appends its name and id at the same index. When the first
						// name arrives, the spinner selects position 0 and fires
						// SubjectSelectedListener, which continues the chain.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobj = jArray.getJSONObject(i);
                            String subjectId = jobj.getString("subjectid");
							String subject = jobj.getString("subjectname");
							subjectNames.add(subject);
							subjectIds.add(subjectId);
							if (subjectNames.size() == 0) {
								chapterAdapter.clear();
								chapterAdapter.notifyDataSetChanged();
								topicAdapter.clear();
								topicAdapter.notifyDataSetChanged();
							}
							subjectAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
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
	 * When a subject is chosen, the chapter and topic spinners are emptied and the chapters for
	 * that subject are loaded.
	 */
	private class SubjectSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                chapterAdapter.clear();
                chapterAdapter.notifyDataSetChanged();
            topicAdapter.clear();
            topicAdapter.notifyDataSetChanged();
				loadChapters();

		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
		/**
		 * Fetches chapters with GET selectchapters/<subjectId>, using the subject spinner's
		 * position as the index into subjectIds.
		 */
		private void loadChapters() {
			chapterNames.clear();
			chapterIds.clear();
			chapterAdapter.clear();
			int selectedIndex= subjectSpinner.getSelectedItemPosition();
			String subjectId=subjectIds.get(selectedIndex);
				progressDialog.setMessage("Please wait ...");
				showProgress();
			StringRequest strReq = new StringRequest(Request.Method.GET, ApiConfig.BASE_URL + "selectchapters" + "/" + subjectId, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d(TAG, "Chapter Response: " + response);
					hideProgress();
					try {
						JSONObject jsonroot = new JSONObject(response);
						JSONObject object = jsonroot.getJSONObject("response");
						JSONArray jArray = object.getJSONArray("userslist");
						// Chapter names and ids are appended in pairs, just as subjects are, so
						// chapterSpinner positions map onto chapterIds.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobj = jArray.getJSONObject(i);
                            String chapterId = jobj.getString("chapterid");
                            String chapter = jobj.getString("chaptername");
							chapterNames.add(chapter);
							chapterIds.add(chapterId);
							if (chapterNames.size() == 0) {
								topicAdapter.clear();
								topicAdapter.notifyDataSetChanged();
							}
							chapterAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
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
	 * When a chapter is chosen, the topic spinner is emptied and the topics for that chapter are
	 * fetched.
	 */
	private class ChapterSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				topicAdapter.clear();
				topicAdapter.notifyDataSetChanged();
				loadTopics();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
		/**
		 * Fetches topics with GET selectchtopics/<chapterId> and reads the same userslist shape as
		 * the subject and chapter calls.
		 */
		private void loadTopics() {
			topicNames.clear();
			topicIds.clear();
			topicAdapter.clear();
			int selectedIndex= chapterSpinner.getSelectedItemPosition();
			String chapterId=chapterIds.get(selectedIndex);
				progressDialog.setMessage("Please wait ...");
				showProgress();
			StringRequest strReq = new StringRequest(Request.Method.GET, ApiConfig.BASE_URL + "selectchtopics" + "/" + chapterId, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d(TAG, "Topic Response: " + response);
					hideProgress();
					try {
						JSONObject jsonroot = new JSONObject(response);
						JSONObject object = jsonroot.getJSONObject("response");
						JSONArray jArray = object.getJSONArray("userslist");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobj = jArray.getJSONObject(i);
							String topicId = jobj.getString("topicid");
							String topic = jobj.getString("topicname");
							topicNames.add(topic);
							topicIds.add(topicId);
							if (topicNames.size() > 0) {


							}
							topicAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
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
	 * Topic Spinner selected action
	 * **/
	private class TopicSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			AppData.templateFieldNames.clear();
			AppData.templateFieldData.clear();
				templateFieldCount = 0;
				lessonAdapter.notifyDataSetChanged();
			notStartedButton.setChecked(true);
				loadTemplates();

		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	}
    private void loadTemplates(){
        // An earlier topic's template request still waiting is dropped, so only this topic's
        // template fills the lists.
        AppController.getInstance().cancelPendingRequests("Video List");
        // templateLayout is created in code; it is emptied and restyled on every load.
        templateLayout.removeAllViews();
        templateLayout.setOrientation(LinearLayout.HORIZONTAL);
        templateLayout.setBackgroundResource(R.drawable.edit_text_bg);
	    progressDialog.setMessage("Please wait ...");
	    AppData.templateFieldNames.clear();
		AppData.templateFieldData.clear();
	    templateFieldCount = 0;
	    // statusId is cleared so a value from the previous topic cannot carry over if this request
	    // fails.
	    statusId = null;
		showProgress();
		// POSTs the five selected ids to fetch the template (first element) and any saved entry
		// (second element) for this topic.
		StringRequest strReq = new StringRequest(Request.Method.POST,ApiConfig.BASE_URL+"classplantemplatesmonthmobs", new Response.Listener<String>() {
			@Override
			public void onResponse(String response)
			{
				Log.d(TAG, "  Response: " + response);
				hideProgress();
				try {
					JSONObject jsonroot = new JSONObject(response);
					JSONObject object = jsonroot.getJSONObject("response");
					JSONArray jArray = object.getJSONArray("templatelist");
					// An empty templatelist shows a toast and leaves the field lists empty.
					if (jArray.length() >= 1){
					JSONObject jobj = jArray.getJSONObject(0);
					    if (jobj.has("templatefields"))
					    {
						    templateFieldCount = Integer.valueOf(jobj.getString("templatefields"));
					    } else {
						    templateFieldCount = 0;
					    }
						// The second element of templatelist carries this teacher's saved entry
						// (id, statusid, field values), when there is one. The first element carries
						// the template itself (the field count and the field aliases).
						if (jArray.length() > 1 && jArray.getJSONObject(1).has("id"))
						{
							metaId = jArray.getJSONObject(1).getString("id");

						}
						else {

							metaId = null;
						}
						// Without a saved statusid the status defaults to "1", so the radio shows
						// Not Started.
						if (jArray.length() > 1 && jArray.getJSONObject(1).has("statusid"))
						{
							statusId = jArray.getJSONObject(1).getString("statusid");

						}
						else {
							statusId = "1";
						}
                        // A status outside "1" to "3" leaves the radio as the topic listener set
                        // it, Not Started.
                        if (statusId.equalsIgnoreCase("1")){

	                        notStartedButton.setChecked(true);
                        } else if (statusId.equalsIgnoreCase("2")){

	                        startedButton.setChecked(true);
                        } else if (statusId.equalsIgnoreCase("3")){

	                        doneButton.setChecked(true);
                        }
						// Keys are zero-based. With templatefields "3", this reads field0Alias,
						// field1Alias and field2Alias from both elements. A missing alias is
						// skipped; a missing saved value shows as empty, so each value stays in
						// its field's row.
						for (int i =0; i < templateFieldCount; i++){
						    if (jobj.has("field" + i + "Alias")){
							    AppData.templateFieldNames.add(jobj.getString("field" + i + "Alias")); // Template Field name
						    }
						    // Saved values are read only when the list holds exactly two elements,
						    // the template and one saved entry.
						    if (jArray.length() == 2) {
							    if (jArray.getJSONObject(1).has("field" + i + "Alias")) {
								    AppData.templateFieldData.add(jArray.getJSONObject(1).getString("field" + i + "Alias")); // Template Field data
							    } else {
								    AppData.templateFieldData.add("");
							    }
						    }

					    }
					    // The adapter is attached in both branches, but postLayout is made visible
					    // only when at least one alias was read.
					    if (AppData.templateFieldNames.size() > 0){
						    aliasListView.setAdapter(lessonAdapter);
						    postLayout.setVisibility(View.VISIBLE);
						    lessonAdapter.notifyDataSetChanged();
					    } else {
						    Toast.makeText(getBaseContext(), "There is no Data", Toast.LENGTH_LONG).show();
						    aliasListView.setAdapter(lessonAdapter);
						    lessonAdapter.notifyDataSetChanged();
					    }



					} else {
						Toast.makeText(getApplicationContext(),"Sorry no data available!",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e(TAG, "Data Error: " + error.getMessage());
				hideProgress();
			}
		}){

			@Override
			protected Map<String, String> getParams()
			{
				// Each spinner's current position indexes its id list. For example, class position
				// 2 sends classIds.get(2). Every spinner must have a selection that is valid in
				// its list when the body is built.
				int classIndex=classSpinner.getSelectedItemPosition();
				String classId=classIds.get(classIndex);
				int subjectIndex=subjectSpinner.getSelectedItemPosition();
				String subjectId=subjectIds.get(subjectIndex);
				int chapterIndex=chapterSpinner.getSelectedItemPosition();
				String chapterId=chapterIds.get(chapterIndex);
				int topicIndex=topicSpinner.getSelectedItemPosition();
				String topicId=topicIds.get(topicIndex);
				Map<String, String> params = new HashMap<String, String>();
				params.put("classid", classId);
				params.put("teacherid", teacherId);
				params.put("subjectid", subjectId);
				// The server names differ from the screen's: the chapter id is sent as bookid and
				// the topic id as weekid.
				params.put("bookid", chapterId);
				params.put("weekid", topicId);
				Log.d("params", params.toString());
				return params;
			}};
		AppController.getInstance().addToRequestQueue(strReq,"Video List");
	}
	/**
	 * Loader Action
	 * **/
	private void loadClassList() {
		classIds.clear();
		classAdapter.clear();
		classNames.clear();
        progressDialog.setMessage("Please wait ...");
        showProgress();
        StringRequest strReq = new StringRequest(Request.Method.GET, ApiConfig.BASE_URL + "subclasslists" + "/" + teacherId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                hideProgress();
                try {
                JSONObject jsonroot = new JSONObject(response);
                JSONObject object = jsonroot.getJSONObject("response");
                JSONArray jArray = object.getJSONArray("divlist");
                    for(int i = 0; i < jArray.length(); ++i) {
						JSONObject jobj = jArray.getJSONObject(i);
                        String name = jobj.getString("classname");
                        String id = jobj.optString("id");
                        classNames.add(name);
						if(classNames.size() == 0) {
							subjectAdapter.clear();
							subjectAdapter.notifyDataSetChanged();
							chapterAdapter.clear();
							chapterAdapter.notifyDataSetChanged();
							topicAdapter.clear();
							topicAdapter.notifyDataSetChanged();
						}
                        classIds.add(id);
                        classAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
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
        AppController.getInstance().addToRequestQueue(strReq, "Get ClassList");
    }
    /**
     * Gathers values from video_postLayout, the same view held in postLayout.
     */
    public void collectPostAnswers() {
        collectAnswers((LinearLayout) findViewById(R.id.video_postLayout));
    }
    /**
     * Every request shares one dialog, so the guard makes a second show call do nothing.
     */
    private void showProgress()
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }
    /**
     * Dismisses only when the dialog is showing, so the several response and error paths can each
     * call this.
     */
    private void hideProgress()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }
	/**
	 * Order matters: the content view is set before any view lookup, and adapters and listeners
	 * are in place before loadClassList, so its response has adapters to notify.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The action bar background is decoded from innerpage_top.png in the app's external files
		// directory.
		getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));

		setContentView(R.layout.create_lesson_paln_status);
		prefs = getSharedPreferences("User",MODE_PRIVATE);
		// teacherId is an empty string when no id was saved, and it then goes into the class-list
		// URL as is.
		teacherId=prefs.getString("id","");




		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot dismiss the dialog while a request is running.
		progressDialog.setCancelable(false);

		/**
		 * RadioButtons action
		 * **/
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		notStartedButton = (RadioButton) findViewById(R.id.radioButtonNotStarted);
		startedButton = (RadioButton) findViewById(R.id.radioButtonStarted);
		doneButton = (RadioButton) findViewById(R.id.radioButtonDone);

		templateLayout = new LinearLayout(this);
		postLayout = (LinearLayout) findViewById(R.id.video_postLayout);
		/**
		 *  Class Spinner adapter
		 **/
        classSpinner = (Spinner) findViewById(R.id.spinnerClass);
        classAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, classNames);
        classSpinner.setAdapter(classAdapter);
		subjectSpinner=(Spinner) findViewById(R.id.spinnerSubject);
		subjectAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, subjectNames);
		subjectSpinner.setAdapter(subjectAdapter);
		/** Chapter Spinner adapter **/
		chapterSpinner=(Spinner) findViewById(R.id.spinnerChapter);
		chapterAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, chapterNames);
		chapterSpinner.setAdapter(chapterAdapter);
		/** Topic Spinner adapter **/
		topicSpinner=(Spinner) findViewById(R.id.spinnerTopic);
		topicAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, topicNames);
		topicSpinner.setAdapter(topicAdapter);
        /**
         * Class Spinner  actions
         * **/
        classSpinner.setOnItemSelectedListener(new ClassSelectedListener());
		subjectSpinner.setOnItemSelectedListener(new SubjectSelectedListener());
		chapterSpinner.setOnItemSelectedListener(new ChapterSelectedListener());
		// Topic Spinner click listener
		topicSpinner.setOnItemSelectedListener(new TopicSelectedListener());

		/**EditText field**/
		mLinkText = (EditText) findViewById(R.id.mLink);
		mDescrptnText = (EditText) findViewById(R.id.mLinkDescription);
		mTitleText = (EditText) findViewById(R.id.mTitle);
		aliasListView = (ListView) findViewById(R.id.mlist);
		lessonAdapter = new LessonPlanAdapter(this);
		submitButton= (Button)findViewById(R.id.buttonSubmit);

		// Submit clears answers first, so values from an earlier tap do not pile up, then sends
		// the status only when a template with at least one field is loaded.
		submitButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				answers.clear();
				collectPostAnswers();
				if (AppData.templateFieldNames.size() > 0)
				{
					submitStatus();
				} else {
					Toast.makeText(getBaseContext(), "There is no data", Toast.LENGTH_LONG).show();
				}

			}
		});
		// Starts the class, subject, chapter, topic, template chain.
		loadClassList();
	}
}
