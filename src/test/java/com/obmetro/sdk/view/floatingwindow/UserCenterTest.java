/*
 * Walks the user centre's pages on top of FloatingWindowTest's session. openCentre reuses that
 * class's startPlaying and openMenu, and the statically imported act and sdk come from the same
 * run. Each test opens the centre through the ball and menu and drives one page. It checks what
 * the screens show, and what the SDK stored in shared preferences, the login token, the clipboard
 * and the local bitmap database. Each test after the first starts a new session, because
 * openCentre calls startPlaying again. cleanUp stops the real-name polling and removes the
 * floating windows after every test.
 */
package com.obmetro.sdk.view.floatingwindow;

import static com.obmetro.sdk.view.floatingwindow.FloatingWindowTest.act;
import static com.obmetro.sdk.view.floatingwindow.FloatingWindowTest.openMenu;
import static com.obmetro.sdk.view.floatingwindow.FloatingWindowTest.sdk;
import static com.obmetro.sdk.view.floatingwindow.FloatingWindowTest.startPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetro.sdk.handler.OkWxBitmapDBHandler;
import com.obmetro.sdk.utils.OkLoginTokenUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.polling.OkRealNamePollingUtils;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;
import com.slqb.bingniaozf.UiDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubs.server.PlatformServer;

/**
 * The user centre's pages, each reached from the floating menu as a player does: ball, menu, 个人中心.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * The version line is used as the marker that the centre's main page is on screen.
     */
    private static void openCentre() {
        startPlaying();
        openMenu();
        UiDriver.click("个人中心");
        UiDriver.await("the user centre", 5000, () -> UiDriver.findText("版本号  v2.1") != null);
    }

    /** Lets the SDK's one-second toast debounce pass, clicks, and waits for a toast. */
    private static String toastAfter(Runnable action) {
        UiDriver.idle(1100);
        // Drops the last recorded toast, so the await only matches one raised by the action.
        ShadowToast.reset();
        action.run();
        UiDriver.await("a toast", 5000, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void clickId(String idName) {
        View v = UiDriver.find(idName);
        // The failure message carries the whole screen's text, to show where the flow actually
        // ended up.
        assertNotNull(idName + " on screen: " + UiDriver.screenText(), v);
        v.performClick();
    }

    @After
    public void cleanUp() {
        // Real-name verification of a minor starts polling, which would otherwise keep running
        // into the next test.
        OkRealNamePollingUtils.stopPolling();
        if (act != null) FloatingWindowManager.finish(act);
    }

    @Test
    public void mineShowsTheGuestWithNewMessageDot() {
        openCentre();
        assertNotNull(UiDriver.findText("游客"));
        assertNotNull(UiDriver.findText(SharedPreferenceUtil.getUserId(act)));
        UiDriver.await("the red dot", 5000, () -> UiDriver.find("news_red_dot") != null);
        clickId("user_center_account_info_back_img");
        assertNull(UiDriver.findText("版本号  v2.1"));
    }

    @Test
    public void bindAccountChecksPhoneCountsDownBindsAndLogsInAgain() {
        openCentre();
        // The token is taken before binding so that a later change proves the account logged in
        // again.
        String token = OkLoginTokenUtil.getToken(act);
        // A guest has no phone: modifying the password asks to bind first.
        assertEquals("请先绑定手机号", toastAfter(() -> UiDriver.click("修改密码")));
        // Five digits is too short for a phone number, so fetching a code is refused with a format
        // toast.
        UiDriver.type("ok_bind_phone_et", "12345");
        assertEquals("手机号格式不正确", toastAfter(() -> clickId("ok_bind_fetch_code")));

        String phone = "13911000001";
        UiDriver.type("ok_bind_phone_et", phone);
        clickId("ok_bind_fetch_code");
        TextView fetch = UiDriver.find("ok_bind_fetch_code");
        // A label such as 59s means the countdown has started. The button stays disabled while it
        // runs.
        UiDriver.await("the countdown", 5000, () -> fetch.getText().toString().matches("\\d+s"));
        assertFalse(fetch.isEnabled());
        // PlatformServer.smsCode returns the code the server last issued for this phone.
        UiDriver.type("ok_bind_code_et", PlatformServer.smsCode(phone));
        assertEquals("绑定成功", toastAfter(() -> UiDriver.click("绑定")));
        // The masked number keeps the first three and last four digits: 13911000001 shows as
        // 139*****0001.
        UiDriver.await("the success page", 5000, () -> UiDriver.findText("139*****0001") != null);

        // The account logged in again under its new name, which gave it a new token.
        UiDriver.await("the new token", 5000, () -> !token.equals(OkLoginTokenUtil.getToken(act)));
        assertEquals(phone, SharedPreferenceUtil.getUsername(act));

        // Mine now shows the account's detail from the server.
        clickId("user_center_bind_phone_success_back");
        UiDriver.await("the detail", 5000, () -> UiDriver.findText(phone) != null);
        assertNotNull(UiDriver.findText(SharedPreferenceUtil.getUserId(act)));
    }

    @Test
    public void bindPhoneFromAccountSafetyThenShowsItBound() {
        openCentre();
        UiDriver.click("账号安全");
        UiDriver.await("the bind-phone page", 5000, () -> UiDriver.find("ok_bind_phone_et") instanceof OkEditTextView);
        String phone = "13911000002";
        ((OkEditTextView) UiDriver.find("ok_bind_phone_et")).setInputText(phone);
        View codeField = UiDriver.find("ok_bind_code_et");
        // The get-code button is a child of the code field. It is looked up by resource name in
        // the app's package.
        TextView codeButton = codeField.findViewById(codeField.getResources().getIdentifier("ok_et_code_btn", "id", act.getPackageName()));
        codeButton.performClick();
        UiDriver.await("the countdown", 5000, () -> codeButton.getText().toString().matches("\\d+s"));
        ((OkEditTextView) codeField).setInputText(PlatformServer.smsCode(phone));
        UiDriver.click("绑定");
        UiDriver.await("the success page", 5000, () -> UiDriver.findText("139*****0002") != null);

        clickId("user_center_bind_phone_success_back");
        UiDriver.click("账号安全");
        UiDriver.await("the bound phone", 5000, () -> UiDriver.findText("您的账号已绑定手机") != null);
    }

    @Test
    public void realNameChecksInputAndShowsTheMaskedId() {
        openCentre();
        UiDriver.click("实名认证");
        UiDriver.await("the real-name form", 5000, () -> UiDriver.find("real_name_et") != null);
        clickId("ok_btn");
        // An empty submit only reveals the name field's invalid marker.
        assertEquals(View.VISIBLE, UiDriver.find("real_name_et_invalid").getVisibility());
        UiDriver.type("real_name_et", "张三");
        UiDriver.type("identity_card_num_et", "11010120150307");
        clickId("ok_btn");
        // A 14-digit id is refused, and the message is put in the field's hint.
        assertEquals("身份证需为18位,请重新输入", ((EditText) UiDriver.find("identity_card_num_et")).getHint().toString());

        // A minor's id: verified, and anti-addiction polling starts for the game activity.
        UiDriver.type("identity_card_num_et", "11010120150307123X");
        clickId("ok_btn");
        // The id is masked to its first four and last four characters with ten stars between, 18
        // in all.
        UiDriver.await("the success page", 5000, () -> UiDriver.findText("1101**********123X") != null);
        assertNotNull(UiDriver.findText("张三"));
        // The verified status is stored per user id.
        assertTrue(SharedPreferenceUtil.getUserRealNameStatus(act, SharedPreferenceUtil.getUserId(act)));

        clickId("user_center_realname_success_back");
        UiDriver.click("实名认证");
        UiDriver.await("the verified state", 5000, () -> UiDriver.findText("您已完成实名认证") != null);
    }

    @Test
    public void modifyPasswordSendsCodeAndResets() {
        openCentre();
        String phone = "13911000003";
        // A guest has no phone, so this entry first leads to the bind page, and the phone is bound
        // before the password can change.
        UiDriver.click("修改密码");
        UiDriver.type("ok_bind_phone_et", phone);
        clickId("ok_bind_fetch_code");
        TextView fetch = UiDriver.find("ok_bind_fetch_code");
        UiDriver.await("the countdown", 5000, () -> fetch.getText().toString().matches("\\d+s"));
        UiDriver.type("ok_bind_code_et", PlatformServer.smsCode(phone));
        UiDriver.click("绑定");
        UiDriver.await("the success page", 5000, () -> UiDriver.find("user_center_bind_phone_success_back") != null);
        clickId("user_center_bind_phone_success_back");
        UiDriver.await("the detail", 5000, () -> UiDriver.findText(phone) != null);

        UiDriver.click("修改密码");
        // The password page masks the bound phone to its first two and last two digits:
        // 13911000003 shows as 13*******03.
        UiDriver.await("the password page", 5000, () -> UiDriver.findText("13*******03") != null);
        String bindCode = PlatformServer.smsCode(phone);
        clickId("ok_user_center_modify_password_fetch_code");
        // The code changes from the one issued at binding once the server has sent a new one.
        UiDriver.await("the code", 5000, () -> !bindCode.equals(PlatformServer.smsCode(phone)));
        // A space makes this password invalid.
        UiDriver.type("ok_pwd_resetpwd_et", "12 3");
        // Picks a code sure to differ from the one just issued: 111111 if that is 000000, else
        // 000000.
        UiDriver.type("ok_pwd_code_et", "000000".equals(PlatformServer.smsCode(phone)) ? "111111" : "000000");
        // Both password and code are wrong here. The expected toast shows that the password format
        // is checked first.
        assertEquals("密码格式不正确", toastAfter(() -> clickId("ok_pwd_reset_btn")));
        UiDriver.type("ok_pwd_resetpwd_et", "newpass88");
        assertEquals("验证码错误", toastAfter(() -> clickId("ok_pwd_reset_btn")));
        UiDriver.type("ok_pwd_code_et", PlatformServer.smsCode(phone));
        // After a successful reset the centre's main page returns, and the new password is stored.
        assertEquals("密码修改成功", toastAfter(() -> clickId("ok_pwd_reset_btn")));
        assertNotNull(UiDriver.findText("版本号  v2.1"));
        assertEquals("newpass88", SharedPreferenceUtil.getPassword(act));
    }

    @Test
    public void messagesListShowHtmlAndCopyGiftCodeThenDotClears() {
        openCentre();
        UiDriver.await("the red dot", 5000, () -> UiDriver.find("news_red_dot") != null);
        UiDriver.click("消息中心");
        ListView list = UiDriver.find("user_center_news_list_view");
        // The adapter count shows the three messages have loaded. The child count shows the rows
        // have been laid out, so getChildAt can be used.
        UiDriver.await("the messages", 5000, () -> list.getAdapter().getCount() == 3);
        UiDriver.await("the rows", 2000, () -> list.getChildCount() == 3);
        View gift = list.getChildAt(1);
        // The gift row's text joins its title, a yyyy-MM-dd HH:mm:ss time and its summary with
        // bars.
        assertTrue(UiDriver.text(gift).matches("新手礼包 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\| 领取您的专属兑换码"));
        assertEquals(View.VISIBLE, ((ViewGroup) gift).findViewById(gift.getResources().getIdentifier("message_item_gift_icon", "id", act.getPackageName())).getVisibility());

        // The HTML message in the web view.
        list.performItemClick(list, 0, 0);
        UiDriver.await("the html", 5000, () -> UiDriver.find("ok_system_message_detail_webview") != null);
        WebView web = UiDriver.find("ok_system_message_detail_webview");
        // HTML messages are loaded with loadDataWithBaseURL, so the shadow's last data holds the
        // body.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每日登录即可领取新手福利"));
        clickId("user_center_message_detail_back");

        // The gift message, with its code copied to the clipboard.
        UiDriver.await("the list again", 5000, () -> list.getAdapter().getCount() == 3);
        list.performItemClick(list, 1, 1);
        UiDriver.await("the gift", 5000, () -> UiDriver.find("ok_gift_message_detail_view") != null);
        assertNotNull(UiDriver.findText("在游戏设置-兑换码中输入"));
        assertNotNull(UiDriver.findText("2024-01-01 至 2030-12-31"));
        String cdk = ((TextView) UiDriver.find("activation_code_tv")).getText().toString();
        assertEquals(12, cdk.length());
        assertEquals("复制成功", toastAfter(() -> UiDriver.click("复制激活码")));
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(cdk, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Both read: no new-message dot on Mine any more.
        clickId("user_center_message_detail_back");
        clickId("user_center_news_list_back");
        // The dot is checked on the main page after leaving the list.
        UiDriver.await("the dot gone", 5000, () -> UiDriver.find("news_red_dot") == null);
    }

    @Test
    public void followWeChatShowsTheQrCodeCachedByUid() {
        openCentre();
        UiDriver.click("关注微信");
        ViewGroup frame = UiDriver.find("loading_Wx_code_frame_layout");
        // The frame holds a single ImageView once the QR code has loaded.
        UiDriver.await("the QR code", 5000, () -> frame.getChildCount() == 1 && frame.getChildAt(0) instanceof ImageView);
        assertNotNull(((BitmapDrawable) ((ImageView) frame.getChildAt(0)).getDrawable()).getBitmap());
        String uid = SharedPreferenceUtil.getUserId(act);
        // The image is cached in the local database under the user id, as a PNG data URI.
        assertTrue(new OkWxBitmapDBHandler(act).getColumnBitmapString(uid).startsWith("data:image/png;base64,"));

        // Opened again, the page shows the cached image at once.
        clickId("user_center_follow_wx_back");
        clickId("user_center_account_info_back_img");
        // Leaving the centre does not bring the ball back, so it is shown again before reopening
        // the menu.
        sdk.showFloatingWindow(act);
        openMenu();
        UiDriver.click("个人中心");
        UiDriver.click("关注微信");
        ViewGroup again = UiDriver.find("loading_Wx_code_frame_layout");
        // No await here: the cached image must be in the frame as soon as the page opens.
        assertTrue(again.getChildAt(0) instanceof ImageView);

        // A guest is sent to bind a phone.
        UiDriver.click("去绑定手机");
        assertNotNull(UiDriver.find("ok_bind_fetch_code"));
    }
}
