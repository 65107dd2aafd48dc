package com.lornelor.dxxw.adapter;

import com.lornelor.dxxw.model.NewExpandableBean;

import java.util.List;

/**
 * Comment list of the radio player. The same two-level list as ErJiListviewAdapter, under the name
 * its caller uses.
 */
public class XinWenAdapter extends ErJiListviewAdapter {

    public XinWenAdapter(List<NewExpandableBean.ResultBean.ListBean> list) {
        super(list);
    }
}
