/*
 * Guest login built on RequestOpenLoginData. It passes this device's id from OkDeviceIdUtil and
 * OPENTYPE.GUEST to that constructor.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkDeviceIdUtil;

public class RequestGuestLoginData extends RequestOpenLoginData {

    public RequestGuestLoginData(Context ctx) {
        super(ctx, OkDeviceIdUtil.getDeviceId(ctx), OPENTYPE.GUEST);
    }
}
