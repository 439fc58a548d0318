/*
 * Hosts the phone-binding flow in a full-screen translucent dialog whose screens are layout
 * objects given this dialog. It opens on a warning layout and can switch to the binding layout
 * through showBindLayout. It reports the outcome to the caller through callbackOnSuccess or
 * callbackOnCancel, and each of them then dismisses the dialog.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.view.login.OkBindLayout;
import com.obmetro.sdk.view.login.OkBindWarnLayout;

/**
 * 绑定手机对话框
 */
public class OkBindDialog extends OkBaseDialog {
    private Activity mAct;
    private OkCallback<ResponseBindData> mCallback;
    private OkBindLayout mBindLayout;//绑定手机界面
    private OkBindWarnLayout okBindWarnLayout;
    private boolean isEditPasswordGone;//绑定界面隐藏密码框

    public OkBindDialog(Activity activity, OkCallback<ResponseBindData> mCallback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = activity;
        this.mCallback = mCallback;
        showBindWarnLayout();
    }

    /**
     * Layouts are created on first use and reused, so switching back calls init on the same
     * instance to show it again.
     */
    private void showBindWarnLayout(){
        if (okBindWarnLayout == null) {
            okBindWarnLayout = new OkBindWarnLayout(mAct, this);
        }
        okBindWarnLayout.init();
    }

    public void showBindLayout(){
        if (mBindLayout == null) {
            mBindLayout = new OkBindLayout(this, mAct);
        }
        mBindLayout.init();
        if (isEditPasswordGone) {
            mBindLayout.setEditPasswordGone();
        }
    }

    public void callbackOnSuccess(ResponseBindData bindData) {
        if (mCallback != null) {
            mCallback.onSuccess(bindData);
        }
        this.dismiss();
    }

    /**
     * Cancellation is reported as onFail with CANCEL_ERROR; the dialog is dismissed even when no
     * callback was given.
     */
    public void callbackOnCancel() {
        if (mCallback != null) {
            mCallback.onFail(OkConstants.CANCEL_ERROR);
        }
        this.dismiss();
    }

    /**
     * Back is swallowed, so the dialog can only close through one of the callback methods.
     */
    @Override
    public void onBackPressed() {
        //无法取消绑定手机弹窗
    }

    /**
     * Hides the bind layout's password field, now or when showBindLayout creates the layout.
     */
    public void setEditPasswordGone(){
        isEditPasswordGone = true;
        if (mBindLayout != null) {
            mBindLayout.setEditPasswordGone();
        }
    }
}
