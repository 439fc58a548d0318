/*
 * Covers OkSDK's login paths after SdkSession.init: a guest login through the dialog, a silent
 * relogin with the stored token, loginByGuest with a known and an unknown token, and a forced
 * update that opens once the installed version code is set to 0. Results arrive through
 * SdkSession.callback into one AtomicReference per test, which UiDriver.await polls.
 * openUpdateDialog hands DownloadService's binder to Robolectric's bindService so the download
 * runs in the test process. The failing-download test changes the server's update URL and restores
 * it in a finally block, so the change does not outlast the test.
 */
package com.obmetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.service.DownloadService;
import com.obmetro.sdk.utils.OkLoginTokenUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.widget.OkLoadingView;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** OkSDK's login entry points as OkGameSdk calls them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OkSDKLoginTest {

    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Test
    public void guestLogsInFromTheLoginDialog() {
        OkSDK sdk = SdkSession.init(act);
        ResponseLoginData data = SdkSession.guestLogin(sdk, act);
        // Both the uid and the vsign must be non-empty.
        assertFalse(data.getUid().isEmpty() || data.getVsign().isEmpty());
        // The login token returned is also the one OkLoginTokenUtil has stored.
        assertEquals(data.getLoginToken(), OkLoginTokenUtil.getToken(act));
        assertNull(UiDriver.find("guest_or_one_key_login_layout"));
    }

    @Test
    public void storedTokenLogsInThroughTheLoadingScreen() {
        OkSDK sdk = SdkSession.init(act);
        ResponseLoginData first = SdkSession.guestLogin(sdk, act);
        // ShadowDialog keeps every dialog shown in the test, so the count taken before the second
        // login marks where that login's dialogs begin.
        int shownBefore = ShadowDialog.getShownDialogs().size();
        sdk.loginWithUI(act, SdkSession.callback(result));
        UiDriver.await("token login", 15000, () -> result.get() != null);
        ResponseLoginData again = (ResponseLoginData) result.get();
        assertEquals(first.getUid(), again.getUid());
        assertEquals(first.getLoginToken(), again.getLoginToken());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Keeps only the dialogs shown by the token login; with 3 before and 5 after, indices 3
        // and 4 remain.
        shown = shown.subList(shownBefore, shown.size());
        assertTrue(shown.stream().anyMatch(d -> d instanceof OkLoadingView));
        // A loading view but no login dialog shows that the stored token was used without asking
        // the player.
        assertFalse(shown.stream().anyMatch(d -> d instanceof OkLoginDialog));
    }

    @Test
    public void sdkGuestLoginKeepsTheUidAndReportsAnExpiredToken() {
        OkSDK sdk = SdkSession.init(act);
        sdk.loginByGuest(act, SdkSession.callback(result));
        UiDriver.await("guest login", 15000, () -> result.get() != null);
        // A successful loginByGuest stores the same uid that SharedPreferenceUtil returns.
        assertEquals(((ResponseLoginData) result.get()).getUid(), SharedPreferenceUtil.getUserId(act));

        // A token the server no longer knows: loginByGuest hands its error to the caller...
        OkLoginTokenUtil.saveOrUpdateToken(act, "0123456789abcdef");
        // Clearing the reference makes await wait for the next callback instead of seeing the
        // previous result.
        result.set(null);
        sdk.loginByGuest(act, SdkSession.callback(result));
        UiDriver.await("token login", 15000, () -> result.get() != null);
        // The unknown token comes back as OkError code 1002, with the expired-login message below.
        assertEquals(1002, ((OkError) result.get()).getCode());
        assertEquals("登录已失效，请重新登录", ((OkError) result.get()).getMsg());

        // ...while loginWithUI opens the login dialog instead.
        result.set(null);
        sdk.loginWithUI(act, SdkSession.callback(result));
        UiDriver.await("login dialog", 15000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
        // Opening the dialog is not a result, so the callback stays unset.
        assertNull(result.get());
    }

    @Test
    public void forceUpdateDownloadsAndInstallsTheNewVersion() throws Exception {
        openUpdateDialog();
        // The notice text is matched exactly.
        assertEquals("发现新版本，请更新后进入游戏", UiDriver.text(UiDriver.find("update_notification_tv")));
        // A paused download left part of the file; the stand-in server ignores the range and sends it all.
        File apk = new File(act.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        Files.write(apk.toPath(), "stand-in".getBytes("UTF-8"));
        // The button is found by its full label, including the size in brackets.
        UiDriver.click("下载(52428800B)");
        Intent[] install = new Intent[1];
        // Each poll takes the next started activity and keeps it in the array, because the lambda
        // cannot assign a local variable.
        UiDriver.await("install", 15000, () -> (install[0] = shadowOf(act).getNextStartedActivity()) != null);
        // The install intent is a VIEW with the APK MIME type.
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The whole file is the server's body; the bytes written earlier are not kept in front of
        // it.
        assertEquals("stand-in update /update/game.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The update dialog stays open after the install starts, and login reports nothing.
        assertNotNull(UiDriver.find("update_notification_tv"));
        assertNull(result.get());
    }

    @Test
    public void forceUpdateDownloadThatCannotReachItsHostSaysSo() throws Exception {
        // The server's update address on a host that does not resolve here, as with no network.
        Object url = SdkSession.serverSetting("update", "url", "https://unlisted.example/update/game.apk");
        try {
            openUpdateDialog();
            UiDriver.click("下载(52428800B)");
            // The failure is seen only as the latest toast text, and no install activity is
            // started.
            UiDriver.await("failure shown", 15000, () -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(act).getNextStartedActivity());
        } finally {
            SdkSession.serverSetting("update", "url", url);
        }
    }

    /** Guest login against a server whose version is newer than the installed one opens the update dialog. */
    private void openUpdateDialog() {
        OkSDK sdk = SdkSession.init(act);
        // An installed version older than the server's, and the download service as Android binds it.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).setLongVersionCode(0);
        // The service is created by hand and its binder registered for its ComponentName, so any
        // bindService for DownloadService receives that binder.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(act.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(act, DownloadService.class), service.onBind(new Intent(act, DownloadService.class)));

        sdk.loginWithUI(act, SdkSession.callback(result));
        UiDriver.await("login dialog", 5000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
        // Tapping the guest-or-one-key layout logs in as guest, and the update dialog is awaited
        // after that login.
        UiDriver.find("guest_or_one_key_login_layout").performClick();
        UiDriver.await("update dialog", 15000, () -> UiDriver.find("update_downOrpause_tv") != null);
    }
}
