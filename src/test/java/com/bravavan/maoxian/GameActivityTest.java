/*
 * Tests two behaviours of the game screen started through GameSession.launch: Back opening the
 * SDK's exit dialog, and the splash image that leaves on a timer or on request. splashShown scans
 * only the decor view's direct children for an ImageView made from R.drawable.initbg. A splash
 * nested deeper would not be seen. The timing checks rely on UiDriver.idle and polled awaits.
 */
package com.bravavan.maoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** Back on the game screen asks UserSdk.quit(), which shows the SDK's exit dialog; the game stays. */
    @Test
    public void backShowsTheExitDialog() {
        GameActivity game = GameSession.launch(false, false);
        // Key-down alone must not open the dialog; the check after it expects none.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        UiDriver.idle(10);
        assertEquals(null, UiDriver.find("dialog_exit"));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The dialog appears only after the key-up, within three seconds.
        UiDriver.await("the exit dialog", 3000, () -> UiDriver.find("dialog_exit") != null);
        assertNotNull(UiDriver.findText("退出"));
        assertFalse(game.isFinishing());
    }

    /** The full-screen splash image leaves after three seconds, or at once when Lua calls MXApp.removeInitBg(). */
    @Test
    public void splashImageLeaves() {
        GameActivity game = GameSession.launch(false, false);
        assertTrue(splashShown(game));
        // At 2.5 s the splash is still there; the await then allows 2 s more, bracketing the 3 s
        // timer.
        UiDriver.idle(2500);
        assertTrue(splashShown(game));
        UiDriver.await("the splash leaving", 2000, () -> !splashShown(game));

        // launch waits until 3.1 s after the previous game screen started, so the first screen's
        // timer has already fired before this one exists.
        GameActivity again = GameSession.launch(false, false);
        assertTrue(splashShown(again));
        MXApp.removeInitBg();
        UiDriver.idle(10);
        assertFalse(splashShown(again));

        // A game screen made again within the three seconds (a rotation) still loses its own splash.
        GameActivity first = GameSession.launch(false, false);
        UiDriver.idle(1000);
        // Built directly from the first screen's intent, skipping launch's 3.1 s gap. One second
        // in, the first screen's timer still has about two seconds to run.
        GameActivity rotated = Robolectric.buildActivity(GameActivity.class, first.getIntent()).setup().get();
        assertTrue(splashShown(rotated));
        // Up to 4 s is allowed so the rotated screen's own 3 s timer can remove its splash.
        UiDriver.await("the new splash leaving", 4000, () -> !splashShown(rotated));
    }

    private static boolean splashShown(GameActivity game) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            // The drawable is identified by the resource id it was created from, not by the view's
            // id.
            if (v instanceof ImageView && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.initbg) {
                return true;
            }
        }
        return false;
    }
}
