/*
 * Connects Lua script code to the Tencent COS object storage SDK, moving files between local
 * storage and one bucket. Lua first registers callback handles with registerTencentCOSLuaFunc. It
 * then calls initService with a JSON string giving bucket, region and cosPath, which builds the
 * shared CosXmlService. After that, transferDownloadObject and transferUploadObject each take a
 * JSON string with localPath and fileName, start a transfer, and report progress, success or
 * failure back to Lua through the stored handles. All state is static and shared by every
 * transfer, so initService must run before any transfer.
 */
package com.bravavan.maoxian.sdk;

import android.util.Log;

import com.bravavan.maoxian.LuaJavaBridge;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.PlatformUtil;

public class TencentCOSSDK {
    /**
     * Built only by initService and null until that succeeds; a later successful initService
     * replaces it for every subsequent transfer.
     */
    private static CosXmlService cosXmlService;
    private static String TAG = "TencentCOSSDK";

    //cos 封装
    private static int getSecretIdSuccId = 0;
    /**
     * Lua function handles used for callbacks; zero means no function is held, and every call site
     * checks for zero before calling into Lua.
     */
    private static int getSecretIdErrorId = 0;
    private static int downLoadProgressId = 0;
    private static int downLoadSuccId = 0;
    private static int downLoadErrorId = 0;
    private static int upLoadSuccId = 0;
    private static int upLoadErrorId = 0;
    private static int upLoadProgressId = 0;

    /**
     * Each slot is replaced in the same way: the previous handle is first released through
     * LuaJavaBridge, so registering again does not leak the earlier Lua function, and a stored
     * zero is skipped because it never was a handle. Passing zero for a slot clears it, and that
     * event then goes unreported.
     */
    public static void registerTencentCOSLuaFunc(int secretIdSuccFunc, int secretIdErrorFunc, int downLoadProgress, int downLoadSuccFunc, int downLoadErrorFunc, int upLoadSuccFunc, int upLoadErrorFunc) {
        if (getSecretIdSuccId != 0)
            LuaJavaBridge.releaseLuaFunction(getSecretIdSuccId);

        getSecretIdSuccId = secretIdSuccFunc;

        if (getSecretIdErrorId != 0)
            LuaJavaBridge.releaseLuaFunction(getSecretIdErrorId);

        getSecretIdErrorId = secretIdErrorFunc;

        if (downLoadProgressId != 0)
            LuaJavaBridge.releaseLuaFunction(downLoadProgressId);

        downLoadProgressId = downLoadProgress;

        if (downLoadSuccId != 0)
            LuaJavaBridge.releaseLuaFunction(downLoadSuccId);

        downLoadSuccId = downLoadSuccFunc;

        if (downLoadErrorId != 0)
            LuaJavaBridge.releaseLuaFunction(downLoadErrorId);

        downLoadErrorId = downLoadErrorFunc;

        if (upLoadSuccId != 0)
            LuaJavaBridge.releaseLuaFunction(upLoadSuccId);

        upLoadSuccId = upLoadSuccFunc;

        if (upLoadErrorId != 0)
            LuaJavaBridge.releaseLuaFunction(upLoadErrorId);

        upLoadErrorId = upLoadErrorFunc;
    }

    /**
     * Set by initService and read by both transfers; cosPath is a key prefix joined directly to
     * each file name.
     */
    private static String bucket;
    private static String region;
    private static String cosPath;

    public static void initService(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // optString gives an empty string for a missing key, so JSON without these keys still
            // builds a service, just with empty values.
            bucket = jsonObject.optString("bucket");
            region = jsonObject.optString("region");
            cosPath = jsonObject.optString("cosPath");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "initService: 初始化语音存储数据错误");
            // A JSONException can only come from parsing, before any field is assigned, so on
            // malformed JSON the earlier bucket, region, cosPath and cosXmlService all stay in
            // use.
            return;
        }

        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();

        // Signing credentials come from ServerCredentialProvider, which the SDK asks when it needs
        // them rather than here.
        cosXmlService = new CosXmlService(PlatformUtil.getActivity().getApplicationContext(), serviceConfig, new ServerCredentialProvider());
    }

    public static void transferDownloadObject(String jsonData) {
        String localPath = "";
        String fileName = "";

        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            localPath = jsonObj.optString("localPath");
            fileName = jsonObj.optString("fileName");
            Log.e(TAG, "下载参数：transferDownloadObject: " + localPath + "  " + fileName);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "transferDownloadObject: 下载语音参数错误");
            return;
        }

        TransferConfig transferConfig = new TransferConfig.Builder().build();
        // A fresh TransferManager with default settings is made on every call, all of them sharing
        // the one static cosXmlService.
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        Log.e(TAG, "请求下载：transferDownloadObject: " + bucket + " " + cosPath + " " + localPath + " " + fileName);
        // A final copy is needed because fileName is reassigned inside the try block, and the
        // anonymous listeners below can only capture a final or effectively final local.
        final String tencentFileName = fileName;
        // The object key is cosPath + fileName with no separator added. For example, cosPath
        // "voice/" and fileName "a.amr" give "voice/a.amr", while cosPath "voice" would give
        // "voicea.amr". The download is saved under localPath with the name fileName.
        final COSXMLDownloadTask cosxmlDownloadTask =
                transferManager.download(PlatformUtil.getActivity().getApplicationContext(), bucket, cosPath + fileName, localPath, fileName);

        // 这里是对下载任务的一些设置, 按需使用
        cosxmlDownloadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                if(downLoadProgressId!=0){
                    // Only the file name reaches Lua; the complete and target byte counts are
                    // dropped, so Lua learns that progress happened but not how much.
                    LuaJavaBridge.callLuaFunctionWithString(downLoadProgressId, tencentFileName);
                }
            }
        });

        cosxmlDownloadTask.setCosXmlResultListener(new CosXmlResultListener() {

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLDownloadTask.COSXMLDownloadTaskResult cosxmlResult =
                        (COSXMLDownloadTask.COSXMLDownloadTaskResult) result;

                Log.e(TAG, "下载成功 onSuccess: " + result.accessUrl + " " + result.printResult() + " " + result.httpMessage);
                if(downLoadSuccId!=0){
                    // Success passes the bare file name, whereas failure passes a JSON string, so
                    // the Lua success and error handlers must read their argument differently.
                    LuaJavaBridge.callLuaFunctionWithString(downLoadSuccId, tencentFileName);
                }
            }

            // 如果失败，返回客户端或服务端异常
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if(downLoadErrorId!=0){
                    // fileName is put first so it is present in the report whichever exception
                    // arrives.
                    JSONObject errorJson = new JSONObject();

                    try {
                        errorJson.put("fileName",tencentFileName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (clientException != null) {
                        Log.e(TAG, "下载失败 clientException: " + clientException.getMessage());
                        try {
                            errorJson.put("msg",clientException.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        LuaJavaBridge.callLuaFunctionWithString(downLoadErrorId, errorJson.toString());
                    }
                    // The two checks are independent. If both exceptions are non-null, Lua is
                    // called twice, and because errorJson is shared, the second call's msg
                    // replaces the client message with the service one. If both are null, no error
                    // is reported at all.
                    if (serviceException != null) {
                        Log.e(TAG, "下载失败 serviceException: " + serviceException.getMessage());
                        try {
                            errorJson.put("msg",serviceException.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LuaJavaBridge.callLuaFunctionWithString(downLoadErrorId, errorJson.toString());
                    }
                }
            }
        });

        cosxmlDownloadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
            }
        });
    }

    public static void transferUploadObject(String jsonData) {
        String localPath = "";
        String fileName = "";
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            localPath = jsonObj.optString("localPath");
            fileName = jsonObj.optString("fileName");
            Log.e(TAG, "上传参数：transferUploadObject: " + localPath + " " + fileName);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "transferUploadObject: 上传语音参数错误");
            return;
        }

        // 初始化transferConfig
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        // 初始化COS上传请求
        final String tencentfileName = fileName;
        // Unlike the download, the local file path is built by joining localPath and fileName with
        // a slash; for localPath "/data/x" and fileName "a.amr" it is "/data/x/a.amr".
        final String uploadPath = new File(localPath + "/" + fileName).toString();

        Log.e(TAG, "请求上传：transferUploadObject: " + bucket + " " + cosPath + " " + uploadPath);
        // Uses the same cosPath + fileName key as the download, so a file uploaded under a name
        // can later be fetched by passing that name to transferDownloadObject.
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath + fileName, uploadPath, null);

        // 这里是对上传任务的一些设置, 按需使用
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                if(upLoadProgressId!=0){
                    // As with downloads, only the file name is sent, and nothing is sent while the
                    // handle is zero.
                    LuaJavaBridge.callLuaFunctionWithString(upLoadProgressId, tencentfileName);
                }
            }
        });

        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult cosxmlResult =
                        (COSXMLUploadTask.COSXMLUploadTaskResult) result;

                Log.e(TAG, "上传语音文件 onSuccess: " + result.accessUrl + " " + result.printResult() + " " + result.httpMessage);

                if(upLoadSuccId!=0){
                    // Success reports the bare file name, matching the download success callback.
                    LuaJavaBridge.callLuaFunctionWithString(upLoadSuccId, tencentfileName);
                }
            }

            // 如果失败，则返回客户端或服务端异常
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Same reporting scheme as the download: a JSON object with fileName and msg, sent
                // once per non-null exception, with the second call's msg replacing the first.
                if(upLoadErrorId!=0){
                    JSONObject errorJson = new JSONObject();

                    try {
                        errorJson.put("fileName",tencentfileName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (clientException != null) {
                        Log.e(TAG, "上传失败: clientException " + clientException.getMessage());
                        try {
                            errorJson.put("msg",clientException.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        LuaJavaBridge.callLuaFunctionWithString(upLoadErrorId, errorJson.toString());
                    }
                    if (serviceException != null) {
                        Log.e(TAG, "上传失败: serviceException " + serviceException.getMessage());
                        try {
                            errorJson.put("msg",serviceException.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        LuaJavaBridge.callLuaFunctionWithString(upLoadErrorId, errorJson.toString());
                    }
                }
            }
        });

        // 设置任务状态回调, 可以查看任务过程
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
            }
        });
    }

    /**
     * Supplies signing credentials to the CosXmlService built in initService;
     * BasicLifecycleCredentialProvider calls fetchNewCredentials whenever it needs a fresh set.
     */
    public static class ServerCredentialProvider extends BasicLifecycleCredentialProvider {

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            String secretId = "YOUR_SECRET_ID"; //拥有该bucket权限的id
            String secretKey = "YOUR_SECRET_KEY"; //拥有该bucket权限的key
            long keyDuration = 300 * 1000; //计算临时密钥用的周期

            // Every fetch builds a new ShortTimeCredentialProvider from the fixed id, key and
            // duration above, so nothing is cached between fetches by this class.
            ShortTimeCredentialProvider shortTimeCredentialProvider =
                    new ShortTimeCredentialProvider(secretId, secretKey, keyDuration);

            // The cast throws ClassCastException unless getCredentials returns a
            // QCloudLifecycleCredentials, which the lifecycle base class needs in order to track
            // expiry.
            return (QCloudLifecycleCredentials) shortTimeCredentialProvider.getCredentials();
        }
    }

}
