/*
 * Feeds a RecyclerView with DisclosureBean items and picks one of five row layouts for each item.
 * The choice depends on the number of media entries, whether there is a description, and the
 * isPaike flag. getItemViewType chooses the type, onCreateViewHolder inflates the matching holder,
 * and each holder's bindData first runs BaseHolder.bindData for the shared title, author, time,
 * avatar and praise state, then fills its own images. The adapter is the click listener for every
 * row, and for the praise and video icons where they are registered. Each view carries its bean in
 * a tag keyed by its own id, and onClick reads it back to open a detail screen or to toggle praise
 * through solveDz.
 */
package com.lornelor.dxxw.m_disclosure;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.bean.LocalMediaBean;
import com.lornelor.dxxw.m_share.GlideConfigs;
import com.lornelor.dxxw.m_share.GzUtils;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.personview.RoundAngleImageView;
import com.lornelor.dxxw.personview.RoundImageView;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.GzLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class DisclosureDisAdapter extends RecyclerView.Adapter<DisclosureDisAdapter.BaseHolder> implements View.OnClickListener {
    private Activity activity;

    RequestOptions picscreenwidth;
    RequestOptions pic4x3;
    {
        // Glide options are cloned before centerCrop is added, so the shared GlideConfigs
        // instances stay unchanged. picscreenwidth serves the single centered image and pic4x3
        // serves the right-side, two-image and grid cells.
        picscreenwidth = GlideConfigs.picscreenwidth.clone().centerCrop();
        pic4x3 = GlideConfigs.pic4x3.clone().centerCrop();
    }

    /**
     * Holders index this list by adapter position. clear and addAll do not notify, so the caller
     * must refresh the RecyclerView after changing it.
     */
    private ArrayList<DisclosureBean> mList = new ArrayList<>();

    LayoutInflater layoutInflater;

    /**
     * Fixed at construction. It decides the single-image layout, whether the avatar, the action
     * bar and the praise click are shown, and which detail activity a row tap opens.
     */
    boolean isPaike;


    public DisclosureDisAdapter(Activity activity, boolean isPaike) {
        this.isPaike = isPaike;
        this.activity = activity;
        formatUtils = new FormatUtils();
        layoutInflater = LayoutInflater.from(this.activity);
    }

    final int TYPE_ONLY_TEXT = 0;//只有文字
    final int TYPE_1_IMG_CENTER = 1;//一张居中图
    final int TYPE_1_IMG_RIGHT = 2;//一张右侧图
    final int TYPE_2_IMG_CENTER = 3;//2张居中图（包括GIF等）
    final int TYPE_GRIDIMGS = 4;//gridview 多张图（大于、等于3，包括GIF等）

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Each holder gets the parent as well as its row, which is inflated with attachToRoot
        // false so that RecyclerView attaches it itself.
        switch (viewType) {
            case TYPE_ONLY_TEXT:
                return new OnlyTextHolder(parent, layoutInflater.inflate(R.layout.multi_disclosure_onlytext, parent, false));
            case TYPE_1_IMG_CENTER:
                return new OneImgCenterHolder(parent, layoutInflater.inflate(R.layout.multi_disclosure_1imgcenter, parent, false));
            case TYPE_1_IMG_RIGHT:
                return new OneImgRightViewHolder(parent, layoutInflater.inflate(R.layout.multi_disclosure_1imgright, parent, false));
            case TYPE_2_IMG_CENTER:
                return new TwoImgCenterHolder(parent, layoutInflater.inflate(R.layout.multi_disclosure_2imgcenter, parent, false));
            case TYPE_GRIDIMGS:
                return new GridImgsHolder(parent, layoutInflater.inflate(R.layout.multi_disclosure_gridimgs, parent, false));
        }

        // An unknown view type falls back to the text-only layout, the same as TYPE_ONLY_TEXT.
        return new OnlyTextHolder(parent, layoutInflater.inflate(R.layout.multi_disclosure_onlytext, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bindData(position);
    }


    /**
     * The media list returned by getVideoUrl drives the type. Three entries give TYPE_GRIDIMGS.
     * One entry with a non-empty description outside paike mode gives TYPE_1_IMG_RIGHT, and the
     * same entry with isPaike set gives TYPE_1_IMG_CENTER.
     */
    @Override
    public int getItemViewType(int position) {
        DisclosureBean item = mList.get(position);


        // A null and an empty media list both map to the text-only row, so the image holders are
        // only chosen when there is at least one entry.
        if (item.getVideoUrl() == null || item.getVideoUrl().isEmpty())
            return TYPE_ONLY_TEXT;

            if (item.getVideoUrl().size() == 1) {
                if (isPaike) {
                    return TYPE_1_IMG_CENTER;
                }
                // Outside paike mode, a description moves the single image to the right beside the
                // text; without a description the image is centered.
                return TextUtils.isEmpty(item.getBreakingDescribe())? TYPE_1_IMG_CENTER : TYPE_1_IMG_RIGHT;
            } else {
                if (item.getVideoUrl().size() == 2) {
                    return TYPE_2_IMG_CENTER;
                }
                return TYPE_GRIDIMGS;
            }

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    public void clear() {
        if (mList != null)
            mList.clear();

    }

    /**
     * Null or empty input does nothing. While the list is empty, the whole batch is copied as is,
     * so duplicates within that first batch are kept. Later batches skip any bean that contains
     * (DisclosureBean.equals) already finds, and each check scans the whole current list.
     */
    public void addAll(List<DisclosureBean> list) {
        if (list == null || list.isEmpty())
            return;
        if (mList.isEmpty()) {
            mList.addAll(list);
        } else {
            int listsize = list.size();
            for (int j = 0; j < listsize; j++) {
                //已存在的条目不重复添加
                DisclosureBean item = list.get(j);
                if (!mList.contains(item))
                    mList.add(item);
            }
        }
    }


    /**
     * Used only for items with exactly two media entries, each shown in a pic4x3 cell with its own
     * video marker.
     */
    class TwoImgCenterHolder extends BaseHolder {
        ImageView img1;
        ImageView img2;
        View videocenterimg1;
        View videocenterimg2;

        public TwoImgCenterHolder(ViewGroup parent, @NonNull View itemView) {
            super(parent, itemView);

            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);

            videocenterimg1 = itemView.findViewById(R.id.videocenterimg1);
            videocenterimg2 = itemView.findViewById(R.id.videocenterimg2);
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            DisclosureBean item = mList.get(position);

            // Passes 2 as the second argument and reads indexes 0 and 1, so it relies on
            // getItemViewType sending only two-entry items here.
            List<LocalMediaBean> localMediaList = LocalMediaBean.discolsuerMediasTo(item.getVideoUrl(), 2);

            Glide.with(activity).load(localMediaList.get(0).getImgUrl()).apply(pic4x3).into(img1);


            Glide.with(activity).load(localMediaList.get(1).getImgUrl()).apply(pic4x3).into(img2);

            // The markers are reset on every bind so a recycled row does not keep a marker from
            // its previous item. INVISIBLE keeps the marker's space in the layout.
            if (localMediaList.get(0).isVideo()) {
                videocenterimg1.setVisibility(View.VISIBLE);
            } else {
                videocenterimg1.setVisibility(View.INVISIBLE);
            }

            if (localMediaList.get(1).isVideo()) {
                videocenterimg2.setVisibility(View.VISIBLE);
            } else {
                videocenterimg2.setVisibility(View.INVISIBLE);
            }
        }
    }


    class OneImgCenterHolder extends BaseHolder {
        ImageView img;
        View videocenterimg;

        public OneImgCenterHolder(ViewGroup parent, View itemView) {
            super(parent, itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            videocenterimg = itemView.findViewById(R.id.videocenterimg);
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            DisclosureBean item = mList.get(position);

            List<LocalMediaBean> localMediaList = LocalMediaBean.discolsuerMediasTo(item.getVideoUrl(), 1);

            Glide.with(activity).load(localMediaList.get(0).getImgUrl()).apply(picscreenwidth).into(img);

            // The bean is tagged on every bind before the branch, so the videocenterimg case in
            // onClick reads the current item even on a recycled row.
            videocenterimg.setTag(R.id.videocenterimg, item);
            if (localMediaList.get(0).isVideo()) {
                videocenterimg.setVisibility(View.VISIBLE);
                // This layout is the only one that makes the video marker clickable, and a tap
                // opens BigVideoActivity with the whole bean.
                videocenterimg.setOnClickListener(DisclosureDisAdapter.this);
            } else {
                videocenterimg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Like the centered single image, but it uses pic4x3 and never gives the marker a listener, so
     * taps on the marker reach the row's root listener.
     */
    class OneImgRightViewHolder extends BaseHolder {
        ImageView img;
        View videocenterimg;

        public OneImgRightViewHolder(ViewGroup parent, View itemView) {
            super(parent, itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            videocenterimg = itemView.findViewById(R.id.videocenterimg);
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            DisclosureBean item = mList.get(position);

            List<LocalMediaBean> localMediaList = LocalMediaBean.discolsuerMediasTo(item.getVideoUrl(), 1);

                Glide.with(activity).load(localMediaList.get(0).getImgUrl()).apply(pic4x3).into(img);


            if (localMediaList.get(0).isVideo()) {
                videocenterimg.setVisibility(View.VISIBLE);
            } else {
                videocenterimg.setVisibility(View.INVISIBLE);
            }
        }
    }


    class GridImgsHolder extends BaseHolder {
        GridView gridView;
        NinePicAdap ninePicAdap;

        public GridImgsHolder(ViewGroup parent, @NonNull View itemView) {
            super(parent, itemView);

            gridView = (GridView) itemView.findViewById(R.id.gridview);
            // One grid adapter is created per holder and kept across binds; bindData only replaces
            // its data.
            ninePicAdap = new NinePicAdap();
            gridView.setAdapter(ninePicAdap);

        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            DisclosureBean item = mList.get(position);
            // Passes 9 as the second argument, and getCount also caps the grid at nine cells.
            List<LocalMediaBean> localMediaList = LocalMediaBean.discolsuerMediasTo(item.getVideoUrl(), 9);

            ninePicAdap.resetData(localMediaList);
            // resetData raises no change notification, so setting the adapter again makes the
            // GridView drop its cells and rebuild them from the new data.
            gridView.setAdapter(ninePicAdap);
        }


        class NinePicAdap extends BaseAdapter {
            List<LocalMediaBean> list = new ArrayList<>();

            @Override
            public int getCount() {
                // With 12 entries this returns 9, so getView is never asked for entries 9 to 11.
                if (list.size() > 9) {
                    return 9;
                }
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }


            @Override
            public View getView(int position, View v, ViewGroup parent) {
                ViewHolder viewHolder = null;

                // Standard convertView reuse: a new cell is inflated and tagged with its
                // ViewHolder, and a recycled cell returns that ViewHolder from its tag.
                if (v == null) {
                    v = layoutInflater.inflate(R.layout.item_img_gridcolumn3, parent, false);
                    viewHolder = new ViewHolder(v);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) v.getTag();
                }

                LocalMediaBean item = list.get(position);
                // The image load is skipped when the activity is null or finishing, but the video
                // marker below is still set.
                if (activity != null && !activity.isFinishing()) {
                    Glide.with(activity).load(item.getImgUrl()).apply(pic4x3).into((ImageView) viewHolder.imageview);
                }

                if (item.isVideo()) {
                    viewHolder.videocenterimg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.videocenterimg.setVisibility(View.INVISIBLE);
                }
                return v;
            }

            class ViewHolder {
                RoundAngleImageView imageview;
                ImageView videocenterimg;

                public ViewHolder(View v) {
                    imageview = (RoundAngleImageView) v.findViewById(R.id.img);
                    videocenterimg = (ImageView) v.findViewById(R.id.videocenterimg);
                }
            }

            /**
             * Copies the entries into the adapter's own list, so later changes to the caller's
             * list do not reach the grid.
             */
            public void resetData(List<LocalMediaBean> localMediaList) {
                list.clear();
                list.addAll(localMediaList);
            }
        }


    }


    class OnlyTextHolder extends BaseHolder {

        public OnlyTextHolder(ViewGroup parent, @NonNull View itemView) {
            super(parent, itemView);
        }
    }


    /**
     * Holds the views shared by all five layouts. Each layout must contain titletext, origintext,
     * timetext, headimg, actionlayout, commentimg and praiseimg, because these are used without
     * null checks.
     */
    class BaseHolder extends RecyclerView.ViewHolder {
        RoundImageView headimg;
        TextView origintext;
        TextView tv_time;
        TextView titletext;
        View actionlayout;

        View commentimg;
        View praiseimg;

        ViewGroup parent;

        View root;

        public BaseHolder(ViewGroup parent, @NonNull View itemView) {
            super(itemView);
            titletext = (TextView) itemView.findViewById(R.id.titletext);
            titletext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_17());
            origintext = (TextView) itemView.findViewById(R.id.origintext);
            tv_time = (TextView) itemView.findViewById(R.id.timetext);

            headimg = (RoundImageView) itemView.findViewById(R.id.headimg);
            actionlayout = itemView.findViewById(R.id.actionlayout);

            commentimg = itemView.findViewById(R.id.commentimg);
            praiseimg = itemView.findViewById(R.id.praiseimg);

            // Paike rows show the avatar and action bar and register the praise click. Other rows
            // hide both with GONE so they take no space.
            if (isPaike) {
                headimg.setVisibility(View.VISIBLE);
                actionlayout.setVisibility(View.VISIBLE);

                praiseimg.setOnClickListener(DisclosureDisAdapter.this);
            } else {
                headimg.setVisibility(View.GONE);
                actionlayout.setVisibility(View.GONE);
            }

            root = itemView;
          // Every row type sends taps on its root to the adapter's onClick, which reads the bean
          // from the R.id.root tag.
          root.setOnClickListener(DisclosureDisAdapter.this);

            this.parent = parent;
        }

        /**
         * Subclasses call this first and then bind their media.
         */
        public void bindData(int position) {

            DisclosureBean item = mList.get(position);
            // Holders can outlive a change of the app's text size setting, so the title size is
            // compared and reapplied on each bind.
            if (!MyApp.myApp.textSizeStyle.equalTextNormal_17(titletext.getTextSize()))
                titletext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_17());

            if (TextUtils.isEmpty(item.getBreakingName()))
                titletext.setVisibility(View.GONE);
            else {
                titletext.setText(item.getBreakingName());
                titletext.setVisibility(View.VISIBLE);
            }



            // Praise state is applied even when the action bar is hidden. This keeps the icon's
            // selected flag, which solveDz reads, in step with the bean.
            praiseimg.setSelected(item.isDz());
            Glide.with(headimg).load(item.getIcon()).into(headimg);
            origintext.setText(item.getBreakingPeople());
            tv_time.setText(formatUtils.timeStrToHumanity(item.getBreakingTime()));

            // Tags are keyed by the view's own id, which is the key onClick uses. Retagging on
            // each bind keeps recycled rows pointing at the current item.
            root.setTag(R.id.root,item);
            praiseimg.setTag(R.id.praiseimg,item);
        }
    }


    /**
     * Created in the constructor and used by BaseHolder.bindData to turn time strings into display
     * text.
     */
    FormatUtils formatUtils;



    /**
     * Dispatches on the clicked view's id and reads the bean stored under that same id. A row tap
     * opens ProCameraDetailsActivity in paike mode and MyReportDetailActivity otherwise, passing
     * the bean as the EXTRA extra.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.root){
            DisclosureBean tag = (DisclosureBean) v.getTag(R.id.root);
            if (isPaike) {
                activity.startActivity(new Intent(activity, ProCameraDetailsActivity.class).putExtra("EXTRA",tag));

            } else
                activity.startActivity(new Intent(activity, MyReportDetailActivity.class).putExtra("EXTRA",tag));

        }
        else if (v.getId() == R.id.gzlayout) {
            // Passes the bean's news origin, the stored user id and the bean's description to
            // GzUtils.solveGz together with the tapped GzLayout.
            DisclosureBean tag = (DisclosureBean) v.getTag(R.id.gzlayout);
            GzUtils.solveGz(activity, (GzLayout) v,tag.getNewsOrigin(), SharePreferenceU.getUserId(),tag.getBreakingDescribe());
        }  else if(v.getId()==R.id.praiseimg){
            DisclosureBean tag = (DisclosureBean) v.getTag(R.id.praiseimg);
            solveDz((ImageView) v,tag);
        }else if(v.getId()==R.id.videocenterimg){
            DisclosureBean item = (DisclosureBean) v.getTag(R.id.videocenterimg);

            activity.startActivity(new Intent(activity, BigVideoActivity.class).putExtra("EXTRA", item));
        }

    }

    /**
     * When not logged in, this only opens the login screen. Otherwise the icon's selected flag
     * chooses between the withdrawal and operation endpoints. The request is a POST with a bearer
     * token and a form of fixed business and type keys, plus the bean's id, its creator and the
     * user id.
     */
    public void solveDz (ImageView dzImg,DisclosureBean item){
        if (AppHelper.isLogined()){
            HashMap<String, String> param = new HashMap<>();


            param.put("businessId", "DXXWAPP_WZ");
            param.put("objectId", item.getId());
            param.put("objectInfo", item.getCreateUser());
            param.put("objectType", "WZ");
            param.put("operationType", "DZ");

            param.put("userId", SharePreferenceU.getUserId());
            String url;
            //已点赞则取消，否则点赞
            if (dzImg.isSelected()){
                url="https://hudong.example/TB/user/withdrawal ";
            }else {
                url="https://hudong.example/TB/user/operation";
            }
            String actionUrl = url;
            OkHttpUtils
                    .post()
                    .url(actionUrl)
                    .addHeader("Authorization", "Bearer "+SharePreferenceU.getAccess_token())
                    .params(param)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Errors are judged only by their text. A message containing 401
                            // clears the login state and opens login; any other error is only
                            // logged.
                            String s = e.toString();
                            Log.e("错误",s);
                            if (s.contains("401")){
                                AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(activity);
                            }

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                LogUtils.e("返回", actionUrl+ response);
                                JSONObject jobject = new JSONObject(response);
                                // getInt throws when code is missing, and that case lands in the
                                // catch below together with malformed JSON.
                                int code = jobject.getInt("code");
                                // On success the bean's praise flag is flipped and a toast reports
                                // the new state.
                                if (code==0) {
                                    // The bean keeps the new state for rebinds; the view shows it
                                    // only while it is still bound to this item.
                                    if (item.isDz()) {
                                        AlertUtils.getsingleton().toast("取消点赞");
                                        item.setDz(false);
                                    } else {
                                        AlertUtils.getsingleton().toast("点赞成功");
                                        item.setDz(true);
                                    }
                                    if (dzImg.getTag(R.id.praiseimg) == item) dzImg.setSelected(item.isDz());
                                }else if (code==610){
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();
                                    AppHelper.jumpLogin(activity);
                                } else {
                                    AlertUtils.getsingleton().toast("操作失败");
                                }

                            } catch (Exception e) {
                                AlertUtils.getsingleton().toast("返回数据有误");
                            }
                        }
                    });
        }else {
            AppHelper.jumpLogin(activity);
        }
    }


}
