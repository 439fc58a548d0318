/*
 * Implements the SdkApi channel interface by handing every call to one OkSDK instance owned by
 * this object. As a result, init, login, pay, role reports and lifecycle hooks all act on the same
 * SDK state. The host must forward its activity lifecycle callbacks, activity results, permission
 * results and new intents here so that SDK receives them. The exit-dialog query is the only call
 * answered locally.
 */
package com.obmetro.common.impl.okgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmetro.common.api2.SdkApi;
import com.obmetro.sdk.OkSDK;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.entity.response.ResponseLoginData;

/**
 * OkGame channel of SDK api
 */
public class OkGameSdk implements SdkApi {
	/**
	 * Each OkGameSdk creates its own OkSDK, so state set through init is seen only through the
	 * same OkGameSdk instance.
	 */
	OkSDK okSdk = new OkSDK();
	@Override
	public void init(Activity act, OkInitEntity okInitEntity, OkCallback<Void> callback) {
		okSdk.init(act, okInitEntity, callback);
	}

	@Override
	public void login(Activity act,  OkCallback<ResponseLoginData> loginCallback) {
        // The interface's login maps to the SDK's loginWithUI, and the outcome reaches the game
        // only through loginCallback.
        okSdk.loginWithUI(act, loginCallback);
	}
	@Override
	public void loginByGuest(Activity act,  OkCallback<ResponseLoginData> loginCallback) {
		okSdk.loginByGuest(act, loginCallback);

	}
	@Override
	public void bindPhone(Activity act,  OkCallback<ResponseBindData> bindCallback) {
		okSdk.bindPhone(act,bindCallback);
	}
	@Override
	public void switchUidByPhone(Activity act,  OkCallback<ResponseLoginData> callback) {
		okSdk.switchUidByPhone(act,callback);
	}


	@Override
	public void logOut(Context context, OkCallback<Void> logoutCallback) {
		// Performs the logout; setLogoutListener below only registers a callback through
		// registerLogout and does not log out.
		okSdk.logOut(context, logoutCallback);
	}

	@Override
	public void pay(Activity act, OkPayEntity okPayEntity, OkCallback<Void> payCallback) {
		okSdk.pay(act,okPayEntity,payCallback);

	}

	@Override
	public void sendRoleCreateData(Activity act, OkRoleEntity roleEntity) {
		okSdk.sendRoleCreateData(act, roleEntity);
	}

	@Override
	public void sendRoleLoginData(Activity act, OkRoleEntity roleEntity) {
		okSdk.sendRoleLoginData(act, roleEntity);
	}

	@Override
	public void sendRoleLevelUpdateData(Activity act, OkRoleEntity roleEntity) {
		okSdk.sendRoleLevelUpdateData(act, roleEntity);
	}

	@Override
	public void setLogoutListener(Context context, OkCallback<Void> logoutCallback) {
		okSdk.registerLogout(context, logoutCallback);
	}

	@Override
	public void onCreate(Activity activity) {
		// Each lifecycle hook passes the same activity to the matching OkSDK method, so the host
		// has to call them from its own lifecycle methods.
		okSdk.onCreate(activity);
	}
	@Override
	public void onStart(Activity activity) {
		okSdk.onStart(activity);
	}
	@Override
	public void onRestart(Activity activity) {
		okSdk.onRestart(activity);
	}
	@Override
	public void onResume(Activity activity) {
		okSdk.onResume(activity);
	}
	@Override
	public void onPause(Activity activity) {
		okSdk.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		okSdk.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		okSdk.onDestroy(activity);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The SDK sees activity results only if the host forwards them from its own
	    // onActivityResult.
	    okSdk.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		okSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void handleIntent(Intent intent) {
		okSdk.handleIntent(intent);
	}

	@Override
	public boolean hasExitGameDiaolg() {
		// Always true, so for this channel the exit prompt is the one showExitGameDialog asks the
		// SDK to show.
		return true;
	}

	@Override
	public void showExitGameDialog(Activity activity) {
		okSdk.showExitGameDialog(activity);
	}

	@Override
	public void getRealNameInfo(Activity activity, OkCallback<Bundle> callback) {
	    // The real-name information comes back as a Bundle through callback.
	    okSdk.getRealNameInfo(activity, callback);
	}

	public void showFloatingWindow(Activity act) {
	    okSdk.showFloatingWindow(act);
	}

}
