/*
 * Builds the QQ super-member gift request. It holds no fields of its own: the role, init data and
 * user id are all read from DataCacheHandler when the parameter map is built. So the request
 * reflects whatever is cached at that moment.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 获取QQ超级会员礼包数据
 */
public class RequestQQVipData extends RequestData {

    public RequestQQVipData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/gift/?ct=QQVip";
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        // A logged-in role and the init entity must already be cached. Both are dereferenced
        // without checks, so a null from either getter throws here.
        OkRoleEntity okRoleEntity = DataCacheHandler.getLoginRoleInfo();
        OkInitEntity okInitEntity = DataCacheHandler.getOkInitEntity();

        OkRequestMap params = super.buildRequestParams();
        params.putParameter("serverid", okRoleEntity.getServerId());
        params.putParameter("roleid", okRoleEntity.getRoleId());
        params.putParameter("rolename", okRoleEntity.getRoleName());
        params.putParameter("rolelevel", okRoleEntity.getRoleLevel());
        params.putParameter("notifyurl", okInitEntity.getGiftNotifyUrl());
        params.putParameter("userid", DataCacheHandler.getUserid());
        return params;
    }
}
