/*
 * Stand-in for SDL's game activity, the Java side of the game engine, which ships with the engine
 * and starts its native code. This one loads no native code. In onCreate it makes the content
 * view mLayout, a plain FrameLayout, and becomes the current game activity that PlatformUtil
 * hands out. The back key is the game's, as with SDL's SDL_ANDROID_TRAP_BACK_BUTTON: it reaches
 * GameActivity's dispatchKeyEvent and doesn't close the activity. Every other lifecycle method is
 * Activity's own, so GameActivity overrides them as it would SDL's.
 */
package org.libsdl.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SDLActivity extends Activity {

    protected static SDLActivity mSingleton;
    protected static ViewGroup mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
        mLayout = new FrameLayout(this);
        setContentView(mLayout);
    }

    @Override
    public void onBackPressed() {
    }
}
