/*
 * Shows a grid of photos for one class gallery, named by the launching intent. onCreate wires the
 * grid, builds a non-cancelable progress dialog and then calls loadImages, which fetches the photo
 * list with Volley into the shared AppData.galleryImages list. GalleryAdapter reads that same list
 * by position to build each image URL. A tap starts ImagePagerActivity with only the tapped
 * position. The shared list is cleared before each load, on back and on destroy.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminClassGallery extends AppCompatActivity {

    private static final String TAG = ClassGalleryView.class.getSimpleName();
    String galleryName;
    private ProgressDialog progressDialog;
    GridView gridView;
    private String baseUrl = ApiConfig.serviceUrl;
    String selectedName = null;
    String pendingName = null;
    String tempName = null;
    Bitmap currentBitmap = null;

    private void openImagePager(int position) {
        Intent intent = new Intent(AdminClassGallery.this, ImagePagerActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private void loadImages() {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        // Cleared first so a repeated load replaces the list instead of appending duplicates to
        // it.
        AppData.galleryImages.clear();
        progressDialog.setMessage("Please wait ...");
        showProgress();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                baseUrl+"classimagelistmobs/"+galleryName.replaceAll(" ","%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                // The dialog is hidden before parsing, so it also closes when the JSON turns out
                // to be malformed.
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject responseObj = jObj.getJSONObject("response");
                    JSONArray imgArr = responseObj.getJSONArray("imglist");
                    for (int i = 0; i < imgArr.length(); i++) {
                        JSONObject imgObj = imgArr.getJSONObject(i);
                        String photo = imgObj.getString("photo");
                        AppData.galleryImages.add(photo);
                    }
                    // The adapter is set only when at least one photo arrived; otherwise a toast
                    // shows and the grid keeps whatever adapter it already had, which is none on
                    // the first load.
                    if(AppData.galleryImages.size()>0){
                        gridView.setAdapter(new GalleryAdapter());
                    }else{
                        Toast.makeText(getApplicationContext(), "There is no images in gallery!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Photos parsed before the failing entry are dropped, so a partial list is
                    // never left behind for the grid or the pager.
                    AppData.galleryImages.clear();
                    Toast.makeText(getApplicationContext(), "There is no images in gallery!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Data Error: " + error.getMessage());
                // On a network error the list stays empty and no message is shown; only the log
                // records it.
                hideProgress();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The isShowing checks make showProgress and hideProgress safe to call repeatedly from
     * callbacks.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private class GalleryAdapter extends BaseAdapter {
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        @Override
        public int getCount() {
            return AppData.galleryImages.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the photo name.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gallery_image, viewGroup, false);
            }
            if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();

            final NetworkImageView networkImageView = (NetworkImageView) convertView.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.imageloader);
            // Reset to visible on every bind, because a recycled view may still have the spinner
            // hidden from an earlier image.
            progressBar.setVisibility(View.VISIBLE);

            // This extra request exists only to hide the spinner once a bitmap arrives; on an
            // error the spinner stays visible. The URL is imageBaseUrl followed by "../gallery/"
            // and the photo name.
            imageLoader.get(ApiConfig.imageBaseUrl + "../gallery/" + AppData.galleryImages.get(position), new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response != null && response.getBitmap() != null) {
                        // hide the loader once the image has arrived
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Uses the same URL and loader as the request above, so the NetworkImageView shows the
            // bitmap that also hides the spinner.
            networkImageView.setImageUrl(ApiConfig.imageBaseUrl + "../gallery/" + AppData.galleryImages.get(position), imageLoader);
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the next gallery opened starts with an empty shared
        // list.
        AppData.galleryImages.clear();
        AdminClassGallery.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.ac_image_gallery);
        // The launching intent must carry extras with a GalleryName string; loadImages builds its
        // URL from it.
        galleryName = getIntent().getExtras().getString("GalleryName");
        gridView = (GridView) findViewById(R.id.gallery);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openImagePager(position);
            }
        });
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the list is still loading.
        progressDialog.setCancelable(false);
        // Called last because loadImages calls setMessage on the dialog, which must already exist.
        loadImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still waiting is dropped with its dialog, so its photos join no later load of the list.
        AppController.getInstance().cancelPendingRequests("req_login");
        // Dismissed so the dialog does not stay attached to the window of a destroyed activity.
        hideProgress();
        AppData.galleryImages.clear();
        AdminClassGallery.this.finish();
    }

}
