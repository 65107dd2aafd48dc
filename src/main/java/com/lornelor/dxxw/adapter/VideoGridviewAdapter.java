/*
 * Binds NewsItem entries into grid cells that show a cover image, a title and origin text. Cells
 * are recycled through a ViewHolder stored as the view's tag. The cover is loaded with Glide from
 * the first cover entry, and the default drawable stands in while loading, for a null model and on
 * error.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.mybeans.NewsItem;

import java.util.List;

public class VideoGridviewAdapter extends BaseAdapter {
    List<NewsItem> list;

    public VideoGridviewAdapter(List<NewsItem> list) {
        this.list = list;
    }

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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // A new holder is created only when no recycled view is offered; otherwise the holder is
        // read back from the recycled view's tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.video_grid_item_layout, null);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // These lookups run on every call, so a recycled holder is simply refilled with the same
        // child views.
        viewHolder.item_back_image = (ImageView) view.findViewById(R.id.item_back_image);
        viewHolder.text_time = (TextView) view.findViewById(R.id.text_time);
        viewHolder.item_context = (TextView) view.findViewById(R.id.item_context);
        viewHolder.item_title = (TextView) view.findViewById(R.id.item_title);

        // The default cover is shown only for a null cover list; a non-null list must hold at least one
        // entry, since get(0) is read.
        if (list.get(i).getCoverImagesList() != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.cover_default)
                    .fallback(R.drawable.cover_default)
                    .error(R.drawable.cover_default);

            Glide.with(viewGroup.getContext())
                    .load(list.get(i).getCoverImagesList().get(0).getUrl())
                    .apply(options)
                    .into(viewHolder.item_back_image);


        } else {
            // Clearing cancels any Glide load still pending for this recycled ImageView, so an
            // earlier row's cover cannot arrive after the default has been set.
            Glide.with(viewGroup.getContext()).clear(viewHolder.item_back_image);
            viewHolder.item_back_image.setImageResource(R.drawable.cover_default);
        }


        // The time field is always blanked, whatever the item holds.
        viewHolder.text_time.setText("");
        viewHolder.item_title.setText(list.get(i).getTitle());
        viewHolder.item_context.setText(list.get(i).getOrigin());


        return view;
    }

    class ViewHolder {
        ImageView item_back_image;
        TextView text_time;
        TextView item_title;
        TextView item_context;
    }
}
