/*
 * Lists HenanBean entries as an FM label above a name. The row at selectedPosition is drawn in
 * blue bold text. Other rows use e6_color when the bean has no streams and f55_ziti otherwise.
 * Callers move the highlight through setSelectedPosition, but the list only redraws once they
 * notify the adapter. Text sizes follow the app-wide textSizeStyle, so a font-size change takes
 * effect on the next bind.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.HenanBean;

import java.util.List;

public class LiveFragmentListViewAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectedPosition = 0;
    List<HenanBean> list;

    public LiveFragmentListViewAdapter(List<HenanBean> list) {
        this.list = list;
    }

    /**
     * Only stores the index; call notifyDataSetChanged afterwards so the old and new highlighted
     * rows are redrawn.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.livelistview_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        HenanBean bean = list.get(position);

        // An empty FM value stays blank instead of showing a bare "FM"; a value of "95.4" becomes
        // "FM95.4".
        if (bean.getFM().equals("")) {
            viewHolder.title_fm.setText("" + bean.getFM());
        } else {
            viewHolder.title_fm.setText("FM" + bean.getFM());
        }

        viewHolder.title_name.setText(bean.getName() + "");

        // Every branch sets both the color and the bold flag, because a recycled row keeps
        // whatever styling it had at its previous position.
        if (selectedPosition==position){
            viewHolder.title_fm.setTextColor(viewGroup.getResources().getColor(R.color.blue));
            viewHolder.title_name.setTextColor(viewGroup.getResources().getColor(R.color.blue));
            viewHolder.title_fm.getPaint().setFakeBoldText(true);
            viewHolder.title_name.getPaint().setFakeBoldText(true);
        }else {
            // A bean whose stream list is null or empty counts as having no streams and gets the
            // e6_color text.
            if ((bean.getStreams()==null || bean.getStreams().size()==0)){
                viewHolder.title_fm.setTextColor(viewGroup.getResources().getColor(R.color.e6_color));
                viewHolder.title_name.setTextColor(viewGroup.getResources().getColor(R.color.e6_color));
            }else{
                viewHolder.title_fm.setTextColor(viewGroup.getResources().getColor(R.color.f55_ziti));
                viewHolder.title_name.setTextColor(viewGroup.getResources().getColor(R.color.f55_ziti));
            }
            viewHolder.title_fm.getPaint().setFakeBoldText(false);
            viewHolder.title_name.getPaint().setFakeBoldText(false);
        }
        // Sizes are reapplied only when the name's current size differs from the configured normal
        // 14 size, so rows that already match skip setTextSize.
        if (!MyApp.myApp.textSizeStyle.equalTextNormal_14(viewHolder.title_name.getTextSize())) {
            viewHolder.title_fm.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
            viewHolder.title_name.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());

        }
        return view;
    }

    class ViewHolder {
        TextView title_fm;
        TextView title_name;

        public ViewHolder(View view) {
            title_fm = (TextView) view.findViewById(R.id.title_fm);
            title_name = (TextView) view.findViewById(R.id.title_name);
        }
    }
}
