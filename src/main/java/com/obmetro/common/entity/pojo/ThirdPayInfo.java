/*
 * Payment details of a third-party pay channel; the platform order number (cno) is stamped on it
 * before the pay result is reported.
 */
package com.obmetro.common.entity.pojo;

public class ThirdPayInfo {

    private String cno;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }
}
