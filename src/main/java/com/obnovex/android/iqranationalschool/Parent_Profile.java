/*
 * Loads one parent record from the server by user id into editable father, mother and address
 * fields, lets the user pick a photo for each parent from the device gallery, and posts the edited
 * values plus any chosen photo files back as a multipart form. onCreate reads school settings from
 * the "User" preferences and the user id from the launching intent, wires the two picker buttons
 * and the submit button, then starts loadProfile. Gallery results arrive in onActivityResult,
 * which resolves the picked image to a file path and keeps its path and name in static fields that
 * submitProfileUpdate later sends. A successful submit reloads the profile, and both network paths
 * share the one progressDialog field.
 */
package com.obnovex.android.iqranationalschool;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.CustomNetworkImageView;
import com.obnovex.android.iqranationalschool.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parent_Profile extends AppCompatActivity {

    /**
     * Bound to layout views in onCreate, filled from the server by loadProfile and read back,
     * trimmed, by submitProfileUpdate.
     */
    EditText fatherFirstName, fatherLastName, fatherMobileNo, fatherOfficeAddressField, fatherQualification, fatherOccupationField,
            fatherDesignationField, fatherEmailField, fatherNationalityField, fatherAdharNoField, fatherUsernameField, fatherPasswordField,
            motherFirstNameField, motherLastNameField, motherMobileNoField, motherOfficeAddressField, motherQualificationField, motherOccupationField,
            motherDesignationField, motherEmailField, motherNationalityField, motherAdharNoField, landmarkField, cityField,
            stateField, countryField, pinCodeField, dateOfBirthField;

    /**
     * Set by onDateSet as year-month-day with the month made 1-based and no zero padding; year
     * 2010, month index 2, day 7 gives "2010-3-7".
     */
    private static String dateString ;
    Button parentChooseButton, motherChooseButton;
    TextView parentImageText, motherImageText;
    CustomNetworkImageView parentImageView, motherImageView;
    private static final String TAG = Parent_Profile.class.getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * Seed the date picker built in onCreateDialog; they hold 0 until the first onDateSet call
     * stores a picked date.
     */
    private int selectedYear,selectedMonth,selectedDay;

    private static String pendingText = null ;

    /**
     * Static, so a pick survives into later instances of this activity in the same process; each
     * stays null until onActivityResult resolves a gallery pick, and submitProfileUpdate sends
     * them as they are.
     */
    private static String parentImagePath,motherImagePath,parentImageName,
                            motherImageName;
    SharedPreferences preferences;
    String userId;
    String schoolFolder;
    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult to tell
     * which parent's picker returned, so the two must stay distinct.
     */
    private final static int PICK_MOTHER_FROM_FILE = 6388;
    private final static int PICK_FATHER_FROM_FILE = 6384;
    private String baseUrl = ApiConfig.API_URL;
    /**
     * Last URI returned by the gallery, overwritten on every successful pick.
     */
    Uri selectedUri;
    /**
     * Shared Volley image loader that setImageUrl uses to fetch and cache the parents' photos.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    DateFormat dateFormat = null;
    String schoolFtp = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar background comes from innerpage_top.png in the app's external files
        // directory rather than from resources.
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath()+"/innerpage_top.png"));
        setContentView(R.layout.parent_profile);
        // Missing keys default to an empty string; schoolFolder is later posted as "schoolfolder".
        preferences = getSharedPreferences("User", Context.MODE_PRIVATE);
        schoolFtp = preferences.getString("schoolftp", "");
        schoolFolder =  preferences.getString("schoolfolder","");
        // The launching intent must carry extras holding "userid"; loadProfile builds its URL from
        // it and submitProfileUpdate posts it as "id".
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userid");
        // Fetched again in case the field initializer ran before AppController had an image loader
        // ready.
        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }


        parentImageView = (CustomNetworkImageView)findViewById(R.id.parentimageView);

        motherImageView = (CustomNetworkImageView)findViewById(R.id.motherimageView);

        fatherFirstName = (EditText) findViewById(R.id.fathertFirstName);
        fatherLastName = (EditText) findViewById(R.id.fatherLastName);
        fatherMobileNo = (EditText) findViewById(R.id.fatherMobileNo);
        fatherOfficeAddressField = (EditText) findViewById(R.id.fatherOfficeAdd);
        fatherQualification = (EditText) findViewById(R.id.fatherQualification);
        fatherOccupationField = (EditText) findViewById(R.id.fatherOccupation);
        fatherDesignationField = (EditText) findViewById(R.id.fatherDesignation);
        fatherEmailField = (EditText) findViewById(R.id.fatherEmail);
        fatherNationalityField = (EditText) findViewById(R.id.fatherNationality);
        fatherAdharNoField = (EditText) findViewById(R.id.fatherAdharNo);
        fatherUsernameField = (EditText) findViewById(R.id.fatherUasername);
        fatherPasswordField = (EditText) findViewById(R.id.fatherPassword);
        motherFirstNameField = (EditText) findViewById(R.id.motherFirstName);
        motherLastNameField = (EditText) findViewById(R.id.motherLastName);
        motherMobileNoField = (EditText) findViewById(R.id.motherMobileNo);
        motherOfficeAddressField = (EditText) findViewById(R.id.motherOfficeAdd);
        motherQualificationField = (EditText) findViewById(R.id.motherQualification);
        motherOccupationField = (EditText) findViewById(R.id.motherOccupation);
        motherDesignationField = (EditText) findViewById(R.id.motherDesignation);
        motherEmailField = (EditText) findViewById(R.id.motherEmail);
        motherNationalityField = (EditText) findViewById(R.id.motherNationality);
        motherAdharNoField = (EditText) findViewById(R.id.motherAdharcard);
        landmarkField = (EditText) findViewById(R.id.landMark);
        cityField = (EditText) findViewById(R.id.city);
        stateField = (EditText) findViewById(R.id.State);
        countryField = (EditText) findViewById(R.id.country);
        pinCodeField = (EditText) findViewById(R.id.pinCode);

        parentImageText = (TextView) findViewById(R.id.parentimagetext);
        motherImageText = (TextView) findViewById(R.id.motherimagetext);

        parentChooseButton = (Button) findViewById(R.id.parentchooseBtn);
        // Each picker button gets its own listener carrying the request code that routes the
        // result to the father or mother branch.
        parentChooseButton.setOnClickListener(new Parent_Profile.ImagePickClickListener(PICK_FATHER_FROM_FILE));
        motherChooseButton = (Button) findViewById(R.id.mothechooserbtn);
        motherChooseButton.setOnClickListener(new Parent_Profile.ImagePickClickListener(PICK_MOTHER_FROM_FILE));
        Button buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        // Not cancelable, so the user cannot dismiss it while a load is in flight; showProgress
        // and hideProgress control it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before any parameters are built; with no network only a
                // toast appears and nothing is sent.
                if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    submitProfileUpdate();
                }
                else {
                    Toast.makeText(getBaseContext(),"No network",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Runs after every view is bound, because the response handler writes straight into these
        // fields.
        loadProfile();
    }

    /**
     * Opens the system gallery picker; the chosen image comes back to onActivityResult under the
     * request code stored here.
     */
    private class ImagePickClickListener implements View.OnClickListener {

        int requestCode;

        public ImagePickClickListener(int requestCodeValue) {
            requestCode = requestCodeValue;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onClick(View v) {

            // ACTION_PICK on the external images content URI returns a MediaStore URI, which
            // getRealPathFromUri then maps to a file path.
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(Intent.createChooser(i, "Select Picture"), requestCode);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a Volley GET to API_URL + "viewprofilemembers/" + userId, shows the progress dialog
     * for the duration and copies each entry of response.users into the fields. With several
     * entries the last one's values are the ones left on screen. JSON errors are only printed,
     * leaving whatever the fields held before.
     */
    private void loadProfile() {

        progressDialog.setMessage("Please wait ...");


        showProgress();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                ApiConfig.API_URL +"viewprofilemembers/"+userId,  new  Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response received");
                // Hidden before parsing so the dialog closes even when the JSON throws.
                hideProgress();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Expects a body shaped like {"response":{"users":[...]}}; a missing
                    // "response" or "users" key throws JSONException and nothing is filled.
                    JSONObject  responseObject = obj.getJSONObject("response");
                    JSONArray users = responseObject.getJSONArray("users");
                    for(int i = 0;i < users.length();i++) {
                        JSONObject jsonObject = users.getJSONObject(i);
                        // Each key falls back to an empty string when absent, so on a reload a
                        // missing value clears its field instead of keeping old text.
                        String firstName = jsonObject.has("firstname") ? jsonObject.getString("firstname") :"";
                        String lastName = jsonObject.has("lastname") ? jsonObject.getString("lastname") :"";
                        String occupation = jsonObject.has("occupation") ? jsonObject.getString("occupation") :"";
                        String email = jsonObject.has("email") ? jsonObject.getString("email") :"";
                        String mobileNo = jsonObject.has("mobileno") ? jsonObject.getString("mobileno") :"";
                        String adharcard = jsonObject.has("adharcard") ? jsonObject.getString("adharcard") :"";
                        String qualification = jsonObject.has("qualification") ? jsonObject.getString("qualification") :"";
                        String designation = jsonObject.has("designation") ? jsonObject.getString("designation") :"";
                        String nationality = jsonObject.has("nationality") ? jsonObject.getString("nationality") :"";
                        String officeaddress = jsonObject.has("officeaddress") ? jsonObject.getString("officeaddress") :"";
                        String username = jsonObject.has("username") ? jsonObject.getString("username") :"";
                        String password = jsonObject.has("password") ? jsonObject.getString("password") :"";
                        String motherfirstname = jsonObject.has("motherfirstname") ? jsonObject.getString("motherfirstname") :"";
                        String motherlastname = jsonObject.has("motherlastname") ? jsonObject.getString("motherlastname") :"";
                        String motheroccupation = jsonObject.has("motheroccupation") ? jsonObject.getString("motheroccupation") :"";
                        String motherdesignation = jsonObject.has("motherdesignation") ? jsonObject.getString("motherdesignation") :"";
                        String motherqualification = jsonObject.has("motherqualification") ? jsonObject.getString("motherqualification") :"";
                        String motheradharcard = jsonObject.has("motheradharcard") ? jsonObject.getString("motheradharcard") :"";
                        String motherofficeaddress = jsonObject.has("motherofficeaddress") ? jsonObject.getString("motherofficeaddress") :"";
                        String mothernationality = jsonObject.has("mothernationality") ? jsonObject.getString("mothernationality") :"";
                        String motherofficephone = jsonObject.has("motherofficephone") ? jsonObject.getString("motherofficephone") :"";
                        String motheremail = jsonObject.has("motheremail") ? jsonObject.getString("motheremail") :"";
                        String mothermobileno = jsonObject.has("mothermobileno") ? jsonObject.getString("mothermobileno") :"";
                        String currentlandmark = jsonObject.has("currentlandmark") ? jsonObject.getString("currentlandmark") :"";
                        String currentcity = jsonObject.has("currentcity") ? jsonObject.getString("currentcity") :"";
                        String currentstate = jsonObject.has("currentstate") ? jsonObject.getString("currentstate") :"";
                        String currentcountry = jsonObject.has("currentcountry") ? jsonObject.getString("currentcountry") :"";
                        String currentpincode = jsonObject.has("currentpincode") ? jsonObject.getString("currentpincode") :"";
                        if (!response.isEmpty()) {
                            fatherFirstName.setText(firstName);
                            fatherLastName.setText(lastName);
                            fatherMobileNo.setText(mobileNo);
                            fatherOfficeAddressField.setText(officeaddress);
                            fatherQualification.setText(qualification);
                            fatherOccupationField.setText(occupation);
                            fatherDesignationField.setText(designation);
                            fatherEmailField.setText(email);
                            fatherNationalityField.setText(nationality);
                            fatherAdharNoField.setText(adharcard);
                            fatherUsernameField.setText(username);
                            fatherPasswordField.setText(password);
                            motherFirstNameField.setText(motherfirstname);
                            motherLastNameField.setText(motherlastname);
                            motherMobileNoField.setText(mothermobileno);
                            motherOfficeAddressField.setText(motherofficeaddress);
                            motherQualificationField.setText(motherqualification);
                            motherOccupationField.setText(motheroccupation);
                            motherDesignationField.setText(motherdesignation);
                            motherEmailField.setText(motheremail);
                            motherNationalityField.setText(mothernationality);
                            motherAdharNoField.setText(motheradharcard);
                            landmarkField.setText(currentlandmark);
                            cityField.setText(currentcity);
                            stateField.setText(currentstate);
                            countryField.setText(currentcountry);
                            pinCodeField.setText(currentpincode);
                            // A present "photo" value is appended to SERVER_URL + "../uploads/",
                            // so "a.jpg" loads from SERVER_URL../uploads/a.jpg; without the key
                            // the bundled father drawable is shown.
                            if (jsonObject.has("photo")) {
                                parentImageView.setImageUrl(ApiConfig.SERVER_URL + "../uploads/"+jsonObject.getString("photo"), imageLoader);
                            }
                            else {
                                parentImageView.setImageResource(R.drawable.father);

                            }
                            // The mother's photo also falls back to the bundled drawable when the
                            // key is present but holds an empty string.
                            if (jsonObject.has("motherphoto")&& !jsonObject.getString("motherphoto").isEmpty()) {
                                motherImageView.setImageUrl(ApiConfig.SERVER_URL + "../uploads/"+jsonObject.getString("motherphoto"), imageLoader);
                            }
                            else {
                                motherImageView.setImageResource(R.drawable.mother);

                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "There is no data", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs and closes the dialog; the fields keep their previous
                // contents.
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        }) ;



        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,"Patent_Details");
    }

    /**
     * The isShowing guard avoids a second show when a reload starts while the dialog is already
     * up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The isShowing guard makes repeated hides harmless, as both the success and error listeners
     * call this.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Asks the content provider for the MediaStore DATA column of the URI and returns the first
     * row's file path; managedQuery leaves the cursor's lifecycle to the activity.
     */
    public String getRealPathFromUri(Uri contentUri) {

        String [] proj={MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery( contentUri,
                proj, // Which columns to return
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // Order-by clause
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // null when the provider gives no file path, as cloud storage does
        if (column_index < 0 || !cursor.moveToFirst() || cursor.isNull(column_index))
            return null;
        // Logs the resolved path before returning it.
        Log.e("getit",cursor.getString(column_index));
        return cursor.getString(column_index);
    }

    /**
     * Posts every profile field, trimmed, as a multipart form to SERVER_URL +
     * "../profile_update.php" through AsyncHttpClient. The picked image names and paths go as
     * plain parameters, and the image files themselves are attached only when a label shows a
     * chosen file. The response body is logged but not inspected; any success status counts as
     * updated.
     */
    protected void submitProfileUpdate() {
        String urlServer = ApiConfig.SERVER_URL+"../profile_update.php";
        Log.d("urlServer",urlServer);
        RequestParams params = new RequestParams();
        params.put("fname", fatherFirstName.getText().toString().trim());
        params.put("lastname", fatherLastName.getText().toString().trim());
        params.put("mobileno", fatherMobileNo.getText().toString().trim());
        params.put("officeaddress", fatherOfficeAddressField.getText().toString().trim());
        params.put("qualification", fatherQualification.getText().toString().trim());
        params.put("occupation", fatherOccupationField.getText().toString().trim());
        params.put("designation", fatherDesignationField.getText().toString().trim());
        params.put("email", fatherEmailField.getText().toString().trim());
        params.put("nationality", fatherNationalityField.getText().toString().trim());
        params.put("adharcard", fatherAdharNoField.getText().toString().trim());
        params.put("password", fatherPasswordField.getText().toString().trim());
        params.put("motherfirstname", motherFirstNameField.getText().toString().trim());
        params.put("motherlastname", motherLastNameField.getText().toString().trim());
        params.put("mothermobileno", motherMobileNoField.getText().toString().trim());
        params.put("motherofficeaddress", motherOfficeAddressField.getText().toString().trim());
        params.put("motherqualification", motherQualificationField.getText().toString().trim());
        params.put("motheroccupation", motherOccupationField.getText().toString().trim());
        params.put("motherdesignation", motherDesignationField.getText().toString().trim());
        params.put("motheremail", motherEmailField.getText().toString().trim());
        params.put("mothernationality", motherNationalityField.getText().toString().trim());
        params.put("motheradharcard", motherAdharNoField.getText().toString().trim());
        params.put("currentlandmark", landmarkField.getText().toString().trim());
        params.put("currentcity", cityField.getText().toString().trim());
        params.put("currentstate", stateField.getText().toString().trim());
        params.put("currentcountry", countryField.getText().toString().trim());
        params.put("currentpincode", pinCodeField.getText().toString().trim());
        // Names and paths come from the static pick fields and are null when no image was picked.
        params.put("image", parentImageName);
        params.put("id",userId);
        params.put("image1", motherImageName);
        // Fixed values sent with every update alongside the form fields.
        params.put("tablename","Parentinfo");
        params.put("droot","editparentprofilemobs");
        params.put("schoolfolder", schoolFolder);
        params.put("imagepath",parentImagePath);
        params.put("imagepath1",motherImagePath);
        // The label shows a file name only after onActivityResult sets it; any other text except
        // "No file chosen" or blank also counts as a pick here.
        if(!parentImageText.getText().toString().trim().equals("No file chosen") && !parentImageText.getText().toString().trim().equals("") )
        {
            try {
                // If the file cannot be opened the exception is only printed and the post goes on
                // without that file part.
                params.put("uploadedfile",new File(parentImagePath));} catch (FileNotFoundException e) {e.printStackTrace();}

        }
        if(!motherImageText.getText().toString().trim().equals("No file chosen") &&  !motherImageText.getText().toString().trim().equals(""))
        {
            try {
                // Same rule for the mother's photo; an unreadable file is skipped and the rest
                // still posts.
                params.put("uploadedfile1",new File(motherImagePath));
            } catch (FileNotFoundException e) {e.printStackTrace();}
        }

        // A new client is built per submit; the handler's callbacks drive the dialog and the
        // reload.
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(urlServer, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();

                        // Replaces the shared progressDialog field with a fresh instance;
                        // showProgress and hideProgress read the field, so later loads use this
                        // one.
                        progressDialog = new ProgressDialog(Parent_Profile.this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        super.onSuccess( responseBody);
                        Log.v("from response",responseBody);
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();

                        // The reload refreshes the fields and photos from the server after the
                        // update.
                        showToast("Successfully Updated!");
                        loadProfile();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();

                        // On failure the edited fields are left as typed so the user can resubmit.
                        showToast("Update Failed!");
                    }

                }
        );
    }


    /**
     * Handles only RESULT_OK; a cancelled pick leaves the earlier path, name and label untouched.
     * A pick whose URI yields no file path is ignored the same way, so no file part is attached
     * for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (resultCode == RESULT_OK) {
            selectedUri = data.getData();
            Log.e("get",selectedUri.toString());
            // getRealPathFromUri runs once in the condition and again for the assignment; both
            // must return the same non-null path.
            if (requestCode == PICK_FATHER_FROM_FILE && getRealPathFromUri(selectedUri) != null) {
                parentImagePath= getRealPathFromUri(selectedUri);
                // The name is the last path segment, so /storage/emulated/0/DCIM/a.jpg gives
                // "a.jpg", posted as "image".
                String [] pathSegments = parentImagePath.split("/");
                parentImageName = pathSegments[pathSegments.length-1];
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
               String picturePath = cursor.getString(columnIndex);
                cursor.close();

                File myFile = new File(picturePath);
                // The preview is decoded straight from the resolved path, and setting the label to
                // the name is what makes submitProfileUpdate attach the file.
                parentImageView.setLocalImageBitmap(BitmapFactory.decodeFile(parentImagePath));
                parentImageText.setText(parentImageName);
            }
            else if(requestCode == PICK_MOTHER_FROM_FILE && getRealPathFromUri(selectedUri) != null){
                // Same steps as the father's branch, filling the mother's path, name, preview and
                // label, posted as "image1" and "uploadedfile1".
                motherImagePath =  getRealPathFromUri(selectedUri);
                String [] pathSegments = motherImagePath.split("/");
                motherImageName = pathSegments[pathSegments.length-1];
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                File myFile = new File(picturePath);
                motherImageView.setLocalImageBitmap(BitmapFactory.decodeFile(motherImagePath));
                motherImageText.setText(motherImageName);
            }

        }
        // Passed to the superclass for every request code and result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dialog id 1111 yields a date picker seeded with the last selected year, month and day; any
     * other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {

            case 1111:
                return new DatePickerDialog(this, dateSetListener, selectedYear, selectedMonth, selectedDay);


        }
        return null;
    }

    /**
     * Stores the picked date, keeps it in dateString as year-month-day and shows it in
     * dateOfBirthField in "dd MMM yy" form.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
            // DatePicker months are 0-based, hence the +1 so March is written as 3.
            dateString = selectedYear + "-" + (selectedMonth+1) + "-" + selectedDay;

            Date date=new Date(selectedYear,selectedMonth,selectedDay);
            // A new formatter is built on each pick and kept in the dateFormat field.
            dateFormat = new SimpleDateFormat("dd MMM yy");
            String formattedDate = dateFormat.format(date);

            formattedDate = dateFormat.format(date);
            dateOfBirthField.setText(formattedDate);
        }
    };



}
