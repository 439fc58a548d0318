/*
 * Base for SDK screens: it keeps the game activity and its application context, runs view setup
 * before presenter setup through init, and shares one loading dialog per instance. Subclasses
 * supply the view, presenter, save/restore and cancel hooks. showLoading builds the dialog on its
 * first call and reuses it after that. dismissLoading does nothing until a dialog exists.
 */
package com.obmetro.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.widget.OkLoadingView;

public abstract class OkBaseLayout implements OkBaseView, View.OnClickListener{

    protected Activity mGameAct;
    protected Context mCtx;

    /**
     * r2Loading弹窗
     */
    private OkLoadingView mR2LoadingDialog;

    public OkBaseLayout(Activity act){
        mGameAct = act;
        // The application context is used for resource lookups, while the dialog itself is built
        // on the activity.
        mCtx = act.getApplicationContext();
    }

    /**
     * 初始化view和presenter
     */
    public void init() {
        // 初始化view
        initView();
        // 初始化present
        initPresenter();
    }

    @Override
    public void showLoading() {
        OkLogger.d("showLoading is called");
        // The dialog ignores touches outside it, but any cancel, such as the back key, reaches the
        // subclass through onLoadingDialogCancel.
        if(mR2LoadingDialog == null){
            int new_loadingDialogStyle = ResourceUtil.getStyleIdentifer(mCtx,"ok_new_loadingDialogStyle");
            mR2LoadingDialog = new OkLoadingView(mGameAct,new_loadingDialogStyle);
            mR2LoadingDialog.setCanceledOnTouchOutside(false);
            mR2LoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingDialogCancel();
                }
            });
        }
        mR2LoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if(mR2LoadingDialog != null){
            mR2LoadingDialog.dismiss();
        }
    }

    // 保存数据
    protected abstract void saveState();

    // 恢复数据
    protected abstract void restoreState();

    // 初始化view
    protected abstract void initView();

    // 初始化presenter
    protected abstract void initPresenter();

    // 取消加载事件
    protected abstract void onLoadingDialogCancel();
}
