/*
 * Adapts the AdApi callbacks to GDTTracker. init and activateApp report to the tracker, and
 * registration and payment become fixed named events; the remaining callbacks only write a debug
 * log. Every tracker call gets the application context taken from the passed Activity or Context.
 */
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;

import com.obmetro.common.api2.AdApi;
import com.obmetro.sdk.utils.OkLogger;
import com.qq.e.track.GDTTracker;

public class AdTencentSDK implements AdApi {
	public AdTencentSDK() {

	}

	@Override
	public void init(Context act) {
		// Only the application context goes to the tracker, so it is never handed the Activity
		// itself.
		Context context = act.getApplicationContext();
		GDTTracker.init(context, "ANDROID");
		OkLogger.d("AdTencentSDK init is called");
	}
	@Override
	public void activateApp(Activity act) {
		Context context = act.getApplicationContext();
		GDTTracker.activateApp(context);
		OkLogger.d("AdTencentSDK activateApp is called");
	}
	@Override
	public void startApp(Activity act) {
		OkLogger.d("AdTencentSDK startApp is called, but It do nothing");
	}
	@Override
	public void registerEvent(Activity act) {
		Context context = act.getApplicationContext();
		GDTTracker.logEvent(context, "MOBILEAPP_REGISTER");
		OkLogger.d("AdTencentSDK registerEvent is called");
	}

	@Override
	public void payEvent(Activity act, String params) {
		// The params string is never read, so every payment is reported as the same event with no
		// amount.
		Context context = act.getApplicationContext();
		GDTTracker.logEvent(context, "MOBILEAPP_COST");
		OkLogger.d("AdTencentSDK payEvent is called");
	}

	@Override
	public void onResume(Activity act) {
		OkLogger.d("AdTencentSDK onResume is called, but It do nothing");
	}
	@Override
	public void onPause(Activity act) {
		OkLogger.d("AdTencentSDK onPause is called, but It do nothing");
	}
	@Override
	public void setUserUniqueID(String userID) {
		OkLogger.d("AdTencentSDK setUserUniqueID is called, but It do nothing");
	}

}
