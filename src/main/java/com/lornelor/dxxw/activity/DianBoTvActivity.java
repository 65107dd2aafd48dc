/*
 * Builds a row of 30 day cells from RecentyBusiness's recent dates, where tapping a cell
 * highlights its label and un-highlights the one selected before. Each cell keeps its WeekBean as
 * JSON in its view tag. iniview must run before iniweek, which adds the cells to weeks_wrap, and
 * onDestroy passes destruction on to the embedded ActivityUserVideoView.
 */
package com.lornelor.dxxw.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.RecentyBusiness;
import com.lornelor.dxxw.model.WeekBean;
import com.lornelor.dxxw.pysh.GSON;

import java.util.List;

public class DianBoTvActivity extends AppCompatActivity {
    private LinearLayout weeks_wrap;
    private ListView tolisten_listview;
    private TextView title;
    private TextView yidianji;
    private com.lornelor.dxxw.personview.ActivityUserVideoView acuservv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_bo_tv);
        iniview();

        iniweek();

    }

    /**
     * Reads exactly 30 entries, so recently(30) must return at least 30 or get(i) throws
     * IndexOutOfBoundsException.
     */
    private void iniweek() {
        List<WeekBean> weeks =  RecentyBusiness.getInstance().recently(30);
        for (int i=0;i<30;i++){
            WeekBean weekBean=weeks.get(i);
            View view=View.inflate(this,R.layout.week_item,null);
            TextView week_name=(TextView) view.findViewById(R.id.week_name);
            // The first cell is labelled 今天 and starts selected in red on white; yidianji always
            // holds the selected label.
            if (i==0){
                week_name.setText("今天");
                week_name.setTextColor(Color.parseColor("#CC0000"));
                week_name.setBackgroundColor(Color.parseColor("#ffffff"));
                yidianji=week_name;
            }else {
                // For a date string shaped YYYY-MM-DD, characters 8 and 9 are the day, so a date
                // ending in -07 shows 07.
                week_name.setText(weekBean.getDate().substring(8,10));
                week_name.setBackgroundColor(Color.parseColor("#f3f3f5"));
            }
            // The JSON in the tag lets later code recover which day a cell stands for.
            view.setTag(GSON.toJson(weekBean));
            week_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the label that is already selected does nothing; otherwise the old
                    // label turns grey on light grey and the new one red on white.
                    if (yidianji!=view){
                        yidianji.setTextColor(Color.parseColor("#a2a2a2"));
                        yidianji.setBackgroundColor(Color.parseColor("#f3f3f5"));
                        TextView year=(TextView)view;
                        year.setTextColor(Color.parseColor("#CC0000"));
                        view.setBackgroundColor(Color.parseColor("#ffffff"));
                        yidianji=year;
                    }
                }
            });
            // The layout's onVodFilter is not a method here: a tap on the cell picks its day.
            view.setOnClickListener(v -> week_name.performClick());
            weeks_wrap.addView(view);
        }
    }

    private void iniview() {
        acuservv=(com.lornelor.dxxw.personview.ActivityUserVideoView) findViewById(R.id.acuservv);
        title=(TextView)findViewById(R.id.title);
        weeks_wrap=(LinearLayout)findViewById(R.id.weeks_wrap);
        tolisten_listview=(ListView)findViewById(R.id.tolisten_listview);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The embedded video view is torn down after the activity's own onDestroy.
        acuservv.ondestroy();
    }
}
