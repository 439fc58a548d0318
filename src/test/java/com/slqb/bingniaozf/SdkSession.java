package com.slqb.bingniaozf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
import com.obmetro.sdk.windowmanager.FloatingWindowManager;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.PlatformServer;

/**
 * The SDK as a game uses it, for tests that need an initialised SDK and a logged-in player: the
 * stand-in server runs, the runtime permissions are granted, OkSDK.init has succeeded, and a guest
 * logged in through the login dialog.
 */
public final class SdkSession {

    private SdkSession() {
    }

    /**
     * Clears the SDK's singletons and statics that Robolectric keeps from one test to the next, as a
     * new process would start without them (each test gets a fresh app and data folder): the cached
     * preferences and init reply, the dialog queue, the toast throttle, the order-state checker, the
     * floating windows and the rebate init.
     */
    public static void newProcess() {
        SharedPreferenceUtil.sharedPreferences = null;
        DataCacheHandler.setResponseInitData(null);
        ReflectionHelpers.setStaticField(DialogManager.class, "SINGLETON", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "mLastClickTime", 0L);
        ReflectionHelpers.setStaticField(OkPayOrderStatusHandler.class, "SINGLETON", null);
        ReflectionHelpers.setStaticField(FloatingWindowManager.class, "smallWindow", null);
        ReflectionHelpers.setStaticField(FloatingWindowManager.class, "bigWindow", null);
        PrivatedConstants.isRebateInitSuccess = false;
        PrivatedConstants.rebateNotSupportMsg = "";
    }

    /**
     * Starts a new process (newProcess), the stand-in server, grants the SDK's permissions and runs
     * OkSDK.init to success.
     */
    public static OkSDK init(Activity act) {
        newProcess();
        PlatformServer.start();
        shadowOf(act.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        OkSDK sdk = new OkSDK();
        AtomicReference<Object> result = new AtomicReference<>();
        sdk.init(act, new OkInitEntity(), callback(result));
        UiDriver.await("SDK init", 15000, () -> result.get() != null);
        if (result.get() instanceof OkError) throw new AssertionError("init failed: " + result.get());
        return sdk;
    }

    /**
     * Opens the login dialog through loginWithUI, logs in as a guest and returns the login data,
     * whose uid is then kept where pay, role and real name read it.
     */
    public static ResponseLoginData guestLogin(OkSDK sdk, Activity act) {
        AtomicReference<Object> result = new AtomicReference<>();
        sdk.loginWithUI(act, callback(result));
        UiDriver.await("login dialog", 5000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
        UiDriver.find("guest_or_one_key_login_layout").performClick();
        UiDriver.await("guest login", 15000, () -> result.get() != null);
        if (result.get() instanceof OkError) throw new AssertionError("login failed: " + result.get());
        ResponseLoginData data = (ResponseLoginData) result.get();
        if (!data.getUid().equals(SharedPreferenceUtil.getUserId(act))) throw new AssertionError("uid not kept");
        return data;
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
