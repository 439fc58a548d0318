/*
 * Builds the rebate download request. It adds the current role and server values held in
 * RebateKeys, the hid and the stored user id to the base parameters, and sends them to the
 * download endpoint.
 */
package com.obmetro.sdk.privated.request;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.rebate.RebateKeys;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateDownloadRequest extends RequestData {

    public RebateDownloadRequest(Context ctx) {
        super(ctx);
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        // The parent's map comes first so the shared parameters stay in place; this request adds
        // no parameters of its own.
        OkRequestMap map = super.buildRequestParams();
        // Empty strings are sent if RebateInitRequest2 has not been constructed yet.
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
        return RebateKeys.URL_DOWNLOAD;
    }
}//end of RebateDownloadRequest
