/*
 * Holds the rebate API endpoints, the request and response key names, and mutable static state
 * shared by the rebate requests. All endpoints share one base address and differ only in the ac
 * action parameter. The lastLogin fields act as a process-wide session: the RebateInitRequest
 * constructor writes them and every other rebate request reads them when it builds its parameters.
 * Those fields start as "", so any request built before an init request sends empty role and
 * server values.
 */
package com.obmetro.sdk.privated.config;

public class PrivatedConstants {
	/**
	 * Base path that every endpoint below extends with "?ct=rebate&ac=<action>".
	 */
	private static final String REBATE_DOMAIN = "https://rebate-api.example/rebate/";
	public static final String REBATE_INIT_URL = REBATE_DOMAIN + "?ct=rebate&ac=init";
	public static final String REBATE_DATA_URL = REBATE_DOMAIN + "?ct=rebate&ac=show";
	public static final String REBATE_RECEIVE_URL = REBATE_DOMAIN + "?ct=rebate&ac=receive";
	public static final String MONEY_LIST_URL = REBATE_DOMAIN + "?ct=rebate&ac=moneyList";
	public static final String EXCHANGE_URL = REBATE_DOMAIN + "?ct=rebate&ac=exchange";
	public static final String GET_DOWNLOAD_URL = REBATE_DOMAIN + "?ct=rebate&ac=download";
	public static final String  ALI_AUTH_URL = REBATE_DOMAIN + "?ct=rebate&ac=aliAuth";
	public static final String  RULE_CONTENT_URL = REBATE_DOMAIN + "?ct=rebate&ac=ruleContent";
	
	public static final String _TYPE = "type";
	public static final String _KEY = "key";
	
	public static final String _ROLE_ID = "roleid";
	public static final String _ROLE_NAME = "rolename";
	public static final String _SERVER_ID = "serverid";
	public static final String _SERVER_NAME = "servername";

	public static final String  _HID = "hid";
	
	
	/**
	 * These keys appear inside each tier entry of the three lists that RebateDataResponse parses.
	 */
	public static final String _CONDITION = "condition";
	public static final String _MONEY = "money";
	public static final String _IS_CAN_RECEIVE = "is_can_receive";
	/**
	 * The key string differs in spelling from the constant name; code must use the constant.
	 */
	public static final String _IS_ALREADER_RECEIVE = "is_already_receive";
	public static final String _DESCRIPT = "descript";
	public static final String _USER_GET_MONEY_TOTAL = "userGetMoneyTotal";

	public static final String _LEVEL_CONF_LIST = "level_conf_list";
	public static final String _IS_SHOW_LEVEL_LIST = "is_show_level_list";
	public static final String _POWER_CONF_LIST = "power_conf_list";
	public static final String _IS_SHOW_POWER_LIST = "is_show_power_list";
	public static final String _ACCMULATE_MONEY_CONF_LIST = "accmulate_money_conf_list";
	public static final String _IS_SHOW_ACCUMULATE = "is_show_accumulate";
	public static final String _ACCUMULATE_MONEY = "accumulate_money";
	public static final String _DATE_START = "date_start";
	public static final String _DATE_END = "date_end";
	public static final String _LEVEL = "level";
	public static final String _TOTAL_MONEY = "total_money";
	public static final String _URL = "url";
	
	/**
	 * The capitalised key names Code and Msg must match the server's casing exactly.
	 */
	public static final String _CODE = "Code";
	public static final String _MSG = "Msg";
	public static final String _CONTENT = "content";
	public static final String _IMG = "img";
	
	
	/**
	 * These are public mutable statics with no synchronisation, visible to all code in the
	 * process.
	 */
	public static String totalCount = "";
	public static String exchangeMoney = "";
	public static String rebateNotSupportMsg = "";
	public static boolean isRebateSupported = false;
	public static boolean isRebateInitSuccess = false;
	
	/**
	 * Overwritten on each new RebateInitRequest, so the latest init decides which role all later
	 * requests report.
	 */
	public static String lastLoginRoleId = "";
	public static String lastLoginRoleName= "";
	public static String lastLoginServerId = "";
	public static String lastLoginServerName = "";
	public static String lastLoginRoleLevel = "";  //角色等级

}
