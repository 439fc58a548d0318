/*
 * One user-center message as a plain bean: id, type, title, digest, read state and creation time,
 * each with a getter and a setter.
 */
package com.obmetro.sdk.entity;

/**
 * 用户中心消息
 */
public class OkMessageEntity {

    private int id;
    private int type;//0-系统消息 1-礼包
    private String title;
    private String digest;
    /**
     * isRead is an int flag, not a boolean, and this class defines no values for it.
     */
    private int isRead;
    private long createTime;//秒

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * The value is in seconds, so multiply it by 1000 before comparing it with
     * System.currentTimeMillis or building a Date.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
