/*
 * Stand-in for the icebird channel SDK's core (prj.iyinghun.platform.sdk.manager.YH_Common), a
 * sign-in and billing service that can't be had here. It answers YH_Platform's calls through the
 * caller's ICallback (never with a null payload) and logs the rest:
 *   permissions  66 granted, 67 denied (PermissionManager)
 *   init         64 done, 65 failed: the game, channel or app id is missing
 *   login        0 {sid, extra}; 5 {sid, extra} when a session is already open (account switch);
 *                1 {msg} before init
 *   onLoginRsp   7 with the server's json when its "sid" is the session's; 8 {msg} otherwise
 *   logout       21, the session is closed
 *   buy          11 {msg, cp_order_id}: unpaid, always
 *   exit         27 when the player confirms the dialog, 28 when not
 *
 * Login contract, checked the same way by the stand-in platform server (stubs/server) at
 * fusionLogin:
 *   userId = the channel user: a random token kept in the app's preferences, new at an account
 *            switch
 *   extra  = a random token, new at each login
 *   sid    = userId + "." + lowercase hex MD5 of (userId + extra + sign key)
 * where the sign key is the meta-data YH_SIGN_KEY. The server's channel_data.json, handed back
 * through onLoginRsp, is a JSON object that holds the verified "sid".
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * The single instance keeps two pieces of state: whether the last init found all three ids, and
 * the sid of the open session. Calls must run in the order init, login, onLoginRsp: login answers
 * 1 until an init succeeds, and onLoginRsp accepts only the sid that login issued last. logout
 * clears that sid, so the next login is a fresh one rather than a switch. The channel user id is
 * stored in the yh_channel_user preferences, so it outlasts restarts until a switch replaces it.
 * The InitConfig form ignores its config and uses SdkInfo's orientation, debug off and an empty
 * server name.
 */
public class YH_Common {
    public static final int INIT_SUCCESS = 64;
    public static final int INIT_FAIL = 65;
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAIL = 1;
    public static final int LOGIN_SWITCH = 5;
    public static final int LOGIN_RSP_SUCCESS = 7;
    public static final int LOGIN_RSP_FAIL = 8;
    public static final int PAY_UNPAID = 11;
    public static final int LOGOUT_SUCCESS = 21;
    public static final int EXIT_CONFIRM = 27;
    public static final int EXIT_CANCEL = 28;

    private static final YH_Common instance = new YH_Common();

    private boolean inited;
    /** sid of the open session, null when logged out. */
    private String sid;

    public static YH_Common getInstance() {
        return instance;
    }

    public void onRequestRunPermission(Activity activity, List<String> perms, ICallback<Void> callback) {
        ChannelManager.getInstance().attach(activity);
        PermissionManager.getInstance().request(activity, perms, callback);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void init(Activity activity, int orientation, boolean isDebug, String serverName, ICallback<Boolean> callback) {
        ChannelManager.getInstance().attach(activity);
        SdkInfo.getInstance().setOrientation(orientation);
        ChannelManager channel = ChannelManager.getInstance();
        String gameId = channel.getGameID();
        String channelId = channel.getChannelID();
        String appId = channel.getAppID();
        Log.d("YH_Common init orientation=" + orientation + " debug=" + isDebug + " serverName=" + serverName
                + " game_id=" + gameId + " channel_id=" + channelId + " app_id=" + appId);
        inited = !isEmpty(gameId) && !isEmpty(channelId) && !isEmpty(appId);
        if (inited) {
            callback.onFinished(INIT_SUCCESS, json("game_id", gameId, "channel_id", channelId, "app_id", appId));
        } else {
            callback.onFinished(INIT_FAIL, json("msg", "YH_GAME_ID, YH_CHANNEL_ID or YH_APP_ID is missing"));
        }
    }

    public void init(Activity activity, InitConfig config, ICallback<Boolean> callback) {
        init(activity, SdkInfo.getInstance().getOrientation(), false, "", callback);
    }

    public void login(Activity activity, ICallback<String> callback) {
        ChannelManager.getInstance().attach(activity);
        if (!inited) {
            callback.onFinished(LOGIN_FAIL, json("msg", "not initialised"));
            return;
        }
        boolean switching = sid != null;
        Context context = ChannelManager.getInstance().getContext();
        SharedPreferences prefs = context.getSharedPreferences("yh_channel_user", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null || switching) {
            userId = token();
            prefs.edit().putString("user_id", userId).apply();
        }
        String extra = token();
        sid = userId + "." + md5(userId + extra + SdkInfo.getInstance().getSignKey(context));
        Log.d("YH_Common login sid=" + sid + (switching ? " (account switch)" : ""));
        callback.onFinished(switching ? LOGIN_SWITCH : LOGIN_SUCCESS, json("sid", sid, "extra", extra));
    }

    public void onLoginRsp(String result, ICallback<HashMap<String, Object>> callback) {
        Log.d("YH_Common onLoginRsp " + result);
        try {
            JSONObject data = new JSONObject(result);
            if (sid != null && sid.equals(data.optString("sid"))) {
                callback.onFinished(LOGIN_RSP_SUCCESS, data);
                return;
            }
            callback.onFinished(LOGIN_RSP_FAIL, json("msg", "sid is not the session's"));
        } catch (JSONException e) {
            callback.onFinished(LOGIN_RSP_FAIL, json("msg", "not JSON: " + e.getMessage()));
        }
    }

    public void onLoginRsp(String result, HashMap<String, Object> params, ICallback<HashMap<String, Object>> callback) {
        Log.d("YH_Common onLoginRsp params " + params);
        onLoginRsp(result, callback);
    }

    public void logout(Activity activity, ICallback<String> callback) {
        Log.d("YH_Common logout sid=" + sid);
        sid = null;
        callback.onFinished(LOGOUT_SUCCESS, new JSONObject());
    }

    public void buy(Activity activity, HashMap<String, Object> extraParams, ICallback<Boolean> callback) {
        Log.d("YH_Common buy " + extraParams + ": unpaid");
        callback.onFinished(PAY_UNPAID, json("msg", "unpaid", "cp_order_id", String.valueOf(extraParams.get("cp_order_id"))));
    }

    public void exit(final Activity activity, final ICallback<String> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("确认退出游戏吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onFinished(EXIT_CONFIRM, new JSONObject());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onFinished(EXIT_CANCEL, new JSONObject());
                            }
                        })
                        .show();
            }
        });
    }

    public void showGameSpirit(Activity activity) {
        Log.d("YH_Common showGameSpirit");
    }

    public void showSvipWindow(Activity activity) {
        Log.d("YH_Common showSvipWindow");
    }

    public void showRealName(Activity activity, ICallback<String> callback) {
        Log.d("YH_Common showRealName");
    }

    public void getUserInfo(Activity activity, ICallback<HashMap<String, Object>> callback) {
        Log.d("YH_Common getUserInfo");
    }

    public void updateUserInfo(Activity activity, HashMap<String, Object> params) {
        Log.d("YH_Common updateUserInfo " + params);
    }

    public void setOnRnListener(Activity activity, ICallback<String> callback) {
        Log.d("YH_Common setOnRnListener");
    }

    public void onCreate(Activity activity) {
        ChannelManager.getInstance().attach(activity);
        Log.d("YH_Common onCreate " + activity);
    }

    public void onStart(Activity activity) {
        Log.d("YH_Common onStart " + activity);
    }

    public void onRestart(Activity activity) {
        Log.d("YH_Common onRestart " + activity);
    }

    public void onPause(Activity activity) {
        Log.d("YH_Common onPause " + activity);
    }

    public void onResume(Activity activity) {
        Log.d("YH_Common onResume " + activity);
    }

    public void onStop(Activity activity) {
        Log.d("YH_Common onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.d("YH_Common onDestroy " + activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("YH_Common onNewIntent " + intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d("YH_Common onWindowFocusChanged " + hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("YH_Common onActivityResult " + requestCode + " " + resultCode);
    }

    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        Log.d("YH_Common onUploadCreateRole " + roleInfo);
    }

    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        Log.d("YH_Common onLoginRoleInfo " + roleInfo);
    }

    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        Log.d("YH_Common onUpdateRoleInfo " + roleInfo);
    }

    public void onReportTaskEvent(Activity activity, String eventId, HashMap<String, Object> params) {
        Log.d("YH_Common onReportTaskEvent " + eventId + " " + params);
    }

    public void onBuyItem(Activity activity, HashMap<String, Object> buyInfo, HashMap<String, Object> roleInfo) {
        Log.d("YH_Common onBuyItem " + buyInfo + " " + roleInfo);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static JSONObject json(String... pairs) {
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                data.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        return data;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
