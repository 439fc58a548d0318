package org.libsdl.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.bravavan.maoxian.GameActivity;
import com.bravavan.maoxian.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilTest {

    /** The window's cutout answers the game (has a notch, its height) and is kept in GAME_SP for the next launch. */
    @Test
    public void notchAnswerIsKept() {
        GameActivity game = GameSession.launch(false, false);
        List<String> answers = new ArrayList<>();
        ScreenUtil.handleNotchInScreen(game, (hasNotch, height) -> answers.add(hasNotch + " " + height));
        // The window manager's part: a cutout on the left edge of the landscape screen, then a dispatch without one.
        game.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(96, 0, 0, 0), null, null, null, null)).build());
        game.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().build());

        assertEquals("[true 96, true 96]", answers.toString());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        SharedPreferences sp = game.getSharedPreferences("GAME_SP", Context.MODE_PRIVATE);
        assertEquals(true, sp.getBoolean("hasNotchInScreen", false));
        assertEquals(96, sp.getInt("notchHeight", 0));
        assertEquals(96, sp.getInt("notchLeftHeight", 0));
    }
}
