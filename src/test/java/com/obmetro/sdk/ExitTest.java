/*
 * Opens OkSDK's exit dialog twice on a plain activity. The first time, cancel must close the
 * prompt and leave the activity running. The second time, the exit button must finish the
 * activity, and UiDriver.clickExpectingExit must report code 0.
 */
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

/** The exit dialog: cancel keeps the game, exit finishes the activity and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitDialogCancelKeepsTheGameAndExitEndsTheProcess() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        OkSDK sdk = new OkSDK();
        sdk.showExitGameDialog(act);
        // Gives the dialog time to show before its text is read.
        UiDriver.idle(10);
        assertTrue(UiDriver.screenText(), UiDriver.screenText().contains("您确定退出游戏吗？"));
        UiDriver.click("取消");
        // The prompt text is no longer on screen, so the dialog closed.
        assertNull(UiDriver.findText("您确定退出游戏吗？"));
        assertFalse(act.isFinishing());

        sdk.showExitGameDialog(act);
        UiDriver.idle(10);
        assertEquals(Integer.valueOf(0), UiDriver.clickExpectingExit("退出"));
        assertTrue(act.isFinishing());
    }
}
