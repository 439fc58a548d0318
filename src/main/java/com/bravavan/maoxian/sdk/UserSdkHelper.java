/*
 * Turns SDK results into JSON text and delivers it to Lua functions registered through
 * registerLuaFunc. Each handle is an int, and 0 means nothing is registered. Every on* method
 * builds a JSONObject holding the status plus only the non-empty strings. If its handle is
 * non-zero, it posts a call with that text to the UI thread. Results that arrive before
 * registration are dropped, not queued.
 */
package com.bravavan.maoxian.sdk;

import android.annotation.SuppressLint;
import android.util.Log;

import com.bravavan.maoxian.LuaJavaBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.PlatformUtil;

public class UserSdkHelper {
    /**
     * Values for the status field. Every result kind uses 0 for success and 1 for failure.
     */
    static final int LOGIN_RESULT_FAIL = 1;
    static final int LOGIN_RESULT_SUCCESS = 0;
    static final int SWITCH_RESULT_SUCCESS = 0;
    static final int SWITCH_RESULT_FAIL = 1;
    static final int LOGOUT_RESULT_SUCCESS = 0;
    static final int LOGOUT_RESULT_FAIL = 1;
	static final int PAY_RESULT_SUCCESS = 0;
    static final int PAY_RESULT_FAIL = 1;

    /**
     * Lua function handles. While a handle is 0, its event is not delivered.
     */
    private static int loginFuncId = 0;
    private static int switchFuncId = 0;
    private static int logoutFuncId = 0;
    private static int payFuncId = 0;
    private static int networkChangeFuncId = 0;
    private static int fcmFuncId = 0;
    /**
     * Replaces all six handles at once. A non-zero old handle is released before it is
     * overwritten, so registering again frees the earlier functions. Passing 0 for a slot releases
     * its old function and stops that event from reaching Lua.
     */
    public static void registerLuaFunc(int _loginFunc,int _switchFunc,int _payFunc,int _logoutFunc,int _networkChangeFunc,int _fcmChangeFunc){
        if (loginFuncId != 0) LuaJavaBridge.releaseLuaFunction(loginFuncId);
        loginFuncId = _loginFunc;

        if (switchFuncId != 0) LuaJavaBridge.releaseLuaFunction(switchFuncId);
        switchFuncId = _switchFunc;

        if (logoutFuncId != 0) LuaJavaBridge.releaseLuaFunction(logoutFuncId);
        logoutFuncId = _logoutFunc;

        if (payFuncId != 0) LuaJavaBridge.releaseLuaFunction(payFuncId);
        payFuncId = _payFunc;

        if (networkChangeFuncId != 0) LuaJavaBridge.releaseLuaFunction(networkChangeFuncId);
        networkChangeFuncId = _networkChangeFunc;

        if (fcmFuncId != 0) LuaJavaBridge.releaseLuaFunction(fcmFuncId);
        fcmFuncId = _fcmChangeFunc;
    }
    /**
     * True only for a string that is non-null and non-empty. Whitespace such as " " still counts
     * as present.
     */
    public static boolean checkString(String _string){
        if(_string != null && !_string.equals("")){
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * Finds a method declared directly on the named class (inherited ones are not found) and
     * invokes it with a null receiver, so only static methods fit. Parameter types must match
     * exactly. A missing class or method, bad arguments, or an exception thrown inside the method
     * is only logged or printed, so the caller never learns whether the call ran.
     */
    public static void getMethodAndExcute(String _classPath,String _method,Class[] _params,Object[] _paramsValues){
        try {
            Class<?> cls = Class.forName(_classPath);
            try {
                Method method = cls.getDeclaredMethod(_method, _params);
                try {
                    Log.d("CommonTask", method.getName());
                    method.invoke(null, _paramsValues);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                Log.d("CommonTask", _classPath + "has no method " + _method);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Login result for Lua. The token goes under authorize_code and the message under ext_info.
     * Example: onLogin(0, "u1", "s", "time=5") yields status 0, userId "u1", authorize_code "s",
     * ext_info "time=5". A failure with empty strings yields just {"status":1}.
     */
    public static void onLogin(int _status, String _userId, String _token, String _msg){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status",_status);
            if(checkString(_userId)){
                jsonObject.put("userId",_userId);
            }
            if(checkString(_token)){
                jsonObject.put("authorize_code",_token);
            }
            if(checkString(_msg)){
                jsonObject.put("ext_info",_msg);
            }
            // The text is fixed now and captured as a final string. The handle, however, is read
            // again when the runnable runs, so re-registering in between sends this text to the
            // new function.
            final String jsonString = jsonObject.toString();

            if(loginFuncId != 0){
                PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LuaJavaBridge.callLuaFunctionWithString(loginFuncId,jsonString);
                    }
                });
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * This overload uses different keys from the four-argument form: token and msg instead of
     * authorize_code and ext_info. A JSONObject prints at least "{}", so the ext check always
     * passes, and ext is nested as an object.
     */
    public static void onLogin(int _status, String _userId, String _token, String _msg,JSONObject ext){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status",_status);
            if(checkString(_userId)){
                jsonObject.put("userId",_userId);
            }
            if(checkString(_token)){
                jsonObject.put("token",_token);
            }
            if(checkString(_msg)){
                jsonObject.put("msg",_msg);
            }
			if (checkString(ext.toString())){
			    jsonObject.put("ext",ext);
			}
            final String jsonString = jsonObject.toString();
            if(loginFuncId != 0){
                PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LuaJavaBridge.callLuaFunctionWithString(loginFuncId,jsonString);
                    }
                });
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Switch result with the same keys as the ext login overload. The lint suppression only
     * silences a warning, since no toast is shown here.
     */
    @SuppressLint("ShowToast")
    public static void onSwitch(int _status, String _userId, String _token, String _msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", _status);
            if (checkString(_token)) {
                jsonObject.put("token", _token);
            }
            if (checkString(_userId)) {
                jsonObject.put("userId", _userId);
            }
            if (checkString(_msg)) {
                jsonObject.put("msg", _msg);
            }
            // Unlike the other handlers, the JSON text is built only when a switch function is
            // registered.
            if (switchFuncId != 0) {
                final String jsonString = jsonObject.toString();
                PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LuaJavaBridge.callLuaFunctionWithString(switchFuncId, jsonString);
                    }
                });
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
	public static void onSwitch(int _status, String _userId, String _token, String _msg,JSONObject ext) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", _status);
            if (checkString(_userId)) {
                jsonObject.put("userId", _userId);
            }
            if (checkString(_token)) {
                jsonObject.put("token", _token);
            }
            if (checkString(_msg)) {
                jsonObject.put("msg", _msg);
            }
            // Here ext is stored as its JSON text, not as a nested object, so the receiver gets
            // something like "ext":"{\"a\":1}" and has to parse it again.
            if (checkString(ext.toString())){
                jsonObject.put("ext",ext.toString());
            }
            final String jsonString = jsonObject.toString();
            if (switchFuncId != 0) {
                PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LuaJavaBridge.callLuaFunctionWithString(switchFuncId, jsonString);
                    }
                });
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Logout result with status plus an optional msg. UserSdk always passes an empty message, so
     * Lua sees only {"status":0} or {"status":1}.
     */
    public static void onLogout(int _status, String _msg){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status",_status);
            if(checkString(_msg)){
                jsonObject.put("msg",_msg);
            }
            final String jsonString = jsonObject.toString();
            if(logoutFuncId != 0){
                PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LuaJavaBridge.callLuaFunctionWithString(logoutFuncId,jsonString);
                    }
                });
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Pay result, shaped like the logout result. payGold passes an empty message, so only the
     * status reaches Lua.
     */
    @SuppressLint("ShowToast")
    public static void onPay(int _status, String _msg){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status",_status);
            if(checkString(_msg)){
                jsonObject.put("msg",_msg);
            }
            final String jsonString = jsonObject.toString();
            if(payFuncId != 0){
                PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LuaJavaBridge.callLuaFunctionWithString(payFuncId,jsonString);
                    }
                });
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Sends only the numeric network type, for example {"networkType":1}. The meaning of each
     * value is defined by the caller.
     */
    public static void onNetworkChange(int _networkType){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("networkType",_networkType);
            final String jsonString = jsonObject.toString();
            if(networkChangeFuncId != 0){
                PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LuaJavaBridge.callLuaFunctionWithString(networkChangeFuncId,jsonString);
                    }
                });
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * FCM result. The user code goes under the capitalized key UserCode, and adult and age are
     * sent as strings. Empty values are left out, as in the other handlers.
     */
    public static void onFCM(int _status, String _userCode, String _adult, String _age){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status",_status);
            if(checkString(_userCode)){
                jsonObject.put("UserCode",_userCode);
            }
            if(checkString(_adult)){
                jsonObject.put("adult",_adult);
            }
            if(checkString(_age)){
                jsonObject.put("age",_age);
            }
            final String jsonString = jsonObject.toString();
            if(fcmFuncId != 0){
                PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LuaJavaBridge.callLuaFunctionWithString(fcmFuncId,jsonString);
                    }
                });
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
