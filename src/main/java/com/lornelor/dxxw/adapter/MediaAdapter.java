/*
 * Drives a RecyclerView of picked media tiles followed by one add tile, capped at maxFileCount
 * tiles in total. Media tiles show a Glide thumbnail, a duration for videos, a delete button, and
 * a simulated upload progress drawn by ProcessImageView. The add tile calls OnAddMediaListener.
 * startCalcProgress runs a handler loop that rebinds every tile; each rebind of an entity not yet
 * uploaded advances its progress by a step sized to the file.
 */
package com.lornelor.dxxw.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.util.DateUtils;
import com.guoxiaoxing.phoenix.picker.util.StringUtils;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.widgets.ProcessImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * media list适配器
 */

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_MEDIA = 2;

    private static final int CALC_UPLOAD_PROGRESS = 100; // 上传进度扫描消息
    private OnAddMediaListener mOnAddMediaListener;
    private List<MediaEntity> mMediaList = new ArrayList<>();
    /**
     * Thumbnails are decoded at 300x300, center-cropped, and kept in Glide's disk cache for both
     * source and transformed images.
     */
    RequestOptions options = new RequestOptions()
            .override(300, 300)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    protected OnItemClickListener mItemClickListener;
    int maxFileCount = 9;
    Activity activity;

    // 进度跳跃区间
    int progressGap1 = 25;
    int progressGap2 = 15;
    int progressGap3 = 8;
    int progressGap4 = 2;

    /**
     * maxFileCount counts the add tile too: with 9, at most eight media leave room for the add
     * tile.
     */
    public MediaAdapter(OnAddMediaListener onAddMediaListener, Activity activity, int maxFileCount) {
        this.maxFileCount = maxFileCount;
        this.mOnAddMediaListener = onAddMediaListener;
        this.activity = activity;
    }


    /**
     * Neither refresh nor add notifies the adapter; callers must trigger the redraw themselves.
     */
    public void refresh(boolean isClear, List<MediaEntity> mediaList) {
        if (isClear) {
            mMediaList.clear();
        }
        mMediaList.addAll(mediaList);
    }

    public void add(boolean isClear, MediaEntity media) {
        if (isClear) {
            mMediaList.clear();
        }
        mMediaList.add(media);
    }


    public List<MediaEntity> getData() {
        return mMediaList;
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the add tile. With a maximum of 9: 3 media give 4 tiles, 8
        // give 9, and 9 media also give 9, so the add tile drops out.
        int count = mMediaList.size() + 1;
        if (count > maxFileCount) {
            count = maxFileCount;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The slot just past the last entity is the add tile; with an empty list, position 0 is
        // the add tile.
        return position == mMediaList.size() || mMediaList.size() == 0 ? TYPE_ADD : TYPE_MEDIA;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ADD) {
            viewHolder.ivPicture.setImageResource(R.drawable.tianjiazhaopian);
            viewHolder.ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddMediaListener.onAddMedia();
                }
            });
            // INVISIBLE keeps the delete button's space in the layout. The return skips media
            // binding, since this position has no entity.
            viewHolder.llDelete.setVisibility(View.INVISIBLE);
            return;
        } else {
            viewHolder.llDelete.setVisibility(View.VISIBLE);
        }
        viewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live adapter position is used because earlier deletions shift indexes;
                // NO_POSITION means the holder is already being removed.
                int index = viewHolder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    mMediaList.remove(index);
                    notifyItemRemoved(index);
                    // At the tile limit the count stays: the add tile (or a hidden item) comes in last.
                    if (mMediaList.size() >= maxFileCount - 1) {
                        notifyItemInserted(maxFileCount - 1);
                    }
                }
            }
        });

        MediaEntity media = mMediaList.get(position);
        String path = media.getLocalPath();
        int mimeType = MimeType.getFileType(media.getMimeType());
        long duration = media.getDuration();
        viewHolder.tvDuration.setVisibility(mimeType == 2 ? View.VISIBLE : View.GONE);
        if (mimeType == MimeType.ofVideo()) {
            Drawable videoIcon = ContextCompat.getDrawable(viewHolder.ivPicture.getContext(), R.drawable.phoenix_video_icon);
            StringUtils.INSTANCE.modifyTextViewDrawable(viewHolder.tvDuration, videoIcon, 0);
            viewHolder.tvDuration.setText(DateUtils.INSTANCE.timeParse(duration));
        }


        // Loaded with the adapter's Activity, so the thumbnail requests follow that Activity's
        // lifecycle.
        Glide.with(activity).load(path).apply(options).into(viewHolder.ivPicture);
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = viewHolder.getAdapterPosition();
                    mItemClickListener.onItemClick(index, v);
                }
            });
        }
        // An uploaded item clears the overlay. Otherwise every bind adds one step based on size in
        // KB (integer division): under 100 adds 25, under 300 adds 15, under 1000 adds 8, and
        // anything larger adds 2. For example, 250,000 bytes is 244 KB, so each tick adds 15.
        if (media.isUploaded()) {
            viewHolder.ivPicture.setClear();
            LogUtils.i("fjldksjaklfda", "setClear==" + media.getSize());
        } else {
            long size = media.getSize() / 1024;
            LogUtils.i("fjldksjaklfda", "--" + media.getSize());
            if (size < 100) {
                viewHolder.ivPicture.addProgress(progressGap1);
            } else if (size < 300) {
                viewHolder.ivPicture.addProgress(progressGap2);
            } else if (size < 1000) {
                viewHolder.ivPicture.addProgress(progressGap3);
            } else {
                viewHolder.ivPicture.addProgress(progressGap4);
            }
        }

    }

    /**
     * The constructor calls setClear, so a freshly created holder starts without any progress
     * overlay.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llDelete;
        ImageView deleteimg;
        ProcessImageView ivPicture;
        TextView tvDuration;


        ViewHolder(View itemView) {
            super(itemView);
            ivPicture = (ProcessImageView) itemView.findViewById(R.id.ivPicture);
            llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
            deleteimg = (ImageView) itemView.findViewById(R.id.deleteimg);
            tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
            ivPicture.setClear();
        }
    }


    public interface OnAddMediaListener {
        /**
         * on add media
         */
        void onAddMedia();
    }


    /**
     * Bound to the looper of the thread that builds the adapter. Each tick rebinds all tiles and
     * reschedules itself in 50 ms until every entity is uploaded or stopCalcProgress is called. An
     * empty list counts as finished and ends the loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CALC_UPLOAD_PROGRESS) {
                notifyDataSetChanged();
                boolean finish = true;
                for (MediaEntity entity : mMediaList) {
                    if (!entity.isUploaded()) {
                        finish = false;
                        break;
                    }
                }
                if (!finish) {
                    handler.sendEmptyMessageDelayed(CALC_UPLOAD_PROGRESS, 50);
                }
            }
        }
    };

    //开始扫进度
    public void startCalcProgress() {
        // The hasMessages check keeps repeated calls from starting parallel loops; the first tick
        // fires after 35 ms.
        if (!handler.hasMessages(CALC_UPLOAD_PROGRESS)) {
            handler.sendEmptyMessageDelayed(CALC_UPLOAD_PROGRESS, 35);
        }
    }

    //停止扫进度
    public void stopCalcProgress() {
        // Only removes pending ticks; progress already drawn stays on the tiles until they are
        // rebound.
        handler.removeMessages(CALC_UPLOAD_PROGRESS);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Only holders bound after this call get the click listener; tiles already on screen keep
     * their earlier binding until rebound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
