/*
 * Reads and writes the viewed-news and search history tables through the DbOpenHelper passed in.
 * Each viewed NewsItem is stored as GSON JSON under its id and read back page by page. Each search
 * entry stores its text with a timestamp string. Writes use replace against the UNIQUE columns, so
 * repeating an item overwrites its old row instead of adding a duplicate. Each method asks the
 * helper for the database on every call.
 */
package com.lornelor.dxxw.model.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.pysh.GSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchHisDao {
    private DbOpenHelper dbOpenHelper;

    public SearchHisDao(DbOpenHelper helper) {
        dbOpenHelper = helper;
    }

    //分页获取浏览历史
    public ArrayList<NewsItem> getViewsHis(int page , int pageSize){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // page is 1-based: page 3 with pageSize 10 gives offset 10*(3-1)=20, and the limit "20,10"
        // returns rows 21 to 30.
        String num=pageSize*(page-1)+"";//从0开始
        String num2=pageSize+"";//读取数量
        Cursor cursor=db.query("NEWS_VIEWS_HIS", null, null, null, null, null, "NEWS_VIEW_TIME DESC", num+","+num2);
        ArrayList<NewsItem> newsItemHis = new ArrayList<>();
        //利用Gson将Json数据转换成NewsItem对象，再将NewsItem加入到ArrayList返回
        try {
            // If parsing a row throws, reading stops there and the items parsed so far are still
            // returned; the finally block closes the cursor either way.
            while (cursor.moveToNext()){
                NewsItem newsItem=GSON.toObject(cursor.getString(cursor.getColumnIndex("NEWS_ITEM")),NewsItem.class);
                newsItemHis.add(newsItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        LogUtils.i("DbManager",newsItemHis.size()+"--fgcyh");
        return newsItemHis;
    }



    //将NewsItem转成Json数据，插入SQLite数据库
    public long insertOrReplaceViewHis(NewsItem newsItem) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String newsItemId = newsItem.getId();
        String newsItemJson = GSON.toJson(newsItem);
        ContentValues cv = new ContentValues();
        cv.put("NEWS_ID", newsItemId);
        cv.put("NEWS_ITEM", newsItemJson);
        // Because NEWS_ID is UNIQUE, viewing the same item again deletes its old row and inserts a
        // new one. replace returns the new row id, or -1 on error.
        long viewTime = db.replace("NEWS_VIEWS_HIS", null, cv);
        return viewTime;
    }

    //删除历史表的一条数据
    public void deleteFromViewsHis(NewsItem newsItem) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = "DELETE FROM NEWS_VIEWS_HIS WHERE NEWS_ID = ?";
        String[] bindArgs = {newsItem.getId()};
        db.execSQL(sql, bindArgs);
    }

    //删除选中的浏览历史
    public void deleteFromViewList(ArrayList<NewsItem> newsItems){
        SQLiteDatabase database=dbOpenHelper.getReadableDatabase();
        // All deletes commit together. If any throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back every delete in the list.
        database.beginTransaction();
        try{
            String sql="NEWS_ID = ?";
            for (NewsItem newsItem : newsItems) {
                String[] bindArgs={newsItem.getId()};
                database.delete("NEWS_VIEWS_HIS",sql,bindArgs);
            }
            database.setTransactionSuccessful();
        }catch (Exception ex){

        }finally {
            database.endTransaction();
        }
    }

    //删除历史表所有数据
    public void deleteAllViewHis() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        db.delete("NEWS_VIEWS_HIS", null, null);
    }

    //获取历史表所有数据条数
    public int getViewsHisNum() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from NEWS_VIEWS_HIS", null);
        try {
            // count(*) always yields one row, so moveToNext succeeds even on an empty table and
            // getInt returns 0.
            cursor.moveToNext();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    //获取数据查询的历史数据
    public List<SearchHis> getSearchHistory() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // SEARCH_TIME is written as "yyyy-MM-dd HH:mm:ss", whose text order matches time order, so
        // DESC lists the newest search first.
        String sql="SELECT * FROM SEARCH_HIS ORDER BY SEARCH_TIME DESC";
        Cursor cursor=db.rawQuery(sql,null);
        List<SearchHis> searchHis=new ArrayList<>();
        try{
            while (cursor.moveToNext()){
                SearchHis his=new SearchHis();
                String searchitem=cursor.getString(cursor.getColumnIndex("SEARCH_STR"));
                his.setSearchItem(searchitem);
                String searchtime=cursor.getString(cursor.getColumnIndex("SEARCH_TIME"));
                his.setSearchTime(searchtime);
                searchHis.add(his);
            }
        }catch (Exception ex){

        }finally {
            cursor.close();
        }
        return searchHis;
    }

    //更新搜索历史
    public long insertOrReplaceSearchHis(String searchitem){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        ContentValues values=new ContentValues();
        // Fields run from year down to second with fixed widths, which keeps string sorting in SQL
        // chronological.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=new Date(System.currentTimeMillis());
        String searchtime=sdf.format(date);
        LogUtils.i("insertOrReplacSearchHis",searchtime);
        values.put("SEARCH_STR",searchitem);
        values.put("SEARCH_TIME",searchtime);
        // Searching the same text again replaces its row with the current time, which moves it to
        // the top of getSearchHistory.
        return db.replace("SEARCH_HIS",null,values);

    }

    //删除查询历史
    public void deleteAllSearchHis() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql="DELETE FROM SEARCH_HIS";
        db.execSQL(sql);
    }

}
