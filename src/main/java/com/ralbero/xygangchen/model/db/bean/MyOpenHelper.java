/*
 * Opens the app database through greenDAO's DaoMaster.OpenHelper. Whenever onUpgrade runs for a
 * version change, it drops every table and recreates them, so all stored rows are lost.
 */
package com.ralbero.xygangchen.model.db.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralbero.xygangchen.model.db.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 应用的数据库帮助类：首次创建时建全部表（DaoMaster.OpenHelper.onCreate），
 * 升级时删表重建（库里只有询价历史、推送消息和地址历史）。
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Passing true makes the drops skip tables that do not exist, so recreation still
        // proceeds.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
