/*
 * Builds the parameters for the show action, which fetches rebate data. It adds to the base
 * parameters the last-login role and server from PrivatedConstants, the hid from app metadata, and
 * the uid from stored preferences. Those values are read when the parameters are built, not when
 * the object is created. The request therefore reflects whichever RebateInitRequest ran most
 * recently.
 */
package com.obmetro.sdk.privated.entity;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateDataRequest extends RequestData {

	public RebateDataRequest(Context ctx) {
		super(ctx);
	}

	@Override
	public String getRequestUrl() {
		return PrivatedConstants.REBATE_DATA_URL;
	}
	
	@Override
	protected OkRequestMap buildRequestParams() {
		OkRequestMap okRequestMap = super.buildRequestParams();
		// These values are "" until a RebateInitRequest has been constructed.
		okRequestMap.putParameter(PrivatedConstants._ROLE_ID, PrivatedConstants.lastLoginRoleId);
		okRequestMap.putParameter(PrivatedConstants._ROLE_NAME, PrivatedConstants.lastLoginRoleName);
		okRequestMap.putParameter(PrivatedConstants._SERVER_ID, PrivatedConstants.lastLoginServerId);
		okRequestMap.putParameter(PrivatedConstants._SERVER_NAME, PrivatedConstants.lastLoginServerName);
		okRequestMap.putParameter(PrivatedConstants._HID, MetadataHelper.getOkHid(mCtx));
		okRequestMap.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));
		return okRequestMap;
	}
}
