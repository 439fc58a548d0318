/*
 * Wraps an update check reply, reading the force-update flag, url, content, file MD5 and file size
 * from data.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResposeIsForceUpdate extends ResponseData {
    private int isForceUpdate;
    private String url;
    private String content;
    private String fileMD5;
    private String fileSize;

    public ResposeIsForceUpdate(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // The flag is 0 when absent, and the file size stays the string as sent, so callers must
        // parse it themselves if they need a number.
        isForceUpdate = dataJSON.optInt("is_force_update", 0);
        url = dataJSON.optString("url", "");
        content = dataJSON.optString("content", "");
        fileMD5 = dataJSON.optString("file_md5", "");
        fileSize = dataJSON.optString("file_size", "");
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getFileSize() {
        return fileSize;
    }
}
