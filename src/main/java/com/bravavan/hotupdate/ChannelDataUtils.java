/*
 * Loads channel.json from the app's assets into static state and answers typed lookups against it.
 * readChannelJson must succeed before the getters return real values; until then, or when a key is
 * absent, they return "", 0 or false. The stream helpers open an asset or a private file, decode
 * its bytes as UTF-8, close the stream, and return null on an I/O failure.
 */
package com.bravavan.hotupdate;

import android.app.Activity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDataUtils {

	private static JSONObject channelJson = null;
	
	/**
	 * Set only by a successful parse; every getter checks it before touching channelJson, so a
	 * missing or malformed config never dereferences null.
	 */
	private static boolean hasRead = false;
	
	public static void readChannelJson(Activity activity){
		
		String channelText = readStringFromAssets(activity, "channel.json");
		// A missing or unreadable asset returns here, leaving hasRead and channelJson exactly as
		// they were.
		if(channelText == null){
			return;
		}
		
		try {
			channelJson = new JSONObject(channelText);
			hasRead = true;
		} catch (JSONException e) {
			hasRead = false;
			e.printStackTrace();
		}
		
	}
	
	
	public static String readStringFromAssets(Activity activity, String fileName) {
    	InputStream inputStream = null;
		try {
			inputStream = activity.getAssets().open(fileName);
			return readStringFromStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
    }
	
	public static String readStringFromFile(Activity activity, String fileName) {
		FileInputStream inputStream = null;
		try {
			inputStream = activity.openFileInput(fileName);
			return readStringFromStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
    }
	
	public static String readStringFromStream(InputStream inputStream) throws IOException {
    	// The buffer is sized from available() and filled with a single read, so the result is
    	// whatever that one read returned, decoded as UTF-8.
    	byte[] buffer = new byte[inputStream.available()];
    	int len = inputStream.read(buffer);
    	return new String(buffer, 0, len, "UTF-8");
    }
	
	
	
	public static String getStringValueFromJson(String key){
		// has(key) is checked first, so the "" default covers both an unread config and an absent
		// key.
		if(!hasRead || !channelJson.has(key)){
			return "";
		}
		return channelJson.optString(key, "");
	}
	
	
	public static int getIntValueFromJson(String key){
		
		if(!hasRead || !channelJson.has(key)){
			return 0;
		}
		
		return channelJson.optInt(key, 0);
	}
	
	
	public static boolean getBoolValueFromJson(String key){
		if(!hasRead || !channelJson.has(key)){
			return false;
		}
		
		return channelJson.optBoolean(key, false);
	}


	public static boolean hasReadChannelCfg() {
		return hasRead;
	}
	
	
}
