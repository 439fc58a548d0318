/*
 * Keeps pending pay orders in the pay order table so they outlive the process. insert stores a uid
 * and order-number pair, getAllPayOrder reads every row, and delete removes rows by order number.
 * Each method opens the database through the helper and closes it before it returns.
 */
package com.obmetro.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obmetro.sdk.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

public class OkPayOrderDBHandler {

    /**
     * Holds one row. The auto-assigned id column is not carried, so rows are identified by cno.
     */
    public static class PayOrderEntity {
        private String uid;
        private String cno;

        public PayOrderEntity(String uid, String cno) {
            this.uid = uid;
            this.cno = cno;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCno() {
            return cno;
        }

        public void setCno(String cno) {
            this.cno = cno;
        }
    }

    public OkPayOrderDBHandler(Context ctx) {
        sqLiteOpenHelper = new OkDataBaseOpenHelper(ctx);
    }

    public boolean insertPayOrder(PayOrderEntity payOrderEntity) {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(OkDataBaseOpenHelper.PayOrderTable.COLUMN_NAME_UID, payOrderEntity.getUid());
        values.put(OkDataBaseOpenHelper.PayOrderTable.COLUMN_NAME_CNO, payOrderEntity.getCno());
        boolean result = true;
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that case maps to
        // false.
        if (db.insert(OkDataBaseOpenHelper.PayOrderTable.TABLE_NAME, null, values) == -1) {
            result = false;
        }
        if (result) {
            OkLogger.d("insert pay order success");
        } else {
            OkLogger.d("insert pay order failed");
        }
        // The database is closed after every write, so the next call opens it again through the
        // helper.
        if (db.isOpen())
            db.close();
        return result;
    }

    public boolean deletePayOrder(PayOrderEntity payOrderEntity) {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();

        // The match uses cno only, so every row with that order number is removed, whatever its
        // uid.
        String selection = OkDataBaseOpenHelper.PayOrderTable.COLUMN_NAME_CNO + " = ?";
        String[] selectionArgs = { payOrderEntity.getCno() };
        boolean result = true;
        // delete returns the number of rows it removed. Zero, for example for an order already
        // removed, reports failure.
        if (db.delete(OkDataBaseOpenHelper.PayOrderTable.TABLE_NAME, selection, selectionArgs) == 0) {
            result = false;
        }
        if (result) {
            OkLogger.d("delete pay order success");
        } else {
            OkLogger.d("delete pay order failed");
        }
        if (db.isOpen())
            db.close();
        return result;
    }

    public List<PayOrderEntity> getAllPayOrder() {
        List<PayOrderEntity> responses = new ArrayList<>();
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        // All columns are read with no filter or ordering, so orders come back in whatever order
        // SQLite returns.
        Cursor cursor = db.query(OkDataBaseOpenHelper.PayOrderTable.TABLE_NAME,
                null, null, null, null, null, null);

        // An empty table skips the loop and returns an empty list, never null.
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndex(OkDataBaseOpenHelper.PayOrderTable.COLUMN_NAME_UID));
            String cno = cursor.getString(cursor.getColumnIndex(OkDataBaseOpenHelper.PayOrderTable.COLUMN_NAME_CNO));
            responses.add(new PayOrderEntity(uid, cno));
        }

        // The cursor is closed before the database it reads from.
        if (!cursor.isClosed())
            cursor.close();
        if (db.isOpen())
            db.close();

        return responses;
    }

    private OkDataBaseOpenHelper sqLiteOpenHelper;
}
