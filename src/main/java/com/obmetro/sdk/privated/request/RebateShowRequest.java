/*
 * Builds the request for rebate display data. It starts from RequestData's base parameters and
 * adds the role and server values held in RebateKeys, the hid from MetadataHelper and the stored
 * user id, then sends everything to the show endpoint.
 */
package com.obmetro.sdk.privated.request;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.rebate.RebateKeys;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateShowRequest extends RequestData {

    public RebateShowRequest(Context ctx) {
        super(ctx);
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        // Starting from the parent's map keeps the shared parameters; the puts below only add
        // rebate fields.
        OkRequestMap map = super.buildRequestParams();
        // These values come from the most recent RebateInitRequest2, or are empty strings if none
        // was constructed.
        map.putParameter(RebateKeys.ROLE_ID, RebateKeys.currentRoleId);
        map.putParameter( RebateKeys.ROLE_NAME, RebateKeys.currentRoleName);
        map.putParameter(RebateKeys.SERVER_ID, RebateKeys.currentServerId);
        map.putParameter( RebateKeys.SERVER_NAME, RebateKeys.currentServerName);
        map.putParameter( RebateKeys.HID, MetadataHelper.getOkHid(mCtx));
        map.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));

        return map;
    }

    @Override
    public String getRequestUrl() {
        return RebateKeys.URL_SHOW;
    }
}//end of RebateShowRequest
