/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves; see SpeechRecognizer.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
