/*
 * Plain holder for one search history row: the searched text and its time string, filled by
 * SearchHisDao from SEARCH_STR and SEARCH_TIME.
 */
package com.lornelor.dxxw.model.local;

public class SearchHis {
    String searchItem;
    String searchTime;
    public SearchHis(){}
    public SearchHis(String searchItem , String searchTime){
        this.searchItem=searchItem;
        this.searchTime=searchTime;

    }

    public String getSearchItem() {
        return searchItem;
    }

    public void setSearchItem(String searchItem) {
        this.searchItem = searchItem;
    }

    public String getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(String searchTime) {
        this.searchTime = searchTime;
    }
}
