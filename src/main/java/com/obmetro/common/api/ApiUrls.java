/*
 * Builds the user and pay endpoint addresses from a shared scheme and host. Each action is chosen
 * by an "ac" query value added to a base path.
 */
package com.obmetro.common.api;

public class ApiUrls {
    private static final String httpsPrefix = "https://";
    private static final String domain = "gamesdk.example";


    /**
     * The base path ends with "/", so activateUrl is this base followed directly by
     * "?ac=activate".
     */
    private static final String userBaseUrl = httpsPrefix + "apithirdly-"+ "dept1." + domain + "/user/";
    public static final String activateUrl = userBaseUrl + "?ac=activate";
    public static final String loginUrl = userBaseUrl + "?ac=login";//登录地址
    public static final String loginStatusUrl = userBaseUrl + "?ac=loginStatus";//检查登录状态

    private static final String payBaseUrl = httpsPrefix + "apithirdly-"+ "dept1." + domain + "/pay/";
    /**
     * The plain pay base with no "ac" query, unlike the status and response URLs.
     */
    public static final String payUrl = payBaseUrl;
    public static final String payStatusUrl = payBaseUrl + "?ac=payStatus";//查询支付结果
    public static final String payResponseUrl = payBaseUrl + "?ac=response";//支付结果反馈

    public static String activateFlag = "R2CNACTIVATEFLAG";
}
