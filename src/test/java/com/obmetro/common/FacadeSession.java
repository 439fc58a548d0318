package com.obmetro.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.PlatformServer;

/**
 * The channel facade as the game meets it, for the tests and the sample start: fresh() starts a new
 * process (SdkSession.newProcess) on the platform that the manifest's OK_PLATFORM names.
 */
public final class FacadeSession {

    private FacadeSession() {
    }

    /** A clean start of the app on this platform ("okgame" or "icebird"), with the stand-in server up. */
    public static void fresh(String platform) {
        SdkSession.newProcess();
        metaData("OK_PLATFORM", "x" + platform);
        PlatformServer.start();
    }

    /** What the icebird channel stand-in was told, one line each (its log, tag YH_SDK). */
    public static String channelLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YH_SDK")) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    /** Sets an application meta-data value, as the manifest of another build would hold it. */
    public static void metaData(String name, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }

    /** Grants the permissions and runs OkCommonSdk.init to success, as the game does at its start. */
    public static void init(Activity act) {
        shadowOf(act.getApplication()).grantPermissions(SdkSession.PERMISSIONS);
        AtomicReference<Object> result = new AtomicReference<>();
        OkInitEntity entity = new OkInitEntity();
        entity.setDebug(true);
        OkCommonSdk.getInstance().init(act, entity, SdkSession.callback(result));
        UiDriver.await("facade init", 15000, () -> result.get() != null);
        if (!Boolean.TRUE.equals(result.get())) throw new AssertionError("init: " + result.get());
    }

    /** On okgame: logs a guest in through OkCommonSdk.login and the login dialog's guest button. */
    public static ResponseLoginData guestLogin(Activity act) {
        return SdkSession.guestLogin(act, result -> OkCommonSdk.getInstance().login(act, SdkSession.callback(result)));
    }
}
