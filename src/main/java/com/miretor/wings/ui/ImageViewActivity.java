/*
 * Shows a list of image URLs from the intent in a swipeable pager, with a circle indicator and a
 * toolbar title. onCreate binds the views, sets up the toolbar with an up arrow, reads the URLs
 * and the title, then calls initPager to attach the adapter and the indicator. Each page is
 * inflated from a zoomable layout, and Picasso loads the image while a progress bar is shown until
 * it succeeds or fails. Page selections are forwarded to the indicator.
 */
package com.miretor.wings.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.utility.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class ImageViewActivity extends DialogFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Read from the "order" extra. getStringArrayListExtra returns null when the extra is absent,
     * and the adapter then reports zero pages.
     */
    protected List<String> imageUrls;

    @BindView(R.id.advertImage)
    protected com.miretor.wings.utility.ViewPager pager;

    @BindView(R.id.pageIndicator)
    protected CirclePageIndicator pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UNSPECIFIED lets the system pick the orientation instead of fixing it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setContentView(R.layout.full_image_view);
        // Binding has to come after setContentView, because the required lookups for pager and
        // pageIndicator search the inflated layout.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar)findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        // These calls read the action bar that setSupportActionBar just installed from the
        // toolbar, so that call must stay first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        imageUrls = getIntent().getStringArrayListExtra("order");
        String title = readStringExtra("title");
        getSupportActionBar().setTitle(title);
        // initPager must follow the read of imageUrls, because the adapter keeps whatever list it
        // is given at construction.
        initPager();
        // The listener's onPageSelected passes each new position on to the indicator.
        pager.setOnPageChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is treated like the back key.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    private void initPager() {
        pager.setAdapter(new ImagePagerAdapter(imageUrls));
        // One URL gives 1 < 2, so the dots are hidden; three URLs show them. A null list takes the
        // else branch and shows the dots.
        if (imageUrls != null && imageUrls.size() < 2) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        pageIndicator.setPageColor(Color.BLACK);
        pageIndicator.setStrokeColor(Color.BLACK);
        pageIndicator.setFillColor(Color.WHITE);
        // The indicator is attached after the adapter is set, so it reads the pager's page count.
        pageIndicator.setViewPager(pager);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        pageIndicator.onPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * An inner class, so it can call the activity's getLayoutInflater() in its constructor.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<String> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(List<String> images) {
            this.images = images;
            this.inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, so instantiateItem never gets called with a
            // position into it.
            return images != null ? images.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // attachToRoot is false because the page is added to the container explicitly further
            // down.
            View imageLayout = inflater.inflate(R.layout.item_pager_image_zoomable, view, false);
            final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            view.setFocusableInTouchMode(true);
            final ProgressBar loadingBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
            loadingBar.setVisibility(View.VISIBLE);
            // The load is asynchronous. Both callbacks hide the spinner, so it stops after a
            // failure as well as after a success.
            Picasso.get().load(images.get(position)).into(imageView,new Callback() {
                @Override
                public void onSuccess() {
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    loadingBar.setVisibility(View.GONE);
                }
            });

            // The page view is what gets returned, so isViewFromObject can match it by equality.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * Nothing is restored, and saveState returns null, so no adapter state survives
         * recreation.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
