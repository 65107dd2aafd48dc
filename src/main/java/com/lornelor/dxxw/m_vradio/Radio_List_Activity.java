/*
 * Shows a single HnRadioFrag in the rela_01 container. The title text and the fragment's "type"
 * argument are chosen from the int extra "type", which defaults to 0. The back image finishes the
 * activity.
 */
package com.lornelor.dxxw.m_vradio;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.m_video.HnRadioFrag;
import com.lornelor.dxxw.pysh.EncryptData;

public class Radio_List_Activity extends SwipeBackBaseActivity implements View.OnClickListener {
    private RelativeLayout relativeLayout;
    private ImageView back_image;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView. iniview then sets the title bar's height from
        // EncryptData.getStateBar.
        setTranslucentStatus(true);
        setContentView(R.layout.activity_radio__list);
        // Must run before inidata(), which sets text on the title view found here.
        iniview();
        inidata();
    }

    private void inidata() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // Maps the extra to a string argument: 0→"1", 1→"2", 2→"5", 3→"3". For example, extra 2
        // gives the fragment "5". Any other value leaves the title unchanged and the bundle empty.
        switch (getIntent().getIntExtra("type", 0)) {
            case 0:
                textView.setText("本地台");
                bundle.putString("type", "1");
                break;
            case 1:
                textView.setText("网络台");
                bundle.putString("type", "2");
                break;
            case 2:
                textView.setText("中央台");
                bundle.putString("type", "5");
                break;
            case 3:
                textView.setText("县市台");
                bundle.putString("type", "3");
                break;
        }
        HnRadioFrag hnRadioFrag1 = new HnRadioFrag();
        hnRadioFrag1.setArguments(bundle);
        // replace removes any fragment already in rela_01, and this runs on every onCreate.
        fragmentTransaction.replace(R.id.rela_01, hnRadioFrag1);
        fragmentTransaction.commit();
    }

    private void iniview() {
        findViewById(R.id.title_view).getLayoutParams().height = EncryptData.getStateBar(this);
        relativeLayout = findViewById(R.id.rela_01);
        back_image = findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        textView = findViewById(R.id.text_context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
        }
    }
}
