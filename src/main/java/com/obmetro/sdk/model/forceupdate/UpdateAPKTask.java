/*
 * Downloads a file on an AsyncTask worker into downloadPath, resuming from whatever part already
 * exists, and reports each stage to the DownloadListener. onPreExecute calls before(), then
 * doInBackground asks for the full length with one request and streams the rest with a Range
 * request, publishing percentages that onProgressUpdate hands to progress(). The returned Boolean
 * makes onPostExecute call finish() with the saved path or error(). isPause is the only state
 * meant to be written from outside; setting it stops the loop after the next read.
 */
package com.obmetro.sdk.model.forceupdate;

import android.os.AsyncTask;

import com.obmetro.sdk.callback.DownloadListener;
import com.obmetro.sdk.utils.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAPKTask extends AsyncTask<String,Integer,Boolean> {

    /**
     * 文件下载的本地存放路径
     *
     */
    private File downloadPath;
    /**
     * 刻度器接口
     *
     */
    private DownloadListener downloadListener;
    /**
     * 文件名
     *
     */
    private String fileName;
    /**
     * 是否停止下载
     */
    public volatile boolean isPause =false;

    public UpdateAPKTask(DownloadListener downloadListener,File downloadPath) {
        this.downloadListener = downloadListener;
        this.downloadPath = downloadPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        downloadListener.before();
    }

    /**
     * 执行下载过程
     * @param strings 下载链接
     * @return 下载结果
     */
    @Override
    protected Boolean doInBackground(String... strings) {
        InputStream is = null;
        RandomAccessFile saveFile = null;
        File file = null;
        HttpURLConnection connection = null;

        try {
            long downloadLength = 0;//已下载长度
            String downloadUrl = strings[0];//获取下载路径
            // The slash is kept, so a link ending in /app.apk gives "/app.apk"; File(downloadPath,
            // fileName) still resolves it inside downloadPath.
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
            file  = new File(downloadPath,fileName);//创建下载的文件
            long contentLength = getContentLength(downloadUrl);//获取文件的绝对长度
            if (file.exists()){
                downloadLength = file.length();
                // A local file already as long as the server's full length counts as done, so no
                // download request is made.
                if(downloadLength == contentLength){
                    //已下载完成
                    return true;
                }
            }
            if(contentLength == 0){
                //下载异常
                return false;
            }else if(contentLength == downloadLength){
                return true;
            }
            //得到URL
            URL url = new URL(downloadUrl);
            //开启连接
            connection = (HttpURLConnection) url.openConnection();
            //设置超时
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            //设置头部信息
            connection.setRequestProperty("Range", "bytes=" + downloadLength + "-");
            // A 200 reply means the range was ignored and the body is the whole file, so writing
            // must restart at offset 0; a 206 reply keeps the resume offset.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                downloadLength = 0;
            }
            //获取输入流
            is = connection.getInputStream();
            //创建流信息
            saveFile = new RandomAccessFile(file,"rw");
            // A server that ignores the range starts again from 0, so older bytes are dropped.
            saveFile.setLength(downloadLength);
            saveFile.seek(downloadLength);//跳过已下载的长度
            byte [] b = new byte[1024];
            int total = 0;
            int len;
            while((len = is.read(b))!=-1){
                if (!isPause){
                    total += len;
                    saveFile.write(b,0,len);
                    // Percent of the whole file, counting bytes kept from before: with 400 of 1000
                    // bytes on disk and 100 read in this run, (100+400)*100/1000 = 50.
                    int progress = (int)((total +downloadLength)* 100/contentLength);
                    publishProgress(progress);
                }else {

                    // The chunk just read is not written, and returning false means onPostExecute
                    // also calls error() after this pause().
                    downloadListener.pause((int)((total +downloadLength)* 100/contentLength));
                    return  false;
                }
            }
            return  true;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (is!=null){
                    IoUtil.closeStream(is);
                }
                if (saveFile != null){
                    IoUtil.closeStream(saveFile);
                }
                if (connection != null){
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException, since every other path in the try returns; the
        // finally block has already closed the streams and the connection.
        return false;
    }

    /**获取文件的长度
     *
     * @param downloadUrl 下载路径
     * @return 文件长度
     */
    private long getContentLength(String downloadUrl) throws IOException {
        URL url = new URL(downloadUrl);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        // Uses its own connection with no Range header, so the value is the full file length that
        // the resume checks and the percentage compare against.
        long contentLength = connection.getContentLength();
        connection.disconnect();
        if (contentLength ==0){
            return 0;
        }
        return contentLength;
    }

    /**刻度
     *
     * @param values 已经完成的进度值
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        downloadListener.progress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    if (aBoolean){
        downloadListener.finish(downloadPath.getPath() + File.separator +fileName);
    } else {
        downloadListener.error("下载失败，请重试");
    }

    }
}
