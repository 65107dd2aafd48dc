package com.lornelor.dxxw.m_news.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.model.local.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the user's channel list in the CHANNEL table: one row per chosen channel, with
 * its position in CHANNEL_ORDERID and CHANNEL_SELECTED set to 1.
 */
public class ChannelDao {
    private DbOpenHelper dbOpenHelper;

    public ChannelDao(DbOpenHelper helper) {
        dbOpenHelper = helper;
    }

    /**
     * The saved channels in their saved order, or null when the user never saved a list, so the
     * caller falls back to the server's list.
     */
    public List<NewsTitleBean.ResultBean> getUserChannel() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("CHANNEL", new String[]{"CHANNEL_ID", "CHANNEL_NAME"},
                "CHANNEL_SELECTED = ?", new String[]{"1"}, null, null, "CHANNEL_ORDERID ASC");
        List<NewsTitleBean.ResultBean> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                NewsTitleBean.ResultBean bean = new NewsTitleBean.ResultBean();
                bean.setChannelId(cursor.getString(0));
                bean.setChannelName(cursor.getString(1));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * Replaces the saved list with channels, keeping their order. All rows change together.
     */
    public void saveUserChannel(List<NewsTitleBean.ResultBean> channels) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("CHANNEL", null, null);
            for (int i = 0; i < channels.size(); i++) {
                NewsTitleBean.ResultBean bean = channels.get(i);
                ContentValues cv = new ContentValues();
                cv.put("CHANNEL_ID", bean.getChannelId());
                cv.put("CHANNEL_NAME", bean.getChannelName());
                cv.put("CHANNEL_ORDERID", i);
                cv.put("CHANNEL_SELECTED", 1);
                db.insert("CHANNEL", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
