/*
 * Builds the login request for the platform flow. The constructor keeps the given login info and
 * reads the open type from app metadata. buildRequestParams then adds the open id, open key, pay
 * token, pf values and login type on top of the base fields.
 */
package com.obmetro.common.entity.request;

import android.content.Context;

import com.obmetro.common.config.OkThirdConstants;
import com.obmetro.common.entity.pojo.TencentLoginInfo;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;

public class ThirdRequestLoginData extends RequestData {

    private TencentLoginInfo loginInfo;
    private String openType;

    /**
     * 创建具体请求数据类，传入上下文对象，便于初始化之类的操作
     *
     * @param ctx
     */
    public ThirdRequestLoginData(Context ctx, TencentLoginInfo loginInfo) {
        super(ctx);
        this.loginInfo = loginInfo;
        // The open type is read once, at construction, and reused for every parameter build.
        this.openType = MetadataHelper.getOKPlatform(ctx);
    }

    @Override
    public String getRequestUrl() {
        return OkThirdConstants.LOGIN_URL;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap okRequestMap = super.buildRequestParams();

        // loginInfo is dereferenced here, so a null loginInfo passed to the constructor fails only
        // when the parameters are built.
        okRequestMap.putParameter("openid", loginInfo.getOpenId());
        okRequestMap.putParameter("opentype", openType);
        okRequestMap.putParameter("openkey", loginInfo.getOpenkey());
        okRequestMap.putParameter("pay_token", loginInfo.getPayToken());
        okRequestMap.putParameter("pf", loginInfo.getPf());
        okRequestMap.putParameter("pfkey", loginInfo.getPfkey());
        okRequestMap.putParameter("login_type", loginInfo.getLoginType());

        return okRequestMap;
    }
}
