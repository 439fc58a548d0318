/*
 * Caches a bitmap string per uid together with its write time, and returns it on read only while
 * it is under 24 hours old.
 */
package com.obmetro.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obmetro.sdk.utils.OkLogger;

public class OkWxBitmapDBHandler {
    private OkDataBaseOpenHelper dataBaseOpenHelper;

    public OkWxBitmapDBHandler(Context context) {
        dataBaseOpenHelper = new OkDataBaseOpenHelper(context);
    }

    /**
     * Stamps the row with the current time in milliseconds so getColumnBitmapString can judge its
     * age. Returns false when replace reports -1.
     */
    public boolean insertBitmapString(String uid, String bitmapStr){
        SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("time", System.currentTimeMillis());// 毫秒值
        contentValues.put("bitmap", bitmapStr);

        // replace 会先删除键相同的旧数据，再插入新数据
        boolean result = !(db.replace("R2_WX_BITMAP_TABLE", null, contentValues) == -1);
        if (result) {
            OkLogger.d("insert Wx bitmap to DB success");
        }else {
            OkLogger.d("insert Wx bitmap to DB failed");
        }

        if (db.isOpen()) {
            db.close();
        }
        return result;
    }

    /**
     * Scans every row for the uid and keeps the bitmap of the last fresh row the cursor yields, so
     * later rows win over earlier ones. For example, a row written 25 hours ago fails the
     * 86,400,000 ms check and leaves the result null, while a row written an hour ago passes.
     */
    public String getColumnBitmapString(String uid){
        SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("R2_WX_BITMAP_TABLE", null, "uid=?",
                new String[] { uid }, null, null, null);
        String bitmapStr = null;
        long curTime;
        long lastTime;
        while(cursor.moveToNext()){
            lastTime = cursor.getLong(cursor.getColumnIndex("time"));
            curTime = System.currentTimeMillis();
            if(curTime - lastTime < 24*60*60*1000){// 24h in ms
                bitmapStr = cursor.getString(cursor.getColumnIndex("bitmap"));
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (db.isOpen()) {
            db.close();
        }
        return bitmapStr;
    }
}
