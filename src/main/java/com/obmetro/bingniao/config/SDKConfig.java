/*
 * Holds the endpoint addresses for the fusion login and order calls, plus shared key strings for
 * user and payment parameters.
 */
package com.obmetro.bingniao.config;

public class SDKConfig {
	/**
	 * Returned by OkBingNiaoValidateLoginRequest.getRequestUrl as the login validation endpoint.
	 */
	public static String fusionLogin = "https://apicenter-dept1.gamesdk.example/sdk/?ct=user&ac=fusionLogin";
	/**
	 * Returned by OkFusionOrderRequestData.getRequestUrl as the order creation endpoint.
	 */
	public static final String fusionpay = "https://payment-dept1.gamesdk.example/?ac=sdkOrder";

	public static String UID = "uid";

	public static  String USERNAME = "username";
	public static  String ROLE="role";
	public static  String SERVER_ID = "serverId";
	public static  String TOTAL_FEE = "total_fee";
	public static  String GAME_MONEY = "game_money";
	public static  String OUT_TRADE_NO ="out_trade_no";
	public static  String SUBJECT = "subject";
	public static  String BODY ="body";
	public static  String EXTENSION_INFO = "extension_info";
	public static  String NOTIFY_URL = "notify_url";
	
}
