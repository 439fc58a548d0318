/*
 * Robolectric test that drives the sample MainActivity's buttons on the icebird platform. It
 * checks what reaches the channel's YH_SDK log and the activity's own state. Each step waits for
 * the previous one, so login must finish before the role and pay buttons are used.
 */
package com.obmetro.bingniao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.obmetro.common.FacadeSession;
import com.obmetro.common.OkCommonSdk;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The icebird sample screen: its buttons drive the facade, the channel stand-in and the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void sampleButtonsDriveTheIcebirdChannel() {
        FacadeSession.fresh("icebird");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(SdkSession.PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen's buttons only act once the facade reports isInit.
        UiDriver.await("init", 15000, () -> OkCommonSdk.getInstance().isInit);
        assertTrue(UiDriver.screenText().contains("登录 | 退出登录 | 支付 | 创建角色 | 进入游戏 | 退出游戏"));

        UiDriver.click("登录");
        // Login is known to be done once the activity's private uid field is set, read here by
        // reflection.
        UiDriver.await("login", 10000, () -> ReflectionHelpers.getField(main, "uid") != null);
        String uid = ReflectionHelpers.getField(main, "uid");
        UiDriver.click("创建角色");
        UiDriver.click("进入游戏");
        assertTrue(FacadeSession.channelLog().contains("YH_Common onUploadCreateRole"));
        // The report sent on entering the game carries rl=2.
        assertTrue(FacadeSession.channelLog().contains("rl=2"));
        UiDriver.click("支付");
        UiDriver.await("buy", 10000, () -> FacadeSession.channelLog().contains("YH_Common buy"));
        assertTrue(FacadeSession.channelLog().contains("product_id=com.czsc.cz2"));

        // Back and the exit button both open the channel's exit dialog
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The short idle lets the exit dialog reach the screen before its text is searched.
        UiDriver.idle(10);
        assertNotNull(UiDriver.findText("确认退出游戏吗？"));
        UiDriver.click("取消");
        UiDriver.click("退出游戏");
        UiDriver.idle(10);
        UiDriver.click("确认");
        // Confirming in the channel's exit dialog finishes the activity.
        assertTrue(main.isFinishing());
        assertNotNull(uid);
    }
}
