/*
 * Shows the given text as a short toast; a null context makes it do nothing.
 */
package com.obmetro.sdk.privated.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 红包中心的提示：直接弹出原始文本，不做防抖
 */
public class ToastUtil {

    public static void toastMsg(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
