/*
 * Reads the tip-off from the intent, copies all its media entries into photos and pages through
 * them with a ViewPager. PhotoAdapter builds one ImageView per visible page from photos, and
 * showNumber keeps the counter in step on every page change. The screen closes at once with an
 * error toast when the bean or its media list is missing or empty.
 */
package com.lornelor.dxxw.m_disclosure;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.m_share.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photos of a tip-off: EXTRA is the DisclosureBean, EXTRA_1 the position of the
 * tapped entry in its media list. The photos page left and right under a "n/total" counter.
 */
public class BigPhotoActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TextView numberText;
    private List<DisclosureBean.VideoUrlBean> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo);
        findViewById(R.id.backimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.bigphoto_pager);
        numberText = (TextView) findViewById(R.id.bigphoto_number);

        DisclosureBean bean = getIntent().getParcelableExtra("EXTRA");
        // Checked before any page is built, so photos is never empty and the counter never shows a
        // total of zero.
        if (bean == null || bean.getVideoUrl() == null || bean.getVideoUrl().isEmpty()) {
            AlertUtils.getsingleton().toast(getString(R.string.get_data_error));
            finish();
            return;
        }
        // Every entry of the media list becomes a page; getDataUrl() of each one is loaded as an
        // image.
        photos.addAll(bean.getVideoUrl());
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                showNumber(i);
            }
        });
        // ViewPager clamps an out-of-range index to the first or last page. For example, EXTRA_1
        // of 5 with 3 photos opens page index 2.
        viewPager.setCurrentItem(getIntent().getIntExtra("EXTRA_1", 0));
        // Reads the page back after clamping, so the example above shows "3/3". Setting the
        // counter here does not depend on the page listener firing for the first page.
        showNumber(viewPager.getCurrentItem());
    }

    private void showNumber(int position) {
        numberText.setText((position + 1) + "/" + photos.size());
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made for each page as ViewPager asks for it, and destroyItem
            // removes it again, so only the pages near the current one hold images.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(BigPhotoActivity.this).load(photos.get(position).getDataUrl()).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so matching is a
            // plain identity check.
            return view == object;
        }
    }
}
