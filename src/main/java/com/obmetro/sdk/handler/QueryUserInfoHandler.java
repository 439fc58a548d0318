/*
 * Starts a user-info query for a mode and username by handing a presenter to a loading layout
 * bound to the activity, which reports the result to the callback.
 */
package com.obmetro.sdk.handler;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.response.ResponseQueryUserInfoData;
import com.obmetro.sdk.present.loading.OkQueryUserInfoPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.loading.OkLoadingLayout;

public class QueryUserInfoHandler {

    public static void doQueryUserInfo(Activity act, String mode, String username, OkCallback<ResponseQueryUserInfoData> okCallback) {
        OkLogger.d("QueryUserInfoHandler doQueryUserInfo() is called");
        OkLoadingLayout<ResponseQueryUserInfoData> r2LoadingLayout = new OkLoadingLayout<ResponseQueryUserInfoData>(act);
        // The presenter gets the application context rather than the activity, so it does not hold
        // the activity itself.
        r2LoadingLayout.startUp(new OkQueryUserInfoPresent(act.getApplicationContext(), mode, username),
                okCallback);
    }
}
