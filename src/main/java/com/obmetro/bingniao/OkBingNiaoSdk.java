/*
 * Connects the shared SdkApi calls to YH_Platform. Init asks for permissions first and only then
 * initializes the platform. Login takes a sid and extra from the platform, and the server must
 * confirm them before the game's callback fires. Payment first creates an order on the server,
 * then either opens a web pay dialog or passes the order to the platform. The flows share a few
 * fields: act (captured in init), the login and logout callbacks, switchAccount and UserID. This
 * means init must run before anything that reads act.
 */
package com.obmetro.bingniao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obmetro.bingniao.entity.OkBingNiaoResponseOrderData;
import com.obmetro.bingniao.task.fusion_pay.OkFusionOrderRequestData;
import com.obmetro.bingniao.task.fusion_pay.OkFusionPayOrderModel;
import com.obmetro.bingniao.task.validate_login.OkBingNiaoValidateLoginModel;
import com.obmetro.bingniao.task.validate_login.OkBingNiaoValidateLoginRequest;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.common.api2.SdkApi;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.entity.response.ResponseLoginData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class OkBingNiaoSdk implements SdkApi{
    private String app_id;
    private String app_key;
    /**
     * Set only in init. logOut falls back to it, and onActivityResult, onRequestPermissionsResult,
     * handleIntent and toOriPay always use it, so it stays null until init has run.
     */
    private Activity act;
    /**
     * Replaced on every login call and read when the verification response arrives. Because it is
     * read at that moment, an earlier login that finishes late reports to the newest callback.
     */
    private OkCallback<ResponseLoginData> okLoginCallback;
    /**
     * Set by setLogoutListener and fired from the platform login callback on retCode 5 or 6. It is
     * null-checked there because no listener may have been set.
     */
    private OkCallback<Void> okLogoutCallback;
    private final String TAG = "Bing_Niao_Fuse_TAG";
    /**
     * Holds the payload the platform returns with login retCode 5. While it is non-null, the next
     * login skips the platform login and verifies this payload's sid and extra directly. It is
     * cleared after a verified login or after a logout that returns retCode 21.
     */
    private JSONObject switchAccount;
    /**
     * Taken from channel_data.userId of the last verified login and sent as uid in every role
     * report. It is null if a role report comes before any login verifies.
     */
    private String UserID;

    /**
     * Reads the configuration at call time, so it reflects the current orientation. A null context
     * counts as not landscape.
     */
    public boolean isLandscape(Context context){
        if(context != null){
            Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            return ori == Configuration.ORIENTATION_LANDSCAPE;
        }
        return false;
    }

    /**
     * Returns the app's versionName, or an empty string when it is null or empty or when the
     * package lookup throws. Any exception is swallowed.
     */
    public String getGameVer(Context context){
        String gameVer = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            gameVer = packInfo.versionName;
            if (gameVer == null || gameVer.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return gameVer;
    }

    /**
     * Works in two stages. Only permission retCode 66 goes on to platform init; any other code
     * shows a toast and okCallback is never called. Init retCode 64 marks OkCommonSdk as
     * initialized, calls tigerInitSuccess and then okCallback. Any other init code only logs and
     * shows a toast, so the caller gets no failure callback.
     */
    @Override
    public void init(final Activity activity, OkInitEntity okInitEntity, final OkCallback<Void> okCallback) {
        this.act = activity;
        YH_Platform.getInstance().onRequestRunPermission(activity,null, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                Log.i(TAG, "onFinished: retCode=" + retCode + ",data=" +jsonObject.toString());
                if (66 == retCode){
                    // The orientation argument is YH_Platform.LANDSCAPE if the activity is landscape
                    // once permissions are granted, and YH_Platform.PORTRAIT otherwise.
                    int orientation = YH_Platform.LANDSCAPE;
                    if(!isLandscape(activity)){
                        orientation = YH_Platform.PORTRAIT;
                    }
                    YH_Platform.getInstance().init(activity, orientation, false, getGameVer(activity), new ICallback() {
                        @Override
                        public void onFinished(int retCode, JSONObject jsonObject) {
                            if (64 == retCode){
                                OkCommonSdk.getInstance().isInit = true;
                                OkCommonSdk.getInstance().tigerInitSuccess();
                                okCallback.onSuccess(null);
                            }else {
                                Log.e(TAG, "初始化失败: retCode=" + retCode + ", data=" + jsonObject.toString());
                                Toast.makeText(activity, "初始化失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else {
                    Toast.makeText(activity, "权限申请失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * If a switch payload is pending, it is verified directly using the platform's current game,
     * channel and app IDs. Otherwise the platform login runs, and its retCode picks the path.
     */
    @Override
    public void login(final Activity activity, OkCallback<ResponseLoginData> okCallback) {
        this.okLoginCallback = okCallback;
        if (switchAccount != null){
            String extra = switchAccount.optString("extra");
            String sid = switchAccount.optString("sid");
            String gameID = YH_Platform.getInstance().getGameID();
            String channelID = YH_Platform.getInstance().getChannelID();
            String appID = YH_Platform.getInstance().getAppID();
            validateLogin(activity, sid, extra, gameID, channelID,appID);
        }else {
            YH_Platform.getInstance().login(activity, new ICallback() {
                @Override
                public void onFinished(int retCode, JSONObject jsonObject) {
                    // retCode 0 carries sid and extra, which go through the same server
                    // verification as the switch path.
                    if (retCode == 0){
                        String extra = jsonObject.optString("extra");
                        String sid = jsonObject.optString("sid");
                        String gameID = YH_Platform.getInstance().getGameID();
                        String channelID = YH_Platform.getInstance().getChannelID();
                        String appID = YH_Platform.getInstance().getAppID();
                        validateLogin(activity, sid, extra, gameID, channelID,appID);
                    }else if (2 == retCode){
                        Toast.makeText(activity, "登录取消", Toast.LENGTH_SHORT).show();
                    }else if (5 == retCode){
                        // retCode 5 stores the payload so the next login call verifies it without
                        // the platform login, then notifies the logout listener.
                        switchAccount = jsonObject;
                        if (okLogoutCallback != null){
                            okLogoutCallback.onSuccess(null);
                        }
                    }else if (6 == retCode){
                        // retCode 6 notifies the listener but stores nothing, so the next login
                        // goes through the platform login again.
                        if (okLogoutCallback != null){
                            okLogoutCallback.onSuccess(null);
                        }
                    }else {
                        // retCode 2 and every other unhandled code only show a toast.
                        // okLoginCallback is not called on these paths.
                        Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Sends sid, extra and the three platform IDs to the server through
     * OkBingNiaoValidateLoginModel. Every outcome goes to whatever okLoginCallback holds when the
     * response arrives.
     */
    private void validateLogin(Activity activity,String sid,String extra,String gameID,String channelID,String appID){
        Log.i(TAG, "validateLogin: 二登验证");
        OkBingNiaoValidateLoginRequest okBingNiaoValidateLoginRequest = new OkBingNiaoValidateLoginRequest(activity,sid,extra,gameID,channelID,appID);
        new OkBingNiaoValidateLoginModel(okBingNiaoValidateLoginRequest, new OkCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "onSuccess: login_success !! ");
                Log.i(TAG, "onSuccess: response = " + response);
                ResponseLoginData res = new ResponseLoginData(response);
                int respCode = res.getCode();
                // A code of 0 is not enough: the sign must also validate, or the game receives
                // OkConstants.ILLEGAL_ERROR. On success the data is reported to the platform
                // first, then the game is told, then switchAccount is cleared so later logins use
                // the platform login.
                if (respCode == 0) {
                    if (res.validateSign()) {
                        reportToBN(response);
                        okLoginCallback.onSuccess(res);
                        switchAccount = null;
                    } else {
                        okLoginCallback.onFail(OkConstants.ILLEGAL_ERROR);
                    }
                } else {
                    // A non-zero server code passes the server's code and message through
                    // unchanged in an OkError.
                    OkError error = new OkError();
                    error.setCode(respCode);
                    error.setMsg(res.getMsg());
                    okLoginCallback.onFail(error);
                }
            }

            @Override
            public void onFail(OkError okError) {
                okLoginCallback.onFail(okError);
            }
        }).executeTask();
    }

    /**
     * Expects data.channel_data to be a JSON string holding userId and json. If channel_data
     * parses, userId replaces UserID. A non-empty json goes to the platform's onLoginRsp, and
     * retCode 7 from it is logged as success. A missing data key or unparsable channel_data throws
     * JSONException, which is only printed. UserID then keeps its old value, and login still
     * succeeds because the caller continues afterwards.
     */
    private void reportToBN(String response){
        try {
            JSONObject data = new JSONObject(response);
            JSONObject dataJson = data.getJSONObject("data");
            if (dataJson != null){
                String channel_data = dataJson.optString("channel_data");
                JSONObject channelDataJson = new JSONObject(channel_data);
                if (channelDataJson != null){
                    UserID = channelDataJson.optString("userId");
                    String json = channelDataJson.optString("json");
                    if (!TextUtils.isEmpty(json)){
                        YH_Platform.getInstance().onLoginRsp(json, new ICallback() {
                            @Override
                            public void onFinished(int retCode, JSONObject jsonObject) {
                                if (retCode == 7){
                                    Log.i(TAG, "onFinished: 回传 验证 成功");
                                }else {
                                    Log.i(TAG, "onFinished: 回传 服务器登录验证 的数据 失败 : " + jsonObject.optString("msg"));
                                }
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * loginByGuest, bindPhone, switchUidByPhone and getRealNameInfo do nothing, so their callbacks
     * are never called.
     */
    @Override
    public void loginByGuest(Activity act, OkCallback<ResponseLoginData> callback) {
    }

    @Override
    public void bindPhone(Activity activity, OkCallback<ResponseBindData> okCallback) {

    }

    @Override
    public void switchUidByPhone(Activity activity, OkCallback<ResponseLoginData> okCallback) {

    }

    /**
     * Uses the given context if it is an Activity, otherwise act. Only retCode 21 clears
     * switchAccount and calls okCallback. Other codes are ignored and the caller gets no result.
     */
    @Override
    public void logOut(Context context, final OkCallback<Void> okCallback) {
        Activity currentActivity = act;
        if(context instanceof Activity){
            currentActivity = (Activity) context;
        }
        YH_Platform.getInstance().logout(currentActivity, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                if (21 == retCode){
                    switchAccount = null;
                    if (okCallback != null){
                        okCallback.onSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * Sets the channel to fusionpay on the caller's own entity before the order request is built,
     * so the caller sees that change. Server code 0 with change equal to 1 opens the web pay
     * dialog, and any other change value hands the order to the platform. A non-zero code or a
     * failed request only shows a toast, without calling okCallback.
     */
    @Override
    public void pay(final Activity activity, final OkPayEntity okPayEntity, final OkCallback<Void> okCallback) {
        Log.i(TAG, "pay: start...");
        okPayEntity.setChannel("fusionpay");
        OkFusionOrderRequestData okFusionOrderRequestData = new OkFusionOrderRequestData(activity, okPayEntity, "");
        OkFusionPayOrderModel okFusionPayOrderModel = new OkFusionPayOrderModel(okFusionOrderRequestData, new OkCallback<String>() {
            @Override
            public void onSuccess(String response) {
                OkBingNiaoResponseOrderData okBingNiaoResponseOrderData = new OkBingNiaoResponseOrderData(response);
                int respCode = okBingNiaoResponseOrderData.getCode();
                if(respCode == 0){
                    if(okBingNiaoResponseOrderData.getChange() == 1){
                        toOriPay(activity, okPayEntity, okCallback);
                    }else {
                        iceBirdPay(activity, okPayEntity, okBingNiaoResponseOrderData, okCallback);
                    }
                }else {
                    Toast.makeText(activity, okBingNiaoResponseOrderData.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(OkError okError) {
                Toast.makeText(activity, okError.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
        okFusionPayOrderModel.executeTask();
    }

    /**
     * Builds the platform purchase map. The order id, price and notify URL come from the server
     * order; role and product fields come from the caller. Numeric role fields pass through
     * parseIntAndReturnValue, so text that is not an integer becomes 0.
     */
    private void iceBirdPay(Activity activity, OkPayEntity okPayEntity, OkBingNiaoResponseOrderData data, OkCallback<Void> payCallback){
        HashMap<String,Object> itemInfo = new HashMap<>();
        itemInfo.put("cp_order_id",data.getCno());
        itemInfo.put("role_id",okPayEntity.getRoleId());
        itemInfo.put("role_name",okPayEntity.getRoleName());
        itemInfo.put("role_level",parseIntAndReturnValue(okPayEntity.getRoleLevel()));
        itemInfo.put("vip_level",parseIntAndReturnValue(okPayEntity.getVipLevel()));
        itemInfo.put("server_id",parseIntAndReturnValue(okPayEntity.getServerId()));
        itemInfo.put("server_name",okPayEntity.getServerName());
        // The price is multiplied by 100 as a float and formatted, so "12.5" becomes "1250.0". A
        // null or empty price is passed on unchanged.
        String amount = data.getPrice();
        if (!TextUtils.isEmpty(amount)){
            amount = String.valueOf(Float.parseFloat(amount)*100);

        }
        itemInfo.put("amount",amount);
        itemInfo.put("product_count",1);
        itemInfo.put("product_name",okPayEntity.getProductName());
        itemInfo.put("product_type",okPayEntity.getProductName());
        itemInfo.put("product_id",okPayEntity.getProductId());
        itemInfo.put("desc",okPayEntity.getProductDesc());
        // The product count is fixed at 1 and the rate at 10, whatever the order contains.
        itemInfo.put("rate",10);
        itemInfo.put("notify_url",data.getCallback_url());

        YH_Platform.getInstance().buy(activity, itemInfo, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                payCallback.onFail(new OkError(retCode, jsonObject.optString("msg")));
            }
        });
    }

    /**
     * Shows the web pay dialog on the stored act rather than the activity passed in, and hands
     * payCallback to the dialog.
     */
    private void toOriPay(Activity activity, OkPayEntity okPayEntity, OkCallback<Void> payCallback){
        OkPayWebViewDialog okPayWebViewDialog = new OkPayWebViewDialog(act, okPayEntity, payCallback);
        okPayWebViewDialog.show();
    }

    /**
     * Returns 0 for null, empty or non-integer text, and logs the non-integer case. For example,
     * "12" gives 12, "12.5" gives 0 and "abc" gives 0.
     */
    private int parseIntAndReturnValue(String str){

        if(TextUtils.isEmpty(str)){
            return 0;
        }
        int value = 0;
        try{
            value = Integer.parseInt(str);
        }catch (NumberFormatException e){
            e.printStackTrace();
            Log.e(TAG, "parseIntAndReturnValue: " + str);
        }
        return value;
    }

    /**
     * Each lifecycle hook passes straight through to the platform method of the same name with the
     * same activity.
     */
    @Override
    public void onCreate(Activity activity) {
        YH_Platform.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        YH_Platform.getInstance().onStart(activity);

    }

    @Override
    public void onRestart(Activity activity) {
        YH_Platform.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        YH_Platform.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        YH_Platform.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        YH_Platform.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YH_Platform.getInstance().onDestroy(activity);
    }

    /**
     * These three forwarders use the stored act instead of an activity argument, so they depend on
     * init having run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YH_Platform.getInstance().onActivityResult(act,requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YH_Platform.getInstance().onRequestPermissionsResult(act,requestCode,permissions,grantResults);
    }

    @Override
    public void handleIntent(Intent intent) {
        YH_Platform.getInstance().onNewIntent(act, intent);
    }

    /**
     * Builds the short-key role map used for create, login and level-update reports. uid comes
     * from the last verified login, party is always "unknown", and numeric fields become 0 when
     * they are not integers.
     */
    private HashMap<String,Object> getRoleData(OkRoleEntity okRoleEntity){
        HashMap<String,Object> playInfo = new HashMap<>();
        playInfo.put("uid",UserID);
        playInfo.put("rid",okRoleEntity.getRoleId());
        playInfo.put("rn",okRoleEntity.getRoleName());
        playInfo.put("rl",parseIntAndReturnValue(okRoleEntity.getRoleLevel()));
        playInfo.put("vl",parseIntAndReturnValue(okRoleEntity.getVipLevel()));
        playInfo.put("sid",parseIntAndReturnValue(okRoleEntity.getServerId()));
        playInfo.put("sn",okRoleEntity.getServerName());
        playInfo.put("rcoin",parseIntAndReturnValue(okRoleEntity.getCurrency()));
        playInfo.put("party","unknown");
        int rctime;
        // Keeps a missing create time apart from an invalid one: "" gives -1, "42" gives 42, and
        // "x" gives 0.
        if (TextUtils.isEmpty(okRoleEntity.getRoleCreateTime())){
            rctime = -1;
        }else {
            rctime = parseIntAndReturnValue(okRoleEntity.getRoleCreateTime());
        }
        playInfo.put("rctime",rctime);
        return playInfo;
    }

    /**
     * The create, login and level-update reports send the same map, each to its own platform
     * method.
     */
    @Override
    public void sendRoleCreateData(Activity act, OkRoleEntity okRoleEntity) {
        YH_Platform.getInstance().onUploadCreateRole(act, getRoleData(okRoleEntity));
    }

    @Override
    public void sendRoleLoginData(Activity act, OkRoleEntity okRoleEntity) {
        YH_Platform.getInstance().onLoginRoleInfo(act, getRoleData(okRoleEntity));
    }

    @Override
    public void sendRoleLevelUpdateData(Activity act, OkRoleEntity okRoleEntity) {
        YH_Platform.getInstance().onUpdateRoleInfo(act, getRoleData(okRoleEntity));
    }

    /**
     * The listener fires only on platform login codes 5 and 6. logOut reports through its own
     * callback instead.
     */
    @Override
    public void setLogoutListener(Context context, OkCallback<Void> okCallback) {
        this.okLogoutCallback = okCallback;
    }

    /**
     * Always says an exit dialog exists; showExitGameDialog supplies it through the platform.
     */
    @Override
    public boolean hasExitGameDiaolg() {
        return true;
    }

    /**
     * Only platform exit retCode 27 finishes the activity and then kills this process. Any other
     * code leaves the game running.
     */
    @Override
    public void showExitGameDialog(final Activity activity) {
        YH_Platform.getInstance().exit(activity, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                if (27 == retCode){
                    activity.finish();
                    int id = android.os.Process.myPid();
                    if (id != 0) {
                        android.os.Process.killProcess(id);
                    }
                }
            }
        });
    }

    @Override
    public void getRealNameInfo(Activity activity, OkCallback<Bundle> callback) {

    }
}
