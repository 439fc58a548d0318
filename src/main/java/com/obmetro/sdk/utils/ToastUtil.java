/*
 * Shows short toasts from a string resource name or from raw text, throttled so that at most one
 * toast appears per second across all three methods. They share the static mLastClickTime: the
 * first call shows at once, and later calls are dropped while they fall within 1000 ms of the last
 * toast shown.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
  /**
   * Time of the last toast actually shown, in epoch milliseconds; 0 means none yet. Dropped calls
   * do not update it.
   */
  private static long mLastClickTime = 0;

  /**
   * 显示提示信息
   *
   * @param strName 属性中定义的字符串名
   */
  public static void show(Context context,String strName) {
    if (context == null || TextUtils.isEmpty(strName))
      return;

    if (mLastClickTime > 0) {
      long curTime = System.currentTimeMillis();
      // After a toast at 5000, a call at 5800 or at exactly 6000 is dropped, and one at 6001 is
      // shown and resets the timer.
      if ((curTime - mLastClickTime) <= 1000) {
        return;
      } else {
        mLastClickTime = System.currentTimeMillis();
        int msgResId = ResourceUtil.getStringIdentifer(context, strName);
        // An unknown resource name gives id 0, which makes getString throw
        // Resources.NotFoundException.
        String msg = context.getResources().getString(msgResId);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
      }
    } else {
      mLastClickTime = System.currentTimeMillis();
      int msgResId = ResourceUtil.getStringIdentifer(context, strName);
      String msg = context.getResources().getString(msgResId);
      Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 显示有一般提示信息
   * @param strName 字符串资源下属性
   * @param content 传递进来的内容
   */
  public static void show(Context context, String  strName, String content) {
    if (context == null || TextUtils.isEmpty(strName))
      return;
    if (mLastClickTime > 0) {
      long curTime = System.currentTimeMillis();
      if ((curTime - mLastClickTime) <= 1000) {
        return;
      } else {
        mLastClickTime = System.currentTimeMillis();
        int msgResId = ResourceUtil.getStringIdentifer(context, strName);
        String msg = context.getResources().getString(msgResId);
        // content is appended after a comma; a null content prints as "null".
        Toast.makeText(context, msg + ", " + content, Toast.LENGTH_SHORT).show();
      }
    } else {
      mLastClickTime = System.currentTimeMillis();
      int msgResId = ResourceUtil.getStringIdentifer(context, strName);
      String msg = context.getResources().getString(msgResId);
      Toast.makeText(context, msg + ", " + content, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 显示提示信息
   *
   * @param rawMessage 原始提示文本
   */
  public static void showRawMsg(Context context, String rawMessage) {
    if (context == null || TextUtils.isEmpty(rawMessage)) return;

    if (mLastClickTime > 0) {
      long curTime = System.currentTimeMillis();
      if ((curTime - mLastClickTime) <= 1000) {
        return;
      } else {
        mLastClickTime = System.currentTimeMillis();
        Toast.makeText(context, rawMessage, Toast.LENGTH_SHORT).show();
      }
    } else {
      mLastClickTime = System.currentTimeMillis();
      Toast.makeText(context, rawMessage, Toast.LENGTH_SHORT).show();
    }
  }
}
