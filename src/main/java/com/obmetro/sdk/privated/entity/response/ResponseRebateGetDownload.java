/*
 * Reads a download url and a share image from the reply's data object into two strings, each empty
 * when its key is missing, exposed through read-only getters.
 */
package com.obmetro.sdk.privated.entity.response;

import com.obmetro.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
*获取下载链接的回调结果
 */
public class ResponseRebateGetDownload extends ResponseData {

    private String url;//游戏下载地址
    private String img;//分享内容中的图片

    public ResponseRebateGetDownload(String responseJson) {
        super(responseJson);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        url = dataJSON.optString("url", "");
        img = dataJSON.optString("img", "");
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    @Override
    public String toString() {
        return "ResponseRebateGetDownload{" + ", url='" + url + '\'' + ", img='" + img + '\'' + '}';
    }
}
