/*
 * Wraps the reply to a pay-result report. parseData reads nothing, so only the fields the base
 * class parses are available.
 */
package com.obmetro.common.entity.response;

import com.obmetro.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
 * pay result data returned by third party server
 */
public class ThirdResponsePayResultData extends ResponseData {
	public ThirdResponsePayResultData(String responseData) {
		super(responseData);
	}

	@Override
	protected void parseData(JSONObject data) {

	}
}
