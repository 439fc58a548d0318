/*
 * Holds SDK-wide constants: three OkError values, local flag strings, the storage path prefix, and
 * the WeChat public-account QR endpoint with its parameter keys. It also holds message JSON keys
 * and builders for the file names and SD card paths of the saved device id, login token and
 * activation data.
 */
package com.obmetro.sdk.config;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;

import java.io.File;

/**
 * SDK常量：错误码、本地文件名、消息及公众号接口字段
 */
public class OkConstants {

    // 错误码：-3000 网络/空数据，-3001 用户取消，-3002 签名校验失败
    public static final OkError NULL_ERROR = new OkError(-3000, "网络异常，请稍后再试");
    public static final OkError CANCEL_ERROR = new OkError(-3001, "USER CANCEL THE TASK");
    public static final OkError ILLEGAL_ERROR = new OkError(-3002, "非法数据，请稍后再试");

    // 本地标志内容
    public static final String ACTIVATE_LOGIN_FLAG = "OKACTIVATELOGINFLAG";
    public static final String AUTO_GUEST_LOGIN_FLAG = "OKAUTOGUESTLOGINFLAG";

    // SD卡保存目录（相对于外部存储根目录）
    public static final String PATH_PREFIX = ".oksdk" + File.separator;

    // 公众号二维码
    public static final String WX_URL = "https://api.game-platform.example/sdk/?ct=wechat&ac=qrcode";
    public static final String WX_APPID_VAULE = "YOUR_WX_APPID";
    /**
     * These are the request parameter names sent to the QR endpoint at WX_URL.
     */
    public static final String _WX_APPID = "appid";
    public static final String _WX_SCENE = "scene";
    public static final String _WX_CODE = "qrcode";

    // 消息
    public static final String _HAS_NEW_MESSAGE = "hasnew";
    /**
     * _MESSAGEID and _MESSAGE_ID are different keys, "messageid" and "id", so mixing them up reads
     * the wrong field.
     */
    public static final String _MESSAGEID = "messageid";
    public static final String _MESSAGE_LIST = "list";
    public static final String _MESSAGE_ID = "id";
    public static final String _MESSAGE_TYPE = "type";
    public static final String _MESSAGE_TITLE = "title";
    public static final String _MESSAGE_CONTENT = "content";
    public static final String _MESSAGE_DIGEST = "digest";
    public static final String _MESSAGE_ISREAD = "isread";
    public static final String _MESSAGE_CREATETIME = "createtime";

    // 设备号：SD卡上的一份供同一设备上的所有游戏共用
    public static String getDeviceIdAppSaveFileName() {
        // App-private file names carry no folder part, while the SD card paths below are relative
        // and all begin with PATH_PREFIX.
        return "ok_device_id";
    }

    public static String getDeviceIdSdCardSaveFilePath(Context ctx) {
        // No package folder is inserted here, so every app using this SDK resolves the same
        // .oksdk/ok_device_id file.
        return PATH_PREFIX + "ok_device_id";
    }

    /**
     * The login token has only an app-private file name; this class defines no SD card path for
     * it.
     */
    public static String getLoginTokenAppSaveFileName() {
        return "ok_login_token";
    }

    public static String getActivateFlagAppSaveFileName(Context ctx) {
        return "ok_activate_flag";
    }

    public static String getActivateFlagSdCardSaveFilePath(Context ctx) {
        // This path is per app: with package com.example.game and '/' as the separator, it gives
        // .oksdk/com.example.game/ok_activate_flag, which keeps each game's activation flag apart.
        return PATH_PREFIX + ctx.getPackageName() + File.separator + "ok_activate_flag";
    }

    public static String getActivateTimeAppSaveFileName() {
        return "ok_activate_time";
    }

    public static String getActivateTimeSdCardSaveFilePath(Context ctx) {
        return PATH_PREFIX + ctx.getPackageName() + File.separator + "ok_activate_time";
    }

    public static String getActivateLoginFlagAppSaveFileName() {
        return "ok_activate_login_flag";
    }

    public static String getActivateLoginFlagSdCardSaveFilePath(Context ctx) {
        return PATH_PREFIX + ctx.getPackageName() + File.separator + "ok_activate_login_flag";
    }
}
