/*
 * Shows source categories as tabs over a ViewPager, loading the category list once in onCreate.
 * Each category becomes a page: one with no children gets a NormalOriginsFrag, one with children
 * gets a ChildCategoryOriginsFrag, and each receives its category bean as a parcelable under
 * "EXTRA". The adapter starts empty, so tabs appear only after the response is parsed and
 * notifyDataSetChanged runs. Calling setupWithViewPager before that lets the TabLayout rebuild its
 * tabs when the adapter changes.
 */
package com.lornelor.dxxw.m_news.publicorigins;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.OriginCategory;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PublicOriginsActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewpagerAdapter viewpagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_origins);

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewpagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        getData();

    }

    private void getData() {
        // The request has no paging; on error the failure is only logged and the pager stays
        // empty.
        OkHttpUtils.get().url("https://pubmob.newsapp.example/cms/sourcematrixmuti?sourceMatrixType=jz")
                .addParams("tenantId", "DXNews").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.i("jfoiweofidja", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("jfoiweofidja", response);
                // A nonzero code shows the server's message as a toast and leaves the tabs
                // unchanged.
                OriginCategory originCategory = GSON.toObject(response, OriginCategory.class);
                if (originCategory.getCode() == 0) {
                    ArrayList<OriginCategory.ResultBean> datasource = originCategory.getResult();
                    viewpagerAdapter.setDataSource(datasource);
                    viewpagerAdapter.notifyDataSetChanged();
                } else {
                    AlertUtils.getsingleton().toast(originCategory.getMsg());
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * FragmentPagerAdapter caches each fragment under getItemId, here the position, so getItem
     * runs only the first time a position is needed.
     */
    public class ViewpagerAdapter extends FragmentPagerAdapter {

        List<OriginCategory.ResultBean> titlelist = new ArrayList<>();

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            OriginCategory.ResultBean bean = titlelist.get(position);
            // A null or an empty children list both pick the flat list fragment.
            if(bean.getChildren()==null||bean.getChildren().isEmpty()){
                fragment = new NormalOriginsFrag();
            }else{
                fragment = new ChildCategoryOriginsFrag();
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA", bean);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return titlelist.size();
        }

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Keeping the default means fragments already made are never removed or moved on
         * notifyDataSetChanged; only new positions are added.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab's title is the category's getSourceMatrixName value.
            return titlelist.get(position).getSourceMatrixName();
        }

        /**
         * Replaces all titles without notifying; the caller must call notifyDataSetChanged
         * afterwards, as getData does.
         */
        public void setDataSource(List<OriginCategory.ResultBean> dataSource) {
            this.titlelist.clear();
            titlelist.addAll(dataSource);
        }
    }
}
