/*
 * Starts a token-based login through a loading layout bound to the activity, and delivers the
 * result to the given callback.
 */
package com.obmetro.sdk.handler;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.loading.OkTokenLoginPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.loading.OkLoadingLayout;

/**
 * 登录逻辑处理类
 */
public class TokenLoginHandler {
	public static void doTokenLogin(Activity act, OkCallback<ResponseLoginData> okCallback) {
		OkLogger.d("TokenLoginHandler doTokenLogin() is called");
		// The layout needs the activity, while the presenter is given only the application
		// context.
		OkLoadingLayout<ResponseLoginData> r2LoadingLayout = new OkLoadingLayout<ResponseLoginData>(act);
		r2LoadingLayout.startUp(new OkTokenLoginPresent(act.getApplicationContext()),
				okCallback);
	}
}
