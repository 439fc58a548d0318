/*
 * Drives the SDK's floating ball and menu end to end under Robolectric, as a player would.
 * startPlaying builds an activity, initialises the SDK and the customer-service plugin, logs a
 * guest in, reports a role and waits for the ball. ball, touch and openMenu then find and drive
 * the views through UiDriver. act and sdk are static, and UserCenterTest imports them with these
 * helpers, so both classes work on the session the last startPlaying built. Each test must call
 * startPlaying first, and removeWindows clears the windows after it.
 */
package com.obmetro.sdk.view.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obmetro.sdk.OkSDK;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.plugin.OkQiyuSdk;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;
import com.qiyukf.unicorn.api.ConsultActivity;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The floating ball and its menu, from the start: SDK init, a guest login and a role report, which
 * shows the ball.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

    /**
     * Set only by startPlaying and shared with UserCenterTest; null until startPlaying has run
     * once.
     */
    static Activity act;
    static OkSDK sdk;

    /** A guest playing a role: init, login through the dialog, role report; the ball shows. */
    static FloatingWindowSmallView startPlaying() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkSession.init(act);
        // The plugin is initialised because the menu's customer-service button opens its
        // consultation screen.
        OkQiyuSdk.getInstance().init(act);
        SdkSession.guestLogin(sdk, act);
        OkRoleEntity role = new OkRoleEntity();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel("12");
        role.setServerId("s1");
        role.setServerName("S1");
        sdk.sendRoleLoginData(act, role);
        // The vip view appearing is the sign that the ball's window was added; the wait gives up
        // after 5 s.
        UiDriver.await("the ball", 5000, () -> UiDriver.find("floating_small_vip") != null);
        return ball();
    }

    static FloatingWindowSmallView ball() {
        View vip = UiDriver.find("floating_small_vip");
        // The vip view lives inside the ball's window, so its root view is the ball itself. Null
        // means no ball is on screen, which the menu test uses to check that the menu replaced it.
        return vip == null ? null : (FloatingWindowSmallView) vip.getRootView();
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps the ball, which opens the menu. */
    static void openMenu() {
        FloatingWindowSmallView ball = ball();
        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        // Between down and up the finger moves by 2 and 3 pixels, and the test relies on so small
        // a shift being read as a tap.
        touch(ball, MotionEvent.ACTION_UP, 22, 23);
        UiDriver.await("the menu", 2000, () -> UiDriver.find("floating_big_view") != null);
    }

    @After
    public void removeWindows() {
        // finish removes the SDK's floating windows, so the next test does not start with a stale
        // ball or menu.
        if (act != null) FloatingWindowManager.finish(act);
    }

    @Test
    public void ballShowsWithRedDotDocksFadesAndOpensMenu() {
        FloatingWindowSmallView ball = startPlaying();
        UiDriver.await("the new-message dot", 5000, () -> UiDriver.find("floating_small_new_msg_iv_right") != null
                || UiDriver.find("floating_small_new_msg_iv_left") != null);

        // Dragged towards the right, it docks to the right edge of the safe area; the dot moves left.
        int right = ball.getWindowSafeArea().right;
        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        // While dragging, the window follows the finger's offset from the down point: right - 60
        // minus 20 gives right - 80 for x, and 200 minus 20 gives the 180 checked for y.
        touch(ball, MotionEvent.ACTION_MOVE, right - 60, 200);
        assertEquals(right - 80, ball.getParams().x);
        touch(ball, MotionEvent.ACTION_UP, right - 60, 200);
        UiDriver.idle(700);
        // Docked flush to the right, the window's left sits one ball width inside the edge. With a
        // right edge of 1080 and a width of 120, that is 960.
        assertEquals(right - FloatingWindowSmallView.viewWidth, ball.getParams().x);
        assertEquals(180, ball.getParams().y);
        assertNotNull(UiDriver.find("floating_small_new_msg_iv_left"));
        assertNull(UiDriver.find("floating_small_new_msg_iv_right"));

        // Left alone for 3 s it spins, slides half off the edge and dims.
        UiDriver.await("the idle fade", 6000, () -> ball.getAlpha() == 0.5f);
        // The ball slides half off the edge. With the same numbers, x goes from 960 to 1020.
        assertEquals(right - FloatingWindowSmallView.viewWidth / 2, ball.getParams().x);

        // A tap brings it back and opens the menu in its place.
        openMenu();
        // The menu takes the ball's place, so no ball view is found. The old reference still shows
        // its alpha back at full.
        assertNull(ball());
        assertEquals(1f, ball.getAlpha(), 0f);
    }

    @Test
    public void menuGoesBackOpensRebateGiftAndCentre() throws Exception {
        startPlaying();
        openMenu();
        UiDriver.find("floating_big_icon_back").performClick();
        UiDriver.await("the ball again", 2000, () -> ball() != null);
        assertNull(UiDriver.find("floating_big_view"));

        // The rebate icon opens the rebate centre once its init has succeeded.
        UiDriver.await("rebate init", 10000, () -> PrivatedConstants.isRebateInitSuccess);
        openMenu();
        UiDriver.find("ok_rb_floating_big_iv").performClick();
        UiDriver.await("the rebate centre", 5000, () -> UiDriver.find("ok_rb_rebate_center_close") != null);
        assertNull(UiDriver.find("floating_big_view"));
        UiDriver.find("ok_rb_rebate_center_close").performClick();

        // Closing the rebate centre does not bring the ball back here, so it is shown again before
        // the next openMenu.
        sdk.showFloatingWindow(act);
        openMenu();
        // The QQ VIP gift entry fetches the gift page's address and opens it.
        UiDriver.click("会员礼包");
        // The one-element array lets the lambda store the intent, since a lambda may only capture
        // effectively final locals. getNextStartedActivity removes what it returns, so the intent
        // is read once.
        Intent[] gift = new Intent[1];
        UiDriver.await("the gift page", 5000, () -> (gift[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, gift[0].getAction());
        assertTrue(gift[0].getDataString(), gift[0].getDataString().startsWith("https://api.game-platform.example/gift/"));
        UiDriver.click("个人中心");
        UiDriver.await("the user centre", 5000, () -> UiDriver.findText("游客") != null);
        assertNull(UiDriver.find("floating_big_view"));
    }

    @Test
    public void customerServiceGetsTheUserAndTotalPay() {
        startPlaying();
        openMenu();
        UiDriver.find("floating_big_customer_service_btn").performClick();
        Intent[] consult = new Intent[1];
        UiDriver.await("the consultation", 5000, () -> (consult[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(ConsultActivity.class.getName(), consult[0].getComponent().getClassName());
        String shown = UiDriver.text(Robolectric.buildActivity(ConsultActivity.class, consult[0]).setup().get()
                .getWindow().getDecorView());
        assertTrue(shown, shown.contains("用户: " + SharedPreferenceUtil.getUserId(act)));
        // A fresh guest has paid nothing, so the total-pay field must read 0.
        assertTrue(shown, shown.contains("\"key\":\"totalpay\", \"label\":\"充值总额\", \"value\":\"0\""));
        // The guest label and the role name reported in startPlaying both appear among the field
        // values.
        assertTrue(shown, shown.contains("\"value\":\"游客\"") && shown.contains("\"value\":\"hero\""));
        assertTrue(shown, shown.contains("来源: 来源页面标题"));
    }
}
