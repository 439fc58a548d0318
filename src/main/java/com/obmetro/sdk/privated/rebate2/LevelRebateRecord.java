/*
 * Mutable holder for one level rebate entry, shaped like the feedback record except that an int
 * level takes the place of fitMoney. Setters fill the amount, level, isGetable and hadReceive
 * flags and description, and getters read them back. describe() joins them into one label string
 * and leaves remark out.
 */
package com.obmetro.sdk.privated.rebate2;

/**
 * <p/>等级返利记录
 */
public class LevelRebateRecord {

    private double receiveMoney;
    private int hadReceive,level, isGetable;
    private String description;
    private String remark;

    public int getLevel() {
        return level;
    }

    public void setReceiveMoney(double receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    public void setLevel(int level) {
        this.level = level;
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
     * Fields go in unquoted, so a null description shows as null and a level of 30 as level=30.
     */
    public String describe() {
        return "LevelRebateBean{" +
                "level=" + level +
                ", receiveMoney=" + receiveMoney +
                ", isGetable=" + isGetable +
                ", hadReceive=" + hadReceive +
                ", description=" + description +
                '}';
    }


}
