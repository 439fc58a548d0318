/*
 * Default uncaught-exception handler of the SDK. A crash is recorded in an app file and handed on
 * to the handler that was in place before; the process then ends as usual. The next init sends the
 * recorded crashes to the crash endpoint (RequestUploadCrashInfoData) and clears the file once the
 * server accepts them, so a failed upload is tried again at the next start.
 */
package com.obmetro.sdk.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestUploadCrashInfoData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.b.OkGenericModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.AppFileHelper;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

public class CrashCatchHandler implements Thread.UncaughtExceptionHandler, OkBasePresent {

    private static final String CRASH_FILE_NAME = "ok_crash_info";

    private static CrashCatchHandler INSTANCE;

    private Context mCtx;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashCatchHandler() {
    }

    public static synchronized CrashCatchHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashCatchHandler();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        mCtx = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // 上传之前记录的崩溃信息
        if (!mCtx.getFileStreamPath(CRASH_FILE_NAME).exists()) {
            return;
        }
        String crashInfo = AppFileHelper.getContent(mCtx, CRASH_FILE_NAME);
        if (!TextUtils.isEmpty(crashInfo)) {
            new OkGenericModel(this, new RequestUploadCrashInfoData(mCtx, crashInfo)).executeTask();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String crashInfo = System.currentTimeMillis() / 1000 + " " + thread.getName() + "\n"
                + Log.getStackTraceString(ex) + "\n";
        OkLogger.e("crash: " + crashInfo);
        AppFileHelper.saveContent(mCtx, CRASH_FILE_NAME, AppFileHelper.getContent(mCtx, CRASH_FILE_NAME) + crashInfo);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        OkLogger.d("crash info uploaded");
        AppFileHelper.clearContent(mCtx, CRASH_FILE_NAME);
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.e("crash info upload failed: " + error.getMsg());
    }

    @Override
    public void attachView(OkBaseView view) {
    }

    @Override
    public void detachView(OkBaseView view) {
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int taskType) {
    }
}
