/*
 * Shows short-video rows in a list, each with a title, an origin text, a cover image and an inline
 * player for the item's first attachment. getView inflates a row only when no recycled view is
 * given, then creates a VideoViewHolder and its TxVideoPlayerController and stores the holder in
 * the view's tag. Recycled rows reuse that holder and controller and are only rebound. bindData
 * resets the text sizes, the text, the cover and the player URL. It also sets click handlers that
 * open VideoPlayActivity with the item or build a share map for a ShareSDKUtils instance that is
 * created lazily per holder.
 */
package com.lornelor.dxxw.myvideoview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_news.VideoPlayActivity;
import com.lornelor.dxxw.m_share.GlideConfigs;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.lornelor.dxxw.widgets.GzLayout;

import java.util.HashMap;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * The list is kept by reference, not copied, so the count and items follow its current
     * contents.
     */
    private List<NewsItem> mVideoList;

    public VideoAdapter(Activity mContext, List<NewsItem> mVideoList) {
        this.mContext = mContext;
        this.mVideoList = mVideoList;
    }

    @Override
    public int getCount() {
        return mVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shortvideo_item_layout, parent, false);
            holder = new VideoViewHolder(mContext,convertView);
            convertView.setTag(holder);
            // The controller is attached only when a row is inflated; recycled rows keep theirs,
            // and bindData needs mController to be set.
            holder.setController(new TxVideoPlayerController(mContext));
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        // Binding runs on every call, so each shown field must be reset here, or the previous
        // item's data stays visible.
        holder.bindData(mVideoList.get(position));
        return convertView;
    }


    /**
     * An inner class, so each holder also keeps a reference to the adapter.
     */
    public class VideoViewHolder{

        public NiceVideoPlayer mVideoPlayer;
        public TxVideoPlayerController mController;
        public TextView item_title;
        private GzLayout gzLayout;
        private TextView item_laiyuan_02;
        private ImageView ic_share;
        private ShareSDKUtils shareSDKUtils;
        private Activity activity;
        View itemView;

        public VideoViewHolder(Activity activity,View itemView) {
            this.itemView = itemView;
            this.activity = activity;
            mVideoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.item_nice);
            item_title = itemView.findViewById(R.id.item_title);
            gzLayout = itemView.findViewById(R.id.gzlayout);
            item_laiyuan_02 = itemView.findViewById(R.id.item_laiyuan_02);
            ic_share = itemView.findViewById(R.id.ic_share);

            // 播放器宽度为屏幕宽度，高度按16:9计算
            ViewGroup.LayoutParams params = mVideoPlayer.getLayoutParams();
            params.width = itemView.getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080 px wide screen gives 1080 * 9 / 16 = 607.5, which is truncated to a
            // height of 607.
            params.height = (int) (params.width * 9f / 16);
            mVideoPlayer.setLayoutParams(params);

        }
        public void setController(TxVideoPlayerController controller) {
            mController = controller;
            mVideoPlayer.setController(mController);
        }

        /**
         * 绑定数据
         */
        public void bindData(NewsItem video) {
            // 字体大小与当前设置不一致时重新设置
            if(!MyApp.myApp.textSizeStyle.equalTextNormal_16(item_title.getTextSize())) {
                // The origin size is changed in the same branch, so it is updated only when the
                // title's size check fails.
                item_title.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                item_laiyuan_02.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_12());

            }

            mController.setTitle(video.getTitle());
            // The controller's length is reset to 0 on each bind.
            mController.setLenght(0);
                // The cover comes from the item's default cover image, using the shared
                // GlideConfigs option, and goes into the controller's image view.
                Glide.with(itemView.getContext())
                        .load(video.getDefaultCoverImg())
                        .apply(GlideConfigs.picscreenwidth)
                        .into(mController.imageView()); // 封面

            item_title.setText(video.getTitle());
            item_laiyuan_02.setText(video.getOrigin());

            // Only the first attachment is played. A null or empty list sets an empty URL.
            if(video.getArticleAttachmentsList()!=null&&video.getArticleAttachmentsList().size()!=0){
                Log.e("知乎翻译","666"+video.getArticleAttachmentsList().get(0).getUrl());
                mVideoPlayer.setUp(video.getArticleAttachmentsList().get(0).getUrl(), null);
            } else {
                mVideoPlayer.setUp("", null);
            }

            // The handlers are replaced on each bind and capture the current item, so a recycled
            // row opens the video it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When getPlayerState returns 0, the app-wide player state is switched before
                    // the play screen opens.
                    if (MyApp.getMyApp().getPlayerState()==0){
                        MyApp.getMyApp().switchPlayerState();
                    }
                    Intent intent = new Intent(itemView.getContext(),VideoPlayActivity.class);
                    // The whole NewsItem is sent under the key "EXTRA", so its type must be one an
                    // Intent can carry.
                    intent.putExtra("EXTRA",video);
                    itemView.getContext().startActivity(intent);
                }
            });
            ic_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showShare(video);
                }
            });
        }
        private void showShare(NewsItem newsItem){
            /**
             * 判断分享地址是否存在
             */
            if(newsItem.getShareUrl()==null){
                AlertUtils.getsingleton().toast("此视频不可分享");
                return;
            }
            // The helper is built on first use and then reused each time the recycled row is bound
            // again.
            if (shareSDKUtils == null) {
                shareSDKUtils = new ShareSDKUtils(activity);
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("share_url", newsItem.getShareUrl());
            map.put("share_title",newsItem.getTitle());
            map.put("share_context", newsItem.getOrigin());

            String shareImageUrl = null;
            List<NewsItem.CoverImagesListBean> coverImagesList = newsItem.getCoverImagesList();
            List<NewsItem.ArticleAttachmentsListBean> articleAttachmentsList = newsItem.getArticleAttachmentsList();
            //没有封面图时使用附件地址
            if (coverImagesList != null && !coverImagesList.isEmpty()) {
                shareImageUrl = coverImagesList.get(0).getUrl();
            } else if (articleAttachmentsList != null && !articleAttachmentsList.isEmpty()) {
                shareImageUrl = articleAttachmentsList.get(0).getUrl();
            }
            map.put("share_imageurl", shareImageUrl);
            // The map must be set before showPop so that the popup uses this item's data.
            shareSDKUtils.setHashMap(map);
            shareSDKUtils.showPop();

        }
    }
    }
