/*
 * Stand-in for the platform's web pages and images, for PlatformServer: the web pay page (its links
 * go to okgamepay:<paytype>, which the SDK's pay WebView turns into an order), the order page (its
 * link goes to okgamepayover:success once the order is paid, okgamepayover:unpaid before), the
 * terms page and the follow-us QR image.
 */
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Pages {

    private Pages() {
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>"
                + "<h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String message(String text) {
        return page(text, "");
    }

    static String terms(JSONObject terms) throws JSONException {
        return page(terms.getString("title"), "<p>" + esc(terms.getString("text")) + "</p>");
    }

    static String payView(String name, String desc, String price, JSONArray payTypes) throws JSONException {
        StringBuilder body = new StringBuilder("<p>" + esc(desc) + "</p><p>金额：￥" + esc(price) + "</p>");
        for (int i = 0; i < payTypes.length(); i++) {
            JSONObject type = payTypes.getJSONObject(i);
            body.append("<p><a href=\"okgamepay:").append(esc(type.getString("type"))).append("\">")
                    .append(esc(type.getString("name"))).append("</a></p>");
        }
        return page(name, body.toString());
    }

    static String order(String cno, String name, String price, boolean paid) {
        return page("订单 " + cno, "<p>" + esc(name) + "：￥" + esc(price) + "</p><p>"
                + (paid ? "已支付" : "未支付") + "</p><p><a href=\"okgamepayover:" + (paid ? "success" : "unpaid")
                + "\">完成</a></p>");
    }

    /** A 29×29-module picture made from the text, with the three corner squares of a QR code. */
    static byte[] qrImage(String text) {
        int modules = 29;
        int scale = 8;
        byte[] bits = PlatformServer.sha256(text).getBytes();
        BufferedImage img = new BufferedImage(modules * scale, modules * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                boolean dark = finder(x, y) || finder(modules - 1 - x, y) || finder(x, modules - 1 - y)
                        || (!near(x, y, modules) && ((bits[(x * 31 + y * 17) % bits.length] + x * y) & 1) == 1);
                for (int dy = 0; dy < scale; dy++) {
                    for (int dx = 0; dx < scale; dx++) {
                        img.setRGB(x * scale + dx, y * scale + dy, dark ? 0x000000 : 0xFFFFFF);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static boolean finder(int x, int y) {
        if (x > 6 || y > 6) {
            return false;
        }
        int ring = Math.min(Math.min(x, y), Math.min(6 - x, 6 - y));
        return ring != 1;
    }

    private static boolean near(int x, int y, int modules) {
        int far = modules - 8;
        return (x < 8 && y < 8) || (x >= far && y < 8) || (x < 8 && y >= far);
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
