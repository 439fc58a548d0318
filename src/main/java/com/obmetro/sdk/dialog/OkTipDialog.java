/*
 * A generic two-button prompt with an optional message, resolving its layout, style and view ids
 * by resource name at runtime. Unlike the exit dialog, both buttons dismiss before notifying the
 * listener, so the listener always runs with the dialog already closing. The view fields are bound
 * in onCreate and are null before the first show.
 */
package com.obmetro.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceUtil;

/**
 * 提示对话框
 */
public class OkTipDialog extends Dialog implements View.OnClickListener {
    /**
     * Confirm and cancel buttons, bound in onCreate.
     */
    TextView mExitebt, mCancelbt;
    TextView mTextMessage;
    private String mMessage;
    private String mEnsureText, mCancelText;
    private TipDialogListener mTipDialogListener;
    private int mViewId;
    private Context mContext;

    public OkTipDialog(Context context, TipDialogListener tipDialogListener) {
        super(context, ResourceUtil.getStyleIdentifer(context, "ok_Dialog_theme"));
        mContext = context;
        mTipDialogListener = tipDialogListener;
        mViewId = ResourceUtil.getLayoutIdentifier(mContext, "ok_dialog_tip");
    }

    public OkTipDialog(Context context, String message, TipDialogListener tipDialogListener) {
        super(context, ResourceUtil.getStyleIdentifer(context, "ok_Dialog_theme"));
        mContext = context;
        mMessage = message;
        mTipDialogListener = tipDialogListener;
        mViewId = ResourceUtil.getLayoutIdentifier(mContext, "ok_dialog_tip");
    }

    public OkTipDialog(Context context, String message, String ensureText, String cancelText,
                       TipDialogListener tipDialogListener) {
        super(context, ResourceUtil.getStyleIdentifer(context, "ok_Dialog_theme"));
        mContext = context;
        mMessage = message;
        mEnsureText = ensureText;
        mCancelText = cancelText;
        mTipDialogListener = tipDialogListener;
        mViewId = ResourceUtil.getLayoutIdentifier(mContext, "ok_dialog_tip");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mViewId);
        mExitebt = (TextView) findViewById(ResourceUtil.getIdIdentifier(mContext, "ok_dialog_tip_exit"));
        mCancelbt = (TextView) findViewById(ResourceUtil.getIdIdentifier(mContext, "ok_dialog_tip_cancel"));
        mTextMessage = (TextView) findViewById(ResourceUtil.getIdIdentifier(mContext, "ok_dialog_tip_textView"));
        mExitebt.setOnClickListener(this);
        mCancelbt.setOnClickListener(this);
        if (!TextUtils.isEmpty(mEnsureText)) mExitebt.setText(mEnsureText);
        if (!TextUtils.isEmpty(mCancelText)) mCancelbt.setText(mCancelText);
        // A null or empty message both fall back to the default text.
        if (TextUtils.isEmpty(mMessage)) {
            mTextMessage.setText("提示，可取消");
        } else {
            mTextMessage.setText(mMessage);
        }
        // Forces an ordinary application window type, tied to the owning activity's window.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @Override
    public void onClick(View v) {
        // The confirm button leads to listener.onClick, and any other view leads to onCancel.
        // Without a listener the dialog still dismisses.
        if (v == mExitebt) {
            dismiss();
            if (mTipDialogListener != null) {
                mTipDialogListener.onClick(v);
            }
        } else {
            dismiss();
            if (mTipDialogListener != null) {
                mTipDialogListener.onCancel(v);
            }
        }
    }

    /**
     * Both methods receive the clicked view, so one listener can tell the buttons apart.
     */
    public interface TipDialogListener {
        void onClick(View v);

        void onCancel(View v);
    }
}
