/*
 * Walks MainActivity through each of its buttons and the Back key under Robolectric. After each
 * step it prints the visible text, the latest toast and any new YH_SDK log lines, and saves a
 * screenshot. sample() starts the session, grants permissions and waits for SDK init, then clicks
 * the buttons in a fixed order. It calls screen() after each step. screen() keeps the channelLines
 * count between calls, so each log line is printed once. Asynchronous steps such as login and the
 * purchase are waited on with polled conditions before the next click.
 */
package com.obmetro.bingniao;

import static org.robolectric.Shadows.shadowOf;

import com.obmetro.common.FacadeSession;
import com.obmetro.common.OkCommonSdk;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.view.KeyEvent;

/**
 * The icebird sample as its own start (README): MainActivity under Robolectric with the channel
 * stand-in and the stand-in server, the icebird build (OK_PLATFORM icebird). Presses its buttons and
 * Back, prints what each screen shows and what the channel was told, and saves each screen as
 * target/screens/sample-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SampleStart {

    /**
     * Index of the next YH_SDK log line still to print; it only grows, so it stays valid as the
     * log grows through the run.
     */
    private int channelLines;

    private void screen(String name, String what) throws Exception {
        // Idles 300 ms first so the effects of the last click are on screen before they are read
        // and saved.
        UiDriver.idle(300);
        System.out.println("== " + name + ": " + what);
        System.out.println("   screen: " + UiDriver.screenText());
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        java.util.List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("YH_SDK");
        for (; channelLines < log.size(); channelLines++) System.out.println("   channel: " + log.get(channelLines).msg);
        System.out.println("   saved " + UiDriver.shot(name));
        // Clearing the toast means the next call prints one only if a new toast appeared after
        // this step.
        ShadowToast.reset();
    }

    @Test
    public void sample() throws Exception {
        // Called first, before the activity is built.
        FacadeSession.fresh("icebird");
        // Granted before setup(), so the activity already holds the permissions when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SdkSession.PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UiDriver.await("init", 15000, () -> OkCommonSdk.getInstance().isInit);
        screen("sample-1-start", "launched, permissions granted, SDK and channel initialised");

        UiDriver.click("登录");
        // uid is read by reflection from MainActivity; a non-null value means the login result has
        // arrived.
        UiDriver.await("login", 15000, () -> ReflectionHelpers.getField(main, "uid") != null);
        screen("sample-2-login", "登录: logged in as uid " + ReflectionHelpers.getField(main, "uid"));
        UiDriver.click("创建角色");
        screen("sample-3-create-role", "创建角色");
        UiDriver.click("进入游戏");
        screen("sample-4-enter-game", "进入游戏");
        UiDriver.click("支付");
        // The whole tag log is turned into one string and searched for the buy line, so a match
        // anywhere in it counts.
        UiDriver.await("buy", 15000, () -> ShadowLog.getLogsForTag("YH_SDK").toString().contains("YH_Common buy"));
        screen("sample-5-pay", "支付: order placed, handed to the channel's buy (unpaid)");
        UiDriver.click("退出登录");
        screen("sample-6-logout", "退出登录: logged out, the sample logs in again");
        // Splitting on "onLoginRsp" gives one more piece than there are matches: two responses
        // give 3 pieces. So length > 2 means the first login and the one after logout have both
        // answered.
        UiDriver.await("login again", 15000, () -> ShadowLog.getLogsForTag("YH_SDK").toString().split("onLoginRsp").length > 2);
        UiDriver.click("退出游戏");
        screen("sample-7-exit", "退出游戏: the channel's exit dialog");
        // Cancelling closes the dialog, so Back can be shown to open it again.
        UiDriver.click("取消");
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen("sample-8-back", "Back: the same exit dialog");
        UiDriver.click("确认");
        // isFinishing tells whether confirming the exit dialog ended the activity.
        System.out.println("== 确认: the sample finishes: " + main.isFinishing());
    }
}
