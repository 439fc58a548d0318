/*
 * Mutable holder for one combat-power rebate entry: amount, power threshold, isGetable and
 * hadReceive flags and description, each written by a setter and read by a getter. describe()
 * joins them into a single label string; remark has no accessor.
 */
package com.obmetro.sdk.privated.rebate2;

/**
 * <p/>战力返利记录
 */
public class PowerRebateRecord {

    private double receiveMoney;
    private int hadReceive,power, isGetable;
    private String description;
    private String remark;

    public int getPower() {
        return power;
    }

    public void setReceiveMoney(double receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    public void setPower(int power) {
        this.power = power;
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
     * Unlike the level and feedback records, description is wrapped in single quotes here, so abc
     * prints as description='abc' and null as description='null'.
     */
    public String describe() {
        return "PowerRebateBean{" +
                "power=" + power +
                ", receiveMoney=" + receiveMoney +
                ", isGetable=" + isGetable +
                ", hadReceive=" + hadReceive +
                ", description='" + description + '\'' +
                '}';
    }


}
