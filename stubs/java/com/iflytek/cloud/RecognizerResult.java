/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves; see SpeechRecognizer.
 * Holds one result in the IAT JSON shape.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
