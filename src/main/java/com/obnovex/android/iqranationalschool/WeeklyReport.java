/*
 * Shows a parent's weekly class reports, one child at a time. onCreate reads the user id, binds
 * the child spinner to childNames and calls loadChildren. That call fetches the children and fills
 * AppData.children and childNames in matching order. Selecting a child runs loadCurrentReports and
 * loadArchiveReports, which each fetch a list, fill a static AppData list and attach an adapter
 * that reads that list directly. A row's button starts ViewWeeklyReport with the student id, week
 * number and the shared classDivId. The loaders share one progress dialog and the selectedChildId
 * and classDivId fields.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.model.Assignment;
import com.obnovex.android.iqranationalschool.model.Child;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyReport extends AppCompatActivity {

    private static final String TAG = Parent_GalleryList.class.getSimpleName();
    private ProgressDialog progressDialog;
    SharedPreferences userPrefs;
    /**
     * selectedChildId is re-read from the spinner on each load. classDivId is set only while
     * parsing current reports, and both click listeners send it.
     */
    String userId, selectedChildId, classDivId = null;
    ListView currentReportList, archiveReportList;
    DateFormat dateFormat = null;
    /**
     * Spinner labels, kept index-for-index with AppData.children: loadChildren clears both
     * together and appends to both together, so a spinner position indexes straight into the child
     * list.
     */
    ArrayList<String> childNames = new ArrayList<>();
    Spinner childSpinner;
    ArrayAdapter spinnerAdapter;

    /**
     * Fetches the selected child's current weekly reports and rebuilds AppData.currentReports from
     * them. A new CurrentReportAdapter is attached only when at least one row arrives; otherwise a
     * toast is shown.
     */
    private void loadCurrentReports() {

        // Clearing first and notifying any attached adapter stops the list drawing the previous
        // child's rows during the request. The adapter reads this shared list directly, so without
        // the notify it could index past the emptied list.
        AppData.currentReports.clear();
        if (currentReportList.getAdapter() != null)
            ((BaseAdapter) currentReportList.getAdapter()).notifyDataSetChanged();
        // Assumes the spinner has a selection. This method is called only from onItemSelected,
        // which fires only once the spinner holds a child.
        int childIndex = childSpinner.getSelectedItemPosition();
        selectedChildId = AppData.children.get(childIndex).getId();
        progressDialog.setMessage("Please wait ...");
        showProgress();

        StringRequest strReq = new StringRequest(Request.Method.GET, ApiConfig.BASE_URL + "currentclassplanarchivelistmobschools/" + selectedChildId, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "URL>> " + ApiConfig.BASE_URL + "currentclassplanarchivelistmobs/" + selectedChildId);
                Log.d(TAG, "Login Response: " + response);
                // The dialog is hidden before parsing, so it closes even when the JSON is
                // malformed.
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);

                    JSONArray jsonArray = jObj.getJSONArray("response");

                    for(int i=0; i< jsonArray.length(); i++){
                        JSONObject obj = jsonArray.getJSONObject(i);

                        String weekNo = obj.getString("weekno");
                        // Each row overwrites the field, so after the loop it holds the last row's
                        // value. Both click listeners send this single value.
                        classDivId = obj.getString("ClassDivId");
                        String seenStatus = obj.getString("SeenStatus_parent");
                        String viewDate = obj.getString("viewdate");

                        // A viewdate of "0" marks a report not yet viewed and becomes an empty
                        // label. Any other value is split on '-' as year, month and day, so it
                        // needs at least three parts or the array access throws.
                        if(!viewDate.equalsIgnoreCase("0")){
                            String[] dateParts = viewDate.split("-");
                            String mYear = dateParts[0];
                            String mMonth = dateParts[1];
                            String mDate = dateParts[2];

                            // The month is reduced by one because java.util.Date counts months
                            // from zero: "03" becomes index 2, which the "dd MMM yy" pattern
                            // prints as Mar, and day "05" prints as 05.
                            Date date = new Date(Integer.valueOf(mYear), Integer.valueOf(mMonth) - 1, Integer.valueOf(mDate));
                            dateFormat = new SimpleDateFormat("dd MMM yy");
                            viewDate = dateFormat.format(date);
                        } else {
                            viewDate = "";
                        }
                        AppData.currentReports.add(new Assignment(weekNo, seenStatus, viewDate));
                    }

                    if(AppData.currentReports.size()>0){
                        currentReportList.setAdapter(new CurrentReportAdapter(WeeklyReport.this));
                    }else {
                        Toast.makeText(WeeklyReport.this, "No data in the list", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only log and close the dialog, leaving the list cleared
                // with no message to the user.
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        });
        // All three requests in this activity use the same queue tag, "req_login".
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Mirrors loadCurrentReports for the archive endpoint, filling AppData.archiveReports and
     * attaching ArchiveReportAdapter. Unlike it, these rows do not update classDivId.
     */
    private void loadArchiveReports(){
        AppData.archiveReports.clear();
        if (archiveReportList.getAdapter() != null)
            ((BaseAdapter) archiveReportList.getAdapter()).notifyDataSetChanged();
        int childIndex = childSpinner.getSelectedItemPosition();
        selectedChildId = AppData.children.get(childIndex).getId();
        progressDialog.setMessage("Please wait ...");
        showProgress();

        StringRequest strReq = new StringRequest(Request.Method.GET, ApiConfig.BASE_URL + "pclassplanarchivelistmobschools/" + selectedChildId, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "URL>> " + ApiConfig.BASE_URL + "mobs/" + selectedChildId);
                Log.d(TAG, "Login Response: " + response);
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);

                    JSONArray jsonArray = jObj.getJSONArray("response");

                    for(int i=0; i< jsonArray.length(); i++){
                        JSONObject obj = jsonArray.getJSONObject(i);

                        String weekNo = obj.getString("weekno");
                        String seenStatus = obj.getString("SeenStatus_parent");
                        String viewDate = obj.getString("viewdate");

                        if(!viewDate.equalsIgnoreCase("0")){
                            String[] dateParts = viewDate.split("-");
                            String mYear = dateParts[0];
                            String mMonth = dateParts[1];
                            String mDate = dateParts[2];

                            Date date = new Date(Integer.valueOf(mYear), Integer.valueOf(mMonth) - 1, Integer.valueOf(mDate));
                            dateFormat = new SimpleDateFormat("dd MMM yy");
                            viewDate = dateFormat.format(date);
                        } else {
                            viewDate = "";
                        }
                        AppData.archiveReports.add(new Assignment(weekNo, seenStatus, viewDate));
                    }

                    if(AppData.archiveReports.size()>0){
                        archiveReportList.setAdapter(new ArchiveReportAdapter(WeeklyReport.this));
                    }else {
                        Toast.makeText(WeeklyReport.this, "No data in the list", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Fetches the parent's children by userId from response.users. Notifying the spinner adapter
     * lets the spinner select its first item, and that selection starts both report loads.
     */
    private void loadChildren(){
        AppData.children.clear();
        childNames.clear();
        progressDialog.setMessage("Please wait ...");
        showProgress();

        StringRequest strReq = new StringRequest(Request.Method.GET, ApiConfig.BASE_URL + "studentlists/" + userId, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "URL>> " + ApiConfig.BASE_URL + "studentlists/" + userId);
                Log.d(TAG, "Login Response: " + response);
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);

                    JSONObject jObject = jObj.getJSONObject("response");
                    JSONArray jsonArray = jObject.getJSONArray("users");

                    for(int i=0; i< jsonArray.length(); i++){
                        JSONObject obj = jsonArray.getJSONObject(i);

                        String id = obj.getString("id");
                        // This local shadows the field, so a child's class division goes only into
                        // its Child object and does not change the value the click listeners send.
                        String classDivId = obj.getString("classdivid");
                        String firstName = obj.getString("firstname");
                        String lastName = obj.getString("lastname");

                        childNames.add(firstName+" "+lastName);

                        AppData.children.add(new Child(id, classDivId, firstName, lastName));
                    }

                    // Both branches notify the adapter. With no children the spinner has nothing
                    // to select, so no report request follows.
                    if(AppData.children.size()>0){
                        spinnerAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(WeeklyReport.this, "No data in the list", Toast.LENGTH_SHORT).show();
                        spinnerAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Holds the row position it was bound to. getView creates a fresh listener on every bind, so a
     * recycled row opens the week it currently shows.
     */
    private class ArchiveReportClickListener implements View.OnClickListener {
        int position;

        public ArchiveReportClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View arg0) {
            // Reads the week from the shared list at click time, so the position must still be in
            // range. That list is cleared and refilled whenever the child changes.
            String weekNo = AppData.archiveReports.get(position).getWeekNo();
            Intent intent = new Intent(WeeklyReport.this, ViewWeeklyReport.class);
            intent.putExtra("studentid", selectedChildId);
            intent.putExtra("weekno", weekNo);
            intent.putExtra("classdivid", classDivId);
            startActivity(intent);
        }
    }

    /**
     * Serves rows straight from AppData.archiveReports, so the count and each row follow whatever
     * that list holds. getItem returns the position itself and getItemId a constant 0.
     */
    class ArchiveReportAdapter extends BaseAdapter {
        Context context;

        public ArchiveReportAdapter(Context con) {
            context = con;
        }

        @Override
        public int getCount() {
            return AppData.archiveReports.size();
        }

        @Override
        public Object getItem(int p) {
            return p;
        }

        @Override
        public long getItemId(int p) {
            return 0;
        }

        @Override
        public int getItemViewType(int p) {
            return p;
        }

        public View getView(int position, View v, ViewGroup parent) {
            TextView  weekno, viewdate, weekreport, seenstatus;
            Button viewreport;
            if (v == null) {
                // Inflates only when there is no view to reuse. The child views are looked up
                // again on every call because no holder is kept.
                v = getLayoutInflater().inflate(R.layout.classweekreport_child, null);
            }
            weekno = (TextView) v.findViewById(R.id.weekno);
            weekreport = (TextView) v.findViewById(R.id.weekreport);
            seenstatus = (TextView) v.findViewById(R.id.seenstatus);
            viewdate = (TextView) v.findViewById(R.id.seenon);
            viewreport = (Button) v.findViewById(R.id.viewreport);

            viewreport.setOnClickListener(new ArchiveReportClickListener(position));
            weekno.setText(AppData.archiveReports.get(position).getWeekNo());

            // A SeenStatus_parent of "0" shows Unseen; any other value, including an empty string,
            // shows Seen.
            if(AppData.archiveReports.get(position).getSeenStatus().equalsIgnoreCase("0")){
                seenstatus.setText("Unseen");
            }else {
                seenstatus.setText("Seen");
            }
            // Empty for reports never viewed, since the loader maps a "0" date to an empty string.
            viewdate.setText(AppData.archiveReports.get(position).getViewDate());
            return v;
        }

        @Override
        public int getViewTypeCount() {
            return AppData.archiveReports.size();
        }
    }


    /**
     * Same as ArchiveReportClickListener, but reads the week from AppData.currentReports.
     */
    private class CurrentReportClickListener implements View.OnClickListener {
        int position;

        public CurrentReportClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View arg0) {
            String weekNo = AppData.currentReports.get(position).getWeekNo();
            Intent intent = new Intent(WeeklyReport.this, ViewWeeklyReport.class);
            intent.putExtra("studentid", selectedChildId);
            intent.putExtra("weekno", weekNo);
            intent.putExtra("classdivid", classDivId);
            startActivity(intent);
        }
    }

    /**
     * Twin of ArchiveReportAdapter, bound to AppData.currentReports and
     * CurrentReportClickListener. Both inflate the same row layout.
     */
    class CurrentReportAdapter extends BaseAdapter {
        Context context;

        public CurrentReportAdapter(Context con) {
            context = con;
        }

        @Override
        public int getCount() {
            return AppData.currentReports.size();
        }

        @Override
        public Object getItem(int p) {
            return p;
        }

        @Override
        public long getItemId(int p) {
            return 0;
        }

        @Override
        public int getItemViewType(int p) {
            return p;
        }

        public View getView(int position, View v, ViewGroup parent) {
            TextView  weekno, viewdate, weekreport, seenstatus;
            Button viewreport;
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.classweekreport_child, null);
            }
            weekno = (TextView) v.findViewById(R.id.weekno);
            weekreport = (TextView) v.findViewById(R.id.weekreport);
            seenstatus = (TextView) v.findViewById(R.id.seenstatus);
            viewdate = (TextView) v.findViewById(R.id.seenon);
            viewreport = (Button) v.findViewById(R.id.viewreport);

            // A new listener is set on each bind, replacing the one a recycled row carried for its
            // old position.
            viewreport.setOnClickListener(new CurrentReportClickListener(position));
            weekno.setText(AppData.currentReports.get(position).getWeekNo());

            if(AppData.currentReports.get(position).getSeenStatus().equalsIgnoreCase("0")){
                seenstatus.setText("Unseen");
            }else {
                seenstatus.setText("Seen");
            }
            viewdate.setText(AppData.currentReports.get(position).getViewDate());
            return v;
        }

        @Override
        public int getViewTypeCount() {
            return AppData.currentReports.size();
        }
    }

    /**
     * The isShowing checks make repeated show and hide calls harmless. The loaders share one
     * dialog, so the first request to finish closes it while the other may still be pending.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    private class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

        /**
         * Starts both report loads for the newly selected child. They are independent requests and
         * may finish in either order.
         */
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            loadCurrentReports();
            loadArchiveReports();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar background is loaded from an image file in the app's external files
        // directory.
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.classweeklyreport);

        // The user id comes from the "User" preferences, defaulting to an empty string, and is
        // replaced by the saved-state copy when the activity is recreated.
        userPrefs = getSharedPreferences("User", MODE_PRIVATE);
        userId = userPrefs.getString("user_id", "");

        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("user_id");
        } else {
            userId = userPrefs.getString("user_id", "");
        }

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user waits until a response or an error hides it.
        progressDialog.setCancelable(false);

        childSpinner = (Spinner) findViewById(R.id.spinnerSelectChild);
        currentReportList = (ListView) findViewById(R.id.currentreportList);
        archiveReportList = (ListView) findViewById(R.id.weekarchivereport);

        childSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());

        // The adapter wraps childNames itself, which is why loadChildren only has to fill that
        // list and call notifyDataSetChanged. loadChildren must therefore run after this adapter
        // exists.
        spinnerAdapter = new ArrayAdapter(WeeklyReport.this, android.R.layout.simple_spinner_item, childNames);
        childSpinner.setAdapter(spinnerAdapter);

        loadChildren();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves userId so that onCreate can restore it from the bundle instead of the preferences.
        outState.putString("user_id", userId);
    }
}
