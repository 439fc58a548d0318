/*
 * Runs OkSDK.init on a new process with the storage permission not yet granted and follows the
 * permission dialog both ways. If the permission is granted and the activity paused and resumed,
 * init finishes: the callback gets true, the feature switches are cached in DataCacheHandler,
 * CrashCatchHandler becomes the default uncaught-exception handler, an OAID is stored and the
 * activation flag is set. If the exit button is chosen instead, the activity finishes with no init
 * result.
 */
package com.obmetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.handler.CrashCatchHandler;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.OkActivateFlagUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.PlatformServer;

/** OkSDK.init as OkGameSdk calls it: the permission dialog, OAID, activation, the init request. */
@RunWith(RobolectricTestRunner.class)
public class OkSDKInitTest {

    /**
     * The controller is kept so the test can later pause and resume this same activity, as a
     * return from the settings screen would.
     */
    private final ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
    private final Activity act = game.get();
    /**
     * Holds whatever init's callback delivers; null means init has not reported yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    /** Starts init on a device where the storage permission is not granted yet. */
    private void initWithoutPermission() {
        SdkSession.newProcess();
        // PlatformServer is started before init issues its requests.
        PlatformServer.start();
        new OkSDK().init(act, new OkInitEntity(), SdkSession.callback(result));
        // The dialog's message is matched exactly, so any change to that text fails both tests.
        UiDriver.await("permission dialog", 5000, () -> UiDriver.find("ok_permission_dialog_msg") != null);
        assertEquals("maoxian需要存储和电话权限才能正常运行，请在设置中开启权限",
                UiDriver.text(UiDriver.find("ok_permission_dialog_msg")));
    }

    @Test
    public void initAsksForPermissionThenActivatesAndCachesTheSwitches() {
        // Clears any default handler left by an earlier test, so the assertSame below shows that
        // init installed CrashCatchHandler itself.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // A fixed ANDROID_ID is stored in secure settings before init runs.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        initWithoutPermission();
        UiDriver.click("去设置");
        // The settings button opens the app-details settings screen while init stays pending.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
        assertNull(result.get());

        // Back from the settings screen with the permission granted.
        shadowOf(act.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Pausing and resuming the game activity after the permission is granted is what lets init
        // go on here.
        game.pause().resume();
        UiDriver.await("init", 15000, () -> result.get() != null);
        assertEquals(Boolean.TRUE, result.get());
        assertNull(UiDriver.find("ok_permission_dialog_msg"));
        assertTrue(DataCacheHandler.isLoginOpen() && DataCacheHandler.isFloatOpen()
                && DataCacheHandler.isCenterOpen() && DataCacheHandler.isAntiAddiction());
        // The handler must be the very CrashCatchHandler instance, not just one of that type.
        assertSame(CrashCatchHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // getOaid must return a non-empty value once init has finished.
        assertFalse(SharedPreferenceUtil.getOaid(act).isEmpty());
        UiDriver.await("activation flag", 5000, () -> "1".equals(OkActivateFlagUtil.getFlag(act)));
    }

    @Test
    public void cancellingThePermissionDialogEndsTheGame() {
        initWithoutPermission();
        // Exiting from the permission dialog reports code 0 and finishes the activity, and init's
        // callback is never called.
        assertEquals(Integer.valueOf(0), UiDriver.clickExpectingExit("退出游戏"));
        assertTrue(act.isFinishing());
        assertNull(result.get());
    }
}
