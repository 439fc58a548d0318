/*
 * Builds the request that exchanges a rebate amount. It adds the current role and server values
 * from RebateKeys, the hid, the user id and the amount to the base parameters, and sends them to
 * the exchange endpoint.
 */
package com.obmetro.sdk.privated.request;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.rebate.RebateKeys;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateExchangeRequest2 extends RequestData {

    /**
     * Fixed at construction; the same instance always sends this amount.
     */
    private double amount;

    public RebateExchangeRequest2(Context ctx, double amount) {
        super(ctx);
        this.amount = amount;
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap map = super.buildRequestParams();
        map.putParameter(RebateKeys.ROLE_ID, RebateKeys.currentRoleId);
        map.putParameter(RebateKeys.ROLE_NAME, RebateKeys.currentRoleName);
        map.putParameter(RebateKeys.SERVER_ID, RebateKeys.currentServerId);
        map.putParameter(RebateKeys.SERVER_NAME, RebateKeys.currentServerName);
        map.putParameter( RebateKeys.HID, MetadataHelper.getOkHid(mCtx));
        // String concatenation uses Double.toString, so 10 goes out as "10.0" and 10000000 goes
        // out as "1.0E7".
        map.putParameter(RebateKeys.MONEY, ""+amount);
        map.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));
        return map;
    }

    @Override
    public String getRequestUrl() {
        return RebateKeys.URL_EXCHANGE;
    }
}
