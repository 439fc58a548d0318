/*
 * Reports where the activity's window sits on screen and which part of that window is clear of a
 * display cutout. getCurBaseAdapter returns a new instance on every call. Each method reads the
 * decor view afresh, so results follow the latest layout.
 */
package com.obmetro.sdk.utils.notchScreenAdapt;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏适配：当前窗口在屏幕上的偏移，以及窗口内避开刘海的安全区域
 */
public class BaseAdapter {

    private Activity mAct;

    private BaseAdapter(Activity act) {
        mAct = act;
    }

    public static BaseAdapter getCurBaseAdapter(Activity act) {
        return new BaseAdapter(act);
    }

    /**
     * 窗口左上角在屏幕上的位置 [x, y]
     */
    public int[] getScreenOffset() {
        int[] offset = new int[2];
        // getLocationOnScreen fills the array with x, then y.
        mAct.getWindow().getDecorView().getLocationOnScreen(offset);
        return offset;
    }

    /**
     * 窗口内的安全区域（窗口坐标），窗口伸入刘海时扣除刘海所占的边
     */
    public Rect getWindowSafeArea() {
        View decorView = mAct.getWindow().getDecorView();
        Rect safeArea = new Rect(0, 0, decorView.getWidth(), decorView.getHeight());
        // An empty rect here means zero width or zero height, which is the state before the first
        // layout.
        if (safeArea.isEmpty()) {
            // 窗口尚未布局时按整屏计算
            DisplayMetrics dm = mAct.getResources().getDisplayMetrics();
            safeArea.set(0, 0, dm.widthPixels, dm.heightPixels);
        }
        // Cutout insets exist only from API 28, so earlier versions return the whole window.
        // Example: a 1080x2340 window with a top safe inset of 80 gives (0, 80, 1080, 2340).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is null while the view is detached, and then the cutout step is
            // skipped.
            WindowInsets insets = decorView.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                safeArea.left += cutout.getSafeInsetLeft();
                safeArea.top += cutout.getSafeInsetTop();
                safeArea.right -= cutout.getSafeInsetRight();
                safeArea.bottom -= cutout.getSafeInsetBottom();
            }
        }
        return safeArea;
    }
}
