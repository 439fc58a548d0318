package com.slqb.bingniaozf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.common.activity.SplashScreenActivity;
import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.common.utils.IsFastClickUtil;
import com.obmetro.sdk.OkSDK;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.utils.polling.OkRealNamePollingUtils;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;

import org.libsdl.app.ScreenUtil;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

import stubs.server.PlatformServer;

/**
 * The SDK as a game uses it, for tests that need an initialised SDK and a logged-in player: the
 * stand-in server runs, the runtime permissions are granted, OkSDK.init has succeeded, and a guest
 * logged in through the login dialog.
 */
public final class SdkSession {

    /** The runtime permissions that the SDK asks for at init. */
    public static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    private SdkSession() {
    }

    /**
     * Clears the app's singletons and statics that Robolectric keeps from one test to the next, as a
     * new process would start without them (each test gets a fresh app and data folder): the facade
     * and its ad statistics, the cached preferences, init reply and logout listener, the dialog
     * queue, the toast and click throttles, the order-state checker, the floating windows, the
     * anti-addiction polling, the rebate init, the splash, the game screen's cutout answer and the icebird channel's
     * session.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(OkCommonSdk.class, "SINGLETON", null);
        ReflectionHelpers.setStaticField(CommonOkAdSdk.class, "SINGLETON", null);
        SharedPreferenceUtil.sharedPreferences = null;
        DataCacheHandler.setResponseInitData(null);
        DataCacheHandler.setLogoutListener(null);
        ReflectionHelpers.setStaticField(DialogManager.class, "SINGLETON", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "mLastClickTime", 0L);
        ReflectionHelpers.setStaticField(IsFastClickUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(OkPayOrderStatusHandler.class, "SINGLETON", null);
        ReflectionHelpers.setStaticField(FloatingWindowManager.class, "smallWindow", null);
        ReflectionHelpers.setStaticField(FloatingWindowManager.class, "bigWindow", null);
        OkRealNamePollingUtils.stopPolling();
        PrivatedConstants.isRebateInitSuccess = false;
        PrivatedConstants.rebateNotSupportMsg = "";
        ReflectionHelpers.setStaticField(SplashScreenActivity.class, "mActivity", null);
        ReflectionHelpers.setField(YH_Common.getInstance(), "inited", false);
        ReflectionHelpers.setField(YH_Common.getInstance(), "sid", null);
        ReflectionHelpers.setField(ChannelManager.getInstance(), "context", null);
        ReflectionHelpers.setField(PermissionManager.getInstance(), "pending", null);
        ReflectionHelpers.setStaticField(ScreenUtil.class, "hasNotchInScreen", null);
        ReflectionHelpers.setStaticField(ScreenUtil.class, "notchHeight", null);
    }

    /**
     * Starts a new process (newProcess), the stand-in server, grants the SDK's permissions and runs
     * OkSDK.init to success.
     */
    public static OkSDK init(Activity act) {
        newProcess();
        PlatformServer.start();
        shadowOf(act.getApplication()).grantPermissions(PERMISSIONS);
        OkSDK sdk = new OkSDK();
        AtomicReference<Object> result = new AtomicReference<>();
        sdk.init(act, new OkInitEntity(), callback(result));
        UiDriver.await("SDK init", 15000, () -> result.get() != null);
        if (result.get() instanceof OkError) throw new AssertionError("init failed: " + result.get());
        return sdk;
    }

    /** Opens the login dialog through OkSDK.loginWithUI and logs in as a guest (below). */
    public static ResponseLoginData guestLogin(OkSDK sdk, Activity act) {
        return guestLogin(act, result -> sdk.loginWithUI(act, callback(result)));
    }

    /**
     * Starts a login with the given call (handing it the result holder), presses the login dialog's
     * guest button and returns the login data, whose uid is then kept where pay, role and real name
     * read it.
     */
    public static ResponseLoginData guestLogin(Activity act, Consumer<AtomicReference<Object>> login) {
        AtomicReference<Object> result = new AtomicReference<>();
        login.accept(result);
        UiDriver.await("login dialog", 5000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
        UiDriver.find("guest_or_one_key_login_layout").performClick();
        UiDriver.await("guest login", 15000, () -> result.get() != null);
        if (result.get() instanceof OkError) throw new AssertionError("login failed: " + result.get());
        ResponseLoginData data = (ResponseLoginData) result.get();
        if (!data.getUid().equals(SharedPreferenceUtil.getUserId(act))) throw new AssertionError("uid not kept");
        return data;
    }

    /**
     * Presses a fetch-code button and waits until the server has sent a code to phone and the
     * button counts down (the app has its reply); returns the code.
     */
    public static String requestCode(View button, String phone) {
        button.performClick();
        UiDriver.await("SMS code", 15000, () -> PlatformServer.smsCode(phone) != null && !button.isEnabled());
        return PlatformServer.smsCode(phone);
    }

    /**
     * The running stand-in server's state (stubs.server.Platform, held by the copy of PlatformServer in
     * the system class loader), for the changes that only tests make; synchronise on it.
     */
    public static Object serverState() throws ReflectiveOperationException {
        Class<?> server = Class.forName("stubs.server.PlatformServer", true, ClassLoader.getSystemClassLoader());
        return ReflectionHelpers.getStaticField(server, "platform");
    }

    /**
     * For tests only: sets key in the given section of the stand-in server's settings (platform.json)
     * in the running server and returns the value it had.
     */
    public static Object serverSetting(String section, String key, Object value) throws Exception {
        Object platform = serverState();
        Object settings = ReflectionHelpers.getField(platform, "settings");
        synchronized (platform) {
            Object json = settings.getClass().getMethod("getJSONObject", String.class).invoke(settings, section);
            Object old = json.getClass().getMethod("opt", String.class).invoke(json, key);
            json.getClass().getMethod("put", String.class, Object.class).invoke(json, key, value);
            return old;
        }
    }

    /**
     * For tests only: marks order cno paid in the stand-in server, as the billing service would once
     * the player paid (nothing else ever does). Returns false if the server has no such order.
     */
    public static boolean markPaid(String cno) throws ReflectiveOperationException {
        Object platform = serverState();
        synchronized (platform) {
            Object order = ((Map<?, ?>) ReflectionHelpers.getField(platform, "orders")).get(cno);
            if (order == null) return false;
            ReflectionHelpers.setField(order, "paid", true);
            return true;
        }
    }

    /** A callback that keeps whichever result arrives: the data (or Boolean.TRUE for none) or the OkError. */
    public static <T> OkCallback<T> callback(AtomicReference<Object> result) {
        return new OkCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.set(data == null ? Boolean.TRUE : data);
            }

            @Override
            public void onFail(OkError error) {
                result.set(error);
            }
        };
    }
}
