package com.obmetro.sdk.privated;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obmetro.sdk.OkSDK;
import com.obmetro.sdk.SdkSteps;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.widget.OkEditPasswordView;
import com.obmetro.sdk.widget.OkEditTextView;
import com.slqb.bingniaozf.R;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.robolectric.Robolectric;



/**
 * A player of the okgame build on the way to the rebate centre, for the rebate tests: a guest logged
 * in through SdkSession whose game reports a role as OkCommonSdk hands it to OkSDK, the floating
 * ball, menu and rebate icon, the real-name and bind-phone flows the centre's gates open, and a
 * test-only change of the stand-in server's rebate settings.
 */
public final class RebatePlayer {

    public final Activity act;
    public final OkSDK sdk;

    /** A fresh game activity and a guest logged in. */
    public RebatePlayer() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkSession.init(act);
        SdkSession.guestLogin(sdk, act);
    }

    /** Reports a role as the game does on entering it (OkCommonSdk sets the user id), without waiting. */
    public void reportRole(String roleId, String level) {
        OkRoleEntity role = new OkRoleEntity();
        role.setRoleId(roleId);
        role.setRoleName("勇者" + roleId);
        role.setRoleLevel(level);
        role.setServerId("s1");
        role.setServerName("一区");
        role.setUserId(SharedPreferenceUtil.getUserId(act));
        sdk.sendRoleLoginData(act, role);
    }

    /** Reports the role and waits for the rebate init to succeed. */
    public RebatePlayer enterGame(String roleId, String level) {
        reportRole(roleId, level);
        UiDriver.await("rebate init", 15000, () -> PrivatedConstants.isRebateInitSuccess);
        return this;
    }

    /** Taps the floating ball, then the rebate icon of the menu it opens. */
    public void tapRebateIcon() {
        UiDriver.await("floating ball", 5000, () -> UiDriver.find("floating_small_vip") != null);
        tap(UiDriver.find("floating_small_vip"));
        UiDriver.await("floating menu", 5000, () -> UiDriver.find("ok_rb_floating_big_iv") != null);
        UiDriver.find("ok_rb_floating_big_iv").performClick();
        UiDriver.idle(50);
    }

    /** Opens the rebate centre from the menu and waits for its lists. */
    public void openCentre() {
        tapRebateIcon();
        awaitCentre();
    }

    /** Waits until the centre's load has filled it; rows take taps 1.5 s after their adapter is made. */
    public static void awaitCentre() {
        UiDriver.await("rebate centre", 15000, () -> UiDriver.find("ok_rb_rebate_parent_content") != null);
        UiDriver.idle(1600);
    }

    /** Fills and sends the real-name dialog with an adult's name and id number. */
    public void passRealName() {
        SdkSteps.submitRealName("张三", SdkSteps.ADULT_ID);
        UiDriver.await("real name accepted", 10000, () -> UiDriver.find("ok_real_name_ok_btn") == null);
    }

    /** Goes from the bind prompt to the bind form, asks for a code, and binds a new phone number. */
    public void bindPhone() {
        UiDriver.await("bind prompt", 10000, () -> UiDriver.find("ok_go_to_bind_phone_btn") != null);
        UiDriver.find("ok_go_to_bind_phone_btn").performClick();
        String phone = String.format("139%08d", System.currentTimeMillis() % 100000000);
        OkEditTextView phoneView = UiDriver.find("ok_bind_phone_et");
        phoneView.setInputText(phone);
        OkEditTextView code = UiDriver.find("ok_bind_code_et");
        code.setInputText(SdkSession.requestCode(code.findViewById(R.id.ok_et_code_btn), phone));
        ((OkEditPasswordView) UiDriver.find("ok_bind_pwd_et")).setInputText("secret123");
        UiDriver.find("ok_bind_confirm_btn").performClick();
        UiDriver.await("phone bound", 10000, () -> UiDriver.find("ok_bind_confirm_btn") == null);
    }

    /** A finger's tap (down and up at one spot) on a view, as the floating ball reads it. */
    public static void tap(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        UiDriver.idle(50);
    }

    /**
     * For tests only: sets a key of the stand-in server's "rebate" settings (platform.json) in the
     * running server and returns the value it had. A value of null stands for an empty JSON array.
     */
    public static Object serverSetting(String key, Object value) throws Exception {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        Object json = value != null ? value : Class.forName("org.json.JSONArray", true, system).getConstructor().newInstance();
        return SdkSession.serverSetting("rebate", key, json);
    }
}
