package com.obmetro.common;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.Activity;
import android.app.Application;

import com.obmetro.common.activity.SplashScreenActivity;
import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.common.utils.IsFastClickUtil;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.obmetro.sdk.utils.polling.OkRealNamePollingUtils;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import stubs.server.PlatformServer;

/**
 * The channel facade as the game meets it, for the tests and the sample start. Robolectric keeps a
 * sandbox's static state from one test to the next, so fresh() forgets what an earlier test left in
 * the app's singletons (the facade, ad statistics, init reply, dialog queue, floating window, the
 * icebird channel's session) and sets the platform that the manifest's OK_PLATFORM names.
 */
public final class FacadeSession {

    public static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    private FacadeSession() {
    }

    /** A clean start of the app on this platform ("okgame" or "icebird"), with the stand-in server up. */
    public static void fresh(String platform) {
        setStaticField(OkCommonSdk.class, "SINGLETON", null);
        setStaticField(CommonOkAdSdk.class, "SINGLETON", null);
        setStaticField(OkPayOrderStatusHandler.class, "SINGLETON", null);
        setStaticField(DialogManager.class, "SINGLETON", null);
        setStaticField(FloatingWindowManager.class, "smallWindow", null);
        setStaticField(FloatingWindowManager.class, "bigWindow", null);
        setStaticField(SplashScreenActivity.class, "mActivity", null);
        setStaticField(IsFastClickUtil.class, "lastClickTime", 0L);
        setStaticField(DataCacheHandler.class, "responseInitData", null);
        setStaticField(DataCacheHandler.class, "logoutListener", null);
        OkRealNamePollingUtils.stopPolling();
        setField(YH_Common.getInstance(), "inited", false);
        setField(YH_Common.getInstance(), "sid", null);
        setField(ChannelManager.getInstance(), "context", null);
        setField(PermissionManager.getInstance(), "pending", null);
        metaData("OK_PLATFORM", "x" + platform);
        PlatformServer.start();
    }

    /** Sets an application meta-data value, as the manifest of another build would hold it. */
    public static void metaData(String name, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }

    /** Grants the permissions and runs OkCommonSdk.init to success, as the game does at its start. */
    public static void init(Activity act) {
        shadowOf(act.getApplication()).grantPermissions(PERMISSIONS);
        AtomicReference<Object> result = new AtomicReference<>();
        OkInitEntity entity = new OkInitEntity();
        entity.setDebug(true);
        OkCommonSdk.getInstance().init(act, entity, SdkSession.callback(result));
        UiDriver.await("facade init", 15000, () -> result.get() != null);
        if (!Boolean.TRUE.equals(result.get())) throw new AssertionError("init: " + result.get());
    }

    /** On okgame: logs a guest in through OkCommonSdk.login and the login dialog's guest button. */
    public static ResponseLoginData guestLogin(Activity act) {
        AtomicReference<Object> result = new AtomicReference<>();
        OkCommonSdk.getInstance().login(act, SdkSession.callback(result));
        UiDriver.await("login dialog", 5000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
        UiDriver.find("guest_or_one_key_login_layout").performClick();
        UiDriver.await("guest login", 15000, () -> result.get() != null);
        if (!(result.get() instanceof ResponseLoginData)) throw new AssertionError("login: " + result.get());
        return (ResponseLoginData) result.get();
    }
}
