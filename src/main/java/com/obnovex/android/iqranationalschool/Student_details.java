/*
 * Shows one student's record: the screen opens with a student id from its intent, and
 * loadStudentDetails fetches one JSON document for that id through the shared Volley queue. The
 * success callback copies father, mother, emergency-contact, student and sibling values into
 * EditText fields and network image views. Sibling rows come from three parallel lists that the
 * callback fills and the inner SiblingsAdapter reads by index. A modal progress dialog covers the
 * screen from the start of the request until either callback runs. onCreate must bind every view
 * and build the dialog and adapter before it starts the load, because the callback writes to all
 * of them.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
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
 * Every bound view is kept as a field so the anonymous response listener and the inner adapter can
 * write to it through Student_details.this; the fields are null until onCreate binds them.
 */
public class Student_details extends AppCompatActivity {
	/**
	 * Read from the "Student_Id" intent extra in onCreate and appended as the last path segment of
	 * the request URL.
	 */
	String studentId;
	/**
	 * siblingImageView is not bound in onCreate; the adapter reassigns it to the image view of
	 * whichever row it is binding at the moment.
	 */
	CustomNetworkImageView parentImageView ,motherImageView ,studentImageView ,siblingImageView;
	EditText  fatherFirstName,fatherLastName,fatherMobileNo,fatherQualification,fatherOfficeAddress,fatherOccupation,fatherDesignation,fatherEmail,fatherNationality,fatherAadharNo,
			   fatherUsername,fatherPassword;

	EditText  motherFirstName,motherLastName,motherMobileNo,motherQualification,motherOfficeAddress,motherOccupation,motherDesignation,motherAadharcard,motherNationality,motherEmail;
    EditText address,phoneNumber,emergencyName,emergencyRelation,emergencyMobile,emergencyAlternativeNo,emergencyFamilyDoctor,emergencyDoctorNumber;
    /**
     * siblingClassDiv and siblingFullName, like siblingImageView, are rebound by the adapter for
     * each row, so after a layout pass they point at the last row bound.
     */
    EditText studentClassDiv,siblingClassDiv,
            studentFirstName, siblingFullName,
            studentGrNo,  studentIllness,studentAdmissionDate,studentGender,studentDateOfBirth, studentNationality,studentLastName, studentAadharNo,studentUsername,studentPassword;

	private static final String TAG = Parent_Profile.class.getSimpleName();
	/**
	 * Created in onCreate before the load starts; loadStudentDetails calls setMessage on it, so it
	 * must exist first.
	 */
	private ProgressDialog progressDialog;
    /**
     * Taken from the application-wide AppController when the activity object is constructed;
     * onCreate fetches it again only if this returned null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * siblingNames, siblingClassNames and siblingPhotos are parallel: entry i of each describes
     * the same sibling. getCount uses siblingNames.size() and getView indexes all three with one
     * position, so they must always grow together.
     */
    ArrayList<String> siblingNames = new ArrayList<String>();
    ArrayList<String> siblingClassNames = new ArrayList<String>();
    ArrayList<String> siblingPhotos = new ArrayList<String>();
    ListView siblingsList;
	/**
	 * Created in onCreate and attached to siblingsList only once a response yields at least one
	 * sibling.
	 */
	SiblingsAdapter siblingsAdapter;



    /**
     * Starts one GET for the current studentId and returns at once; the screen is filled later in
     * onResponse, which Volley delivers on the main thread, so views can be touched directly
     * there. The sibling lists are cleared first so that a second call does not append to rows
     * from an earlier load.
     */
    private void loadStudentDetails() {
        siblingNames.clear();
        siblingClassNames.clear();
        siblingPhotos.clear();
        progressDialog.setMessage("Please wait ...");
        // The user cannot dismiss this dialog, so it stays until a listener or onDestroy hides it.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, ApiConfig.API_URL + "viewstudentadminprofiles/" + studentId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response holds parent and student passwords, so only its size is logged
                        Log.d(TAG, "Login Response: " + response.length() + " chars");
                        // Hidden before parsing, so a JSONException below still leaves the screen
                        // usable, with the toast from the catch block.
                        hideProgressDialog();
                            try {
                                JSONObject jObj = new JSONObject(response);
                                JSONObject responseObject = jObj.getJSONObject("response");
                                // parentdata is read by position: element 0 carries the parent
                                // login fields (username, password) and element 1 carries the
                                // profile fields. An array shorter than two throws JSONException
                                // and jumps to the catch with no field set.
                                JSONArray parentDataArray = responseObject.getJSONArray("parentdata");

                                // Each parent value defaults to an empty string when its key is
                                // absent, so a sparse profile blanks the matching field instead of
                                // failing.
                                String fatherFirstName=parentDataArray.getJSONObject(1).has("firstname")? parentDataArray.getJSONObject(1).getString("firstname"):"";
                                String fatherLastName=parentDataArray.getJSONObject(1).has("lastname")? parentDataArray.getJSONObject(1).getString("lastname"):"";
                                String fatherOccupation=parentDataArray.getJSONObject(1).has("occupation")? parentDataArray.getJSONObject(1).getString("occupation"):"";
                                String fatherEmail=parentDataArray.getJSONObject(1).has("email")? parentDataArray.getJSONObject(1).getString("email"):"";
                                String fatherMobileNo=parentDataArray.getJSONObject(1).has("mobileno")? parentDataArray.getJSONObject(1).getString("mobileno"):"";
                                String fatherAadharNo=parentDataArray.getJSONObject(1).has("adharcard")? parentDataArray.getJSONObject(1).getString("adharcard"):"";
                                String fatherQualification=parentDataArray.getJSONObject(1).has("qualification")? parentDataArray.getJSONObject(1).getString("qualification"):"";
                                String fatherDesignation=parentDataArray.getJSONObject(1).has("designation")? parentDataArray.getJSONObject(1).getString("designation"):"";
                                String fatherNationality=parentDataArray.getJSONObject(1).has("nationality")? parentDataArray.getJSONObject(1).getString("nationality"):"";
                                String fatherOfficeAddress=parentDataArray.getJSONObject(1).has("officeaddress")? parentDataArray.getJSONObject(1).getString("officeaddress"):"";
                                String fatherUsername=parentDataArray.getJSONObject(0).has("username")? parentDataArray.getJSONObject(0).getString("username"):"";
                                String fatherPassword=parentDataArray.getJSONObject(0).has("password")? parentDataArray.getJSONObject(0).getString("password"):"";

                                String motherFirstName=parentDataArray.getJSONObject(1).has("motherfirstname")? parentDataArray.getJSONObject(1).getString("motherfirstname"):"";
                                String motherLastName=parentDataArray.getJSONObject(1).has("motherlastname")? parentDataArray.getJSONObject(1).getString("motherlastname"):"";
                                String motherOccupation=parentDataArray.getJSONObject(1).has("motheroccupation")? parentDataArray.getJSONObject(1).getString("motheroccupation"):"";
                                String motherDesignation=parentDataArray.getJSONObject(1).has("motherdesignation")? parentDataArray.getJSONObject(1).getString("motherdesignation"):"";
                                String motherQualification=parentDataArray.getJSONObject(1).has("motherqualification")? parentDataArray.getJSONObject(1).getString("motherqualification"):"";
                                String motherAadharcard=parentDataArray.getJSONObject(1).has("motheradharcard")? parentDataArray.getJSONObject(1).getString("motheradharcard"):"";
                                String motherOfficeAddress=parentDataArray.getJSONObject(1).has("motherofficeaddress")? parentDataArray.getJSONObject(1).getString("motherofficeaddress"):"";
                                String motherNationality=parentDataArray.getJSONObject(1).has("mothernationality")? parentDataArray.getJSONObject(1).getString("mothernationality"):"";
                                String motherOfficePhone=parentDataArray.getJSONObject(1).has("motherofficephone")? parentDataArray.getJSONObject(1).getString("motherofficephone"):"";
                                String motherEmail=parentDataArray.getJSONObject(1).has("motheremail")? parentDataArray.getJSONObject(1).getString("motheremail"):"";
                                String motherMobileNo=parentDataArray.getJSONObject(1).has("mothermobileno")? parentDataArray.getJSONObject(1).getString("mothermobileno"):"";

                                String address=parentDataArray.getJSONObject(1).has("currentresidenceaddress")? parentDataArray.getJSONObject(1).getString("currentresidenceaddress"):"";
                                // phoneNumber reads the same emergencymobileno key as
                                // emergencyMobile below, so those two fields always show the same
                                // value.
                                String phoneNumber=parentDataArray.getJSONObject(1).has("emergencymobileno")? parentDataArray.getJSONObject(1).getString("emergencymobileno"):"";
                                String emergencyName=parentDataArray.getJSONObject(1).has("emergencyname")? parentDataArray.getJSONObject(1).getString("emergencyname"):"";
                                String emergencyRelation=parentDataArray.getJSONObject(1).has("emergencyrelationship")? parentDataArray.getJSONObject(1).getString("emergencyrelationship"):"";
                                String emergencyMobile=parentDataArray.getJSONObject(1).has("emergencymobileno")? parentDataArray.getJSONObject(1).getString("emergencymobileno"):"";
                                String emergencyAlternativeNo=parentDataArray.getJSONObject(1).has("emergencyalternativeno")? parentDataArray.getJSONObject(1).getString("emergencyalternativeno"):"";
                                String emergencyFamilyDoctor=parentDataArray.getJSONObject(1).has("emergencydoctorname")? parentDataArray.getJSONObject(1).getString("emergencydoctorname"):"";
                                String emergencyDoctorNumber=parentDataArray.getJSONObject(1).has("emergencydoctorphone")? parentDataArray.getJSONObject(1).getString("emergencydoctorphone"):"";

                                if (!response.isEmpty()) {
									// All parent-side fields are written in one block after every
									// value has been read, so a JSONException while reading
									// parentdata leaves them untouched.
									Student_details.this.fatherFirstName.setText(fatherFirstName);
									Student_details.this.fatherLastName.setText(fatherLastName);
									Student_details.this.fatherMobileNo.setText(fatherMobileNo);
									Student_details.this.fatherOfficeAddress.setText(fatherOfficeAddress);
									Student_details.this.fatherQualification.setText(fatherQualification);
									Student_details.this.fatherOccupation.setText(fatherOccupation);
									Student_details.this.fatherDesignation.setText(fatherDesignation);
									Student_details.this.fatherEmail.setText(fatherEmail);
									Student_details.this.fatherNationality.setText(fatherNationality);
									Student_details.this.fatherAadharNo.setText(fatherAadharNo);
									Student_details.this.fatherUsername.setText(fatherUsername);
									Student_details.this.fatherPassword.setText(fatherPassword);

									Student_details.this.motherFirstName.setText(motherFirstName);
									Student_details.this.motherLastName.setText(motherLastName);
									Student_details.this.motherMobileNo.setText(motherMobileNo);
									Student_details.this.motherOfficeAddress.setText(motherOfficeAddress);
									Student_details.this.motherQualification.setText(motherQualification);
									Student_details.this.motherOccupation.setText(motherOccupation);
									Student_details.this.motherDesignation.setText(motherDesignation);
									Student_details.this.motherEmail.setText(motherEmail);
									Student_details.this.motherNationality.setText(motherNationality);
									Student_details.this.motherAadharcard.setText(motherAadharcard);

									Student_details.this.emergencyName.setText(emergencyName);
									Student_details.this.emergencyRelation.setText(emergencyRelation);
									Student_details.this.emergencyMobile.setText(emergencyMobile);
									Student_details.this.emergencyAlternativeNo.setText(emergencyAlternativeNo);
									Student_details.this.emergencyFamilyDoctor.setText(emergencyFamilyDoctor);
									Student_details.this.emergencyDoctorNumber.setText(emergencyDoctorNumber);

									Student_details.this.address.setText(address);
									Student_details.this.phoneNumber.setText(phoneNumber);

                                    // The father image builds a URL whenever a photo key exists,
                                    // even an empty one; without the key it falls back to the
                                    // bundled father drawable.
                                    if (parentDataArray.getJSONObject(1).has("photo")) {
                                        Student_details.this.parentImageView.setImageUrl(ApiConfig.IMAGE_BASE_URL + "../uploads/" + parentDataArray.getJSONObject(1).getString("photo"), imageLoader);
                                    } else {
                                        Student_details.this.parentImageView.setImageResource(R.drawable.father);
                                    }
                                    // The mother image also requires a non-empty value before
                                    // building a URL; otherwise it shows the bundled mother
                                    // drawable.
                                    if (parentDataArray.getJSONObject(1).has("motherphoto") && !parentDataArray.getJSONObject(1).getString("motherphoto").isEmpty()) {
                                        Student_details.this.motherImageView.setImageUrl(ApiConfig.IMAGE_BASE_URL + "../uploads/" + parentDataArray.getJSONObject(1).getString("motherphoto"), imageLoader);
                                    } else {
                                        Student_details.this.motherImageView.setImageResource(R.drawable.mother);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "There is no data", Toast.LENGTH_LONG).show();
                                }
                                // Student data is parsed only after the parent fields are on
                                // screen, so a failure from here on leaves the parent values
                                // shown, the student fields blank and the toast displayed.
                                JSONArray studentDataArray = responseObject.getJSONArray("studentdata");

                                // studentdata[0] nests the profile in an object under the key "0",
                                // while its login and class values sit on studentdata[0] itself.
                                // firstname, lastname, admissiondate, gender, dob and nationality
                                // use getString with no has check, so any one of them missing
                                // throws JSONException and skips every student and sibling update.
                                String studentFirstName=studentDataArray.getJSONObject(0).getJSONObject("0").getString("firstname");
                                String studentLastName=studentDataArray.getJSONObject(0).getJSONObject("0").getString("lastname");
                                String studentGrNo=studentDataArray.getJSONObject(0).getJSONObject("0").has("grno")? studentDataArray.getJSONObject(0).getJSONObject("0").getString("grno"):"";
                                // split("T")[0] keeps only the text before the first T, so a value
                                // shaped like YYYY-MM-DDThh:mm:ss shows as YYYY-MM-DD; a value
                                // with no T is kept whole.
                                String studentAdmissionDate=studentDataArray.getJSONObject(0).getJSONObject("0").getString("admissiondate").split("T")[0];
                                String studentGender=studentDataArray.getJSONObject(0).getJSONObject("0").getString("gender");
                                String studentDOB=studentDataArray.getJSONObject(0).getJSONObject("0").getString("dob").split("T")[0];
                                String studentAadharNo=studentDataArray.getJSONObject(0).getJSONObject("0").has("adharcard")? studentDataArray.getJSONObject(0).getJSONObject("0").getString("adharcard"):"";
                                String studentNationality=studentDataArray.getJSONObject(0).getJSONObject("0").getString("nationality");
                                // A missing illness key shows the literal text "Nill" rather than
                                // an empty field.
                                String studentIllness=studentDataArray.getJSONObject(0).getJSONObject("0").has("illness")? studentDataArray.getJSONObject(0).getJSONObject("0").getString("illness"):"Nill";
                                // username, password, classname and divname are read from
                                // studentdata[0] itself, not from the nested "0" object, and none
                                // of them has a default.
                                String studentUsername=studentDataArray.getJSONObject(0).getString("username");
                                String studentPassword=studentDataArray.getJSONObject(0).getString("password");
                                String className=studentDataArray.getJSONObject(0).getString("classname");
                                String divName=studentDataArray.getJSONObject(0).getString("divname");






                                if (!response.isEmpty()) {
									Student_details.this.studentFirstName.setText(studentFirstName);
									Student_details.this.studentLastName.setText(studentLastName);
                                    Student_details.this.studentGender.setText(studentGender);
									Student_details.this.studentGrNo.setText(studentGrNo);
									Student_details.this.studentAadharNo.setText(studentAadharNo);
                                    Student_details.this.studentNationality.setText(studentNationality);
                                    Student_details.this.studentIllness.setText(studentIllness);

									Student_details.this.studentAdmissionDate.setText(studentAdmissionDate);
									Student_details.this.studentDateOfBirth.setText(studentDOB);
									Student_details.this.studentUsername.setText(studentUsername);
									Student_details.this.studentPassword.setText(studentPassword);

									// Class and division are joined with a hyphen, so classname
									// "7" and divname "C" display as 7-C.
									Student_details.this.studentClassDiv.setText(className+"-"+divName);


                                    // As with the father image, a present photo key always builds
                                    // a URL; without it the student image falls back to the father
                                    // drawable.
                                    if (studentDataArray.getJSONObject(0).getJSONObject("0").has("photo")) {
                                        Student_details.this.studentImageView.setImageUrl(ApiConfig.IMAGE_BASE_URL + "../uploads/" + studentDataArray.getJSONObject(0).getJSONObject("0").getString("photo"), imageLoader);
                                    } else {
                                        Student_details.this.studentImageView.setImageResource(R.drawable.father);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "There is no data", Toast.LENGTH_LONG).show();
                                }

                                // Siblings come from the studentno array; each element is one
                                // sibling and every key on it is optional.
                                JSONArray siblingDataArray = responseObject.getJSONArray("studentno");

                                for (int i=0;i<siblingDataArray.length();i++){

                                    JSONObject sibllingdeatils = siblingDataArray.getJSONObject(i);
                                    String siblingFirstName=sibllingdeatils.has("firstname")? sibllingdeatils.getString("firstname"):"";
                                    String siblingLastName=sibllingdeatils.has("lastname")? sibllingdeatils.getString("lastname"):"";
                                    String siblingClassName=sibllingdeatils.has("classname")? sibllingdeatils.getString("classname"):"";
                                    String siblingDivName=sibllingdeatils.has("divname")? sibllingdeatils.getString("divname"):"";
                                    String siblingGender=sibllingdeatils.has("gender")? sibllingdeatils.getString("gender"):"";
                                    String siblingPhoto=sibllingdeatils.has("photo")? sibllingdeatils.getString("photo"):"";

                                    // Missing parts leave bare separators: firstname "A" with no
                                    // lastname stores "A ", and no class or division stores "-". A
                                    // missing photo stores an empty string, which getView turns
                                    // into the bundled drawable.
                                    siblingNames.add(siblingFirstName+" "+siblingLastName);
                                    siblingClassNames.add(siblingClassName+"-"+siblingDivName);
                                    siblingPhotos.add(siblingPhoto);
                                    // Each pass logs each whole list so far, so n siblings produce
                                    // n growing log lines per list.
                                    Log.d("fullname" ,siblingNames.toString());
                                    Log.d("classname" ,siblingClassNames.toString());
                                    Log.d("Photp" ,siblingPhotos.toString());
                                }
                                // With no siblings the list gets no adapter and stays empty;
                                // otherwise the adapter reads the lists just filled.
                                if (siblingNames.size() > 0) {
                                    siblingsList.setAdapter(siblingsAdapter);
                                    siblingsAdapter.notifyDataSetChanged();
                                }
                                    siblingsAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                // Any missing required key or section ends up here; fields already
                                // written keep their new values.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "There is no data", Toast.LENGTH_LONG).show();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error path only logs and hides the dialog; no toast is shown and
                            // the fields keep whatever they held.
                            Log.e(TAG, "Data Error: " + error.getMessage());
                            hideProgressDialog();
                        }
                    });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "Patent_Details");
        }

    /**
     * Guarded so a repeated call does not show the same dialog twice.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Guarded because it runs from both listeners and from onDestroy, and only the first of these
     * finds the dialog showing.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The action bar background is decoded from innerpage_top.png in the app's external files
		// directory each time the screen opens.
		getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
		setContentView(R.layout.student_profile);
		// Precondition: the starting intent must carry extras with a "Student_Id" string;
		// getExtras() returns null when there are none, which would make this line throw.
		studentId =getIntent().getExtras().getString("Student_Id");
		Log.e("id: ",studentId);

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

        // Each lookup casts to the type the layout must declare for that id; a view of a different
        // type fails here with ClassCastException.
        parentImageView = (CustomNetworkImageView) findViewById(R.id.parentimageView);
        motherImageView = (CustomNetworkImageView) findViewById(R.id.motherimageView);

        fatherFirstName= (EditText) findViewById(R.id.fathertFirstName);
        fatherLastName= (EditText) findViewById(R.id.fatherLastName);
        fatherMobileNo= (EditText) findViewById(R.id.fatherMobileNo);
        fatherOfficeAddress= (EditText) findViewById(R.id.fatherOfficeAdd);
        fatherQualification= (EditText) findViewById(R.id.fatherQualification);
        fatherOccupation= (EditText) findViewById(R.id.fatherOccupation);
        fatherDesignation= (EditText) findViewById(R.id.fatherDesignation);
        fatherEmail= (EditText) findViewById(R.id.fatherEmail);
        fatherNationality= (EditText) findViewById(R.id.fatherNationality);
        fatherAadharNo= (EditText) findViewById(R.id.fatherAdharNo);
        fatherUsername= (EditText) findViewById(R.id.fatherUasername);
        fatherPassword= (EditText) findViewById(R.id.fatherPassword);

        motherFirstName= (EditText) findViewById(R.id.motherFirstName);
        motherLastName= (EditText) findViewById(R.id.motherLastName);
        motherMobileNo= (EditText) findViewById(R.id.motherMobileNo);
        motherOfficeAddress= (EditText) findViewById(R.id.motherOfficeAdd);
        motherQualification= (EditText) findViewById(R.id.motherQualification);
        motherOccupation= (EditText) findViewById(R.id.motherOccupation);
        motherDesignation= (EditText) findViewById(R.id.motherDesignation);
        motherEmail= (EditText) findViewById(R.id.motherEmail);
        motherNationality= (EditText) findViewById(R.id.motherNationality);
        motherAadharcard= (EditText) findViewById(R.id.motherAdharcard);

        address= (EditText) findViewById(R.id.Address);
        phoneNumber= (EditText) findViewById(R.id.PhoneNumber);
        emergencyName= (EditText) findViewById(R.id.fullName);
        emergencyRelation= (EditText) findViewById(R.id.relation);
        emergencyMobile= (EditText) findViewById(R.id.mobile);
        emergencyAlternativeNo= (EditText) findViewById(R.id.alternativeno);
        emergencyFamilyDoctor= (EditText) findViewById(R.id.familydoctor);
        emergencyDoctorNumber= (EditText) findViewById(R.id.doctornumber);

        // Built before loadStudentDetails runs at the end of onCreate, which relies on it; not
        // cancelable, so a back press cannot dismiss it while a load is pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        studentFirstName= (EditText) findViewById(R.id.Firstname);
        studentLastName= (EditText) findViewById(R.id.LastName);

        studentClassDiv= (EditText) findViewById(R.id.classDiv);

        studentAadharNo= (EditText) findViewById(R.id.AdharcardNo);
        studentAdmissionDate= (EditText) findViewById(R.id.Admissiondate);
        studentIllness= (EditText) findViewById(R.id.illness);
        studentGrNo= (EditText) findViewById(R.id.grNo);
        studentDateOfBirth= (EditText) findViewById(R.id.dateofBirth);
        studentGender= (EditText) findViewById(R.id.Gender);
        studentNationality= (EditText) findViewById(R.id.Nationality);
        studentUsername= (EditText) findViewById(R.id.Username);
        studentPassword= (EditText) findViewById(R.id.Password);

        studentImageView= (CustomNetworkImageView) findViewById(R.id.studentimageView);

        // The listener below claims the gesture for the list from press to release so that the
        // parent view does not take it over.
        siblingsList = (ListView) findViewById(R.id.sublingList);
        // allows scrolling inside ListView
        siblingsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP are matched; any other action, cancel included, leaves the last
                // request to the parent unchanged.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Stop the parent from intercepting touches
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Let the parent intercept touches again on release
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Handle listview touch events.
                v.onTouchEvent(event);
                // Returning true stops the view's own touch handling, which is why the event is
                // passed to v.onTouchEvent by hand above, so the list still scrolls and takes
                // clicks.
                return true;
            }
        });
        // Created just before the load so the response listener always finds a non-null adapter.
        siblingsAdapter = new SiblingsAdapter(this);
        loadStudentDetails();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load still waiting keeps its dialog no longer than the screen.
		hideProgressDialog();
	}
	/**
	 * Adapter over the activity's three parallel sibling lists; it holds no data of its own, so
	 * notifyDataSetChanged after the lists change is what refreshes the rows.
	 */
	class SiblingsAdapter extends BaseAdapter {
		Context context;

		public SiblingsAdapter(Context context) {
			this.context = context;
		}

		/**
		 * The row count follows siblingNames only, which matches the other two lists as long as
		 * all three are appended together.
		 */
		@Override
		public int getCount() {
			return siblingNames.size();
		}

		/**
		 * Returns the position itself, not a sibling record; getItemId always returns 0.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * One view type per sibling, with getItemViewType returning the position, so a recycled
		 * row is only reused for the same position; with n siblings the list reports n types.
		 */
		@Override
		public int getViewTypeCount() {
			return siblingNames.size();
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		/**
		 * Inflates siblings_child_list when no recycled row is given, then writes the name,
		 * class-division and photo at this position into it.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = getLayoutInflater();
				rowView = inflater.inflate(R.layout.siblings_child_list, parent, false);
			}

			// The row's children are assigned to the activity's sibling fields, so these fields
			// always refer to the row most recently bound.
			siblingFullName = (EditText) rowView.findViewById(R.id.subfullName);
			siblingClassDiv = (EditText) rowView.findViewById(R.id.classdiv);
			siblingImageView = (CustomNetworkImageView) rowView.findViewById(R.id.imageView);

			// An empty photo string, which the parse stores when the key is absent, shows the
			// bundled father drawable; any other value is appended to the uploads path to form the
			// URL.
			if(!siblingPhotos.get(position).isEmpty()){
				Student_details.this.siblingImageView.setImageUrl(ApiConfig.IMAGE_BASE_URL + "../uploads/" + siblingPhotos.get(position), imageLoader);
			} else{
				Student_details.this.siblingImageView.setImageResource(R.drawable.father);
			}

			siblingFullName.setText(siblingNames.get(position));
			siblingClassDiv.setText(siblingClassNames.get(position));

			return rowView;
		}
	}
}
