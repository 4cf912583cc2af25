/*
 * Lists a parent's announcements in two lists, latest and archive, fetched as JSON over Volley,
 * and tells the server that the parent's announcement alerts have been read. onCreate reads the
 * parent id from the intent extra "id", builds one non-cancelable progress dialog, then queues
 * loadAnnouncements and markAlertsRead back to back. Both requests share that dialog through
 * showProgress and hideProgress, so the first response to arrive closes it while the other may
 * still be pending. Each request carries a tag that onDestroy uses to cancel it.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.adapter.AnnouncementAdapter;
import com.obnovex.android.iqranationalschool.model.Announcement;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parent_Announcement extends AppCompatActivity {

    private static final String logTag = Parent_Announcement.class.getSimpleName();
    AnnouncementAdapter latestAdapter, archiveAdapter;
    String parentId;
    /**
     * Backing lists for the two adapters; loadAnnouncements clears them first, so a repeated call
     * does not append duplicates.
     */
    ArrayList<Announcement> latestList = new ArrayList<>();
    ArrayList<Announcement> archiveList = new ArrayList<>();
    private ProgressDialog progressDialog;

    /**
     * Sends a GET with the parent id to the alert endpoint; nothing in the reply is parsed, it is
     * only logged. The "AlertCount" tag lets onDestroy cancel it.
     */
    private void markAlertsRead() {
        progressDialog.setMessage("Please wait ...");
        showProgress();
        StringRequest strReq = new StringRequest(Method.GET,
                ApiConfig.ALERT_BASE_URL+"allupdateflagparentannouces/" + parentId, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(logTag, "Alert Data: " + response);
                Log.d(logTag, "Alert URL: " + ApiConfig.ALERT_BASE_URL+"allupdateflagparentannouces/" + parentId);
                hideProgress();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Data Error: " + error.getMessage());
                hideProgress();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "AlertCount");
    }

    private void loadAnnouncements() {
        latestList.clear();
        archiveList.clear();
        progressDialog.setMessage("Please wait ...");
        showProgress();
        StringRequest strReq = new StringRequest(Method.GET,
                ApiConfig.DATA_BASE_URL + "myparentannouncementmobs/" + parentId, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(logTag, "Login Response: " + response);
                hideProgress();
                try {
                    // Expected shape: an object whose "response" field holds the arrays
                    // "latestlist" and "archivelist". A missing key, or a missing field in any
                    // item, throws JSONException, which skips everything after it and shows the
                    // toast.
                    JSONObject jObject = new JSONObject(response);
                    JSONObject jsonObject = jObject.getJSONObject("response");
                    JSONArray latestArray = jsonObject.getJSONArray("latestlist");
                    for (int i = 0; i < latestArray.length(); i++) {
                        JSONObject obj = latestArray.getJSONObject(i);
                        String announcement = obj.getString("announcement");
                        String date = obj.getString("date");
                        String subject = obj.getString("subject");
                        String attachment = obj.getString("attachment");
                        latestList.add(new Announcement(date, subject, announcement, attachment));
                        // A new adapter over the same list is attached after each item, so once
                        // the loop ends the view shows every parsed item; with an empty array no
                        // adapter is set and the ListView keeps what it had.
                        latestAdapter = new
                                AnnouncementAdapter(Parent_Announcement.this, R.layout.annonce_child_list, latestList);
                        ListView listView = (ListView) findViewById(R.id.latestlist);
                        listView.setAdapter(latestAdapter);
                    }
                    JSONArray archiveArray = jsonObject.getJSONArray("archivelist");
                    for (int i = 0; i < archiveArray.length(); i++) {
                        JSONObject obj = archiveArray.getJSONObject(i);
                        String announcement = obj.getString("announcement");
                        String date = obj.getString("date");
                        String subject = obj.getString("subject");
                        String attachment = obj.getString("attachment");
                        archiveList.add(new Announcement(date, subject, announcement, attachment));
                        // Same pattern as the latest list: with two items, an adapter is attached
                        // after each, and the last one shows both.
                        archiveAdapter = new
                                AnnouncementAdapter(Parent_Announcement.this, R.layout.annonce_child_list, archiveList);
                        ListView listView = (ListView) findViewById(R.id.archive);
                        listView.setAdapter(archiveAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Data Error: " + error.getMessage());
                // An error only closes the dialog; no message is shown and both lists stay
                // cleared.
                hideProgress();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "announcement");
    }

    /**
     * The isShowing check stops the two back-to-back requests from calling show on a dialog that
     * is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Called from both responses and from onDestroy; the isShowing check makes any call after the
     * first do nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(android.graphics.drawable.Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.announcment);
        // getExtras is not null-checked, so the launching intent must carry extras with the "id"
        // string.
        parentId = getIntent().getExtras().getString("id");

        // Built before the two loads because both call setMessage and showProgress on it right
        // away; being non-cancelable, it stays up until a response or error hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        loadAnnouncements();
        markAlertsRead();
    }

    @Override
    protected void onDestroy() {
        // Closed or rotated before the answers came: they reach this screen no more, and its dialog goes.
        AppController.getInstance().cancelPendingRequests("announcement", "AlertCount");
        hideProgress();
        super.onDestroy();
    }
}
