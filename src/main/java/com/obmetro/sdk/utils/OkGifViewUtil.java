/*
 * Shows a short, vertically centred Toast whose view is inflated from the ok_ysdk_pay_warn layout,
 * with the given text set in its ok_ysdk_pay_warn_info_tv view.
 */
package com.obmetro.sdk.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class OkGifViewUtil {

    private static Toast warnToast;

    public static void showTencentPayWarn(final Activity act, String info){
        LayoutInflater inflater = act.getLayoutInflater();
        int ysdk_pay_warun_layout_id = ResourceUtil.getLayoutIdentifier(act, "ok_ysdk_pay_warn");
        View layout = inflater.inflate(ysdk_pay_warun_layout_id, null);

        TextView warn_info_tv = ResourceUtil.findViewByName(layout, "ok_ysdk_pay_warn_info_tv") ;
        warn_info_tv.setText(info);

        // One Toast is kept in a static field and reused, built on the application context; each
        // call swaps in a freshly inflated layout before showing it.
        if(warnToast == null){
            warnToast = new Toast(act.getApplicationContext()) ;
        }
        warnToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        warnToast.setDuration(Toast.LENGTH_SHORT);
        warnToast.setView(layout);
        warnToast.show();
    }



}
