/*
 * Holds a notice read from a server reply. parseData takes the id and content fields, and each
 * defaults to an empty string when its key is missing.
 */
package com.obmetro.common.entity.response;

import com.obmetro.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
 * obtain notice data
 */
public class  ResponseNoticeData extends ResponseData {

	private String broadcastId;
	private String content;

	public ResponseNoticeData(String responseData) {
		super(responseData);
	}
	@Override
	protected void parseData(JSONObject data) {
		// An empty id is how OkObtainNoticeModel tells that no notice came back.
		broadcastId = data.optString("id", "");
		content = data.optString("content", "");
	}
	/**
	 * get broadcast id
	 * @return
	 */
	public String getBroadcastId() {
		return broadcastId;
	}
	/**
	 * get broadcast content
	 * @return
	 */
	public String getContent() {
		return content;
	}
}
