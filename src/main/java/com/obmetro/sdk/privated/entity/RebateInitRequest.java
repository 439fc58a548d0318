/*
 * Builds the init request for a role. Its constructor also records that role in PrivatedConstants,
 * where every other rebate request reads it. The role and server parameters for this request come
 * directly from the given OkRoleEntity rather than from the statics. Constructing the object
 * therefore changes global state even if the request is never sent. A null okRoleEntity throws
 * NullPointerException in the constructor.
 */
package com.obmetro.sdk.privated.entity;

import android.content.Context;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class RebateInitRequest extends RequestData {

	private OkRoleEntity roleEntity;
	
	public RebateInitRequest(Context ctx,OkRoleEntity okRoleEntity) {
		super(ctx);
		roleEntity = okRoleEntity;
		// This side effect is how later requests learn the current role and server. It replaces
		// any role recorded by an earlier init.
		PrivatedConstants.lastLoginRoleId = okRoleEntity.getRoleId();
		PrivatedConstants.lastLoginRoleName = okRoleEntity.getRoleName();
		PrivatedConstants.lastLoginServerId = okRoleEntity.getServerId();
		PrivatedConstants.lastLoginServerName = okRoleEntity.getServerName();
        // The role level is stored, but this class does not send it as a parameter.
        PrivatedConstants.lastLoginRoleLevel = okRoleEntity.getRoleLevel();
	}

	@Override
	public String getRequestUrl() {
		return PrivatedConstants.REBATE_INIT_URL;
	}
	
	@Override
	protected OkRequestMap buildRequestParams() {
		OkRequestMap okRequestMap = super.buildRequestParams();
		okRequestMap.putParameter(PrivatedConstants._ROLE_ID, roleEntity.getRoleId());
		okRequestMap.putParameter(PrivatedConstants._ROLE_NAME, roleEntity.getRoleName());
		okRequestMap.putParameter(PrivatedConstants._SERVER_ID, roleEntity.getServerId());
		okRequestMap.putParameter(PrivatedConstants._SERVER_NAME, roleEntity.getServerName());
		okRequestMap.putParameter(PrivatedConstants._HID, MetadataHelper.getOkHid(mCtx));
		okRequestMap.putParameter("uid", SharedPreferenceUtil.getUserId(mCtx));
		return okRequestMap;
	}
}
