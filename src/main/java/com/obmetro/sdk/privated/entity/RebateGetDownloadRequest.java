/*
 * Builds the parameters for the download action, which asks the rebate service for a download
 * entry. It uses the same parameters as the data request: last-login role and server from
 * PrivatedConstants, the hid from metadata and the uid from preferences. The role and server
 * values are read at build time. They stay empty until a RebateInitRequest has been constructed.
 */
package com.obmetro.sdk.privated.entity;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateGetDownloadRequest extends RequestData {

	public RebateGetDownloadRequest(Context ctx) {
		super(ctx);
	}

	@Override
	public String getRequestUrl() {
		return PrivatedConstants.GET_DOWNLOAD_URL;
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
		return okRequestMap;
	}
}
