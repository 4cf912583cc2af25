/*
 * Lets a teacher pick a class, a subject and a date, view the homework and class-work entries the
 * server holds for them, and send new or changed text with optional attached files. onCreate reads
 * the teacher id from preferences and calls loadClasses. Choosing a class clears the subjects and
 * calls loadSubjects, and choosing either a class or a subject clears the date and hides the entry
 * area. Picking a submission date through SubmissionDatePickerFragment calls loadHomework, which
 * fills the text fields, keeps the record ids and sets the button label. The file buttons start a
 * chooser whose result onActivityResult turns into a path and a name, and submitHomework posts
 * everything as one multipart request and then reloads.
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
import android.support.v7.app.ActionBar;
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

import com.android.volley.Request;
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

public class AdvancedDailyPlanner extends AppCompatActivity {
    private static final String TAG = AdvancedDailyPlanner.class.getSimpleName();
    SharedPreferences sharedPreferences;
    /**
     * Entry area, hidden whenever the class or the subject changes and shown again when a
     * submission date is set.
     */
    LinearLayout containerLayout;
    /**
     * The static date picker fragments reach these through their activity.
     */
    private EditText submissionDateField, homeworkDateField;
    ImageView submissionCalendarIcon, homeCalendarIcon;
    /**
     * Full path and last path segment of the chosen homework file. onActivityResult sets them for
     * request code 6383 and submitHomework sends them; both stay null until a file is chosen.
     */
    String homeworkImagePath, homeworkImageName;
    /**
     * Same pair for the class-work file, set for request code 6384.
     */
    String classWorkImagePath, classWorkImageName;
    /**
     * loadHomework fills homeworkGivenDateField from the server's givendate. onCreate looks it up
     * by the same view id as homeworkDateField.
     */
    EditText homeworkDescriptionField, homeworkGivenDateField, classWorkDescriptionField;
    Spinner classSpinner, subjectSpinner;
    /**
     * Parallel lists: index i holds the spinner label and the class id sent for it, so they must
     * be cleared and appended together, as loadClasses does.
     */
    List<String> classList = new ArrayList<>();
    /**
     * Subject labels, kept index-aligned with subjectIds by loadSubjects in the same way.
     */
    List<String> subjectList = new ArrayList<>();
    ArrayList<String> classIds = new ArrayList<String>();
    ArrayList<String> subjectIds = new ArrayList<String>();
    /**
     * Each adapter wraps its field list directly, so loaders edit the list and then call
     * notifyDataSetChanged, and adapter.clear also empties the list.
     */
    ArrayAdapter<String> classAdapter, subjectAdapter;
    Button chooseFileButton, chooseClassWorkButton, submitButton;
    TextView fileNameText, classWorkFileNameText;
    /**
     * Shared by all loaders. submitHomework's onStart replaces it with a fresh instance.
     */
    private ProgressDialog progressDialog;
    private int currentYear, currentMonth, currentDay;
    DateFormat dateFormat = null;
    /**
     * Teacher id from the User preferences, or an empty string when absent. It goes into the class
     * list URL, the subject request and the upload.
     */
    String teacherId = null;
    String classWorkGivenDate;
    /**
     * Ids of the loaded homework and class-work records, sent as hid and cid on submit. Each is an
     * empty string when the last load found no record of its kind.
     */
    String homeworkId = null, classWorkId = null;

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * With both guards, loaders can call show and hide freely. Overlapping requests share one
     * dialog, and the first response to finish hides it.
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
     * Fetches the records for the picked date, class and subject and fills the form. The ids and
     * the class-work date are reset first, so if the response has no entries, the next submit
     * sends hid and cid empty.
     */
    private void loadHomework() {
        homeworkId = "";
        classWorkId = "";
        classWorkGivenDate = "";
        progressDialog.setMessage("Please wait ...");
        showProgress();

        // Volley calls getParams below when it builds the request body, so the spinners are read
        // at that moment, not when this object is made.
        StringRequest homeworkActivityRequest = new StringRequest(Request.Method.POST,
                ApiConfig.API_BASE_URL+"classhomeworkgivenactmobs", new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "ADP Data Response: " + response);
                hideProgress();

                try {
                    JSONObject jResponse = new JSONObject(response).getJSONObject("response");

                    // Each entry overwrites homeworkId and whichever fields it carries, so with
                    // several entries the last one wins. A field absent from an entry keeps its
                    // earlier text.
                    JSONArray homeworkArray = jResponse.getJSONArray("users");
                    for (int i = 0; i < homeworkArray.length(); i++) {
                        JSONObject homework = homeworkArray.getJSONObject(i);
                        homeworkId = homework.getString("id");
                        if(homework.has("homeworkdescription")) {
                            String homeworkDescription = homework.getString("homeworkdescription");
                            homeworkDescriptionField.setText(homeworkDescription);
                        }
                        if(homework.has("givendate")) {
                            // Server sends yyyy-MM-ddT..., shown as dd-MM-yyyy
                            String givendate = homework.getString("givendate");
                            // split("T")[0] drops the time part. The three dash-separated pieces
                            // are then rejoined in reverse order with their padding unchanged.
                            String dateList[] = givendate.split("T")[0].split("-");
                            String year = dateList[0];
                            String month = dateList[1];
                            String day = dateList[2];
                            homeworkGivenDateField.setText(day + "-" + month + "-" + year);
                        }
                    }

                    // users1 holds the class-work entries, keyed hid, hdesc and sdate. As above,
                    // the last entry wins.
                    JSONArray classWorkArray = jResponse.getJSONArray("users1");
                    for (int i = 0; i < classWorkArray.length(); i++) {
                        JSONObject classWork = classWorkArray.getJSONObject(i);
                        classWorkId = classWork.getString("hid");
                        if(classWork.has("hdesc")) {
                            String classWorkDescription = classWork.getString("hdesc");
                            classWorkDescriptionField.setText(classWorkDescription);
                        }

                        if(classWork.has("sdate")) {
                            String date = classWork.getString("sdate");
                            // Same reordering as givendate, but the result goes into
                            // classWorkGivenDate instead of a view.
                            String dateList[] = date.split("T")[0].split("-");
                            String year = dateList[0];
                            String month = dateList[1];
                            String day = dateList[2];
                            classWorkGivenDate = day + "-" + month + "-" + year;
                        }
                        // The label is SUBMIT only when both description fields are still empty.
                        // The check runs inside the class-work loop, so with no class-work entries
                        // the label keeps its previous text.
                        if(homeworkDescriptionField.getText().toString().isEmpty() && classWorkDescriptionField.getText().toString().isEmpty()) {
                            submitButton.setText("SUBMIT");
                        } else {
                            submitButton.setText("UPDATE");
                        }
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
            @Override
            protected Map<String, String> getParams() {
                // The positions index classIds and subjectIds directly, so both spinners need a
                // selection backed by loaded ids when the body is built.
                int posClass = classSpinner.getSelectedItemPosition();
                String classId = classIds.get(posClass);
                int posSubject = subjectSpinner.getSelectedItemPosition();
                String subjectId = subjectIds.get(posSubject);
                Map<String, String> params = new HashMap<String, String>();
                // Sends the date exactly as the submission picker wrote it, unpadded: day 5 of the
                // third month goes as 5-3- followed by the year.
                params.put("givendate", submissionDateField.getText().toString());
                params.put("classid", classId);
                params.put("subjectid", subjectId);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(homeworkActivityRequest, "ADP Data");
    }

    /**
     * Fetches the classes and divisions assigned to teacherId. The lists are cleared before the
     * request goes out, so they stay empty until the response arrives.
     */
    private void loadClasses() {
        progressDialog.setMessage("Please wait ...");
        classList.clear();
        classIds.clear();
        showProgress();

        StringRequest classRequest = new StringRequest(Request.Method.GET,
                ApiConfig.API_BASE_URL+"subjectclasstechlists/"+teacherId, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                hideProgress();
                try {
                    JSONObject jResponse = new JSONObject(response).getJSONObject("response");
                    JSONArray jArray = jResponse.getJSONArray("divlist");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject division = jArray.getJSONObject(i);
                        String classDivId = division.getString("classdivid");
                        String className = division.getString("classname");
                        String divName = division.getString("divname");
                        // The label joins class and division with a dash. The id at the same index
                        // in classIds is what requests send.
                        classList.add(className + "-" + divName);
                        classIds.add(classDivId);
                    }
                    // With no classes, a toast is shown and only the subject adapter is notified.
                    if(classList.size() == 0) {
                        Toast.makeText(getApplicationContext(), "There is no class assign for you!", Toast.LENGTH_SHORT).show();
                        subjectAdapter.notifyDataSetChanged();
                    } else {
                        // Once notified, the spinner can select an item, which reaches
                        // ClassSpinnerListener and loads the subjects.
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
        AppController.getInstance().addToRequestQueue(classRequest, "Get Class ");
    }

    /**
     * Sends both entries in one multipart POST through AsyncHttpClient so that files can be
     * attached. The spinner positions index the id lists, so both lists must have a loaded
     * selection.
     */
    protected void submitHomework() {
        String urlServer = ApiConfig.UPLOAD_BASE_URL+"../test.php";
        Log.d("urlServer", urlServer);
        RequestParams params = new RequestParams();
        int posClass = classSpinner.getSelectedItemPosition();
        String classId = classIds.get(posClass);
        int posSubject = subjectSpinner.getSelectedItemPosition();
        String subjectId = subjectIds.get(posSubject);

        // Names and paths go as text fields, separate from the file parts added below.
        params.put("image", homeworkImageName);
        params.put("image1", classWorkImageName);
        params.put("droot", "adclasshomeworkactmobs");
        params.put("imagepath", homeworkImagePath);
        params.put("imagepath1", classWorkImagePath);
        // curdate comes from the homework date picker and fstart1 from the submission date, both
        // in the unpadded day-month-year form the pickers write.
        params.put("curdate", homeworkDateField.getText().toString());
        params.put("classId", classId);
        params.put("subjectid", subjectId);
        params.put("teacherid", teacherId);
        params.put("homedesc", homeworkDescriptionField.getText().toString());
        params.put("classdesc", classWorkDescriptionField.getText().toString());
        // The ids from the last loadHomework, empty when that load found no record.
        params.put("hid", homeworkId);
        params.put("cid", classWorkId);
        params.put("fstart1", submissionDateField.getText().toString());

        // A file part is added only when the label shows neither "No file chosen" nor blank. The
        // label changes only after onActivityResult has resolved a path, so homeworkImagePath matches
        // the shown name. A file that can't be opened is reported and nothing is sent.
        if(!fileNameText.getText().toString().trim().equals("No file chosen") && !fileNameText.getText().toString().trim().equals("")){
            try {
                params.put("uploadedfile", new File(homeworkImagePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast("File not found");
                return;
            }
        }

        if(!classWorkFileNameText.getText().toString().trim().equals("No file chosen") && !classWorkFileNameText.getText().toString().trim().equals("")){
            try {
                params.put("uploadedfile1", new File(classWorkImagePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast("File not found");
                return;
            }
        }
        Log.d("Param:", params.toString());

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post(urlServer, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Makes a new dialog and stores it in the shared field, so later showProgress and
                // hideProgress calls act on this instance.
                progressDialog = new ProgressDialog(AdvancedDailyPlanner.this);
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

                // The text fields are cleared, then loadHomework refetches for the same date,
                // class and subject, refreshing hid, cid and the button label from the server. The
                // file labels and paths are left as they are, so the next submit attaches the same
                // files unless new ones are chosen.
                homeworkDescriptionField.setText("");
                classWorkDescriptionField.setText("");
                homeworkGivenDateField.setText("");

                showToast("Send Successfully");
                loadHomework();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showToast("Send Failed");
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {

        Log.d(TAG, "Test = Hello"+requestCode);
        // Request code 6383 comes from the homework file button and 6384 from the class-work one,
        // as set in onCreate. Any other result code changes nothing here.
        if (resultCode == RESULT_OK) {

            if (requestCode == 6383) {
                if (data != null) {
                    // Get the URI of the selected file
                    final Uri uri = data.getData();
                    Log.i(TAG, "Uri = " + uri.toString());
                    try {
                        // Get the file path from the URI
                        homeworkImagePath = FileUtils.getPath(AdvancedDailyPlanner.this, uri);
                        String arr[] = homeworkImagePath.split("/");
                        // The name is the last segment after a slash, so a path ending in
                        // /Download/sheet.pdf gives sheet.pdf. Setting the label is what makes
                        // submitHomework attach the file.
                        homeworkImageName = arr[arr.length - 1];
                        fileNameText.setText(homeworkImageName);
                    } catch (Exception e) {
                        Log.e("FileSelector", "File select error", e);
                    }
                }
            } else if (requestCode == 6384) {
                if (data != null) {
                    // Get the URI of the selected file
                    final Uri uri = data.getData();
                    Log.i(TAG, "Uri = " + uri.toString());
                    try {
                        // Get the file path from the URI
                        classWorkImagePath = FileUtils.getPath(AdvancedDailyPlanner.this, uri);
                        String arr[] = classWorkImagePath.split("/");
                        // Same last-segment rule. The class-work label now decides whether
                        // uploadedfile1 is sent.
                        classWorkImageName = arr[arr.length - 1];
                        classWorkFileNameText.setText(classWorkImageName);
                    } catch (Exception e) {
                        Log.e("FileSelector", "File select error", e);
                    }
                }
            }
        }

        // Called for every result, whether or not this method handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        // The background comes from innerpage_top.png in the app's external files directory.
        // Drawable.createFromPath returns null when the file can't be decoded.
        bar.setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.advancedailyplanner);
        // teacherId comes from the id key of the private User preferences, empty when absent.
        sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
        teacherId = sharedPreferences.getString("id", "");
        // Created before any loader runs, because showProgress and hideProgress dereference it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        homeworkDescriptionField = (EditText) findViewById(R.id.editText);
        homeworkGivenDateField = (EditText) findViewById(R.id.homeworksubmissionDate);
        classWorkDescriptionField = (EditText) findViewById(R.id.classworkeditText);
        classSpinner = (Spinner) findViewById(R.id.spinnerClass);
        // The adapters wrap the field lists themselves, so loaders only fill the lists and notify.
        classAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, classList);
        classSpinner.setAdapter(classAdapter);
        subjectSpinner = (Spinner) findViewById(R.id.spinnerSubject);
        subjectAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, subjectList);
        subjectSpinner.setAdapter(subjectAdapter);
        containerLayout = (LinearLayout) findViewById(R.id.adpContainerLayout);
        // The class listener reloads subjects and the subject listener clears the date, so each
        // change needs a new date pick before loadHomework runs again.
        classSpinner.setOnItemSelectedListener(new ClassSpinnerListener());
        subjectSpinner.setOnItemSelectedListener(new SubjectSpinnerListener());
        submissionDateField = (EditText) findViewById(R.id.submissionDate);
        submissionCalendarIcon = (ImageView) findViewById(R.id.calender);
        // Uses the same view id as homeworkGivenDateField, so both fields point to the one view
        // that the homework picker writes and loadHomework fills.
        homeworkDateField = (EditText) findViewById(R.id.homeworksubmissionDate);
        homeCalendarIcon = (ImageView) findViewById(R.id.homecalender);
        submissionDateField.setOnClickListener(new AdvancedDailyPlanner.SubmissionDateClickListener());
        submissionCalendarIcon.setOnClickListener(new AdvancedDailyPlanner.SubmissionDateClickListener());
        homeworkDateField.setOnClickListener(new AdvancedDailyPlanner.HomeworkDateClickListener());
        homeCalendarIcon.setOnClickListener(new AdvancedDailyPlanner.HomeworkDateClickListener());
        chooseFileButton = (Button) findViewById(R.id.chooseBtn);
        // The request code passed here selects which path and label onActivityResult fills.
        chooseFileButton.setOnClickListener(new AdvancedDailyPlanner.FileChooserClickListener(6383));
        fileNameText = (TextView) findViewById(R.id.filenametxt);
        classWorkFileNameText = (TextView) findViewById(R.id.classWorkfilename);
        chooseClassWorkButton = (Button) findViewById(R.id.chooseClassWorkBtn);
        chooseClassWorkButton.setOnClickListener(new AdvancedDailyPlanner.FileChooserClickListener(6384));
        submitButton = (Button) findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitHomework();
            }
        });

        final Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        // Called last, after the adapters, listeners and dialog exist, because its response uses
        // them.
        loadClasses();
    }

    /**
     * Handles class selection. Each new class clears the subject list, the date and the form, then
     * fetches that class's subjects.
     */
    private class ClassSpinnerListener implements AdapterView.OnItemSelectedListener {

        /**
         * Fetches the subjects this teacher has in the selected class. The lists are cleared
         * first, and the selected position must index a loaded class id when Volley builds the
         * body.
         */
        public void loadSubjects() {
            progressDialog.setMessage("Logging in ...");
            showProgress();
            subjectList.clear();
            subjectIds.clear();
            StringRequest subjectRequest = new StringRequest(Request.Method.POST,
                    ApiConfig.API_BASE_URL+"classsubjectmobs", new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Class subject Response: " + response);
                    hideProgress();

                    try {
                        JSONObject jResponse = new JSONObject(response).getJSONObject("response");
                        JSONArray jArray = jResponse.getJSONArray("subjectlist");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject subject = jArray.getJSONObject(i);
                            String subjectName = subject.getString("subjectname");
                            String subjectId = subject.getString("subjectid");
                            subjectList.add(subjectName);
                            subjectIds.add(subjectId);
                        }
                        // With no subjects, a toast is shown and the spinner stays empty, since
                        // onItemSelected already cleared and notified it.
                        if(subjectList.size() == 0) {
                            Toast.makeText(getApplicationContext(), "There is no class assign for you!", Toast.LENGTH_SHORT).show();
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
                @Override
                protected Map<String, String> getParams() {
                    int posClass = classSpinner.getSelectedItemPosition();
                    String classId = classIds.get(posClass);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("classdivid", classId);
                    params.put("teacherid", teacherId);
                    return params;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(subjectRequest, "Get Subject");
        }
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Clearing the adapter also empties subjectList. The date is cleared and the form
            // hidden until a new date is picked for the new class.
            subjectAdapter.clear();
            subjectAdapter.notifyDataSetChanged();
            submissionDateField.setText("");
            containerLayout.setVisibility(View.INVISIBLE);
            loadSubjects();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Static, as the framework requires of a fragment it may recreate; it reaches the activity's
     * fields and loadHomework() through getActivity().
     */
    @SuppressLint("ValidFragment")
    public static class SubmissionDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Writes the date as unpadded day-month-year, clears the three text fields and reloads.
         * The month arrives already one-based from onDateSet, and the cast assumes the fragment is
         * attached to AdvancedDailyPlanner.
         */
        public void setSubmissionDate(int year, int month, int day) {
            AdvancedDailyPlanner planner = (AdvancedDailyPlanner) getActivity();
            planner.submissionDateField.setText(day + "-" + month + "-" + year);
            planner.homeworkDescriptionField.setText("");
            planner.homeworkGivenDateField.setText("");
            planner.classWorkDescriptionField.setText("");
            planner.loadHomework();
            // The written text always contains dashes, so the form is shown after every pick.
            if(!planner.submissionDateField.getText().toString().isEmpty()) {
                planner.containerLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months start at zero, so picking the third month passes 2, which becomes
            // 3 here.
            setSubmissionDate(year, month+1, day);
        }
    }

    /**
     * This is static, so it reaches homeworkDateField through its activity. It does not reload any
     * data.
     */
    public static class HomeworkDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Writes unpadded day-month-year, the same form as the submission date. The month is
         * one-based from onDateSet.
         */
        public void setHomeworkDate(int year, int month, int day) {
            ((AdvancedDailyPlanner) getActivity()).homeworkDateField.setText(day + "-" + month + "-" + year);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Adds one for the same zero-based month reason.
            setHomeworkDate(year, month+1, day);
        }
    }

    private class SubmissionDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each click shows a new picker fragment. Both pickers use the tag DatePicker.
            DialogFragment newFragment = new SubmissionDatePickerFragment();
            newFragment.show(getFragmentManager(), "DatePicker");
        }
    }

    private class HomeworkDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DialogFragment newFragment = new AdvancedDailyPlanner.HomeworkDatePickerFragment();
            newFragment.show(getFragmentManager(), "DatePicker");
        }
    }

    /**
     * Changing the subject keeps the class and its lists but clears the date and hides the form,
     * so loadHomework runs only after a new date is picked for the new subject.
     */
    private class SubjectSpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            submissionDateField.setText("");
            containerLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Holds one request code per button, so both file buttons share this class and
     * onActivityResult tells them apart.
     */
    private class FileChooserClickListener implements View.OnClickListener {

        int requestCode;

        public FileChooserClickListener(int code) {
            requestCode = code;
        }

        private void startFileChooser(int requestCode) {
            Log.d(TAG, "Test = startActivityForResult");
            // Wraps FileUtils.createFileIntent in a system chooser. If no activity can take it,
            // the exception is caught and the click does nothing.
            Intent intent = Intent.createChooser(FileUtils.createFileIntent(), "Select a File to Upload");
            try {
                Log.d(TAG, "Test = startActivityForResult" );
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException ex) {
            }
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Test = chooseFileListener");
            startFileChooser(requestCode);
        }
    }
}
