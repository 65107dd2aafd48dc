package com.lornelor.dxxw.bean;

import java.util.List;

/**
 * One page of tip-off posts (queryBreakingNews): the posts and the number of pages.
 */
public class BaoliaoListBean {
    private int totalPage;
    private List<DisclosureBean> content;

    public int getTotalPage() {
        return totalPage;
    }

    public List<DisclosureBean> getContent() {
        return content;
    }
}
