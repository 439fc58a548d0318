/*
 * Hosts the in-app payment page full-screen and turns its outcome into the caller's OkCallback.
 * The page object is built and initialised when the dialog is attached to its window. Success is
 * reported one second later on a timer thread, failure is reported at once, and both paths close
 * the page and the dialog.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.pxx.OkYsdkPXXLayout;

import java.util.Timer;
import java.util.TimerTask;

public class OkYsdkPayDialog extends OkBaseDialog
{
    private OkYsdkPXXLayout okYsdkPXXLayout;
    private OkPayEntity mOkPayEntity;
    private OkCallback<Void> mOkCallback;
    private Activity mAct;

    public OkYsdkPayDialog(Activity act
            , OkPayEntity okPayEntity
            , OkCallback<Void> callback)
    {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mOkPayEntity = okPayEntity;
        mAct = act;
        mOkCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        OkLogger.d("MrPayDialog onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow()
    {
        OkLogger.d("MrPayDialog onAttachedToWindow()");
        super.onAttachedToWindow();
        // Building the page here rather than in onCreate means it is set up on every attach,
        // reusing the cached layout object.
        init();
    }

    private void init()
    {
        displayPayWebViewLayout();
    }

    public void displayPayWebViewLayout()
    {
        if (this.okYsdkPXXLayout == null)
        {
            this.okYsdkPXXLayout = new OkYsdkPXXLayout(this, mAct);
        }
        this.okYsdkPXXLayout.init();
    }

    public OkPayEntity getMrPayEntity()
    {
        return mOkPayEntity;
    }

    public void callbackOnSuccess()
    {
        if (mOkCallback != null)
        {
            // The success callback runs on the Timer's background thread 1000 ms later, after the
            // dialog has already been dismissed. The task cancels its own timer so the thread ends
            // after this single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    timer.cancel();
                    mOkCallback.onSuccess(null);
                }
            }, 1000);
        }

        okYsdkPXXLayout.dismiss();
        dismiss();
    }

    public void callbackOnError(OkError error)
    {
        if (mOkCallback != null)
        {
            // Failure is reported on the calling thread before the page and dialog close.
            mOkCallback.onFail(error);
        }
        okYsdkPXXLayout.dismiss();
        dismiss();
    }

    @Override
    public void onBackPressed()
    {
        if (okYsdkPXXLayout != null)
        {
            // When the page exists, back is handed to it; the "cancel payment" error with code -1
            // is only sent while no page has been built.
            okYsdkPXXLayout.close();
        }
        else
        {
            callbackOnError(new OkError(-1, "取消支付"));
        }
    }
}
