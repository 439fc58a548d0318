/*
 * Tencent login session that ThirdRequestLoginData sends to the third-party login endpoint.
 */
package com.obmetro.common.entity.pojo;

/**
 * The six values are set only by the constructor and have no setters, so a TencentPayInfo that
 * wraps this object reports the same login values for its whole life.
 */
public class TencentLoginInfo {

    private String openId;
    private String openkey;
    private String payToken;
    private String pf;
    private String pfkey;
    private String loginType;

    /**
     * Arguments follow field order, and all six are Strings, so swapping two of them still
     * compiles and fails silently.
     */
    public TencentLoginInfo(String openId, String openkey, String payToken, String pf, String pfkey, String loginType) {
        this.openId = openId;
        this.openkey = openkey;
        this.payToken = payToken;
        this.pf = pf;
        this.pfkey = pfkey;
        this.loginType = loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenkey() {
        return openkey;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPf() {
        return pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public String getLoginType() {
        return loginType;
    }
}
