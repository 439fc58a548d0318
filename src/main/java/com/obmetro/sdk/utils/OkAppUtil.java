/*
 * Process helpers built on the ActivityManager list of running app processes.
 * runningAppProcessInfoIterator turns a null or empty list into a null iterator, and both callers
 * check for that before iterating. getCurrentProcessName matches the caller's pid. exitGameProcess
 * collects pids whose process name equals the package name, finishes a passed Activity, kills
 * those pids and then calls System.exit. getPPid reaches a non-public Process method by reflection
 * and reports -1 if that fails.
 */
package com.obmetro.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * APP 相关工具类
 * 提供一些APP相关操作的工具
 */
public class OkAppUtil {


    /**
     * 获取当前进程名
     *
     * @param context 上下文
     */
    public static String getCurrentProcessName(Context context) {
        String currentProcessName = null;
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcessInfoIterator(context);
        if (iterator != null) {
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
                // Stops at the first entry whose pid is this process's pid; if none matches, null
                // is returned.
                if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                    currentProcessName = runningAppProcessInfo.processName;
                    break;
                }
            }
        }
        return currentProcessName;
    }


    /**
     * 获取父进程id（通过反射调用隐藏方法，失败返回-1）
     */
    public static int getPPid(int pid) {
        int ppid = -1;
        Class os = android.os.Process.class;
        try {
            Method method = os.getDeclaredMethod("getParentPid", new Class[]{int.class});
            // Any failure, from a missing method to a null result being unboxed, is caught as
            // Throwable and leaves ppid at -1.
            ppid = (Integer) method.invoke(null, new Object[]{pid});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ppid;
    }


    /**
     * 结束（关闭）游戏进程以及Activity
     */
    public static void exitGameProcess(Context ctx) {
        try {
            List<Integer> pidsList = new ArrayList<Integer>();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcessInfoIterator(ctx);
            if (iterator != null) {
                String packageName = ctx.getPackageName();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
                    // Only processes named exactly like the package are collected, so processes
                    // with a ":suffix" name are not killed here.
                    if (runningAppProcessInfo.processName.equals(packageName)) {
                        pidsList.add(runningAppProcessInfo.pid);
                    }
                }
            }

            // 结束Activity
            if (ctx instanceof Activity) {
                Activity temp = (Activity) ctx;
                if (!temp.isFinishing()) {
                    temp.finish();
                }
            }

            // 结束进程
            Iterator<Integer> iteratorPid = pidsList.iterator();
            while (iteratorPid.hasNext()) {
                int pid = iteratorPid.next();
                // A pid of 0 is skipped, so it is never passed to killProcess.
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }

            // 退出当前进程
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 获取进程信息迭代器，没有进程信息时返回null
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoIterator(Context context) {
        Iterator result = null;
        // A null list from getRunningAppProcesses is turned into a null iterator by the check
        // below rather than thrown on.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processInfoList != null && !processInfoList.isEmpty()) {
            result = processInfoList.iterator();
        }
        return result;
    }

}
