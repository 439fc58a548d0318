/*
 * Builds the same QQ super-member gift request as RequestQQVipData, with the same address and
 * keys. It takes the role, init data and user id from DataCacheHandler's login ones.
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
public class RequestQQVipCacheData extends RequestData {

    public RequestQQVipCacheData(Context context) {
        super(context);
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        // Both cached entities are read when the map is built and dereferenced without checks.
        // Each must be present by then, or a NullPointerException is thrown.
        OkRoleEntity okRoleEntity = DataCacheHandler.getLoginRoleInfo();
        OkInitEntity okInitEntity = DataCacheHandler.getOkInitEntity();

        OkRequestMap requestMap = super.buildRequestParams();
        requestMap.putParameter("serverid", okRoleEntity.getServerId());
        requestMap.putParameter("roleid", okRoleEntity.getRoleId());
        requestMap.putParameter("rolename", okRoleEntity.getRoleName());
        requestMap.putParameter("rolelevel", okRoleEntity.getRoleLevel());
        requestMap.putParameter("notifyurl", okInitEntity.getGiftNotifyUrl());
        requestMap.putParameter("userid", DataCacheHandler.getUserid());
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/gift/?ct=QQVip";
    }
}
