/*
 * Reads a message list from the data object of a server response into OkMessageEntity objects, which
 * getMessages then returns.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkMessageEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseMessageList extends ResponseData {

	/**
	 * Null until parseData runs; each parse replaces it with a new list instead of appending to
	 * the old one.
	 */
	List<OkMessageEntity> messages;

	public ResponseMessageList(String response) {
		super(response);
	}

	public List<OkMessageEntity> getMessages() {
		return this.messages;
	}

	@Override
	protected void parseData(JSONObject objData) {
		// Each array element becomes exactly one OkMessageEntity. A field missing from an element
		// falls back to the opt getter's default, so elements are never skipped.
		JSONArray arry = objData.optJSONArray(OkConstants._MESSAGE_LIST);
		messages = new ArrayList<>();
		for (int i = 0; i < arry.length(); i++) {
			JSONObject tempObj = arry.optJSONObject(i);
			OkMessageEntity tempMsg = new OkMessageEntity();
			tempMsg.setId(tempObj.optInt(OkConstants._MESSAGE_ID));
			tempMsg.setType(tempObj.optInt(OkConstants._MESSAGE_TYPE));
			tempMsg.setTitle(tempObj.optString(OkConstants._MESSAGE_TITLE));
			tempMsg.setDigest(tempObj.optString(OkConstants._MESSAGE_DIGEST));
			tempMsg.setIsRead(tempObj.optInt(OkConstants._MESSAGE_ISREAD));
			tempMsg.setCreateTime(tempObj
					.optLong(OkConstants._MESSAGE_CREATETIME));
			messages.add(tempMsg);
		}
	}
}
