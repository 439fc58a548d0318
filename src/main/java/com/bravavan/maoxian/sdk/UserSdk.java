/*
 * Connects the game's Lua layer to the OkCommonSdk singleton. Static entry points pass activity
 * lifecycle events, login, account switch, payment, role reports and quit to the SDK, always with
 * the activity from PlatformUtil. SDK callbacks send a status code and strings to UserSdkHelper,
 * which forwards them as JSON to the registered Lua functions. onCreate has to run first: it
 * creates the SDK and requests permissions, and only the permission callback initializes the SDK
 * and installs the logout listener. Both an SDK-initiated logout and switchAccount report the
 * logout to Lua and then open login again after 500 ms.
 */
package com.bravavan.maoxian.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bravavan.hotupdate.ChannelDataUtils;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.callback.OkPermsCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.PlatformUtil;

public class UserSdk{
    /**
     * Channel identifiers are filled from channel data in onCreate. They stay empty strings until
     * then, and here they are only logged.
     */
    private static String pf_id = "";
    private static String channel = "";
    private static String subChannel = "";
    private static String TAG = "UserSdk";
    /**
     * Entry point that must come before every other SDK call in this class. It loads the channel
     * ids, creates the SDK with the current activity, and asks for three permissions.
     * Initialization is deferred to the onPermissions callback, so initOk does not run until the
     * SDK calls back.
     */
    public static void onCreate(Bundle savedInstanceState){
        pf_id = ChannelDataUtils.getStringValueFromJson("pf_id");
        channel = ChannelDataUtils.getStringValueFromJson("channel");
        subChannel = ChannelDataUtils.getStringValueFromJson("subChannel");
        Log.d(TAG,"onCreate() "+pf_id+" "+channel+" "+subChannel);
        OkCommonSdk.getInstance().onCreate(PlatformUtil.getActivity());
        String[] permissions=new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.READ_PHONE_STATE"};
        OkCommonSdk.getInstance().requestPermissions(PlatformUtil.getActivity(), permissions, new OkPermsCallback() {
            @Override
            public void onPermissions() {
                initOk();
            }
        });
    }

    /**
     * Initializes the SDK with debug off and registers the listener for logouts that the SDK
     * starts itself. Init success or failure is only logged and nothing is reported to Lua, so a
     * failed init shows up only in logcat.
     */
    private static  void initOk(){
        OkInitEntity entity = new OkInitEntity();
        entity.setDebug(false);
        OkCommonSdk.getInstance().init(PlatformUtil.getActivity(), entity, new OkCallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                Log.d(TAG,"init SDK success");
            }

            @Override
            public void onFail(OkError error) {
                Log.d(TAG,"init SDK fail");
            }
        });
        // When the SDK logs the user out, this shows a toast, reports success to Lua with an empty
        // message, and reopens login 500 ms later. The timer task runs on a Timer thread. That
        // works because login() posts its own work to the UI thread.
        OkCommonSdk.getInstance().setLogoutListener(PlatformUtil.getActivity(), new OkCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                Toast.makeText(PlatformUtil.getActivity(), "退出登录回调成功",Toast.LENGTH_SHORT).show();
                UserSdkHelper.onLogout(UserSdkHelper.LOGOUT_RESULT_SUCCESS,"");
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {  
                    public void run() { 
                    	timer.cancel();
                    	login();
                    }  
                };  
                // Each logout creates a fresh Timer, and its single task runs once after the
                // delay and then cancels that Timer.
                timer.schedule(task, 500);//延时500ms执行  
            }
            @Override
            public void onFail(OkError error) {
                Log.d(TAG,"Logout SDK fail");
                // A failed logout only reports status 1 to Lua and starts no new login.
                UserSdkHelper.onLogout(UserSdkHelper.LOGOUT_RESULT_FAIL,"");
            }
        });
    }



    /**
     * Each lifecycle forwarder passes the current activity to the SDK hook of the same name and
     * adds no logic of its own.
     */
    public static void onStart(){
        OkCommonSdk.getInstance().onStart(PlatformUtil.getActivity());
    }

    public static void onRestart(){
        OkCommonSdk.getInstance().onRestart(PlatformUtil.getActivity());
    }



    public static void onResume(){
        OkCommonSdk.getInstance().onResume(PlatformUtil.getActivity());
    }



	public static void onPause(){
        OkCommonSdk.getInstance().onPause(PlatformUtil.getActivity());
    }



	public static void onStop(){
        OkCommonSdk.getInstance().onStop(PlatformUtil.getActivity());
    }



    public static void onDestroy(){
    }



    /**
     * The SDK takes the activity as the last argument here, unlike the other forwarders, where it
     * comes first.
     */
    public static void onActivityResult(int requestCode,int resultCode,Intent data){
        OkCommonSdk.getInstance().onActivityResult(requestCode,resultCode,data,PlatformUtil.getActivity());
    }



    /**
     * New intents go to the SDK's handleIntent, not to a hook named onNewIntent.
     */
    public static void onNewIntent(Intent intent){
        OkCommonSdk.getInstance().handleIntent(intent, PlatformUtil.getActivity());
    }

    /**
     * Hands permission results to the SDK, which made the permission request in onCreate.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        OkCommonSdk.getInstance().onRequestPermissionsResult(PlatformUtil.getActivity(),requestCode, permissions, grantResults);
    }

    /**
     * Argument order is login, switch, pay, logout, network change, FCM. It must match
     * UserSdkHelper.registerLuaFunc, which releases any handle registered earlier.
     */
    public static void registerLuaFunc(int _loginFunc, int _switchFunc, int _payFunc, int _logoutFunc, int _networkChangeFunc, int _fcmChangeFunc){
        UserSdkHelper.registerLuaFunc(_loginFunc, _switchFunc, _payFunc, _logoutFunc, _networkChangeFunc, _fcmChangeFunc);
    }

    /**
     * Opens SDK login on the UI thread, so it can be called from any thread, including the logout
     * timer. On success, uid becomes userId, vsign becomes the token, and time is sent as message
     * text. On failure, all strings are empty, so UserSdkHelper leaves them out and Lua receives
     * only the status.
     */
    public static void login(){
        PlatformUtil.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OkCommonSdk.getInstance().login(PlatformUtil.getActivity(), new OkCallback<ResponseLoginData>() {
                    @Override
                    public void onSuccess(ResponseLoginData data) {
                        String uid = data.getUid();
                        String time = data.getTime();
                        String vsign = data.getVsign();
                        // Age is only written to the log and is not passed to Lua.
                        int age = data.getAge();
                        Log.i(TAG, "onSuccess: 年龄信息：" + age);
                        // Example: uid "u1", vsign "s", time "123" reach Lua as status 0, userId
                        // "u1", authorize_code "s", ext_info "time=123".
                        UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_SUCCESS,uid,vsign,"time="+time);
                    }

                    @Override
                    public void onFail(OkError error) {
                        UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_FAIL,"","","");
                    }
                });
            }
        });
    }

	/**
	 * Switches account by logging out through the SDK. It then takes the same path as the SDK
	 * logout listener: status 0 to Lua, then login() after 500 ms. Unlike that listener it shows
	 * no toast. It calls the SDK on the caller's thread instead of posting to the UI thread.
	 */
	public static void switchAccount(){
        OkCommonSdk.getInstance().logOut(PlatformUtil.getActivity(), new OkCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                UserSdkHelper.onLogout(UserSdkHelper.LOGOUT_RESULT_SUCCESS,"");
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {  
                    public void run() { 
                    	timer.cancel();
                    	login();
                    }  
                };  
                timer.schedule(task, 500);
            }

            @Override
            public void onFail(OkError error) {
                UserSdkHelper.onLogout(UserSdkHelper.LOGOUT_RESULT_FAIL,"");
            }
        });
    }

    public static void payGoods(String $jsonParameter){
    }

	/**
	 * Builds an OkPayEntity from the game's order JSON and starts payment on the UI thread.
	 * Missing string keys become empty strings through optString. goldName fills both the product
	 * name and the description. Currency and channel are fixed at "0" and "1". The game's orderId
	 * is sent as the SDK's game order number (gamecno).
	 */
	public static void payGold(String data){
        try{
            JSONObject jsonObject = new JSONObject(data);
            String _userId = jsonObject.optString("userId");
            String _goldRatio = jsonObject.optString("ratio");
            String _orderID = jsonObject.optString("orderId");
            String _productID = jsonObject.optString("goodsId");
            String _items = jsonObject.optString("goldName"); // is called name in ok
            String _serverID = jsonObject.optString("serverId");
            String _playerID = jsonObject.optString("playerId");
            String _playerName = jsonObject.optString("playerName");
            String _playerLevel = jsonObject.optString("playerLevel");
            String _serverName = jsonObject.optString("serverName");
            String _callbackUrl = jsonObject.optString("notifyUrl");
            String _callbackInfo = jsonObject.optString("accessToken");
            String _vip = jsonObject.optString("vip");
            String _ext = jsonObject.optString("ext"); //透传参数
            // A missing or non-numeric goodsMoney becomes 0 and is sent as "0". Numbers are cut to
            // int, so 60 sends "60" and 6.5 sends "6".
            int  balance = jsonObject.optInt("goodsMoney");

            OkPayEntity okPayEntity = new OkPayEntity();
            okPayEntity.setProductId(_productID);
            okPayEntity.setUid(_userId);
            okPayEntity.setRoleId(_playerID);
            okPayEntity.setRoleName(_playerName);
            okPayEntity.setVipLevel(_vip);
            okPayEntity.setExtraData(_ext);
            okPayEntity.setServerId(_serverID);
            okPayEntity.setServerName(_serverName);
            okPayEntity.setRoleLevel(_playerLevel);
            okPayEntity.setBalance(Integer.toString(balance));
            okPayEntity.setCurrency("0");
            okPayEntity.setGamecno(_orderID);
            okPayEntity.setChannel("1");
            okPayEntity.setProductName(_items);
            okPayEntity.setProductDesc(_items);

            // okPayEntity is effectively final, so the runnable can capture it. Pay success or
            // failure reaches Lua as status 0 or 1 with no message.
            PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OkCommonSdk.getInstance().pay(PlatformUtil.getActivity(), okPayEntity, new OkCallback<Void>() {

                        @Override
                        public void onSuccess(Void data) {
                            UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_SUCCESS,"");
                        }

                        @Override
                        public void onFail(OkError error) {
                            UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_FAIL,"");
                        }
                    });
                }
            });
        }catch(Exception e){
            // Invalid JSON ends here. It is only printed, and Lua never gets a pay callback for
            // this order.
            e.printStackTrace();
        }
    }
    public static void loginRsp(String $jsonParameter){

    }
    public static void showFCM(){

    }
    /**
     * Sends role-creation data to the SDK on the UI thread. The entity gets role id and name,
     * server id and name, level, viplv, userId, fight as power, money as currency, and
     * createRoleTime. Parse errors are printed and nothing is sent.
     */
    public static void notifyCreateRole(final String _data){
        PlatformUtil.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(_data);
                    String _playerID = jsonObject.optString("playerId");
                    String _playerName = jsonObject.optString("playerName");
                    String _serverID = jsonObject.optString("serverId");
                    String _serverName = jsonObject.optString("serverName");
                    String _playerLevel = jsonObject.optString("playerLevel");
                    String _gold = jsonObject.optString("money");
                    String _vip = jsonObject.optString("viplv");
                    String _createrole_time = jsonObject.optString("createRoleTime");
                    String _campName = jsonObject.optString("campName");
                    String _levelup_time = jsonObject.optString("upLvTime");
                    String _openServerTime = jsonObject.optString("openServerTime");
                    String _userID = jsonObject.optString("userId");
                    String _combatScore = jsonObject.optString("fight");
                    OkRoleEntity okRoleEntity = new OkRoleEntity();
                    okRoleEntity.setRoleId(_playerID);
                    okRoleEntity.setRoleName(_playerName);
                    okRoleEntity.setServerId(_serverID);
                    okRoleEntity.setServerName(_serverName);
                    okRoleEntity.setRoleLevel(_playerLevel);
                    okRoleEntity.setVipLevel(_vip);
                    okRoleEntity.setUserId(_userID);
                    okRoleEntity.setPower(_combatScore);
                    okRoleEntity.setCurrency(_gold);
                    // Balance is always reported as "0", whatever the JSON holds.
                    okRoleEntity.setBalance("0");
                    okRoleEntity.setRoleCreateTime(_createrole_time);
                    OkCommonSdk.getInstance().sendRoleCreateData(PlatformUtil.getActivity(),okRoleEntity);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same field mapping as notifyCreateRole, but reported as a role login through
     * sendRoleLoginData.
     */
    public static void notifyEnterGame(final String _data){
        PlatformUtil.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(_data);
                    String _playerID = jsonObject.optString("playerId");
                    String _playerName = jsonObject.optString("playerName");
                    String _serverID = jsonObject.optString("serverId");
                    String _serverName = jsonObject.optString("serverName");
                    String _playerLevel = jsonObject.optString("playerLevel");
                    String _gold = jsonObject.optString("money");
                    String _vip = jsonObject.optString("viplv");
                    String _createrole_time = jsonObject.optString("createRoleTime");
                    String _campName = jsonObject.optString("campName");
                    String _levelup_time = jsonObject.optString("upLvTime");
                    String _openServerTime = jsonObject.optString("openServerTime");
                    String _userID = jsonObject.optString("userId");
                    String _combatScore = jsonObject.optString("fight");
                    OkRoleEntity okRoleEntity = new OkRoleEntity();
                    okRoleEntity.setRoleId(_playerID);
                    okRoleEntity.setRoleName(_playerName);
                    okRoleEntity.setServerId(_serverID);
                    okRoleEntity.setServerName(_serverName);
                    okRoleEntity.setRoleLevel(_playerLevel);
                    okRoleEntity.setVipLevel(_vip);
                    okRoleEntity.setUserId(_userID);
                    okRoleEntity.setPower(_combatScore);
                    okRoleEntity.setCurrency(_gold);
                    okRoleEntity.setBalance("0");
                    okRoleEntity.setRoleCreateTime(_createrole_time);
                    OkCommonSdk.getInstance().sendRoleLoginData(PlatformUtil.getActivity(),okRoleEntity);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same field mapping as notifyCreateRole, reported through sendRoleLevelUpdateData.
     */
    public static void notifyLevelChange(final String _data){
        PlatformUtil.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(_data);
                    String _playerID = jsonObject.optString("playerId");
                    String _playerName = jsonObject.optString("playerName");
                    String _serverID = jsonObject.optString("serverId");
                    String _serverName = jsonObject.optString("serverName");
                    String _playerLevel = jsonObject.optString("playerLevel");
                    String _gold = jsonObject.optString("money");
                    String _vip = jsonObject.optString("viplv");
                    String _createrole_time = jsonObject.optString("createRoleTime");
                    String _campName = jsonObject.optString("campName");
                    String _levelup_time = jsonObject.optString("upLvTime");
                    String _openServerTime = jsonObject.optString("openServerTime");
                    String _userID = jsonObject.optString("userId");
                    String _combatScore = jsonObject.optString("fight");
                    OkRoleEntity okRoleEntity = new OkRoleEntity();
                    okRoleEntity.setRoleId(_playerID);
                    okRoleEntity.setRoleName(_playerName);
                    okRoleEntity.setServerId(_serverID);
                    okRoleEntity.setServerName(_serverName);
                    okRoleEntity.setRoleLevel(_playerLevel);
                    okRoleEntity.setVipLevel(_vip);
                    okRoleEntity.setUserId(_userID);
                    okRoleEntity.setPower(_combatScore);
                    okRoleEntity.setCurrency(_gold);
                    okRoleEntity.setBalance("0");
                    okRoleEntity.setRoleCreateTime(_createrole_time);
                    OkCommonSdk.getInstance().sendRoleLevelUpdateData(PlatformUtil.getActivity(),okRoleEntity);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Routes a role report by its type field. The JSON is parsed here only to pick a route, then
     * parsed again by the chosen notify method. That method posts to the UI thread once more, so
     * the SDK call happens on a later UI-thread turn. Example: {"type":4,...} goes to
     * notifyEnterGame.
     */
    public static void saveRoleInfo(final String data){
        PlatformUtil.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.d(TAG, "角色信息上报: jsonObject" + jsonObject);
                    // A missing or non-numeric type becomes 0 through optInt, so nothing is sent.
                    int type = jsonObject.optInt("type");
                    // 3 创建角色，4 进入游戏，5 等级变化，其他类型不上报
                    if (type == 3){
                        notifyCreateRole(data);
                    }else if(type == 4){
                        notifyEnterGame(data);
                    }else if(type == 5){
                        notifyLevelChange(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * If the SDK provides its own exit dialog, that dialog is shown. Otherwise a confirm dialog is
     * built here. This method does not post to the UI thread, so the fallback dialog depends on
     * being called from it.
     */
    public static void quit(){
        if (OkCommonSdk.getInstance().hasExitGameDialog(PlatformUtil.getActivity())){
            OkCommonSdk.getInstance().showExitGameDialog(PlatformUtil.getActivity());
        }
        else {
            AlertDialog.Builder builder=new AlertDialog.Builder(PlatformUtil.getActivity());
            builder.setMessage("确认退出游戏吗？");
            builder.setTitle("游戏自己的对话框");
            builder.setPositiveButton("确认",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The activity is finished first, then System.exit(0) ends the
                            // process. The cancel button only closes the dialog.
                            PlatformUtil.getActivity().finish();
                            System.exit(0);
                        }
                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }
    /**
     * Relaunches the app with the package's launch intent and FLAG_ACTIVITY_CLEAR_TOP, then kills
     * the current process. startActivity has to come before killProcess, because nothing runs
     * after the kill.
     */
    public static void restartApplication(){
        Intent intent = PlatformUtil.getActivity().getPackageManager().getLaunchIntentForPackage(PlatformUtil.getActivity().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PlatformUtil.getActivity().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	public static void onWindowFocusChanged(boolean hasFocus){
    }
}
