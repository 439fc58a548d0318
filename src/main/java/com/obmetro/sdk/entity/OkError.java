/*
 * Holds one error as an integer code and a message, set either through the two-argument
 * constructor or the setters. The no-argument constructor leaves the code at 0 and the message
 * null.
 */
package com.obmetro.sdk.entity;

/**
 * 错误码
 */
public class OkError {

    private int mErrCode;
    private String mErrMsg;

    public OkError() {
    }

    public OkError(int code, String msg) {

        this.mErrCode = code;
        this.mErrMsg = msg;
    }

    public void setCode(int code) {
        this.mErrCode = code;
    }

    public void setMsg(String msg) {
        this.mErrMsg = msg;
    }

    public int getCode() {
        return mErrCode;
    }

    public String getMsg() {
        return mErrMsg;
    }

    @Override
    public String toString() {

        // Renders both fields for logging; a default instance prints as OkError[code : 0, msg :
        // null].
        StringBuilder sb = new StringBuilder();

        sb.append("OkError[code : ");
        sb.append(mErrCode);
        sb.append(", msg : ");
        sb.append(mErrMsg);
        sb.append("]");

        return sb.toString();
    }
}
