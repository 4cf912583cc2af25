/*
 * Lets a teacher post a dated announcement, with an optional attached file, to one of their
 * classes. On creation it reads the teacher id from the intent, wires the date picker, file
 * chooser and send button, then fetches the teacher's classes with a Volley GET. The results go
 * into the spinner and into parallel lists that are indexed by spinner position. A picked file's
 * path and name are kept from the chooser result. Sending validates the form, posts the fields,
 * the selected class division id and the file as a multipart request, and clears the form on
 * success.
 */
package com.obnovex.android.iqranationalschool;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obnovex.android.iqranationalschool.adapter.StringListAdapter;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.FileUtils;
import com.obnovex.android.iqranationalschool.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Teacher_ClassAnnouncement extends AppCompatActivity {
    /**
     * Log tag taken from the class name, used for the class-load and file-pick logs.
     */
    private static final String TAG = Teacher_ClassAnnouncement.class
            .getSimpleName();
    String selectedClass = null;
    /**
     * classNames, classIds and classDivIds are filled together, one entry per division in the
     * response, so index i in each describes the same division and matches spinner position i.
     */
    ArrayList<String> classNames = new ArrayList<String>();
    ArrayList<String> classIds = new ArrayList<String>();
    ArrayList<String> announcementList = new ArrayList<String>();
    ArrayList<String> classDivIds = new ArrayList<String>();
    String teacherId;
    TextView fileNameText;
    EditText dateField;
    EditText subjectField;
    EditText announceField;
    /**
     * date is set only by the date picker, as year-month-day without zero padding. fileName is the
     * last path segment of the chosen file and is null until a file is picked.
     */
    String date, fileName;
    /**
     * Path resolved from the chooser's Uri and read only when the file label holds a real name.
     */
    String filePath;
    Button chooseButton;
    private ProgressDialog progressDialog;
    Spinner classSpinner;
    ImageView calendarIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.teacher_class_announcement);
        // The activity must be started with extras holding "id". If getExtras() returns null, this
        // line throws a NullPointerException.
        teacherId = getIntent().getExtras().getString("id");
        calendarIcon = (ImageView) findViewById(R.id.calender);
        calendarIcon.setOnClickListener(new CalendarClickListener());
        dateField = (EditText)findViewById(R.id.editText1);
        dateField.setOnClickListener(new CalendarClickListener());
        // Seeds the picker with today's date. Calendar.MONTH is zero-based, which is the same
        // convention DatePickerDialog uses.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        classSpinner = (Spinner) findViewById(R.id.spinnerclass);
        // Selection changes are ignored here; the send path reads the spinner position directly
        // when the button is pressed.
        classSpinner.setOnItemSelectedListener(new NoOpItemSelectedListener());
        subjectField = (EditText) findViewById(R.id.editTextSubject);
        announceField = (EditText) findViewById(R.id.editTextAnnounce);
        fileNameText = (TextView) findViewById(R.id.textfilename);
        chooseButton = (Button) findViewById(R.id.ChooseBtn);
        chooseButton.setOnClickListener(new FileChooseClickListener());
        Button buttonSend = (Button) findViewById(R.id.button1);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so it stays up until a load or send callback
        // hides it.
        progressDialog.setCancelable(false);
        buttonSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are checked in order: date, subject, announcement, then that a class is
                // selected. Only the first empty one is reported. Whitespace-only text passes.
                if (dateField.getText().toString().equals("")
                        && dateField.getText().toString().isEmpty()) {
                    showToast("Please enter date!");

                } else if (subjectField.getText().toString().equals("")
                        && subjectField.getText().toString().isEmpty()) {
                    showToast("Please enter subject!");

                } else if (announceField.getText().toString().equals("")
                        && announceField.getText().toString().isEmpty()) {
                    showToast("Please enter Announcement!");

                } else if (classSpinner.getSelectedItemPosition() < 0) {
                    showToast("There is no class");

                } else {

                    //Call method to get network status
                    if (NetworkUtils.isNetworkAvailable(getBaseContext()) == true) {
                        sendAnnouncement(); //method to send announcement
                    } else {
                        Toast.makeText(getBaseContext(), "No network", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Runs last because it shows progressDialog, which must already exist.
        loadClasses(); // call method to load class
    }

    /**
     * Method to show toast message.
     * @param message
     */
    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Listener whose callbacks do nothing, set only so the spinner has a selection listener.
     */
    private class NoOpItemSelectedListener implements
            AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    private void openFileChooser() {
        // Wraps the GET_CONTENT intent from FileUtils in a system chooser. Request code 6384 must
        // match the case in onActivityResult.
        Intent intent = Intent.createChooser(FileUtils.createGetContentIntent(), "Select a File to Upload");
        try {
            startActivityForResult(intent, 6384);
        } catch (android.content.ActivityNotFoundException ex) {
            // No activity can pick a file; nothing to do.
        }
    }

    private class FileChooseClickListener implements View.OnClickListener {
        /**
         * The annotation only marks the API level for lint; the click just opens the chooser.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            openFileChooser();
        }
    }

    private String serverUrl = ApiConfig.API_URL;

    private class CalendarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The first call makes the activity call onCreateDialog. Later calls reuse the cached
            // dialog, so the picker opens at its last state rather than at the fields below.
            showDialog(DATE_DIALOG_ID);
        }
    }

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 1111;
    /**
     * Current picker date, set to today in onCreate and overwritten on each pick.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private android.app.DatePickerDialog.OnDateSetListener dateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int dayOfMonth) {
            // Show selected date
            Teacher_ClassAnnouncement.this.year = year;
            Teacher_ClassAnnouncement.this.month = month;
            Teacher_ClassAnnouncement.this.dayOfMonth = dayOfMonth;
            // Adds one to the zero-based month; for example month index 2 and day 5 of year Y give
            // "Y-3-5".
            date = year + "-" + (month + 1) + "-" + dayOfMonth;
            dateField.setText(date);
        }
    };

    // Loads the teacher's classes from the server and fills the class spinner
    private void loadClasses() {
        classDivIds.clear();
        progressDialog.setMessage("Please wait ...");
        showProgress();

        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // Fetches the classes of the teacher whose id came from the intent.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                ApiConfig.API_URL + "classesofteachers/" + teacherId, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Expects {"response":{"classinfo":[...]}}. A missing key throws
                    // JSONException, which is only printed, so the spinner gets no adapter.
                    JSONObject responseObject = jObj.getJSONObject("response");
                    JSONArray classInfo = responseObject.getJSONArray("classinfo");
                    for (int i = 0; i < classInfo.length(); i++) {
                        JSONObject division = classInfo.getJSONObject(i);
                        // classname is required and getString throws without it. The other keys
                        // use optString and fall back to "". A division without classname stops
                        // the loop, and entries added before it stay in the lists.
                        String className = division.getString("classname");
                        String classId = division.optString("classid");
                        String divName = division.optString("divname");
                        String classDivId = division.optString("classdivid");
                        // Spinner label is class name and division joined by a dash, such as
                        // "5-A".
                        classNames.add(className + "-" + divName);
                        classIds.add(classId);
                        classDivIds.add(classDivId);
                    }
                    // With no classes the spinner gets no adapter. Its selected position is then
                    // -1, so the send button reports "There is no class".
                    if (classNames.size()>0){
                        StringListAdapter adapter = new StringListAdapter(Teacher_ClassAnnouncement.this,
                                classNames);
                        classSpinner.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getApplicationContext(), "There is no class", Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                // On a network or server error only the dialog is hidden; the lists stay as they
                // were.
                hideProgress();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,
                tag_string_req);
    }

    private void showProgress() {
        // Both helpers check isShowing first, so repeated calls neither show the dialog twice nor
        // dismiss one that is hidden.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /// Method to send announcement to server
    protected void sendAnnouncement() {
        // The click handler has already checked that the position is not negative, and it indexes
        // the list parallel to the spinner labels.
        int pos = classSpinner.getSelectedItemPosition();
        String classDivId = classDivIds.get(pos);
        String subject = subjectField.getText().toString();
        String announcement = announceField.getText().toString();
        // Upload endpoint built relative to WEB_URL.
        String urlServer = ApiConfig.WEB_URL +"../test.php";
        Log.d("urlServer", urlServer);
        RequestParams params = new RequestParams();
        // date holds the value set by the last date pick.
        params.put("fstart", date.trim());
        params.put("subject", subject);
        params.put("announcement", announcement);
        params.put("classdivid", classDivId);
        params.put("droot", "classannouncementacts");
        // fileName is sent even when no file is attached, in which case it may be null.
        params.put("image", fileName);
        Log.d("params", params.toString());
        // Attaches the file only when the label holds a real name. After a successful send the
        // label is empty, which also counts as no file. A file that can't be opened is reported
        // and nothing is sent.
        if (!fileNameText.getText().toString().trim().equals("No file chosen")
                && !fileNameText.getText().toString().trim().equals("")) {
            try {
                // RequestParams opens the file when it is added, so a missing path throws here
                // before any request is made.
                params.put("uploadedfile", new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast("File not found");
                return;
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Connect and response timeout of 20 seconds.
        client.setTimeout(20000);
        client.post(urlServer, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A fresh dialog replaces the field on every send; the success or failure
                        // callback dismisses it.
                        progressDialog = new ProgressDialog(Teacher_ClassAnnouncement.this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(String message) {
                        // Resets the form for the next announcement. filePath keeps its old value,
                        // but it is ignored because the label is now empty.
                        super.onSuccess(message);
                        Log.v("from response", message);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        dateField.setText("");
                        subjectField.setText("");
                        announceField.setText("");
                        fileName = null;
                        fileNameText.setText(fileName);
                        Toast.makeText(getBaseContext(), "Send Successfully"+message,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Any HTTP error or connection failure lands here. The form is left filled
                        // so the teacher can retry.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getBaseContext(), "Send Failed",
                                Toast.LENGTH_LONG).show();
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case 6384:
                // Cancelled picks or results without data leave the previous file choice
                // unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    Log.i(TAG, "Uri = " + uri.toString());
                    try {
                        // Get the file path from the URI
                        filePath = FileUtils.getPath(Teacher_ClassAnnouncement.this,
                                uri);
                        // The name is the last path segment, for example "/storage/docs/notes.pdf"
                        // gives "notes.pdf".
                        String fileNameArray[] = filePath.split("/");
                        fileName = fileNameArray[fileNameArray.length - 1];
                        fileNameText.setText(fileName);
                    } catch (Exception e) {
                        Log.e("FileSelector", "File select error", e);
                    }
                }
                break;
        }
        // Runs for every request code, including the ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DATE_DIALOG_ID:
                // Opens at the stored year, month and day; on the first open these are today's
                // values from onCreate.
                dialog = new android.app.DatePickerDialog(this, dateSetListener, year,
                        month, dayOfMonth);
                break;
        }
        // Null for any id other than DATE_DIALOG_ID.
        return dialog;
    }

}
