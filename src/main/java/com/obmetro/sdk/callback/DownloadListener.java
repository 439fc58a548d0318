/*
 * Install-package download callbacks: start, progress, pause, finished file path, or an error
 * message.
 */
package com.obmetro.sdk.callback;

/**
 * 安装包下载进度回调
 */
public interface DownloadListener {

    void before();

    void progress(int progress);

    void pause(int progress);

    void finish(String localPath);

    void error(String msg);
}
