/*
 * Tencent pay session that TencentRequestPayResultData reports: the open id and keys of the
 * login, the pf values, the amount and the login type.
 */
package com.obmetro.common.entity.pojo;

public class TencentPayInfo extends ThirdPayInfo {

    private String openid;
    private String openKey;
    private String payToken;
    private String pf;
    private String pfkey;
    private int amt;
    private String loginType;

    public TencentPayInfo(String openid, String openKey, String payToken, String pf, String pfkey, int amt, String loginType) {
        this.openid = openid;
        this.openKey = openKey;
        this.payToken = payToken;
        this.pf = pf;
        this.pfkey = pfkey;
        this.amt = amt;
        this.loginType = loginType;
    }

    public String getOpenid() {
        return openid;
    }

    public String getOpenKey() {
        return openKey;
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

    public int getAmt() {
        return amt;
    }

    public String getLoginType() {
        return loginType;
    }
}
