/*
 * Stores account rows and role rows in two SQLite tables through one open helper and reads them
 * back as entity lists. Both insert methods first query by key and fall back to the matching
 * update method when a row already exists, so callers can use insert as an upsert. Each call gets
 * its own database handle from the helper rather than keeping one open between calls. Looking up
 * roles by username goes through the account table to find the uid, then reuses the role query by
 * uid.
 */
package com.obmetro.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

public class OkUserInfoDbHelper {
    /**
     * Each method asks this helper for a readable or writable database when it runs.
     */
    private OkDataBaseOpenHelper dataBaseOpenHelper;

    public OkUserInfoDbHelper(Context context) {
        dataBaseOpenHelper = new OkDataBaseOpenHelper(context);
    }

    /**
     * Upserts by uid. A matching row sends the call to updateAccountInfo, which rewrites only
     * username and password. Otherwise a new row gets uid, username and password, and phone is
     * never written here. Returns true when the insert gives a row id other than -1.
     */
    public boolean insertAccountInfo(AccountInfoEntity accountInfoEntity) {
        SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();
        String selection = "uid = ?";
        String[] selectionArgs = new String[]{accountInfoEntity.getUid()};
        Cursor cursor = db.query("R2_ACCOUNT_INFO_TABLE", null, selection, selectionArgs, null, null, null);
        // moveToFirst is true only when at least one row has this uid. The cursor is closed before
        // writing, so it does not stay open across the insert or update.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", accountInfoEntity.getUid());
            contentValues.put("username", accountInfoEntity.getUsername());
            contentValues.put("password", accountInfoEntity.getPassword());

            boolean result = !(db.insert("R2_ACCOUNT_INFO_TABLE", null, contentValues) == -1);
            if (result) {
                OkLogger.d("insert account entity success");
            } else {
                OkLogger.d("insert account entity failed");
            }
            if (db.isOpen()) {
                db.close();
            }
            return result;
        } else {
            return updateAccountInfo(accountInfoEntity);
        }
    }

    /**
     * Removes every row with this uid. The result is false only when zero rows matched, so
     * deleting an absent account reports failure instead of throwing.
     */
    public boolean deleteAccountInfo(AccountInfoEntity accountInfoEntity) {
        SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();
        String whereClause = "uid = ?";
        boolean result = true;
        String[] whereArgs = new String[] { accountInfoEntity.getUid() };
        if(db.delete("R2_ACCOUNT_INFO_TABLE",
                whereClause,
                whereArgs) == 0) {
            result = false;
        }
        if (result) {
            OkLogger.d("delete account entity success");
        } else {
            OkLogger.d("delete account entity failed");
        }
        if (db.isOpen()) {
            db.close();
        }
        return result;
    }

    /**
     * Rewrites username and password on all rows with this uid and leaves uid and phone untouched.
     * Returns false when no row matched, for example for an account that was never inserted.
     */
    public boolean updateAccountInfo(AccountInfoEntity accountInfoEntity) {
        SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();
        String whereClause = "uid = ?";
        boolean result = true;
        String[] whereArgs = new String[] { accountInfoEntity.getUid() };
        ContentValues contentValues = new ContentValues();
        contentValues.put("username", accountInfoEntity.getUsername());
        contentValues.put("password", accountInfoEntity.getPassword());
        if(db.update("R2_ACCOUNT_INFO_TABLE",
                contentValues,
                whereClause,
                whereArgs) == 0) {
            result = false;
        }

        if (result) {
            OkLogger.d("update account entity success");
        } else {
            OkLogger.d("update account entity failed");
        }

        if (db.isOpen()) {
            db.close();
        }
        return result;
    }

    /**
     * Reads every account row into a new list in the order the query returns them. An empty table
     * gives an empty list, not null.
     */
    public List<AccountInfoEntity> getAllAccountInfo() {
        List<AccountInfoEntity> responses = new ArrayList<>();
        SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("R2_ACCOUNT_INFO_TABLE", null, null, null,
                null, null, null);
        // Column indexes are looked up by name on each row, so the table must have uid, username,
        // phone and password columns. Phone is read even though neither insert nor update here
        // stores it.
        while (cursor.moveToNext()) {
            // uid
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            // username
            String username = cursor.getString(cursor.getColumnIndex("username"));
            // phone
            String phone = cursor.getString(cursor.getColumnIndex("phone"));
            // password
            String password = cursor.getString(cursor.getColumnIndex("password"));

            AccountInfoEntity accountInfo = new AccountInfoEntity(uid, username, phone, password);
            responses.add(accountInfo);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (db.isOpen()) {
            db.close();
        }
        return responses;
    }

    /**
     * Upserts by role id. When the id already exists, the call goes to updateRoleEntity, which
     * changes only roleName and serverId, so roleLevel, vipLevel, type and uid keep their
     * first-inserted values.
     */
    public boolean insertRoleEntity(OkRoleEntity roleEntity) {
        SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();
        String selection = "roleid = ?";
        String[] selectionArgs = new String[]{roleEntity.getRoleId()};
        Cursor cursor = db.query("R2_ROLE_INFO_TABLE", null, selection, selectionArgs, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("roleid", roleEntity.getRoleId());
            contentValues.put("roleName", roleEntity.getRoleName());
            contentValues.put("roleLevel", roleEntity.getRoleLevel());
            contentValues.put("serverId", roleEntity.getServerId());
            contentValues.put("vipLevel", roleEntity.getVipLevel());
            contentValues.put("type", roleEntity.getType());
            // The role's user id goes into the uid column, which is the column getUserRoleEntities
            // filters on.
            contentValues.put("uid", roleEntity.getUserId());

            boolean result = !(db.insert("R2_ROLE_INFO_TABLE", null, contentValues) == -1);
            if (result) {
                OkLogger.d("insert role entity success");
            } else {
                OkLogger.d("insert role entity failed");
            }
            if (db.isOpen()) {
                db.close();
            }
            return result;
        }else {
            return updateRoleEntity(roleEntity);
        }
    }

    /**
     * Returns all roles whose uid column equals the given uid, or an empty list when none match.
     * Only roleId, roleName and serverId are copied into each entity; level, VIP level, type and
     * user id are not set from the row.
     */
    public List<OkRoleEntity> getUserRoleEntities(String uid){
        List<OkRoleEntity> roleEntities = new ArrayList<>();
        SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();

        String selecton = "uid = ?";
        String[] selectionArgs = new String[]{uid};

        Cursor cursor = db.query("R2_ROLE_INFO_TABLE", null, selecton, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            OkRoleEntity roleEntity = new OkRoleEntity();

            String roleid = cursor.getString(cursor.getColumnIndex("roleid"));
            String rolename = cursor.getString(cursor.getColumnIndex("roleName"));
            String serverid = cursor.getString(cursor.getColumnIndex("serverId"));

            roleEntity.setRoleId(roleid);
            roleEntity.setRoleName(rolename);
            roleEntity.setServerId(serverid);

            roleEntities.add(roleEntity);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (db.isOpen()) {
            db.close();
        }

        return roleEntities;
    }

    /**
     * Works in two steps: find the uid for this username in the account table, then delegate to
     * getUserRoleEntities. If several accounts share the username, only the first row's uid is
     * used. If none match or that uid is empty, the empty list is returned without a second query.
     */
    public List<OkRoleEntity> getUserRoleEntitiesByUsername(String username){
        List<OkRoleEntity> roleEntities = new ArrayList<>();
        SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();
        String selection1 = "username = ?";
        String[] selectionArgs1 = new String[]{username};

        String uid = "";
        Cursor cursor = db.query("R2_ACCOUNT_INFO_TABLE", null, selection1, selectionArgs1, null, null, null);
        if (cursor.moveToFirst()) {
            uid = cursor.getString(cursor.getColumnIndex("uid"));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        // The first handle is closed before the role lookup, which gets and closes its own handle.
        if (db.isOpen()) {
            db.close();
        }

        if(!TextUtils.isEmpty(uid)){
            roleEntities = getUserRoleEntities(uid);
        }
        return roleEntities;
    }


    /**
     * Matches by role id and overwrites only roleName and serverId. Returns false when no row has
     * that id.
     */
    public boolean updateRoleEntity(OkRoleEntity roleEntity) {
        SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();
        String whereClause = "roleid = ?";
        boolean result = true;
        String[] whereArgs = new String[]{roleEntity.getRoleId()};
        ContentValues contentValues = new ContentValues();
        contentValues.put("roleName", roleEntity.getRoleName());
        contentValues.put("serverId", roleEntity.getServerId());

        if (db.update("R2_ROLE_INFO_TABLE",
                contentValues,
                whereClause,
                whereArgs) == 0) {
            result = false;
        }

        if (result) {
            OkLogger.d("update role entity success");
        } else {
            OkLogger.d("update role entity failed");
        }

        if (db.isOpen()) {
            db.close();
        }
        return result;

    }
    /**
     * Holds one account row. Phone is carried for reads, but the insert and update methods here do
     * not store it.
     */
    public static class AccountInfoEntity {

        private String uid;
        private String username;
        private String phone;
        private String password;

        public AccountInfoEntity(String uid, String username, String phone, String password) {
            this.uid = uid;
            this.username = username;
            this.phone = phone;
            this.password = password;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
