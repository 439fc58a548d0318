/*
 * Runs a callback once after a delay: doInBackground sleeps on the AsyncTask worker thread, then
 * onPostExecute calls Task.doTask on the main thread.
 */
package com.obmetro.sdk.utils;

import android.os.AsyncTask;
import android.util.Log;

public class OkTimer extends AsyncTask<Void, Void, Boolean> {

    private long delay;
    private Task task;

    public OkTimer(long delay, Task task) {
        this.delay = delay;
        this.task = task;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            //这里用线程睡眠来实现定时效果
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Log.e("ContentValues", "Something went wrong with making the thread sleep...");
        }
        // Returned even after an interruption, so the task still runs, only earlier than the full
        // delay.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean state) {
        //延时结束之后调用task方法
        if (state) {
            task.doTask();
        }
    }

    public interface Task {
        void doTask();
    }
}
