/*
 * Wraps a single message reply, reading id, type, title, content and creation time from data under
 * keys defined in OkConstants.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.config.OkConstants;

import org.json.JSONObject;

public class ResponseMessageDetailData extends ResponseData {

    private String title;
    private int messageId;
    private int messageType;
    private String content;
    private long createTime;

    public ResponseMessageDetailData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // optInt and optLong with no fallback give 0 for a missing or non-numeric value, while
        // title and content fall back to empty strings.
        messageId = dataJSON.optInt(OkConstants._MESSAGE_ID);
        messageType = dataJSON.optInt(OkConstants._MESSAGE_TYPE);
        title = dataJSON.optString(OkConstants._MESSAGE_TITLE,"");
        content = dataJSON.optString(OkConstants._MESSAGE_CONTENT,"");
        createTime = dataJSON.optLong(OkConstants._MESSAGE_CREATETIME);
    }

    public String getTitle() {
        return title;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
