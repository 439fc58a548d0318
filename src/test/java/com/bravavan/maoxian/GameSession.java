package com.bravavan.maoxian;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravavan.hotupdate.HotUpdateActivity;
import com.bravavan.maoxian.sdk.UserSdk;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.server.PlatformServer;

/**
 * The game as the engine runs it, for the game tests: MXApp (with the hot update through the engine
 * stand-in on a fresh launch) hands over to GameActivity, whose UserSdk has the SDK initialised
 * against the stand-in server; the test then plays the engine's Lua and reads what reaches it.
 */
public final class GameSession {

    /** Real time of the last game screen's start: its splash timer (3 s) would take the next screen's splash. */
    private static long lastGame;

    private GameSession() {
    }

    /** Launches MXApp, replaying the hot update if update is true, and returns the started GameActivity. */
    public static GameActivity launch(boolean update, boolean grant) {
        PlatformServer.start();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SdkSession.PERMISSIONS);
        }
        if (update) ReflectionHelpers.setStaticField(HotUpdateActivity.class, "bInit", false);
        long wait = lastGame + 3100 - System.currentTimeMillis();
        if (wait > 0) UiDriver.idle(wait);
        UiDriver.idle(10);
        MXApp app = Robolectric.buildActivity(MXApp.class).setup().get();
        UiDriver.await("MXApp starting GameActivity", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        lastGame = System.currentTimeMillis();
        return game;
    }

    /** The game screen with the SDK initialised (the runtime permissions granted). */
    public static GameActivity game() {
        GameActivity game = launch(false, true);
        UiDriver.await("the SDK's init", 15000, () -> logged("UserSdk", "init SDK success"));
        return game;
    }

    /** Lua registers its account handles 1 to 6 and logs a guest in through the login dialog; returns Lua's login JSON. */
    public static String guestLogin() {
        UserSdk.registerLuaFunc(1, 2, 3, 4, 5, 6);
        UserSdk.login();
        UiDriver.await("the login dialog", 10000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
        UiDriver.find("guest_or_one_key_login_layout").performClick();
        return lua(1, 15000);
    }

    /** Whether a log line under tag holds text. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The messages that reached Lua handle, oldest first. */
    public static List<String> luaMessages(int handle) {
        List<String> messages = new ArrayList<>();
        String prefix = "callLuaFunctionWithString handle=" + handle + " msg=";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
            if (item.msg.startsWith(prefix)) messages.add(item.msg.substring(prefix.length()));
        }
        return messages;
    }

    /** Waits for a message to reach Lua handle and returns the latest. */
    public static String lua(int handle, long ms) {
        UiDriver.await("a call of Lua handle " + handle, ms, () -> !luaMessages(handle).isEmpty());
        List<String> messages = luaMessages(handle);
        return messages.get(messages.size() - 1);
    }
}
