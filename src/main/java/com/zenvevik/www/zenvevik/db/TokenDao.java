/*
 * Reads and writes the token and jpush tables of token.db through DbTokenHelper. addToken inserts
 * a full profile row from 33 positional strings. querytoken and jpushQuerytoken return one named
 * column from the first row a plain query yields, and update and jpusUpdate overwrite a column in
 * every row. Inserts never replace, so keeping a single current row depends on deleteToken running
 * before addToken.
 */
package com.zenvevik.www.zenvevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TokenDao {
    /**
     * Each DAO instance has its own helper. Every method asks it for a database, and the methods
     * that close the database leave the helper to reopen it on the next call.
     */
    private DbTokenHelper mHelper;



    public TokenDao(Context context) {
        mHelper = new DbTokenHelper(context);
    }

    /**
     * token表
     * **/

    /****
     * 删除所有token
     */
    public boolean deleteToken(){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // A null where clause removes every row; the result is false when the table was already
        // empty.
        int deleteCount = db.delete("token",null ,null);
        return   deleteCount>0;
    }

    /****
     * 添加token
     */
    public boolean addToken(Object... value){

        // value must contain at least 33 Strings, index 0 the token through index 32 the store id,
        // in the column order below. A shorter array or a non-String element throws, which is
        // caught and reported as false.
        SQLiteDatabase db = null;
        boolean b=false;
        try{
            db  = mHelper.getWritableDatabase();
            ContentValues values =new ContentValues();
            values.put("token",(String)value[0]);
            values.put("sex",(String)value[1]);
            values.put("friends_num",(String)value[2]);
            values.put("remark",(String)value[3]);
            values.put("login_times",(String)value[4]);
            values.put("id_card_negative",(String)value[5]);
            values.put("last_time",(String)value[6]);
            values.put("types",(String)value[7]);
            values.put("city_id",(String)value[8]);
            values.put("nick_name",(String)value[9]);
            values.put("balance",(String)value[10]);
            values.put("id_card_positive",(String)value[11]);
            values.put("head_img",(String)value[12]);
            values.put("longitude",(String)value[13]);
            values.put("fk_store_id",(String)value[14]);
            values.put("signature",(String)value[15]);
            values.put("total_recharge",(String)value[16]);
            values.put("province_id",(String)value[17]);
            values.put("status",(String)value[18]);
            values.put("district_id",(String)value[19]);
            values.put("pay_passwd",(String)value[20]);
            values.put("share_binding",(String)value[21]);
            values.put("total_withdraw",(String)value[22]);
            values.put("user_name",(String)value[23]);
            values.put("update_time",(String)value[24]);
            values.put("email",(String)value[25]);
            values.put("freeze",(String)value[26]);
            values.put("true_name",(String)value[27]);
            values.put("pk_user_id",(String)value[28]);
            values.put("create_time",(String)value[29]);
            values.put("latitude",(String)value[30]);
            values.put("mobile",(String)value[31]);
            values.put("store_id",(String)value[32]);
            // insert returns -1 on failure instead of throwing, so both failure paths end in
            // false.
            b = db.insert("token", null, values) != -1;
            return b;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据名字 查询 改条语句的数值
     */
    public String querytoken(Object... value) {
        Cursor cursor =null;
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            // value[0] is the column to select, with no filter or ordering. For example,
            // querytoken("token") returns the token column of whichever row SQLite lists first. It
            // returns null when the table is empty or the column name is invalid.
            cursor = db.query("token", new String[]{(String)value[0]}, null, null, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            String password = cursor.getString(0);
            return password;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 修改该字段的值（所有行）
     */
    public boolean update(String ket, String value) {

        SQLiteDatabase db = null;
        boolean isUpdate = false;
        try {
            db = mHelper.getReadableDatabase();

            ContentValues values = new ContentValues();
            values.put(ket, value);
            // Null where arguments apply the new value to every row, and the result is false when
            // the table holds no rows.
            int execCount = db.update("token", values, null , null);

            isUpdate = execCount > 0;
            return isUpdate;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * jpush表
     * **/
    public boolean jpushAdd(String key) {
        // Each call adds another row, and this method does not close the database. jpushQuerytoken
        // afterwards still reads only the first row listed, not necessarily the newest.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues values =new ContentValues();
            values.put("redpackage",(String)key);
            long jpush = db.insert("jpush", null, values);
            return jpush != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 修改该字段的值（所有行）
     */
    public boolean jpusUpdate(String ket, String value) {

        SQLiteDatabase db = null;
        boolean isUpdate = false;
        try {
            db = mHelper.getReadableDatabase();

            ContentValues values = new ContentValues();
            values.put(ket, value);
            // As in update, every jpush row receives the value. With no rows it changes nothing
            // and returns false, so jpushAdd has to run first.
            int execCount = db.update("jpush", values, null , null);

            isUpdate = execCount > 0;
            return isUpdate;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据名字 查询 改条语句的数值
     */
    public String jpushQuerytoken(Object... value) {
        Cursor cursor =null;
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            // Same lookup as querytoken but on jpush, whose only data column is redpackage.
            cursor = db.query("jpush", new String[]{(String)value[0]}, null, null, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            String password = cursor.getString(0);
            return password;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return null;
    }


}
