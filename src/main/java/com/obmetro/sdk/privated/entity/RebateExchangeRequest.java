/*
 * Builds the parameters for the exchange action, which sends a money amount along with the
 * last-login role and server, the hid and the uid. The amount is fixed when the object is
 * constructed. The role and server values are read from PrivatedConstants only when the parameters
 * are built, so they come from the most recent RebateInitRequest.
 */
package com.obmetro.sdk.privated.entity;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateExchangeRequest extends RequestData {

	/**
	 * The amount to send, fixed for the life of this request.
	 */
	private double mMoney;
	
	public RebateExchangeRequest(Context ctx,double money) {
		super(ctx);
		mMoney = money;
	}

	@Override
	public String getRequestUrl() {
		return PrivatedConstants.EXCHANGE_URL;
	}
	
	@Override
	protected OkRequestMap buildRequestParams() {
		OkRequestMap okRequestMap = super.buildRequestParams();
		okRequestMap.putParameter(PrivatedConstants._ROLE_ID, PrivatedConstants.lastLoginRoleId);
		okRequestMap.putParameter(PrivatedConstants._ROLE_NAME, PrivatedConstants.lastLoginRoleName);
		okRequestMap.putParameter(PrivatedConstants._SERVER_ID, PrivatedConstants.lastLoginServerId);
		okRequestMap.putParameter(PrivatedConstants._SERVER_NAME, PrivatedConstants.lastLoginServerName);
		okRequestMap.putParameter(PrivatedConstants._HID, MetadataHelper.getOkHid(mCtx));
		// The double is formatted by Java string conversion, so 10 becomes "10.0" and 0.5 becomes
		// "0.5". Values of 1.0E7 and above use exponent notation.
		okRequestMap.putParameter(PrivatedConstants._MONEY, ""+mMoney);
		okRequestMap.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));
		return okRequestMap;
	}
}
