/*
 * The loading dialog shown while a request runs: a spinner alone, in the theme passed in. The
 * callers set whether it can be cancelled and listen for the cancel.
 */
package com.obmetro.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class OkLoadingView extends Dialog {

    public OkLoadingView(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
    }
}
