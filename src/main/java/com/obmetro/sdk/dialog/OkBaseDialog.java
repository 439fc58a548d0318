/*
 * Keeps every subclass dialog in immersive full-screen mode by reapplying system UI visibility
 * flags at three points: when the dialog starts, whenever the system reports a visibility change,
 * and whenever the window regains focus. The flags depend on the API level. Level 19 and above get
 * the combined immersive flags, levels 14 to 18 only hide the navigation bar, and older levels get
 * nothing.
 */
package com.obmetro.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

/**
 * 弹窗基类,用于统一全屏设置问题
 */
public abstract class OkBaseDialog extends Dialog {
    /**
     * Flags for API 19 and above, where immersive sticky mode exists; both constructors set the
     * same values, so every subclass behaves alike.
     */
    private final int uiFlag19;
    private final int uiFlag14;

    public OkBaseDialog(Context context) {
        super(context);
        // IMMERSIVE_STICKY | LAYOUT_STABLE | HIDE_NAVIGATION
        uiFlag19 = 4354;
        // HIDE_NAVIGATION
        uiFlag14 = 2;
    }

    public OkBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // IMMERSIVE_STICKY | LAYOUT_STABLE | HIDE_NAVIGATION
        uiFlag19 = 4354;
        // HIDE_NAVIGATION
        uiFlag14 = 2;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            window.getDecorView().setSystemUiVisibility(uiFlag19);
        } else if (Build.VERSION.SDK_INT >= 14) {
            window.getDecorView().setSystemUiVisibility(uiFlag14);
        }

        // Re-hides the bars after any change, since a swipe or system event can clear
        // HIDE_NAVIGATION; it is registered in onStart, so it is set again each time the dialog is
        // shown.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (Build.VERSION.SDK_INT >= 19) {
                    window.getDecorView().setSystemUiVisibility(uiFlag19);
                } else if (Build.VERSION.SDK_INT >= 14) {
                    window.getDecorView().setSystemUiVisibility(uiFlag14);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus reapplies the flags; losing focus, e.g. to another window, leaves
        // them alone until focus returns.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(uiFlag19);
            } else if (Build.VERSION.SDK_INT >= 14) {
                getWindow().getDecorView().setSystemUiVisibility(uiFlag14);
            }
        }
    }
}
