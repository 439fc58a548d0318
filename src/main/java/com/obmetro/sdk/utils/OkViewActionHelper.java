/*
 * Replaces a TextView's editor-action listener with one that swallows the hardware Enter key.
 */
package com.obmetro.sdk.utils;

import android.view.KeyEvent;
import android.widget.TextView;

public class OkViewActionHelper {

    /**
     * 拦截输入控件的回车键事件
     *
     * @param textView 输入控件
     */
    public static void notActionEnterKey(TextView textView) {
        if (textView == null) return;
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the event; soft-keyboard actions arrive with a null
                // event and fall through to default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

}
