/*
 * Runs the action at most once per 1000 ms, measured from the last accepted click.
 */
package com.obmetro.sdk.privated.utils;

import android.view.View;

/**
 * 防重复点击：间隔内的再次点击被忽略，只执行一次
 */
public class DebounceClickListener implements View.OnClickListener {

    private static final long INTERVAL = 1000;

    private final Runnable action;
    private long lastClickTime;

    public DebounceClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // A lastClickTime of 0 means no click yet, so the first click always runs. For clicks at
        // T, T+400 and T+1000, the first and third run.
        if (lastClickTime > 0 && curClickTime - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = curClickTime;
        if (action != null) {
            action.run();
        }
    }
}
