/*
 * Mutable holder for a real-name verification flag plus the person's name and ID-card number. The
 * no-argument constructor leaves the flag false and both strings null until the setters run. The
 * three-argument constructor sets all of them at once.
 */
package com.obmetro.sdk.entity;

public class OkRealNameInfo {

    //是否已实名认证
    private boolean isRealNameAuthentication;
    //姓名
    private String realname;
    //身份证号
    private String identityCardNum;

    public OkRealNameInfo() {
    }

    public OkRealNameInfo(boolean isRealNameAuthentication, String realname, String identityCardNum) {
        this.isRealNameAuthentication = isRealNameAuthentication;
        this.realname = realname;
        this.identityCardNum = identityCardNum;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdentityCardNum() {
        return identityCardNum;
    }

    public void setIdentityCardNum(String identityCardNum) {
        this.identityCardNum = identityCardNum;
    }

    public boolean isRealNameAuthentication() {
        return isRealNameAuthentication;
    }

    /**
     * The setter drops the "is" prefix that the field and getter use; it pairs with
     * isRealNameAuthentication above.
     */
    public void setRealNameAuthentication(boolean realName) {
        isRealNameAuthentication = realName;
    }
}
