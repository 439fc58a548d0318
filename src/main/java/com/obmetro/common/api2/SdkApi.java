/*
 * Declares the contract that a platform implementation fulfils: account flows (init, normal and
 * guest login, phone switch and binding, real-name query, logout), payment, role reporting, the
 * exit dialog, and forwarding of the host Activity's lifecycle, result, intent and permission
 * callbacks. Results come back through an OkCallback typed by its payload: Void where only success
 * or failure matters, ResponseLoginData for the login variants, Bundle for real-name info and
 * ResponseBindData for binding.
 */
package com.obmetro.common.api2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.entity.response.ResponseLoginData;

public interface SdkApi {
    void init(final Activity activity, final OkInitEntity okInitEntity,
              final OkCallback<Void> initCallback);

    void login(Activity activity, final OkCallback<ResponseLoginData> loginCallback);

    void loginByGuest(final Activity activity, final OkCallback<ResponseLoginData> loginCallback);

    void switchUidByPhone(Activity activity, final OkCallback<ResponseLoginData> loginCallback);

    void pay(Activity activity, final OkPayEntity okPayEntity,
             final OkCallback<Void> payCallback);

    void logOut(Context context, final OkCallback<Void> logOutCallback);

    void setLogoutListener(Context context, final OkCallback<Void> logOutCallback);

    /**
     * The three role-reporting methods take no callback, so callers get no result from them.
     */
    void sendRoleCreateData(Activity activity, final OkRoleEntity okRoleEntity);

    void sendRoleLoginData(Activity activity, final OkRoleEntity okRoleEntity);

    void sendRoleLevelUpdateData(Activity activity, final OkRoleEntity okRoleEntity);

    void getRealNameInfo(Activity activity, final OkCallback<Bundle> okCallback);

    void bindPhone(Activity activity, OkCallback<ResponseBindData> callback);

    void showExitGameDialog(Activity activity);

    /**
     * Paired with showExitGameDialog; it returns a plain boolean with no Activity argument.
     */
    boolean hasExitGameDiaolg();

    void onCreate(Activity activity);

    void onStop(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * Unlike the lifecycle methods, the result, intent and permission hooks take no Activity, only
     * the values the platform passes to the host.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void handleIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
