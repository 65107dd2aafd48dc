/*
 * Lists one day's programs as rows that show a begin–end clock range and a title, with one row
 * marked as selected. getView turns each program's begin and end times into HH:MM text through
 * getLongByGMT, relative to the time field. It then styles the row by whether it is the selected
 * position and whether the program has play URLs. setSelectedPosition only stores the index, so
 * the new selection shows on the list's next getView calls.
 */
package com.lornelor.dxxw.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.FMVodProgramBean;

import java.util.List;

public class ProgramListviewAdapter extends BaseAdapter {
    List<FMVodProgramBean.Programs> list;
    int time;
    int todaytime;
    /**
     * Starts at Integer.MAX_VALUE so that no row counts as selected until setSelectedPosition is
     * called.
     */
    private int selectedPosition = Integer.MAX_VALUE;
    public void setSelectedPosition ( int selectedPosition ) {
        this.selectedPosition = selectedPosition ;
    }
    /**
     * time is the baseline that getLongByGMT subtracts, in the same seconds unit as the programs'
     * begin and end times.
     */
    public ProgramListviewAdapter(List<FMVodProgramBean.Programs> list, int time,int todaytime) {
        this.list = list;
        this.time=time;
        this.todaytime=todaytime;
    }
    int pp=1;  int stime= (int) (System.currentTimeMillis()/1000);


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The inflater is created once from the first parent's context and then reused. Inflating
        // with the parent but without attaching gives the row the parent's layout parameters.
        if (convertView==null){
            if(layoutInflater==null){
                layoutInflater=LayoutInflater.from(parent.getContext());
            }
            convertView=layoutInflater.inflate(R.layout.programlistviewlayout,parent,false);
            viewHolder=new ProgramListviewAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ProgramListviewAdapter.ViewHolder)convertView.getTag();
        }

        // Both branches set the icon, the colors, the bold state and the text_03 visibility, so a
        // recycled row never carries the selected look over to another position.
        if(selectedPosition == position){
            viewHolder.radio_imageview.setVisibility(View.VISIBLE);
            viewHolder.radio_imageview.setImageResource(R.drawable.ic_new_player);
            viewHolder.radio_title_02.setTextColor(parent.getResources().getColor(R.color.blue));
            viewHolder.radio_title_01.setTextColor(parent.getResources().getColor(R.color.blue));
            viewHolder.radio_title_01.getPaint().setFakeBoldText(true);
            viewHolder.radio_title_02.getPaint().setFakeBoldText(true);

            viewHolder.text_03.setVisibility(View.VISIBLE);
        }else {
            viewHolder.radio_imageview.setVisibility(View.INVISIBLE);
            // Programs without play URLs get the lighter gray titles, and the others get e3_color.
            if(list.get(position).getPlayUrl()==null||list.get(position).getPlayUrl().size()==0){
                viewHolder.radio_title_02.setTextColor(parent.getResources().getColor(R.color.gray_little));
                viewHolder.radio_title_01.setTextColor(parent.getResources().getColor(R.color.gray_little));
            }else {
                viewHolder.radio_title_02.setTextColor(parent.getResources().getColor(R.color.e3_color));
                viewHolder.radio_title_01.setTextColor(parent.getResources().getColor(R.color.e3_color));
            }

            viewHolder.radio_title_01.getPaint().setFakeBoldText(false);
            viewHolder.radio_title_02.getPaint().setFakeBoldText(false);
            if(viewHolder.text_03.getVisibility()!=View.GONE){
                viewHolder.text_03.setVisibility(View.GONE);
            }
        }

        viewHolder.radio_title_01.setText(getLongByGMT(list.get(position).getBeginTime())+"-"+getLongByGMT(list.get(position).getEndTime()));
        viewHolder.radio_title_02.setText(""+list.get(position).getTitle());

        // Resets the title to the app's normal size whenever the two differ, so a changed
        // text-size setting also reaches recycled rows.
        if(!MyApp.myApp.textSizeStyle.equalTextNormal_14(viewHolder.radio_title_02.getTextSize())   ){
            viewHolder.radio_title_02.setTextSize(  MyApp.myApp.textSizeStyle.getText_normal_14() );
        }
        return convertView;
    }

    LayoutInflater layoutInflater;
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
     * Converts an absolute time in seconds to a zero-padded HH:MM offset from time, wrapping hours
     * past 24. With time 1000 and time2 91300 the offset is 25 h 5 min, which gives "01:05". Times
     * before the baseline give negative parts, and these are not adjusted.
     */
    public String getLongByGMT(int time2) {
        Log.e("传值", time2 + "本天时间" + time);
        int hour = ((time2 - time) / 3600);
        int min = ((time2 - time) % 3600) / 60;
        String hour1 = hour + "";
        String min1 = min + "";
        if (hour >= 24) {
            hour = hour % 24;
            hour1 = hour + "";
        }
        if (hour < 10) {
            hour1 = "0" + hour;
        }
        if (min < 10) {
            min1 = "0" + min;
        }
        String s = hour1 + ":" + min1;
        Log.e("绘制值", s);
        return s;
    }
    public static class ViewHolder{
        ImageView radio_imageview;
        TextView  radio_title_01,radio_title_02,text_03;
        LinearLayout linearLayout;
        public ViewHolder( View view){
            radio_imageview=view.findViewById(R.id.imageview_01);
            radio_title_01=view.findViewById(R.id.text_01);
            radio_title_02=view.findViewById(R.id.text_02);
            text_03=view.findViewById(R.id.text_03);
            linearLayout=view.findViewById(R.id.linearLayout);
        }
    }
}
