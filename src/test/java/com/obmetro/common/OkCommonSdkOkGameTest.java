/*
 * Robolectric tests of OkCommonSdk on the okgame platform, against the local PlatformServer, whose
 * start and stop decide whether requests succeed. Each test starts a fresh process, builds an
 * Activity and waits on UiDriver for dialogs, views and callback results. Results land in
 * AtomicReferences through SdkSession.callback. A test moves through init, login, the real-name
 * dialog, pay, role reports and exit in that order, and each step relies on the state the earlier
 * steps left.
 */
package com.obmetro.common;

import static com.slqb.bingniaozf.SdkSession.callback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmetro.sdk.SdkSteps;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.OkLoginTokenUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.floatingwindow.FloatingWindowSmallView;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.PlatformServer;

/** The facade on the okgame platform, through its wrapper callbacks, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OkCommonSdkOkGameTest {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Only top-level window roots are checked, so the small floating window counts only when it is
     * a root view itself.
     */
    private static boolean floatingWindowShown() {
        for (View root : UiDriver.roots()) if (root instanceof FloatingWindowSmallView) return true;
        return false;
    }

    /**
     * Each root is searched in turn for a view of the given type; the first one found wins, and
     * null means none is on screen.
     */
    private static <T extends View> T findView(Class<T> type) {
        for (View root : UiDriver.roots()) {
            T found = UiDriver.first(root, type);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for the dialogs that follow a first login, and passes the bind prompt (shown once a week). */
    private static void toRealNameDialog() {
        UiDriver.await("dialogs", 5000, () -> UiDriver.findText("继续游戏") != null || UiDriver.findText("实名认证") != null);
        // The bind prompt may be absent, so it is clicked only when its text is showing.
        if (UiDriver.findText("继续游戏") != null) UiDriver.click("继续游戏");
        UiDriver.await("real name", 2000, () -> UiDriver.find("ok_real_name_et") != null);
    }

    @Test
    public void initGuidesThePermissionsAndRetriesAFailedInit() {
        FacadeSession.fresh("okgame");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // With the rationale flag set, the refusal below is expected to lead to the guidance
        // dialog awaited further down.
        shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // The server is down so that init, once permitted, fails and brings up its retry dialog.
        PlatformServer.stop();
        AtomicReference<Object> result = new AtomicReference<>();
        OkCommonSdk.getInstance().init(act, new OkInitEntity(), callback(result));
        // The idle lets init add its permission request fragment before the fragment is looked up.
        UiDriver.idle(10);
        // the system answers the permission request: refused
        Fragment request = act.getFragmentManager().findFragmentByTag("XXPermissions");
        // The refusal is delivered straight to the fragment with request code 1, as the system
        // would deliver it.
        request.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        UiDriver.await("permission guidance", 2000, () -> UiDriver.findText("申请") != null);
        assertTrue(UiDriver.screenText().contains("游戏运行需要一些必要的权限"));
        shadowOf(act.getApplication()).grantPermissions(SdkSession.PERMISSIONS);
        UiDriver.click("申请");

        // granted now, init runs and fails while the server is down; its dialog retries
        UiDriver.await("retry dialog", 15000, () -> UiDriver.screenText().contains("初始化失败"));
        // While init has failed and waits on its retry dialog, the game's callback has not been
        // called.
        assertNull(result.get());
        assertFalse(OkCommonSdk.getInstance().isInit);
        // The server must be back before confirming, or the retry would fail again.
        PlatformServer.start();
        UiDriver.click("确认");
        UiDriver.await("init", 15000, () -> result.get() != null);
        assertEquals(Boolean.TRUE, result.get());
        assertTrue(OkCommonSdk.getInstance().isInit);
    }

    @Test
    public void loginWaitsForInitThenShowsTheWindowTheRealNameAndTheNotice() {
        FacadeSession.fresh("okgame");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        OkCommonSdk sdk = OkCommonSdk.getInstance();
        AtomicReference<Object> login = new AtomicReference<>();
        // Login is called before init; the check after the idle shows that no login dialog appears
        // until init has finished.
        sdk.login(act, callback(login));
        // registered as the game does, before init's reply says whether OkGame's login is on
        AtomicReference<Object> loggedOut = new AtomicReference<>();
        sdk.setLogoutListener(act, callback(loggedOut));
        UiDriver.idle(100);
        assertNull(UiDriver.find("guest_or_one_key_login_layout"));

        FacadeSession.init(act);
        // Once init succeeds, the login that was waiting shows its dialog without a second call.
        UiDriver.await("login dialog", 5000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
        UiDriver.find("guest_or_one_key_login_layout").performClick();
        UiDriver.await("login", 15000, () -> login.get() != null);
        assertTrue(login.get() instanceof ResponseLoginData);
        assertTrue(floatingWindowShown());
        // the notice's reply shows the queued dialogs: the forced real name (after the bind prompt)
        toRealNameDialog();

        // the user centre's logout goes through the facade's wrapper to the game's listener
        DataCacheHandler.getLogoutListener().onSuccess(null);
        // The listener hears TRUE, the stored login token is cleared and, after an idle, the
        // floating window is gone.
        assertEquals(Boolean.TRUE, loggedOut.get());
        assertTrue(TextUtils.isEmpty(OkLoginTokenUtil.getToken(act)));
        UiDriver.idle(10);
        assertFalse(floatingWindowShown());
        AtomicReference<Object> out = new AtomicReference<>();
        sdk.logOut(act, callback(out));
        // logOut answers at once, so the result is checked with no wait.
        assertEquals(Boolean.TRUE, out.get());
    }

    @Test
    public void payRoleReportsExitAndRealNameInfo() throws Exception {
        FacadeSession.fresh("okgame");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        OkCommonSdk sdk = OkCommonSdk.getInstance();
        FacadeSession.init(act);
        String uid = FacadeSession.guestLogin(act).getUid();
        toRealNameDialog();
        SdkSteps.submitRealName("张三", SdkSteps.ADULT_ID);
        // Polls the stored real-name status for this uid until verification with the adult ID
        // succeeds.
        UiDriver.await("verified", 10000, () -> SharedPreferenceUtil.getUserRealNameStatus(act, uid));
        AtomicReference<Object> info = new AtomicReference<>();
        sdk.getRealNameInfo(act, callback(info));
        UiDriver.await("real-name info", 10000, () -> info.get() != null);
        // The info Bundle reports an "Age" of at least 18 for the adult ID submitted above.
        assertTrue(((Bundle) info.get()).getInt("Age") >= 18);

        // pay: the web pay page's links are followed as the page would (the page itself is not run)
        OkPayEntity pay = new OkPayEntity();
        pay.setProductId("gold6");
        pay.setUid(uid);
        pay.setRoleId("7");
        pay.setRoleName("Jugg");
        pay.setRoleLevel("3");
        pay.setServerId("1");
        pay.setServerName("1");
        pay.setChannel("1");
        // A time-based game order number gives every run a distinct order.
        pay.setGamecno("g" + System.currentTimeMillis());
        AtomicReference<Object> paid = new AtomicReference<>();
        sdk.pay(act, pay, callback(paid));
        // The pay page is ready once a WebView exists whose last loaded URL contains webPayView.
        UiDriver.await("pay page", 10000, () -> findView(WebView.class) != null
                && String.valueOf(shadowOf(findView(WebView.class)).getLastLoadedUrl()).contains("webPayView"));
        WebView page = findView(WebView.class);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The alipay link makes the SDK place the order; the reply is a page load whose URL
        // carries cno=.
        client.shouldOverrideUrlLoading(page, "okgamepay:alipay");
        UiDriver.await("order", 10000, () -> shadowOf(page).getLastLoadedUrl().contains("cno="));
        String url = shadowOf(page).getLastLoadedUrl();
        // The order number is everything after "cno=" (4 characters), e.g. "...cno=A1" gives "A1";
        // markPaid must accept it.
        assertTrue(SdkSession.markPaid(url.substring(url.indexOf("cno=") + 4)));
        client.shouldOverrideUrlLoading(page, "okgamepayover:success");
        // The success link calls the pay callback at once, with TRUE.
        assertEquals(Boolean.TRUE, paid.get());
        // the order-state check afterwards reports the paid price to the ad plugin
        UiDriver.await("purchase event", 20000, () -> ShadowLog.getLogsForTag("GameReportHelper").toString().contains(" 6"));

        // the three role reports carry the facade's uid
        OkRoleEntity role = new OkRoleEntity();
        role.setRoleId("7");
        role.setRoleLevel("3");
        sdk.sendRoleCreateData(act, role);
        // Each report leaves its kind in DataCacheHandler's role info: "create" here and
        // "levelUpdate" after the level update.
        assertEquals("create", DataCacheHandler.getLoginRoleInfo().getType());
        sdk.sendRoleLoginData(act, role);
        // The login report fills the role's userId with the uid from the guest login.
        assertEquals(uid, role.getUserId());
        sdk.sendRoleLevelUpdateData(act, role);
        assertEquals("levelUpdate", DataCacheHandler.getLoginRoleInfo().getType());

        // exit: the SDK's own dialog (its 退出 ends the process, so the test cancels)
        assertTrue(sdk.hasExitGameDialog(act));
        sdk.showExitGameDialog(act);
        UiDriver.idle(10);
        assertTrue(UiDriver.findText("退出") != null);
        UiDriver.click("取消");
        // Cancelling removes the dialog, so its 退出 text is gone.
        assertTrue(UiDriver.findText("退出") == null);
    }
}
