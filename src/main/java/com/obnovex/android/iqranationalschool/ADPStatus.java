/*
 * Shows a teacher's stored homework and class work for a chosen class and subject, and sends edits
 * and optional files back to the server. Loading runs as a chain of Volley requests: onCreate
 * calls loadClasses, a class selection calls loadSubjects, and a subject selection calls
 * loadAdpData. Each step fills lists or fields that the next step reads through the spinners'
 * selected positions. The class and subject name lists are paired by index with id lists, so a
 * spinner position maps straight to an id. Chosen files come back through onActivityResult by
 * request code, and submitHomework posts everything with AsyncHttpClient and then reloads the
 * record.
 */
package com.obnovex.android.iqranationalschool;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in fields shared by its listeners, picker fragments and request
 * callbacks. A load overwrites these fields, and a later submit reads them.
 */
public class ADPStatus extends AppCompatActivity {

    private static final String TAG = ADPStatus.class.getSimpleName();

    /**
     * One dialog is shared by every load. The upload handler replaces it with a new instance, and
     * from then on showProgress and hideProgress act on that instance.
     */
    private ProgressDialog progressDialog;

    SharedPreferences prefs;

    TextView headerText,dateTextView,fileNameText,classWorkFileNameText;

    Spinner classSpinner,subjectSpinner;

    /**
     * Backs classAdapter. classIds holds the matching id at the same index, and loadClasses clears
     * and refills both lists together.
     */
    List<String> classNames = new ArrayList();

    /**
     * Backs subjectAdapter and is paired by index with subjectIds. loadSubjects clears and refills
     * both lists together.
     */
    List<String> subjectNames = new ArrayList();

    ArrayList<String> classIds = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();

    private EditText submissionDate,homeDate;

    ImageView submissionCalendarButton,homeCalendarButton;

    Button chooseBtn,chooseClassWorkBtn,submitBtn;

    DateFormat dateFormat = null;

    /**
     * teacherId comes from preferences. The three fields after it are set by loadAdpData and
     * posted by submitHomework as hid, cid and fstart1. loadAdpData resets them to empty strings
     * first, so a class and subject with no stored record send empty values.
     */
    String teacherId = null;
    String homeworkId = null;
    String classWorkId = null;
    String submissionDateStr = null;

    EditText homeworkDesc,classWorkDesc,givenDate;

    /**
     * Set only from file chooser results. The path is what gets uploaded, and the name is the last
     * path segment, sent as the image field.
     */
    String homeworkImagePath,homeworkImageName;
    String classWorkImagePath,classWorkImageName;

    LinearLayout containerLayout;

    ArrayAdapter<String> classAdapter,subjectAdapter;

    /**
     * Today's date, filled in onCreate. The picker fragments read their own Calendar instead.
     */
    private int year;
    private int month;
    private int day;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6383 comes from the homework chooser button and 6384 from the class work
        // one, so each result fills only its own path, name and label.
        Uri uri = null;
        Log.d(TAG, "Test = Hello" + requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 6383) {
                if (data != null) {
                    // Get the Uri of the selected file
                    uri = data.getData();
                    Log.i(TAG, "Uri = " + uri.toString());

                    try {
                        // A path such as /storage/docs/sheet.pdf is split on slashes and keeps
                        // sheet.pdf. A null path or a failed lookup lands in the catch, which only
                        // logs, so the earlier name and label stay as they were.
                        homeworkImagePath = FileUtils.getPath(this, uri);
                        String[] path = homeworkImagePath.split("/");
                        homeworkImageName = path[path.length-1];
                        fileNameText.setText(homeworkImageName);
                    } catch (Exception e) {
                        Log.e("FileSelector", "File select error", e);
                    }
                }
            } else if(requestCode == 6384){
                if(data != null) {
                    // Get the Uri of the selected file
                    uri = data.getData();
                    Log.i(TAG, "Uri = " + uri.toString());
                    try {
                        classWorkImagePath = FileUtils.getPath(this, uri);
                        String[] path = classWorkImagePath.split("/");
                        classWorkImageName = path[path.length - 1];
                        classWorkFileNameText.setText(classWorkImageName);
                    } catch (Exception e) {
                        Log.e("FileSelector", "File select error", e);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar background is read from an image file in the app's external files
        // directory.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));

        setContentView(R.layout.advancedailyplanner);
        // The "User" preferences supply the teacher id. Without a stored id it is empty, so the
        // class list URL ends in a bare slash.
        prefs = getSharedPreferences("User", Context.MODE_PRIVATE);

        teacherId = prefs.getString("id", "");

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key can't dismiss the dialog while a request runs; only
        // hideProgress or the upload handlers close it.
        progressDialog.setCancelable(false);

        dateTextView = (TextView) findViewById(R.id.textViewDate);
        dateTextView.setVisibility(View.INVISIBLE);

        headerText = (TextView) findViewById(R.id.textViewHeader);
        headerText.setText("Home / Class Work log");

        homeworkDesc = (EditText) findViewById(R.id.editText);
        // givenDate and homeDate look up the same view id, so they are one field. loadAdpData
        // writes the stored given date into it, the home date picker overwrites it, and
        // submitHomework sends its text as curdate.
        givenDate  = (EditText) findViewById(R.id.homeworksubmissionDate);
        classWorkDesc = (EditText) findViewById(R.id.classworkeditText);

        classSpinner = (Spinner) findViewById(R.id.spinnerClass);
        // The adapters wrap the name lists themselves, so the spinners update when a request adds
        // to a list and then calls notifyDataSetChanged.
        classAdapter = new ArrayAdapter<String>(ADPStatus.this,android.R.layout.simple_spinner_item,classNames);
        classSpinner.setAdapter(classAdapter);

        subjectSpinner = (Spinner) findViewById(R.id.spinnerSubject);
        subjectAdapter = new ArrayAdapter<String>(ADPStatus.this,android.R.layout.simple_spinner_item,subjectNames);
        subjectSpinner.setAdapter(subjectAdapter);

        containerLayout = (LinearLayout) findViewById(R.id.adpContainerLayout);

        // The class listener starts the subject load and the subject listener starts the record
        // load, so spinner selection drives the rest of the chain.
        classSpinner.setOnItemSelectedListener(new ClassSelectListener());
        subjectSpinner.setOnItemSelectedListener(new SubjectSelectListener());

        submissionDate = (EditText) findViewById(R.id.submissionDate);
        // The submission date field and its calendar icon start hidden, but their listeners are
        // still attached below.
        submissionDate.setVisibility(View.INVISIBLE);

        submissionCalendarButton = (ImageView) findViewById(R.id.calender);
        submissionCalendarButton.setVisibility(View.INVISIBLE);

        homeDate = (EditText) findViewById(R.id.homeworksubmissionDate);

        homeCalendarButton = (ImageView) findViewById(R.id.homecalender);

        //SubmissionDateClickListener
        submissionDate.setOnClickListener(new SubmissionDateClickListener());
        submissionCalendarButton.setOnClickListener(new SubmissionDateClickListener());

        homeDate.setOnClickListener(new HomeDateClickListener());
        homeCalendarButton.setOnClickListener(new HomeDateClickListener());

        chooseBtn = (Button) findViewById(R.id.chooseBtn);
        // The two choosers differ only in the request code they pass, and onActivityResult uses
        // that code to decide which label and path to fill.
        chooseBtn.setOnClickListener(new FileChooserListener(6383));

        fileNameText = (TextView) findViewById(R.id.filenametxt);
        classWorkFileNameText = (TextView) findViewById(R.id.classWorkfilename);

        chooseClassWorkBtn = (Button) findViewById(R.id.chooseClassWorkBtn);
        chooseClassWorkBtn.setOnClickListener(new FileChooserListener(6384));

        submitBtn = (Button) findViewById(R.id.buttonSubmit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitHomework();
            }
        });

        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Starts the chain. No subject or record request is sent until the class list has arrived
        // and a class is selected.
        loadClasses();
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The checks keep repeated calls from showing a dialog that is already up or dismissing one
     * that is already gone.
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
     * Fetches the stored homework and class work for the selected class and subject. Fills the
     * description fields, the given date, the class work date and the ids that submitHomework
     * posts back.
     */
    private void loadAdpData(){

        // The reset comes first, so a reply with empty arrays leaves no ids from the previous
        // selection.
        homeworkId = "";
        classWorkId = "";
        submissionDateStr = "";
        // The fields are emptied too, so a class and subject with no stored record show empty fields.
        homeworkDesc.setText("");
        givenDate.setText("");
        classWorkDesc.setText("");

        final String CLASS_REQ_TAG = "ADP Data";

        progressDialog.setMessage("Please wait ...");
        showProgress();

        // A POST whose body carries the class and subject ids from getParams below.
        final StringRequest reqLoadAdpData = new StringRequest(Method.POST, ApiConfig.apiBaseUrl + "classhomework1givenactmobs",
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, "ADP Data Response: " + response);

                        hideProgress();

                        try {

                            JSONObject jObj = new JSONObject(response);

                            // The reply must hold response.users and response.users1 arrays. A
                            // missing key throws JSONException, which is only printed; the fields
                            // stay as reset above, and the progress dialog is already hidden.
                            JSONObject jsnResponse = jObj.getJSONObject("response");
                            JSONArray users = jsnResponse.getJSONArray("users");

                            // If several entries arrive, the last one wins for the id, description
                            // and date. A response without the key leaves the field empty.
                            for (int i = 0; i < users.length(); i++) {
                                JSONObject aHomework = users.getJSONObject(i);
                                // getString needs an id key on each homework entry, or the rest of
                                // the reply is skipped through the catch.
                                homeworkId = aHomework.getString("id");
                                if(aHomework.has("homeworkdescription")){
                                    String homeWorkDescription = aHomework.getString("homeworkdescription");
                                    homeworkDesc.setText(homeWorkDescription);
                                }
                                if(aHomework.optString("givendate").split("T")[0].split("-").length > 2){
                                    String obtainedDate = aHomework.getString("givendate");
                                    // Keeps the part before "T" and reverses it, e.g.
                                    // "2017-04-05T00:00:00" becomes "05-04-2017". A value without
                                    // two dashes (null or empty) is skipped, so the field stays empty.
                                    String date = obtainedDate.split("T")[0];
                                    String[] dateArr = date.split("-");

                                    String year = dateArr[0];
                                    String month = dateArr[1];
                                    String day = dateArr[2];
                                    // This local shadows the field, so the homework date only
                                    // reaches the screen and is never stored for submission.
                                    String submissionDateStr = day+"-"+month+"-"+year;
                                    givenDate.setText(submissionDateStr);
                                }
                            }

                            // Class work entries use hid, hdesc and sdate in place of the homework
                            // keys.
                            JSONArray users1 = jsnResponse.getJSONArray("users1");

                            for (int i = 0; i < users1.length(); i++) {
                                JSONObject aClassWork = users1.getJSONObject(i);
                                classWorkId = aClassWork.getString("hid");
                                if(aClassWork.has("hdesc")){
                                    String classWorkDescription = aClassWork.getString("hdesc");
                                    classWorkDesc.setText(classWorkDescription);
                                }
                                if(aClassWork.optString("sdate").split("T")[0].split("-").length > 2){
                                    String obtainedDate = aClassWork.getString("sdate");
                                    String date = obtainedDate.split("T")[0];
                                    String[] dateArr = date.split("-");

                                    String year = dateArr[0];
                                    String month = dateArr[1];
                                    String day = dateArr[2];
                                    // Unlike the homework loop, this writes the field, so the
                                    // class work date in day-month-year form is what
                                    // submitHomework posts as fstart1.
                                    submissionDateStr = day+"-"+month+"-"+year;
                                }

                                // This runs inside the class work loop, so the button label
                                // changes only when at least one class work entry arrives;
                                // otherwise it keeps its previous text. It reads DONE when either
                                // description holds text.
                                if(homeworkDesc.getText().toString().isEmpty() && classWorkDesc.getText().toString().isEmpty())
                                    submitBtn.setText("SUBMIT");
                                else
                                    submitBtn.setText("DONE");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        }) {

            // Volley calls this when it builds the body, so the ids come from the spinner
            // positions at that moment. Both id lists must already hold an entry at the selected
            // positions.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the ADP data url
                int classPosition = classSpinner.getSelectedItemPosition();
                String selectedClassDivisionId = classIds.get(classPosition);

                 int subjectPosition = subjectSpinner.getSelectedItemPosition();
                 String selectedSubjectId = subjectIds.get(subjectPosition);

                Map<String, String> params = new HashMap<String, String>();
                params.put("classid",selectedClassDivisionId);
                params.put("subjectid",selectedSubjectId);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqLoadAdpData, CLASS_REQ_TAG);
    }

    /**
     * Fetches the divisions assigned to the teacher and fills the class spinner. Clearing both
     * lists first keeps a repeated load from adding duplicates or leaving names and ids out of
     * step.
     */
    private void loadClasses(){

        final String CLASS_REQ_TAG = "Get Class ";

        progressDialog.setMessage("Please wait ...");

        classNames.clear();
        classIds.clear();

        showProgress();

        // A GET with the teacher id as the last path segment; no body is needed.
        StringRequest reqGetClasses = new StringRequest(Method.GET, ApiConfig.apiBaseUrl + "subjectclasstechlists/" + teacherId,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, "Login Response: " + response);

                        hideProgress();

                        try {

                            JSONObject jObj = new JSONObject(response);

                            JSONObject jsnResponse = jObj.getJSONObject("response");
                            JSONArray divisionArr = jsnResponse.getJSONArray("divlist");

                            for (int i = 0; i < divisionArr.length(); i++) {
                                JSONObject aDivision = divisionArr.getJSONObject(i);
                                String classDivisionId = aDivision.getString("classdivid");
                                String className = aDivision.getString("classname");
                                String divisionName = aDivision.getString("divname");
                                // The label joins class and division with a dash, so class 5 and
                                // division A show as 5-A, with the id stored at the same index.
                                classNames.add(className + "-" + divisionName);
                                classIds.add(classDivisionId);
                            }

                            // An empty list shows a message in place of refreshing the class
                            // spinner.
                            if (classNames.size() == 0) {
                                Toast.makeText(getApplicationContext(),"There is no class assign for you!",Toast.LENGTH_SHORT).show();
                                subjectAdapter.notifyDataSetChanged();
                            } else {
                                classAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqGetClasses, CLASS_REQ_TAG);
    }

    /**
     * Handles a class choice: clears the subjects and hides the record area, then asks the server
     * for the subjects of that class.
     */
    private class ClassSelectListener implements AdapterView.OnItemSelectedListener {

        /**
         * Posts the selected class division id with the teacher id and fills the subject spinner
         * from the subjectlist array.
         */
        public void loadSubjects() {

            final String SUBJECT_REQ_TAG = "Get Subject";

            progressDialog.setMessage("Logging in ...");
            showProgress();

            // Both lists are cleared together, so a failed or empty reply leaves them equally
            // empty rather than out of step.
            subjectNames.clear();
            subjectIds.clear();

            StringRequest reqGetSubjects = new StringRequest(Method.POST, ApiConfig.apiBaseUrl + "classsubjectmobs",
                    new Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Log.d(TAG, "Class subject Response: " + response);

                            hideProgress();

                            try {

                                JSONObject jObj = new JSONObject(response);

                                JSONObject jsnResponse = jObj.getJSONObject("response");
                                JSONArray subjectArr = jsnResponse.getJSONArray("subjectlist");

                                // Names and ids are added in the same order, keeping the index
                                // pairing that loadAdpData and submitHomework rely on.
                                for (int i = 0; i < subjectArr.length(); i++) {
                                    JSONObject aSubject = subjectArr.getJSONObject(i);
                                    String subjectName = aSubject.getString("subjectname");
                                    String subjectId = aSubject.getString("subjectid");
                                    subjectNames.add(subjectName);
                                    subjectIds.add(subjectId);
                                }

                                // An empty subject list only shows a message, so the subject
                                // spinner stays empty.
                                if (subjectNames.size() == 0) {
                                    Toast.makeText(getApplicationContext(),"There is no class assign for you!",Toast.LENGTH_SHORT).show();
                                } else {
                                    subjectAdapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Login Error: " + error.getMessage());
                    hideProgress();
                }
            }) {

                // Read when the body is built, so a class change made before the request is sent
                // is the one used.
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to the subject list url

                    int position = classSpinner.getSelectedItemPosition();
                    String selectedClassDivisionId = classIds.get(position);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("classdivid",selectedClassDivisionId);
                    params.put("teacherid",teacherId);

                    return params;
                }

            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(reqGetSubjects, SUBJECT_REQ_TAG);
        }

        /**
         * Clearing the adapter also empties subjectNames, which it wraps. The container stays
         * hidden until a subject is chosen, because loadSubjects does not reveal it.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            subjectAdapter.clear();
            subjectAdapter.notifyDataSetChanged();

            submissionDate.setText("");
            containerLayout.setVisibility(View.INVISIBLE);
            loadSubjects();
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * A subject choice shows the record area and loads the stored record for the current class and
     * subject pair.
     */
    private class SubjectSelectListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            containerLayout.setVisibility(View.VISIBLE);
            loadAdpData();
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * The field and its icon share this listener, so a tap on either opens the same picker.
     */
    private class SubmissionDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DialogFragment newFragment = new SubmissionDatePickerFragment();
            newFragment.show(getFragmentManager(), "DatePicker");
        }
    }

    /**
     * Opens the home date picker, whose result goes into the field shared with givenDate.
     */
    private class HomeDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DialogFragment newFragment = new HomeDatePickerFragment();
            newFragment.show(getFragmentManager(), "DatePicker");
        }
    }

    /**
     * Carries the request code for one chooser button, so both buttons share this class.
     */
    private class FileChooserListener implements View.OnClickListener {

        int requestCode;

        public FileChooserListener(int req){
            requestCode = req;
        }

        private void launchFileChooser(int code) {
            Log.d(TAG, "Test = startActivityForResult");

            Intent intent = Intent.createChooser(FileUtils.getFileChooserIntent(),"Select a File to Upload");

            try {
                Log.d(TAG, "Test = startActivityForResult");
                // If no activity can take the chooser intent, the exception is caught and ignored,
                // so the tap does nothing.
                startActivityForResult(intent, code);
            } catch (ActivityNotFoundException e) {}
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Test = chooseFileListener");
            launchFileChooser(requestCode);
        }
    }

    /**
     * The annotation silences the lint check that asks for static fragments. Being an inner class,
     * this fragment reaches the activity's fields directly.
     */
    @SuppressLint("ValidFragment")
    public class SubmissionDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Writes the picked date, clears the text fields and reloads the record for the current
         * class and subject.
         */
        public void setSubmissionDate(int year, int month, int day){
            // Day 5 and month 4 give 5-4 followed by the year, without the zero padding of the
            // dates loadAdpData builds.
            submissionDate.setText(day + "-" + month + "-" + year);

            homeworkDesc.setText("");
            givenDate.setText("");
            classWorkDesc.setText("");

            loadAdpData();
            if(!submissionDate.getText().toString().isEmpty())
                containerLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            int year,month,day;
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months count from 0, so one is added before the date is shown.
            setSubmissionDate(year,month+1,day);
        }
    }

    /**
     * Static, so it reaches homeDate only through its activity.
     */
    public static class HomeDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Casts the host activity, so this fragment only works when shown from ADPStatus. It
         * writes the same field that givenDate refers to.
         */
        public void setDate(int year, int month, int day){
            ((ADPStatus) getActivity()).homeDate.setText(day + "-" + month + "-" + year);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            int year,month,day;
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Adds one for the same zero-based month as the submission picker.
            setDate(year,month+1,day);
        }
    }

    /**
     * Collects the form, the ids from the last load and the chosen files into one multipart POST,
     * then reloads the record on success. A failed file open stops it before anything is sent.
     */
    protected void submitHomework(){

        // The target is built by appending a relative segment to the configured server URL.
        String urlServer = ApiConfig.serverUrl + "../test.php";
        Log.d("urlServer", urlServer);

        // A class and a subject must be selected, since both positions index into the id lists.
        int classPosition = classSpinner.getSelectedItemPosition();
        String selectedClassDivisionId = classIds.get(classPosition);

        int subjectPosition = subjectSpinner.getSelectedItemPosition();
        String selectedSubjectId = subjectIds.get(subjectPosition);

        // The names and paths are sent as text even when no file is attached; the file parts are
        // added only under the label checks below.
        RequestParams params = new RequestParams();
        params.put("image", homeworkImageName);
        params.put("image1", classWorkImageName);
        params.put("droot", "adclasshomeworktechactmobs");
        params.put("imagepath", homeworkImagePath);
        params.put("imagepath1", classWorkImagePath);
        // The text of the field shared by homeDate and givenDate, so an untouched field sends the
        // date loaded from the server.
        params.put("curdate", homeDate.getText().toString());
        params.put("classId", selectedClassDivisionId);
        params.put("subjectid", selectedSubjectId);
        params.put("teacherid",teacherId);
        params.put("homedesc",homeworkDesc.getText().toString());
        params.put("classdesc",classWorkDesc.getText().toString());
        params.put("hid",homeworkId);
        params.put("cid",classWorkId);
        params.put("fstart1",submissionDateStr);

        // A file is attached only when the label shows a chosen name. If the file can't be opened
        // the user is told and nothing is sent.
        if(!fileNameText.getText().toString().trim().equals("No file chosen") && !fileNameText.getText().toString().trim().equals("")) {
            try {
                params.put("uploadedfile", new File(homeworkImagePath));
            } catch(FileNotFoundException e) {
                e.printStackTrace();
                showToast("File not found");
                return;
            }
        }

        // The same rule as the homework file, applied to the class work label and path.
        if(!classWorkFileNameText.getText().toString().trim().equals("No file chosen") && !classWorkFileNameText.getText().toString().trim().equals("")) {
            try {
                params.put("uploadedfile1", new File(classWorkImagePath));
            } catch(FileNotFoundException e) {
                e.printStackTrace();
                showToast("File not found");
                return;
            }
        }
        Log.d("Param:", params.toString());

        // send the request
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(urlServer, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Replaces the shared field, so the dismiss calls below and any later showProgress
                // act on this new dialog.
                progressDialog = new ProgressDialog(ADPStatus.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.v("from response", response);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showToast("Send Successfully");

                // Reloading fetches the stored ids, so a further submit sends the ids of the saved
                // record.
                loadAdpData();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // On failure the dialog is closed and a message shown; the form keeps its text, so
                // the user can submit again.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast("Send Failed");
            }

        });
    }
}
