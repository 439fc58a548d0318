/*
 * Downloads a file through UpdateAPKTask while showing progress both in a notification with id 1
 * and in an OkUpdateAPKDialog. Clients bind, call initService with a context, the dialog and the
 * target directory, then drive start and pause through ServiceBinder. initService has to come
 * first because the listener and the notification builder dereference the dialog and the context.
 * The listener maps the task's before, progress, pause, finish and error callbacks onto
 * notification updates and dialog calls.
 */
package com.obmetro.sdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.obmetro.sdk.callback.DownloadListener;
import com.obmetro.sdk.dialog.OkUpdateAPKDialog;
import com.obmetro.sdk.model.forceupdate.UpdateAPKTask;
import com.obmetro.sdk.utils.ResourceUtil;

import java.io.File;

public class DownloadService extends Service {

    /**
     * Last percentage posted, so repeated progress values still update the dialog but do not
     * re-post the notification.
     */
    private int lastProgress;

    private Context context;
    private File downloadDir;
    private UpdateAPKTask updateAPKTask;

    private OkUpdateAPKDialog okUpdateAPKDialog;

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void before() {
            // Promotes the service to foreground with a 0% notification; later updates reuse id 1
            // and replace it.
            startForeground(1, getNotification("下载中...", 0));
        }

        @Override
        public void progress(int progress) {
            okUpdateAPKDialog.updateProgressbar(progress);

            if (lastProgress != progress) {
                getNotificationManager().notify(1, getNotification("下载中...", progress));
                lastProgress = progress;
            }
        }

        @Override
        public void pause(int progress) {
            getNotificationManager().notify(1, getNotification("暂停中", progress));
        }

        @Override
        public void finish(String localPath) {
            getNotificationManager().notify(1, getNotification("下载完成", 100));
            okUpdateAPKDialog.onTaskFinish(localPath);
        }

        @Override
        public void error(String msg) {
            // On error the notification is removed and the message is shown only in the dialog.
            getNotificationManager().cancel(1);
            okUpdateAPKDialog.showMes(msg);
        }
    };

    public void initService(Context context, OkUpdateAPKDialog dialog, File downloadDir) {
        this.context = context;
        this.okUpdateAPKDialog = dialog;
        this.downloadDir = downloadDir;
    }

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }


    public class ServiceBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }

        public void start(String url) {
            startDownload(url);
        }

        public void pause() {
            PauseDownload();
        }
    }

    private void startDownload(String url) {
        // A new task starts only when none exists or the previous one was cancelled, so a second
        // start while one runs is ignored; pause nulls the field, so a later start creates a fresh
        // task.
        if (updateAPKTask == null || updateAPKTask.isCancelled()) {
            updateAPKTask = new UpdateAPKTask(downloadListener, downloadDir);
            updateAPKTask.execute(url);
        }
    }

    private void PauseDownload() {
        // Flags the task, cancels it and drops the reference; with no task running updateAPKTask
        // is null and this line throws NullPointerException.
        updateAPKTask.isPause = true;
        updateAPKTask.cancel(true);
        updateAPKTask = null;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private Notification getNotification(String title, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Tapping the notification opens the class of the context passed to initService.
        Intent intent = new Intent(this, context.getClass());
        //使用getActivity方法来构建PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setSmallIcon(ResourceUtil.getDrawableIdentifer(context, "icon"));
        // At 0% the notification has a title only; above 0 it shows text such as "40%" and a
        // determinate bar out of 100.
        if (progress > 0) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, progress, false);
        }
        return builder.build();
    }
}
