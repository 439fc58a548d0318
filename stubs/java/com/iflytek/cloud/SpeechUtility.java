/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves; see SpeechRecognizer.
 * The app starts the SDK with its settings ("appid=..."); the stand-in needs none of them.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
