/*
 * Tencent pay session that TencentRequestPayResultData reports: the open id and keys of the
 * login, the pf values and the login type (all from the login session), and the amount.
 */
package com.obmetro.common.entity.pojo;

public class TencentPayInfo extends ThirdPayInfo {

    private final TencentLoginInfo login;
    private final int amt;

    public TencentPayInfo(TencentLoginInfo login, int amt) {
        this.login = login;
        this.amt = amt;
    }

    public String getOpenid() {
        return login.getOpenId();
    }

    public String getOpenKey() {
        return login.getOpenkey();
    }

    public String getPayToken() {
        return login.getPayToken();
    }

    public String getPf() {
        return login.getPf();
    }

    public String getPfkey() {
        return login.getPfkey();
    }

    public int getAmt() {
        return amt;
    }

    public String getLoginType() {
        return login.getLoginType();
    }
}
