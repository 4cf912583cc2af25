/*
 * Lets a parent browse a child's school profile and upload a new photo and password for that
 * child. onCreate binds the views and calls loadStudentList, which fills childNames and
 * AppData.childList side by side so that a spinner position indexes both. Choosing a spinner item
 * runs loadChildProfile, which fetches that child's JSON and writes it into the text fields. The
 * picker button leads to onActivityResult, which stores imagePath and imageName. The submit button
 * runs uploadProfile, which posts them and reloads the profile when the post succeeds. All the
 * network calls share the single progressDialog field.
 */
package com.obnovex.android.iqranationalschool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obnovex.android.iqranationalschool.model.Child;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;
import com.obnovex.android.iqranationalschool.util.CustomNetworkImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Child_profile extends AppCompatActivity {
	private static final String TAG = Parent_GalleryList.class
			.getSimpleName();
	EditText studentName;
	EditText className;
	EditText division;
	EditText bloodGroup;
	EditText house;
	EditText gender;
	EditText dateOfBirth;
	EditText classTeacher;
	EditText username,password;
	EditText grNo;
	EditText admissionNo;EditText admissionDate;
	EditText studentCategory;
	
    /**
     * One dialog is shared by both Volley loads through showProgress and hideProgress. Whichever
     * request finishes first dismisses it, and uploadProfile's onStart replaces it with a new
     * instance.
     */
    private ProgressDialog progressDialog;
    Spinner childSpinner;
    ArrayAdapter childAdapter;
    
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	TextView imageNameText;
	CustomNetworkImageView studentImageView;
	Button chooseImageButton;
	Button submitButton;
	
	/**
	 * Backs childAdapter. Entry i is the display name of AppData.childList entry i, because both
	 * lists are appended in the same loop and cleared together.
	 */
	ArrayList<String> childNames = new ArrayList<String>();

	/**
	 * The code passed to the picker. onActivityResult checks it before it accepts a returned
	 * image.
	 */
	int requestCode = 1;
	/**
	 * These three stay null until a pick resolves to a file path. uploadProfile sends imageName
	 * and imagePath as they are, even when they are still null.
	 */
	Uri selectedUri=null;
	String imagePath=null;
	String imageName=null;
	/**
	 * Read from the launching intent and used to build the child-list URL.
	 */
	String userId;

	
	/**
	 * Uses the application context, so the toast does not depend on the activity's window.
	 */
	private void showToast(String data)
	{
		Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
	}
	
	//Load Child Profile data to all textboxes based on Dropdown selected child ID
	private void loadChildProfile()
	{
		String tag_json_obj = "Child_Details";
		progressDialog.setMessage("Please wait ...");
		showProgress();
		// The spinner position is used directly as an index into AppData.childList. There is no
		// bounds check here, so this relies on an item being selected.
		int pos = childSpinner.getSelectedItemPosition();
		String childId = AppData.childList.get(pos).getId();
		
		// The URL is the API base plus "childprofilemobs/" plus the child id, so an id of "12"
		// requests ".../childprofilemobs/12".
		StringRequest request = new StringRequest(Method.GET, 
				ApiConfig.apiUrl+"childprofilemobs/"+childId,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "Login Response received");
						hideProgress();
						try {
							// The expected shape is {"response": {...}} holding the arrays
							// studentlist, studentlogin, studenthouse, studentclassdiv and
							// studenttech, which are read in that order. A missing array or
							// required key throws into the catch, so the later sections are
							// skipped while fields set earlier keep their new values.
							JSONObject res = new JSONObject(response);
							JSONObject responseObject = res.getJSONObject("response");
							JSONArray data = responseObject.getJSONArray("studentlist");
							
							
							// Every entry writes the same fields, so if the array holds several
							// students, the last entry's values are the ones shown.
							for(int i=0;i<data.length();i++){
								JSONObject items = data.getJSONObject(i);
								String first_name=items.getString("firstname");
								String last_name=items.getString("lastname");
								// Optional keys fall back to defaults: admissionno to "", grno to
								// "0" and admissioncategory to "general". Keys read with plain
								// getString are required.
								String admission_no = items.has("admissionno")?items.getString("admissionno"):"";
								// Keeps only the text before the first "T", dropping the time part
								// of a timestamp. A value with no "T" is kept whole.
								String admission_date = items.getString("admissiondate").split("T")[0];
								String get_gender = items.getString("gender");
								String dob=items.getString("dob").split("T")[0];
								String grn=items.has("grno")?items.getString("grno"):"0";
								String bloodgroup=items.getString("bloodgroup");
								String adcat=items.has("admissioncategory")?items.getString("admissioncategory"):"general";
								if(!response.isEmpty())
								{
									studentName.setText(first_name+" "+last_name);
									gender.setText(get_gender);
									grNo.setText(grn);
									studentCategory.setText(adcat);
									bloodGroup.setText(bloodgroup);
									admissionNo.setText(admission_no);
									admissionDate.setText(admission_date);
									dateOfBirth.setText(dob);
									if(items.has("photo")){
										// The photo URL is serverUrl followed by "../uploads/" and
										// the file name. A child with no photo key gets the
										// bundled father drawable instead.
										studentImageView.setImageUrl(ApiConfig.serverUrl + "../uploads/"+ items.getString("photo"), imageLoader);
									} else {
										studentImageView.setImageResource(R.drawable.father);
									}
								}	
								else{
									Toast.makeText(getApplicationContext(), "There is no data", Toast.LENGTH_LONG).show();
								}
							}
							
							JSONArray studentlogin = responseObject.getJSONArray("studentlogin");
							// Fills the login fields. As with the other arrays, a later entry
							// overwrites an earlier one.
							for(int i=0;i<studentlogin.length();i++){
								JSONObject items = studentlogin.getJSONObject(i);
								String u_name=items.getString("username");
								String upswd=items.getString("password");
								
								username.setText(u_name);
								password.setText(upswd);
							}
							
							JSONArray studenthouse = responseObject.getJSONArray("studenthouse");
							for(int i=0;i<studenthouse.length();i++){
								JSONObject items = studenthouse.getJSONObject(i);
								String getHouse=items.has("housename")?items.getString("housename"):"";
								
								house.setText(getHouse);
							}
							
							JSONArray studentclassdiv = responseObject.getJSONArray("studentclassdiv");
							for(int i=0;i<studentclassdiv.length();i++){
								JSONObject items = studentclassdiv.getJSONObject(i);
								String cname=items.getString("classname");
								String div=items.getString("divname");
								
								className.setText(cname);
								division.setText(div);
							}
							
							JSONArray studenttech = responseObject.getJSONArray("studenttech");
							for(int i=0;i<studenttech.length();i++){
								JSONObject items = studenttech.getJSONObject(i);
								// Missing teacher names become empty strings, so the teacher field
								// can end up holding just a space.
								String first_name=items.has("firstname")?items.getString("firstname"):"";
								String last_name=items.has("lastname")?items.getString("lastname"):"";
								classTeacher.setText(first_name+" "+last_name);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are only logged, so the fields keep whatever the previously shown
						// child had.
						Log.e(TAG, "Data Error: " + error.getMessage());
						hideProgress();
					}
				});
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(request, tag_json_obj);
	}

	//Parent child list in Dropdown
	private void loadStudentList()
	{
		// Clear store data
		AppData.childList.clear();
		// Both lists are cleared before the request so that they stay aligned index for index once
		// the new entries arrive.
		childNames.clear();
		
		String tag_json_obj = "req_login";
		progressDialog.setMessage("Please wait ...");
		showProgress();
		StringRequest request = new StringRequest(Method.GET, 
				ApiConfig.apiUrl+"studentlists/"+userId,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "URL>> " + ApiConfig.apiUrl+"studentlists/"+userId);
						Log.d(TAG, "Login Response: " + response);
						hideProgress();
						try {
							JSONObject res = new JSONObject(response);
							JSONObject responseObject = res.getJSONObject("response");
							JSONArray data = responseObject.getJSONArray("users");
							
							for(int i=0;i<data.length();i++){
								JSONObject items = data.getJSONObject(i);
								String id = items.getString("id");
								String classdivid = items.getString("classdivid");
								String firstName = items.getString("firstname");
								String lastName = items.getString("lastname");
								// The display name and the Child object are added in the same
								// iteration, which keeps the spinner position and the AppData
								// index in step.
								childNames.add(firstName+" "+lastName);
								Child child=new Child(id, classdivid, firstName, lastName);
								AppData.childList.add(child);
								
								// The add just above means the size is at least one here, so every
								// iteration refreshes the adapter. Once the spinner has data it
								// selects an item, and SpinnerItemListener then loads that child's
								// profile.
								if (AppData.childList.size() > 0) {
									childAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(Child_profile.this, "No data in the list",
											Toast.LENGTH_SHORT).show();
									childAdapter.notifyDataSetChanged();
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
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(request, tag_json_obj);
	}
	
	
	//Dialog
	private void showProgress()
	{
		// The isShowing guards make repeated show and hide calls harmless when requests overlap.
		if(!progressDialog.isShowing())progressDialog.show();
	}
	private void hideProgress()
	{
		if(progressDialog.isShowing())progressDialog.dismiss();
	}

	//GET URI TO PATH (null when the provider gives none, as cloud storage does)
  	public String getRealPathFromUri(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	    if (column_index < 0 || !cursor.moveToFirst() || cursor.isNull(column_index))
	    	return null;
	    Log.e("getit",cursor.getString(column_index));
	    return cursor.getString(column_index);
  	}
  	
	//Upload Image with data
	protected void uploadProfile() {
		
		// The upload target is serverUrl followed by "../test.php". The "droot" parameter below
		// tells it which action to perform.
		String url = ApiConfig.serverUrl+"../test.php";
		Log.d("urlServer", url);
		int pos = childSpinner.getSelectedItemPosition();
		// An empty spinner reports position -1, which would otherwise fail as a list index.
		if (pos < 0) {
			showToast("No data in the list");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("password", password.getText().toString().trim());
		params.put("image",imageName);
		params.put("id", AppData.childList.get(pos).getId());
		params.put("droot","editchildprofilemobs");
		params.put("schoolfolder", SchoolSettingActivity.schoolFolder);
		params.put("imagepath", imagePath);
		// A file is attached only after a successful pick has replaced the "No file chosen" label
		// with imageName. If the file cannot be opened, the error is printed and the post still
		// goes out without the file.
		if(!imageNameText.getText().toString().trim().equals("No file chosen") && !imageNameText.getText().toString().trim().equals(""))
		{
			try {
				params.put("uploadedfile",new File(imagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {

			// Request started: replaces the activity's progress dialog with a new one
			@Override
			public void onStart() {
				super.onStart();
				// A fresh dialog replaces the field, so every later showProgress or hideProgress
				// call acts on this instance.
				progressDialog = new ProgressDialog(Child_profile.this);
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
				showToast("Successfully Updated!");
				// Reloads the currently selected child so that the fields show the saved state.
				loadChildProfile();			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showToast("Update Failed!");
			}
		});

	}

  	//After choose the Image this function Called
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // A cancelled pick changes nothing, so the previous image choice and label remain.
        if(resultCode == RESULT_OK)
        {
        	selectedUri = returnedIntent.getData();
            Log.e("get",selectedUri.toString());
        	// Images whose URI has no file path, such as cloud-backed items, are ignored, and the
        	// label keeps its old text.
        	if(requestCode==this.requestCode && getRealPathFromUri(selectedUri) != null){
        		imagePath = getRealPathFromUri(selectedUri);
    			String pathSegments[] = imagePath.split("/");
    			// The name is the last path segment, so "/sdcard/DCIM/a.jpg" gives "a.jpg".
    			imageName = pathSegments[pathSegments.length - 1];
                Uri selectedImage = returnedIntent.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);     
                cursor.close();
                File imgFile = new  File(picturePath);
                // The preview is decoded at full size from the resolved path, not loaded over the
                // network.
                studentImageView.setLocalImageBitmap(BitmapFactory.decodeFile(imagePath));
    			imageNameText.setText(imageName);
        	}
        }
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }
    
    //Child Profile with dropdown
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "WrongViewCast", "NewApi" })
	protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate); 
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar background comes from innerpage_top.png in the app's external files
        // directory.
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.child_profile);

        childSpinner = (Spinner) findViewById(R.id.spinnerSelectChild);
        childSpinner.setOnItemSelectedListener(new SpinnerItemListener());
 
        childAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, childNames);

        childSpinner.setAdapter(childAdapter);

		// The dialog must exist before loadStudentList runs, because showProgress dereferences it
		// straight away.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		// The launching intent must carry a "userid" string extra.
		userId = this.getIntent().getExtras().getString("userid");
		
		studentName = (EditText) findViewById(R.id.studentName);
		className = (EditText) findViewById(R.id.className);
		bloodGroup = (EditText) findViewById(R.id.bloodGroup);
		admissionDate = (EditText) findViewById(R.id.Admissiondate);
		admissionNo = (EditText) findViewById(R.id.Admissionno);
		grNo = (EditText) findViewById(R.id.grNo);
		studentCategory = (EditText) findViewById(R.id.studentcategory);
		classTeacher = (EditText) findViewById(R.id.classTeacher);
		dateOfBirth = (EditText) findViewById(R.id.dateofBirth);
		division = (EditText) findViewById(R.id.division);
		gender=(EditText) findViewById(R.id.gender);
		house = (EditText) findViewById(R.id.house);
		username = (EditText) findViewById(R.id.Username);
		password = (EditText) findViewById(R.id.password);
		
		studentImageView = (CustomNetworkImageView) findViewById(R.id.studentimageView);
		
		imageNameText = (TextView) findViewById(R.id.studentimagetext);
		chooseImageButton = (Button) findViewById(R.id.studentchooseBtn);
		chooseImageButton.setOnClickListener(new PickImageClickListener(requestCode));

		submitButton = (Button) findViewById(R.id.buttonSubmit);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadProfile();			}
		});

		
		// Runs last so that the adapter, the dialog and userId are all ready before the request is
		// queued.
		loadStudentList();
	}

	//For Image onClick Event
    private class PickImageClickListener implements View.OnClickListener {

        /**
         * Passed to startActivityForResult so that onActivityResult can match the returned result.
         */
        int requestCode;

        public PickImageClickListener(int requestCode) {
            super();
            this.requestCode = requestCode;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            // Picks from external image media, wrapped in a chooser so the user can choose the
            // gallery app.
            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            Intent chooserIntent = Intent.createChooser(pickIntent, "Select Picture");
            startActivityForResult(chooserIntent, requestCode);
        }

    }

    //onItemSelectedListener for Dropdown
    private class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Every selection refetches, including the one the spinner makes on its own when the
            // list first fills.
            loadChildProfile();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }
}
