/*
 * Game role details reported to the SDK: identity, server, levels, power, currency, balance,
 * report type and creation time, all kept as Strings. clone makes a shallow field-by-field copy,
 * which is enough because String values are immutable.
 */
package com.obmetro.sdk.entity;

/**
 * 角色信息
 */
public class OkRoleEntity implements Cloneable {

    private String roleId;//角色ID
    private String roleName;//角色名
    /**
     * Levels and numeric amounts are Strings, so callers must parse them before comparing or doing
     * arithmetic.
     */
    private String roleLevel;//角色等级
    private String serverId;//服务器ID
    private String serverName;//服务器名
    private String vipLevel;//VIP等级
    private String type;//上报类型 create|login|levelUpdate
    private String userId;//用户ID
    private String power;//战力
    private String currency;//游戏币
    private String balance;//余额
    /**
     * The creation time is a String, and no format is fixed here.
     */
    private String roleCreateTime;//角色创建时间

    /**
     * Wraps Object.clone so callers get a copy without handling a checked exception. Because the
     * class implements Cloneable, the catch cannot be reached, and the AssertionError marks that.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public String getType() {
        return type;
    }

    /**
     * The value is not checked against create, login or levelUpdate; any String is stored.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}
