/*
 * Lets a parent pick one or more children, a start and end date, a radio option and a reason, then
 * posts these as a leave request. onCreate reads the launching extras and wires the views, then
 * loadChildren fetches the user's student list and fills the multi-select spinner. The submit
 * button sends the chosen children together with the form fields. The two date picker fragments
 * write their result back into this activity's date fields. One shared progress dialog is shown
 * before each request and hidden in both its success and error callbacks.
 */
package com.obnovex.android.iqranationalschool;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;
import com.obnovex.android.iqranationalschool.util.MultiSelectionSpinner;
import com.obnovex.android.iqranationalschool.model.Child;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parent_Mail extends AppCompatActivity implements MultiSelectionSpinner.ItemSelectionListener {


    private static final String TAG = Parent_Mail.class.getSimpleName();
    /**
     * The static picker fragments below write the chosen date into these through their activity.
     */
    private EditText fromDateInput;
    private EditText toDateInput;
    private EditText reasonInput;
    /**
     * Only userId is read again in the shown code, where it forms the student list URL in
     * loadChildren.
     */
    private String userId, roleId, recordId;
    MultiSelectionSpinner childSpinner;
    RadioGroup radioGroup;
    ImageView fromCalendarButton;
    ImageView toCalendarButton;
    Button submitButton;
    private String pendingValue = null;
    ArrayList<String> pendingList1 = new ArrayList<>();
    ArrayList<String> pendingList2 = new ArrayList<>();
    ArrayList<String> pendingList3 = new ArrayList<>();
    ArrayList<String> pendingList4 = new ArrayList<>();
    ArrayList<String> pendingList5 = new ArrayList<>();
    ArrayList<String> pendingList6 = new ArrayList<>();

    /**
     * Spinner labels as "firstname lastname", appended in the same loop and order as childIds, so
     * a spinner index also picks the matching id.
     */
    ArrayList<String> childNames = new ArrayList<>();
    /**
     * Child ids sent by submitLeaveRequest, looked up by the spinner index a parent selected.
     */
    ArrayList<String> childIds = new ArrayList<>();


    /**
     * Created non-cancelable in onCreate before loadChildren runs, because both request methods
     * call setMessage on it straight away.
     */
    private ProgressDialog progressDialog;

    @Override
    public void selectedStrings(List<String> list) {
        // Echoes the selected child names back to the user as a long toast each time the spinner
        // reports a selection.
        Toast.makeText(this, list.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void selectedIndices(List<Integer> indices) {
    }

    /**
     * GETs the student list for userId and on success rebuilds the spinner items; childNames and
     * AppData.children are cleared first so the list is not doubled.
     */
    private void loadChildren() {
        AppData.children.clear();
        childNames.clear();
        String tag_string_req = "req_login";

        progressDialog.setMessage("Please wait ...");
        showProgress();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                ApiConfig.BASE_URL + "studentlists/" + userId,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Login Response: " + response);
                        hideProgress();
                        try {

                            JSONObject jObj = new JSONObject(response);
                            // The body must have the shape {"response":{"users":[...]}}; a missing
                            // key throws JSONException and ends in the "Something Went Wrong!"
                            // toast.
                            JSONObject responseObject = jObj.getJSONObject("response");
                            JSONArray users = responseObject.getJSONArray("users");

                            for (int i = 0; i < users.length(); i++)

                            {
                                // getString throws if any of id, classdivid, firstname or lastname
                                // is absent, so one bad entry stops the loop and the spinner is
                                // never filled.
                                JSONObject obj = users.getJSONObject(i);
                                String id = obj.getString("id");
                                String classdivId = obj.getString("classdivid");
                                String firstname = obj.getString("firstname");
                                String lastname = obj.getString("lastname");
                                childNames.add(firstname + " " + lastname);
                                AppData.children.add(new Child(id, classdivId, firstname, lastname));
                                childIds.add(id);
                            }

                            if (childNames.size() > 0) {
                                childSpinner.setItems(childNames);
                                // An empty index array leaves every child unselected at the start.
                                childSpinner.setSelection(new int[]{});

                            } else
                                Toast.makeText(Parent_Mail.this, "No data in the list", Toast.LENGTH_SHORT).show();



                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Parent_Mail.this, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged; apart from the progress dialog closing,
                // the user sees no message.
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        });


        // Queued under the tag "req_login" with the shared AppController request queue.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar background is loaded from innerpage_top.png in the app's external files
        // directory instead of from resources.
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(this.getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.requestforleave);

        // The launching intent must carry extras; with none, getExtras returns null and the
        // following lookups fail.
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userid");
        roleId = bundle.getString("roleid");
        recordId = bundle.getString("id");

        childSpinner = (MultiSelectionSpinner) findViewById(R.id.spinnerChild);
        // Registering this activity makes the spinner report its choices to selectedStrings.
        childSpinner.setListener(this);

        submitButton = (Button) findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLeaveRequest();
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        fromDateInput = (EditText) findViewById(R.id.fromDate);
        fromCalendarButton = (ImageView) findViewById(R.id.calender);
        toDateInput = (EditText) findViewById(R.id.toDate);
        toCalendarButton = (ImageView) findViewById(R.id.calender1);
        reasonInput = (EditText) findViewById(R.id.editTextReason);
        // The date field and its calendar icon share the same kind of listener, so tapping either
        // one opens the same picker.
        fromDateInput.setOnClickListener(new FromDateClickListener());
        fromCalendarButton.setOnClickListener(new FromDateClickListener());
        toDateInput.setOnClickListener(new ToDateClickListener());
        toCalendarButton.setOnClickListener(new ToDateClickListener());
        final Calendar c = Calendar.getInstance();

        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Runs last in onCreate so the spinner, the progress dialog and userId are all set before
        // the response callback uses them.
        loadChildren();
    }

    /**
     * Sends the form as it stands when tapped; empty fields go out as empty strings and no child
     * selection adds no child keys.
     */
    protected void submitLeaveRequest() {
        String tag_string_req = "reqforleave";
        progressDialog.setMessage("Please wait ...");
        showProgress();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "parentrequestforleavemobs", new Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                hideProgress();
                // On success the form and the spinner selection are reset but the loaded children
                // stay, so another request can follow. The response body is only logged and is
                // never parsed.
                fromDateInput.setText("");
                toDateInput.setText("");
                reasonInput.setText("");
                childSpinner.setSelection(new int[]{});
                radioGroup.clearCheck();
                Toast.makeText(getApplicationContext(), "Request Send Successfully!",
                        Toast.LENGTH_SHORT).show();
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                hideProgress();
            }
        }){
            // Volley calls this when it builds the POST body after the request is queued, so the
            // values are read at that moment rather than at the click.
            protected Map<String, String> getParams() {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(selectedId);
                Map<String, String> params = new HashMap();
                List<Integer> optionSelected = childSpinner.getSelectedIndices();
                Integer selectedIds[] = optionSelected.toArray(new Integer[optionSelected.size()]);

                // Keys are numbered by selection order, not by spinner position. For example,
                // selected indices [0, 2] give child[0]=childIds[0] and child[1]=childIds[2].
                for(int i=0;i<selectedIds.length;i++){
                    params.put("child[" + i + "]", childIds.get(selectedIds[i]));
                }

                // Dates go out as the pickers wrote them, day-month-year with no zero padding.
                params.put("fstart", fromDateInput.getText().toString());
                params.put("fend", toDateInput.getText().toString());
                params.put("message", reasonInput.getText().toString());
                // With no option checked the lookup of id -1 finds no button, and "present" goes out empty.
                params.put("present", radioButton == null ? "" : radioButton.getText().toString());
                return params;
            }

        };

        // Adding request to request queue

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showProgress() {
        // The isShowing checks make repeated show or hide calls harmless, since each request shows
        // the dialog and each of its callbacks hides it.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private int year;
    private int month;
    private int day;

    //date picker dialog for start date

    public static class FromDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Calendar.DATE is the same field as DAY_OF_MONTH, so both pickers open on today's
            // date.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * DatePickerDialog months run from 0 to 11, so the increment makes them 1 to 12. Picking
         * month index 2 on day 5 writes "5-3-" followed by the year.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            updateFromDate(year, ++month, day);
        }

        // Updates FromDate TextView with the date chosen.
        public void updateFromDate(int year, int month, int day) {
            ((Parent_Mail) getActivity()).fromDateInput.setText(new StringBuilder().append(day).append("-").append(month)
                    .append("-").append(year));
        }
    }

    //date picker dialog for end date
    public static class ToDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Same month shift as the start picker, so both fields share the day-month-year format
         * sent in fstart and fend.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            updateToDate(year, ++month, day);
        }

        // Updates ToDate TextView with the date chosen.
        public void updateToDate(int year, int month, int day) {
            ((Parent_Mail) getActivity()).toDateInput.setText(new StringBuilder().append(day).append("-").append(month)
                    .append("-").append(year));
        }
    }

    //listener for from date click
    private class FromDateClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            // A new fragment is made on every tap. Its date callback casts getActivity() to
            // Parent_Mail, so only this activity can host it.
            final DialogFragment newFragment = new FromDatePickerFragment();
            newFragment.show(getFragmentManager(), "DatePicker");
        }
    }

    //listener for end date click
    private class ToDateClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            // Uses the same "DatePicker" tag as the start date listener, but each listener creates
            // its own picker class, so each result goes to the right field.
            final DialogFragment newFragment = new ToDatePickerFragment();
            newFragment.show(getFragmentManager(), "DatePicker");

        }
    }
}
