/*
 * Builds the rebate init request for one role and records that role as the current one. The
 * constructor copies the role and server values into RebateKeys, and every other rebate request
 * reads them from there. The parameters themselves come from the stored role object.
 */
package com.obmetro.sdk.privated.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.rebate.RebateKeys;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateInitRequest2 extends RequestData {

    private OkRoleEntity role;

    /**
     * The role must not be null: role.getRoleId() would throw after super(ctx) has run, before any
     * static field is written.
     */
    public RebateInitRequest2(Context ctx, OkRoleEntity role) {
        super(ctx);
        this.role = role;

        // Merely constructing this request switches the current role for all later rebate
        // requests, even if it is never sent.
        RebateKeys.currentRoleId = role.getRoleId();
        RebateKeys.currentRoleName = role.getRoleName();
        RebateKeys.currentServerId = role.getServerId();
        RebateKeys.currentServerName = role.getServerName();
        RebateKeys.currentRoleLevel = role.getRoleLevel();
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap map = super.buildRequestParams();
        // Reads the stored role rather than RebateKeys. The two match unless another init request
        // has been constructed since this one.
        map.putParameter(RebateKeys.ROLE_ID, role.getRoleId());
        map.putParameter( RebateKeys.ROLE_NAME, role.getRoleName());
        map.putParameter(RebateKeys.SERVER_ID, role.getServerId());
        map.putParameter( RebateKeys.SERVER_NAME, role.getServerName());
        map.putParameter( RebateKeys.HID, MetadataHelper.getOkHid(mCtx));
        map.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));
        return map;
    }

    @Override
    public String getRequestUrl() {
        return RebateKeys.URL_INIT;
    }
}
