/*
 * Carries one purchase order's product, user, role and server details as text, plus an integer pay
 * status. Callers fill it through the full constructor or the setters, call isValid before using
 * it, and read toString for logging. Nothing here parses or range-checks a value. Level, VIP
 * level, balance, game-currency amount and currency all stay as raw strings, so a malformed number
 * passes through unchanged.
 */
package com.obmetro.sdk.entity;

import android.text.TextUtils;

public class OkPayEntity {

    private String productId;//商品ID
    private String uid;//用户ID
    private String roleId;//游戏角色ID
    private String roleName;//游戏角色名
    private String roleLevel;//游戏角色等级
    private String extraData;//额外信息
    private String serverId;//游戏服务器ID
    private String serverName;//游戏服务器名
    private String gamecno;//游戏币量
    private String channel;//sdk渠道
    /**
     * No constructor takes this value, so it stays 0 until setPaystatus is called.
     */
    private int paystatus;
    /**
     * Stored as text, like the other numeric-looking fields; no format is enforced.
     */
    private String vipLevel;
    private String balance;
    private String currency;
    private String productDesc;

    private String productName;

    public OkPayEntity() {

    }

    /**
     * Every argument is a String, so two swapped arguments still compile and land in the wrong
     * fields. The order here puts serverName between serverId and gamecno, and vipLevel after
     * channel. This constructor never sets paystatus, which stays at 0.
     */
    public OkPayEntity(String productId, String uid, String roleId, String roleName, String roleLevel, String extraData, String serverId, String serverName, String gamecno, String channel, String vipLevel, String balance, String currency, String productDesc, String productName) {

        this.productId = productId;
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extraData = extraData;
        this.serverId = serverId;
        this.serverName = serverName;
        this.gamecno = gamecno;
        this.channel = channel;

        this.vipLevel = vipLevel;
        this.balance = balance;
        this.currency = currency;
        this.productDesc = productDesc;
        this.productName = productName;


    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing. Role, product name, currency and the
     * other fields are not checked. For example, a uid of "" with every other field filled gives
     * false.
     */
    public boolean isValid() {
        //productId、uid、serverId、channel 不能为空
        return !(TextUtils.isEmpty(productId) || TextUtils.isEmpty(uid) ||
                TextUtils.isEmpty(serverId) || TextUtils.isEmpty(channel));
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


    /**
     * String fields are wrapped in single quotes, so an unset field prints as 'null'. Pay status
     * is printed unquoted as a number.
     */
    @Override
    public String toString() {
        return "OkPayEntity{" +
                "productId='" + productId + '\'' +
                ", uid='" + uid + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", extraData='" + extraData + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", gamecno='" + gamecno + '\'' +
                ", channel='" + channel + '\'' +
                ", paystatus=" + paystatus +
                ", vipLevel='" + vipLevel + '\'' +
                ", balance='" + balance + '\'' +
                ", currency='" + currency + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }
}
