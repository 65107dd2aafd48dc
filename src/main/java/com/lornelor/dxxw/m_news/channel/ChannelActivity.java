package com.lornelor.dxxw.m_news.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.model.local.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the user's news channels. "EXTRA" holds every channel of the city and "EXTRA_1" the
 * channels now shown, in order. In edit mode a tap on one of the user's channels removes it; a tap
 * on a remaining channel appends it to the user's list. Outside edit mode a tap on one of the
 * user's channels picks it and closes the screen.
 *
 * On closing, a changed list is saved through ChannelDao and returned under "EXTRA" with result
 * code 99; the picked channel, if any, is returned under "EXTRA_1". The result always carries an
 * Intent, since NewsFragment reads it for every result code.
 */
public class ChannelActivity extends BaseActivity implements View.OnClickListener {

    public static final int RESULT_CHANNEL_CHANGED = 99;

    ArrayList<NewsTitleBean.ResultBean> myChannels = new ArrayList<>();
    ArrayList<NewsTitleBean.ResultBean> moreChannels = new ArrayList<>();
    ChannelAdapter myAdapter, moreAdapter;
    TextView editText;
    boolean editMode = false;
    boolean changed = false;
    NewsTitleBean.ResultBean selectedChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);

        List<NewsTitleBean.ResultBean> allChannels = (List<NewsTitleBean.ResultBean>) getIntent().getSerializableExtra("EXTRA");
        List<NewsTitleBean.ResultBean> shownChannels = (List<NewsTitleBean.ResultBean>) getIntent().getSerializableExtra("EXTRA_1");
        if (shownChannels != null) {
            myChannels.addAll(shownChannels);
        }
        if (allChannels != null) {
            // Matched through ResultBean.equals, the same match NewsFragment uses.
            for (NewsTitleBean.ResultBean bean : allChannels) {
                if (!myChannels.contains(bean)) {
                    moreChannels.add(bean);
                }
            }
        }

        findViewById(R.id.backimg).setOnClickListener(this);
        editText = (TextView) findViewById(R.id.edittext);
        editText.setOnClickListener(this);
        editText.setText("编辑");

        GridView myGrid = (GridView) findViewById(R.id.mychannel_grid);
        myAdapter = new ChannelAdapter(myChannels);
        myGrid.setAdapter(myAdapter);
        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsTitleBean.ResultBean bean = myChannels.get(position);
                if (editMode) {
                    myChannels.remove(position);
                    moreChannels.add(bean);
                    changed = true;
                    myAdapter.notifyDataSetChanged();
                    moreAdapter.notifyDataSetChanged();
                } else {
                    selectedChannel = bean;
                    finish();
                }
            }
        });

        GridView moreGrid = (GridView) findViewById(R.id.morechannel_grid);
        moreAdapter = new ChannelAdapter(moreChannels);
        moreGrid.setAdapter(moreAdapter);
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myChannels.add(moreChannels.remove(position));
                changed = true;
                myAdapter.notifyDataSetChanged();
                moreAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimg:
                finish();
                break;
            case R.id.edittext:
                editMode = !editMode;
                editText.setText(editMode ? "完成" : "编辑");
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        if (selectedChannel != null) {
            data.putExtra("EXTRA_1", (Parcelable) selectedChannel);
        }
        if (changed) {
            DbManager.getInstance(this).getChannelDao().saveUserChannel(myChannels);
            data.putExtra("EXTRA", myChannels);
            setResult(RESULT_CHANNEL_CHANGED, data);
        } else {
            setResult(RESULT_CANCELED, data);
        }
        super.finish();
    }

    class ChannelAdapter extends BaseAdapter {
        List<NewsTitleBean.ResultBean> list;

        ChannelAdapter(List<NewsTitleBean.ResultBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NewsTitleBean.ResultBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_channel, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(list.get(position).getChannelName());
            return convertView;
        }
    }
}
