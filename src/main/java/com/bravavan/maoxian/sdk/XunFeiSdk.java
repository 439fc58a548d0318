/*
 * Wraps a cloud speech recognizer for a Lua game layer and keeps all of its state in static
 * fields, so only one dictation session is tracked at a time. onCreate builds the recognizer,
 * registerXunfeiLuaFunc stores the Lua callback handles, and startSpeechRecognizer configures a
 * session that also saves raw PCM audio under the storage path and then starts listening. The
 * listener forwards volume, start, end, error and event notifications to whichever Lua handles are
 * nonzero. Partial results are accumulated into mCurSpeechTxt, and on the final result uploadFile
 * hands Lua the text, the spoken duration, the PCM path and the base name joined by "&". onCreate
 * must run before startSpeechRecognizer, and setXunFeiPath should run first too, or the audio path
 * becomes "/name.pcm".
 */
package com.bravavan.maoxian.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.bravavan.maoxian.LuaJavaBridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.PlatformUtil;

public class XunFeiSdk {
    private static String TAG = "XunFeiSdk";
    private static String mEngineType = SpeechConstant.TYPE_CLOUD;
    private static SpeechRecognizer mIat;
    /**
     * LinkedHashMap keeps insertion order, so concatenating its values in printResult yields
     * segments in arrival order; segments are keyed by the result's "sn" field, so a repeated sn
     * overwrites its earlier text instead of appending.
     */
    private static HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private static int mRet = 0; // 函数调用返回值
    private static String mCurSpeechTxt = "";

    private static String mStorgePath = "";
    /**
     * Holds the start timestamp in milliseconds from onBeginOfSpeech until onEndOfSpeech, which
     * replaces it with the elapsed time; for example, a start at 10000 and an end at 13500 leaves
     * 3500.
     */
    private static long mVoiceTime = 0;
    private static String mRecordFileName = ""; //没后缀名

    private static InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Lua function handles supplied by registerXunfeiLuaFunc; 0 means nothing is registered, and
     * every callback is skipped while its handle is 0.
     */
    private static int resultId = 0;
    private static int eventId = 0;
    private static int errorId = 0;
    private static int endOfSpeechId = 0;
    private static int beginOfSpeechId = 0;
    private static int uploadFileId = 0;
    private static int volumeChangeId = 0;

    private static RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            if(volumeChangeId!=0) {
                // The volume level reaches Lua as its decimal string, for example 7 becomes "7".
                LuaJavaBridge.callLuaFunctionWithString(volumeChangeId, volume+"");
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "开始说话");
            Log.d(TAG, "onBeginOfSpeech");
            mVoiceTime = System.currentTimeMillis();
            if(beginOfSpeechId!=0) {
                LuaJavaBridge.callLuaFunctionWithString(beginOfSpeechId, "XunfeiSdk.java.beginOfSpeechId:" + "123");
            }
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "结束说话");
            Log.d(TAG, "onEndOfSpeech");
            mVoiceTime = System.currentTimeMillis() - mVoiceTime;
            if(endOfSpeechId!=0) {
                LuaJavaBridge.callLuaFunctionWithString(endOfSpeechId, "XunfeiSdk.java.onEndOfSpeech:" + "123");
            }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            Log.d(TAG, "onResult::" + recognizerResult.getResultString());
            printResult(recognizerResult);
            // isLast marks the last result of the session; only then is Lua notified and the
            // accumulated transcript passed on through uploadFile.
            if (isLast) {
                if (resultId != 0) {
                    LuaJavaBridge.callLuaFunctionWithString(resultId, "1");
                }

                uploadFile();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            Log.d(TAG, "onError:" + speechError.getErrorCode() + " " + speechError.toString());
            if(errorId!=0) {
                LuaJavaBridge.callLuaFunctionWithString(errorId, "XunfeiSdk.java.onError:" + "123");
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            Log.d(TAG, "onEvent");
            if(eventId!=0) {
                LuaJavaBridge.callLuaFunctionWithString(eventId, "XunfeiSdk.java.onEvent:" + "123");
            }
        }
    };

    public static void onCreate() {
        Log.d(TAG, "XunFeiSdk onCreate ");
        //创建语音识别环境
        Activity activity = PlatformUtil.getActivity();
        SpeechUtility.createUtility(activity, SpeechConstant.APPID + "=YOUR_APP_ID");
        mIat = SpeechRecognizer.createRecognizer(activity, mInitListener);
    }

    public static void registerXunfeiLuaFunc(
            int _resultId,
            int _eventId,
            int _errorId,
            int _endOfSpeechId,
            int _beginOfSpeechId,
            int _uploadFileId,
            int _volumeChangeId
    ) {
        Log.d(TAG, "registerXunfeiLuaFunc");
        // Each previously registered handle is released before it is overwritten, so
        // re-registering does not keep the old Lua function held; passing 0 clears that slot and
        // disables its callback.
        if(resultId!=0) LuaJavaBridge.releaseLuaFunction(resultId);
        resultId = _resultId;

        if(eventId!=0) LuaJavaBridge.releaseLuaFunction(eventId);
        eventId= _eventId;

        if(errorId!=0) LuaJavaBridge.releaseLuaFunction(errorId);
        errorId= _errorId;

        if(endOfSpeechId!=0) LuaJavaBridge.releaseLuaFunction(endOfSpeechId);
        endOfSpeechId = _endOfSpeechId;

        if(beginOfSpeechId!=0) LuaJavaBridge.releaseLuaFunction(beginOfSpeechId);
        beginOfSpeechId=_beginOfSpeechId;

        if(uploadFileId!=0) LuaJavaBridge.releaseLuaFunction(uploadFileId);
        uploadFileId=_uploadFileId;

        if(volumeChangeId!=0) LuaJavaBridge.releaseLuaFunction(volumeChangeId);
        volumeChangeId=_volumeChangeId;
    }

    public static void stopSpeechRecognizer() {
        Log.d(TAG, "stopSpeechRecognizer");
        if (mIat != null) {
            mIat.stopListening();
        }
    }

    public static void cancelSpeechRecognizer() {
        Log.d(TAG, "cancelSpeechRecognizer");
        if (mIat != null) {
            mIat.cancel();
        }
    }

    public static String hasRecordPermission() {
        Log.d(TAG, "hasRecordPermission");

        boolean res = false;

        Activity act = PlatformUtil.getActivity();
        // From API 23, RECORD_AUDIO is a runtime permission. When it is missing, the request
        // dialog is started and "no" is returned at once, so the caller must ask again later to
        // learn what the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(act,
                    android.Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED) {
                return "yes";
            } else {
                // 申请录音权限
                String[] perms = {android.Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(act,perms, 123);
                return "no";
            }
        }
        else {
            // Below API 23 the permission is granted at install time, so the PackageManager check
            // alone decides the answer.
            res = PlatformUtil.getActivity().getPackageManager().checkPermission(android.Manifest.permission.RECORD_AUDIO, act.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
        return res ? "yes" : "no";
    }


    public static void startSpeechRecognizer(String fileName) {
        Log.d(TAG, "startSpeechRecognizer");
        // The file name must be stored before setParam, because setParam reads it through
        // getCurRecordFilePath to build the audio save path.
        mRecordFileName = fileName;
        // Clears the previous session's segments so printResult does not prepend old text to the
        // new transcript.
        mIatResults.clear();
        setParam();
        // Throws a NullPointerException if onCreate has not created mIat yet.
        mRet = mIat.startListening(mRecognizerListener);
        if (mRet != ErrorCode.SUCCESS) {
            Log.d(TAG, "听写失败,错误码：" + mRet);
            if(errorId!=0) {
                LuaJavaBridge.callLuaFunctionWithString(errorId, "XunfeiSdk.java.onError:" + "123");
            }
        } else {
            Log.d(TAG, "请开始说话...");
        }
    }

    private static void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            // If parsing fails, sn stays null and the segment is stored under the null key, which
            // LinkedHashMap accepts.
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        // The full text is rebuilt from every segment on each call, so mCurSpeechTxt always holds
        // the whole transcript so far rather than just the latest piece.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        Log.d(TAG, "printResult::" + resultBuffer.toString());
        mCurSpeechTxt = resultBuffer.toString();
    }

    public static void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // 设置听写语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

        // 设置方言为普通话
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");


        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "4000");// 4s

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "1000");// 1s

        // 设置标点符号,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");

        // 设置采样率、音频格式和音频保存路径
        mIat.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
        // The path is built at call time from mStorgePath and mRecordFileName; for example, a path
        // of "/data/x" and a name of "rec1" give "/data/x/rec1.pcm".
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, getCurRecordFilePath());

    }

    public static String getCurRecordFilePath() {
        return mStorgePath + "/" + mRecordFileName + ".pcm";
    }

    public static String getMp3FilePath() {
        // Uses the same naming as getCurRecordFilePath, with an ".mp3" suffix in place of ".pcm".
        return mStorgePath + "/" + mRecordFileName + ".mp3";
    }

    public static void setXunFeiPath(String path) {
        mStorgePath = path;
        Log.d(TAG, "setXunFeiPath::" + path);
    }

    public static void uploadFile() {
        Log.d(TAG, "uploadFile");
        if(uploadFileId!=0) {
            // For example, the text "hello" with 3500 ms, path "/data/x" and name "rec1" gives
            // "hello&3500&/data/x/rec1.pcm&rec1".
            String res = mCurSpeechTxt + "&" + mVoiceTime + "&" + getCurRecordFilePath() + "&" + mRecordFileName;
            Log.d(TAG, "uploadFileSuccessHandler.run::" + res);
            // When nothing was recognized the transcript is empty and nothing is sent, so for
            // silent sessions the upload handle never fires even though the result handle already
            // received "1".
            if (!mCurSpeechTxt.isEmpty()) {
                LuaJavaBridge.callLuaFunctionWithString(uploadFileId, res);
            } else {
                Log.d(TAG, "mCurSpeechTxt is empty");
            }
        }
    }
}
