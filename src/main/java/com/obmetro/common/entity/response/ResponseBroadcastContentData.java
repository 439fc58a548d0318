/*
 * Holds broadcast content parsed from a reply, using the id and content keys. Both default to
 * empty strings, and the getters return null until parseData has run.
 */
package com.obmetro.common.entity.response;

import com.obmetro.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
 * obtain notice data
 */
public class ResponseBroadcastContentData extends ResponseData {
	private String broadcastId;
	private String content;

	public ResponseBroadcastContentData(String responseData) {
		super(responseData);
	}

	public String getBroadcastId() {
		return broadcastId;
	}
	
	public String getContent() {
		return content;
	}
	
	@Override
	protected void parseData(JSONObject data) {
		broadcastId = data.optString("id", "");
		content = data.optString("content", "");
	}
}
