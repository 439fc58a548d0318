/*
 * Builds the same productList query as RequestQueryItemData: any number of product ids are joined
 * with commas into one productids value.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 获取产品列表数据
 */
public class RequestProductListData extends RequestData{

    /**
     * productids	商品ID  如果有多个ID ，每个ID用","分开。
     */
    private String productIds = "";

    public RequestProductListData(Context context,String... params) {
        super(context);
        // Each id gets a trailing comma. Ids 11 and 12 yield 11,12, and the trim below removes the
        // last comma, giving 11,12.
        for (String productId : params) {
            productIds += productId + ",";
        }
        // With no ids, the string stays empty and is sent as it is.
        if (productIds != null && productIds.length() > 0) {
            productIds = productIds.substring(0, productIds.length() - 1);
        }
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap requestMap = super.buildRequestParams();
        requestMap.putParameter("productids", productIds);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://pay.game-platform.example/?ac=productList";
    }
}
