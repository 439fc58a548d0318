/*
 * Builds the parameters for the receive action, which claims a rebate tier. It sends the caller's
 * type and key along with the last-login role and server, the hid and the uid. The role and server
 * values are read from PrivatedConstants when the parameters are built, so they come from the most
 * recent RebateInitRequest.
 */
package com.obmetro.sdk.privated.entity;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateReceiveRequest extends RequestData {

	/**
	 * Identifies which tier list the claim belongs to; it is sent as the type parameter.
	 */
	private int mType;
	/**
	 * Identifies the tier within that list; it is sent as the key parameter.
	 */
	private int mkey;
	
	public RebateReceiveRequest(Context ctx,int type,int key) {
		super(ctx);
		mType = type;
		mkey = key;
	}

	@Override
	public String getRequestUrl() {
		return PrivatedConstants.REBATE_RECEIVE_URL;
	}
	
	@Override
	protected OkRequestMap buildRequestParams() {
		OkRequestMap okRequestMap = super.buildRequestParams();
		okRequestMap.putParameter(PrivatedConstants._ROLE_ID, PrivatedConstants.lastLoginRoleId);
		okRequestMap.putParameter(PrivatedConstants._ROLE_NAME, PrivatedConstants.lastLoginRoleName);
		okRequestMap.putParameter(PrivatedConstants._SERVER_ID, PrivatedConstants.lastLoginServerId);
		okRequestMap.putParameter(PrivatedConstants._SERVER_NAME, PrivatedConstants.lastLoginServerName);
		// Ints are sent as decimal strings, so a type of 3 is sent as "3" and -1 as "-1".
		okRequestMap.putParameter(PrivatedConstants._TYPE, ""+mType);
		okRequestMap.putParameter(PrivatedConstants._KEY, ""+mkey);
		okRequestMap.putParameter(PrivatedConstants._HID, MetadataHelper.getOkHid(mCtx));
		okRequestMap.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));
		return okRequestMap;
	}
}
