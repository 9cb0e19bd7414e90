/*
 * Creates the local zenvevik.db with a userinfo table for a saved username and password and a
 * token table with one text column; UserDao reads and writes userinfo through it.
 */
package com.zenvevik.www.zenvevik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper{

    public DbOpenHelper(Context context) {
        super(context, "zenvevik.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table userinfo(_id integer primary key autoincrement," +
                "username text," +
                "password text);");
        db.execSQL("create table token(_id integer primary key autoincrement,token text);");
    }

    /**
     * The version stays 1, so this empty body never runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
