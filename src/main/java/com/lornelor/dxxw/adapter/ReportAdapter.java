/*
 * Shows a timeline of report handling steps, one row for each operate time and reply. The last
 * position is styled as the current step, with a blue dot and hidden connector views. Earlier rows
 * use a gray dot and visible connectors.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.DisclosureBean;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ReportAdapter extends BaseAdapter {
    List<DisclosureBean.SList> list;
    public ReportAdapter(List<DisclosureBean.SList> list) {
        this.list = list;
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
    Calendar cal = new GregorianCalendar();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
          View convertView1;
        if(convertView==null){
            holder=new ViewHolder();
            convertView1= View.inflate(parent.getContext(), R.layout.report_item_layout,null);
            convertView1.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
            convertView1=convertView;
        }
        // The views are looked up on every call instead of being read from the holder, so the
        // holder only marks the row as reused.
        holder.image_title=convertView1.findViewById(R.id.image_title);
        holder.view_title=convertView1.findViewById(R.id.view_title);
        holder.text_title=convertView1.findViewById(R.id.text_title);
        holder.view_report=convertView1.findViewById(R.id.view_report);
        // With a single entry, position 0 is the last row and gets the current-step look. Both
        // branches set all four properties, so recycled rows switch cleanly between the two
        // styles.
        if(position==list.size()-1){

            holder.image_title.setImageResource(R.drawable.ic_lan_yuan);
            holder. view_title.setVisibility(View.GONE);
            holder.view_report.setVisibility(View.INVISIBLE);
            holder. text_title.setTextColor(parent.getResources().getColor(R.color.blue));

        }else {
            holder.image_title.setImageResource(R.drawable.btn_radius_gray);
            holder.view_title.setVisibility(View.VISIBLE);
            holder.view_report.setVisibility(View.VISIBLE);
            holder.text_title.setTextColor(parent.getResources().getColor(R.color.text_normal));
        }
        // Joins time and reply with five spaces, so time T and reply R show as "T     R".
        holder.  text_title.setText(list.get(position).getOperateTime()+"     "+list.get(position).getOperateReply());
        return convertView1;
    }
    class  ViewHolder{
        ImageView image_title;
        View view_title;
        TextView text_title;
        View view_report;
    }
}
