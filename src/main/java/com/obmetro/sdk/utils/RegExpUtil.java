/*
 * Format checks for what the login, register, bind and real-name forms accept. Each check returns
 * false for null.
 */
package com.obmetro.sdk.utils;

import java.util.regex.Pattern;

public class RegExpUtil {

    // 账号：字母开头，由字母、数字或下划线组成，6-20位
    private static final Pattern USERNAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{5,19}$");
    // 密码：6-20位字母、数字或符号，不含空格
    private static final Pattern PWD = Pattern.compile("^[\\x21-\\x7e]{6,20}$");
    // 手机号：1开头的11位数字
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    // 身份证：6位地区码、8位出生日期、3位顺序码和1位校验码(数字或X)
    private static final Pattern IDENTITY_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");

    public static boolean matchUsername(String username) {
        // "a12345" passes: a letter, then five more characters. "1abcde" fails on its first
        // character, and 21 characters is one too many.
        return username != null && USERNAME.matcher(username).matches();
    }

    public static boolean matchPwd(String pwd) {
        // The range 0x21 to 0x7e is printable ASCII without the space. A space or any non-ASCII
        // character fails the whole password.
        return pwd != null && PWD.matcher(pwd).matches();
    }

    public static boolean matchPhonenumber(String phone) {
        // This requires eleven digits with a second digit from 3 to 9: "13800000000" passes and
        // "12000000000" fails.
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean matchIdentityCardNum(String identityCardNum) {
        // Only the layout is checked: year 1800 to 2099, month 01 to 12, day 01 to 31, and a last
        // character that is a digit or X/x. No check digit is computed, so a day of 31 in any
        // month passes.
        return identityCardNum != null && IDENTITY_CARD.matcher(identityCardNum).matches();
    }
}
