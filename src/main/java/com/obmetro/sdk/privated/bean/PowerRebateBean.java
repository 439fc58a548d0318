/*
 * Holds one power-based rebate entry as a plain mutable value. It records the int power condition,
 * the game currency paid, the claimable and claimed flags, and a description.
 */
package com.obmetro.sdk.privated.bean;

public class PowerRebateBean {
    private int power;  //战力返利条件
    private double receiveMoney; //领取的游戏币
    private int isGetable; //是否可领取
    private int hadReceive; //是否已经领取
    private String description; //描述
    private String Msg; //消息提示

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    /**
     * A double, so the amount can be fractional even though the power condition is an int.
     */
    public double getReceiveMoney() {
        return receiveMoney;
    }

    public void setReceiveMoney(double receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    /**
     * isGetable and hadReceive are int flags with no checking, so the meaning of each value is up
     * to the caller.
     */
    public int getIsGetable() {
        return isGetable;
    }

    public void setIsGetable(int isGetable) {
        this.isGetable = isGetable;
    }

    public int getHadReceive() {
        return hadReceive;
    }

    public void setHadReceive(int hadReceive) {
        this.hadReceive = hadReceive;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Unlike the sibling beans, description is wrapped in single quotes, so a null value prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "PowerRebateBean{" +
                "power=" + power +
                ", receiveMoney=" + receiveMoney +
                ", isGetable=" + isGetable +
                ", hadReceive=" + hadReceive +
                ", description='" + description + '\'' +
                '}';
    }
}
