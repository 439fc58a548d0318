/*
 * Stand-in for the platform's web pages and images, for PlatformServer: the web pay page (its links
 * go to okgamepay:<paytype>, which the SDK's pay WebView turns into an order), the order page (its
 * link goes to okgamepayover:success once the order is paid, okgamepayover:unpaid before), the
 * terms page and the follow-us QR image.
 */
package stubs.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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

    /** A QR code of the text (zxing), as a PNG. */
    static byte[] qrImage(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 232, 232);
            BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < bits.getHeight(); y++) {
                for (int x = 0; x < bits.getWidth(); x++) {
                    img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ImageIO.write(img, "png", out);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
