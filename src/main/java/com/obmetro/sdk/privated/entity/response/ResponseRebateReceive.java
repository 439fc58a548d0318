/*
 * Parses the result of claiming a rebate into two amounts, read as doubles that default to 0, and
 * a url that is an empty string when absent.
 */
package com.obmetro.sdk.privated.entity.response;

import com.obmetro.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
*领取返利结果
 */
public class ResponseRebateReceive extends ResponseData {

    private double total_money; //已领取的返利总金额
    private double exchangeMoney; //可兑换的余额
    private String url;//url地址（没有则为空字符串）

    public ResponseRebateReceive(String responseJson) {
        super(responseJson);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        total_money = dataJSON.optDouble("total_money", 0);
        // The field is filled from the key money, not exchangeMoney, so the getter's name differs
        // from the name on the wire.
        exchangeMoney = dataJSON.optDouble("money", 0);
        url = dataJSON.optString("url", "");
    }

    public double getTotal_money() {
        return total_money;
    }

    public double getExchangeMoney() {
        return exchangeMoney;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ResponseRebateReceive{" + ", total_money=" + total_money + ", exchangeMoney=" + exchangeMoney + ", url='" + url + '\'' + '}';
    }
}
