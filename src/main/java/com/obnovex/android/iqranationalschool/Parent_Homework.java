/*
 * Shows a parent's homework in three tabs (today, this week and an archive searched by student and
 * week), each filled from JSON fetched with Volley. Every loader clears its backing list, binds an
 * empty adapter, queues a request under its own tag, then parses the response object's "response"
 * member into HomeworkItem rows and rebinds the tab's ListView. The archive tab first fills a
 * student spinner (parallel to the static AppData.childList) and a week spinner (parallel to
 * weekNumbers), and a selection in either starts loadArchiveHomework. One non-cancelable
 * ProgressDialog is shared by every request, shown before it is queued and hidden in both its
 * success and error callbacks. onCreate must bind all views before it starts the flag update and
 * the first today load.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovex.android.iqranationalschool.adapter.HomeworkAdapter;
import com.obnovex.android.iqranationalschool.adapter.StringListAdapter;
import com.obnovex.android.iqranationalschool.model.Child;
import com.obnovex.android.iqranationalschool.model.HomeworkItem;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parent_Homework extends AppCompatActivity {

	/**
	 * One list per tab, in tab order; they are bound in onCreate and must be set before any loader
	 * runs, since each loader sets an adapter on its list straight away.
	 */
	ListView todayList, weekList,archiveList;
	private TabHost tabHost;
	private ProgressDialog progressDialog;
	/**
	 * Read from the launching intent's "userid", "roleid" and "id" extras; userId goes into the
	 * request paths and the archive "id" parameter, and recordId into the flag-update path.
	 */
	private String userId,roleId,recordId;
	private static final String TAG = Parent_Homework.class.getSimpleName();
	private  String baseUrl = ApiConfig.API_URL;
	/**
	 * Replaced with a new "dd MMM yy" formatter for every week that loadWeeks parses.
	 */
	DateFormat dateFormat = null;
	Spinner studentSpinner,weekSpinner;

	/**
	 * Holds the same people as AppData.childList in the same order, so a student spinner position
	 * is also an index into childList.
	 */
	ArrayList<String> studentNames = new ArrayList<String>();
	/**
	 * Week labels shown in the spinner; index i matches weekNumbers index i, which is the value
	 * posted for that choice.
	 */
	ArrayList<String> weekLabels= new ArrayList<String>();
	ArrayList<String> weekNumbers= new ArrayList<String>();
	/**
	 * Back the archive and this-week tabs; the today tab instead uses the shared
	 * AppData.homeworkList.
	 */
	ArrayList<HomeworkItem> archiveItems = new ArrayList<HomeworkItem>();
	ArrayList<HomeworkItem> weekItems = new ArrayList<HomeworkItem>();
	/**
	 * Points at whichever adapter one of the three loaders built most recently, not at any single
	 * tab's adapter.
	 */
	HomeworkAdapter listAdapter;

	/**
	 * Sends a GET to allupdateflagparenthomeworks/{recordId}; the response body is only logged and
	 * changes no list or view.
	 */
	private void updateHomeworkFlags() {
		progressDialog.setMessage("Please wait ...");
		showProgress();

		com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(Request.Method.GET,
				ApiConfig.API_URL +"allupdateflagparenthomeworks/"+recordId,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "Alert Data: " + response);
						Log.d(TAG, "Alert URL: " + ApiConfig.BASE_URL+"allupdateflagparentannouces/"+recordId);
						hideProgress();

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "Data Error: " + error.getMessage());

				hideProgress();
			}

		});
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq,"AlertCount");
	}

	/**
	 * Fetches parenthomeworks/{userId}, which must hold response.homework, an array whose items
	 * carry studentfullname, subjectname, givendate and homeworkdescription. submissiondate and
	 * homeworkattachpath may be absent and then default to "".
	 */
	private void loadTodayHomework() {
		progressDialog.setMessage("Please wait ...");
		showProgress();
		// The list is cleared before the request is sent, so until the response arrives the today
		// tab shows an empty list.
		AppData.homeworkList.clear();
		todayList.setAdapter(new HomeworkAdapter(Parent_Homework.this, AppData.homeworkList));
		com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(Request.Method.GET,
				ApiConfig.API_URL +"parenthomeworks/"+userId,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "Login Response: " + response);
						hideProgress();

						try {
							JSONObject jObj = new JSONObject(response);
							JSONObject responseJSONObject = jObj.getJSONObject("response");
							JSONArray homeworks = responseJSONObject.getJSONArray("homework");
							for(int i=0;i<homeworks.length();i++){
								JSONObject homeworkJSONObject = homeworks.getJSONObject(i);
								String name  = homeworkJSONObject.getString("studentfullname");
								String subjectName = homeworkJSONObject.getString("subjectname");
								String givenDate =  homeworkJSONObject.getString("givendate");
								String submissiondDate ="";
								if(homeworkJSONObject.has("submissiondate")){
									submissiondDate =  homeworkJSONObject.getString("submissiondate");
								}
								String descriptionText = homeworkJSONObject.getString("homeworkdescription");
								String attachURL="";
								if(homeworkJSONObject.has("homeworkattachpath")){
									attachURL =  homeworkJSONObject.getString("homeworkattachpath");									
								}
								
								// Only the text before the first "T" is kept, so a
								// yyyy-MM-ddTHH:mm:ss value becomes yyyy-MM-dd. A value with no
								// "T" is kept whole, and the "" default still yields index 0
								// because splitting "" returns one empty element.
								String[] submissionDateParts = submissiondDate.split("T");
								String newSubDateStr = submissionDateParts[0];
								
								String[] givenDateParts = givenDate.split("T");
								String newGivenDateStr = givenDateParts[0];


								AppData.homeworkList.add(new HomeworkItem(name,subjectName,newGivenDateStr,descriptionText,attachURL,newSubDateStr));
								if(AppData.homeworkList.size()==0)
								{
									listAdapter = new HomeworkAdapter(Parent_Homework.this, AppData.homeworkList);
									todayList.setAdapter(listAdapter);
									listAdapter.notifyDataSetChanged();
									Toast.makeText(Parent_Homework.this,"There is no Data!",Toast.LENGTH_LONG).show();
								}
								else
								if(AppData.homeworkList.size()>0){
									// The adapter is rebuilt after every added item, so a
									// JSONException on a later item leaves the items parsed before
									// it on screen. An empty array leaves the empty list bound
									// before the request.
									listAdapter = new HomeworkAdapter(Parent_Homework.this, AppData.homeworkList);
									todayList.setAdapter(listAdapter);
									listAdapter.notifyDataSetChanged();
								}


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
		AppController.getInstance().addToRequestQueue(strReq,"Get Todays Homework ");
	}
	
	/**
	 * The isShowing checks let overlapping requests call show and hide freely on the one shared
	 * dialog. Whichever callback runs first dismisses it.
	 */
	private void showProgress() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}
	
	private void hideProgress() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * pos is a week spinner position and indexes weekNumbers, which loadWeeks fills in step with
	 * weekLabels. Items are stored in archiveItems, not AppData.homeworkList. The student and week
	 * lists load together, in either order: nothing loads until both hold the chosen student and
	 * week, and a newer load replaces one still pending.
	 */
	protected void loadArchiveHomework(final int pos) {

		int student = studentSpinner.getSelectedItemPosition();
		// A Spinner reports -1 when nothing is selected, and the lists are empty until their loads
		// finish; either case returns before any request or progress dialog starts.
		if (student < 0 || student >= AppData.childList.size() || pos < 0 || pos >= weekNumbers.size())
			return;
		// Volley does not deliver callbacks for requests cancelled by tag, so an older request
		// cannot add rows to the archiveItems list that is cleared below.
		AppController.getInstance().cancelPendingRequests("Get Archive Homework ");
		progressDialog.setMessage("Please wait ...");
		showProgress();
		archiveItems.clear();
		archiveList.setAdapter(new HomeworkAdapter(Parent_Homework.this, archiveItems));
		// Also empties the shared list behind the today tab's adapter without notifying it; only
		// loadTodayHomework fills that list again.
		AppData.homeworkList.clear();
		// POSTs to weekwisemobdatas and reads response.weeks. Unlike the other loaders, each row's
		// name is the teacher's "firstname lastname" rather than a student's full name.
		com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(Request.Method.POST,
				ApiConfig.API_URL +"weekwisemobdatas",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "Login Response: " + response);
						hideProgress();

						try {
							JSONObject jObj = new JSONObject(response);
							JSONObject responseJSONObject = jObj.getJSONObject("response");
							JSONArray weeksArrayJsonArray = responseJSONObject.getJSONArray("weeks");
							for(int i=0;i<weeksArrayJsonArray.length();i++){
								JSONObject weekHomeworks = weeksArrayJsonArray.getJSONObject(i);
								String teacherFirstName  = weekHomeworks.getString("firstname");
								String teacherLastName = weekHomeworks.getString("lastname");
								String name = teacherFirstName+" "+teacherLastName;
								String subjectName = weekHomeworks.getString("subjectname");
								String givenDate =  weekHomeworks.getString("givendate");
								String submissiondDate ="";
								if(weekHomeworks.has("submissiondate")){
									submissiondDate =  weekHomeworks.getString("submissiondate");
								}
								String descriptionText = weekHomeworks.getString("homeworkdescription");
								String attachURL="";
								if(weekHomeworks.has("homeworkattachpath")){
									attachURL =  weekHomeworks.getString("homeworkattachpath");									
								}
								
								String[] submissionDateParts = submissiondDate.split("T");
								String newSubDateStr = submissionDateParts[0];
								
								String[] givenDateParts = givenDate.split("T");
								String newGivenDateStr = givenDateParts[0];

								// Same date trimming, optional-field defaults and per-item
								// rebinding as the today loader, but applied to archiveList.
								archiveItems.add(new HomeworkItem(name,subjectName,newGivenDateStr,descriptionText,attachURL,newSubDateStr));
								if(archiveItems.size()==0)
								{
									listAdapter = new HomeworkAdapter(Parent_Homework.this, archiveItems);
									archiveList.setAdapter(listAdapter);
									listAdapter.notifyDataSetChanged();
									Toast.makeText(Parent_Homework.this,"There is no Data!",Toast.LENGTH_LONG).show();
								}
								else
								if(archiveItems.size()>0){
									listAdapter = new HomeworkAdapter(Parent_Homework.this, archiveItems);
									archiveList.setAdapter(listAdapter);
									listAdapter.notifyDataSetChanged();
								}
								
								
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

		}){
			// POST parameters: selected student's class division, selected week and the user id
			@Override
			protected Map<String, String> getParams() {
				// The student index is read when this runs, not when loadArchiveHomework was
				// called, which checked that AppData.childList holds an entry at that position.
				int selectedIndex = studentSpinner.getSelectedItemPosition();
				Map<String, String>  params = new HashMap<String, String>();       
				// classdivid comes from the Child whose index matches the student spinner
				// position, as filled by loadStudents.
				params.put("classdivid",AppData.childList.get(selectedIndex).getClassDivId());
				// pos is a final captured argument, so the week sent is the one this load was
				// started with, even if the week spinner has moved since.
				params.put("weekno",weekNumbers.get(pos));
				params.put("id",userId);
				Log.e("Param",params.toString());
				return params;		    
			}
			
		};
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq,"Get Archive Homework ");
	}

	/**
	 * Fetches the weeks endpoint and builds a spinner label per week from its weekno, fromdate and
	 * todate. Both lists are cleared before the request so that their indexes stay aligned with
	 * the spinner being rebuilt.
	 */
	protected void loadWeeks() {
		weekLabels.clear();
		weekNumbers.clear();

		progressDialog.setMessage("Please wait ...");
		showProgress();

		 com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(Request.Method.GET,
				ApiConfig.API_URL +"weeks",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "Login Response: " + response);
						hideProgress();

						try {
							JSONObject jObj = new JSONObject(response);
							JSONObject responseJSONObject = jObj.getJSONObject("response");
							JSONArray weeksJsonArray = responseJSONObject.getJSONArray("weeks");
							for(int i=0;i<weeksJsonArray.length();i++){
								JSONObject weekJSONObject = weeksJsonArray.getJSONObject(i);
								String weekNo = weekJSONObject.getString("weekno");
								String fromdate = weekJSONObject.getString("fromdate");
								String splitByT[]= fromdate.split("T");
								String fromDateStr = splitByT[0];
								// The date part must have three "-" separated numbers in year,
								// month, day order. The month is reduced by one because
								// java.util.Date months count from zero.
								String dateArray[] = fromDateStr.split("-");
								String year = dateArray[0];
								String monthStr = dateArray[1];
								String day = dateArray[2];
								Date fromDate = new Date(Integer.valueOf(year),Integer.valueOf(monthStr)-1,Integer.valueOf(day));

								String toDateStr = weekJSONObject.getString("todate");
								String splitToDateByT[]= toDateStr.split("T");
								String toDateOnlyStr = splitToDateByT[0];
								String dateArrayToDate[] = toDateOnlyStr.split("-");
								String toDateyear = dateArrayToDate[0];
								String toDatemonthStr = dateArrayToDate[1];
								String toDateday = dateArrayToDate[2];
								Date toDate = new Date(Integer.valueOf(toDateyear),Integer.valueOf(toDatemonthStr)-1,Integer.valueOf(toDateday));

								dateFormat = new SimpleDateFormat("dd MMM yy");
								String FromDateFormatStr = dateFormat.format(fromDate);
								String toDateFormatStr = dateFormat.format(toDate);
								// A label reads "Week No:" plus the week number, a space, then the
								// start and end dates each formatted as day, short month name and
								// two-digit year, joined by "-".
								weekLabels.add("Week No:"+weekNo+" "+FromDateFormatStr+"-"+toDateFormatStr);
								// The number is added right after its label, so position i in the
								// spinner always maps to weekNumbers entry i.
								weekNumbers.add(weekNo);
								if(weekLabels.size()>0){
									StringListAdapter weekListAdapter = new StringListAdapter(Parent_Homework.this, weekLabels);
									// The spinner gets a new adapter after every week is added. If
									// parsing stops partway, the weeks read so far stay
									// selectable.
									weekSpinner.setAdapter(weekListAdapter);
								}
								else
								{
									Toast.makeText(getBaseContext(),"There is no week!",Toast.LENGTH_SHORT).show();
								}
								
								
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
		AppController.getInstance().addToRequestQueue(strReq,"Weeklist");
	}

	
	/**
	 * Fetches studentlists/{userId} and reads response.users, each with firstname, lastname, id
	 * and classdivid. studentNames and AppData.childList are cleared together and then filled in
	 * step, keeping their indexes matched.
	 */
	protected void loadStudents() {
		
		AppData.childList.clear();
		studentNames.clear();

		progressDialog.setMessage("Please wait ...");
		showProgress();

		 com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(Request.Method.GET,
				ApiConfig.API_URL +"studentlists/"+userId,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "Login Response: " + response);
						hideProgress();

						try {
							JSONObject jObj = new JSONObject(response);
							JSONObject responseJSONObject = jObj.getJSONObject("response");
							JSONArray stusJsonArray = responseJSONObject.getJSONArray("users");
							for(int i=0;i<stusJsonArray.length();i++){
								JSONObject stuJSONObject = stusJsonArray.getJSONObject(i);
								String firstname  = stuJSONObject.getString("firstname");
								String lastname  = stuJSONObject.getString("lastname");
								String studentId  = stuJSONObject.getString("id");
								String classId = stuJSONObject.getString("classdivid");
								studentNames.add(firstname+" "+lastname);
								// The Child keeps classdivid, which loadArchiveHomework later
								// posts for the selected student.
								AppData.childList.add(new Child(studentId,classId,firstname,lastname));
								if(studentNames.size()>0){
									StringListAdapter studentListAdapter = new StringListAdapter(Parent_Homework.this, studentNames);
									studentSpinner.setAdapter(studentListAdapter);
								}
								else
								{
									Toast.makeText(getBaseContext(),"There is no Student!",Toast.LENGTH_SHORT).show();
								}
								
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
		AppController.getInstance().addToRequestQueue(strReq,"StudentList");
	}

	/**
	 * Fetches parentcurrentweeks/{userId}; its items have the same shape and optional fields as
	 * the today endpoint, and they are stored in weekItems.
	 */
	protected void loadWeekHomework() {
		progressDialog.setMessage("Please wait ...");
		showProgress();
		weekItems.clear();
		weekList.setAdapter(new HomeworkAdapter(Parent_Homework.this, weekItems));
		com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(Request.Method.GET,
				ApiConfig.API_URL  +"parentcurrentweeks/"+userId,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "WeekHomework Data: " + response);
						hideProgress();

						try {
							JSONObject jObj = new JSONObject(response);
							JSONObject responseJSONObject = jObj.getJSONObject("response");
							JSONArray homeworks = responseJSONObject.getJSONArray("homework");
							for(int i=0;i<homeworks.length();i++){
								JSONObject homeworkJSONObject = homeworks.getJSONObject(i);
								String name  = homeworkJSONObject.getString("studentfullname");
								String subjectName = homeworkJSONObject.getString("subjectname");
								String givenDate =  homeworkJSONObject.getString("givendate");
								String submissiondDate ="";
								if(homeworkJSONObject.has("submissiondate")){
									submissiondDate =  homeworkJSONObject.getString("submissiondate");
								}
								String descriptionText = homeworkJSONObject.getString("homeworkdescription");
								String attachURL="";
								if(homeworkJSONObject.has("homeworkattachpath")){
									attachURL =  homeworkJSONObject.getString("homeworkattachpath");									
								}
								
								String[] submissionDateParts = submissiondDate.split("T");
								String newSubDateStr = submissionDateParts[0];
								
								String[] givenDateParts = givenDate.split("T");
								String newGivenDateStr = givenDateParts[0];

								// The date trimming and per-item adapter rebuild follow the today
								// loader, with this tab's list.
								weekItems.add(new HomeworkItem(name,subjectName,newGivenDateStr,descriptionText,attachURL,newSubDateStr));
								
								if(weekItems.size()==0)
								{
									Toast.makeText(Parent_Homework.this,"There is no Data!",Toast.LENGTH_LONG).show();
									listAdapter = new HomeworkAdapter(Parent_Homework.this, weekItems);
									weekList.setAdapter(listAdapter);
									listAdapter.notifyDataSetChanged();
								}
								else
								if(weekItems.size()>0){
									listAdapter = new HomeworkAdapter(Parent_Homework.this, weekItems);
									weekList.setAdapter(listAdapter);
									listAdapter.notifyDataSetChanged();
								}
								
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
		AppController.getInstance().addToRequestQueue(strReq,"Get Week Homework ");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The action bar background is decoded from innerpage_top.png in the app's external files
		// directory.
		getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath()+"/innerpage_top.png"));

		setContentView(R.layout.parent_homework);
		
		// getExtras() is dereferenced directly, so the activity must be started with an intent
		// that carries extras.
		userId = getIntent().getExtras().getString("userid");
		roleId = getIntent().getExtras().getString("roleid");
		recordId = getIntent().getExtras().getString("id");

		progressDialog = new ProgressDialog(this);
		// The dialog cannot be dismissed by the user; only hideProgress closes it, from a request
		// callback.
		progressDialog.setCancelable(false);

		tabHost = (TabHost)findViewById(R.id.TabHost01);
		// A TabHost looked up with findViewById must have setup() called before tabs are added.
		tabHost.setup();

		// These tag strings are what onTabChanged compares with equalsIgnoreCase, so a renamed tag
		// must also be changed in the listener.
		TabHost.TabSpec spec = tabHost.newTabSpec("Today's Homework");
		spec.setContent(R.id.tabTodayshomwork);
		spec.setIndicator("Today's Homework");
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("Homework This week");
		spec.setContent(R.id.tabWeekhomework);
		spec.setIndicator("Homework This week");
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("Archive");
		spec.setContent(R.id.tabArchivehomework);
		spec.setIndicator("Archive");
		tabHost.addTab(spec);
		
		// The listener is set after the tabs are added, so selecting the first tab during setup
		// does not fire it; that is why onCreate loads today's homework itself. Every later tab
		// switch reloads that tab's data from the server.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            public void onTabChanged(String tabId) {

                if (tabId.equalsIgnoreCase("Today's Homework")) {
                    loadTodayHomework();
                } else if (tabId.equalsIgnoreCase("Homework This week")) {
                    loadWeekHomework();
                }
                else{
                    // Any tab id other than the first two, which here means the Archive tab,
                    // reloads both spinners. The two requests run in parallel and share the
                    // dialog.
                    loadStudents();
                    loadWeeks();
                }
                Log.i("selected tab index","Current index - "+tabId);

            }
        });

        tabHost.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The clicked view's id is compared with the three tab content ids; the archive
                // branch reloads only the students, not the weeks.
                if (v.getId() == R.id.tabTodayshomwork) {
                    loadTodayHomework();
                } else if (v.getId() == R.id.tabWeekhomework) {
                    loadWeekHomework();
                }else if(v.getId() == R.id.tabArchivehomework){
                    loadStudents();
                }
            }
        });

		// These views are bound before the loads at the end of onCreate, which set adapters on
		// todayList and call showProgress.
		todayList = (ListView) findViewById(R.id.homeworklist);
		weekList = (ListView) findViewById(R.id.homeworklist1);
		archiveList = (ListView) findViewById(R.id.homeworklist2);
		studentSpinner = (Spinner) findViewById(R.id.selectStudent);
		weekSpinner = (Spinner) findViewById(R.id.selectWeek);
		// Each week selection asks for that week's archive for the current student;
		// loadArchiveHomework returns early if either list is not loaded yet.
		weekSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				loadArchiveHomework(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// So does each student selection, for the chosen week.
		studentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				loadArchiveHomework(weekSpinner.getSelectedItemPosition());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The flag update and the today load are queued at the same time and share the one
		// progress dialog.
		updateHomeworkFlags();
		loadTodayHomework();
	}
}
