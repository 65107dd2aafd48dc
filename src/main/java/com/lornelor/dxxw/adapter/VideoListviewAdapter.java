package com.lornelor.dxxw.adapter;

import com.lornelor.dxxw.model.LiveBean;

import java.util.List;

/**
 * Live and replay room list. The same list as LiveVideoListViewAdapter, under the name its callers
 * use.
 */
public class VideoListviewAdapter extends LiveVideoListViewAdapter {

    public VideoListviewAdapter(List<LiveBean.DataBean> list) {
        super(list);
    }
}
