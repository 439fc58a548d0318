/*
 * Mutable holder for one feedback rebate entry: setters fill its amount, fitMoney threshold, the
 * int flags isGetable and hadReceive, and the description, and getters read them back. describe()
 * joins those five fields into one label string; remark is neither set nor read by any method
 * here.
 */
package com.obmetro.sdk.privated.rebate2;

/**
 * <p/>反馈返利记录
 */
public class FeedbackRebateRecord {

    private double receiveMoney;
    private int fitMoney, isGetable, hadReceive;
    private String description;
    private String remark;


    public int getFitMoney() {
        return fitMoney;
    }


    public void setReceiveMoney(double receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    public void setFitMoney(int fitMoney) {
        this.fitMoney = fitMoney;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public double getReceiveMoney() {
        return receiveMoney;
    }

    public void setIsGetable(int isGetable) {
        this.isGetable = isGetable;
    }

    public int getIsGetable() {
        return isGetable;
    }

    public void setHadReceive(int hadReceive) {
        this.hadReceive = hadReceive;
    }

    public int getHadReceive() {
        return hadReceive;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Plain concatenation, so a null description shows as null and receiveMoney prints in double
     * form, e.g. 5 becomes 5.0.
     */
    public String describe() {
        return "FeedbackRebateBean{" +
                "fitMoney=" + fitMoney +
                ", receiveMoney=" + receiveMoney +
                ", isGetable=" + isGetable +
                ", hadReceive=" + hadReceive +
                ", description=" + description +
                '}';
    }

}
