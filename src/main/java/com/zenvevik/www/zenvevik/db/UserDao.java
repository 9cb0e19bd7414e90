/*
 * Keeps remembered login credentials in the userinfo table of zenvevik.db. saveUser encrypts the
 * password with AESUtils before inserting, and querylastSaveUser reads the first row back and
 * decrypts it into a Userinfo. Each save adds a row, so deleteAll is what keeps a single
 * credential pair.
 */
package com.zenvevik.www.zenvevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvevik.www.zenvevik.bean.Userinfo;
import com.zenvevik.www.zenvevik.utils.AESUtils;

public class UserDao {
    private DbOpenHelper mHelper;

    public UserDao(Context context) {
        mHelper = new DbOpenHelper(context);
    }

    /****
     * 删除所有用户
     */
    public boolean deleteAll(){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Returns false when there were no rows to delete.
        int deleteCount = db.delete("userinfo",null ,null);
        return   deleteCount>0;
    }

    /****
     * 添加用户
     */
    public boolean saveUser(String username, String password){

        try {
            // Encryption happens inside the try, so an AESUtils failure skips the insert and
            // returns false.
            password = AESUtils.encrypt(password);
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues values =new ContentValues();
            values.put("username",username);
            values.put("password",password);
            long userinfo = db.insert("userinfo", null, values);
            return   userinfo != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /***
     * 查询保存的用户（取第一行）
     */
    public Userinfo querylastSaveUser(){
        Cursor cursor =null;
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
             // No ORDER BY is given, so the first row is whichever SQLite returns first; it is not
             // guaranteed to be the last one saved.
             cursor = db.query("userinfo", new String[]{"username", "password"}, null, null, null, null, null);
            if(!cursor.moveToFirst()){
                return null;
            }
            String username = cursor.getString(0);
            String password = cursor.getString(1);
            // If decryption throws, the exception is printed and null is returned, the same result
            // as an empty table.
            password = AESUtils.decrypt(password);
            return new Userinfo(username,password);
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
            // ket is used as a column name and the value is written to every row as given, without
            // the AESUtils encryption that saveUser applies to passwords.
            int execCount = db.update("userinfo", values, null , null);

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
}
