/*
 * Shows podcasts as a grid under a header that holds a banner ViewPager. Both are filled from one
 * paged request, issued by okhttpviewpager(). The pages counter selects what a reply does: page 1
 * rebuilds the banner views, the item list and the grid adapter, while later pages append to
 * itembeanlist. Scrolling to the bottom asks for the next page unless a request is running.
 * Pull-to-refresh resets pages to 1 and relies on a delayed Handler message to hide the spinner.
 * PadcastAdapter shares itembeanlist with the fragment, which is why appending and then notifying
 * is enough to show new items.
 */
package com.lornelor.dxxw.m_walkmusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.GlobalConfigChangeInterface;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.BiaoqingbaoViewpagerAdapter;
import com.lornelor.dxxw.bean.PadcastBean;
import com.lornelor.dxxw.m_news.NewsAdapter;
import com.lornelor.dxxw.m_share.GlideConfigs;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.m_video.PodcastActivity;
import com.lornelor.dxxw.personview.HeaderGridView;
import com.lornelor.dxxw.personview.RoundAngleImageView;
import com.lornelor.dxxw.personview.ViewpagerScroller;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.UIUtils;
import com.lornelor.dxxw.widgets.SwipeRefreshContainer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PodcastFragment extends Fragment implements GlobalConfigChangeInterface {


    private View view;
    private HeaderGridView pod_grid;
    private View headview;
    private ViewPager head_viewpager;
    private List<View> image_list;
    private PadcastAdapter adapter;
    private SwipeRefreshContainer pod_swipe;
    /**
     * Next page to request. It rises by one only after a reply parses, so a failed or malformed
     * page is asked for again on the next scroll.
     */
    private int pages = 1;
    private int zpages = 1;
    /**
     * Set while a request is out. The scroll listener checks it, but pull-to-refresh does not.
     */
    private boolean loading = false;
    /**
     * Message 1 stops the refresh spinner. Other message codes are ignored.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                pod_swipe.setRefreshing(false);
            }
        }
    };
    private List<PadcastBean.DataBean.ListBean> itembeanlist;
    private TextView head_text;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view is reused after detaching it from any old parent. It keeps its lists,
        // adapter and listeners from the first creation.
        if (view != null) {
            //缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.podcast_layout, null);
        iniview();
        okhttpviewpager();
        intware();
        return view;
    }

    private void okhttpviewpager() {
        // Each request asks for 9 items of the page held in pages.
        loading = true;
        OkHttpUtils.get()
                .url(Constant.podcast)
                .addParams("action", "index")
                .addParams("page", String.valueOf(pages))
                .addParams("size", "9")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading = false;
                        Log.e("翻译可以", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loading = false;
                        try {
                            Log.e("翻译可以", response);
                            final PadcastBean padcastBean = GSON.toObject(response, PadcastBean.class);
                            // Page 1, reached at start or after a refresh, resets both lists, so a
                            // refresh replaces content instead of appending to it.
                            if (pages == 1) {
                                if (itembeanlist.size() != 0) {
                                    itembeanlist.clear();
                                }
                                // The banner pages are rebuilt as one inflated view per image
                                // entry, and each shows its image with a default cover used as
                                // placeholder, fallback and error image.
                                image_list.clear();
                                RequestOptions requestOptions = new RequestOptions()
                                        .placeholder(R.drawable.cover_default_16x9)
                                        .fallback(R.drawable.cover_default_16x9)
                                        .error(R.drawable.cover_default_16x9);
                                for (int i = 0; i < padcastBean.getData().getImages().size(); i++) {
                                    View image_view = View.inflate(getContext(), R.layout.pod_viewpager_layout, null);
                                    RoundAngleImageView round_iamge = image_view.findViewById(R.id.round_iamge);
                                    TextView text_title = image_view.findViewById(R.id.text_title);
                                    Glide.with(getContext()).load(padcastBean.getData().getImages().get(i).getImage()).apply(requestOptions).into(round_iamge);
                                    text_title.setText(padcastBean.getData().getImages().get(i).getTitle());
                                    // Copies the loop index so the click listener can use it after
                                    // the loop has moved on.
                                    final int finalI = i;
                                    round_iamge.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getContext(), PodcastActivity.class);
                                            intent.putExtra("type", 0);
                                            intent.putExtra("item", GSON.toJson(padcastBean.getData().getList().get(finalI)));
                                            startActivity(intent);

                                        }
                                    });
                                    image_list.add(image_view);
                                }

                                // A new adapter is set for every page-1 reply. The custom scroller
                                // is set up with a duration of 2000 on the banner.
                                head_viewpager.setAdapter(new BiaoqingbaoViewpagerAdapter(image_list));
                                ViewpagerScroller viewpagerScroller = new ViewpagerScroller(getContext());
                                viewpagerScroller.setScrollDuration(2000);
                                viewpagerScroller.initViewPagerScroll(head_viewpager);

                                itembeanlist.addAll(padcastBean.getData().getList());
                                // The adapter is created only here, so a later page that arrives
                                // before any page-1 reply would reach notifyDataSetChanged with
                                // adapter still null, and the resulting exception is caught and
                                // logged.
                                adapter = new PadcastAdapter(itembeanlist);
                                pod_grid.setAdapter(adapter);

                            } else {
                                // Appends to the same list the adapter holds, so notifying it is
                                // enough to show the new rows.
                                itembeanlist.addAll(padcastBean.getData().getList());
                                adapter.notifyDataSetChanged();
                            }
                            // Example: the page-1 reply sets pages to 2, the next scroll fetches
                            // page 2 and appends it, and pages becomes 3.
                            pages++;
                        } catch (Exception e) {
                            // Parse or view errors are only logged, and pages is left unchanged
                            // for a retry.
                            Log.e("翻译可以", e.toString());
                        }
                    }
                });
    }


    private void iniview() {
        pod_swipe = view.findViewById(R.id.pod_swipe);
        pod_grid = view.findViewById(R.id.pod_grid);
        headview = View.inflate(getContext(), R.layout.viewpager_head_layout, null);
        head_viewpager = headview.findViewById(R.id.head_viewpager);
        head_text = headview.findViewById(R.id.head_text);
        head_text.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
        itembeanlist = new ArrayList<>();
        pod_grid.addHeaderView(headview);
        image_list = new ArrayList<>();

        pod_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), PodcastActivity.class);
                intent.putExtra("type", 0);
                // Reads the bean from itembeanlist rather than from the adapter, whose getItem
                // returns null, and passes it to PodcastActivity as JSON with type 0.
                intent.putExtra("item", GSON.toJson(itembeanlist.get(position - 3)));
                startActivity(intent);

            }
        });

        pod_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //判断是否是最后一项，加载下一页
                        if (!loading && pod_grid.getLastVisiblePosition() == (pod_grid.getCount() - 1)) {
                            //加载更多功能的代码
                            LogUtils.i("jfdlksajfldsa", "dddddddddd");
                            // Fires when scrolling stops with the grid's last position, header
                            // included, in view and no request running.
                            okhttpviewpager();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onTextSizeChanged() {
        // Null until iniview has run.
        if (head_text != null) {
            head_text.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
        }

    }

    private void intware() {
        pod_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh fetches page 1 again and hides the spinner 2000 ms later.
                pages = 1;
                okhttpviewpager();
                // The spinner is hidden after a fixed 2000 ms delay, whether or not the request
                // has answered by then.
                Message msg = new Message();
                msg.what = 1;
                mhandler.sendMessageDelayed(msg, 2000);
            }
        });//下拉监听


    }

    @Override
    public void onLocation(String city) {

    }

    @Override
    public void onNetReconnect() {

    }

    public class PadcastAdapter extends NewsAdapter {
        /**
         * Thumbnails have 5 dp rounded corners and also use the shared 4:3 picture options.
         */
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dp2px(5))).apply(GlideConfigs.pic4x3);
        List<PadcastBean.DataBean.ListBean> list;

        public PadcastAdapter(List<PadcastBean.DataBean.ListBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Counts the shared fragment list directly, so appends made by the fragment change the
            // grid size.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null. Item clicks therefore read itembeanlist instead of using this method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view. Otherwise, the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.podcast_item_layout, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Glide.with(parent.getContext()).load(list.get(position).getPicurl()).apply(requestOptions).into(viewHolder.item_image);
            viewHolder.item_text.setText(list.get(position).getCatname());
            // When the label's current size is not the normal-14 size, it is set to the normal-12
            // size.
            if (!MyApp.myApp.textSizeStyle.equalTextNormal_14(viewHolder.item_text.getTextSize())) {
                viewHolder.item_text.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_12());
            }
            return convertView;
        }


        class ViewHolder {
            ImageView item_image;
            TextView item_text;

            public ViewHolder(View itemView) {

                item_image = itemView.findViewById(R.id.item_image);
                item_text = itemView.findViewById(R.id.item_text);
            }
        }

    }
}
