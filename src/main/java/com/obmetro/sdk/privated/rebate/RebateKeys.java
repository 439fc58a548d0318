/*
 * Gathers the string constants the rebate feature shares: field names for rebate data and replies,
 * request parameter names, and the endpoint addresses. It also holds public static role and server
 * fields that act as process-wide state. RebateInitRequest2's constructor writes them, and the
 * show, receive, exchange, download, rule-content and ali-auth requests read them when they build
 * their parameters. An init request must therefore be constructed first, or those requests send
 * empty strings.
 */
package com.obmetro.sdk.privated.rebate;

public class RebateKeys {


    /**
     * Names of the three rebate condition lists, which cover level, accumulated money and power.
     */
    public static final String LEVEL_CONF_LIST = "level_conf_list";
    public static final String ACCUMULATE_MONEY_CONF_LIST = "accmulate_money_conf_list";
    public static final String POWER_CONF_LIST = "power_conf_list";

    public static final String DATE_START = "date_start";
    public static final String DATE_END = "date_end";

    public static final String IS_SHOW_LEVEL_LIST = "is_show_level_list";
    public static final String IS_SHOW_ACCUMULATE = "is_show_accumulate";
    public static final String IS_SHOW_POWER_LIST = "is_show_power_list";
    public static final String USER_GET_MONEY_TOTAL = "userGetMoneyTotal";
    public static final String CONDITION = "condition";
    public static final String IS_CAN_RECEIVE = "is_can_receive";
    public static final String IS_ALREADY_RECEIVE = "is_already_receive";
    public static final String DESCRIPT = "descript";
    public static final String TYPE = "type";
    public static final String KEY = "key";

    /**
     * "Code" and "Msg" start with a capital letter, unlike the other keys, so any lookup must
     * match that case exactly.
     */
    public static final String CODE = "Code";
    public static final String URL = "url";
    public static final String CONTENT = "content";
    public static final String MSG = "Msg";
    public static final String IMG = "img";

    /**
     * Every endpoint below is this base followed by "?ct=rebate&ac=" and an action name, so only
     * the ac value tells the endpoints apart.
     */
    private static final String BASE_URL = "https://api.sdk.example/rebate/";
    public static final String URL_ALI_AUTH = BASE_URL + "?ct=rebate&ac=aliAuth";
    public static final String URL_INIT = BASE_URL + "?ct=rebate&ac=init";
    public static final String URL_SHOW = BASE_URL + "?ct=rebate&ac=show";
    public static final String URL_RECEIVE = BASE_URL + "?ct=rebate&ac=receive";
    public static final String URL_RULE_CONTENT = BASE_URL + "?ct=rebate&ac=ruleContent";
    public static final String URL_DOWNLOAD = BASE_URL + "?ct=rebate&ac=download";
    public static final String URL_EXCHANGE = BASE_URL + "?ct=rebate&ac=exchange";

    /**
     * Parameter names shared by all rebate requests; money carries the amount in
     * RebateExchangeRequest2.
     */
    public static final String ROLE_ID = "roleid";
    public static final String ROLE_NAME = "rolename";
    public static final String SERVER_ID = "serverid";
    public static final String SERVER_NAME = "servername";
    public static final String HID = "hid";
    public static final String MONEY = "money";
    public static final String TOTAL_MONEY = "total_money";
    public static final String ACCUMULATE_MONEY = "accumulate_money";
    public static final String LEVEL = "level";




    public static String totalMoney = "";

    public static String exchangeMoney = "";

    public static String initFailMsg = "";

    public static boolean isRebateSupported = false;

    public static boolean isRebateInitSuccess = false;

    /**
     * These are empty until RebateInitRequest2's constructor assigns them. Each later request
     * reads whatever the most recent init wrote, because nothing guards or resets them.
     */
    public static String currentRoleId = "";

    public static String currentRoleName = "";

    public static String currentServerId = "";

    public static String currentServerName = "";

    public static String currentRoleLevel = "";


}// end of RebateKeys
