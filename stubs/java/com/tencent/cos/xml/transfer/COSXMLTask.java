/*
 * Stand-in for the Tencent COS SDK's transfer task (com.tencent.cos.xml), which no registry
 * serves; see CosXmlService. A task starts once the code that made it has set its listeners (it
 * is posted to the main thread), then copies on a thread of its own between the local file and
 * the object's file in the bucket folder, reporting progress after every 8 KiB, then success, or
 * failure: a client exception for a missing local file or a failed copy or credential fetch, a
 * service exception for a missing object.
 */
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies between the local file and the object's file in the bucket folder, then reports through
 * the listeners that are set. Unlike the SDK's transfer task, which can be paused, resumed and
 * cancelled, this one has no such controls. Once started, it always runs to COMPLETED or FAILED.
 */
public abstract class COSXMLTask {
    private final CosXmlService service;
    private final CosXmlRequest request;
    private final File local;
    private final boolean download;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;

    COSXMLTask(CosXmlService service, CosXmlRequest request, File local, boolean download) {
        this.service = service;
        this.request = request;
        this.local = local;
        this.download = download;
    }

    abstract CosXmlResult newResult();

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        transfer();
                    }
                }, "COSXMLTask").start();
            }
        });
    }

    private void transfer() {
        state(TransferState.IN_PROGRESS);
        try {
            File object;
            try {
                object = service.object(request.bucket, request.cosPath);
            } catch (QCloudClientException e) {
                throw new CosXmlClientException("credentials: " + e.getMessage());
            }
            if (download && !object.isFile()) {
                throw new CosXmlServiceException("NoSuchKey: " + request.bucket + "/" + request.cosPath);
            }
            if (!download && !local.isFile()) {
                throw new CosXmlClientException("no such file: " + local);
            }
            copy(download ? object : local, download ? local : object);
            CosXmlResult result = newResult();
            result.accessUrl = object.toURI().toString();
            result.httpMessage = "OK";
            state(TransferState.COMPLETED);
            if (resultListener != null) {
                resultListener.onSuccess(request, result);
            }
        } catch (CosXmlClientException e) {
            state(TransferState.FAILED);
            if (resultListener != null) {
                resultListener.onFail(request, e, null);
            }
        } catch (CosXmlServiceException e) {
            state(TransferState.FAILED);
            if (resultListener != null) {
                resultListener.onFail(request, null, e);
            }
        }
    }

    private void copy(File from, File to) throws CosXmlClientException {
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        long target = from.length();
        long complete = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                complete += n;
                if (progressListener != null) {
                    progressListener.onProgress(complete, target);
                }
            }
        } catch (IOException e) {
            throw new CosXmlClientException(e.toString());
        }
    }

    private void state(TransferState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}
