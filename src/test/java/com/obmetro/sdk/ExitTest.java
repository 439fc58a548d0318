package com.obmetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** The exit dialog: cancel keeps the game, exit finishes the activity and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /** Stops System.exit so that the test survives the exit it checks for. */
    static class NoExit extends SecurityManager {
        Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int exitStatus) {
            status = exitStatus;
            throw new SecurityException("exit " + exitStatus);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void exitDialogCancelKeepsTheGameAndExitEndsTheProcess() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        OkSDK sdk = new OkSDK();
        sdk.showExitGameDialog(act);
        UiDriver.idle(10);
        assertTrue(UiDriver.screenText(), UiDriver.screenText().contains("您确定退出游戏吗？"));
        UiDriver.click("取消");
        assertNull(UiDriver.findText("您确定退出游戏吗？"));
        assertFalse(act.isFinishing());

        sdk.showExitGameDialog(act);
        UiDriver.idle(10);
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            UiDriver.click("退出");
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(act.isFinishing());
        assertEquals(Integer.valueOf(0), noExit.status);
    }
}
