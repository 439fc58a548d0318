/*
 * Fetches a game display configuration with a GET request off the main thread. Back on the UI
 * thread, it parses the JSON reply into an OkGameShowInfo and stores it through DataCacheHandler.
 * The nested OkGameShowInfo is a plain holder for the three fields read from the reply.
 */
package com.obmetro.sdk.model.init;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OkGameShowInfoModel extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the request URL, so execute must be given at least one argument; with none
        // this line throws.
        return HttpUtil.requestGet(params[0], null);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // An empty reply caches nothing; missing keys fall back to 0 for status and
            // hideSubject and to an empty h5Url.
            if (!TextUtils.isEmpty(s)) {
                JSONObject jsonObject = new JSONObject(s);
                int status = jsonObject.optInt("status", 0);
                String h5Url = jsonObject.optString("h5Url", "");
                int hideSubject = jsonObject.optInt("hideSubject", 0);
                OkGameShowInfo okGameShowInfo = new OkGameShowInfo();
                okGameShowInfo.setStatus(status);
                okGameShowInfo.setH5Url(h5Url);
                okGameShowInfo.setHideSubject(hideSubject);
                DataCacheHandler.setOkGameShowInfo(okGameShowInfo);

            }
        } catch (JSONException e) {

        }
    }

    /**
     * The fields carry the raw integers from the reply without any range checks.
     */
    public static class OkGameShowInfo {
        private int status;
        private String h5Url;
        private int hideSubject;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public int getHideSubject() {
            return hideSubject;
        }

        public void setHideSubject(int hideSubject) {
            this.hideSubject = hideSubject;
        }
    }
}
