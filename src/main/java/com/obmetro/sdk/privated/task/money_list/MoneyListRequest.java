/*
 * Builds the money list request: the base parameters plus the last logged-in role and server, the
 * hid from app metadata and the uid from shared preferences.
 */
package com.obmetro.sdk.privated.task.money_list;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class MoneyListRequest extends RequestData {

    public MoneyListRequest(Context ctx) {
        super(ctx);
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        // Starts from the base map so the common parameters are kept. The role and server values
        // are read from static fields at build time, so they hold whatever login stored there
        // last.
        OkRequestMap okRequestMap = super.buildRequestParams();
        okRequestMap.putParameter("roleid", PrivatedConstants.lastLoginRoleId);
        okRequestMap.putParameter("rolename", PrivatedConstants.lastLoginRoleName);
        okRequestMap.putParameter("serverid", PrivatedConstants.lastLoginServerId);
        okRequestMap.putParameter("servername", PrivatedConstants.lastLoginServerName);
        okRequestMap.putParameter("hid", MetadataHelper.getOkHid(mCtx));
        okRequestMap.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));
        return okRequestMap;
    }
    @Override
    public String getRequestUrl() {
        // A fixed endpoint; its query string picks the rebate money list action.
        return "https://apicenter.sdk.example/rebate/?ct=rebate&ac=moneyList";
    }
}
