/*
 * Builds the ali-auth request. It adds the current role and server values from RebateKeys, the hid
 * and the user id to the base parameters, plus a fixed is_url flag, and sends them to the ali-auth
 * endpoint.
 */
package com.obmetro.sdk.privated.request;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.rebate.RebateKeys;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class AliAuthRequest extends RequestData {

    public AliAuthRequest(Context ctx) {
        super(ctx);
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap map = super.buildRequestParams();
        // Role values come from the last RebateInitRequest2 and are empty before one exists.
        map.putParameter(RebateKeys.ROLE_ID, RebateKeys.currentRoleId);
        map.putParameter(RebateKeys.ROLE_NAME, RebateKeys.currentRoleName);
        map.putParameter(RebateKeys.SERVER_ID, RebateKeys.currentServerId);
        map.putParameter(RebateKeys.SERVER_NAME, RebateKeys.currentServerName);
        map.putParameter( RebateKeys.HID, MetadataHelper.getOkHid(mCtx));
        map.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));
        // Always "1"; among these requests only this one sends is_url.
        map.putParameter("is_url", "1");
        return map;
    }

    @Override
    public String getRequestUrl() {
        return RebateKeys.URL_ALI_AUTH;
    }
}
