/*
 * Reads the payment status from a status-query reply and keeps it as an int.
 */
package com.obmetro.common.entity.response;

import com.obmetro.sdk.entity.response.ResponseData;

import org.json.JSONObject;

public class ThirdResponsePayStatusData extends ResponseData {
	private int status;

	public ThirdResponsePayStatusData(String responseData) {
		super(responseData);
	}

	@Override
	protected void parseData(JSONObject dataJSON) {
		// optInt gives 0 when the key is missing or is not a number, so 0 can mean either absent
		// or a real status.
		status = dataJSON.optInt("status");
	}

	public int getStatus() {
		return status;
	}

}
