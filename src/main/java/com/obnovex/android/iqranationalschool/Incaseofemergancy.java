/*
 * Lets a user view and edit one emergency contact and family doctor record for the user id passed
 * to this screen. onCreate binds six text fields, creates the progress dialog and starts
 * loadEmergencyData. That method fetches the record as JSON with Volley and copies it into the
 * fields. The submit button calls submitEmergencyData, which posts the trimmed field values as
 * form parameters and shows a toast with the outcome. Both paths share progressDialog, which must
 * exist before either request begins.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Incaseofemergancy extends AppCompatActivity {

    /**
     * The tag comes from Class_Homework's simple name, so this screen's log lines appear under
     * that name.
     */
    private static final String TAG = Class_Homework.class.getSimpleName();
    EditText fullNameInput;
    EditText relationInput, mobileInput, alternativeNoInput, familyDoctorInput, doctorNumberInput;
    Button submitButton;
    String userId;
    private ProgressDialog progressDialog;

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a GET to the emergencies endpoint with userId appended, so userId must be set first.
     * Because the response arrives asynchronously, the text fields must already be bound.
     */
    private void loadEmergencyData() {
        progressDialog.setMessage("Please wait ...");
        showProgress();

        // Clear old data before parsing
        AppData.dataList.clear();
        StringRequest request = new StringRequest(Request.Method.GET, ApiConfig.apiUrl + "emergencies/" + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                hideProgress();

                try {
                    JSONObject obj = new JSONObject(response);

                    // Parsing json object response
                    // response will be a json object

                    JSONObject responseObject = obj.getJSONObject("response");
                    // The body must look like {"response":{"users":[...]}}. A missing key throws
                    // JSONException, which is only printed, and the fields keep their current
                    // text.
                    JSONArray users = responseObject.getJSONArray("users");
                    // Each entry overwrites the same six fields, so with two users the second
                    // one's values are what stay on screen. An empty array leaves the fields
                    // unchanged.
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        // Any key that is absent becomes an empty string, so that field is cleared
                        // rather than left as it was.
                        String emergencyName = user.has("emergencyname") ? user
                                .getString("emergencyname") : "";
                        String emergencyRelationship = user.has("emergencyrelationship") ? user
                                .getString("emergencyrelationship") : "";
                        String emergencyMobileno = user.has("emergencymobileno") ? user
                                .getString("emergencymobileno") : "";
                        String emergencyAlternitiveNo = user.has("emergencyalternativeno") ? user
                                .getString("emergencyalternativeno") : "";
                        String emergencyDoctorName = user.has("emergencydoctorname") ? user
                                .getString("emergencydoctorname") : "";
                        String emergencyDoctorPhone = user.has("emergencydoctorphone") ? user
                                .getString("emergencydoctorphone") : "";


                        fullNameInput.setText(emergencyName);
                        relationInput.setText(emergencyRelationship);
                        mobileInput.setText(emergencyMobileno);
                        alternativeNoInput.setText(emergencyAlternitiveNo);
                        familyDoctorInput.setText(emergencyDoctorName);
                        doctorNumberInput.setText(emergencyDoctorPhone);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is hidden and the fields keep whatever
                // they held before.
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        });

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "Get Todays Homework ");

    }

    /**
     * The isShowing check keeps a repeated call from showing the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call from either Volley callback even if the dialog was never shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Posts the six field values together with the fixed droot value, the school folder and userId
     * as form parameters.
     */
    protected void submitEmergencyData() {

        String urlServer = ApiConfig.serverUrl + "../test.php";

        Log.d("urlServer", urlServer);
        RequestParams params = new RequestParams();
        params.put("droot", "childprofilemobs");
        params.put("schoolfolder", SchoolSettingActivity.schoolFolder);
        params.put("id", userId);
        // Each value is trimmed before sending, so "  0300 " is posted as "0300".
        params.put("emergencyname", fullNameInput.getText().toString().trim());
        params.put("emergencyrelationship", relationInput.getText().toString().trim());
        params.put("emergencymobileno", mobileInput.getText().toString().trim());
        params.put("emergencyalternativeno", alternativeNoInput.getText().toString().trim());
        params.put("emergencydoctorname", familyDoctorInput.getText().toString().trim());
        params.put("emergencydoctorphone", doctorNumberInput.getText().toString().trim());
        Log.d("Param:", params.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(urlServer, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Replaces the shared progressDialog with a new non-cancelable one, so the success
                // and failure callbacks dismiss this instance.
                progressDialog = new ProgressDialog(Incaseofemergancy.this);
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
            }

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar background is loaded from innerpage_top.png in the app's external files
        // directory.
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.incaseimergency);

        fullNameInput = (EditText) findViewById(R.id.fullName);
        relationInput = (EditText) findViewById(R.id.relation);
        mobileInput = (EditText) findViewById(R.id.mobile);
        alternativeNoInput = (EditText) findViewById(R.id.alternativeno);
        familyDoctorInput = (EditText) findViewById(R.id.familydoctor);
        doctorNumberInput = (EditText) findViewById(R.id.doctornumber);

        // The launching intent must carry a "userid" extra. If there are no extras at all, this
        // line throws.
        userId = getIntent().getExtras().getString("userid");
        // Created before loadEmergencyData runs, because that method calls setMessage on it right
        // away.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        submitButton = (Button) findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEmergencyData();
            }
        });
        // Runs only after the views and userId are ready, because the response callback writes
        // into those fields.
        loadEmergencyData();
    }
}
