/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel: 16 dp at density 1.5
 * gives 24 px.
 */
package com.obmetro.sdk.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * 根据手机的分辨率从 dp 的单位转成为 px(像素)
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
