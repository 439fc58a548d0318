/*
 * Defines the SQLite database the SDK uses: four table schemas held as nested constant classes,
 * and an open helper that creates all four tables when the file is first made. Handlers such as
 * OkPayOrderDBHandler build their own helper and use these table and column names in queries. The
 * version is 1 and onUpgrade only logs, so an edit to a schema here does not change a database
 * that already exists on a device.
 */
package com.obmetro.sdk.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.obmetro.sdk.utils.OkLogger;

/**
 * 数据库版本控制类
 */
public class OkDataBaseOpenHelper extends SQLiteOpenHelper {

    /**
     * 账号表建表SQL语句
     */
    static class AccountInfoTable {
        /**
         * Account rows are keyed by uid, which is the primary key and cannot be null, so there is
         * one row per account id.
         */
        public static final String ACCOUNT_INFO_TABLE_NAME = "R2_ACCOUNT_INFO_TABLE";
        public static final String ACC_INFO_COLUMN_NAME_UID = "uid";
        public static final String ACC_INFO_COLUMN_NAME_USERNAME = "username";
        public static final String ACC_INFO_COLUMN_NAME_PHONE = "phone";
        public static final String ACC_INFO_COLUMN_NAME_PASSWORD = "password";
        /**
         * IF NOT EXISTS makes this statement a no-op when the table is already present. The pay
         * order and bitmap statements lack it, so re-running them on an existing table fails.
         */
        public static final String SQL_CREATE_ACCOUNT_ENTRIES =
                "CREATE TABLE IF NOT EXISTS " + ACCOUNT_INFO_TABLE_NAME + " (" +
                        ACC_INFO_COLUMN_NAME_UID + " TEXT PRIMARY KEY NOT NULL," +
                        ACC_INFO_COLUMN_NAME_USERNAME + " TEXT," +
                        ACC_INFO_COLUMN_NAME_PHONE + " TEXT," +
                        ACC_INFO_COLUMN_NAME_PASSWORD + " TEXT" + ")";
    }

    /**
     * 角色信息表建表SQL语句
     */
    static class RoleInfoTable {
        /**
         * Role rows are keyed by roleid alone, and uid is a plain column. One row is kept per role
         * id, whichever user it belongs to.
         */
        public static final String ROLE_INFO_TABLE_NAME = "R2_ROLE_INFO_TABLE";
        public static final String ROLE_INFO_COLUMN_NAME_USERID = "uid";
        public static final String ROLE_INFO_COLUMN_NAME_ROLEID = "roleid";
        public static final String ROLE_INFO_COLUMN_NAME_ROLENAME = "roleName";
        public static final String ROLE_INFO_COLUMN_NAME_ROLELEVER = "roleLevel";
        public static final String ROLE_INFO_COLUMN_NAME_SERVERID = "serverId";
        public static final String ROLE_INFO_COLUMN_NAME_VIPLEVEL = "vipLevel";
        public static final String ROLE_INFO_COLUMN_NAME_TYPE = "type";
        public static final String SQL_CREATE_ROLE_ENTRIES =
                "CREATE TABLE IF NOT EXISTS " + ROLE_INFO_TABLE_NAME + " (" +
                        ROLE_INFO_COLUMN_NAME_ROLEID + " TEXT PRIMARY KEY NOT NULL," +
                        ROLE_INFO_COLUMN_NAME_ROLENAME + " TEXT," +
                        ROLE_INFO_COLUMN_NAME_ROLELEVER + " TEXT," +
                        ROLE_INFO_COLUMN_NAME_SERVERID + " TEXT," +
                        ROLE_INFO_COLUMN_NAME_VIPLEVEL + " TEXT," +
                        ROLE_INFO_COLUMN_NAME_TYPE + " TEXT," +
                        ROLE_INFO_COLUMN_NAME_USERID + " TEXT" +
                        ")";
    }

    /**
     * Pending pay orders. The INTEGER PRIMARY KEY id aliases SQLite's rowid and is filled in
     * automatically. Nothing makes cno unique, so the same order can be stored twice.
     */
    static class PayOrderTable {
        public static final String TABLE_NAME = "R2_PAY_ORDER_TABLE";
        public static final String COLUMN_NAME_UID = "uid";
        public static final String COLUMN_NAME_CNO = "cno";
        public static final String _ID = "id";
        public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                COLUMN_NAME_UID + " TEXT," +
                COLUMN_NAME_CNO + " TEXT)";
    }

    //微信bitmap在数据库中的存储
    static class WxBitmapTable {
        /**
         * One row per stored image, with a uid, an integer time and the bitmap as TEXT. Callers
         * must therefore turn the image into a string before storing it.
         */
        public static final String TABLE_NAME = "R2_WX_BITMAP_TABLE";
        public static final String COLUMN_NAME_UID = "uid";
        public static final String COLUMN_BITMAP_STRING = "bitmap";
        public static final String COLUMN_LAST_TIME = "time";
        public static final String _ID = "id";
        public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                COLUMN_NAME_UID + " TEXT," +
                COLUMN_LAST_TIME + " INTEGER," +
                COLUMN_BITMAP_STRING + " TEXT)";
    }

    /**
     * 数据库版本
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * 数据库名字
     */
    public static final String DATABASE_NAME = "R2BASE.db";

    /**
     * The context goes straight to SQLiteOpenHelper. The file is opened or created only on the
     * first call to getWritableDatabase or getReadableDatabase.
     */
    public OkDataBaseOpenHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, so the four tables are created together
     * on first use.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AccountInfoTable.SQL_CREATE_ACCOUNT_ENTRIES);//创建账号信息表
        db.execSQL(RoleInfoTable.SQL_CREATE_ROLE_ENTRIES);//创建角色信息表
        db.execSQL(PayOrderTable.SQL_CREATE_ENTRIES);//创建支付订单表
        db.execSQL(WxBitmapTable.SQL_CREATE_ENTRIES);//创建微信bitmap信息表
    }

    /**
     * For any version change the existing tables and rows are left exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        OkLogger.d("OkDataBaseOpenHelper onUpgrade is called");
    }

}
