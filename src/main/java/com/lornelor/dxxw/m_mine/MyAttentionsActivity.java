package com.lornelor.dxxw.m_mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.m_news.NewsGzFrag;
import com.lornelor.dxxw.personview.StatusBarUtils;

/**
 * My follows: the news of the accounts the user follows (originsbyuser), paged and refreshable.
 * With no follows it offers the account directory. The list is the same page NewsFragment shows
 * for its "attention" channel.
 */
public class MyAttentionsActivity extends SwipeBackBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attentions);
        StatusBarUtils.setWindowStatusBarColor(this);
        findViewById(R.id.backimg).setOnClickListener(this);
        ((TextView) findViewById(R.id.titletext)).setText("我的关注");
        if (savedInstanceState == null) {
            NewsGzFrag frag = new NewsGzFrag();
            // NewsGzFrag reads its arguments; it needs no channel here.
            frag.setArguments(new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.frag, frag).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backimg) {
            finish();
        }
    }
}
