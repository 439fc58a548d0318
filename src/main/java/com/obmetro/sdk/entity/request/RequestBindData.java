/*
 * Account-binding request with two modes chosen by a setter before the parameters are built. Phone
 * mode sets type "1" with phone, code and password; third-party mode takes its type from the
 * caller along with an openid. Both modes put all five bind keys, and the fields of the mode not
 * chosen stay null. The saved login token is read when the map is built.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkLoginTokenUtil;
import com.obmetro.sdk.utils.OkRequestMap;

public class RequestBindData extends RequestData {

    private String type;//绑定类型

    private String phone;
    private String verify;
    private String password;

    private String openid;

    public RequestBindData(Context ctx) {
        super(ctx);
    }

    /**
     * The password is not hashed here. RequestData.signRequestParams replaces any value stored
     * under "password" with its MD5 form before signing and sending.
     */
    public void setPhoneBindType(String phone, String verify, String password){

        this.type = "1";
        this.phone = phone;
        this.verify = verify;
        this.password = password;


    }
    /**
     * opentype is passed through verbatim as the request type.
     */
    public void setOpenBindType(String openid, String opentype){
        this.type=opentype;
        this.openid = openid;
    }

    @Override
    public OkRequestMap buildRequestParams() {

        OkRequestMap paramsMap = super.buildRequestParams();

        paramsMap.putParameter("type", type);
        // The token is fetched at build time, so a token saved after construction but before
        // sending is the one sent.
        paramsMap.putParameter("token", OkLoginTokenUtil.getToken(mCtx));//用户token
        //手机绑定参数
        paramsMap.putParameter("phone", phone);//绑定手机号码
        paramsMap.putParameter("verify", verify);//绑定手机验证码
        paramsMap.putParameter("password", password);//绑定手机密码
        //第三方绑定参数
        paramsMap.putParameter("openid", openid);//绑定第三方openid



        return paramsMap;
    }


    /**
     * Returns the same value as the RequestData default.
     */
    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/sdk/?ct=user&ac=bind";
    }
}
