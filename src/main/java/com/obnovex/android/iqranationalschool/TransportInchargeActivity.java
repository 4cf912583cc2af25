package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.model.BusLocation;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the headlines and article fragments, and preloads all bus positions into
 * AppData.busLocations.
 */
public class TransportInchargeActivity extends FragmentActivity
		implements HeadlinesFragment.OnHeadlineSelectedListener {

	private static final String TAG = HeadlinesFragment.class.getSimpleName();

	String schoolDbName;
	String schoolFolder;
	SharedPreferences userPrefs;
	// UI elements
	private ProgressDialog progressDialog;
	private String roleId, userId, recordId;

	@Override
	public void onHeadlineSelected(int position) {
		// Whether the article fragment exists in the current layout decides between two-pane and
		// one-pane handling.
		ArticleFragment articleFrag = (ArticleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.article_fragment);

		if (articleFrag != null) {
			// If article frag is available, we're in two-pane layout...

			// Call a method in the ArticleFragment to update its content
			articleFrag.showLocation(position);
		} else {
			// If the frag is not available, we're in the one-pane layout and
			// must swap frags...

			// Create fragment and give it an argument for the selected article
			ArticleFragment newFragment = new ArticleFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			newFragment.setArguments(args);

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			// Put the new fragment into the fragment_container view
			// and add the transaction to the back stack so the user can
			// navigate back
			transaction.replace(R.id.fragment_container, newFragment);
			transaction.addToBackStack(null);

			// Commit the transaction
			transaction.commit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_fragment);

		userPrefs = getSharedPreferences("User", Context.MODE_PRIVATE);

		schoolDbName = userPrefs.getString("schooldbname", "");
		schoolFolder = userPrefs.getString("schoolfolder", "");

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		Log.e("dBname", schoolDbName);
		// Base URLs are built only when none is set yet. For example, schoolDbName "abc" gives
		// baseUrl + "abc/".
		if (ApiConfig.apiUrl == null) {
			ApiConfig.webApiUrl = null;
			ApiConfig.apiUrl = ApiConfig.baseUrl + schoolDbName + "/";
			ApiConfig.webApiUrl = ApiConfig.webBaseUrl + schoolFolder + "/web/app_dev.php/";
		}

		loadBusLocations();

		if (findViewById(R.id.fragment_container) != null) {

			// If we're being restored from a previous state, the fragment
			// must not be added again, or else we could end up with
			// overlapping fragments.
			if (savedInstanceState != null) {

				// On restore the fragment already exists, so only the ids are read back and
				// nothing is added.
				roleId = savedInstanceState.getString("roleid");
				userId = savedInstanceState.getString("user_id");
				recordId = savedInstanceState.getString("id");

				return;
			}
			// On first launch the ids come from the "User" preferences, with an empty string when
			// a key is absent.
			roleId = userPrefs.getString("role_id", "");
			userId = userPrefs.getString("user_id", "");
			recordId = userPrefs.getString("id", "");

			HeadlinesFragment firstFragment = new HeadlinesFragment();

			// In case this activity was started with special instructions from
			// an Intent,
			// pass the Intent's extras to the fragment as arguments
			firstFragment.setArguments(getIntent().getExtras());

			// Add the fragment to the 'fragment_container' view
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment).commit();
		}
	}

	private void loadBusLocations() {
		// Cleared first so a reload replaces the positions instead of appending to them.
		AppData.busLocations.clear();
		progressDialog.setMessage("Please wait ...");

		showProgress();

		StringRequest strReq = new StringRequest(Request.Method.GET,

		ApiConfig.apiUrl + "buslatlog", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Log.d(TAG, "Busdetails Response: " + response);

				hideProgress();

				try {

					JSONObject jObj = new JSONObject(response);

					// Here "response" is an array of {BusId, Lat, Lng} rows. Coordinates are kept
					// as strings.
					JSONArray jsonArray = jObj.getJSONArray("response");

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jRow = jsonArray.getJSONObject(i);

						String busId = jRow.getString("BusId");
						String lat = jRow.getString("Lat");
						String lng = jRow.getString("Lng");
						AppData.busLocations.add(new BusLocation(busId, lat, lng));

					}

					Log.d(TAG, AppData.busLocations.toString());
					// The list is shown even when the answer comes while the screen is left.
					getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HeadlinesFragment()).commitAllowingStateLoss();

				} catch (JSONException e) {

					// Rows parsed before the failure stay in busLocations.
					e.printStackTrace();

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "Data Error: " + error.getMessage());
				// Unlike a parse failure, a network failure is shown to the user as well as
				// logged.
				Toast.makeText(getApplicationContext(),
						"Something Went Wrong! Please check your internet connection.",
						Toast.LENGTH_SHORT).show();
				hideProgress();
			}
		});

		AppController.getInstance().addToRequestQueue(strReq, "Busdetails");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load still waiting is dropped with its dialog, so its buses join no later load of the list.
		AppController.getInstance().cancelPendingRequests("Busdetails");
		hideProgress();
	}

	private void showProgress() {

		if (!progressDialog.isShowing())

			progressDialog.show();

	}

	private void hideProgress() {

		if (progressDialog.isShowing())

			progressDialog.dismiss();
	}

}
