/*
 * Wraps a message list reply by turning each element of the array under the list key into an
 * OkMessageEntity with id, type, title, digest, read flag and creation time. The list keeps the
 * array's order and stays null when the reply had no data object.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkMessageEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseMessageListData extends ResponseData {

    List<OkMessageEntity> messageEntityList;

    public ResponseMessageListData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        JSONArray messageArray = dataJSON.optJSONArray(OkConstants._MESSAGE_LIST);
        // A fresh list is built on every parse, so an empty array yields an empty list.
        messageEntityList = new ArrayList<OkMessageEntity>();
        for(int i = 0; i < messageArray.length(); i ++){
            JSONObject jsonObject = messageArray.optJSONObject(i);
            OkMessageEntity okMessageEntity = new OkMessageEntity();
            okMessageEntity.setId(jsonObject.optInt(OkConstants._MESSAGE_ID));
            okMessageEntity.setType(jsonObject.optInt(OkConstants._MESSAGE_TYPE));
            okMessageEntity.setTitle(jsonObject.optString(OkConstants._MESSAGE_TITLE));
            okMessageEntity.setDigest(jsonObject.optString(OkConstants._MESSAGE_DIGEST));
            // The read flag is stored as the raw int, which is 0 when missing.
            okMessageEntity.setIsRead(jsonObject.optInt(OkConstants._MESSAGE_ISREAD));
            okMessageEntity.setCreateTime(jsonObject.optLong(OkConstants._MESSAGE_CREATETIME));
            messageEntityList.add(okMessageEntity);
        }

    }

    public List<OkMessageEntity> getMessageEntityList() {
        return messageEntityList;
    }
}
