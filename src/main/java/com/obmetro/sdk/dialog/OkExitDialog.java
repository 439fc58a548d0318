/*
 * Shows a confirmation prompt for leaving the game, resolving its layout, style and view ids by
 * resource name at runtime. The message falls back to a fixed prompt when it is null or empty. The
 * exit button hands control to the listener without dismissing, so the listener decides whether to
 * close. The cancel path always dismisses first and then notifies the listener.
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

public class OkExitDialog  extends Dialog implements android.view.View.OnClickListener {


    private ExitDialogListener mExitDialogListener;
    private int mViewId;
    private Context mContext;
    TextView  mTextMessage ;
    TextView mExitebt, mCancelbt;
    private String mMessage ;
    /**
     * Ids are resolved here, but the views are bound only in onCreate, so the TextView fields stay
     * null until the dialog is first shown.
     */
    public OkExitDialog(Context context, ExitDialogListener exitDialogListener) {
        super(context, ResourceUtil.getStyleIdentifer(context, "ok_Dialog_theme"));
        mContext = context;
        mExitDialogListener = exitDialogListener;
        mViewId = ResourceUtil.getLayoutIdentifier(mContext, "ok_dialog_exit");
    }

    public OkExitDialog(Context context, String message, ExitDialogListener exitDialogListener) {
        super(context, ResourceUtil.getStyleIdentifer(context, "ok_Dialog_theme"));
        mContext = context;
        mMessage = message;
        mExitDialogListener = exitDialogListener;
        mViewId = ResourceUtil.getLayoutIdentifier(mContext, "ok_dialog_exit");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mViewId);
        mExitebt = (TextView) findViewById(ResourceUtil.getIdIdentifier(mContext, "dialog_exit"));
        mCancelbt = (TextView) findViewById(ResourceUtil.getIdIdentifier(mContext, "dialog_cancel"));
        mTextMessage = (TextView) findViewById(ResourceUtil.getIdIdentifier(mContext, "textView2"));
        mExitebt.setOnClickListener(this);
        mCancelbt.setOnClickListener(this);
        if(TextUtils.isEmpty(mMessage)){
            mTextMessage.setText("您确定退出游戏吗？");
        }else{
            mTextMessage.setText(mMessage);
        }
        // Forces an ordinary application window type, tied to the owning activity's window.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }



    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 7dp at density 1.5 gives
     * 10.5 + 0.5 = 11.0, so 11 px.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public interface ExitDialogListener {
        public void onClick(View v);
        public void onCancel(View v);
    }

    /**
     * Any view other than the exit button takes the cancel path. With no listener, the exit button
     * simply dismisses.
     */
    @Override
    public void onClick(View v) {
        if(v==mExitebt){
            if (mExitDialogListener != null) {
                mExitDialogListener.onClick(v);
            } else {
                dismiss();
            }

        }else{
            dismiss();
            if (mExitDialogListener != null) {
                mExitDialogListener.onCancel(v);
            }
        }
    }
}
