/*
 * Holds one level-based rebate entry as a plain mutable value. It records the required role level,
 * the game currency paid, the claimable and claimed flags, and a description.
 */
package com.obmetro.sdk.privated.bean;

public class LevelRebateBean {
    private int level;  //等级返利等级
    private double receiveMoney; //领取的游戏币
    private int isGetable; //是否可领取
    private int hadReceive; //是否已经领取
    private String description; //描述
    private String Msg; //消息提示

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * getMoney and setMoney read and write receiveMoney, so callers must use these names here and
     * not getReceiveMoney as in the sibling beans.
     */
    public double getMoney() {
        return receiveMoney;
    }

    public void setMoney(double money) {
        this.receiveMoney = money;
    }

    /**
     * Int flag with no checking; its meaning depends on the value the caller stores.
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
     * Debug text for the five data fields, with description left unquoted.
     */
    @Override
    public String toString() {
        return "LevelRebateBean{" +
                "level=" + level +
                ", receiveMoney=" + receiveMoney +
                ", isGetable=" + isGetable +
                ", hadReceive=" + hadReceive +
                ", description=" + description +
                '}';
    }
}
