/*
 * Tests a fresh launch end to end. launch(true, true) replays the hot update with permissions
 * granted. The test then checks the update log order and that PlatformUtil holds the new game
 * screen. It waits for SDK init in the UserSdk log, and has Lua's login open the login dialog.
 */
package com.bravavan.maoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravavan.maoxian.sdk.UserSdk;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.PlatformUtil;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MXAppTest {

    /** A fresh launch: the engine plays the update, GameActivity starts, the SDK inits, and Lua's login opens the SDK's dialog. */
    @Test
    public void launchUpdatesThenGameShowsLogin() {
        GameActivity game = GameSession.launch(true, true);
        // The newline ties the two lines together, so the finish must directly follow the start;
        // the full log becomes the failure message.
        assertTrue(MXApp.getUpdateLog(), MXApp.getUpdateLog().contains("java startHotUpdate()\njava updateFinish()"));
        assertEquals(game, PlatformUtil.getActivity());
        UiDriver.await("the SDK's init", 15000, () -> GameSession.logged("UserSdk", "init SDK success"));

        UserSdk.registerLuaFunc(1, 2, 3, 4, 5, 6);
        UserSdk.login();
        UiDriver.await("the login dialog", 10000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
        assertNotNull(UiDriver.findText("账号登录"));
    }
}
