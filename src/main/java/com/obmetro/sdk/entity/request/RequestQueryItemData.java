/*
 * Builds a product query on the pay host, joining any number of product ids into one
 * comma-separated productids value.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 按商品id 获取商品消息数据
 */
public class RequestQueryItemData extends RequestData {

    /**
     * productid Productid 是多个ID的话就是“，”分割 商品ID
     */
    private String productids = "";

    public RequestQueryItemData(Context ctx, String... productid) {
        super(ctx);

        // Each id is followed by a comma. Ids a and b first build a,b, and the trim below turns
        // that into a,b.
        for (String proId : productid) {
            productids += proId + ",";
        }
        // Trims only when at least one id was given. With no ids, productids stays empty and no
        // substring is taken.
        if (productids != null && productids.length() > 0) {
            productids = productids.substring(0, productids.length() - 1);
        }
    }

    @Override
    public String getRequestUrl() {
        return "https://pay.game-platform.example/?ac=productList";
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();

        params.putParameter("productids", productids);
        return params;
    }

}
