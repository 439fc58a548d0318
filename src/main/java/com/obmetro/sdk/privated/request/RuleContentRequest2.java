/*
 * Builds the request for the rebate rule text. It adds the current role and server values from
 * RebateKeys, the hid and the user id to the base parameters, and sends them to the rule-content
 * endpoint.
 */
package com.obmetro.sdk.privated.request;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.rebate.RebateKeys;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RuleContentRequest2 extends RequestData {

    public RuleContentRequest2(Context ctx) {
        super(ctx);
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        // The parent's map is extended, not replaced, so the shared parameters are kept.
        OkRequestMap map = super.buildRequestParams();
        // Empty strings are sent until RebateInitRequest2 has been constructed.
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
        return RebateKeys.URL_RULE_CONTENT;
    }
}
