/*
 * Keeps one process-wide DbManager that owns a single DbOpenHelper and hands out DAOs built on it.
 * Each DAO is created on first request and cached. Every DAO obtained here therefore shares that
 * one helper and the database it opens, and closeDB closes that shared helper.
 */
package com.lornelor.dxxw.model.local;

import android.content.Context;

import com.lornelor.dxxw.m_news.channel.ChannelDao;

public class DbManager {

  private DbOpenHelper databaseOpenHelper;
  private Context context;
  private static DbManager databaseManager;
  private SearchHisDao searchHisDao;
  private ChannelDao channelDao;

  /**
   * Only the first caller's context is used to build the helper; later calls ignore their argument
   * and return the cached instance.
   */
  public static DbManager getInstance(Context context) {
      if (databaseManager == null) {
          databaseManager = new DbManager(context);
      }
      return databaseManager;
  }

  private DbManager(Context context) {
      this.context = context;
      this.databaseOpenHelper = new DbOpenHelper(this.context);
  }

  public SearchHisDao getSearchHisDao() {
      if(searchHisDao==null)
      searchHisDao=new SearchHisDao(databaseOpenHelper);
      return searchHisDao;
  }

    public ChannelDao getChannelDao() {
        if (channelDao==null)
            channelDao=new ChannelDao(databaseOpenHelper);
        return channelDao;
    }

    public void closeDB(){
        databaseOpenHelper.close();
    }



}
