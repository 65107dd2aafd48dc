/*
 * A full-screen pager that previews images passed in the Intent, opening at a given position and
 * showing a "current/total" counter. initView reads the list and the index from the extras and
 * finishes with a toast if the list is missing or empty; otherwise it builds the adapter. A page
 * listener keeps the counter in step as the user swipes. The adapter inflates one view per page
 * and loads each entry's imgUrl into it with Glide.
 */
package com.lornelor.dxxw.m_disclosure;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.LocalMediaBean;
import com.lornelor.dxxw.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class StoryListExternalActivity extends BaseDisclosuerActivity {
    /**
     * Extra keys: the list arrives as a Serializable List of LocalMediaBean and the start position
     * as an int.
     */
    public final static String DATAARRAY = "previewSelectList";
    public final static String INDEX = "position";

    private MyViewPager viewPager;
    private TextView tv_index;
    private LayoutInflater inflater;
    private int index = 0;
    private SimpleFragmentAdapter adapter;
    private List<LocalMediaBean> mList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_proview_list;
    }

    @Override
    public void initView() {
        inflater = LayoutInflater.from(this);
        viewPager = (MyViewPager) findViewById(R.id.preview_pager);
        viewPager.setEnableScroll(true);
        tv_index = (TextView) findViewById(R.id.number);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The position defaults to 0 when the extra is absent.
        index = getIntent().getIntExtra(INDEX, 0);
        mList = (List<LocalMediaBean>) getIntent().getSerializableExtra(DATAARRAY);
        if (mList == null || mList.size() == 0) {
            showToast(getString(R.string.get_data_error));
            finish();
            return;
        }
        // With a single image the counter is hidden, but its text is still set.
        if (mList.size() == 1)
            tv_index.setVisibility(View.GONE);
        // One-based counter; index 2 of 5 shows "3/5".
        tv_index.setText((index + 1) + "/" + mList.size());
        initViewPageAdapterData();
    }

    @Override
    public void initViewAfter() {
    }

    /**
     * 初始化适配器数据
     */
    private void initViewPageAdapterData() {
        adapter = new SimpleFragmentAdapter();
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the pager has pages to move to.
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                tv_index.setText((i + 1) + "/" + mList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class SimpleFragmentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null list, so the pager shows no pages.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager is releasing; the object is the view returned by
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added by hand; the view itself is returned as the
            // page key.
            View view = inflater.inflate(R.layout.item_story_list_play, container, false);
            ImageView img = ((ImageView) view.findViewById(R.id.img_item_story_list));
            Glide.with(StoryListExternalActivity.this).load(mList.get(position).getImgUrl()).into(img);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Matches by identity because instantiateItem returns the page view itself as its key.
            return arg0 == arg1;
        }

    }
}
