/*
 * Reply to the order-state query (extend orderState): the order's status, where 2 means paid, and
 * its price. The reply's signature is not checked by its caller.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

/**
 * 订单状态数据
 */
public class ResponseOrderStatusData extends ResponseData {

    private int status;
    private int price;

    public ResponseOrderStatusData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        status = dataJSON.optInt("status");
        price = dataJSON.optInt("price");
    }

    public int getStatus() {
        return status;
    }

    public int getPrice() {
        return price;
    }
}
