/*
 * Shows the activity_program layout and nothing more: onCreate only inflates it, and the click and
 * seek bar callbacks required by its two listener interfaces have empty bodies. None of the
 * declared fields is assigned in this class, so apart from page, which starts at 0, they keep
 * their default null or zero values.
 */
package com.lornelor.dxxw.activity;

import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.ProgramListviewAdapter;
import com.lornelor.dxxw.model.FMVodProgramBean;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.pysh.BaseActivity;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import java.util.List;
import java.util.Timer;

public class ProgramActivity extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
       LayerDrawable layerDrawableB;
       LayerDrawable layerDrawableD;
       ImageView imageView_pause,imageView_comment,imageView_back;
    AvatarImageView imageView_icon;
        ListView listView;
        ProgramListviewAdapter adapter;
        List<FMVodProgramBean.Programs> list1;
        int page=0;
        SeekBar seekbar,progressbar;
        TextView textView_title,textView_content;
        SharePreferenceU sp;
        int time;
        Timer time1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
