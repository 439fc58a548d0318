/*
 * Serves as the single entry point a game calls for setup, login, phone binding, payment, role
 * reporting, real-name queries and exit. init runs a permission dialog first, optionally starts an
 * OAID lookup, and then calls initOk. initOk turns on logging, caches the init entity, starts
 * crash capture and launches the init requests. Login tries a stored token and falls back to the
 * login dialog, then runs a forced-update check before the caller hears of success. Role reports
 * send data to the server, cache the role, show the floating window and store the role locally.
 * Pay and the real-name calls read the user id saved in shared preferences.
 */
package com.obmetro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.dialog.OkExitDialog;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.dialog.OkPermissionDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.request.RequestInitData;
import com.obmetro.sdk.entity.request.RequestRoleData;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.entity.response.ResponseQueryUserInfoData;
import com.obmetro.sdk.handler.ActivateFlagHandler;
import com.obmetro.sdk.handler.CrashCatchHandler;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.handler.GuestLoginHandler;
import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.handler.QueryUserInfoHandler;
import com.obmetro.sdk.handler.TokenLoginHandler;
import com.obmetro.sdk.model.init.OkGameShowInfoModel;
import com.obmetro.sdk.model.init.OkInitModel;
import com.obmetro.sdk.model.role2.OkRoleInfoModel;
import com.obmetro.sdk.present.forceupdate.OkIsForceUpdatePresenter;
import com.obmetro.sdk.present.init.OkInitPresent;
import com.obmetro.sdk.present.realname.OkQueryRealnameStateCallbackPresent;
import com.obmetro.sdk.present.realname.OkQueryRealnameStatePresent;
import com.obmetro.sdk.present.role.OkRoleInfoPresent;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.privated.entity.RebateInitRequest;
import com.obmetro.sdk.privated.model.RebateInitModel;
import com.obmetro.sdk.privated.utils.ToastUtil;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkAppUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkLoginTokenUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;

public class OkSDK {

    //-------SDK初始化-----------begin------------------------------------------------------
    public void initOk(Context context, OkInitEntity okInitEntity, OkCallback<Void> callback) {
        // The debug flag is set first so that every later log call in this method follows it.
        OkLogger.setDebug(okInitEntity.isDebug());
        OkLogger.d("OkSDK init() is called");
        ActivateFlagHandler.activate(context);
        // The init entity is cached before any request below is started.
        DataCacheHandler.setOkInitEntity(okInitEntity);
        // The crash handler gets the application context, so it is not tied to the calling
        // Activity's lifetime.
        CrashCatchHandler.getInstance().init(context.getApplicationContext());
        //获取运营控制信息
        OkGameShowInfoModel okGameShowInfoModel=new OkGameShowInfoModel();
        // The game id read from manifest metadata fills the query string of the operations-info
        // request; initOk does not use that request's result.
        String gameid= MetadataHelper.getOkGameId(context);
        String url = String.format("https://api.sdk-vendor.example/user/?ct=info&ac=res&gameid=%s", gameid);
        okGameShowInfoModel.execute(url);
        //初始化
        OkInitPresent okInitPresent = new OkInitPresent(context, callback);
        RequestInitData requestInitData = new RequestInitData(context);
        OkInitModel okInitModel = new OkInitModel(okInitPresent, requestInitData);
        okInitModel.executeTask();
    }

    //-------SDK初始化-----------end----------------------------------------------------------
    public void init(Context context, OkInitEntity okInitEntity, OkCallback<Void> callback) {
        // initOk is reached only from onSuccess of the permission flow; a permission failure goes
        // to the caller's onFail.
        OkPermissionDialog okPermissionDialog = new OkPermissionDialog();
        okPermissionDialog.handlePermission(context, new OkCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //oaid在此获取
                if (MetadataHelper.isOaidEnable(context)) {
                    OkLogger.d("开启获取oaid");
                    // The OAID arrives through OnSupport, which the logged message below says may
                    // run later on a worker thread. It is saved to shared preferences only when a
                    // supplier is given. Init goes on without waiting for it.
                    int nres = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean b, IdSupplier idSupplier) {
                            OkLogger.d(" 000000000  " + (idSupplier != null ? idSupplier.getOAID() : null));
                            if (idSupplier != null) {
                                SharedPreferenceUtil.saveOaid(context, idSupplier.getOAID());
                            }
                        }
                    });

                    //判断获取oaid的接口调用结果
                    if (nres == 1008612) {
                        OkLogger.e("不支持的设备");
                    } else if (nres == 1008613) {
                        OkLogger.e("加配置文件出错");
                    } else if (nres == 1008611) {
                        OkLogger.e("不支持的设备厂商");
                    } else if (nres == 1008614) {
                        OkLogger.e("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                    } else if (nres == 1008615) {
                        OkLogger.e("反射调用出错");
                    }
                }
                //另外初始化
                OkSDK.this.initOk(context, okInitEntity, callback);
            }

            @Override
            public void onFail(OkError error) {
                callback.onFail(error);
            }
        });
    }

    //-------被设计做使用起来更方便的方法-----------begin--------------------------------------------------------------

    //----一键登录-----
    public void loginWithUI(Activity act, OkCallback<ResponseLoginData> callback) {
        // A stored token selects the path: with no token the login dialog opens, otherwise token
        // login runs. Both paths share loginCallback, so every success goes through the update
        // check.
        OkLogger.d("loginWithUI() is called in the thread = " + Thread.currentThread().getId());
        //xx 调用登录UI方法
        String token = OkLoginTokenUtil.getToken(act.getApplicationContext());
        OkCallback<ResponseLoginData> loginCallback = new OkCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData t) {
                // The user id is cached before the update check, so it is set even when that check
                // later blocks the caller.
                DataCacheHandler.setUserid(t.getUid());
                OkIsForceUpdatePresenter okIsForceUpdatePresenter = new OkIsForceUpdatePresenter(act, new OkCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isNeedUpdate) {
                        // When an update is needed, the queued dialogs are shown and the caller's
                        // callback never receives success.
                        if (isNeedUpdate) {
                            //发起强制更新
                            DialogManager.getInstance().showDialogs();
                        } else {
                            // The bind prompt is queued only when bind warnings are enabled and
                            // the login result has no phone. For example, a saved username with an
                            // empty phone gives a bind dialog with the password field hidden.
                            if (SharedPreferenceUtil.isBindWarn(act)) {
                                if (TextUtils.isEmpty(t.getPhone())) {
                                    OkBindDialog okBindDialog = new OkBindDialog(act, null);
                                    String phonenum = SharedPreferenceUtil.getUsername(act);
                                    if (!TextUtils.isEmpty(phonenum)) {
                                        okBindDialog.setEditPasswordGone();
                                    }
                                    // The popup time is recorded when the dialog is queued, not
                                    // when it is shown.
                                    SharedPreferenceUtil.setBindWarnPopupTime(act, System.currentTimeMillis());
                                    // The dialog is added to DialogManager rather than shown
                                    // directly.
                                    DialogManager.getInstance().addDialog(okBindDialog);
                                }
                            }
                            // The caller hears of success right after the optional prompt is
                            // queued, without waiting for any dialog to close.
                            callback.onSuccess(t);
                        }
                    }

                    @Override
                    public void onFail(OkError error) {
                        // If the update check fails, a dialog that cannot be cancelled offers only
                        // one button, and that button exits the game process. The caller's
                        // callback is not called.
                        AlertDialog.Builder builder = new AlertDialog.Builder(act);
                        builder.setMessage("网络异常，请检查网络再次尝试。");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                OkAppUtil.exitGameProcess(act);
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                });
                okIsForceUpdatePresenter.doIsneedUpdate();
            }

            @Override
            public void onFail(OkError error) {
                // A failed login opens a fresh login dialog with this same callback, so a retry
                // returns through the same success path. The caller's onFail is never called from
                // here.
                new OkLoginDialog(act, this).show();
            }
        };
        if (TextUtils.isEmpty(token)) {
            new OkLoginDialog(act, loginCallback).show();
        } else {
            TokenLoginHandler.doTokenLogin(act, loginCallback);
        }
    }
    //----游客登录----
    public void loginByGuest(Activity act, OkCallback<ResponseLoginData> callback) {
        OkLogger.d("loginByGuest() is called in the thread = " + Thread.currentThread().getId());
        // Guest login passes the caller's callback straight through, with no update check and no
        // bind prompt.
        GuestLoginHandler.doGuestLogin(act, callback);
    }
    //----绑定手机号----
    public void bindPhone(Activity act, OkCallback<ResponseBindData> callback) {
        // The bind dialog is shown at once and reports to the caller's callback.
        OkLogger.d("bindPhone() is called in the thread = " + Thread.currentThread().getId());
        //xx 调用绑定UI方法
        new OkBindDialog(act, callback).show();
    }
    //----换原账号----
    public void switchUidByPhone(Activity act, OkCallback<ResponseLoginData> callback) {
        OkLogger.d("switchUidByPhone() is called in the thread = " + Thread.currentThread().getId());
        // The account login screen takes the bound phone as the account name with its password.
        OkLoginDialog okLoginDialog = new OkLoginDialog(act, callback);
        okLoginDialog.displayR2AccountLogin();
        okLoginDialog.show();
    }
    //----按第三方uid查询用户信息----
    private void queryUidByTPUid(Activity act, String ukcode, String token, OkCallback<ResponseQueryUserInfoData> callback) {
        OkLogger.d("queryUidByTPUid() is called in the thread = " + Thread.currentThread().getId());
        // The lookup is delegated with the given ukcode and token, and the result goes to the
        // callback unchanged.
        QueryUserInfoHandler.doQueryUserInfo(act, ukcode, token, callback);
    }
    //----登出----
    public void logOut(Context context, OkCallback<Void> callback) {
        OkLogger.d("logOut() is called in the thread = " + Thread.currentThread().getId());

        // Clearing the token makes the next loginWithUI open the login dialog. The callback then
        // runs at once on the calling thread with null.
        OkLoginTokenUtil.clearToken(context);
        callback.onSuccess(null);

    }

//-------被设计做使用起来更方便的方法-----------end--------------------------------------------------------------


    //登出监听，监听登出事件，CP在该监听的回调原块里面登出
    public void registerLogout(Context context, OkCallback<Void> callback) {
        OkLogger.d("setLogoutListener() is called");
        // The listener is only stored here; this method does not invoke it, and the context is not
        // used.
        DataCacheHandler.setLogoutListener(callback);
    }

    /**
     * 调用实名流程，实现实名功能
     *
     * @param act
     */
    private void invokeRealName(Activity act) {
        // With no Activity there is nothing to show, so the flow is skipped silently.
        if (act == null) {
            return;
        }
        String username = SharedPreferenceUtil.getUsername(act);
        OkQueryRealnameStatePresent okQueryRealnameStatePresent = new OkQueryRealnameStatePresent(act);
        OkRealNameDialog okRealNameDialog = new OkRealNameDialog(act);
        // The dialog is attached before the query so the presenter has it ready when the result
        // comes back. The user id and username both come from shared preferences.
        okQueryRealnameStatePresent.attachDialog(okRealNameDialog);
        String userId = SharedPreferenceUtil.getUserId(act);
        okQueryRealnameStatePresent.doQueryRealnameState(3002, userId, username);
    }

    //支付
    public void pay(Activity act, OkPayEntity okPayEntity, OkCallback<Void> callback) {
        String userid = SharedPreferenceUtil.getUserId(act);
        // Real-name status is looked up per user id. An unverified user gets a toast and the
        // real-name flow, and the caller hears that this pay did not start.
        boolean isRealNameUser = SharedPreferenceUtil.getUserRealNameStatus(act, userid);
        if (!isRealNameUser) {
            ToastUtil.toastMsg(act, "请先进行实名认证");
            invokeRealName(act);
            callback.onFail(new OkError(-1, "请先进行实名认证"));
            return;
        }
        OkLogger.d("pay() is called in the thread = " + Thread.currentThread().getId());
        //xx 调动支付CLASS
        if (!okPayEntity.isValid()) {
            OkLogger.e("okPayEntity is not valid");
            OkLogger.e(okPayEntity.toString());
            callback.onFail(new OkError(-1, "okPayEntity is not valid"));
        } else {
            // The payment itself runs in a web view dialog that owns the callback.
            OkPayWebViewDialog okPayWebViewDialog = new OkPayWebViewDialog(act, okPayEntity, callback);
            okPayWebViewDialog.show();
        }
    }

    //角色创建数据上报
    public void sendRoleCreateData(Activity act, OkRoleEntity okRoleEntity) {
        // The type tag is set before sending because the role request is built from this entity.
        okRoleEntity.setType("create");
        sendRoleInfoData(act, okRoleEntity);
        DataCacheHandler.setLoginRoleInfo(okRoleEntity);
        //显示浮窗
        showFloatingWindow(act);
        // The user id from preferences is put on the entity just before it is written to the local
        // database.
        OkUserInfoDbHelper okUserInfoDbHelper = new OkUserInfoDbHelper(act);
        String userId = SharedPreferenceUtil.getUserId(act);
        okRoleEntity.setUserId(userId);
        okUserInfoDbHelper.insertRoleEntity(okRoleEntity);
    }

    //角色登陆数据上报
    public void sendRoleLoginData(Activity act, OkRoleEntity okRoleEntity) {
        // This runs the same sequence as the create report with the type "login", but the user id
        // is not set here. The entity is stored with whatever user id it already carries.
        okRoleEntity.setType("login");
        sendRoleInfoData(act, okRoleEntity);
        DataCacheHandler.setLoginRoleInfo(okRoleEntity);
        //显示浮窗
        showFloatingWindow(act);
        OkUserInfoDbHelper okUserInfoDbHelper = new OkUserInfoDbHelper(act);
        okUserInfoDbHelper.insertRoleEntity(okRoleEntity);
    }

    //升级角色升级数据上报
    public void sendRoleLevelUpdateData(Activity act, OkRoleEntity okRoleEntity) {
        // This is the same sequence as the login report, tagged "levelUpdate".
        okRoleEntity.setType("levelUpdate");
        sendRoleInfoData(act, okRoleEntity);
        DataCacheHandler.setLoginRoleInfo(okRoleEntity);
        //显示浮窗
        showFloatingWindow(act);
        OkUserInfoDbHelper okUserInfoDbHelper = new OkUserInfoDbHelper(act);
        okUserInfoDbHelper.insertRoleEntity(okRoleEntity);
    }


    public void showFloatingWindow(Activity act) {
        OkLogger.d("OkSDK showFloatingWindow");
        // The small window is created only when floating is enabled, but the VIP icon is made
        // visible in every case.
        if (DataCacheHandler.isFloatOpen()) {
            FloatingWindowManager.uiThreadCreateSmallWindow(act);
        }
        FloatingWindowManager.setVipIconVisible(true);
    }

    public void onCreate(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void handleIntent(Intent intent) {

    }

//-----------------私有方法----begin
    /**
     * 向服务器发送角色信息的私有方法
     *
     * @param okLoginRoleEntity
     */
    private void sendRoleInfoData(Activity act, OkRoleEntity okLoginRoleEntity) {
        // The role report is built from the Activity and the entity and then run through the
        // model.
        OkRoleInfoPresent okRoleInfoPresent = new OkRoleInfoPresent();
        RequestRoleData requestRoleData = new RequestRoleData(act, okLoginRoleEntity);
        OkRoleInfoModel okRoleInfoModel = new OkRoleInfoModel(okRoleInfoPresent, requestRoleData);
        okRoleInfoModel.executeTask();
        String metaShowRb = MetadataHelper.getOkShowRb(act);
        boolean isMetaShowRb = false;
        // Only the exact metadata string "True" turns on the rebate step. A value such as "true",
        // or a missing one, leaves it off.
        if (!TextUtils.isEmpty(metaShowRb) && metaShowRb.equals("True")) {
            isMetaShowRb = true;
        }
        if (isMetaShowRb) {
            // After a successful rebate init, only the last-login role name, server name and level
            // are updated in shared static fields. Before that, each role report starts a rebate
            // init with this role, and no presenter receives its result.
            if (PrivatedConstants.isRebateInitSuccess) {
                PrivatedConstants.lastLoginRoleName = okLoginRoleEntity.getRoleName();
                PrivatedConstants.lastLoginServerName = okLoginRoleEntity.getServerName();
                PrivatedConstants.lastLoginRoleLevel = okLoginRoleEntity.getRoleLevel();
            } else {
                //初始化
                RebateInitRequest requestInitData = new RebateInitRequest(act, okLoginRoleEntity);
                RebateInitModel rebateInitModel = new RebateInitModel(null, requestInitData);
                rebateInitModel.executeTask();
            }
        }
    }
//-----------------私有方法----end



    public void showExitGameDialog(Activity activity) {
        // Cancelling does nothing, while the confirm button exits the game process.
        OkExitDialog okExitDialog = new OkExitDialog(activity, new OkExitDialog.ExitDialogListener() {
            @Override
            public void onCancel(View v) {
            }

            @Override
            public void onClick(View v) {
                OkAppUtil.exitGameProcess(activity);
            }
        });
        okExitDialog.show();
    }

    public void getRealNameInfo(Activity activity, OkCallback<Bundle> okCallback) {
        String userid = SharedPreferenceUtil.getUserId(activity);
        String username=SharedPreferenceUtil.getUsername(activity);
        // The query uses the saved user id and username, and the presenter delivers the result to
        // okCallback as a Bundle.
        OkQueryRealnameStateCallbackPresent okQueryRealnameStateCallbackPresent = new OkQueryRealnameStateCallbackPresent(activity, okCallback);
        okQueryRealnameStateCallbackPresent.doQueryRealnameState(userid, username);
    }

}
