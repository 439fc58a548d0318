/*
 * Reads, writes and deletes files relative to the root of primary external storage, and saves a
 * screenshot of a dialog there as a PNG. Each operation first requires WRITE_EXTERNAL_STORAGE
 * through PermissionUtil, and the text helpers also need a "mounted" storage state. When a check
 * fails, saveContent returns false, getContent returns an empty string and clearContent does
 * nothing. Text is encoded and decoded as UTF-8, and the text helpers close their stream in a
 * finally block through IoUtil.closeStream.
 */
package com.obmetro.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardFileHelper {

    /**
     * 保存内容到SD卡中的指定文件
     *
     * @param ctx      上下文
     * @param fileName 文件名称
     * @param content  内容
     * @return 操作成功与否
     */
    public static boolean saveContent(Context ctx, String fileName, String content) {
        // Empty content is rejected too, so this method never creates an empty file.
        if (content == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            return false;
        }
        boolean result = false;
        FileOutputStream fos = null;
        if (PermissionUtil.isExternalPermissionGranted(ctx) && "mounted".equals(Environment.getExternalStorageState())) {
            File dirPath = Environment.getExternalStorageDirectory();
            // fileName is resolved against the storage root, so a value like "a/b.txt" writes into
            // subfolder a.
            File file = new File(dirPath, fileName);
            if (!file.exists()) {
                // Creates missing parent folders for nested names; the FileOutputStream below
                // creates or truncates the file itself.
                file.getParentFile().mkdirs();
            }
            try {
                fos = new FileOutputStream(file);
                fos.write(content.getBytes("utf-8"));
                fos.flush();
                // Set only after write and flush succeed; any exception leaves it false.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.closeStream(fos);
            }
        }
        return result;
    }

    /***
     * 读取SD卡中指定文件的内容
     *
     * @param ctx      上下文
     * @param fileName 文件名称
     * @return 成功返回文件内容，失败返回""
     */
    public static String getContent(Context ctx, String fileName) {
        if (ctx == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        String content = "";
        FileInputStream fis = null;
        if (PermissionUtil.isExternalPermissionGranted(ctx) && "mounted".equals(Environment.getExternalStorageState())) {
            File dirPath = Environment.getExternalStorageDirectory();
            File file = new File(dirPath, fileName);
            // Directories and missing paths are skipped, leaving content as the empty string.
            if (file.exists() && file.isFile()) {
                try {
                    fis = new FileInputStream(file);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[512];
                    int len = 0;
                    // Copies in 512-byte chunks until read returns -1 at end of file, then decodes
                    // the whole buffer at once, so multi-byte UTF-8 characters split across chunks
                    // stay intact.
                    while ((len = fis.read(buffer)) > -1) {
                        bos.write(buffer, 0, len);
                    }
                    content = new String(bos.toByteArray(), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeStream(fis);
                }
            }
        }
        return content;
    }

    /**
     * 删除SD卡中保存token的文件
     *
     * @param ctx      上下文
     * @param fileName 文件名称
     */
    public static void clearContent(Context ctx, String fileName) {
        OkLogger.e("clear token from sd card file called");
        if (PermissionUtil.isExternalPermissionGranted(ctx) && "mounted".equals(Environment.getExternalStorageState())) {
            // Builds the same root-relative path that saveContent and getContent use, so a file
            // written there can be removed here.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + fileName;
            if (!TextUtils.isEmpty(filePath))
                try {
                    File file = new File(filePath);
                    if (file.exists()) {
                        // The deletion result is only logged; callers get no indication of
                        // success.
                        boolean success = file.delete();
                        OkLogger.e("clear token file from sd card path = " + filePath + ", result :" + success);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 保存bitmap到图库
     *
     * @param activity   当前Activity
     * @param saveDialog 需要截图保存的弹框
     * @param qrName     图片文件名，为空时使用当前时间戳
     */
    public static void saveBitmapForSdCard(Activity activity, Dialog saveDialog, String qrName) {
        if (activity == null || saveDialog == null) {
            return;
        }
        //检查文件写入权限
        if (!PermissionUtil.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) return;
        //View是你需要截图的View
        View view = saveDialog.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // Copies the cached image into a new bitmap first, because the drawing cache is disabled
        // and destroyed right after.
        Bitmap mBitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        if (mBitmap == null) return;
        //保存图片
        File rFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + activity.getPackageName() + File.separator);
        if (!rFile.exists()) rFile.mkdirs();

        // Without a name the current time in milliseconds is used, so each call gets a distinct
        // name unless two run in the same millisecond.
        String fileName = TextUtils.isEmpty(qrName) ? "" + System.currentTimeMillis() : qrName;
        String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + activity.getPackageName() + File.separator + fileName + ".png";
        //保存的路径
        File file = new File(imgPath);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Without an output stream nothing can be written, so the method stops here.
            return;
        }
        //把位图的压缩信息写入到一个指定的输出流中
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        //保存图片后发送广播通知更新数据库
        try {
            if (fOut != null) {
                fOut.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fOut != null) {
                fOut.close();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            // The media-scanner broadcast makes the gallery index the new file; it is sent only if
            // close succeeds.
            activity.sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
