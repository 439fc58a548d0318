/*
 * Builds the role upload request. It keeps a reference to the given OkRoleEntity and reads its
 * getters only when the parameter map is built, so changes made to the entity before that point
 * are sent.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 上传角色数据
 */
public class RequestRoleData extends RequestData {

    private OkRoleEntity okRoleEntity;

    public RequestRoleData(Context ctx, OkRoleEntity okRoleEntity) {
        super(ctx);
        this.okRoleEntity = okRoleEntity;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/role/?ct=role";
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();
        // These keys use underscores for name and level (role_name, role_level), while the gift
        // and order requests use rolename and rolelevel.
        params.putParameter("roleid", okRoleEntity.getRoleId());
        params.putParameter("role_name", okRoleEntity.getRoleName());
        params.putParameter("role_level", okRoleEntity.getRoleLevel());
        params.putParameter("serverid", okRoleEntity.getServerId());
        params.putParameter("serverName", okRoleEntity.getServerName());
        params.putParameter("vip_level", okRoleEntity.getVipLevel());
        params.putParameter("type", okRoleEntity.getType());
        params.putParameter("userid", okRoleEntity.getUserId());
        return params;
    }
}
