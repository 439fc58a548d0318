/*
 * Keeps one static Timer and one task that, at a fixed interval, reads the stored user id and
 * starts an OkRealNameModel report for the given real and adult flags. startPolling creates the
 * timer lazily, replaces any earlier task and schedules the new one with no initial delay.
 * stopPolling cancels and clears both, so the next start builds fresh ones.
 */
package com.obmetro.sdk.utils.polling;

import android.app.Activity;
import android.os.Bundle;

import com.obmetro.sdk.utils.SharedPreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实名 打点工具类
 */

public class OkRealNamePollingUtils {
    private static Timer timer;
    /**
     * 开始轮询的timerTask
     */
    private static AlarmTask timerTask;

    /**
     * 启动周期性操作
     *
     * @param activity 传入Activity对象，必传
     * @param real 实名状态
     * @param adult 是否是成人
     * @param mins 多长时间打一次点（分钟）
     */
    public static void startPolling(Activity activity,int real,int adult, int mins) {
        try {
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask != null) {
                timerTask.cancel();
            }
            timerTask = new AlarmTask(activity,real,adult);
            // The period is in milliseconds, so mins 5 gives 300000. Exceptions the Timer throws
            // here, such as for a non-positive period, are only printed.
            timer.schedule(timerTask, 0, 60 * 1000 * mins);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止轮询操作
     */
    public static void stopPolling() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TimerTask类
     */
    private static class AlarmTask extends TimerTask{
        /**
         * Held weakly, so the timer thread does not keep the Activity alive; once it is collected,
         * get() returns null, run fails, and the exception is only printed.
         */
        private WeakReference<Activity> weakReference;
        private int real;
        private int adult;

        public AlarmTask(Activity activity,int real,int adult) {
            weakReference = new WeakReference<Activity>(activity);
            this.real=real;
            this.adult=adult;
        }

        @Override
        public void run() {
            // Runs on the Timer thread and builds a fresh Bundle and model on each tick, because
            // an AsyncTask may execute only once.
            try {
                String userId = SharedPreferenceUtil.getUserId(weakReference.get().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("uid", userId);
                bundle.putString("real", ""+real);
                bundle.putString("adult", ""+adult);
                OkRealNamePollingRequestData requestData = new OkRealNamePollingRequestData(weakReference.get().getApplicationContext(),bundle);
                OkRealNameModel okRealNameModel = new OkRealNameModel(weakReference.get(), requestData,bundle);
                okRealNameModel.execute(requestData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
