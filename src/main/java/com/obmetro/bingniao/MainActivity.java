/*
 * Sample activity that drives OkCommonSdk. onCreate passes creation to the SDK and calls initMr,
 * which starts SDK initialization, registers a logout listener and wires up the login button. Only
 * after initialization succeeds does completeInit wire the logout, payment, role-create,
 * role-login and exit buttons. A successful login stores uid, which the payment request reads when
 * its button is clicked. The role entity copies uid each time a role button is clicked. Lifecycle,
 * intent, activity-result and permission callbacks are all passed to the SDK after the superclass
 * call, and the back key opens an exit confirmation.
 */
package com.obmetro.bingniao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.slqb.bingniaozf.R;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    /**
     * Assigned only by loginMethod's success callback; it stays null until a login succeeds.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Gives the SDK the activity's creation before initMr asks it to initialize.
        OkCommonSdk.getInstance().onCreate(this);
        initMr();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initMr() {
        OkInitEntity initEntity = new OkInitEntity();
        initEntity.setDebug(true);
        OkCommonSdk.getInstance().init(MainActivity.this, initEntity, new OkCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Every button except login gets its handler only here, so if initialization fails
                // they stay without click handlers.
                completeInit();
                Log.i(TAG, "onSuccess: 初始化成功");
            }

            @Override
            public void onFail(OkError mrError) {
                Log.e(TAG, "onFail: 初始化失败 == " + mrError.getMsg());
            }
        });

        // When the SDK reports a logout, the login flow is reopened through loginMethod; the
        // in-code note asks the game to clear its data at this point.
        OkCommonSdk.getInstance().setLogoutListener(this, new OkCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //退出登录 cp应该显示登录框 也就是切换账号，注意清空数据
                Toast.makeText(MainActivity.this, "退出登录回调成功", Toast.LENGTH_SHORT).show();
                loginMethod(MainActivity.this);
            }

            @Override
            public void onFail(OkError mrError) {
                Toast.makeText(MainActivity.this, mrError.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });

        Button button = (Button) findViewById(com.slqb.bingniaozf.R.id.loading_more_tv);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginMethod(MainActivity.this);
            }
        });
    }

    private void completeInit() {
        Button logoutBtn = (Button) findViewById(com.slqb.bingniaozf.R.id.log_panel);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out with the application context rather than the activity; the failure
                // callback is empty, so a failed logout shows nothing to the user.
                OkCommonSdk.getInstance().logOut(MainActivity.this.getApplicationContext(), new OkCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(MainActivity.this, "退出登录成功", Toast.LENGTH_SHORT).show();
                        //退出登录 cp应该显示登录框 也就是切换账号，注意清空数据
                        loginMethod(MainActivity.this);
                    }

                    @Override
                    public void onFail(OkError mrError) {

                    }
                });
            }
        });
        // Declared final so the anonymous click listeners below can capture it.
        final Activity activity = MainActivity.this;

        Button payBtn = (Button) findViewById(com.slqb.bingniaozf.R.id.search_edit_frame);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String productid = "com.czsc.cz2";
                String roleid = "555555";
                String rolename = "Jugg";
                String rolelevel = "16";
                String extradata = "extradata";
                String serverid = "1";
                // Built from the current time in milliseconds, so each click produces a different
                // order number string.
                String gamecno = "" + System.currentTimeMillis();
                String channel = "1";
                OkPayEntity payEntity = new OkPayEntity();
                payEntity.setProductId(productid);
                // uid is read when the button is clicked, so a login that finished after
                // completeInit is still used here.
                payEntity.setUid(uid);
                payEntity.setRoleId(roleid);
                payEntity.setRoleName(rolename);
                payEntity.setRoleLevel(rolelevel);
                payEntity.setExtraData(extradata);
                payEntity.setServerId(serverid);
                payEntity.setServerName("1");
                payEntity.setGamecno(gamecno);
                payEntity.setChannel(channel);
                payEntity.setRoleLevel("123");
                payEntity.setBalance("100");
                payEntity.setCurrency("200");
                OkCommonSdk.getInstance().pay(activity, payEntity, new OkCallback<Void>() {
                    @Override
                    public void onSuccess(Void t) {

                        //支付成功后回调
                    }

                    @Override
                    public void onFail(OkError error) {
                        //支付失败回调
                    }
                });
            }
        });

        //角色相关的
        //角色id
        String mroleid = "1111";
        //角色所在服务器id
        String mserverid = "1";
        String mrolename = "111";//角色名称
        String mroleLevel = "1";//角色等级
        String mroleVipLevel = "1";//角色vip等级
        String rolePower = "1";//角色权力
        String roleCurrency = "100";//角色消费货币
        String roleBalance = "1000";//角色当前货币
        // Captured once when completeInit runs, not when a role button is clicked.
        String roleCreateTime = "" + System.currentTimeMillis();

        // One entity is shared by both role buttons. Each role button copies the current uid
        // into it before sending.
        final OkRoleEntity mrRoleEntity = new OkRoleEntity();
        mrRoleEntity.setRoleId(mroleid);
        mrRoleEntity.setRoleName(mrolename);
        mrRoleEntity.setServerId(mserverid);
        mrRoleEntity.setServerName("1");
        mrRoleEntity.setRoleLevel(mroleLevel);
        mrRoleEntity.setVipLevel(mroleVipLevel);
        mrRoleEntity.setUserId(uid);
        mrRoleEntity.setPower(rolePower);
        mrRoleEntity.setCurrency(roleCurrency);
        mrRoleEntity.setBalance(roleBalance);
        mrRoleEntity.setRoleCreateTime(roleCreateTime);

        Button roleBtn = (Button) findViewById(com.slqb.bingniaozf.R.id.update_downOrpause_tv);
        roleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建角色的时候需要调用这个接口
                mrRoleEntity.setUserId(uid);
                OkCommonSdk.getInstance().sendRoleCreateData(activity, mrRoleEntity);
            }
        });

        Button roleLogin = (Button) findViewById(com.slqb.bingniaozf.R.id.update_notification_tv);
        roleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入游戏的时候需要调用这个接口
                String roleLevel = mrRoleEntity.getRoleLevel();
                // Parses the stored level and stores it plus one, so starting from "1" the first
                // click sends "2" and the second sends "3"; the level persists across clicks
                // because the entity is shared.
                mrRoleEntity.setRoleLevel("" + (Integer.valueOf(roleLevel) + 1));
                mrRoleEntity.setUserId(uid);
                OkCommonSdk.getInstance().sendRoleLoginData(activity, mrRoleEntity);
            }
        });

        // Follows the same exit flow as the back key: the SDK's own dialog if it provides one,
        // otherwise the game's AlertDialog.
        findViewById(com.slqb.bingniaozf.R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在这里判断是否有退出游戏的弹窗
                if (OkCommonSdk.getInstance().hasExitGameDialog(MainActivity.this)) {
                    //有的话 MR执行显示
                    OkCommonSdk.getInstance().showExitGameDialog(MainActivity.this);
                } else {
                    //没有退出游戏的弹窗，游戏自己执行显示
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("确认退出游戏吗？");
                    builder.setTitle("游戏自己的对话框");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // finish closes the activity, and System.exit(0) then ends the whole
                            // process.
                            MainActivity.this.finish();
                            System.exit(0);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    private void loginMethod(final Activity self) {
        //登录接口
        OkCommonSdk.getInstance().login(self, new OkCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData loginData) {
                // Of the login data, only uid is kept on the activity, where payment and later
                // code can read it.
                uid = loginData.getUid();
                loginData.getTime();
                loginData.getVsign();
                loginData.getAge();
                //保存当前sdk的uid等参数，后续直接语法这个数据上传到cp的服务器做去验证 加个休眠当做上传过程
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(OkError error) {


            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each lifecycle override calls super first and then hands this activity to the matching
        // SDK method.
        OkCommonSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OkCommonSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OkCommonSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        OkCommonSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkCommonSdk.getInstance().onDestroy(this);
        Log.d("mr_sdk_cn", "MainActivity  onDestroy: ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents delivered to this running activity are passed to the SDK along with the
        // activity.
        OkCommonSdk.getInstance().handleIntent(intent, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded unchanged, so the SDK can handle results for screens it
        // launched.
        OkCommonSdk.getInstance().onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also forwarded unchanged, together with their request code.
        OkCommonSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, so the default back action never
        // runs; the user can only leave through one of the dialogs. Other keys fall through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //在这里判断是否有退出游戏的弹窗
            if (OkCommonSdk.getInstance().hasExitGameDialog(MainActivity.this)) {
                //有的话 MR执行显示
                OkCommonSdk.getInstance().showExitGameDialog(MainActivity.this);
            } else {
                //没有退出游戏的弹窗，游戏自己执行显示
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("确认退出游戏吗？");
                builder.setTitle("游戏自己的对话框");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.this.finish();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
