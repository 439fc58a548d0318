/*
 * Shows a fixed splash layout in a dialog, by default with the full-screen translucent theme. The
 * content view is set in the constructor, so it is ready before show is called.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.obmetro.sdk.utils.ResourceUtil;

/**
 * 启动闪一闪对话框
 */
public class OkSplashDialog extends OkBaseDialog {
    private Activity mAct;

    public OkSplashDialog(@NonNull Activity act) {
        this(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public OkSplashDialog(@NonNull Activity act, int themeResId) {
        super(act, themeResId);
        mAct = act;

        int layoutId = ResourceUtil.getLayoutIdentifier(mAct, "ok_splash_dialog_layout");
        setContentView(layoutId);
    }
}
