/*
 * Chooses between token login and a new guest login. A saved login token sends the flow to
 * TokenLoginHandler. Otherwise a loading layout runs the guest-login presenter. Either way the
 * given callback receives the result.
 */
package com.obmetro.sdk.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.loading.OkGuestLoginPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkLoginTokenUtil;
import com.obmetro.sdk.view.loading.OkLoadingLayout;

public class GuestLoginHandler {

    //游客登录流程
    public static void doGuestLogin(final Activity act, OkCallback<ResponseLoginData> callback) {
        OkLogger.d("GuestLoginHandler doGuestLogin() is called");
        // TextUtils.isEmpty treats both null and "" as no token. Only the loading layout gets the
        // activity; the token lookup and the presenter get the application context.
        String token = OkLoginTokenUtil.getToken(act.getApplicationContext());
        if (!TextUtils.isEmpty(token)) {
            OkLogger.d("Execute Token Login");
            TokenLoginHandler.doTokenLogin(act, callback);
        } else {
            OkLogger.d("Execute Guest Login");
            OkLoadingLayout<ResponseLoginData> layout = new OkLoadingLayout<>(act);
            layout.startUp(new OkGuestLoginPresent(act.getApplicationContext()), callback);
        }
    }

}
