/*
 * Presents payment in a light, title-less dialog whose content is a web-view layout built from
 * this dialog and the activity; the layout reads the order through getOkPayEntity. The content is
 * attached when the window is attached, not in the constructor. Both outcome methods notify the
 * caller, remove the layout and dismiss the dialog.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.pxx.OkPXXWebViewLayout;

/**
 * 支付相关对话框
 */
public class OkPayWebViewDialog extends OkBaseDialog {
    private Activity mAct;
    private OkPayEntity mOkPayEntity;
    private OkCallback<Void> mOkCallback;
    private OkPXXWebViewLayout okPXXWebViewLayout;

    public OkPayWebViewDialog(Activity act, OkPayEntity okPayEntity, OkCallback<Void> okCallback) {
        super(act, android.R.style.Theme_Light_NoTitleBar);
        mOkPayEntity = okPayEntity;
        mAct = act;
        mOkCallback = okCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OkLogger.d("MrPayDialog onCreate()");
        super.onCreate(savedInstanceState);
    }

    /**
     * Building content here means init runs on every attach to a window; the layout instance
     * itself is kept and reused.
     */
    @Override
    public void onAttachedToWindow() {
        OkLogger.d("MrPayDialog onAttachedToWindow()");
        super.onAttachedToWindow();
        init();
    }

    private void init() {
        displayPayWebViewLayout();
    }

    public void displayPayWebViewLayout() {
        if (okPXXWebViewLayout == null) {
            okPXXWebViewLayout = new OkPXXWebViewLayout(this, mAct);
        }
        okPXXWebViewLayout.init();
    }

    public OkPayEntity getOkPayEntity() {
        return mOkPayEntity;
    }

    /**
     * 回调成功，并移除窗口
     */
    public void callbackOnSuccess() {
        if (mOkCallback != null) {
            // Success carries no payload, as the callback type is Void.
            mOkCallback.onSuccess(null);
        }
        //移除支付窗口
        okPXXWebViewLayout.dismiss();
        this.dismiss();
    }

    /**
     * 回调支付失败或取消支付，并移除窗口
     */
    public void callbackOnError(OkError okError) {
        if (mOkCallback != null) {
            mOkCallback.onFail(okError);
        }
        //移除支付窗口
        if (okPXXWebViewLayout != null) {
            okPXXWebViewLayout.dismiss();
        }
        //移除支付对话框
        this.dismiss();
    }


    /**
     * With the layout present, back is handed to its close method, which decides how the flow
     * ends. Only without a layout is payment cancelled directly with code -1.
     */
    @Override
    public void onBackPressed() {
        if (okPXXWebViewLayout != null) {
            okPXXWebViewLayout.close();
        } else {
            callbackOnError(new OkError(-1, "取消支付"));
        }
    }
}
