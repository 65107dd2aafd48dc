package com.lornelor.dxxw.adapter;

import com.lornelor.dxxw.model.ZJTJBean;

import java.util.List;

/**
 * Recommended albums, shown as the album list shows its albums.
 */
public class ZJTJAdapter extends XWFragmentAdapter {

    public ZJTJAdapter(List<ZJTJBean.ListBean> list) {
        super(list);
    }
}
