/*
 * Holds the rebateInit reply: role and server identity, level, and three money amounts, all copied
 * from the data object as strings. Every value defaults to an empty string, so callers that parse
 * the amounts as numbers must handle that case. No setters exist, so values change only through
 * parseData.
 */
package com.obmetro.sdk.privated.entity.response;

import com.obmetro.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
 * @ClassName: ResponseRebateInit
 * @Description: rebateInit 接口的回调结果
 */
public class ResponseRebateInit extends ResponseData {

    private String roleId;//角色id
    private String roleName;//角色名字
    private String serverId;//服务器id
    private String serverName;//服务器名
    private String money;//可兑换的余额
    private String total_money;//返利总金额
    private String accumulate_money;//已领取返利总金额
    private String level;//角色等级

    public ResponseRebateInit(String responseJson) {
        super(responseJson);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // The JSON keys are all lowercase (roleid, rolename, serverid, servername) while the
        // fields are camel case. A mismatch on either side silently yields empty strings.
        roleId = dataJSON.optString("roleid", "");
        roleName = dataJSON.optString("rolename", "");
        serverId = dataJSON.optString("serverid", "");
        serverName = dataJSON.optString("servername", "");
        // Amounts stay strings here, unlike ResponseRebateReceive, which reads its amounts as
        // doubles.
        money = dataJSON.optString("money", "");
        total_money = dataJSON.optString("total_money", "");
        accumulate_money = dataJSON.optString("accumulate_money", "");
        level = dataJSON.optString("level", "");
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getMoney() {
        return money;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getAccumulate_money() {
        return accumulate_money;
    }

    public String getLevel() {
        return level;
    }
}
