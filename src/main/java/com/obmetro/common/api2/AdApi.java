/*
 * Contract of an ad-statistics plugin. CommonOkAdSdk loads the plugin that the OK_ADSDK_NAME
 * meta-data names and forwards the app's start, lifecycle, account and payment events to it.
 */
package com.obmetro.common.api2;

import android.app.Activity;
import android.content.Context;

public interface AdApi {
    void init(Context context);

    void activateApp(Activity activity);

    void startApp(Activity activity);

    void registerEvent(Activity activity);

    /**
     * @param params JSON such as {"price":6}
     */
    void payEvent(Activity activity, String params);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void setUserUniqueID(String userID);
}
