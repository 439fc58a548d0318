/*
 * Gives the Java bridges the current game activity: the SDLActivity that was created last.
 */
package org.libsdl.app;

import android.app.Activity;

public class PlatformUtil {

    public static Activity getActivity() {
        return SDLActivity.mSingleton;
    }
}
