/*
 * Binds a list of news sources to rows showing an icon, name, description and follow toggle, and
 * routes taps either to the follow action or to the source's page. getView stores the current bean
 * on the row and on its follow view as tags keyed by their view ids. The one shared
 * onClickListener reads the bean back from those tags, so a recycled row acts on the bean it shows
 * now. setDataSource and clear only change the backing list; callers must call
 * notifyDataSetChanged themselves.
 */
package com.lornelor.dxxw.m_news.publicorigins;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.GzUtils;
import com.lornelor.dxxw.model.mybeans.Origins;
import com.lornelor.dxxw.widgets.GzLayout;

import java.util.ArrayList;
import java.util.List;

public class OriginsAdapter extends BaseAdapter {
    /**
     * One option set shared by every row's icon load; all three cases use the same default head
     * image.
     */
    RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.minehead_default)//图片加载出来前，显示的图片
            .fallback(R.drawable.minehead_default) //url为空的时候,显示的图片
            .error(R.drawable.minehead_default);//图片加载失败后，显示的图片

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The adapter's own list; setDataSource copies elements into it, so later changes to the
     * caller's list do not show here.
     */
    List<Origins.ResultBean> list = new ArrayList<>();


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_origins_attentslayout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Origins.ResultBean bean = list.get(i);
        viewHolder.root.setTag(R.id.root, bean);
        viewHolder.gzlayout.setTag(R.id.gzlayout, bean);
        // Reset from the bean on every bind, since a recycled view may still show another row's
        // follow state.
        viewHolder.gzlayout.setGzState(bean.isFollowFlag(), false);
        viewHolder.nametext.setText(bean.getDictDetailName());
        viewHolder.descritext.setText(bean.getDictDetailValue());
        Glide.with(viewHolder.iconimg).load(bean.getDictDetailRemark()).apply(options).into(viewHolder.iconimg);
        return view;
    }

    Activity activity;

    public OriginsAdapter(Activity mcontext) {
        this.activity = mcontext;
    }

    /**
     * Replaces the contents; a null list throws from addAll after the old items are already
     * cleared.
     */
    public void setDataSource(List<Origins.ResultBean> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public void clear() {
        list.clear();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.gzlayout) {
                Origins.ResultBean usbean = (Origins.ResultBean) view.getTag(R.id.gzlayout);
                GzUtils.solveGz(activity, (GzLayout) view, usbean.getDictDetailName(), usbean.getDictDetailRemark(),
                        usbean.getDictDetailValue(), new GzUtils.ResultCallBack() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                // The bean's flag flips only when GzUtils reports success, so the
                                // next bind shows the confirmed state.
                                if (isSuccess)
                                    usbean.setFollowFlag(!usbean.isFollowFlag());
                            }
                        });
            } else if (view.getId() == R.id.root) {
                Origins.ResultBean usbean = (Origins.ResultBean) view.getTag(R.id.root);
                Intent intent = new Intent(activity, OriginPageActivity.class);
                // Uses the same "EXTRA" key that OriginPageActivity reads with getParcelableExtra.
                intent.putExtra("EXTRA", usbean);
                activity.startActivity(intent);
            }
        }
    };


    public class ViewHolder {
        View root;
        ImageView iconimg;
        TextView nametext;
        TextView descritext;
        GzLayout gzlayout;

        public ViewHolder(View view) {
            root = view;
            iconimg = view.findViewById(R.id.iconimg);
            nametext = view.findViewById(R.id.nametext);
            descritext = view.findViewById(R.id.descriptext);
            gzlayout = view.findViewById(R.id.gzlayout);
            // Listeners are attached once, when the holder is built, not on each bind.
            gzlayout.setOnClickListener(onClickListener);
            root.setOnClickListener(onClickListener);
        }
    }

}
