/*
 * One selectable amount: data holds the amount text that ExchangeAdapter shows, and select says
 * whether its radio button is checked.
 */
package com.obmetro.sdk.privated.task.money_list;

/**
 * 可兑换金额的一项：金额文本与是否选中
 */
public class ExchangeDao {

    private String data;
    private boolean select;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
