/*
 * Public facade of the platform SDK. One instance forwards permissions, init, login, payment, user
 * and role reporting, and Activity lifecycle events to the YH_Common singleton, and answers id and
 * flag queries from ChannelManager. Each forward sits in a catch of Throwable that only prints the
 * stack trace, so no exception or Error reaches the game. Asynchronous results arrive only through
 * the ICallback passed in. If the forward throws before using that callback, the caller gets no
 * result at all. Query methods then return an empty string or false.
 */
package prj.iyinghun.platform.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * 平台SDK对外接口
 *
 */
@SuppressLint("InlinedApi")
public class YH_Platform implements IAppStatus, IAppStatus.GameInfo,
        IAppStatus.Permission, IAppStatus.Update {

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null. The
     * implicit constructor is still public, but any other instance forwards to the same YH_Common
     * and ChannelManager singletons and therefore shares their state.
     */
    private static final YH_Platform instance = new YH_Platform();

    public static YH_Platform getInstance() {
        return instance;
    }

    //屏幕为横屏（随传感器正反翻转）
    public final static int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    //屏幕为竖屏（随传感器正反翻转）
    public final static int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    //游戏横竖屏随传感器旋转切换
    public final static int SENSOR = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

    /**
     * 动态申请权限
     * @param activity
     * @param perms
     * @param callback
     */
    @Override
    public void onRequestRunPermission(Activity activity, List<String> perms, ICallback<Void> callback) {
        // Starts a runtime permission request in YH_Common. The outcome passes through
        // onRequestPermissionsResult to the same singleton, so both calls must go through this
        // facade for the request to complete.
        try {
            YH_Common.getInstance().onRequestRunPermission(activity, perms, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            YH_Common.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK初始化
     *
     * @param activity
     * @param orientation 支持LANDSCAPE横屏，PORTRAIT竖屏
     * @param isDebug     是否调试
     * @param callback    初始化回调通知
     */
	@Override
    public void init(final Activity activity, final int orientation, final boolean isDebug, final String serverName, final ICallback<Boolean> callback) {
        // orientation is passed on unchanged. LANDSCAPE, PORTRAIT and SENSOR above are the
        // ActivityInfo sensor orientation constants. If YH_Common throws, the init callback is
        // never invoked.
        try {
            YH_Common.getInstance().init(activity, orientation, isDebug, serverName, callback);
        } catch (Throwable e) {
            e.printStackTrace();

        }
    }

    @Override
    public void init(Activity activity, InitConfig config, ICallback<Boolean> callback) {
        try {
            // Overload that takes its settings from an InitConfig instead of separate arguments;
            // the same rule holds that a throw means no callback.
            YH_Common.getInstance().init(activity, config, callback);
        } catch (Throwable e) {
            e.printStackTrace();

        }
    }

    /**
     * 登陆
     *
     * @param activity
     * @param callback
     */
    @Override
    public void login(Activity activity, ICallback<String> callback) {
        try {
            // The login outcome arrives only through callback, typed as a String. A thrown error
            // leaves the callback uncalled.
            YH_Common.getInstance().login(activity, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理登录结果
     * @param result
     */
    @Override
    public void onLoginRsp(String result, ICallback<HashMap<String, Object>> callback) {
        try {
            // Passes a login response String to YH_Common; any parsed result comes back as a map
            // through callback.
            YH_Common.getInstance().onLoginRsp(result,callback);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginRsp(String result, HashMap<String, Object> params, ICallback<HashMap<String, Object>> callback) {
        try {
            // Same as the two-argument overload, with extra caller parameters passed along with
            // the response.
            YH_Common.getInstance().onLoginRsp(result, params, callback);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出
     *
     * @param activity
     * @param callback
     */
    @Override
    public void logout(Activity activity, ICallback<String> callback) {
        try {
            YH_Common.getInstance().logout(activity, callback);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值接口
     *
     * @param activity
     * @param extraParams
     */
    @Override
    public void buy(Activity activity, HashMap<String, Object> extraParams, ICallback<Boolean> callback) {
        try {
		    // extraParams goes to YH_Common as given, with no checks here. The Boolean callback is
		    // the only signal of how the purchase ended.
		    YH_Common.getInstance().buy(activity,extraParams,callback);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示精灵按钮
     *
     * @param activity
     */
    @Override
    public void showGameSpirit(Activity activity) {
        try {
            // Whether the button should be shown at all is answered separately by
            // isShowGameSpiritButton.
            YH_Common.getInstance().showGameSpirit(activity);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * SVip特权
     * @param activity
     */
    public void showSvipWindow(Activity activity) {
        try {
            // Pairs with isShowSvipButton, which tells whether this window is offered.
            YH_Common.getInstance().showSvipWindow(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }


    /**
     * 退出
     *
     * @param activity
     * @param callback
     */
    @Override
    public void exit(Activity activity, ICallback<String> callback) {
        try {
            // The exit outcome arrives through callback. If YH_Common throws, the game never hears
            // back and has to handle that case itself.
            YH_Common.getInstance().exit(activity, callback);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 游戏id 没有默认返回空串
     */
    @Override
    public String getGameID() {
        // Starts as an empty string, so a throwing lookup yields "". A null returned by
        // ChannelManager is passed through unchanged.
        String gameId = "";
        try {
            gameId = ChannelManager.getInstance().getGameID();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return gameId;
    }

    /**
     * @return 渠道id 没有默认返回空串
     */
    @Override
    public String getChannelID() {
        // Same fallback as getGameID: a throw gives "", a null result stays null.
        String channelId = "";
        try {
            channelId = ChannelManager.getInstance().getChannelID();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return channelId;
    }

    /**
     * @return 游戏appId 没有默认空串
     */
    @Override
    public String getAppID() {
        // Same fallback as getGameID: a throw gives "", a null result stays null.
        String appId = "";
        try {
            appId = ChannelManager.getInstance().getAppID();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * 返回是否显示精灵按钮
     *
     * @return
     */
    public boolean isShowGameSpiritButton() {
        // Defaults to false, so a failing lookup hides the button instead of showing it.
        boolean isShow = false;
        try {
            isShow = ChannelManager.getInstance().isShowGameSpiritButton();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return isShow;
    }

    /**
     * 是否显示Svip特权按钮
     * @return
     */
    public boolean isShowSvipButton(){
        // Same false-on-failure rule as isShowGameSpiritButton.
        boolean isShow = false;
        try{
            isShow = ChannelManager.getInstance().isShowSvipButton();
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return isShow;
    }


    /**
     * 显示实名认证界面
     *
     * @param activity
     * @param callback
     */
    @Override
    public void showRealName(Activity activity, ICallback<String> callback) {
        try {
            // The real-name result is delivered as a String through callback.
            YH_Common.getInstance().showRealName(activity, callback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 获取用户中心数据
     *
     * @param activity
     * @param callback
     */

    @Override
    public void getUserInfo(Activity activity, ICallback<HashMap<String, Object>> callback) {
        try {
            // The user-center data arrives through callback as a map; nothing is returned
            // directly.
            YH_Common.getInstance().getUserInfo(activity, callback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * 更新用户信息
     *
     * @param activity
     * @param params
     */
    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> params) {
        try {
            // params is passed through as given. No result is reported back to the caller.
            YH_Common.getInstance().updateUserInfo(activity, params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 设置监听实名回调
     *
     * @param activity
     * @param callback
     */
    @Override
    public void setOnRnListener(Activity activity, ICallback<String> callback) {
        try {
            // Registers callback with YH_Common for real-name events, which may fire later and
            // independently of showRealName.
            YH_Common.getInstance().setOnRnListener(activity,callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Activity activity) {
        try {
            // The lifecycle methods keep no state here. Each passes the Activity straight to
            // YH_Common, so YH_Common sees events in the order the host Activity reports them.
            YH_Common.getInstance().onCreate(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Activity activity) {
        try {
            YH_Common.getInstance().onStart(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        try {
            YH_Common.getInstance().onRestart(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            YH_Common.getInstance().onPause(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume(Activity activity) {
        try {
            // PermissionManager sees the resume first. Both calls share one try, so if
            // PermissionManager throws, YH_Common.onResume is skipped for this resume.
            PermissionManager.getInstance().onResume(activity);
            YH_Common.getInstance().onResume(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(Activity activity) {
        try {
            YH_Common.getInstance().onStop(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            // Like the other lifecycle forwards, a failure here is printed and swallowed, so the
            // host's own onDestroy still completes.
            YH_Common.getInstance().onDestroy(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        try {
            // The new Intent is handed to YH_Common together with the Activity that received it.
            YH_Common.getInstance().onNewIntent(activity, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        try {
            YH_Common.getInstance().onWindowFocusChanged(activity,hasFocus);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // Forwards Activity results, together with their request codes, to YH_Common.
            YH_Common.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        try {
            // Role creation, login, update, task events and item purchases below all pass their
            // maps to YH_Common unchanged. None reports back to the caller.
            YH_Common.getInstance().onUploadCreateRole(activity, roleInfo);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        try {
            YH_Common.getInstance().onLoginRoleInfo(activity, roleInfo);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        try {
            YH_Common.getInstance().onUpdateRoleInfo(activity, roleInfo);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onReportTaskEvent(Activity activity, String eventId, HashMap<String, Object> params) {
        try {
            // eventId and params are passed through as given, without checks.
            YH_Common.getInstance().onReportTaskEvent(activity, eventId, params);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> buyInfo, HashMap<String, Object> roleInfo) {
        try {
            // Purchase details and role details travel as two separate maps.
            YH_Common.getInstance().onBuyItem(activity, buyInfo, roleInfo);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


}
