/*
 * Builds the parameters for the aliAuth action. It sends the shared last-login role and server,
 * the hid and the uid, plus a fixed is_url flag. The role and server fields are read from
 * PrivatedConstants when the parameters are built. They are empty until a RebateInitRequest has
 * run.
 */
package com.obmetro.sdk.privated.entity;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateGetAliAuthRequest extends RequestData {

	public RebateGetAliAuthRequest(Context ctx) {
		super(ctx);
	}

	@Override
	public String getRequestUrl() {
		return PrivatedConstants.ALI_AUTH_URL;
	}
	
	@Override
	protected OkRequestMap buildRequestParams() {
		OkRequestMap okRequestMap = super.buildRequestParams();
		okRequestMap.putParameter(PrivatedConstants._ROLE_ID, PrivatedConstants.lastLoginRoleId);
		okRequestMap.putParameter(PrivatedConstants._ROLE_NAME, PrivatedConstants.lastLoginRoleName);
		okRequestMap.putParameter(PrivatedConstants._SERVER_ID, PrivatedConstants.lastLoginServerId);
		okRequestMap.putParameter(PrivatedConstants._SERVER_NAME, PrivatedConstants.lastLoginServerName);
		okRequestMap.putParameter(PrivatedConstants._HID, MetadataHelper.getOkHid(mCtx));
		okRequestMap.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));
		// This flag is always sent as "1"; nothing in this class varies it.
		okRequestMap.putParameter("is_url", "1");
		return okRequestMap;
	}
}
