/*
 * Stand-in for the game platform's server logic, behind PlatformServer: accounts, SMS codes,
 * bindings, real names, anti-addiction, orders, role reports, messages, notices, the update check,
 * gifts, the rebate centre, the icebird fusion login and order, and the third-party login and pay.
 * Each answer is computed from the request and the state kept here in memory; the settings come
 * from platform.json. Replies follow the client classes that read them: signed where the client
 * checks the sign, unsigned or in their own shape where it does not.
 */
package stubs.server;

import static stubs.server.PlatformServer.APP_SECRET;
import static stubs.server.PlatformServer.SIGN_KEY;
import static stubs.server.PlatformServer.log;
import static stubs.server.PlatformServer.md5;
import static stubs.server.PlatformServer.sha256;
import static stubs.server.PlatformServer.sortedValues;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * route picks a group from the request's host, and an unknown host gets 404. Vendor, web, terms,
 * .apk, polling and the wechat qrcode are answered from the raw query or form. Every other request
 * needs a Base64 JSON data field whose sign matches, and is then dispatched on group, path, ct and
 * ac together. All state lives in this object's maps: accounts by uid, name, phone, open key and
 * token; SMS codes keyed phone/purpose and removed once used; orders by cno in the order they were
 * placed; and rebate purses per uid and role. envelope adds a time when it is absent and, for
 * signed replies, an MD5 over the sorted values plus APP_SECRET.
 */
final class Platform {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{5,19}");
    private static final String GUEST = "1", ACCOUNT = "2", PHONE_USER = "3", OPEN_USER = "4";
    private static final String PAY_PAGE = "https://api.sdkhost.example/?s=PayApi.payOrder&cno=";

    /** Host name → the server it stands for. */
    private static final Map<String, String> GROUPS = new HashMap<>();

    static {
        group("api", "api.example", "api.game-platform.example", "apicenter-dept1.sdk.example",
                "apicenter-dept1.gamesdk.example");
        group("pay", "pay.game-platform.example");
        group("fusionpay", "payment-dept1.gamesdk.example");
        group("third", "apithirdly-dept1.sdk.example", "apithirdly-dept1.gamesdk.example", "pay.example");
        group("rebate", "rebate-api.example", "api.sdk.example", "apicenter.sdk.example");
        group("polling", "polling.example");
        group("vendor", "api.sdk-vendor.example");
        group("web", "api.sdkhost.example");
        group("terms", "terms.sdkhost.example");
    }

    private static void group(String name, String... hosts) {
        for (String host : hosts) {
            GROUPS.put(host, name);
        }
    }

    private final JSONObject settings;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byOpen = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private final Map<String, Long> lastSent = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JSONObject> roleReports = new ArrayList<>();
    private final Map<String, Integer> roleLevels = new HashMap<>();
    private final Map<String, Integer> playMinutes = new HashMap<>();
    private final Map<String, Rebate> rebates = new HashMap<>();
    private int nextUid = 100001;
    private int orderSeq;

    Platform(JSONObject settings) {
        this.settings = settings;
    }

    String lastSmsCode(String phone) {
        return lastCode.get(phone);
    }

    String roleReports() {
        return new JSONArray(roleReports).toString();
    }

    PlatformServer.Reply route(String host, String path, Map<String, String> query, Map<String, String> body)
            throws JSONException {
        String group = GROUPS.get(host);
        String ct = query.containsKey("ct") ? query.get("ct") : "";
        String ac = query.containsKey("ac") ? query.get("ac") : "";
        if (group == null) {
            return notFound();
        } else if (group.equals("vendor")) {
            return new PlatformServer.Reply(200, "application/json; charset=utf-8",
                    settings.getJSONObject("vendorInfo").toString());
        } else if (group.equals("web")) {
            return webPage(query);
        } else if (group.equals("terms")) {
            return path.startsWith("/terms/") && path.endsWith(".html") ? html(200, Pages.terms(settings.getJSONObject("terms")))
                    : notFound();
        } else if (path.endsWith(".apk")) {
            return new PlatformServer.Reply(200, "application/vnd.android.package-archive", "stand-in update " + path);
        } else if (group.equals("polling")) {
            return polling(body);
        } else if (group.equals("api") && ct.equals("wechat") && ac.equals("qrcode")) {
            return wechatCode(body);
        }

        Params p = Params.decode(body.get("data"));
        if (p == null) {
            return fail(100, "参数错误");
        } else if (!p.signed) {
            return fail(100, "签名错误");
        }
        switch (group + " " + path + " " + ct + " " + ac) {
            case "api /sdk/ user init": return ok(init(p));
            case "api /sdk/ user activate":
            case "api /sdk/ user activateLogin":
            case "third /user/  activate":
            case "third /user/  loginStatus": return plain(new JSONObject());
            case "api /sdk/ user login": return login(p);
            case "api /sdk/ user register": return register(p);
            case "api /sdk/ user send": return send(p);
            case "api /sdk/ user bind": return bind(p);
            case "api /sdk/ user findpsw": return findPassword(p);
            case "api /sdk/ user protocol": return terms();
            case "api /sdk/ user getuid":
            case "api /sdk/ user detailinfo": return userInfo(p);
            case "api /sdk/ user fusionLogin": return fusionLogin(p);
            case "api /sdk/ extend getBindPhone":
            case "api /sdk/ extend userdetail": return userDetail(p);
            case "api /sdk/ extend bindPhoneCode": return bindPhoneCode(p);
            case "api /sdk/ extend bindPhone": return bindPhone(p);
            case "api /sdk/ extend realNameStateNew": return realNameState(p, "cname", "idcard");
            case "api /sdk/ extend realname_state": return realNameState(p, "fullname", "idcardnum");
            case "api /sdk/ extend realNameNew": return realName(p, "cname", "idcard");
            case "api /sdk/ extend realname": return realName(p, "fullname", "idcardnum");
            case "api /sdk/ extend orderState": return orderState(p);
            case "api /sdk/ crash ": return crash(p);
            case "api /update/ sdkDownload isForceUpdate": return update(p);
            case "api /role/ role ": return role(p);
            case "api /gift/ QQVip ": return qqVip(p);
            case "api /message/ message hasNew":
            case "api /message/ message getList":
            case "api /message/ message detail": return message(p, ac);
            case "api /message/ notice getNotice":
            case "api /message/ notice hideNotice": return notice(p, ac);
            case "pay /  productList": return productList(p);
            case "pay /  sdkOrder": return placeOrder(p, "sdk");
            case "fusionpay /  sdkOrder": return placeOrder(p, "fusion");
            case "third /user/  login": return thirdLogin(p);
            case "third /pay/  ": return placeOrder(p, "third");
            case "third /pay/  payStatus": return ok(new JSONObject().put("status", settings.getJSONObject("third").getInt("payStatus")));
            case "third /pay/  response": return thirdPayResult(p);
            default:
                return group.equals("rebate") && ct.equals("rebate") ? rebate(p, ac) : notFound();
        }
    }

    // ---- replies -------------------------------------------------------------------------------

    /** Code 0 with data signed as ResponseData.validateSign checks it. */
    private static PlatformServer.Reply ok(JSONObject data) throws JSONException {
        return envelope(0, "", data, true);
    }

    /** Code 0 with unsigned data, for the replies whose client does not check the sign. */
    private static PlatformServer.Reply plain(JSONObject data) throws JSONException {
        return envelope(0, "", data, false);
    }

    private static PlatformServer.Reply fail(int code, String msg) throws JSONException {
        return json(new JSONObject().put("code", code).put("msg", msg));
    }

    private static PlatformServer.Reply envelope(int code, String msg, JSONObject data, boolean signed)
            throws JSONException {
        if (!data.has("time")) {
            data.put("time", now());
        }
        if (signed) {
            data.put("sign", md5(sortedValues(new JSONObject(data.toString())) + APP_SECRET));
        }
        return json(new JSONObject().put("code", code).put("msg", msg).put("data", data));
    }

    private static PlatformServer.Reply json(JSONObject whole) {
        return new PlatformServer.Reply(200, "application/json; charset=utf-8", whole.toString());
    }

    private static PlatformServer.Reply html(int status, String page) {
        return new PlatformServer.Reply(status, "text/html; charset=utf-8", page);
    }

    private static PlatformServer.Reply notFound() throws JSONException {
        return new PlatformServer.Reply(404, "application/json; charset=utf-8",
                new JSONObject().put("code", 404).put("msg", "no such endpoint").toString());
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---- accounts ------------------------------------------------------------------------------

    /** The init switches, with the ones that initByPlatform sets for the request's platform (OK_PLATFORM). */
    private JSONObject init(Params p) throws JSONException {
        JSONObject init = new JSONObject(settings.getJSONObject("init").toString());
        JSONObject own = settings.getJSONObject("initByPlatform").optJSONObject(p.get("platform"));
        for (Iterator<String> it = own == null ? null : own.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            init.put(key, own.get(key));
        }
        return init;
    }

    private Account newAccount(String userType) {
        Account a = new Account(String.valueOf(nextUid++), userType);
        byUid.put(a.uid, a);
        return a;
    }

    private void name(Account a, String username) {
        a.username = username;
        byName.put(username, a);
    }

    private void setPhone(Account a, String phone) {
        a.phone = phone;
        byPhone.put(phone, a);
    }

    /** Keeps a salted hash of the password that the client already hashed; never the password. */
    private void setPassword(Account a, String clientHash) {
        a.salt = Long.toHexString(random.nextLong());
        a.passwordHash = sha256(a.salt + clientHash);
    }

    private static boolean passwordMatches(Account a, String clientHash) {
        return a.passwordHash != null && a.passwordHash.equals(sha256(a.salt + clientHash));
    }

    private Account findUser(String username) {
        Account a = byName.get(username);
        return a != null ? a : byPhone.get(username);
    }

    /** The login reply that ResponseLoginData reads; a new token unless this was a token login. */
    private JSONObject loginData(Account a, boolean isNew, boolean newToken) throws JSONException {
        if (newToken || a.token == null) {
            byToken.remove(a.token);
            a.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            byToken.put(a.token, a);
        }
        String time = now();
        return new JSONObject().put("token", a.token).put("rid", a.uid).put("username", a.username)
                .put("vsign", md5(a.uid + a.token + time + APP_SECRET)).put("isnew", isNew ? "1" : "0")
                .put("usertype", a.userType).put("phone", a.phone).put("isrt", a.idcard.isEmpty() ? "0" : "1")
                .put("age", a.age()).put("time", time);
    }

    private PlatformServer.Reply login(Params p) throws JSONException {
        String type = p.get("type");
        if (type.equals("r2")) {
            String username = p.get("username");
            if (username.isEmpty() || p.get("password").isEmpty()) {
                return fail(109, "账号或密码不能为空");
            }
            Account a = findUser(username);
            if (a == null) {
                return fail(106, "账号不存在");
            } else if (!passwordMatches(a, p.get("password"))) {
                return fail(107, "密码错误");
            }
            return ok(loginData(a, false, true));
        } else if (type.equals("token")) {
            Account a = byToken.get(p.get("token"));
            return a == null ? fail(1002, "登录已失效，请重新登录") : ok(loginData(a, false, false));
        } else if (type.equals("open")) {
            String openType = p.get("opentype");
            if (p.get("openid").isEmpty() || !(openType.equals("1") || openType.equals("2") || openType.equals("3"))) {
                return fail(109, "openid或opentype不正确");
            }
            String key = "open" + openType + ":" + p.get("openid");
            Account a = byOpen.get(key);
            boolean isNew = a == null;
            if (isNew) {
                a = newAccount(openType.equals("1") ? GUEST : OPEN_USER);
                byOpen.put(key, a);
            }
            return ok(loginData(a, isNew, true));
        } else if (type.equals("free")) {
            String phone = p.get("username");
            if (!PHONE.matcher(phone).matches()) {
                return fail(102, "手机号格式不正确");
            } else if (!useCode(phone, "4", p.get("verify"))) {
                return fail(1001, "验证码错误");
            }
            Account a = byPhone.get(phone);
            boolean isNew = a == null;
            if (isNew) {
                a = newAccount(PHONE_USER);
                setPhone(a, phone);
                if (!byName.containsKey(phone)) {
                    name(a, phone);
                }
            }
            return ok(loginData(a, isNew, true));
        }
        return fail(100, "登录类型错误");
    }

    private PlatformServer.Reply register(Params p) throws JSONException {
        String username = p.get("username");
        String type = p.get("type");
        if (username.isEmpty() || p.get("password").isEmpty()) {
            return fail(109, "账号或密码不能为空");
        }
        Account a;
        if (type.equals("phone")) {
            if (!PHONE.matcher(username).matches()) {
                return fail(102, "手机号格式不正确");
            } else if (byPhone.containsKey(username) || byName.containsKey(username)) {
                return fail(104, "该手机号已注册");
            } else if (!useCode(username, "1", p.get("verify"))) {
                return fail(1001, "验证码错误");
            }
            a = newAccount(PHONE_USER);
            setPhone(a, username);
        } else if (type.equals("user")) {
            if (!USERNAME.matcher(username).matches()) {
                return fail(101, "账号需为6-20位字母、数字或下划线，以字母开头");
            } else if (byName.containsKey(username)) {
                return fail(103, "账号已存在");
            }
            a = newAccount(ACCOUNT);
        } else {
            return fail(100, "注册类型错误");
        }
        name(a, username);
        setPassword(a, p.get("password"));
        return ok(loginData(a, true, true));
    }

    /** Sends a code for one purpose (1 register, 2 bind, 3 password, 4 login); null if too soon. */
    private String sendCode(String phone, String type) {
        JSONObject rule = settings.optJSONObject("sms");
        long nowMs = System.currentTimeMillis();
        Long last = lastSent.get(phone + "/" + type);
        if (last != null && nowMs - last < rule.optLong("intervalSeconds") * 1000) {
            return null;
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < rule.optInt("length", 6); i++) {
            code.append(random.nextInt(10));
        }
        codes.put(phone + "/" + type, new String[]{code.toString(),
                String.valueOf(nowMs + rule.optLong("validSeconds") * 1000)});
        lastSent.put(phone + "/" + type, nowMs);
        lastCode.put(phone, code.toString());
        log("SMS to " + phone + " (type " + type + "): " + code);
        return code.toString();
    }

    /** True, and the code is spent, if it is the live code sent to this phone for this purpose. */
    private boolean useCode(String phone, String type, String code) {
        String[] sent = codes.get(phone + "/" + type);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() > Long.parseLong(sent[1])) {
            return false;
        }
        codes.remove(phone + "/" + type);
        return true;
    }

    private PlatformServer.Reply send(Params p) throws JSONException {
        String phone = p.get("phone");
        String type = p.get("type");
        Account owner = byPhone.get(phone);
        if (!PHONE.matcher(phone).matches()) {
            return fail(102, "手机号格式不正确");
        } else if (!type.matches("[1-4]")) {
            return fail(100, "短信类型错误");
        } else if (type.equals("1") && owner != null) {
            return fail(104, "该手机号已注册");
        } else if (type.equals("2") && owner != null) {
            return fail(113, "该手机号已绑定其他账号");
        } else if (type.equals("3") && owner == null) {
            return fail(106, "该手机号未注册");
        } else if (sendCode(phone, type) == null) {
            return fail(121, "验证码发送过于频繁，请稍后再试");
        }
        return ok(new JSONObject().put("isnew", owner == null ? "1" : "0"));
    }

    private PlatformServer.Reply bind(Params p) throws JSONException {
        Account a = byToken.get(p.get("token"));
        String type = p.get("type");
        if (a == null) {
            return fail(1002, "登录已失效，请重新登录");
        } else if (type.equals("1")) {
            String phone = p.get("phone");
            Account owner = byPhone.get(phone);
            if (!PHONE.matcher(phone).matches()) {
                return fail(102, "手机号格式不正确");
            } else if (owner != null && owner != a) {
                return fail(113, "该手机号已绑定其他账号");
            } else if (!a.phone.isEmpty() && !a.phone.equals(phone)) {
                return fail(113, "当前账号已绑定手机");
            } else if (!useCode(phone, "2", p.get("verify"))) {
                return fail(1001, "验证码错误");
            }
            setPhone(a, phone);
            if (a.username.isEmpty() && !byName.containsKey(phone)) {
                name(a, phone);
            }
            if (a.passwordHash == null) { // an account that has a password keeps it
                setPassword(a, p.get("password"));
            }
        } else if (type.equals("2") || type.equals("3")) {
            String key = "open" + type + ":" + p.get("openid");
            Account owner = byOpen.get(key);
            if (p.get("openid").isEmpty()) {
                return fail(109, "openid不能为空");
            } else if (owner != null && owner != a) {
                return fail(103, "该第三方账号已绑定其他账号");
            }
            byOpen.put(key, a);
        } else {
            return fail(100, "绑定类型错误");
        }
        return ok(new JSONObject().put("username", a.username).put("phone", a.phone));
    }

    private PlatformServer.Reply findPassword(Params p) throws JSONException {
        String phone = p.get("phone");
        Account a = byPhone.get(phone);
        if (!PHONE.matcher(phone).matches()) {
            return fail(102, "手机号格式不正确");
        } else if (a == null) {
            return fail(106, "该手机号未注册");
        } else if (!useCode(phone, "3", p.get("verify"))) {
            return fail(1001, "验证码错误");
        }
        setPassword(a, p.get("password"));
        return ok(new JSONObject());
    }

    private PlatformServer.Reply terms() throws JSONException {
        JSONObject terms = settings.getJSONObject("terms");
        return ok(new JSONObject().put("title", terms.getString("title")).put("url", terms.getString("url")));
    }

    private PlatformServer.Reply userInfo(Params p) throws JSONException {
        Account a = findUser(p.get("username"));
        return a == null ? fail(106, "账号不存在")
                : ok(new JSONObject().put("rid", a.uid).put("username", a.username).put("phone", a.phone));
    }

    /** getBindPhone and userdetail: the bound phone ("" if none) and the paid total, unsigned. */
    private PlatformServer.Reply userDetail(Params p) throws JSONException {
        Account a = byUid.get(p.get("uid"));
        if (a == null) {
            return fail(106, "账号不存在");
        }
        int total = 0;
        for (Order order : orders.values()) {
            total += order.paid && order.uid.equals(a.uid) ? order.price() : 0;
        }
        return plain(new JSONObject().put("phone", a.phone).put("totalpay", String.valueOf(total)));
    }

    /** The refusal of binding phone to the account uid (both extend endpoints), or null if it may be bound. */
    private PlatformServer.Reply bindPhoneRefusal(Account a, String phone) throws JSONException {
        Account owner = byPhone.get(phone);
        if (a == null) {
            return fail(106, "账号不存在");
        } else if (!PHONE.matcher(phone).matches()) {
            return fail(102, "手机号格式不正确");
        } else if (owner != null && owner != a) {
            return fail(113, "该手机号已绑定其他账号");
        }
        return null;
    }

    private PlatformServer.Reply bindPhoneCode(Params p) throws JSONException {
        String phone = p.get("phone");
        PlatformServer.Reply refusal = bindPhoneRefusal(byUid.get(p.get("uid")), phone);
        if (refusal != null) {
            return refusal;
        } else if (sendCode(phone, "2") == null) {
            return fail(121, "验证码发送过于频繁，请稍后再试");
        }
        return plain(new JSONObject());
    }

    private PlatformServer.Reply bindPhone(Params p) throws JSONException {
        Account a = byUid.get(p.get("uid"));
        String phone = p.get("phone");
        PlatformServer.Reply refusal = bindPhoneRefusal(a, phone);
        if (refusal != null) {
            return refusal;
        } else if (!useCode(phone, "2", p.get("code"))) {
            return fail(1001, "验证码错误");
        }
        byPhone.remove(a.phone);
        setPhone(a, phone);
        return plain(new JSONObject().put("phone", phone));
    }

    // ---- real name and anti-addiction ----------------------------------------------------------

    /**
     * realNameStateNew (and its twin realname_state): state 0 = verified, with name, id number,
     * age and adult; otherwise 2 when settings force verification, else 1. Unsigned.
     */
    private PlatformServer.Reply realNameState(Params p, String nameKey, String idKey) throws JSONException {
        Account a = byUid.get(p.get("uid"));
        if (a == null) {
            return fail(106, "账号不存在");
        }
        boolean verified = !a.idcard.isEmpty();
        int state = verified ? 0 : settings.getJSONObject("realName").optInt("forced") == 1 ? 2 : 1;
        return plain(new JSONObject().put("state", state).put(nameKey, a.cname).put(idKey, a.idcard)
                .put("age", a.age()).put("adult", a.age() >= 18 ? 1 : 0));
    }

    /** realNameNew (and its twin realname): state 1 = accepted, 0 = refused with msg. Unsigned. */
    private PlatformServer.Reply realName(Params p, String nameKey, String idKey) throws JSONException {
        Account a = byUid.get(p.get("uid"));
        if (a == null) {
            return fail(106, "账号不存在");
        }
        String name = p.get(nameKey).trim();
        String id = p.get(idKey).trim().toUpperCase();
        String refusal = !name.matches("[\\u4e00-\\u9fa5·]{2,20}") ? "请输入真实姓名"
                : birthday(id) == null ? "身份证号码不正确" : null;
        if (refusal != null) {
            return envelope(0, refusal, new JSONObject().put("state", 0).put("adult", 0), false);
        }
        a.cname = name;
        a.idcard = id;
        return envelope(0, "实名认证成功", new JSONObject().put("state", 1).put("adult", a.age() >= 18 ? 1 : 0), false);
    }

    /** The birth date of an 18-character resident id whose check character is right, else null. */
    static LocalDate birthday(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate born = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return born.isAfter(LocalDate.now()) ? null : born;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The anti-addiction poll (an unsigned sorted form adult, gameid, real, uid). Each poll counts
     * pollMinutes of play for the uid today; past the limit for an unverified player, or for a
     * verified minor, code 1 tells the client to block. Always carries status.
     */
    private PlatformServer.Reply polling(Map<String, String> form) throws JSONException {
        JSONObject rule = settings.getJSONObject("antiAddiction");
        String uid = form.containsKey("uid") ? form.get("uid") : "";
        if (uid.isEmpty()) {
            return json(new JSONObject().put("status", 0).put("code", 100).put("msg", "参数错误"));
        }
        String key = uid + "/" + LocalDate.now();
        int minutes = playMinutes.getOrDefault(key, 0) + rule.optInt("pollMinutes", 1);
        playMinutes.put(key, minutes);
        String msg = "";
        if (!"1".equals(form.get("real")) && minutes > rule.optInt("unverifiedMinutes")) {
            msg = "您尚未完成实名认证，游客体验时间已用完，请完成实名认证后继续游戏";
        } else if ("1".equals(form.get("real")) && !"1".equals(form.get("adult"))
                && minutes > rule.optInt("minorMinutes")) {
            msg = "根据防沉迷规定，您今日的游戏时间已用完";
        }
        return json(new JSONObject().put("status", 1).put("code", msg.isEmpty() ? 0 : 1).put("msg", msg));
    }

    // ---- orders ----------------------------------------------------------------------------------

    private PlatformServer.Reply productList(Params p) throws JSONException {
        JSONObject all = settings.getJSONObject("products");
        JSONObject found = new JSONObject();
        for (String id : p.get("productids").split(",")) {
            if (all.has(id.trim())) {
                found.put(id.trim(), all.getJSONObject(id.trim()));
            }
        }
        return ok(new JSONObject().put("product", found.toString()));
    }

    /**
     * Makes an unpaid order from a product: the web pay order (sdk), the icebird fusion order
     * (unsigned, its own fields) or the third-party order.
     */
    private PlatformServer.Reply placeOrder(Params p, String kind) throws JSONException {
        JSONObject product = settings.getJSONObject("products").optJSONObject(p.get("productid"));
        if (!byUid.containsKey(p.get("uid"))) {
            return fail(106, "用户不存在");
        } else if (product == null) {
            return fail(2001, "商品不存在");
        }
        boolean payTypeKnown = false;
        JSONArray payTypes = settings.getJSONArray("payTypes");
        for (int i = 0; i < payTypes.length(); i++) {
            payTypeKnown |= payTypes.getJSONObject(i).getString("type").equals(p.get("paytype"));
        }
        if (kind.equals("sdk") && !payTypeKnown) {
            return fail(2002, "支付方式不正确");
        }
        Order order = new Order(now() + String.format("%06d", ++orderSeq), p.get("uid"), p.get("productid"),
                product.getString("product_name"), product.getString("price"));
        order.gamecno = p.get("gamecno");
        orders.put(order.cno, order);
        log("order " + order.cno + " (" + kind + ") for uid " + order.uid + ": " + order.productName + ", unpaid");
        if (kind.equals("fusion")) {
            JSONObject icebird = settings.getJSONObject("icebird");
            return plain(new JSONObject().put("change", icebird.getInt("change")).put("cno", order.cno)
                    .put("price", order.priceText).put("productid", order.productId)
                    .put("callback_url", icebird.getString("callbackUrl")).put("param", order.gamecno));
        } else if (kind.equals("third")) {
            return ok(new JSONObject().put("cno", order.cno).put("price", order.priceText)
                    .put("productName", order.productName));
        }
        return ok(new JSONObject().put("cno", order.cno).put("channel", p.get("paytype"))
                .put("paycode", order.cno).put("paydata", PAY_PAGE + order.cno));
    }

    /** Order state: code -1 (the client asks again later) while unpaid, status 2 once paid. */
    private PlatformServer.Reply orderState(Params p) throws JSONException {
        Order order = orders.get(p.get("cno"));
        if (order == null || !order.uid.equals(p.get("uid"))) {
            return fail(1, "订单不存在");
        }
        JSONObject data = new JSONObject().put("status", order.paid ? 2 : 1).put("price", order.price());
        return order.paid ? plain(data) : envelope(-1, "订单未支付", data, false);
    }

    /** The channel's pay result report: kept, but only the billing side could mark it paid. */
    private PlatformServer.Reply thirdPayResult(Params p) throws JSONException {
        Order order = orders.get(p.get("cno"));
        if (order == null) {
            return fail(1, "订单不存在");
        }
        log("channel reported order " + order.cno + " (amt " + p.get("amt") + "); still " + (order.paid ? "paid" : "unpaid"));
        return plain(new JSONObject());
    }

    /** The web pay page (product and pay types) and the order page that ends in okgamepayover. */
    private PlatformServer.Reply webPage(Map<String, String> query) throws JSONException {
        String s = query.containsKey("s") ? query.get("s") : "";
        if (s.equals("PayApi.webPayView")) {
            JSONObject values = new JSONObject();
            for (Map.Entry<String, String> e : query.entrySet()) {
                values.put(e.getKey(), e.getValue());
            }
            if (!md5(sortedValues(values)).equals(query.get("sign"))) {
                return html(403, Pages.message("签名错误"));
            }
            return html(200, Pages.payView(query.get("productName"), query.get("productDesc"), query.get("price"),
                    settings.getJSONArray("payTypes")));
        } else if (s.equals("PayApi.payOrder")) {
            Order order = orders.get(query.get("cno"));
            return order == null ? html(404, Pages.message("订单不存在"))
                    : html(200, Pages.order(order.cno, order.productName, order.priceText, order.paid));
        }
        return html(404, Pages.message("页面不存在"));
    }

    // ---- game reports, gifts, messages, notices, update --------------------------------------------

    private PlatformServer.Reply crash(Params p) throws JSONException {
        log("crash report: " + p.get("message"));
        return plain(new JSONObject());
    }

    private PlatformServer.Reply role(Params p) throws JSONException {
        if (!byUid.containsKey(p.get("userid"))) {
            return fail(106, "用户不存在");
        }
        JSONObject report = new JSONObject();
        for (String key : new String[]{"roleid", "role_name", "role_level", "serverid", "serverName", "vip_level",
                "type", "userid"}) {
            report.put(key, p.get(key));
        }
        roleReports.add(report);
        if (p.get("role_level").matches("\\d{1,9}")) {
            roleLevels.put(p.get("roleid"), Integer.parseInt(p.get("role_level")));
        }
        return plain(new JSONObject());
    }

    private PlatformServer.Reply qqVip(Params p) throws JSONException {
        if (!byUid.containsKey(p.get("userid"))) {
            return fail(106, "请先登录");
        }
        String url = settings.getString("qqVipGiftUrl") + "?uid=" + enc(p.get("userid")) + "&serverid="
                + enc(p.get("serverid")) + "&roleid=" + enc(p.get("roleid"));
        return ok(new JSONObject().put("url", url));
    }

    private static String enc(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private PlatformServer.Reply message(Params p, String ac) throws JSONException {
        Account a = byUid.get(p.get("uid"));
        if (a == null) {
            return fail(106, "账号不存在");
        }
        JSONArray messages = settings.getJSONArray("messages");
        JSONArray list = new JSONArray();
        boolean hasNew = false;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            boolean read = a.readMessages.contains(m.getString("id"));
            hasNew |= !read;
            list.put(new JSONObject().put("id", m.getInt("id")).put("type", m.getInt("type"))
                    .put("title", m.getString("title")).put("digest", m.getString("digest"))
                    .put("isread", read ? 1 : 0).put("createtime", m.getLong("createtime")));
            if (ac.equals("detail") && m.getString("id").equals(p.get("messageid"))) {
                a.readMessages.add(m.getString("id"));
                Object content = m.get("content");
                if (content instanceof JSONObject) {
                    // A gift message: its code is made for this player.
                    content = new JSONObject(content.toString())
                            .put("cdk", md5(a.uid + ":" + m.getString("id")).substring(0, 12).toUpperCase());
                }
                return plain(new JSONObject().put("id", m.getInt("id")).put("type", m.getInt("type"))
                        .put("title", m.getString("title")).put("content", content.toString())
                        .put("createtime", m.getLong("createtime")));
            }
        }
        if (ac.equals("detail")) {
            return fail(1, "消息不存在");
        }
        return plain(ac.equals("hasNew") ? new JSONObject().put("hasnew", hasNew ? 1 : 0)
                : new JSONObject().put("list", list));
    }

    /** getNotice: the first notice this player has not hidden (data without id when none). */
    private PlatformServer.Reply notice(Params p, String ac) throws JSONException {
        Account a = byUid.get(p.get("uid"));
        if (a == null) {
            return fail(106, "账号不存在");
        } else if (ac.equals("hideNotice")) {
            a.hiddenNotices.add(p.get("id"));
            return plain(new JSONObject());
        }
        JSONArray notices = settings.getJSONArray("notices");
        for (int i = 0; i < notices.length(); i++) {
            JSONObject n = notices.getJSONObject(i);
            if (!a.hiddenNotices.contains(n.getString("id"))) {
                return plain(new JSONObject().put("id", n.getString("id")).put("content", n.getString("content")));
            }
        }
        return plain(new JSONObject());
    }

    /** Force update when the app's version code is below the one in the settings. Unsigned. */
    private PlatformServer.Reply update(Params p) throws JSONException {
        JSONObject u = settings.getJSONObject("update");
        int appVersion = p.get("appversion").matches("\\d{1,9}") ? Integer.parseInt(p.get("appversion")) : 0;
        boolean force = u.optInt("force") == 1 && appVersion < u.getInt("versionCode");
        return plain(new JSONObject().put("is_force_update", force ? 1 : 0).put("url", u.getString("url"))
                .put("content", u.getString("content")).put("file_md5", u.getString("file_md5"))
                .put("file_size", u.getString("file_size")));
    }

    /** The follow-us QR image: a plain form appid&scene; success is code 10000. */
    private PlatformServer.Reply wechatCode(Map<String, String> form) throws JSONException {
        if (!settings.getString("wechatAppId").equals(form.get("appid"))) {
            return fail(1, "appid不正确");
        } else if (!form.containsKey("scene") || form.get("scene").isEmpty()) {
            return fail(2, "scene不能为空");
        }
        String png = Base64.getEncoder().encodeToString(Pages.qrImage(form.get("appid") + ":" + form.get("scene")));
        return json(new JSONObject().put("code", 10000).put("msg", "")
                .put("data", new JSONObject().put("qrcode", "data:image/png;base64," + png)));
    }

    // ---- channels ----------------------------------------------------------------------------------

    /**
     * Icebird fusion login. The channel stand-in logs a channel user in and hands over
     * sid = userId + "." + md5(userId + extra + signKey) with a non-empty extra; signKey is the
     * channel's YH_SIGN_KEY and the settings' icebird.signKey. A valid sid logs in (or creates)
     * the platform account of that channel user; channel_data carries the userId and the json for
     * the channel's onLoginRsp.
     */
    private PlatformServer.Reply fusionLogin(Params p) throws JSONException {
        JSONObject fusion;
        try {
            fusion = new JSONObject(p.get("fusionparam"));
        } catch (JSONException e) {
            return fail(109, "fusionparam不正确");
        }
        String sid = fusion.optString("sid");
        String extra = fusion.optString("extra");
        int dot = sid.lastIndexOf('.');
        if (dot <= 0 || extra.isEmpty()) {
            return fail(109, "sid或extra为空");
        }
        String userId = sid.substring(0, dot);
        String signKey = settings.getJSONObject("icebird").getString("signKey");
        if (!md5(userId + extra + signKey).equals(sid.substring(dot + 1))) {
            return fail(1101, "sid校验失败");
        }
        String key = "icebird" + fusion.optString("channel_id") + ":" + userId;
        Account a = byOpen.get(key);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(OPEN_USER);
            byOpen.put(key, a);
        }
        JSONObject json = new JSONObject().put("code", 0).put("userId", userId).put("sid", sid)
                .put("game_id", fusion.optString("game_id")).put("app_id", fusion.optString("app_id"));
        return ok(loginData(a, isNew, true).put("channel_data",
                new JSONObject().put("userId", userId).put("json", json.toString()).toString()));
    }

    /** Third-party (channel) login by open id, opentype = the platform name, which with the uid names a new account; also isNeedUpBind. */
    private PlatformServer.Reply thirdLogin(Params p) throws JSONException {
        if (p.get("openid").isEmpty() || p.get("openkey").isEmpty()) {
            return fail(109, "openid或openkey不能为空");
        }
        String key = "third" + p.get("opentype") + ":" + p.get("openid");
        Account a = byOpen.get(key);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(OPEN_USER);
            byOpen.put(key, a);
            name(a, p.get("opentype") + a.uid);
        }
        return ok(loginData(a, isNew, true).put("isNeedUpBind", a.phone.isEmpty() ? "1" : "0").put("password", ""));
    }

    // ---- rebate centre -------------------------------------------------------------------------

    private PlatformServer.Reply rebate(Params p, String ac) throws JSONException {
        JSONObject conf = settings.getJSONObject("rebate");
        Account a = byUid.get(p.get("uid"));
        if (conf.optInt("open") != 1) {
            return fail(1, "该游戏暂未开放返利");
        } else if (a == null) {
            return fail(106, "请先登录");
        } else if (ac.equals("moneyList")) {
            return json(new JSONObject().put("code", 0).put("msg", "")
                    .put("data", new JSONObject().put("data", conf.getJSONArray("moneyList"))));
        } else if (p.get("roleid").isEmpty()) {
            return fail(621, "请先进入游戏");
        }
        String roleId = p.get("roleid");
        Rebate r = rebates.computeIfAbsent(a.uid + "/" + roleId, k -> new Rebate());
        int level = roleLevels.getOrDefault(roleId, 0);
        double paid = 0;
        for (Order order : orders.values()) {
            paid += order.paid && order.uid.equals(a.uid) ? order.price() : 0;
        }
        switch (ac) {
            case "init":
                return ok(new JSONObject().put("roleid", roleId).put("rolename", p.get("rolename"))
                        .put("serverid", p.get("serverid")).put("servername", p.get("servername"))
                        .put("money", num(r.balance)).put("total_money", num(r.total))
                        .put("accumulate_money", num(paid)).put("level", String.valueOf(level)));
            case "show": {
                double allPaidOut = 0;
                for (Rebate each : rebates.values()) {
                    allPaidOut += each.total;
                }
                JSONObject d = new JSONObject().put("userGetMoneyTotal", (int) (allPaidOut / 10000))
                        .put("level", level).put("accumulate_money", paid)
                        .put("date_start", conf.getString("date_start")).put("date_end", conf.getString("date_end"));
                for (String k : new String[]{"is_show_level_list", "is_show_accumulate", "is_show_power_list"}) {
                    d.put(k, conf.getInt(k));
                }
                double[] reached = {level, paid, 0};
                String[] lists = {"level_conf_list", "accmulate_money_conf_list", "power_conf_list"};
                for (int type = 1; type <= 3; type++) {
                    JSONArray rows = new JSONArray();
                    JSONArray confRows = conf.getJSONArray(lists[type - 1]);
                    for (int i = 0; i < confRows.length(); i++) {
                        JSONObject row = confRows.getJSONObject(i);
                        boolean taken = r.received.contains(type + "/" + row.getInt("condition"));
                        rows.put(new JSONObject(row.toString()).put("is_already_receive", taken ? 1 : 0)
                                .put("is_can_receive", !taken && reached[type - 1] >= row.getInt("condition") ? 1 : 0));
                    }
                    d.put(lists[type - 1], rows);
                }
                return ok(d);
            }
            case "receive": {
                String type = p.get("type");
                String[] lists = {"level_conf_list", "accmulate_money_conf_list", "power_conf_list"};
                double[] reached = {level, paid, 0};
                int t = type.matches("[123]") ? Integer.parseInt(type) : 0;
                JSONObject row = null;
                JSONArray confRows = t == 0 ? new JSONArray() : conf.getJSONArray(lists[t - 1]);
                for (int i = 0; i < confRows.length(); i++) {
                    if (String.valueOf(confRows.getJSONObject(i).getInt("condition")).equals(p.get("key"))) {
                        row = confRows.getJSONObject(i);
                    }
                }
                if (row == null) {
                    return fail(1, "没有这项返利");
                } else if (conf.optInt("requireRealName") == 1 && a.idcard.isEmpty()) {
                    return fail(632, "请先完成实名认证");
                } else if (conf.optInt("requirePhone") == 1 && a.phone.isEmpty()) {
                    return fail(633, "请先绑定手机");
                } else if (r.received.contains(t + "/" + p.get("key"))) {
                    return fail(1, "该返利已领取");
                } else if (reached[t - 1] < row.getInt("condition")) {
                    return fail(1, "未达到领取条件");
                }
                r.received.add(t + "/" + p.get("key"));
                r.balance += row.getDouble("money");
                r.total += row.getDouble("money");
                return envelope(0, "领取成功", new JSONObject().put("total_money", r.total).put("money", r.balance)
                        .put("url", ""), true);
            }
            case "exchange": {
                double money;
                try {
                    money = Double.parseDouble(p.get("money"));
                } catch (NumberFormatException e) {
                    return fail(1, "兑换金额不正确");
                }
                boolean listed = false;
                JSONArray amounts = conf.getJSONArray("moneyList");
                for (int i = 0; i < amounts.length(); i++) {
                    listed |= Double.parseDouble(amounts.getString(i)) == money;
                }
                if (!a.aliAuthorized) {
                    return fail(634, "请先授权支付宝");
                } else if (!listed) {
                    return fail(1, "兑换金额不正确");
                } else if (money > r.balance) {
                    return fail(1, "返利余额不足");
                }
                r.balance -= money;
                log("rebate exchange of " + money + " for uid " + a.uid + " role " + roleId);
                return envelope(0, "兑换成功", new JSONObject().put("total_money", r.total).put("money", r.balance)
                        .put("url", ""), true);
            }
            case "aliAuth":
                a.aliAuthorized = true;
                return ok(new JSONObject().put("total_money", r.total).put("money", r.balance)
                        .put("url", conf.getString("aliAuthUrl") + "?uid=" + a.uid));
            case "download":
                return ok(new JSONObject().put("url", conf.getString("downloadUrl").isEmpty() ? ""
                        : conf.getString("downloadUrl") + "?uid=" + a.uid).put("img", ""));
            case "ruleContent":
                return ok(new JSONObject().put("content", conf.getString("rule")).put("Msg", ""));
            default:
                return notFound();
        }
    }

    /** A money amount as text: 10 for 10.0, 10.5 for 10.5. */
    private static String num(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** The decoded data= envelope of a request, and whether its sign is RequestData's. */
    static final class Params {
        final JSONObject json;
        final boolean signed;

        private Params(JSONObject json) {
            this.json = json;
            this.signed = md5(sortedValues(json) + SIGN_KEY).equals(json.optString("sign"));
        }

        static Params decode(String data) {
            if (data == null) {
                return null;
            }
            try {
                return new Params(new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)));
            } catch (IllegalArgumentException | JSONException e) {
                return null;
            }
        }

        /** The value sent, or "" when it is missing or null. */
        String get(String key) {
            return json.isNull(key) ? "" : json.optString(key);
        }
    }

    static final class Account {
        final String uid;
        final String userType;
        String username = "";
        String phone = "";
        String passwordHash;
        String salt;
        String token;
        String cname = "";
        String idcard = "";
        boolean aliAuthorized;
        final Set<String> readMessages = new HashSet<>();
        final Set<String> hiddenNotices = new HashSet<>();

        Account(String uid, String userType) {
            this.uid = uid;
            this.userType = userType;
        }

        int age() {
            LocalDate born = idcard.isEmpty() ? null : birthday(idcard);
            return born == null ? 0 : Period.between(born, LocalDate.now()).getYears();
        }
    }

    static final class Order {
        final String cno;
        final String uid;
        final String productId;
        final String productName;
        final String priceText;
        String gamecno;
        boolean paid;

        Order(String cno, String uid, String productId, String productName, String priceText) {
            this.cno = cno;
            this.uid = uid;
            this.productId = productId;
            this.productName = productName;
            this.priceText = priceText;
        }

        int price() {
            return (int) Double.parseDouble(priceText);
        }
    }

    /** One role's rebate purse: what it has received, its balance and its total. */
    static final class Rebate {
        final Set<String> received = new HashSet<>();
        double balance;
        double total;
    }
}
