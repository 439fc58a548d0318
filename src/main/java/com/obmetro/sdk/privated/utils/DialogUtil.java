/*
 * Builds two dialogs for the red-packet center: a confirm dialog set up from a key-value map, and
 * a share dialog that shows a QR code of a link beside the link text. Both return without showing
 * anything when the activity is null or finishing. The QR bitmap is drawn pixel by pixel from a
 * ZXing BitMatrix.
 */
package com.obmetro.sdk.privated.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obmetro.sdk.utils.DensityUtil;
import com.obmetro.sdk.utils.OkLogger;

import java.util.HashMap;

/**
 * 红包中心的提示弹框与分享二维码弹框
 */
public class DialogUtil {

    /**
     * 提示弹框
     *
     * @param params   alertMessage 内容，alertTitle 标题，sureText 确定按钮文字，cancelText 取消按钮文字，
     *                 blockCancel 为 true 时只有确定按钮，且不能返回键或点外部关闭
     * @param listener 按钮回调，可为空
     */
    public static void showDialog(Activity act, HashMap<String, Object> params, OnActionListenerImpl listener) {
        if (act == null || act.isFinishing() || params == null) {
            return;
        }
        // A default listener with empty handlers lets the button callbacks run without null
        // checks.
        final OnActionListenerImpl actionListener = listener != null ? listener : new OnActionListenerImpl();
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        // The title is set only when present, so a missing alertTitle gives a dialog with no title
        // rather than the text "null".
        if (params.get("alertTitle") != null) {
            builder.setTitle(String.valueOf(params.get("alertTitle")));
        }
        builder.setMessage(getText(params, "alertMessage", ""));
        builder.setPositiveButton(getText(params, "sureText", "确定"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener receives the clicked Button, fetched from the dialog by its which
                // code.
                actionListener.onSure(((AlertDialog) dialog).getButton(which));
            }
        });
        // Only a Boolean true blocks cancel. The string "true", or any other value, keeps both
        // buttons and back-key dismissal.
        boolean blockCancel = Boolean.TRUE.equals(params.get("blockCancel"));
        if (!blockCancel) {
            builder.setNegativeButton(getText(params, "cancelText", "取消"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    actionListener.onCancel(((AlertDialog) dialog).getButton(which));
                }
            });
        }
        builder.setCancelable(!blockCancel);
        builder.show();
    }

    /**
     * Any non-null value is turned into text with String.valueOf, so numbers also work as labels;
     * null falls back to defValue.
     */
    private static String getText(HashMap<String, Object> params, String key, String defValue) {
        Object value = params.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    /**
     * 分享弹框：下载链接的二维码，旁边是链接本身
     */
    public static void getAndShowQrcodeAndDownloadUrl(Activity act, String url) {
        if (act == null || act.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        // Sizes are in dp: at density 2.0 the 160 dp QR side becomes 320 px and the padding
        // becomes 32 px.
        int size = DensityUtil.dip2px(act, 160);
        int padding = DensityUtil.dip2px(act, 16);
        LinearLayout layout = new LinearLayout(act);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        ImageView qrcodeIv = new ImageView(act);
        // createQrcode can return null; then the image view stays empty, but the link text is
        // still shown.
        qrcodeIv.setImageBitmap(createQrcode(url, size));
        layout.addView(qrcodeIv, new LinearLayout.LayoutParams(size, size));
        TextView urlTv = new TextView(act);
        urlTv.setText(url);
        urlTv.setTextIsSelectable(true);
        urlTv.setPadding(padding, 0, 0, 0);
        // Width 0 with weight 1 lets the link text take the space left beside the QR image.
        layout.addView(urlTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        new AlertDialog.Builder(act).setView(layout).setPositiveButton("关闭", null).show();
    }

    private static Bitmap createQrcode(String content, int size) {
        HashMap<EncodeHintType, Object> hints = new HashMap<>(2);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // MARGIN 1 sets the quiet zone in modules, and the utf-8 character set lets non-ASCII
        // links encode.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are laid out row by row, so (x, y) goes to index y * width + x, which
                    // matches the stride width passed to setPixels.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            OkLogger.e("createQrcode error " + e.getMessage());
            return null;
        }
    }

    /**
     * 弹框按钮回调，按需重写
     */
    public static class OnActionListenerImpl {

        public void onSure(View view) {
        }

        public void onCancel(View view) {
        }
    }
}
