/*
 * Lets a parent view the people authorized to collect their child, show chosen ones in a list, and
 * add a new person with an optional photo. onCreate reads the "userid" extra into parentId, wires
 * the views and calls loadAuthorizedPeople, which fills five parallel lists from a GET and feeds
 * the names to the multi-select spinner. The submit button copies the spinner's selected indices
 * out of those lists into four selected arrays, which ChildListAdapter renders. The add-more
 * button validates the form and posts it with AsyncHttpClient, attaching the file that the image
 * picker stored through onActivityResult. Several handlers replace the shared progressDialog field
 * with a fresh dialog before showing it.
 */
package com.obnovex.android.iqranationalschool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.obnovex.android.iqranationalschool.model.AuthorizedPerson;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.CustomNetworkImageView;
import com.obnovex.android.iqranationalschool.util.MultiSelectionSpinner;
import com.obnovex.android.iqranationalschool.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Authorizetocollect extends AppCompatActivity implements MultiSelectionSpinner.ItemSelectionListener {
    private static final String TAG = Authorizetocollect.class.getSimpleName();
    EditText firstNameField,lastNameField,relationField,mobileNoField,fileNameField,relationshipField,mobileNoOfPersonField;
    /**
     * Shared Volley image loader that the adapter passes to each row's network image view to fetch
     * photos.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private List<AuthorizedPerson> authorizedPersons = new ArrayList<AuthorizedPerson>();
    MultiSelectionSpinner personSpinner;
    ListView  childListView;
    Button chooseButton, addMoreButton, submitButton;
    private ProgressDialog progressDialog;
    String imagePath,imageName;
    TextView imageTextView;
    Uri imageUri;
    String parentId;
    CustomNetworkImageView childImageView;
    /**
     * idList through nameList are parallel: index i in each describes the same person, in server
     * order. Spinner positions line up with them because nameList itself is handed to the spinner.
     */
    ArrayList<String> unusedList = new ArrayList<>();
    ArrayList<String> relationList = new ArrayList<>();
    ArrayList<String> photoList = new ArrayList<>();
    ArrayList<String> mobileList = new ArrayList<>();
    ArrayList<String> idList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    /**
     * Rebuilt on every submit tap, all four with the same length as the current selection; the
     * list adapter reads only these arrays.
     */
    String[] selectedNames = null, selectedMobiles = null , selectedRelations = null, selectedPhotos = null;

    /**
     * To showToast Message
     */
    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Validation for form fields
     */
    private boolean validateInputs() {
        // Fields are checked in form order and only the first empty one gets a toast, so a form
        // missing both names reports just the first name.
        boolean isValidate = false;
        if (firstNameField.getText().toString().equals("")) {
            showToast("Please Enter FirstName! ");
        } else if (lastNameField.getText().toString().equals("")) {
            showToast("Please Enter LastName! ");
        } else if (relationField.getText().toString().equals("")) {
            showToast("Please enter the Relation! ");
        }else if(mobileNoField.getText().toString().equals("")) {
            showToast("Please enter the MobileNo! ");
      }else{
            isValidate = true;
        }
        return isValidate;
    }

    private void loadAuthorizedPeople(){
        // Clearing first keeps a repeated load from appending duplicates and breaking the index
        // alignment across the lists.
        relationList.clear();
        mobileList.clear();
        photoList.clear();
        idList.clear();
        nameList.clear();
        progressDialog.setMessage("Please wait ...");
        showProgress();
        // GETs API_URL + "authorisedpeople/" + parentId; the request is queued under the tag
        // "Req_AuthPersonList" at the end of this method.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                ApiConfig.API_URL + "authorisedpeople/"+parentId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                Log.d(TAG,"URL: "+ApiConfig.API_URL + "authorisedpeople/"+parentId);
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The returned object is unused, but the call still throws JSONException if
                    // "response" is missing or is not an object, which sends control to the catch
                    // below.
                    jObj.getJSONObject("response");
                    JSONArray feedArray = jObj.getJSONArray("auth");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        String id = feedObj.getString("id");
                        String firstname = feedObj.getString("firstname");
                        String lastname = feedObj.getString("lastname");
                        String mobile = feedObj.getString("mobile");
                        String photo = feedObj.getString("photo");
                        String relationship = feedObj.getString("relationship");
                        // Display name joins the two parts with one space, e.g. "Ann" and "Lee"
                        // give "Ann Lee".
                        String name=firstname+" "+ lastname;
                        idList.add(id);
                        nameList.add(name);
                        relationList.add(relationship);
                        mobileList.add(mobile);
                        photoList.add(photo);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                            (Authorizetocollect.this, android.R.layout.simple_spinner_item, nameList);
                    // With at least one person, the names go to the spinner and an empty index
                    // array leaves nothing preselected; otherwise the spinner is hidden and a
                    // toast reports no data.
                    if(nameList.size() >0) {
                        personSpinner.setItems(nameList);
                        personSpinner.setSelection(new int[]{});
                    }else{
                        personSpinner.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "There is no data", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse error partway through the array leaves the lists holding only the
                    // entries read before it.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something Went Wrong!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is closed and the lists stay empty, so the spinner
                // gets no items.
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "Req_AuthPersonList");

    }
    /**
     * Progress dialog
     */
    private void showProgress() {
        // The isShowing checks let showProgress and hideProgress be called in any order without
        // showing the dialog twice or dismissing a closed one.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    public String getRealPathFromUri(Uri contentUri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Reads the first row's MediaStore DATA column as the file path that is later uploaded; null when the
        // provider gives no path (no DATA column, or an empty one, as with cloud storage).
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        // getColumnIndex gives -1 when the DATA column is absent, and moveToFirst is false for an
        // empty cursor; either one leads to the null return.
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst() || cursor.isNull(column_index))
            return null;
        Log.e("getit",cursor.getString(column_index));
        return cursor.getString(column_index);
    }


    @Override
    public void selectedIndices(List<Integer> list) {
    }

    @Override
    public void selectedStrings(List<String> list) {
            // Echoes the chosen names as a toast each time the spinner reports a selection.
            Toast.makeText(this, list.toString(), Toast.LENGTH_LONG).show();
    }


    protected void submitAuthorizedPerson() {
        // Post target is the file "../test.php" resolved against BASE_URL.
        String urlServer = ApiConfig.BASE_URL+"../test.php";
        Log.d("urlServer", urlServer);
        RequestParams params = new RequestParams();
        // Every post carries this fixed "droot" value alongside the trimmed form fields and
        // parentId.
        params.put("droot","authorisedpersonmobs");
        params.put("firstname", firstNameField.getText().toString().trim());
        params.put("lastname", lastNameField.getText().toString().trim());
        params.put("relation", relationField.getText().toString().trim());
        params.put("mobileno", mobileNoField.getText().toString().trim());
        params.put("parentid", parentId);
        // imageName is set only by a successful pick in onActivityResult; otherwise an empty
        // string is sent.
        if(imageName != null){
            params.put("image", imageName);
        }else{
            params.put("image", "");
        }
        // The file goes along only once the label has changed from its "No file chosen"
        // placeholder, which onActivityResult does when it sets the label to imageName. If File
        // cannot be opened, the stack trace is printed and the post still goes out without it.
        if(!imageTextView.getText().toString().trim().equals("No file chosen") && !imageTextView.getText().toString().trim().equals("") ) {
            try {
                params.put("uploadedfile", new File(imagePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        Log.d("Parmas:",params.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        // The callbacks run in the order onStart, then onSuccess or onFailure; onStart puts a new
        // non-cancelable dialog into the shared field, and both outcomes dismiss it.
        client.post(urlServer, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog = new ProgressDialog(Authorizetocollect.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                Log.d("from response", responseString);
                Toast.makeText(getBaseContext(), responseString, Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getBaseContext(), "Could not add the person!", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks leave imageUri, imagePath and imageName unchanged; a pick with no file
        // path leaves imagePath and imageName unchanged.
        if (resultCode == RESULT_OK){
            imageUri = data.getData();
            Log.e("get",imageUri.toString());
            // The request code must match the 6384 given to the picker button. getRealPathFromUri
            // runs twice, once as the null check and once for the value.
            if (requestCode == 6384 && getRealPathFromUri(imageUri) != null){
                    imagePath = getRealPathFromUri(imageUri);
                    // The file name is the last path segment, e.g.
                    // "/storage/emulated/0/DCIM/a.jpg" splits to the name "a.jpg".
                    String[] pathSegments = imagePath.split("/");
                    imageName = pathSegments[pathSegments.length - 1];

                    imageTextView.setText(imageName);


                }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the request code given at construction and opens a chooser over the media store's
     * external images; the pick comes back to onActivityResult under that code.
     */
    private class ImagePickerClickListener implements View.OnClickListener{
        int requestCode =0;
        public ImagePickerClickListener(int requestCode){
            this.requestCode = requestCode;
        }
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(i, "Select Picture"), requestCode);
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Action bar background is read from innerpage_top.png in the app's external files
        // directory.
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath()+"/innerpage_top.png"));
        setContentView(R.layout.authorizetocollect);
        Bundle extras = getIntent().getExtras();
        // parentId feeds both the list URL and the "parentid" post field.
        parentId = extras.getString("userid");
        imageTextView=(TextView)findViewById(R.id.imagetext);
        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        firstNameField=(EditText)findViewById(R.id.firstName);
        lastNameField=(EditText)findViewById(R.id.lastName);
        relationField=(EditText)findViewById(R.id.Relationship);
        mobileNoField=(EditText)findViewById(R.id.MobileNo);
        fileNameField = (EditText)findViewById(R.id.filename);
        relationshipField = (EditText)findViewById(R.id.relationshipwithchild);
        mobileNoOfPersonField = (EditText)findViewById(R.id.MobileNoofPerson);

        chooseButton = (Button) findViewById(R.id.chooseBtn);
        addMoreButton = (Button) findViewById(R.id.buttonAddmore);
        submitButton = (Button) findViewById(R.id.buttonSubmit);

        childListView = (ListView) findViewById(R.id.cchildList);
        // On press, the parent is told not to intercept, so the list can scroll inside an
        // enclosing scroll view; on release, interception is allowed again. The event is always
        // passed to the list itself and then reported as handled.
        childListView.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });




        // The adapter is created here but attached to the list only when submit is tapped, by
        // which time the selected arrays exist.
        childListAdapter = new ChildListAdapter(this);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(Authorizetocollect.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                selectedNames=null;
                selectedMobiles=null;
                selectedRelations=null;
                selectedPhotos=null;
                // Each selected index picks the same slot in all four lists, e.g. indices [0, 2]
                // give selectedNames {nameList[0], nameList[2]} and likewise for mobiles, photos
                // and relations.
                List<Integer> indices = personSpinner.getSelectedIndices();
                Integer[] resArr = indices.toArray(new Integer[indices.size()]);

                selectedNames = new String[resArr.length];
                selectedMobiles = new String[resArr.length];
                selectedRelations = new String[resArr.length];
                selectedPhotos = new String[resArr.length];
                for (int j = 0; j < resArr.length; j++) {

                    selectedNames[j] = nameList.get(resArr[j]);
                    selectedMobiles[j] = mobileList.get(resArr[j]);
                    selectedPhotos[j] = photoList.get(resArr[j]);
                    selectedRelations[j] = relationList.get(resArr[j]);
                }
                // Setting the adapter again on each tap makes the list rebuild its rows for the
                // new selection arrays.
                childListView.setAdapter(childListAdapter);
                childListAdapter.notifyDataSetChanged();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        addMoreButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Posting happens only when every required field is filled and the network check
            // passes; otherwise a toast explains which step stopped it.
            if (validateInputs()) {
                if(NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    submitAuthorizedPerson();
                }
                else {
                    Toast.makeText(getBaseContext(), "No network", Toast.LENGTH_LONG).show();
                }
            }
        }
    });

    // 6384 is the request code that onActivityResult checks before taking the picked path.
    chooseButton.setOnClickListener(new ImagePickerClickListener(6384));

        // The spinner and progressDialog are set up before loadAuthorizedPeople because that
        // method shows the dialog and its response fills the spinner.
        personSpinner = (MultiSelectionSpinner) findViewById(R.id.spinnerSelectPerson);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        personSpinner.setListener(this);
        loadAuthorizedPeople();
    }

    //Class to ADD CHILD LIST
    ChildListAdapter childListAdapter;
    /**
     * Renders one row per selected person, taking the name, relation, mobile and photo at the same
     * index of the selected arrays.
     */
    class ChildListAdapter extends BaseAdapter{
    Context context;

    public ChildListAdapter(Context context){
        this.context = context;
    }
    @Override
    public int getCount(){
        return selectedNames.length;
    }
    @Override
    public Object getItem(int position){
        // Returns the position itself as the item and 0 as every id; rows are bound straight from
        // the arrays by position, not through these values.
        return position;
    }
    @Override
    public long getItemId(int position){
        return 0;
    }
    /**
     * Each position gets its own view type, and getViewTypeCount returns at least the row count,
     * so a recycled view is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position){
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){

        if(view == null){
            LayoutInflater inflater = getLayoutInflater();
            view = inflater.inflate(R.layout.authorize_child_list, parent, false);
        }
        // The shared field is overwritten on every bind and ends up pointing at the image view of
        // the last row bound.
        childImageView = (CustomNetworkImageView)view.findViewById(R.id.imageView);
        EditText fullName=(EditText)view.findViewById(R.id.fullName);
        EditText relationshipwithchild = (EditText)view.findViewById(R.id.relationshipwithchild);
        EditText MobileNoofPerson = (EditText)view.findViewById(R.id.MobileNoofPerson);
        // An empty photo name shows the bundled father drawable; otherwise the URL is BASE_URL +
        // "../uploads/" + name, e.g. "p1.jpg" gives BASE_URL + "../uploads/p1.jpg".
        if(!selectedPhotos[position].isEmpty())
            childImageView.setImageUrl(ApiConfig.BASE_URL + "../uploads/"
                    + selectedPhotos[position], imageLoader);
        else
            childImageView.setImageResource(R.drawable.father);

        fullName.setText(selectedNames[position]);
        relationshipwithchild.setText(selectedRelations[position]);
        MobileNoofPerson.setText(selectedMobiles[position]);
        return view;
    }
    @Override
    public int getViewTypeCount(){
        // ListView rejects a view type count below 1
        return Math.max(1, selectedNames.length);
    }
}

}
