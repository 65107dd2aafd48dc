/*
 * Builds a video home screen with a header-topped grid of videos, a paged carousel of featured
 * items, a horizontal strip of channel titles, and a bottom popup listing channels by category.
 * onCreateView wires the views once, then starts three independent HTTP requests whose callbacks
 * fill the carousel, the channel strip and popup, and the grid. Each request records its outcome
 * in its own flag, and panduan hides the error layout only when all three report success. Tapping
 * a video checks the network type and may ask for confirmation before starting VideoPlayActivity,
 * while tapping a channel opens Video_List_Activity with that channel serialized as JSON.
 */
package com.lornelor.dxxw.m_vradio;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.BiaoqingbaoViewpagerAdapter;
import com.lornelor.dxxw.adapter.VideoGridviewAdapter;
import com.lornelor.dxxw.m_news.VideoPlayActivity;
import com.lornelor.dxxw.model.NewColumBean;
import com.lornelor.dxxw.model.Video_Bean;
import com.lornelor.dxxw.model.mybeans.NewsBean;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.personview.HeaderGridView;
import com.lornelor.dxxw.personview.MyGridView;
import com.lornelor.dxxw.personview.RoundAngleImageView;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class New_VideoFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private Context context;
    private View view;
    private HeaderGridView gridView;
    private View header_view;
    private LinearLayout hor_lin;
    private ViewPager viewpager_title;
    private VideoGridviewAdapter videoGridviewAdapter;
    /**
     * Backing list of the grid adapter; grid click handlers index into it, so it must only be
     * changed together with a notifyDataSetChanged call.
     */
    private List<NewsItem> list;
    /**
     * Carousel pages, one per featured item; this list is not cleared before new pages are
     * appended.
     */
    private List<View> view_list;
    private PopupWindow popWindow;
    private View popView;
    /**
     * First child of the activity's content root, used as the anchor view when the popup is shown
     * at the bottom.
     */
    private View parent;
    private Button button_shuaxin;
    private RelativeLayout error_layout;
    private LinearLayout sc_lin;
    /**
     * Once a refresh click sets this, it is never reset, so every later grid response replaces the
     * list contents instead of appending to them.
     */
    private boolean ishuanyihuan=false;
    /**
     * The three request flags share one scheme: 0 means pending, 1 failed and 2 loaded.
     */
    private int isviewpage = 0;
    private int islistview = 0;
    private int ishor = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached across view recreation; it is detached from its old parent
        // and returned as is, so the setup and network requests below run only for the first
        // inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.new_videofragment_layout, null);
        context = getContext();
        activity = getActivity();
        // iniview must run first, because every request callback writes into the lists, adapters
        // and layouts it creates.
        iniview();
        inidata();
        iniviewpager();
        inilistview();
        iniswipe();
        return view;
    }

    private void inilistview() {
        // Marking the request pending lets the refresh click in onClick skip starting a second
        // request while this one is in flight.
        islistview = 0;
        OkHttpUtils.get().url("https://api.videoportal.example" + Constant.Video_huanyihuan)
                .addParams("channelId", "1126330245675356160")
                .addParams("tenantId", "dxtv")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                islistview = 1;
                panduan();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Video_Bean video_bean = GSON.toObject(response, Video_Bean.class);
                    if (video_bean.getCode() == 0) {
                        // A refresh replaces the grid contents; on the first load nothing is
                        // cleared and the results are simply appended.
                        if (ishuanyihuan){
                            list.clear();
                        }
                        list.addAll(video_bean.getResult());
                        if (list != null && !list.isEmpty()) {
                            videoGridviewAdapter.notifyDataSetChanged();
                        }
                        islistview = 2;
                    } else {
                        // A response with a non-zero code marks this request as failed.
                        islistview = 1;
                    }
                } catch (Exception e) {
                    islistview = 1;
                }
                panduan();
            }
        });
    }

    private void iniviewpager() {
        OkHttpUtils.get().url("https://api.videoportal.example" + Constant.Video_focus).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                isviewpage = 1;
                panduan();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    NewsBean newsBean = GSON.toObject(response, NewsBean.class);
                    if (newsBean.getCode() == 0) {
                        // Only a zero code with non-empty content marks the carousel as loaded;
                        // any other response leaves isviewpage at its previous value, so the retry
                        // button will reissue the request.
                        final List<NewsItem> content = newsBean.getResult().getContent();
                        if (content != null && !content.isEmpty()) {
                            for (int i = 0; i < content.size(); i++) {
                                View view = View.inflate(context, R.layout.video_viewpager_layout, null);
                                final RoundAngleImageView round_iamge = view.findViewById(R.id.round_iamge);
                                TextView text_title = view.findViewById(R.id.text_title);
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.cover_default)//图片加载出来前的默认图片
                                        .fallback(R.drawable.cover_default)//url为空的时候,显示的图片
                                        .error(R.drawable.cover_default);//图片加载失败后，显示的图片
                                // Uses the first cover image of each item; if an item has no
                                // covers the resulting exception is caught below, the flag becomes
                                // 1 and no pager adapter is set.
                                Glide.with(context).load(content.get(i).getCoverImagesList().get(0).getUrl()).apply(options).into(round_iamge);
                                text_title.setText(content.get(i).getTitle());
                                // Copy of the loop index so the click listener, which runs later,
                                // opens the item this page was built for.
                                final int finalI = i;
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int status;
                                        // Status -1 shows a toast and stops, 1 plays at once, 2 or
                                        // 3 asks for confirmation first; any other value does
                                        // nothing.
                                        status = EncryptData.GetNetype(getActivity());
                                        if (status == -1) {
                                            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
                                        } else if (status == 1) {
                                            NewsItem newsItem = content.get(finalI);
                                            Intent intent = new Intent(context, VideoPlayActivity.class);
                                            intent.putExtra("EXTRA", newsItem);
                                            startActivity(intent);
                                        } else if (status == 2 || status == 3) {
                                            // Playback only starts from the dialog's button
                                            // callback, which dismisses the dialog and launches
                                            // the same intent as the direct path.
                                            AlerDialog alerDialog = new AlerDialog(
                                                    activity,
                                                    "播放会消耗手机流量，是否允许播放",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            NewsItem newsItem = content.get(finalI);
                                                            Intent intent = new Intent(context, VideoPlayActivity.class);
                                                            intent.putExtra("EXTRA", newsItem);
                                                            startActivity(intent);
                                                        }
                                                    });
                                            alerDialog.show();
                                        }
                                    }
                                });
                                view_list.add(view);
                            }
                            Log.e("获取", "" + view_list.size());
                            // The adapter is set once, after every page has been inflated, so the
                            // pager sees the complete page list.
                            viewpager_title.setAdapter(new BiaoqingbaoViewpagerAdapter(view_list));
                            isviewpage = 2;
                        }
                    }
                } catch (Exception e) {
                    isviewpage = 1;
                    Log.e("结果", e.toString());
                }
                panduan();
            }
        });
    }

    // Hides the error layout once all three requests have succeeded
    private void panduan() {
        if (ishor == 2 && islistview == 2 && isviewpage == 2) {
            error_layout.setVisibility(View.GONE);
        }
    }

    private void inidata() {
        OkHttpUtils.get().url("https://api.videoportal.example" + Constant.Column_classification).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ishor = 1;
                panduan();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    NewColumBean newColumBean = GSON.toObject(response, NewColumBean.class);
                    // For each category, one section with a title and a channel grid goes into the
                    // popup, and each of its channels also gets a tappable title in the header
                    // strip.
                    if (newColumBean.getCode() == 0) {
                        for (int i = 0; i < newColumBean.getResult().size(); i++) {
                            View view = View.inflate(context, R.layout.video_item_layout, null);
                            TextView pop_title = view.findViewById(R.id.pop_title);
                            MyGridView pop_gridview = view.findViewById(R.id.pop_gridview);
                            // The section title is set from the category id, not from a separate
                            // name field.
                            pop_title.setText(newColumBean.getResult().get(i).getCategoryId());
                            Video_Item_Adapter video_item_adapter = new Video_Item_Adapter(newColumBean.getResult().get(i).getDetails());
                            pop_gridview.setAdapter(video_item_adapter);
                            final int finalI = i;
                            pop_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(context, Video_List_Activity.class);
                                    // The selected channel is passed as a JSON string under the
                                    // key item, looked up by the section index and the tapped grid
                                    // position.
                                    intent.putExtra("item", GSON.toJson(newColumBean.getResult().get(finalI).getDetails().get(position)));
                                    startActivity(intent);
                                }
                            });
                            sc_lin.addView(view);
                            // The inner loop walks the same channel list as the section grid, so
                            // the header strip shows every channel of every category in order.
                            for (int j = 0; j < newColumBean.getResult().get(i).getDetails().size(); j++) {
                                View view_02 = View.inflate(getContext(), R.layout.shipin_title_layout, null);
                                TextView shipin_title = view_02.findViewById(R.id.title);
                                shipin_title.setText(newColumBean.getResult().get(i).getDetails().get(j).getChannelName());
                                final int finalI1 = i;
                                final int finalJ = j;
                                view_02.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, Video_List_Activity.class);
                                        intent.putExtra("item", GSON.toJson(newColumBean.getResult().get(finalI1).getDetails().get(finalJ)));
                                        startActivity(intent);
                                    }
                                });
                                hor_lin.addView(view_02);
                            }
                        }
                    }
                    // Set outside the code check, so a response with a non-zero code still counts
                    // as loaded. Views added before an exception stay attached, and a retry adds
                    // its views next to them.
                    ishor = 2;
                } catch (Exception e) {
                    ishor = 1;
                }
                panduan();
            }
        });

    }

    private void iniview() {
        gridView = view.findViewById(R.id.video_listview);
        header_view = View.inflate(getContext(), R.layout.video_list_header_layout, null);
        hor_lin = header_view.findViewById(R.id.hor_lin);
        viewpager_title = header_view.findViewById(R.id.viewpager_title);
        header_view.findViewById(R.id.header_jia).setOnClickListener(this);
        header_view.findViewById(R.id.rela_huanyihuan).setOnClickListener(this);
        error_layout = view.findViewById(R.id.error_layout);
        button_shuaxin = view.findViewById(R.id.freshbtn);
        button_shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reissues only the requests that have not loaded. Only
                // inilistview resets its flag to pending first.
                if (ishor != 2) {
                    inidata();
                }
                if (isviewpage != 2) {
                    iniviewpager();
                }
                if (islistview != 2) {
                    inilistview();
                }
            }
        });
        // Needs an attached activity; the first child of the content root serves later as the
        // popup anchor.
        parent = ((ViewGroup) (getActivity().findViewById(android.R.id.content))).getChildAt(0);
        popView = View.inflate(context, R.layout.video_popwin_layout, null);
        // The tag false marks that no PopupWindow has been built yet; showPopwindow reads it to
        // decide between creating and reusing the window.
        popView.setTag(false);
        popView.findViewById(R.id.pop_cha).setOnClickListener(this);
        sc_lin = popView.findViewById(R.id.sc_lin);
        list = new ArrayList<>();
        view_list = new ArrayList<>();
        // The header with the carousel and channel strip scrolls with the grid as its first
        // content.
        gridView.addHeaderView(header_view);
        videoGridviewAdapter = new VideoGridviewAdapter(list);
        gridView.setAdapter(videoGridviewAdapter);
        viewpager_title.setPageMargin(UIUtils.dp2px(10));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // GetNetype is called again in each branch, so the network type is read up to
                // three times per tap.
                if (EncryptData.GetNetype(getActivity()) == -1) {
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
                } else if (EncryptData.GetNetype(getActivity()) == 1) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    // Grid positions are offset by 2 from indices in list, so tapping position 2
                    // opens list.get(0).
                    intent.putExtra("EXTRA", (Parcelable) list.get(position - 2));
                    startActivity(intent);
                } else if (EncryptData.GetNetype(getActivity()) == 2 || EncryptData.GetNetype(getActivity()) == 3) {
                    AlerDialog alerDialog = new AlerDialog(
                            activity,
                            "播放会消耗手机流量，是否允许播放",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, VideoPlayActivity.class);
                                    // position is final, so the dialog callback still uses the
                                    // tapped position after the user confirms.
                                    intent.putExtra("EXTRA", (Parcelable) list.get(position - 2));
                                    startActivity(intent);
                                }
                            });
                    alerDialog.show();
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the last visible position and item count are read, but
                // their results are not used.
                if (scrollState == SCROLL_STATE_IDLE) {
                    gridView.getLastVisiblePosition();
                    gridView.getCount();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void Get_Bottom() {
        // Requests page 1 with a page size of 10, filtered by a fixed channel and tag, for the
        // same grid list.
        OkHttpUtils.get().url("https://api.videoportal.example" + Constant.Huanyihuan_More)
                .addParams("channelId", "1126330245675356160")
                .addParams("mustTag", "焦点")
                .addParams("pageNo", "1")
                .addParams("pageSize", Integer.toString(10))
                .addParams("tenantId", "dxtv")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures here are only logged; no flag changes and panduan is not called, so
                // this request never affects the error layout.
                Log.e("得到结果", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Video_Bean video_bean = GSON.toObject(response, Video_Bean.class);
                    if (video_bean.getCode() == 0) {
                        // Results are always appended, whatever the value of ishuanyihuan.
                        list.addAll(video_bean.getResult());
                        if (list != null && !list.isEmpty()) {
                            videoGridviewAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves the header's add button, the popup's close button and the header's
        // refresh area, told apart by view id.
        switch (v.getId()) {
            case R.id.header_jia:
                showPopwindow();
                break;
            case R.id.pop_cha:
                // The close button lives inside popView, so it can only be tapped after
                // showPopwindow has created popWindow.
                popWindow.dismiss();
                break;
            case R.id.rela_huanyihuan:
                ishuanyihuan=true;
                // A value of 0 means the grid request is still pending, so a refresh click during
                // a load is ignored instead of starting a second request.
                if (islistview!=0){
                    inilistview();
                }
                break;
        }
    }

    private void showPopwindow() {
        // On the first call a focusable, full-width, content-height window is built around popView
        // and the tag is set to true; later calls reuse that window.
        if (!(boolean) popView.getTag()) {
            popWindow = new PopupWindow(popView,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popWindow.setContentView(popView);
            // Soft input mode ADJUST_RESIZE asks for the window to be resized rather than covered
            // when an input method appears.
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindow.setAnimationStyle(R.style.WindowTranslate);
            popWindow.setFocusable(true);
            popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            popView.setTag(true);
        } else {
            popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    private void iniswipe() {
    }

    /**
     * Lists the channels of one category as title cells inside a popup section.
     */
    private class Video_Item_Adapter extends BaseAdapter {
        /**
         * Channels of a single category, supplied by the caller and kept by reference.
         */
        List<NewColumBean.ResultBean.DetailsBean> list;

        public Video_Item_Adapter(List<NewColumBean.ResultBean.DetailsBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns null and id 0, so item clicks on the section grid must use the position to find
         * the channel, as inidata's listener does.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled cells keep their holder in the tag, so each cell is inflated only once.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.shipin_title_layout, null);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The title view is looked up again on every call, even for a recycled cell, before
            // the channel name is written.
            viewHolder.textview_04 = convertView.findViewById(R.id.title);
            viewHolder.textview_04.setText(list.get(position).getChannelName());
            return convertView;
        }

        class ViewHolder {
            TextView textview_04;
        }
    }
}
