/*
 * Drives the login dialog's screens and the bind prompt through loginWithUI and bindPhone, each
 * test on a fresh activity and SDK. Results reach the AtomicReference through SdkSession.callback:
 * a ResponseLoginData on login, an OkError on cancel. openLogin clears the reference before each
 * attempt, and awaitLogin waits until something arrives. Tests then compare the result with what
 * the SDK stored in shared preferences and in OkUserInfoDbHelper's account table. Codes come from
 * the server through requestCode, and toasts are matched by their exact latest text.
 */
package com.obmetro.sdk.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetro.sdk.OkSDK;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.widget.OkEditSpinnerView;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;


/** The login dialog's screens and the bind prompt, driven through loginWithUI and bindPhone. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Built per test instance, so no test shares the activity or the result of another.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final AtomicReference<Object> result = new AtomicReference<>();
    private OkSDK sdk;

    private void openLogin() {
        // Clearing first keeps awaitLogin from returning a result left by an earlier login.
        result.set(null);
        sdk.loginWithUI(act, SdkSession.callback(result));
        UiDriver.await("login dialog", 5000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
    }

    private ResponseLoginData awaitLogin() {
        UiDriver.await("login", 15000, () -> result.get() != null);
        // The cast fails if the callback delivered an OkError instead of a login.
        return (ResponseLoginData) result.get();
    }

    private void awaitToast(String text) {
        UiDriver.await("toast " + text, 15000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers the account that the register screen offers, from the account login screen. */
    private ResponseLoginData registerAccount() {
        openLogin();
        UiDriver.click("账号登录");
        UiDriver.click("注册账号");
        // The register screen fills in a username, which is read before submitting and compared
        // with the server's answer.
        String username = UiDriver.text(UiDriver.find("ok_account_register_username_et"));
        UiDriver.click("注册");
        ResponseLoginData data = awaitLogin();
        assertEquals(username, data.getUserName());
        return data;
    }

    /** Asks the server for an SMS code with the get-code button and returns the code it sent. */
    private String requestCode(String phone) {
        // The get-code button is found by its label and handed over with the phone to fetch the
        // issued code.
        return SdkSession.requestCode(UiDriver.findText("获取验证码"), phone);
    }

    /** The login dialog that loginWithUI opened last. */
    private static OkLoginDialog loginDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest. One login dialog must have been shown, or
        // the index runs below zero and get throws.
        for (int i = shown.size() - 1; ; i--) if (shown.get(i) instanceof OkLoginDialog) return (OkLoginDialog) shown.get(i);
    }

    @Test
    public void registerByAccountAndByPhoneWithAnSmsCode() {
        sdk = SdkSession.init(act);
        ResponseLoginData account = registerAccount();
        assertEquals(account.getUid(), SharedPreferenceUtil.getUserId(act));

        sdk.logOut(act, SdkSession.callback(new AtomicReference<>()));
        openLogin();
        UiDriver.click("手机注册");
        UiDriver.type("ok_phone_register_phone_et", "13800138005");
        String code = requestCode("13800138005");
        UiDriver.type("ok_phone_register_code_et", code);
        UiDriver.type("ok_phone_register_pwd_et", "secret12");
        UiDriver.click("注册");
        ResponseLoginData phoneUser = awaitLogin();
        assertEquals("13800138005", phoneUser.getUserName());

        List<OkUserInfoDbHelper.AccountInfoEntity> rows = new OkUserInfoDbHelper(act).getAllAccountInfo();
        // Both registrations are saved, the account one first, and the phone row keeps the
        // password typed at registration.
        assertEquals(2, rows.size());
        assertEquals(account.getUserName(), rows.get(0).getUsername());
        assertEquals(phoneUser.getUid(), rows.get(1).getUid());
        assertEquals("secret12", rows.get(1).getPassword());
    }

    @Test
    public void accountLogsInWithASavedAccount() {
        sdk = SdkSession.init(act);
        ResponseLoginData account = registerAccount();
        sdk.logOut(act, SdkSession.callback(new AtomicReference<>()));
        openLogin();
        UiDriver.click("账号登录");
        // The saved-account list opens in a separate window, so every root is searched for its
        // first ListView.
        UiDriver.click("历史");
        ListView saved = null;
        for (View root : UiDriver.roots()) if (saved == null) saved = UiDriver.first(root, ListView.class);
        assertEquals(1, saved.getCount());
        // Picking the one saved row fills the username field with that account.
        saved.performItemClick(null, 0, 0);
        assertEquals(account.getUserName(), ((OkEditSpinnerView) UiDriver.find("ok_login_user_et")).getInputText());
        UiDriver.click("登录");
        ResponseLoginData data = awaitLogin();
        assertEquals(account.getUid(), data.getUid());
        assertFalse(data.getLoginToken().isEmpty() || data.getVsign().isEmpty());
        assertEquals(account.getUid(), new OkUserInfoDbHelper(act).getAllAccountInfo().get(0).getUid());
    }

    @Test
    public void accountLoginAnswersEmptyFieldsAndAWrongPassword() {
        sdk = SdkSession.init(act);
        ResponseLoginData account = registerAccount();
        sdk.logOut(act, SdkSession.callback(new AtomicReference<>()));
        openLogin();
        UiDriver.click("账号登录");
        // After logout the account screen comes back filled with the last account and its stored
        // password, which must not be empty.
        assertEquals(account.getUserName(), ((OkEditSpinnerView) UiDriver.find("ok_login_user_et")).getInputText());
        assertEquals(SharedPreferenceUtil.getPassword(act), UiDriver.text(UiDriver.find("ok_login_pwd_et")));
        assertFalse(SharedPreferenceUtil.getPassword(act).isEmpty());
        UiDriver.type("ok_login_user_et", "");
        UiDriver.click("登录");
        // The empty account gets an inline warning, and the toast asks for the password.
        assertEquals("请输入账号", UiDriver.text(UiDriver.find("ok_et_warning_tv")));
        awaitToast("请输入密码");

        // Waits out the SDK's one-second toast debounce, so the next toast is not swallowed.
        UiDriver.idle(1100);
        UiDriver.type("ok_login_user_et", account.getUserName());
        UiDriver.type("ok_login_pwd_et", "wrong-password");
        UiDriver.click("登录");
        awaitToast("密码错误");
        // A wrong password shows a toast and never reaches the callback.
        assertNull(result.get());
    }

    @Test
    public void smsCodeLogsInAfterTheCountdownStarts() {
        sdk = SdkSession.init(act);
        openLogin();
        UiDriver.click("短信登录");
        UiDriver.type("ok_phone_login_phone_et", "13800138006");
        String code = requestCode("13800138006");
        TextView fetch = UiDriver.find("ok_phone_login_fetch_code");
        // Once a code is requested, the button is disabled and shows a countdown in seconds.
        assertFalse(fetch.isEnabled());
        assertTrue(UiDriver.text(fetch).matches("[0-9]+s"));
        UiDriver.type("ok_phone_login_code_et", code);
        UiDriver.click("登录");
        ResponseLoginData data = awaitLogin();
        assertEquals("13800138006", data.getUserName());
        assertEquals(data.getUid(), SharedPreferenceUtil.getUserId(act));
        // An SMS login stores the phone as well as the user id.
        assertEquals("13800138006", SharedPreferenceUtil.getPhone(act));
    }

    @Test
    public void smsCodeRequestedTooSoonIsRefused() {
        sdk = SdkSession.init(act);
        openLogin();
        UiDriver.click("短信登录");
        UiDriver.type("ok_phone_login_phone_et", "13800138007");
        requestCode("13800138007");
        // Back to the first screen and into a new SMS login screen, whose button counts nothing down.
        loginDialog().onBackPressed();
        UiDriver.click("短信登录");
        UiDriver.type("ok_phone_login_phone_et", "13800138007");
        UiDriver.idle(1100);
        UiDriver.click("获取验证码");
        awaitToast("验证码发送太频繁，请稍后再试");
        // After the refusal the button keeps its label instead of counting down.
        assertNotNull(UiDriver.findText("获取验证码"));
    }

    @Test
    public void termsMustBeAcceptedBeforeLoginOrRegister() {
        sdk = SdkSession.init(act);
        openLogin();
        UiDriver.click("短信登录");
        UiDriver.type("ok_phone_login_phone_et", "13800138008");
        UiDriver.type("ok_phone_login_code_et", "123456");
        // The terms box starts ticked, so this click clears it and login is held back.
        UiDriver.find("ok_term_check_layout").performClick();
        UiDriver.click("登录");
        awaitToast("请先阅读并同意用户协议");

        UiDriver.click("我已阅读并同意《用户协议》");
        UiDriver.await("terms page", 15000, () -> UiDriver.find("ok_term_content_wv") != null
                && shadowOf((WebView) UiDriver.find("ok_term_content_wv")).getLastLoadedUrl() != null);
        assertEquals("https://terms.sdkhost.example/terms/terms_of_service.html",
                shadowOf((WebView) UiDriver.find("ok_term_content_wv")).getLastLoadedUrl());
        // Back from the terms page returns to the SMS screen.
        UiDriver.find("ok_title_back_img").performClick();
        assertNotNull(UiDriver.find("ok_phone_login_phone_et"));

        // Register is held back the same way until the box is ticked again.
        UiDriver.find("ok_title_back_img").performClick();
        UiDriver.click("账号登录");
        UiDriver.click("注册账号");
        UiDriver.find("ok_term_check_layout").performClick();
        UiDriver.idle(1100);
        UiDriver.click("注册");
        awaitToast("请先阅读并同意用户协议");
        assertNull(result.get());
        UiDriver.find("ok_term_check_layout").performClick();
        UiDriver.click("注册");
        assertNotNull(awaitLogin().getUid());
    }

    @Test
    public void bindPromptAfterLoginBindsThePhone() {
        sdk = SdkSession.init(act);
        ResponseLoginData account = registerAccount();
        String password = new OkUserInfoDbHelper(act).getAllAccountInfo().get(0).getPassword();
        // After login the game's notice step shows the queued dialogs (OkCommonSdk's notice model).
        DialogManager.getInstance().showDialogs();
        UiDriver.click("去绑定");
        // The account has a password already: the form asks for none.
        assertNotNull(UiDriver.find("ok_bind_phone_et"));
        assertNull(UiDriver.find("ok_bind_pwd_et"));
        UiDriver.type("ok_bind_phone_et", "13800138009");
        UiDriver.type("ok_bind_code_et", requestCode("13800138009"));
        UiDriver.click("绑定");
        awaitToast("绑定成功");
        UiDriver.await("bind dialog closed", 5000, () -> UiDriver.find("ok_bind_phone_et") == null);
        assertEquals("13800138009", SharedPreferenceUtil.getPhone(act));
        OkUserInfoDbHelper.AccountInfoEntity row = new OkUserInfoDbHelper(act).getAllAccountInfo().get(0);
        assertEquals(account.getUid(), row.getUid());
        assertEquals(account.getUserName(), row.getUsername());
        // Binding keeps the account's uid, username and saved password, and stores the phone.
        assertEquals(password, row.getPassword());
    }

    @Test
    public void bindPhoneReportsContinueAndSkipToTheCaller() {
        sdk = SdkSession.init(act);
        // A guest has no phone, so bindPhone offers the prompt.
        SdkSession.guestLogin(sdk, act);
        sdk.bindPhone(act, SdkSession.callback(result));
        UiDriver.click("继续游戏");
        // Continuing the game reports CANCEL_ERROR to the caller and closes the prompt.
        assertEquals(OkConstants.CANCEL_ERROR.getCode(), ((OkError) result.get()).getCode());
        assertNull(UiDriver.findText("去绑定"));

        result.set(null);
        sdk.bindPhone(act, SdkSession.callback(result));
        UiDriver.click("去绑定");
        // A guest has no password, so this form also asks for one.
        assertNotNull(UiDriver.find("ok_bind_pwd_et"));
        UiDriver.click("跳过");
        // Skipping also reports CANCEL_ERROR and closes the bind form.
        assertEquals(OkConstants.CANCEL_ERROR.getCode(), ((OkError) result.get()).getCode());
        assertNull(UiDriver.find("ok_bind_phone_et"));
    }
}
