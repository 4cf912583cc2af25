/*
 * Fetches one student's profile from the server and shows it with the parents', emergency contact
 * and sibling details. onCreate binds every field, image view, the progress dialog and the sibling
 * adapter, then calls loadProfile last, because the response callback writes into all of them.
 * loadProfile queues a Volley GET and splits the "response" object into parent data, student data
 * and a sibling array. The three sibling lists are shared state: loadProfile clears and refills
 * them, and SiblingsAdapter reads them by position to build each row. showProgress and
 * hideProgress guard the one dialog so it is shown or dismissed only when needed.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.CustomNetworkImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that only reads and displays the profile; nothing in it sends edited field values back
 * to the server.
 */
public class Student_Profile extends AppCompatActivity {

    private static final String TAG = Parent_Profile.class.getSimpleName();
    /**
     * Student fields are bound once in onCreate, but siblingClassDivField is reassigned by
     * SiblingsAdapter.getView for every row it builds.
     */
    EditText firstNameField,siblingClassDivField,classDivInfoField;
    EditText lastNameField,genderField, usernameField, passwordField, grNoField, admissionDateField,illnessField,nationalityField,adharCardNoField,dateOfBirthField;
    EditText fatherFirstNameField, fatherLastNameField, fatherMobileField, fatherQualificationField, fatherOfficeAddressField, fatherOccupationField, fatherDesignationField, fatherAdharNoField, fatherNationalityField, fatherEmailField, fatherUsernameField, fatherPasswordField;
    EditText motherFirstNameField, motherLastNameField, motherMobileField, motherQualificationField, motherOfficeAddressField, motherOccupationField, motherDesignationField, motherAdharCardField, motherNationalityField, motherEmailField;
    EditText  addressField, phoneNumberField;
    EditText  fullNameField, relationField, emergencyMobileField, alternativeNoField, familyDoctorField,doctorNumberField;
    EditText siblingFullNameField;

    /**
     * Read from the launching intent's "Student_Id" extra and appended to the request path in
     * loadProfile.
     */
    String studentId;
    /**
     * The first three views are bound in onCreate; siblingImageView, like the sibling EditTexts,
     * points at whichever sibling row getView built last.
     */
    CustomNetworkImageView parentImageView,motherImageView,studentImageView,siblingImageView;

    ListView siblingsList;
    SiblingsAdapter siblingsAdapter;

    private ProgressDialog progressDialog;

    /**
     * Taken from the application singleton when the activity is constructed; onCreate fetches it
     * again if it was still null then.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Parallel lists: index i in siblingNames, siblingClassNames and siblingPhotos describes the
     * same sibling, and each loop pass adds to all three so their lengths stay equal.
     */
    ArrayList<String> siblingNames = new ArrayList<String>();
    ArrayList<String> siblingClassNames =new ArrayList<String>();
    ArrayList<String> siblingPhotos =new ArrayList<String>();

    /**
     * Requests the profile for studentId and fills the screen from the JSON reply; it needs every
     * view, the dialog and the adapter already bound.
     */
    private void loadProfile() {
        // Emptied before the request so a repeated load rebuilds the sibling rows instead of
        // appending to the old ones.
        siblingNames.clear();
        siblingClassNames.clear();
        siblingPhotos.clear();

        progressDialog.setMessage("Please wait ...");
        showProgress();

        // Builds the URL as ApiConfig.API_URL + "viewstudentadminprofiles/" + studentId; Volley
        // delivers both listeners on the main thread, so they may touch views directly.
        StringRequest strReq = new StringRequest(Request.Method.GET, ApiConfig.API_URL + "viewstudentadminprofiles/"+studentId, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response length: " + response.length());
                // The dialog is hidden before parsing, so it closes even when the JSON below
                // throws.
                hideProgress();
                try {
                    // A body that isn't valid JSON, or one without a "response" object, throws
                    // here and goes straight to the catch toast.
                    JSONObject jObj = new JSONObject(response);
                    JSONObject jsonDataResponse = jObj.getJSONObject("response");

                    // Profile fields come from index 1 of this array and the login fields from
                    // index 0; an array with fewer than two entries throws JSONException, so no
                    // parent field is filled.
                    JSONArray parentData = jsonDataResponse.getJSONArray("parentdata");
                    // Each value uses has() first, so a missing key shows as an empty string
                    // instead of throwing.
                    String fatherFirstname=parentData.getJSONObject(1).has("firstname")? parentData.getJSONObject(1).getString("firstname") : "" ;
                    String fatherLastName=parentData.getJSONObject(1).has("lastname")? parentData.getJSONObject(1).getString("lastname") : "" ;
                    String fatherOccupation=parentData.getJSONObject(1).has("occupation")? parentData.getJSONObject(1).getString("occupation") : "" ;
                    String fatherEmail=parentData.getJSONObject(1).has("email")? parentData.getJSONObject(1).getString("email") : "" ;
                    String fatherMobileNo=parentData.getJSONObject(1).has("mobileno")? parentData.getJSONObject(1).getString("mobileno") : "" ;
                    String fatherAdharNo=parentData.getJSONObject(1).has("adharcard")? parentData.getJSONObject(1).getString("adharcard") : "" ;
                    String fatherQualification=parentData.getJSONObject(1).has("qualification")? parentData.getJSONObject(1).getString("qualification") : "" ;
                    String fatherDesignation=parentData.getJSONObject(1).has("designation")? parentData.getJSONObject(1).getString("designation") : "" ;
                    String fatherNationality=parentData.getJSONObject(1).has("nationality")? parentData.getJSONObject(1).getString("nationality") : "" ;
                    String fatherOfficeAddress=parentData.getJSONObject(1).has("officeaddress")? parentData.getJSONObject(1).getString("officeaddress") : "" ;
                    // Username and password are the only parent values read from index 0.
                    String fatherUsername=parentData.getJSONObject(0).has("username")? parentData.getJSONObject(0).getString("username") : "" ;
                    String fatherPassword=parentData.getJSONObject(0).has("password")? parentData.getJSONObject(0).getString("password") : "" ;

                    String motherFirstname=parentData.getJSONObject(1).has("motherfirstname")? parentData.getJSONObject(1).getString("motherfirstname") : "" ;
                    String motherLastName=parentData.getJSONObject(1).has("motherlastname")? parentData.getJSONObject(1).getString("motherlastname") : "" ;
                    String motherOccupation=parentData.getJSONObject(1).has("motheroccupation")? parentData.getJSONObject(1).getString("motheroccupation") : "" ;
                    String motherDesignation=parentData.getJSONObject(1).has("motherdesignation")? parentData.getJSONObject(1).getString("motherdesignation") : "" ;
                    String motherQualification=parentData.getJSONObject(1).has("motherqualification")? parentData.getJSONObject(1).getString("motherqualification") : "" ;
                    String motherAdharCard=parentData.getJSONObject(1).has("motheradharcard")? parentData.getJSONObject(1).getString("motheradharcard") : "" ;
                    String motherOfficeAddress=parentData.getJSONObject(1).has("motherofficeaddress")? parentData.getJSONObject(1).getString("motherofficeaddress") : "" ;
                    String motherNationality=parentData.getJSONObject(1).has("mothernationality")? parentData.getJSONObject(1).getString("mothernationality") : "" ;
                    String motherOfficePhone=parentData.getJSONObject(1).has("motherofficephone")? parentData.getJSONObject(1).getString("motherofficephone") : "" ;
                    String motherEmail=parentData.getJSONObject(1).has("motheremail")? parentData.getJSONObject(1).getString("motheremail") : "" ;
                    String motherMobileNo=parentData.getJSONObject(1).has("mothermobileno")? parentData.getJSONObject(1).getString("mothermobileno") : "" ;
                    // The residence address feeds addressField, the only address shown outside the
                    // office addresses.
                    String currentResidenceAddress=parentData.getJSONObject(1).has("currentresidenceaddress")? parentData.getJSONObject(1).getString("currentresidenceaddress") : "" ;

                    // The emergency mobile number is shown twice: in emergencyMobileField and as
                    // the general phoneNumberField.
                    String emergencyMobileNo=parentData.getJSONObject(1).has("emergencymobileno")? parentData.getJSONObject(1).getString("emergencymobileno") : "" ;
                    String emergencyName=parentData.getJSONObject(1).has("emergencyname")? parentData.getJSONObject(1).getString("emergencyname") : "" ;
                    String emergencyRelationship=parentData.getJSONObject(1).has("emergencyrelationship")? parentData.getJSONObject(1).getString("emergencyrelationship") : "" ;
                    String emergencyAlternativeNo=parentData.getJSONObject(1).has("emergencyalternativeno")? parentData.getJSONObject(1).getString("emergencyalternativeno") : "" ;
                    String emergencyDoctorName=parentData.getJSONObject(1).has("emergencydoctorname")? parentData.getJSONObject(1).getString("emergencydoctorname") : "" ;
                    String emergencydoctorphone=parentData.getJSONObject(1).has("emergencydoctorphone")? parentData.getJSONObject(1).getString("emergencydoctorphone") : "" ;


                    if (!response.isEmpty()) {
                        fatherFirstNameField.setText(fatherFirstname);
                        fatherLastNameField.setText(fatherLastName);
                        fatherMobileField.setText(fatherMobileNo);
                        fatherOfficeAddressField.setText(fatherOfficeAddress);
                        fatherQualificationField.setText(fatherQualification);
                        fatherOccupationField.setText(fatherOccupation);
                        fatherDesignationField.setText(fatherDesignation);
                        fatherEmailField.setText(fatherEmail);
                        fatherNationalityField.setText(fatherNationality);
                        fatherAdharNoField.setText(fatherAdharNo);
                        fatherUsernameField.setText(fatherUsername);
                        fatherPasswordField.setText(fatherPassword);

                        motherFirstNameField.setText(motherFirstname);
                        motherLastNameField.setText(motherLastName);
                        motherMobileField.setText(motherMobileNo);
                        motherOfficeAddressField.setText(motherOfficeAddress);
                        motherQualificationField.setText(motherQualification);
                        motherOccupationField.setText(motherOccupation);
                        motherDesignationField.setText(motherDesignation);
                        motherEmailField.setText(motherEmail);
                        motherNationalityField.setText(motherNationality);
                        motherAdharCardField.setText(motherAdharCard);

                        fullNameField.setText(emergencyName);
                        relationField.setText(emergencyRelationship);
                        emergencyMobileField.setText(emergencyMobileNo);
                        alternativeNoField.setText(emergencyAlternativeNo);
                        familyDoctorField.setText(emergencyDoctorName);
                        doctorNumberField.setText(emergencydoctorphone);

                        addressField.setText(currentResidenceAddress);
                        phoneNumberField.setText(emergencyMobileNo);

                        // Only the key's presence is checked, so an empty photo value still builds
                        // a URL of UPLOAD_BASE_URL + "../uploads/" with nothing after it.
                        if (parentData.getJSONObject(1).has("photo")) {
                            parentImageView.setImageUrl(ApiConfig.UPLOAD_BASE_URL + "../"+"uploads/"+parentData.getJSONObject(1).getString("photo"),imageLoader);
                        } else {
                            parentImageView.setImageResource(R.drawable.father);
                        }

                        // The mother's photo also needs a non-empty value; either a missing key or
                        // an empty string falls back to the mother drawable.
                        if (parentData.getJSONObject(1).has("motherphoto") && !parentData.getJSONObject(1).getString("motherphoto").isEmpty()) {
                            motherImageView.setImageUrl(ApiConfig.UPLOAD_BASE_URL + "../"+"uploads/"+parentData.getJSONObject(1).getString("motherphoto"),imageLoader);
                        } else {
                            motherImageView.setImageResource(R.drawable.mother);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "There is no data", Toast.LENGTH_LONG).show();
                    }

                    // Entry 0 holds username, password, classname and divname at its top level,
                    // while the student's own record sits in a nested object under the key "0".
                    JSONArray studentData = jsonDataResponse.getJSONArray("studentdata");

                    // firstname, lastname, gender, nationality, admissiondate and dob are read
                    // without has(), so if any is missing the catch runs: parent fields stay
                    // filled, but no student field and no sibling is shown.
                    String firstName=studentData.getJSONObject(0).getJSONObject("0").getString("firstname");
                    String lastName=studentData.getJSONObject(0).getJSONObject("0").getString("lastname");
                    String admissionNo= studentData.getJSONObject(0).getJSONObject("0").has("admissionno") ? studentData.getJSONObject(0).getJSONObject("0").getString("admissionno") : "";
                    // split("T")[0] keeps the text before the first "T", so a timestamp with a
                    // time part shows only its date portion; a value with no "T" is kept whole.
                    String admissionDate=studentData.getJSONObject(0).getJSONObject("0").getString("admissiondate").split("T")[0];
                    String gender=studentData.getJSONObject(0).getJSONObject("0").getString("gender");
                    String dob=studentData.getJSONObject(0).getJSONObject("0").getString("dob").split("T")[0];
                    String grNo=studentData.getJSONObject(0).getJSONObject("0").has("grno") ? studentData.getJSONObject(0).getJSONObject("0").getString("grno") : "";
                    String adharCardNo=studentData.getJSONObject(0).getJSONObject("0").has("adharcard") ? studentData.getJSONObject(0).getJSONObject("0").getString("adharcard") : "";
                    String nationality=studentData.getJSONObject(0).getJSONObject("0").getString("nationality");
                    // A missing illness key shows "Nill" rather than an empty field, unlike the
                    // other optional student values.
                    String illness=studentData.getJSONObject(0).getJSONObject("0").has("illness") ? studentData.getJSONObject(0).getJSONObject("0").getString("illness") : "Nill";
                    String username=studentData.getJSONObject(0).getString("username");
                    String password=studentData.getJSONObject(0).getString("password");
                    String className=studentData.getJSONObject(0).getString("classname");
                    String divName=studentData.getJSONObject(0).getString("divname");

                    if (!response.isEmpty()) {
                        firstNameField.setText(firstName);
                        lastNameField.setText(lastName);
                        genderField.setText(gender);
                        grNoField.setText(grNo);
                        adharCardNoField.setText(adharCardNo);
                        nationalityField.setText(nationality);
                        illnessField.setText(illness);
                        admissionDateField.setText(admissionDate);
                        dateOfBirthField.setText(dob);
                        usernameField.setText(username);
                        passwordField.setText(password);
                        // Class and division are joined with a hyphen, the same format used for
                        // sibling rows.
                        classDivInfoField.setText(className+"-"+divName);

                        // A present photo key builds the same uploads URL as the parent photos;
                        // without it the view shows R.drawable.father.
                        if (studentData.getJSONObject(0).getJSONObject("0").has("photo")) {
                            studentImageView.setImageUrl(ApiConfig.UPLOAD_BASE_URL+"../uploads/"+studentData.getJSONObject(0).getJSONObject("0").getString("photo"),imageLoader);
                        } else {
                            studentImageView.setImageResource(R.drawable.father);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "There is no data", Toast.LENGTH_LONG).show();
                    }

                    // Each entry of the "studentno" array becomes one sibling row; a missing key
                    // becomes an empty string, so one incomplete record never stops the loop.
                    JSONArray siblingData = jsonDataResponse.getJSONArray("studentno");
                    for (int i = 0; i < siblingData.length(); i++) {
                        JSONObject jsonObject = siblingData.getJSONObject(i);
                        String siblingFirstName = jsonObject.has("firstname") ? jsonObject.getString("firstname"): "";
                        String siblingLastName =  jsonObject.has("lastname") ? jsonObject.getString("lastname"): "";
                        String siblingClassName =  jsonObject.has("classname") ? jsonObject.getString("classname"): "";
                        String siblingDivName =  jsonObject.has("divname") ? jsonObject.getString("divname"): "";
                        String siblingGender = jsonObject.has("gender") ? jsonObject.getString("gender") : "";
                        String siblingPhoto = jsonObject.has("photo") ? jsonObject.getString("photo") : "";

                        // First and last name are joined with a space, so a record with neither
                        // key still adds a row showing a single space.
                        siblingNames.add(siblingFirstName+" "+siblingLastName);
                        siblingClassNames.add(siblingClassName+"-"+siblingDivName);
                        // An empty photo string is kept so the adapter knows to use the drawable
                        // for that row.
                        siblingPhotos.add(siblingPhoto);

                        // These log the whole list after each pass, so the last lines show the
                        // complete result.
                        Log.d("fullname", siblingNames.toString());
                        Log.d("classname", siblingClassNames.toString());
                        Log.d("Photp", siblingPhotos.toString());
                    }

                    // ListView rejects an adapter whose getViewTypeCount is below one, and that
                    // count equals the sibling count here, so the adapter is attached only when at
                    // least one sibling was parsed.
                    if(siblingNames.size()>0) {
                        siblingsList.setAdapter(siblingsAdapter);
                        siblingsAdapter.notifyDataSetChanged();
                    }
                    siblingsAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // Fields set before the failing read keep their new text; only the values
                    // after it are left unchanged.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "There is no data", Toast.LENGTH_LONG).show();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures land here: the message is logged, the user is told to
                // check the connection, and the dialog is closed.
                Log.e(TAG, "Data Error: " + error.getMessage());

                Toast.makeText(getApplicationContext(),
                        "Something Went Wrong! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });

        // Queues the request in the application's shared queue under the tag "Patent_Details".
        AppController.getInstance().addToRequestQueue(strReq, "Patent_Details");
    }

    /**
     * Shows the dialog only if it isn't already visible, so back-to-back calls never open it
     * twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a visible dialog, so the call from onDestroy does nothing once a response has
     * already closed it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar background is read from innerpage_top.png in the app's external files
        // directory rather than from app resources.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.student_profile);

        // The launching intent must carry extras with a "Student_Id" string; getExtras() on an
        // intent without extras returns null and this line throws.
        studentId = getIntent().getExtras().getString("Student_Id");
        Log.e("id: ", studentId);

        // Covers the case where the field initializer got no loader from the singleton.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        parentImageView = (CustomNetworkImageView) findViewById(R.id.parentimageView);
        motherImageView=(CustomNetworkImageView) findViewById(R.id.motherimageView);
        fatherFirstNameField = (EditText) findViewById(R.id.fathertFirstName);
        fatherLastNameField = (EditText) findViewById(R.id.fatherLastName);
        fatherMobileField = (EditText) findViewById(R.id.fatherMobileNo);
        fatherOfficeAddressField = (EditText) findViewById(R.id.fatherOfficeAdd);
        fatherQualificationField = (EditText) findViewById(R.id.fatherQualification);
        fatherOccupationField = (EditText) findViewById(R.id.fatherOccupation);
        fatherDesignationField = (EditText) findViewById(R.id.fatherDesignation);
        fatherEmailField = (EditText) findViewById(R.id.fatherEmail);
        fatherNationalityField = (EditText) findViewById(R.id.fatherNationality);
        fatherAdharNoField = (EditText) findViewById(R.id.fatherAdharNo);
        fatherUsernameField = (EditText) findViewById(R.id.fatherUasername);
        fatherPasswordField = (EditText) findViewById(R.id.fatherPassword);

        motherFirstNameField=(EditText) findViewById(R.id.motherFirstName);
        motherLastNameField=(EditText) findViewById(R.id.motherLastName);
        motherMobileField=(EditText) findViewById(R.id.motherMobileNo);
        motherOfficeAddressField=(EditText) findViewById(R.id.motherOfficeAdd);
        motherQualificationField=(EditText) findViewById(R.id.motherQualification);
        motherOccupationField=(EditText) findViewById(R.id.motherOccupation);
        motherDesignationField=(EditText) findViewById(R.id.motherDesignation);
        motherEmailField=(EditText) findViewById(R.id.motherEmail);
        motherNationalityField=(EditText) findViewById(R.id.motherNationality);
        motherAdharCardField=(EditText) findViewById(R.id.motherAdharcard);

        addressField = (EditText) findViewById(R.id.Address);
        phoneNumberField = (EditText) findViewById(R.id.PhoneNumber);

        fullNameField = (EditText) findViewById(R.id.fullName);
        relationField = (EditText) findViewById(R.id.relation);
        emergencyMobileField = (EditText) findViewById(R.id.mobile);
        alternativeNoField = (EditText) findViewById(R.id.alternativeno);
        familyDoctorField = (EditText) findViewById(R.id.familydoctor);
        doctorNumberField = (EditText) findViewById(R.id.doctornumber);


        // Non-cancelable, so the user cannot dismiss it with back; only hideProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        firstNameField= (EditText) findViewById(R.id.Firstname);
        lastNameField = (EditText) findViewById(R.id.LastName);
        classDivInfoField = (EditText) findViewById(R.id.classDiv);
        adharCardNoField=(EditText) findViewById(R.id.AdharcardNo);
        admissionDateField = (EditText) findViewById(R.id.Admissiondate);
        illnessField=(EditText)findViewById(R.id.illness);
        grNoField = (EditText) findViewById(R.id.grNo);
        dateOfBirthField = (EditText) findViewById(R.id.dateofBirth);
        genderField = (EditText) findViewById(R.id.Gender);
        nationalityField = (EditText) findViewById(R.id.Nationality);
        usernameField = (EditText) findViewById(R.id.Username);
        passwordField = (EditText) findViewById(R.id.Password);
        studentImageView=(CustomNetworkImageView) findViewById(R.id.studentimageView);



        siblingsList= (ListView)findViewById(R.id.sublingList);
        // Keep the parent from stealing touches so the nested list can scroll
        siblingsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN the enclosing container is asked not to intercept, so a vertical
                // drag scrolls the sibling list instead of the page; ACTION_UP lets the container
                // intercept again.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // The event is still passed to the list itself for its own scrolling and clicks,
                // and returning true marks it handled.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Built before loadProfile so the response callback always has an adapter to attach and
        // notify.
        siblingsAdapter = new SiblingsAdapter(Student_Profile.this);

        // The last step in onCreate, since its callback writes into every view bound above.
        loadProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still waiting keeps its dialog no longer than the screen.
        hideProgress();
    }

    /**
     * Inner class that reads the activity's three sibling lists directly, so it never holds its
     * own copy of the data.
     */
    class SiblingsAdapter extends BaseAdapter {

        Context context;

        public SiblingsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The row count follows siblingNames; getView indexes the other two lists by the same
            // position, which relies on all three having equal length.
            return siblingNames.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, rather than a sibling record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // With getViewTypeCount returning the sibling count, every position has its own view
            // type, so ListView only hands getView a recycled view that was built for that same
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when ListView has no recycled view to hand back.
            if(convertView==null) {

                convertView = getLayoutInflater().inflate(R.layout.siblings_child_list, parent, false);
            }
            // These outer fields are rebound for every row, so after the list draws they point at
            // the last row built.
            siblingFullNameField=(EditText)convertView.findViewById(R.id.subfullName);
            siblingClassDivField=(EditText)convertView.findViewById(R.id.classdiv);
            siblingImageView=(CustomNetworkImageView)convertView.findViewById(R.id.imageView);

            // An empty photo string, stored when the sibling record had no photo key, shows
            // R.drawable.father; any other value is loaded from the uploads URL.
            if(!siblingPhotos.get(position).isEmpty()){
                siblingImageView.setImageUrl(ApiConfig.UPLOAD_BASE_URL + "../"+"uploads/"+ siblingPhotos.get(position),imageLoader);
            } else {
                siblingImageView.setImageResource(R.drawable.father);
            }

            siblingFullNameField.setText(siblingNames.get(position));
            siblingClassDivField.setText(siblingClassNames.get(position));


            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Each sibling gets its own view type; with three siblings this returns 3 and
            // getItemViewType returns 0, 1 or 2.
            return siblingNames.size();
        }
    }

}
