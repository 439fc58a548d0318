/*
 * Parses an order-creation reply into its status fields and the order details found under its
 * "data" object, and exposes them through getters. The constructor reads code and msg first, then
 * calls parseData only when a "data" object exists, so without one the order fields stay null or
 * 0. Parse errors are printed and swallowed rather than thrown.
 */
package com.obmetro.bingniao.entity;

import org.json.JSONObject;

public class OkBingNiaoResponseOrderData {
    private int code;
    private String msg;

    private int change;
    private String cno;
    private String price;
    private String productid;
    private String callback_url;
    private String param;


    public OkBingNiaoResponseOrderData(String response) {
        try {
            JSONObject responseJSON = new JSONObject(response);
            // A missing key gives -1; text that is not valid JSON throws before this line and the
            // catch sets -1 too.
            code = responseJSON.optInt("code", -1);
            msg = responseJSON.optString("msg", "");

            JSONObject mDataJSON = responseJSON.optJSONObject("data");
            if (mDataJSON != null) {
                parseData(mDataJSON);
            }
        } catch (Exception e) {
            code = -1;
            e.printStackTrace();
        }
    }

    /**
     * Missing keys fall back to 0 or an empty string, so after this runs the string getters never
     * return null.
     */
    protected void parseData(JSONObject dataJSON) {
        change = dataJSON.optInt("change", 0);
        cno = dataJSON.optString("cno", "");
        price = dataJSON.optString("price", "");
        productid = dataJSON.optString("productid", "");
        callback_url = dataJSON.optString("callback_url", "");
        param = dataJSON.optString("param", "");
    }

    /**
     * 平台订单号
     */
    public String getCno() {
        return cno;
    }

    public int getChange() {
        return change;
    }


    /**
     * 订单价格
     */
    public String getPrice() {
        return price;
    }

    /**
     * 游戏的商品ID
     */
    public String getProductid() {
        return productid;
    }

    /**
     * 游戏服务器回调地址
     */
    public String getCallback_url() {
        return callback_url;
    }

    public String getParam() {
        return param;
    }


    /**
     * 状态码
     */
    public int getCode() {
        return code;
    }

    /**
     * 状态信息
     */
    public String getMsg() {
        return msg;
    }

}
