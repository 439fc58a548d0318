/*
 * Reads the dictation results of the speech recogniser. An IAT result holds its words in "ws";
 * each word lists its candidates in "cw", best first, with the text in "w".
 */
package com.bravavan.maoxian.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Joins the best candidate of every word; malformed JSON gives "".
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return text.toString();
    }
}
