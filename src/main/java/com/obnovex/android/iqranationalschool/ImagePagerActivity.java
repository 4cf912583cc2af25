/*
 * Pages through the photo names in AppData.galleryImages, building one network image view per page
 * and loading it through the image loader from AppController. The list must be filled before this
 * screen opens. The adapter reads its size and entries directly each time the pager asks, and
 * replaces nothing itself.
 */
package com.obnovex.android.iqranationalschool;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;
import com.obnovex.android.iqranationalschool.util.AppData;

/**
 * Shows the gallery's photos (AppData.galleryImages) full size, one a page, starting at the photo of extra
 * "position".
 */
public class ImagePagerActivity extends AppCompatActivity {

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        // Without the extra the pager starts at the first photo.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Taken once when the adapter is built and reused for every page.
         */
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        @Override
        public int getCount() {
            return AppData.galleryImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the view itself, the one returned by instantiateItem, so identity
            // is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NetworkImageView imageView = new NetworkImageView(ImagePagerActivity.this);
            // The URL is the image base URL, then "../gallery/", then the stored name. For an
            // entry "a.jpg" the URL ends in "../gallery/a.jpg".
            imageView.setImageUrl(ApiConfig.imageBaseUrl + "../gallery/" + AppData.galleryImages.get(position), imageLoader);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the pager drops, which is the object instantiateItem returned for
            // that page.
            container.removeView((View) object);
        }
    }
}
