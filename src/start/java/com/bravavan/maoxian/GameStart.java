package com.bravavan.maoxian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravavan.maoxian.sdk.UserSdk;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.common.activity.SplashScreenActivity;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.PlatformServer;

/**
 * The game's start under Robolectric, the Android host: the launcher splash, the hot update through
 * the engine stand-in, the game screen with its splash image, the SDK's permissions and init, then,
 * as the engine's Lua would, the Lua handles and UserSdk.login(). Prints what each screen shows and
 * saves it as target/screens/game-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameStart {

    @Test
    public void start() throws Exception {
        PlatformServer.start();
        ActivityController<?> splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        screen("game-1-launcher", "the SDK splash (SplashScreenActivity) with its logo, for three seconds");

        ActivityController<?> update = next(splash, 5000);
        UiDriver.await("the update's progress", 10000,
                () -> UiDriver.find("update_percent") != null && !UiDriver.text(UiDriver.find("update_percent")).isEmpty());
        screen("game-2-hot-update", "MXApp's hot update: progress bar, status text and percent from the engine");

        ActivityController<?> game = next(update, 10000);
        screen("game-3-game-splash", "GameActivity under its full-screen splash image");
        allowPermissions(game.get());
        UiDriver.await("the SDK's init", 15000, () -> OkCommonSdk.getInstance().isInit);
        UiDriver.idle(3000);
        screen("game-4-game", "GameActivity after three seconds, the splash image gone (the engine draws nothing)");

        // The engine's part: Lua registers its handles and asks for the login.
        UserSdk.registerLuaFunc(1, 2, 3, 4, 5, 6);
        UserSdk.login();
        UiDriver.await("the login dialog", 10000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
        screen("game-5-login", "Lua's UserSdk.login(): the SDK's login dialog over the game");
    }

    /** Android's part: starts the activity that from started, and ends from once it has finished. */
    private static ActivityController<?> next(ActivityController<?> from, long ms) throws Exception {
        ShadowActivity shadow = shadowOf(from.get());
        UiDriver.await(from.get().getLocalClassName() + " starting the next screen", ms, () -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        System.out.println("== " + from.get().getLocalClassName() + " starts " + intent.getComponent().getClassName());
        ActivityController<?> to = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        if (from.get().isFinishing()) from.pause().stop().destroy();
        return to;
    }

    /** The player allows every runtime permission that the activity asks for. */
    private static void allowPermissions(Activity act) {
        ShadowActivity shadow = shadowOf(act);
        ShadowActivity.IntentForResult request;
        while ((request = shadow.peekNextStartedActivityForResult()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
            shadow.getNextStartedActivityForResult();
            String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("== permissions asked and allowed: " + String.join(", ", names));
            shadowOf(act.getApplication()).grantPermissions(names);
            shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            UiDriver.idle(100);
        }
    }

    private static void screen(String name, String what) throws Exception {
        UiDriver.idle(100);
        System.out.println("== " + name + ": " + what + "; texts: " + UiDriver.screenText());
        UiDriver.shot(name);
    }
}
