/*
 * Stand-in for the game platform's servers: the account, pay, message, rebate, anti-addiction,
 * channel (icebird fusion, third-party) and vendor hosts that the SDK's requests name. One HTTPS
 * server on 127.0.0.1:443 answers for all of them; the build points their names at it with the
 * hosts file beside this folder (-Djdk.net.hosts.file) and trusts its certificate
 * (-Djavax.net.ssl.trustStore), so the app's URLs stay as they are. Its settings are platform.json,
 * beside the hosts file; its state lives in memory (Platform).
 *
 * Tests and the starts call start() (once per JVM is enough; later calls do nothing). Robolectric
 * loads test code in its own class loaders, so every public call goes to the one copy of this class
 * in the system class loader, which owns the running server.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class PlatformServer {

    /** The key RequestData signs requests with. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** The key ResponseData checks replies with. */
    static final String APP_SECRET = "YOUR_APP_SECRET";

    private static HttpsServer server;
    private static ExecutorService workers;
    private static Platform platform;

    private PlatformServer() {
    }

    /** Starts the server on 127.0.0.1:443 unless it already runs in this JVM. */
    public static void start() {
        call("startHere", null);
    }

    /** Stops the server; the next start() begins with fresh state. */
    public static void stop() {
        call("stopHere", null);
    }

    /** The last SMS code the server "sent" to this phone number, or null if none. */
    public static String smsCode(String phone) {
        return (String) call("smsCodeHere", phone);
    }

    /** The role reports that the server has received, oldest first, as a JSON array. */
    public static String roleReports() {
        return (String) call("roleReportsHere", null);
    }

    private static Object call(String method, String arg) {
        Class<?> home;
        try {
            home = Class.forName(PlatformServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            home = PlatformServer.class;
        }
        try {
            for (Method m : home.getDeclaredMethods()) {
                if (m.getName().equals(method)) {
                    m.setAccessible(true);
                    return m.getParameterCount() == 0 ? m.invoke(null) : m.invoke(null, arg);
                }
            }
            throw new NoSuchMethodException(method);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("stand-in server: " + method, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in server: " + method, e);
        }
    }

    private static synchronized void startHere() throws Exception {
        if (server != null) {
            return;
        }
        File hosts = new File(System.getProperty("jdk.net.hosts.file"));
        File trust = new File(System.getProperty("javax.net.ssl.trustStore"));
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        String settings = new String(Files.readAllBytes(new File(hosts.getParentFile(), "platform.json").toPath()),
                StandardCharsets.UTF_8);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(trust.getParentFile(), "server.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        // Robolectric puts Conscrypt first among the JVM's providers, and the JDK's own TLS engine
        // then fails on its EC parameters; the server takes Conscrypt's engine where it is there.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        platform = new Platform(new JSONObject(settings));
        HttpsServer s = HttpsServer.create(
                new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 443), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", PlatformServer::handle);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "platform-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(workers);
        s.start();
        server = s;
        log("listening on https://127.0.0.1:443");
    }

    private static synchronized void stopHere() {
        if (server != null) {
            server.stop(0);
            workers.shutdownNow();
            server = null;
            log("stopped");
        }
    }

    private static synchronized String smsCodeHere(String phone) {
        if (platform == null) {
            return null;
        }
        synchronized (platform) {
            return platform.lastSmsCode(phone);
        }
    }

    private static synchronized String roleReportsHere() {
        if (platform == null) {
            return "[]";
        }
        synchronized (platform) {
            return platform.roleReports();
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (platform) {
                reply = platform.route(host, ex.getRequestURI().getPath(), query, body);
            }
            log(ex.getRequestMethod() + " " + host + ex.getRequestURI() + " -> " + reply.status + " "
                    + (reply.type.startsWith("application/json") ? reply.body : reply.type));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Splits a=b&c=d, URL-decoding each value; later keys win. */
    static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    /**
     * The values of every key but sign, sorted by key, as optString gives them (JSON null as
     * "null"), concatenated: what RequestData signs and ResponseData checks.
     */
    static String sortedValues(JSONObject json) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(json.optString(key));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String msg) {
        System.out.println("[platform stand-in] " + msg);
    }

    /** One HTTP answer. */
    static final class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }
}
