/*
 * Logs a user in. The button checks that both fields are filled, login posts them to the server's
 * "login" endpoint through Volley, and the reply decides the next screen. On success the fields in
 * USER_KEYS are copied from the reply's "response" object into the "User" preferences, which every
 * role home reads when it launches a screen. The role name then picks which home starts, and this
 * screen finishes. A refusal shows the server's message and a network error shows a fixed toast.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The login screen: on success it saves the "User" preferences and opens the home screen of the role.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Every key here must be in a successful reply, because getString throws JSONException on a
     * missing key and the save is then dropped before commit.
     */
    private static final String[] USER_KEYS = {"rolename", "user_id", "role_id", "id", "username",
            "schooldbname", "schoolfolder", "schoolftp"};

    private EditText usernameInput, passwordInput;
    private CheckBox rememberCheck;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        rememberCheck = (CheckBox) findViewById(R.id.rememberMe);
        progressDialog = new ProgressDialog(this);
        // Not cancellable, so it stays up until one of the two listeners dismisses it.
        progressDialog.setCancelable(false);
        ((Button) findViewById(R.id.buttonLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // Both values are trimmed first, so input of only spaces counts as empty and no
                // request is sent.
                if (username.isEmpty() || password.isEmpty())
                    Toast.makeText(getApplicationContext(), "Please enter username and password!", Toast.LENGTH_SHORT).show();
                else
                    login(username, password);
            }
        });
    }

    private void login(final String username, final String password) {
        progressDialog.setMessage("Logging in ...");
        progressDialog.show();
        // The form fields of this POST come from getParams below.
        StringRequest strReq = new StringRequest(Request.Method.POST, ApiConfig.baseUrl + "login",
                new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                progressDialog.dismiss();
                try {
                    // A body that is not JSON with a "response" object lands in the catch. That
                    // only prints the stack trace, after the dialog is already dismissed, so no
                    // message is shown.
                    JSONObject user = new JSONObject(response).getJSONObject("response");
                    // Any success value other than 1 is a refusal, and its "message" is shown
                    // while the fields stay filled.
                    if (user.getInt("success") != 1) {
                        Toast.makeText(getApplicationContext(), user.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // All values go in one edit. commit writes synchronously, so they are stored
                    // before the home screen reads them.
                    SharedPreferences.Editor editor = getSharedPreferences("User", MODE_PRIVATE).edit();
                    editor.putBoolean("saveLogin", rememberCheck.isChecked());
                    for (String key : USER_KEYS)
                        editor.putString(key, user.getString(key));
                    editor.commit();
                    // The role name chooses the home screen. finish removes the login screen, so
                    // Back does not return to it.
                    startActivity(new Intent(MainActivity.this, homeOf(user.getString("rolename"))));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // Server and network errors end here: the dialog goes away and the typed fields
                // stay for another try.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Could not reach the school server", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /** The home screen of a role, by the same rule as SplashScreenActivity. */
    private static Class<?> homeOf(String role) {
        // Names are compared ignoring case, so "ADMIN" gives AdminHomeActivity. The four staff
        // roles share one home.
        if (role.equalsIgnoreCase("Teacher") || role.equalsIgnoreCase("Coordinator")
                || role.equalsIgnoreCase("Principal") || role.equalsIgnoreCase("Academic Head"))
            return HomeActivity.class;
        if (role.equalsIgnoreCase("Admin"))
            return AdminHomeActivity.class;
        if (role.equalsIgnoreCase("Parentinfo"))
            return ParentHomeActivity.class;
        if (role.equalsIgnoreCase("Student"))
            return StudentHomeActivity.class;
        // Any other role name starts a new login screen while this one finishes, though the "User"
        // preferences already hold that role.
        return MainActivity.class;
    }
}
