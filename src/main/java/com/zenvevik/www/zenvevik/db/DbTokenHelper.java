/*
 * Defines token.db, which keeps the logged-in user's profile in one all-text token table and
 * push-related values in a jpush table. TokenDao opens it and reads or writes both tables.
 */
package com.zenvevik.www.zenvevik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbTokenHelper extends SQLiteOpenHelper{

    public DbTokenHelper(Context context) {
        // onCreate below runs only when token.db does not exist yet. With the version fixed at 1,
        // a changed schema reaches an existing install only if the file is removed.
        super(context, "token.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is text, so numeric fields such as balance and the coordinates are stored
        // as strings. These are the columns TokenDao.addToken fills from its positional arguments.
        db.execSQL("create table token(_id integer primary key autoincrement" +
                ",token text" +
                ",sex text" +
                ",friends_num text" +
                ",remark text" +
                ",login_times text" +
                ",id_card_negative text" +
                ",last_time text" +
                ",types text" +
                ",city_id text" +
                ",nick_name text" +
                ",balance text" +
                ",id_card_positive text" +
                ",head_img text" +
                ",longitude text" +
                ",fk_store_id text" +
                ",signature text" +
                ",total_recharge text" +
                ",province_id text" +
                ",status text" +
                ",district_id text" +
                ",pay_passwd text" +
                ",share_binding text" +
                ",total_withdraw text" +
                ",user_name text" +
                ",update_time text" +
                ",email text" +
                ",freeze text" +
                ",true_name text" +
                ",pk_user_id text" +
                ",create_time text" +
                ",latitude text" +
                ",mobile text" +
                ",store_id text" +");");
        // The only data column is redpackage, which TokenDao's jpush methods read and write.
        db.execSQL("create table jpush(_id integer primary key autoincrement" +
                ",redpackage text" +");");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
