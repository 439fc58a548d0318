/*
 * Checks MXApp's hot-update screen: a hidden log panel revealed by repeated taps, and the two
 * kinds of error dialog. Before each test, launch() resets the static bInit flag, then builds
 * MXApp so the update runs again, and keeps the window's decor view. Views are looked up by id
 * under that view. Dialogs are read from ShadowAlertDialog after a short idle.
 */
package com.bravavan.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bravavan.maoxian.MXApp;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateScreenTest {

    /**
     * Root view of the MXApp window built in launch(); each test's lookups start here.
     */
    private View screen;

    @Before
    public void launch() {
        // bInit is static and outlives the previous test's activity, so it is cleared before each
        // build.
        HotUpdateActivity.bInit = false;
        screen = Robolectric.buildActivity(MXApp.class).setup().get().getWindow().getDecorView();
    }

    /** Ten taps on the hidden button within five seconds show the update log; the panel's button hides it. */
    @Test
    public void tenTapsShowTheLogPanel() {
        View panel = screen.findViewById(R.id.log_panel);
        // The threshold is exactly ten: nine taps must still leave the panel hidden.
        for (int i = 0; i < 9; i++) screen.findViewById(R.id.update_btn).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        screen.findViewById(R.id.update_btn).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's text is the update log, which holds the engine's start-of-update line.
        assertTrue(((TextView) screen.findViewById(R.id.panel_text)).getText().toString().contains("java startHotUpdate()"));
        screen.findViewById(R.id.panel_btn).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    /** The engine's network error leaves the game open; the fatal error's dialog can only end it. */
    @Test
    public void updateErrorsShowTheirDialogs() {
        HotUpdateActivity.updateNetErrorAlert("网络连接失败", false);
        // A short idle lets the main looper show the dialog before it is looked up.
        UiDriver.idle(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接失败", shadowOf(dialog).getMessage().toString());
        // The network-error dialog can be dismissed, which leaves the game running.
        assertTrue(shadowOf(dialog).isCancelable());

        HotUpdateActivity.showAlertAndCloseGame("版本过旧，请重新下载");
        UiDriver.idle(10);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本过旧，请重新下载", shadowOf(dialog).getMessage().toString());
        // The fatal dialog cannot be cancelled; its one positive button "确定" is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
