/*
 * Defines the local SQLite schema: a viewed-news history table with a UNIQUE NEWS_ID, a search
 * history table with a UNIQUE SEARCH_STR, and a CHANNEL table. onCreate builds all three on a
 * fresh database. onUpgrade rebuilds the two history tables by renaming each to a temporary table,
 * recreating it, copying the rows back and dropping the temporary copy. It takes that path only
 * when the stored version is outside 1 to 5.
 */
package com.lornelor.dxxw.model.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Passed to the superclass; raising it above the stored version makes the helper call
     * onUpgrade with the stored version as oldVersion.
     */
    private final static int VERSION = 1;
    private final static String DATABASE_NAME = "dxxw_db";

    //定义建表语句
    private String CREATE_VIEW_HIS = String.format("CREATE TABLE %s(%s integer PRIMARY KEY AUTOINCREMENT,%s varchar NOT NULL UNIQUE,%s BLOB,%s varchar)",
            "NEWS_VIEWS_HIS",
            "_ID",
            "NEWS_ID",
            "NEWS_ITEM",
            "NEWS_VIEW_TIME");
    /**
     * These three statements plus CREATE_VIEW_HIS must run as rename, create, copy, drop. The copy
     * uses select *, so the recreated table must have the same column count as the renamed one.
     */
    private String ALTER_2_TEMP_NEWS_VIEW_HIS = "alter table NEWS_VIEWS_HIS rename to TEMP_NEWS_VIEWS_HIS";//将NEWS_VIEWS_HIS改名为临时表
    private String COPY_OLD_NEWS_VIEW_HIS = "insert into NEWS_VIEWS_HIS select * from TEMP_NEWS_VIEWS_HIS";//将数据从temp拷回到主表
    private String DROP_TEMP_NEWS_VIEW_HIS = "drop table TEMP_NEWS_VIEWS_HIS";//删除临时表

    /**
     * The UNIQUE SEARCH_STR lets SQLiteDatabase.replace in SearchHisDao remove the old row for a
     * repeated search and insert a new one with a fresh _ID and SEARCH_TIME.
     */
    private String CREATE_SEARCHHIS = String.format("CREATE TABLE %s(%s integer PRIMARY KEY AUTOINCREMENT,%s varchar NOT NULL UNIQUE,%s varchar)",
            "SEARCH_HIS",
            "_ID",
            "SEARCH_STR",
            "SEARCH_TIME");
    private String ALTER_2_TEMP_SEARCHHIS = "alter table SEARCH_HIS rename to TEMP_SEARCH_HIS";
    private String COPY_OLD_SEARCHHIS_DATA = "insert into SEARCH_HIS select * from TEMP_SEARCH_HIS";
    private String DROP_TEMP_SEARCHHIS = "drop table TEMP_SEARCH_HIS";


    public DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_VIEW_HIS);
        db.execSQL(CREATE_SEARCHHIS);
        // Only this statement uses "if not exists", so it is the only CREATE that tolerates an
        // existing table.
        db.execSQL("create table if not exists CHANNEL(_id INTEGER PRIMARY KEY AUTOINCREMENT, CHANNEL_ID varchar , CHANNEL_NAME TEXT , CHANNEL_ORDERID INTEGER , CHANNEL_SELECTED SELECTED)");//新闻频道的表
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Stored versions 1 through 5 fall through to break with no change; any other value runs
        // the rebuild below.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            default:
                // The old table must be renamed before CREATE_VIEW_HIS runs, or the create would
                // fail on the existing name.
                db.execSQL(ALTER_2_TEMP_NEWS_VIEW_HIS);
                db.execSQL(CREATE_VIEW_HIS);
                db.execSQL(COPY_OLD_NEWS_VIEW_HIS);
                db.execSQL(DROP_TEMP_NEWS_VIEW_HIS);

                db.execSQL(ALTER_2_TEMP_SEARCHHIS);
                db.execSQL(CREATE_SEARCHHIS);
                db.execSQL(COPY_OLD_SEARCHHIS_DATA);
                db.execSQL(DROP_TEMP_SEARCHHIS);
                break;
        }
    }


}
