/*
 * Reads the order details the server returns for a third-party payment: the order number, price
 * and product name. Each is kept as text and set to an empty string when its key is absent.
 */
package com.obmetro.common.entity.response;

import com.obmetro.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
 * pay data returned from third party server except common data
 */
public class ThirdResponsePayData extends ResponseData {
	private String cno;
	private String price;
	private String productName;

	public ThirdResponsePayData(String responseData) {
		super(responseData);
	}

	@Override
	protected void parseData(JSONObject data) {
		cno = data.optString("cno", "");
		// optString also turns a numeric JSON value into text, so a price of 6 is read as "6".
		price = data.optString("price", "");
		productName = data.optString("productName", "");
	}

	public String getCno() {
		return cno;
	}

	public String getPrice() {
		return price;
	}

	public String getProductName() {
		return productName;
	}
}
