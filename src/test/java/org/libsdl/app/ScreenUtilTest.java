package org.libsdl.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.bravavan.maoxian.GameActivity;
import com.bravavan.maoxian.GameSession;
import com.slqb.bingniaozf.SdkSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilTest {

    /**
     * The game's start works the cutout answer out and keeps it in GAME_SP (no cutout here); a cutout
     * that an earlier launch stored is taken as it is on the next start, whose window reaches into
     * the short edges.
     */
    @Test
    public void gameStartKeepsAndUsesTheNotchAnswer() {
        SdkSession.newProcess();
        GameActivity game = GameSession.launch(false, false);
        SharedPreferences sp = game.getSharedPreferences("GAME_SP", Context.MODE_PRIVATE);
        assertEquals(false, sp.getBoolean("hasNotchInScreen", true));

        sp.edit().putBoolean("hasNotchInScreen", true).putInt("notchHeight", 96).commit();
        SdkSession.newProcess();
        game = GameSession.launch(false, false);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(true, sp.getBoolean("hasNotchInScreen", false));
        assertEquals(96, ScreenUtil.getNotchHeight(game));
    }
}
