/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which no registry serves.
 * It keeps the current user that the app gives it and opens a consultation as a plain screen,
 * ConsultActivity, that shows the title, the user and the source. No customer-service server is
 * reached, so init has nothing to set up.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Unicorn {

    static YSFUserInfo userInfo;

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
    }

    /**
     * Sets the current user; null logs the user out.
     */
    public static void setUserInfo(YSFUserInfo userInfo) {
        Unicorn.userInfo = userInfo;
    }

    public static void setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        setUserInfo(userInfo);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ConsultActivity.class);
        intent.putExtra(ConsultActivity.EXTRA_TITLE, title);
        if (userInfo != null) {
            intent.putExtra(ConsultActivity.EXTRA_USER_ID, userInfo.userId);
            intent.putExtra(ConsultActivity.EXTRA_USER_DATA, userInfo.data);
        }
        if (source != null) {
            intent.putExtra(ConsultActivity.EXTRA_SOURCE_URI, source.uri);
            intent.putExtra(ConsultActivity.EXTRA_SOURCE_TITLE, source.title);
            intent.putExtra(ConsultActivity.EXTRA_SOURCE_CUSTOM, source.custom);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
