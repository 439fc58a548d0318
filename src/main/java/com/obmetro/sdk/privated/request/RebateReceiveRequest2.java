/*
 * Builds the request that claims one rebate entry. It adds the current role and server values from
 * RebateKeys, the entry's type and key, the hid and the user id to the base parameters, and sends
 * them to the receive endpoint.
 */
package com.obmetro.sdk.privated.request;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.rebate.RebateKeys;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateReceiveRequest2 extends RequestData {

    private int rebateType;
    private int rebateKey;

    /**
     * Type and key are stored as given with no range check; together they identify the entry to
     * claim.
     */
    public RebateReceiveRequest2(Context ctx, int type, int key) {
        super(ctx);
        this.rebateType = type;
        this.rebateKey = key;
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap map = super.buildRequestParams();
        map.putParameter(RebateKeys.ROLE_ID, RebateKeys.currentRoleId);
        map.putParameter( RebateKeys.ROLE_NAME, RebateKeys.currentRoleName);
        map.putParameter(RebateKeys.SERVER_ID, RebateKeys.currentServerId);
        map.putParameter( RebateKeys.SERVER_NAME, RebateKeys.currentServerName);
        // Ints become decimal strings through concatenation, so type 2 and key 5 are sent as "2"
        // and "5".
        map.putParameter( RebateKeys.TYPE, ""+rebateType);

        map.putParameter( RebateKeys.KEY, ""+rebateKey);
        map.putParameter( RebateKeys.HID, MetadataHelper.getOkHid(mCtx));
        map.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));

        return map;
    }

    @Override
    public String getRequestUrl() {
        return RebateKeys.URL_RECEIVE;
    }
}
