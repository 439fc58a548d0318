/*
 * Shows the real-name authentication layout in a full-screen translucent dialog, building it in
 * the constructor. When the window is detached, it clears the showing flag on the DialogManager
 * singleton so that flag tracks whether this dialog is on screen.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.view.login.OkRealNameAuthenticationLayout;

/**
 * 防沉迷相关对话框
 */
public class OkRealNameDialog extends OkBaseDialog {
    private Activity mAct;
    private OkRealNameAuthenticationLayout okRealNameAuthenticationLayout;

    public OkRealNameDialog(@NonNull Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = activity;
        // The field is always null in a new instance, so this always creates the layout.
        if (okRealNameAuthenticationLayout == null) {
            okRealNameAuthenticationLayout = new OkRealNameAuthenticationLayout(mAct, this);
        }
        okRealNameAuthenticationLayout.init();
    }

    /**
     * Forwards the title to the layout once it exists.
     */
    public void cancelCloseButtonAndToast(String title){
        if (okRealNameAuthenticationLayout != null) {
            okRealNameAuthenticationLayout.cancelCloseButtonAndToast(title);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DialogManager.getInstance().isOkRealNameDialogShowing = false;
    }
}
