/*
 * Acts as a single facade between the game and whichever login and pay SDK the channel build uses,
 * and mirrors the game's Activity lifecycle into it. getSdkApi reads the channel platform name
 * from metadata and maps it through platformMap to a class name. getGameSdkApi loads that class by
 * reflection and caches the instance in apiMap, falling back to OkGameSdk. When
 * DataCacheHandler.isLoginOpen() is true, every call goes to OkGameSdk and the wrapper callbacks
 * add login, logout, pay-reporting and ad-statistics side effects. init must complete before
 * login, and most lifecycle calls do nothing until isInit is set.
 */
package com.obmetro.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obmetro.common.api2.SdkApi;
import com.obmetro.common.entity.pojo.TencentLoginInfo;
import com.obmetro.common.entity.request.RequestNoticeData;
import com.obmetro.common.entity.request.ThirdRequestLoginData;
import com.obmetro.common.entity.request.ThirdRequestPayData;
import com.obmetro.common.entity.request.ThirdRequestPayResultData;
import com.obmetro.common.entity.request.ThirdRequestPayStatusData;
import com.obmetro.common.entity.response.ThirdResponsePayData;
import com.obmetro.common.impl.okgame.OkGameSdk;
import com.obmetro.common.model.OkObtainNoticeModel;
import com.obmetro.common.model.OkThirdLoginModel;
import com.obmetro.common.model.OkThirdPayModel;
import com.obmetro.common.model.OkThirdPayResultModel;
import com.obmetro.common.model.OkThirdPayStatusModel;
import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.common.present.login.OkThirdLoginPresent;
import com.obmetro.common.present.pay.OkThirdPayPresent;
import com.obmetro.common.present.pay.OkThirdPayResultPresent;
import com.obmetro.common.present.pay.OkThirdPayStatusPresent;
import com.obmetro.common.utils.IsFastClickUtil;
import com.obmetro.common.utils.PermissionGuidanceUtil;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.callback.OkPermsCallback;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.dialog.OkSplashDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.ActivateLoginFlagHandler;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.OkPayOrderDBHandler;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.obmetro.sdk.plugin.OkQiyuSdk;
import com.obmetro.sdk.present.realname.OkQueryRealnameStatePresent;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkLoginTokenUtil;
import com.obmetro.sdk.utils.PermissionUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.permissions.XXPermissions;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OkCommonSdk {
    /**
     * Lazily created by getInstance; every caller shares the same user id, order number and init
     * state held in the fields below.
     */
    private static OkCommonSdk SINGLETON = null;
    /**
     * Uid of the last successful login, stamped onto role reports; stays empty until a login
     * succeeds.
     */
    private String userid = "";
    /**
     * Cache of SDK instances keyed by platform name, filled on first use by getGameSdkApi.
     */
    private Map<String, SdkApi> apiMap;
    /**
     * Maps the platform name read from metadata to the SdkApi implementation class to load; names
     * not listed here resolve to no class, and getSdkApi then falls back to OkGameSdk.
     */
    private Map<String, String> platformMap;
    /**
     * Order number from the last third-party pay response, later copied into the pay-result
     * request by thirdPayResultRequest.
     */
    private String cno;
    private ThirdResponsePayData thirdResponsePayData;
    /**
     * Single listener slot fired by tigerInitSuccess; a later listenInitStatus call replaces an
     * earlier one, so only the most recent pending login is resumed after init.
     */
    private OkCallback<Void> mInitCallback;
    /**
     * Set only when initialisation finishes on the OkGameSdk-only path in CommonInitCallback; it
     * gates login and most lifecycle forwarding.
     */
    public boolean isInit;
    private OkPayEntity payEntity;
    private OkCommonSdk() {
        platformMap = new HashMap();

        platformMap.put("okgame", "com.obmetro.common.impl.okgame.OkGameSdk");

        platformMap.put("sdkdemo", "com.obmetro.demosdk.DemoSdk");

        platformMap.put("icebird", "com.obmetro.bingniao.OkBingNiaoSdk");

        apiMap = new HashMap();
    }

    /**
     * 获取管理类的单例
     *
     * @return 实例
     */
    public static OkCommonSdk getInstance() {
        // Double-checked locking: the unsynchronised check skips the lock once the instance
        // exists, and the inner check stops two threads that both saw null from creating two
        // instances.
        if (SINGLETON == null) {
            synchronized (OkCommonSdk.class) {
                if (SINGLETON == null) {
                    SINGLETON = new OkCommonSdk();
                }

            }
        }

        return SINGLETON;
    }

    /**
     * Resumes a login that was queued by login() before init finished; it does nothing if no
     * listener was registered.
     */
    public void tigerInitSuccess() {
        if (null != mInitCallback)
            mInitCallback.onSuccess(null);
    }

    /**
     * A null callback is ignored, so it cannot clear a listener that is already pending.
     */
    public void listenInitStatus(OkCallback<Void> callback) {
        if (null != callback) {
            mInitCallback = callback;
        }
    }

    /**
     * 初始化游戏sdk
     *
     * @param act
     * @param okInitEntity
     * @param callback
     */
    public void init(final Activity act,
                     final OkInitEntity okInitEntity, final OkCallback<Void> callback) {


        // On devices where PermissionUtil.isPhoneVersionAboveTen is true, only storage permission
        // is requested; on older devices phone-state permission is requested as well. In both
        // cases initialisation starts only from the permission callback.
        if (PermissionUtil.isPhoneVersionAboveTen(act)) {
            PermissionGuidanceUtil.request(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new OkPermsCallback() {
                        @Override
                        public void onPermissions() {
                            invokeInit(act, okInitEntity, callback);
                        }
                    });
        } else {
            PermissionGuidanceUtil.request(act, new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new OkPermsCallback() {
                        @Override
                        public void onPermissions() {
                            invokeInit(act, okInitEntity, callback);
                        }
                    });

        }

    }

    /**
     * OkGameSdk is always initialised first, even for channel builds; CommonInitCallback then
     * decides whether the channel SDK also needs initialising. The ad-statistics and Qiyu SDKs are
     * started right away, without waiting for that result.
     */
    private void invokeInit(final Activity act,
                     final OkInitEntity okInitEntity, final OkCallback<Void> callback) {
        OkLogger.d("invokeInit ...");
        SdkApi sdkApi = getOkGameSdkApi();
        sdkApi.init(act, okInitEntity, new CommonInitCallback(act, okInitEntity, callback));
        OkLogger.d("OkCommonSdk init() is called");
        //广告统计sdk初始化
        CommonOkAdSdk.getInstance().init(act);
        OkQiyuSdk.getInstance().init(act);
    }

    private void showSplashDialog(Activity act) {

        // A metadata flag can turn the splash off entirely.
        final boolean isCloseSplashDialog = MetadataHelper.isCloseSplashDialog(act);
        if (isCloseSplashDialog) {
            return;
        }

        final OkSplashDialog okSplashDialog = new OkSplashDialog(act);
        okSplashDialog.show();

        //延时关闭闪屏
        Timer timer = new Timer();
        // Timer.schedule takes a delay in milliseconds, so the splash is dismissed from the
        // timer's own thread about 1.5 seconds after it is shown.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                okSplashDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * 登录接口
     *
     * @param act
     * @param callback 回调接口
     */
    public void login(final Activity act, final OkCallback<ResponseLoginData> callback) {

        // Before init completes, the login is queued as the init listener instead of being
        // rejected, and it runs when tigerInitSuccess fires. The fast-click guard is skipped on
        // this path.
        if (isInit == false) {
            this.listenInitStatus(new OkCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    invokeLogin(act, callback);
                }

                @Override
                public void onFail(OkError error) {
                    callback.onFail(new OkError(-1, "未完成初始化"));
                }
            });
            return;
        }

        // A repeated call within the IsFastClickUtil window (500) is dropped without calling the
        // callback.
        if (IsFastClickUtil.isFastClick(500)) {
            return;
        }

        invokeLogin(act, callback);
    }

    private void invokeLogin(final Activity act, final OkCallback<ResponseLoginData> callback) {

        // The work runs on the UI thread because the SDKs show login screens. The login flag is
        // activated before the SDK is chosen.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //激活SDK登录的状态
                ActivateLoginFlagHandler.activate(act);

                OkCallback<ResponseLoginData> scallback = new CommonLoginCallback(callback, act);
                SdkApi sdkApi = getSdkApi(act);
                // Only an exact OkGameSdk instance gets the CommonLoginCallback wrapper with its
                // floating-window, user-id and reporting side effects; for a channel SDK only the
                // user id is kept.
                if (sdkApi.getClass().equals(OkGameSdk.class)) {
                    sdkApi.login(act, scallback);
                } else {
                    sdkApi.login(act, new OkCallback<ResponseLoginData>() {
                        @Override
                        public void onSuccess(ResponseLoginData responseLoginData) {
                            userid = responseLoginData.getUid();
                            callback.onSuccess(responseLoginData);
                        }

                        @Override
                        public void onFail(OkError okError) {
                            callback.onFail(okError);
                        }
                    });
                }
                OkLogger.d("OkCommonSdk login() is called");
            }
        });
    }

    /**
     * 退出登录
     *
     * @param callback
     */
    public void logOut(Context context, OkCallback<Void> callback) {

        OkLogger.d("OkCommonSdk logOut() is called");
        // When OkGameSdk login is not enabled, logout is left entirely to the channel SDK and none
        // of the local session state below is cleared.
        if (!DataCacheHandler.isLoginOpen()) {
            SdkApi sdkApi = getSdkApi(context);
            sdkApi.logOut(context,callback);
            return;
        }

        SdkApi sdkApi = getSdkApi(context);
        sdkApi.logOut(context, callback);

        // After the SDK logout call, the cached login state, floating window, saved token, Qiyu
        // session and ad user id are cleared in that order.
        DataCacheHandler.userLogoutSuccess();
        if (DataCacheHandler.isFloatOpen()) {
            FloatingWindowManager.finish(context);
        }

        OkLoginTokenUtil.clearToken(context);

        OkQiyuSdk.getInstance().logout(context);

        CommonOkAdSdk.getInstance().setUserUniqueID(null);
    }

    public void setLogoutListener(Context context, OkCallback<Void> callback) {

        OkLogger.d("OkCommonSdk setLogoutListener() is called");
        if (!DataCacheHandler.isLoginOpen()) {
            SdkApi sdkApi = getSdkApi(context);
            sdkApi.setLogoutListener(context, callback);
        }

        // The listener is also wrapped for OkGameSdk, whose login the init reply may turn on after
        // this call, so that a logout started from the SDK side also runs logOut's local cleanup
        // before the caller is told.
        SdkApi sdkApi = getOkGameSdkApi();
        sdkApi.setLogoutListener(context, new CommonLogoutCallback(callback, context));


    }

    /**
     * 支付接口
     *
     * @param act
     * @param okPayEntity
     * @param callback
     */
    public void pay(final Activity act, final OkPayEntity okPayEntity,
                    final OkCallback<Void> callback) {
        OkLogger.d("OkCommonSdk pay() is called");

        // The entity is remembered before the branch, so it is kept whichever SDK handles the
        // payment.
        payEntity = okPayEntity;
        if (DataCacheHandler.isLoginOpen()) {
            // In the OkGameSdk path, payment starts on the UI thread and CommonPayCallBack adds
            // the order-status check and the ad purchase report on success.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OkCallback<Void> payCallBack = new CommonPayCallBack(act, callback);
                    SdkApi sdkApi = getOkGameSdkApi();
                    sdkApi.pay(act, okPayEntity, payCallBack);
                }
            });

            return;
        }

        SdkApi sdkApi = getSdkApi(act);
        sdkApi.pay(act, okPayEntity, callback);
    }

    /**
     * Builds a present, a request and a model for the third-party pay status query, then runs the
     * model; the present receives the original entity and callback.
     */
    private void thirdPayStatus(final Activity act, final OkPayEntity okPayEntity,
                                final OkCallback<Void> callback) {

        OkThirdPayStatusPresent payStatusPresent = new OkThirdPayStatusPresent(act, okPayEntity, callback);
        ThirdRequestPayStatusData payStatusData = new ThirdRequestPayStatusData(act, okPayEntity);
        OkThirdPayStatusModel model = new OkThirdPayStatusModel(act, payStatusPresent, payStatusData);
        model.executeTask();
        OkLogger.d("OkCommonSdk thirdPayStatus() is called");
    }

    public void payByStatus(Activity act, OkPayEntity okPayEntity, OkCallback<Void> callback, int status) {

        // Status 1 or 2 is written onto the entity and the payment goes through OkGameSdk; any
        // other value, for example 0, starts the third-party pay-order request instead.
        if (status == 1 || status == 2) {
            okPayEntity.setPaystatus(status);
            getOkGameSdkApi().pay(act, okPayEntity, callback);
        } else {
            thirdPayRequest(act, okPayEntity, callback);
        }
        OkLogger.d("OkCommonSdk payByStatus() is called");
    }

    /**
     * The present holds the entity and the caller's callback, so the third-party order response
     * can continue into thirdPay.
     */
    private void thirdPayRequest(Activity act, OkPayEntity okPayEntity, OkCallback<Void> callback) {

        OkThirdPayPresent payPresent = new OkThirdPayPresent(act, okPayEntity, callback);
        ThirdRequestPayData payData = new ThirdRequestPayData(act, okPayEntity);
        OkThirdPayModel model = new OkThirdPayModel(payPresent, payData);
        model.executeTask();

        OkLogger.d("OkCommonSdk thirdPayRequest() is called");
    }

    public ThirdResponsePayData getThirdResponsePayData() {
        return thirdResponsePayData;
    }

    /**
     * The order number and full response are stored first, so thirdPayResultRequest and
     * getThirdResponsePayData can use them after the channel SDK returns.
     */
    public void thirdPay(Activity act, OkPayEntity okPayEntity, OkCallback<Void> callback, ThirdResponsePayData payData) {
        cno = payData.getCno();
        thirdResponsePayData = payData;

        String uid = okPayEntity.getUid();
        // The (uid, cno) pair is written to the local order table before the channel pay screen
        // opens, so the order is on record even if the payment flow never returns.
        OkPayOrderDBHandler.PayOrderEntity payOrderEntity = new OkPayOrderDBHandler.PayOrderEntity(uid, cno);
        OkPayOrderDBHandler dbHandler = new OkPayOrderDBHandler(act);
        dbHandler.insertPayOrder(payOrderEntity);

        SdkApi sdkApi = getSdkApi(act);
        sdkApi.pay(act, okPayEntity, callback);
        OkLogger.d("OkCommonSdk thirdPay() is called");
    }

    public void thirdPayResultRequest(Activity act, OkCallback<Void> callback,
                                      ThirdRequestPayResultData requestPayResultData) {

        OkThirdPayResultPresent resultPresent = new OkThirdPayResultPresent();
        // Stamps the cno kept by the last thirdPay call onto the result data, so thirdPay must
        // have run first or the cno is null.
        requestPayResultData.getThirdPayInfo().setCno(cno);
        OkThirdPayResultModel model = new OkThirdPayResultModel(resultPresent, requestPayResultData);
        model.executeTask();

        // The caller's success callback is invoked as soon as executeTask returns, not from the
        // result present.
        if (callback != null) {
            callback.onSuccess(null);
        }
        OkLogger.d("OkCommonSdk thirdPayResultRequest() is called");
    }

    /**
     * Wraps the Tencent login info into a request and runs it through the third-party login model,
     * which reports back through the given present.
     */
    public void thirdLogin(Context context, OkThirdLoginPresent present, TencentLoginInfo loginInfo) {

        ThirdRequestLoginData requestLoginData = new ThirdRequestLoginData(context, loginInfo);
        OkThirdLoginModel model = new OkThirdLoginModel(context, present, requestLoginData);
        model.executeTask();

        OkLogger.d("OkCommonSdk thirdLogin() is called");
    }

    /**
     * 上传创角数据
     *
     * @param act            activity
     * @param okRoleEntity   角色数据
     */
    public void sendRoleCreateData(Activity act, OkRoleEntity okRoleEntity) {

        // Works on a clone, so the caller's entity keeps its own user id; the two methods below
        // instead overwrite userId on the caller's object.
        OkRoleEntity roleEntity = (OkRoleEntity) okRoleEntity.clone();
        roleEntity.setUserId(userid);
        SdkApi sdkApi = getSdkApi(act);
        sdkApi.sendRoleCreateData(act, roleEntity);

        // A channel SDK receives the report and OkGameSdk receives it as well; when the channel
        // SDK already is OkGameSdk it is sent only once.
        if (!(sdkApi instanceof OkGameSdk)) {
            sdkApi = getOkGameSdkApi();
            sdkApi.sendRoleCreateData(act, roleEntity);
        }
        OkLogger.d("OkCommonSdk sendRoleCreateData() is called");
    }

    /**
     * 上传登录数据
     *
     * @param act            activity
     * @param okRoleEntity   角色数据
     */
    public void sendRoleLoginData(Activity act, OkRoleEntity okRoleEntity) {

        // Before the first successful login, userid is still empty and that empty value is what
        // gets reported.
        okRoleEntity.setUserId(userid);
        SdkApi sdkApi = getSdkApi(act);
        sdkApi.sendRoleLoginData(act, okRoleEntity);
        if (!(sdkApi instanceof OkGameSdk)) {
            sdkApi = getOkGameSdkApi();
            sdkApi.sendRoleLoginData(act, okRoleEntity);
        }
        OkLogger.d("OkCommonSdk sendRoleLoginData() is called");
    }

    /**
     * 用户升级时、等级变化时，调用此方法上报
     *
     * @param act            activity
     * @param okRoleEntity   角色数据
     */
    public void sendRoleLevelUpdateData(Activity act, OkRoleEntity okRoleEntity) {
        okRoleEntity.setUserId(userid);
        SdkApi sdkApi = getSdkApi(act);
        sdkApi.sendRoleLevelUpdateData(act, okRoleEntity);
        // As with role creation, OkGameSdk always receives the level change, whether directly or
        // in addition to the channel SDK.
        if (!(sdkApi instanceof OkGameSdk)) {
            sdkApi = getOkGameSdkApi();
            sdkApi.sendRoleLevelUpdateData(act, okRoleEntity);
        }
        OkLogger.d("OkCommonSdk sendRoleLevelUpdateData() is called");
    }

    /**
     * Unlike most lifecycle methods, onCreate, onStart and onRequestPermissionsResult are
     * forwarded even before isInit is set.
     */
    public void onCreate(Activity activity) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onCreate(activity);
        OkLogger.d("OkCommonSdk onCreate() is called");
    }

    public void onStart(Activity activity) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onStart(activity);
        OkLogger.d("OkCommonSdk onStart() is called");
    }

    public void onRestart(Activity activity) {
        if (!isInit) return;
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onRestart(activity);

        OkLogger.d("OkCommonSdk onRestart() is called");
        //打开QQ会员页面返回后重新显示悬浮窗
        if (DataCacheHandler.isOpenQQVip()) {
            final Activity act = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getOkGameSdkApi().showFloatingWindow(act);
                }
            });
        }
        // Cleared on every restart after init, so the window is re-shown at most once per opening
        // of the QQ page.
        DataCacheHandler.setIsOpenQQVip(false);
    }

    public void onResume(Activity activity) {
        // The ad-statistics calls run before the isInit check, so start-up and resume are reported
        // even before the SDK has initialised.
        CommonOkAdSdk.getInstance().startApp(activity);
        CommonOkAdSdk.getInstance().onResume(activity);
        if (!isInit) return;

        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onResume(activity);
        OkLogger.d("OkCommonSdk onResume() is called");
    }

    public void onPause(Activity activity) {
        if (!isInit) return;
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onPause(activity);
        OkLogger.d("OkCommonSdk onPause() is called");
        // The ad SDK pause is reported after the SDK forwarding, and only once init has completed.
        CommonOkAdSdk.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        if (!isInit) return;
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onStop(activity);
        OkLogger.d("OkCommonSdk onStop() is called");
    }

    public void onDestroy(Activity activity) {
        if (!isInit) return;
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onDestroy(activity);
        OkLogger.d("OkCommonSdk onDestroy() is called");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (!isInit) return;
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onActivityResult(requestCode, resultCode, data);
        OkLogger.d("OkCommonSdk onActivityResult() is called");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkLogger.d("OkCommonSdk onRequestPermissionsResult() is called");
    }

    public void handleIntent(Intent intent, Activity activity) {
        if (!isInit) return;
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.handleIntent(intent);

        // Qiyu also receives the new intent, but only after init.
        OkQiyuSdk.getInstance().onNewIntent(intent, activity);
        OkLogger.d("OkCommonSdk handleIntent() is called");
    }

    public boolean hasExitGameDialog(Activity activity) {
        SdkApi sdkApi = getSdkApi(activity);
        return sdkApi.hasExitGameDiaolg();
    }

    public void showExitGameDialog(Activity activity) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.showExitGameDialog(activity);
    }

    public void getRealNameInfo(Activity activity, final OkCallback<Bundle> callback) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.getRealNameInfo(activity, callback);
    }

    /**
     * 获取当前渠道对应的sdk，找不到时使用OK游戏sdk。
     *
     * @param context 上下文
     * @return 游戏sdk对象
     */
    private synchronized SdkApi getSdkApi(Context context) {
        // With OkGameSdk login enabled, channel metadata is ignored and every call goes to
        // OkGameSdk.
        if (DataCacheHandler.isLoginOpen()) {
            return getOkGameSdkApi();
        }

        // 获取渠道包平台名字
        String platform = MetadataHelper.getOKPlatform(context);
        // For an unmapped platform the class name is null; Class.forName then throws,
        // getGameSdkApi swallows the error and returns null, and the call falls back to OkGameSdk.
        SdkApi sdkApi = getGameSdkApi(platform, platformMap.get(platform));
        if (null == sdkApi) {
            sdkApi = getOkGameSdkApi();
        }
        return sdkApi;
    }


    private OkGameSdk getOkGameSdkApi() {
        // The cast is unchecked and relies on the "okgame" cache entry always holding an
        // OkGameSdk.
        return (OkGameSdk) getGameSdkApi("okgame", "com.obmetro.common.impl.okgame.OkGameSdk");
    }

    private <T extends SdkApi> T getGameSdkApi(String platform, String classname) {
        // A cache miss loads the class by name and creates it through its no-argument constructor;
        // every failure is only printed and leaves sdkApi null.
        SdkApi sdkApi = apiMap.get(platform);
        if (sdkApi == null) {
            try {
                Class<T> cls = (Class<T>) Class.forName(classname);
                sdkApi = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed load is stored as null, and since get then returns null again the next call
            // retries the reflection.
            apiMap.put(platform, sdkApi);
        }

        return (T) sdkApi;
    }

    /**
     * Compares exact classes, so a subclass of OkGameSdk would count as a third-party SDK here,
     * although the role-report methods use instanceof.
     */
    private boolean isThirdly(Activity act) {
        SdkApi sdkApi = getSdkApi(act);
        if (sdkApi.getClass().equals(OkGameSdk.class)) {
            return false;
        }
        return true;
    }

    /**
     * Receives the OkGameSdk init result and keeps the original Activity, entity and caller
     * callback so it can either chain to the channel SDK or retry the whole init.
     */
    class CommonInitCallback implements OkCallback<Void> {
        private final Activity act;
        private final OkInitEntity okInitEntity;
        private final OkCallback<Void> callback;

        CommonInitCallback(Activity act, OkInitEntity okInitEntity,
                           OkCallback<Void> callback) {
            this.act = act;
            this.okInitEntity = okInitEntity;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Void aVoid) {

            //广告激活
            CommonOkAdSdk.getInstance().activateApp(act);

            //初始化成功后需要判断是否是接入的第三方，
            //如果是第三方，则需要继续调到第三方的初始化接口
            boolean isThirdParty = isThirdly(act);
            // For a channel build, the channel SDK is initialised with the caller's callback
            // directly, so this wrapper neither sets isInit nor fires tigerInitSuccess; those two
            // happen only in the OkGameSdk-only branch.
            if (isThirdParty) {
                SdkApi sdkApi = getSdkApi(act);
                sdkApi.init(act, okInitEntity, callback);
            } else {
                // isInit is set before the callbacks run, so a login resumed by tigerInitSuccess
                // passes the init check. The caller's callback runs before the queued login.
                isInit = true;
                callback.onSuccess(aVoid);
                tigerInitSuccess();
            }
        }

        @Override
        public void onFail(OkError okError) {
            // Init failure is never passed to the caller's onFail; instead a dialog is shown that
            // cannot be dismissed, whose only button runs init again, including the permission
            // request.
            AlertDialog.Builder builder = new AlertDialog.Builder(act);

            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    init(act, okInitEntity, callback);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);

            // A null error or empty message falls back to a generic network hint; otherwise the
            // SDK's message is appended.
            if (okError == null || TextUtils.isEmpty(okError.getMsg())) {
                alertDialog.setMessage("初始化失败，请检查网络再次尝试。");
            } else {
                alertDialog.setMessage("初始化失败，" + okError.getMsg());
            }
            alertDialog.show();
        }
    }

    /**
     * Wraps the caller's login callback for OkGameSdk and clears it after the first result, so any
     * later success or failure from the SDK is ignored.
     */
    class CommonLoginCallback implements OkCallback<ResponseLoginData> {
        private OkCallback<ResponseLoginData> callback;

        private Activity act;

        CommonLoginCallback(OkCallback<ResponseLoginData> callback,
                            Activity act) {
            this.callback = callback;
            this.act = act;
        }

        @Override
        public void onSuccess(ResponseLoginData responseLoginData) {
            if (callback == null) {
                return;
            }

            // The floating window is shown and userid is updated before the caller is notified, so
            // role reports sent from inside the caller's onSuccess already carry the new uid.
            getOkGameSdkApi().showFloatingWindow(act);

            userid = responseLoginData.getUid();
            callback.onSuccess(responseLoginData);
            DataCacheHandler.userLoginSuccess();
            callback = null;

            CommonOkAdSdk.getInstance().setUserUniqueID(userid);

            // Only new accounts trigger the ad registration event; every login sets the ad user
            // id.
            if (responseLoginData.isNew()) {
                CommonOkAdSdk.getInstance().registerEvent(act);
            }

            //查询实名信息
            String username = SharedPreferenceUtil.getUsername(act);
            OkQueryRealnameStatePresent okQueryRealnameStatePresent = new OkQueryRealnameStatePresent(act);
            OkRealNameDialog okRealNameDialog = new OkRealNameDialog(act);
            okQueryRealnameStatePresent.attachDialog(okRealNameDialog);
            // The real-name state check gets the stored username, the uid and
            // QUERY_REALNAME_STATE_TASK, and shows its result through the dialog attached just before.
            okQueryRealnameStatePresent.doQueryRealnameState(OkQueryRealnameStatePresent.QUERY_REALNAME_STATE_TASK, userid, username);

            //通知请求
            RequestNoticeData requestNoticeData = new RequestNoticeData(act, userid);
            // The notice request is run with a null present, so its response is not delivered to
            // any callback here.
            OkObtainNoticeModel okObtainNoticeModel = new OkObtainNoticeModel(act, null, requestNoticeData);
            okObtainNoticeModel.executeTask();

            //七鱼登录的用户与当前用户不一致时登出七鱼
            String qiyuLoginUserId = SharedPreferenceUtil.getQiyuLoginUserId(act);
            // An empty stored Qiyu user id means no Qiyu session, so nothing is logged out; a
            // different non-empty id logs that session out.
            if (!TextUtils.isEmpty(qiyuLoginUserId)) {
                if (!qiyuLoginUserId.equals(userid)) {
                    OkQiyuSdk.getInstance().logout(act);
                }
            }
        }

        @Override
        public void onFail(OkError okError) {
            if (callback == null) {
                return;
            }
            callback.onFail(okError);
            callback = null;
        }
    }

    /**
     * Lets an OkGameSdk-initiated logout run this class's logOut, which then calls the caller's
     * callback through the SDK and clears local state.
     */
    public class CommonLogoutCallback implements OkCallback<Void> {
        private OkCallback<Void> callback;
        private Context ctx;

        CommonLogoutCallback(OkCallback<Void> callback, Context ctx) {
            this.callback = callback;
            this.ctx = ctx;
        }

        @Override
        public void onSuccess(Void aVoid) {
            logOut(ctx, callback);
        }

        @Override
        public void onFail(OkError okError) {
            // Failures are passed straight through, without any local cleanup.
            callback.onFail(okError);
        }

        /**
         * Exposes the caller's original callback held by the wrapper.
         */
        public OkCallback<Void> getRegCallback() {
            return callback;
        }
    }

    /**
     * Adds a post-payment order check to the caller's callback; the caller learns of success
     * before that check runs.
     */
    class CommonPayCallBack implements OkCallback<Void> {
        Activity act;
        OkCallback<Void> callback;

        public CommonPayCallBack(Activity act, OkCallback<Void> callback) {
            this.act = act;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Void aVoid) {
            callback.onSuccess(null);

            OkLogger.d("test: 支付成功");
            // A callback is registered on the shared order-status handler before work() starts the
            // check. Only a confirmed order produces an ad purchase event, and a failed check is
            // just logged.
            OkPayOrderStatusHandler.getInstance(act)
                    .setMrCallback(new OkCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer price) {
                            OkLogger.d("test: 支付上报成功");

                            String params = "";
                            //价格
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("price", price.intValue());
                                params = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CommonOkAdSdk.getInstance().payEvent(act, params);
                        }

                        @Override
                        public void onFail(OkError okError) {
                            OkLogger.d("test: 查询订单支付失败==》不上报");

                        }
                    });

            OkPayOrderStatusHandler.getInstance(act).work();

        }

        @Override
        public void onFail(OkError okError) {
            OkLogger.d("test: 支付失败");

            callback.onFail(okError);
        }
    }

    public void requestPermissions(Activity act, String[] perms, OkPermsCallback okPermsCallback) {

        // On the old permission system, permissions are held from install time, so the callback
        // runs at once with nothing requested.
        if (XXPermissions.isOldPermissionSystem(act)) {
            if (null != okPermsCallback) {
                okPermsCallback.onPermissions();
            }
        } else {
            String[] permissions = initPerms(perms);
            PermissionGuidanceUtil.request(act, permissions, okPermsCallback);
        }
    }

    private String[] initPerms(String[] permsList) {
        // Merges the SDK's required permissions with the caller's list in a HashSet, dropping
        // duplicates and losing order. For example, required {A, B} plus requested {B, C} gives
        // {A, B, C}. A null or empty list yields only the required set.
        Set<String> permsSet = new HashSet<>(Arrays.asList(XXPermissions.necessaryPerms));

        if (permsList != null && permsList.length > 0)
            permsSet.addAll(Arrays.asList(permsList));

        String[] arr = new String[permsSet.size()];
        return permsSet.toArray(arr);
    }

}
