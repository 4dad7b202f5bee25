/*
 * Displays a list of local image files passed in the intent, one per page, starting at the
 * requested position. The list becomes the adapter's data and is read by both the adapter and the
 * counter. Each page is an ImageView whose file is decoded with a power-of-two subsample sized to
 * the screen. Page changes update the "n/total" counter, and tapping any page closes the activity.
 */
package com.app.bfb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over local image files ("DATA", file paths), opened at "position". A tap on
 * an image closes the screen.
 */
public class BigImageBrowseActivity extends BaseActivity {

    private List<String> mPaths;
    private TextView mTvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image_browse);
        Intent intent = getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra("DATA");
        // A missing list becomes empty, so the pager has no pages and the counter stays hidden.
        mPaths = paths != null ? paths : new ArrayList<String>();
        int position = intent.getIntExtra("position", 0);

        mTvIndex = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out-of-range position is ignored; for example position 5 with three paths leaves the
        // pager on the first page.
        if (position >= 0 && position < mPaths.size()) {
            viewPager.setCurrentItem(position, false);
        }
        // The counter is also set here for the opening page, for example when position is 0.
        showIndex(viewPager.getCurrentItem());
    }

    /**
     * "2/3" style counter; hidden when there is at most one image.
     */
    private void showIndex(int position) {
        // For example, three images with page index 1 selected show "2/3".
        if (mPaths.size() > 1) {
            mTvIndex.setVisibility(View.VISIBLE);
            mTvIndex.setText((position + 1) + "/" + mPaths.size());
        } else {
            mTvIndex.setVisibility(View.GONE);
        }
    }

    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int sample = 1;
        // The sample doubles while halving once more would still reach the screen size on either
        // side. For example, a 4000x3000 file on a 1080x1920 screen: 2000 ≥ 1080 gives sample 2,
        // then 1000 and 750 are both too small, so the bitmap decodes at 2000x1500. An unreadable
        // file leaves non-positive bounds, so the loop ends at 1.
        while (options.outWidth / (sample * 2) >= dm.widthPixels
                || options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        // The second pass uses the chosen sample and decodes the actual pixels.
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself serves as the key object returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A missing or unreadable file decodes to null and leaves the page empty.
            Bitmap bitmap = decodeSampled(mPaths.get(position));
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view added here is the same object that destroyItem later removes.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
