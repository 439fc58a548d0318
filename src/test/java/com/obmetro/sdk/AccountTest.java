/*
 * Starts from LoggedInGuest's logged-in guest and drives the SDK dialogs by view id through
 * UiDriver. Each SDK callback is collected into an AtomicReference, which the test polls. The
 * first test binds a fresh phone number, then logs in with that phone and password through
 * switchUidByPhone and expects the original uid back. The second logs out from the user centre and
 * checks that the next loginWithUI asks for a login again.
 */
package com.obmetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.widget.OkEditPasswordView;
import com.obmetro.sdk.widget.OkEditSpinnerView;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;


/** Bind phone on demand, switching to the bound account by phone, and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends LoggedInGuest {

    @Test
    public void bindPhoneBindsThePhoneThatSwitchUidByPhoneThenLogsInWith() {
        // Builds an 11-digit number from the low eight digits of nanoTime, zero-padded, so
        // repeated runs usually get different numbers; for example, a nanoTime ending in 12345
        // gives 13900012345.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        AtomicReference<Object> bound = new AtomicReference<>();
        sdk.bindPhone(act, SdkSession.callback(bound));
        UiDriver.await("bind prompt", 5000, () -> UiDriver.find("ok_go_to_bind_phone_btn") != null);
        UiDriver.find("ok_go_to_bind_phone_btn").performClick();
        ((OkEditTextView) UiDriver.find("ok_bind_phone_et")).setInputText(phone);
        OkEditTextView code = UiDriver.find("ok_bind_code_et");
        // The code comes from SdkSession.requestCode, given the code button found inside the code
        // field and the phone. It is typed back into that same field.
        code.setInputText(SdkSession.requestCode(
                code.findViewById(act.getResources().getIdentifier("ok_et_code_btn", "id", act.getPackageName())), phone));
        ((OkEditPasswordView) UiDriver.find("ok_bind_pwd_et")).setInputText("abc12345");
        UiDriver.find("ok_bind_confirm_btn").performClick();
        UiDriver.await("bound", 10000, () -> bound.get() != null);
        // The bind callback delivers a ResponseBindData whose phone must be the one typed.
        assertEquals(phone, ((ResponseBindData) bound.get()).getPhone());

        AtomicReference<Object> switched = new AtomicReference<>();
        sdk.switchUidByPhone(act, SdkSession.callback(switched));
        UiDriver.await("account login", 5000, () -> UiDriver.find("ok_login_button") != null);
        ((OkEditSpinnerView) UiDriver.find("ok_login_user_et")).setInputText(phone);
        ((EditText) UiDriver.find("ok_login_pwd_et")).setText("abc12345");
        UiDriver.find("ok_login_button").performClick();
        UiDriver.await("switched", 10000, () -> switched.get() != null);
        // Logging in with the just-bound phone lands on the guest's own uid, which shows the bind
        // attached the phone to that account.
        assertEquals(login.getUid(), ((ResponseLoginData) switched.get()).getUid());
    }

    @Test
    public void logoutFromTheUserCentreLogsOutSoTheNextLoginOpensTheLoginDialog() {
        // OkCommonSdk's listener runs logOut when the player logs out in the user centre.
        AtomicReference<Object> out = new AtomicReference<>();
        // The logout listener calls logOut itself, so out ends up holding either logOut's result
        // or the listener's error.
        sdk.registerLogout(act, new OkCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                sdk.logOut(act, SdkSession.callback(out));
            }

            @Override
            public void onFail(OkError error) {
                out.set(error);
            }
        });
        FloatingWindowManager.uiThreadShowUserCenterWindow(act);
        UiDriver.await("user centre", 5000, () -> UiDriver.find("user_center_logout_item") != null);
        UiDriver.find("user_center_logout_item").performClick();
        // The confirmation is found by its text, and the exit button by its label.
        UiDriver.await("logout prompt", 5000, () -> UiDriver.findText("确定注销当前账号吗？") != null);
        UiDriver.click("退出");
        // Boolean.TRUE is logOut's success result; an OkError from onFail would fail this check.
        assertEquals(Boolean.TRUE, out.get());
        // The user centre is gone once logout completes.
        assertNull(UiDriver.find("user_center_logout_item"));

        // The callback's reference is thrown away; only the login dialog opening matters here.
        sdk.loginWithUI(act, SdkSession.callback(new AtomicReference<>()));
        UiDriver.await("login dialog", 5000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
    }
}
