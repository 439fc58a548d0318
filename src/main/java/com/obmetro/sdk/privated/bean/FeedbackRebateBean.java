/*
 * Holds one rebate entry whose condition is a whole-number money threshold, as a plain mutable
 * value. It records the game currency the entry pays, whether it can be claimed and whether it was
 * claimed, plus a description.
 */
package com.obmetro.sdk.privated.bean;

public class FeedbackRebateBean {
    /**
     * isGetable and hadReceive are int flags, not booleans, so callers must agree on which value
     * means yes; this class checks nothing.
     */
    private int fitMoney; //返利条件
    /**
     * A double, so the amount can be fractional, unlike the int threshold above.
     */
    private double receiveMoney; //领取的游戏币
    private int isGetable; //是否可领取
    private int hadReceive; //是否已经领取
    private String description; //描述
    private String Msg; //消息提示

    public int getFitMoney() {
        return fitMoney;
    }

    public void setFitMoney(int fitMoney) {
        this.fitMoney = fitMoney;
    }

    public double getReceiveMoney() {
        return receiveMoney;
    }

    public void setReceiveMoney(double receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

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
     * Builds a one-line debug form of the five data fields; a null description prints as null,
     * without quotes.
     */
    @Override
    public String toString() {
        return "FeedbackRebateBean{" +
                "fitMoney=" + fitMoney +
                ", receiveMoney=" + receiveMoney +
                ", isGetable=" + isGetable +
                ", hadReceive=" + hadReceive +
                ", description=" + description +
                '}';
    }
}
