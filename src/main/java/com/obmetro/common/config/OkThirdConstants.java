/*
 * Builds the platform login and payment endpoint strings by joining a scheme, a host prefix and a
 * path, then appending an ac query value for each operation. Activation, login and login status
 * share the user path. Pay status and pay response share the pay path, and PAY_URL is the bare pay
 * path.
 */
package com.obmetro.common.config;

public class OkThirdConstants {

    private final static String NET_PROTO = "https://";
    private final static String MAIN_DOMAIN = "sdk.example";
    private final static String LOGIN_DOMAIN = NET_PROTO + "apithirdly-dept1." + MAIN_DOMAIN + "/user/";
    private final static String PAY_DOMAIN = NET_PROTO + "apithirdly-dept1." + MAIN_DOMAIN + "/pay/";

    public final static String ACTIVATE_URL = LOGIN_DOMAIN + "?ac=activate";
    public final static String LOGIN_URL = LOGIN_DOMAIN + "?ac=login";
    public final static String LOGIN_STATUS_URL = LOGIN_DOMAIN + "?ac=loginStatus";
    public static String THIRD_ACTIVATE_FLAG = "R2CNACTIVATEFLAG";

    public final static String PAY_URL = PAY_DOMAIN;
    public final static String PAY_STATUS_URL = PAY_DOMAIN + "?ac=payStatus";
    public final static String PAY_RESPONSE_URL = PAY_DOMAIN + "?ac=response";

}
