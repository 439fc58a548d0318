/*
 * Shows a full-screen update prompt that the back key cannot close, downloads the new APK in-app
 * through a bound DownloadService, and then hands the file to Installer. The constructor strips
 * the URL, builds the views, binds the service and registers a connectivity receiver, in that
 * order. The receiver and onClick both read and change the shared downloadState and call the
 * service binder. updateProgressbar and onTaskFinish are public entry points for progress and
 * completion, and dismiss releases the receiver and the binding at most once each.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResposeIsForceUpdate;
import com.obmetro.sdk.service.DownloadService;
import com.obmetro.sdk.utils.DensityUtil;
import com.obmetro.sdk.utils.Installer;
import com.obmetro.sdk.utils.NetworkInfoUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.widget.RxProgressBar;

import java.io.File;

/**
 * 更新版本的界面
 */
public class OkUpdateAPKDialog extends OkBaseDialog implements View.OnClickListener
{
	/**
	 * Like serviceBinder, this is only assigned in onServiceConnected, so it stays null until the
	 * asynchronous bind completes.
	 */
	private DownloadService downloadService;// 下载服务
	private Activity mAct;
	private DownloadService.ServiceBinder serviceBinder;
	private ServiceConnection serviceConnection;
	private ResposeIsForceUpdate resposeIsForceUpdate;

	private TextView	mNotificationTV;	//提示文本
	private RxProgressBar rxProgressBar;
	private TextView	mDownOrPauseTV;
	
	private int mLayoutId;
	private int mNotification_TV_id;
	private int mProgressbar_id;
	private int mDownOrPause_TV_id;
	
	private String remoteURL;			// 文件下载路径
	private File downloadPath;
	/**
	 * When the network is active, the first broadcast only clears this flag and leaves
	 * downloadState untouched.
	 */
	private boolean isFirstRecBroadcast = true; //是否首次接收网络变化广播，首次广播被忽略
	/**
	 * Set by whichever of onTaskFinish or dismiss unregisters first, so the receiver is never
	 * unregistered twice.
	 */
	private boolean isBroadcastUnregist = false;				//广播状态
	private int downloadState = -1;							//-1：未下载或已暂停；0：因断网暂停；1：正在下载；2：下载完成
	
	
	public OkUpdateAPKDialog(Activity activity,  ResponseData resposeIsForceUpdate) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mAct = activity;
		// App-specific external downloads directory, passed to the service as the download target
		// once it connects.
		downloadPath = mAct.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		this.resposeIsForceUpdate = (ResposeIsForceUpdate) resposeIsForceUpdate;
		parseURL();
		init();
		bindService();
		registerBroadcast();
	}
	
	/**
	 * 注册广播接收者，以用来检测网络状态
	 */
	private void registerBroadcast() {
		// Listens for the platform connectivity-change action; each delivery is judged by
		// NetworkInfoUtil.isNetworkActive, not by the intent's extras.
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		mAct.registerReceiver(broadcastReceiver, intentFilter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkInfoUtil.isNetworkActive(context)) {
				if (isFirstRecBroadcast) {
					isFirstRecBroadcast = false;
				} else if(downloadState == 0){
					showMes("网络已连接，继续下载");
					serviceBinder.start(remoteURL);
					rxProgressBar.setStop(false);
					downloadState = 1;
				} else if(downloadState == 1){
					serviceBinder.pause();
					serviceBinder.start(remoteURL);
				}
			} else {
				// Only an active download reacts to losing the network; a user-paused (-1) or
				// finished (2) state stays as it is.
				if(downloadState == 1){
					showMes("当前没有网络连接，请确保你已经打开网络");
				serviceBinder.pause();
				rxProgressBar.setStop(true);
				downloadState = 0;
				}
			}
		}
	};
	
	
	//注册服务
	private void bindService()
	{
		serviceConnection =  new ServiceConnection() {
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				serviceBinder = (DownloadService.ServiceBinder) service;
				downloadService = serviceBinder.getService();
				// Hands the activity, this dialog and the download directory to the service.
				downloadService.initService(mAct,OkUpdateAPKDialog.this, downloadPath);
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				
			}
		};
		
		Intent intent = new Intent(mAct, DownloadService.class);
		mAct.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	
	// 获取URL（去掉查询参数）
	private void parseURL()
	{
		remoteURL = resposeIsForceUpdate.getUrl().replace("\\", "");
		int queryIndex = remoteURL.lastIndexOf("?");
		if (queryIndex >= 0) {
			remoteURL = remoteURL.substring(0, queryIndex);
		}
	}
	
	private void init() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Fixed 334 x 280 dp box converted to pixels for the current screen density.
		lp.width = DensityUtil.dip2px(mAct,334);
		lp.height = DensityUtil.dip2px(mAct,280);
		
		// Layout and view ids are looked up by resource name at runtime; 0 means not yet resolved.
		if(mLayoutId == 0){
			mLayoutId =  ResourceUtil.getLayoutIdentifier(mAct, "ok_update_apk");
		}
		setContentView(mLayoutId);
		

		//提示文本
		if(mNotification_TV_id == 0){
			mNotification_TV_id =  ResourceUtil.getIdIdentifier(mAct, "update_notification_tv");
		}
		mNotificationTV = (TextView) findViewById(mNotification_TV_id);
		mNotificationTV.setText(resposeIsForceUpdate.getContent());
		
		//进度条
		if(mProgressbar_id == 0){
			mProgressbar_id =  ResourceUtil.getIdIdentifier(mAct, "update_rxprogressbar");
		}
		rxProgressBar = (RxProgressBar) findViewById(mProgressbar_id);
		// The bar starts full (100) before any download; a click on it calls reset when a download
		// starts.
		rxProgressBar.setProgress(100.0F);
		rxProgressBar.setOnClickListener(this);
		
		//下载(暂停)
		if(mDownOrPause_TV_id == 0){
			mDownOrPause_TV_id =  ResourceUtil.getIdIdentifier(mAct,"update_downOrpause_tv");
		}
		mDownOrPauseTV = (TextView) findViewById(mDownOrPause_TV_id);
		mDownOrPauseTV.setOnClickListener(this);
		// Shows the size reported by the server, followed by a "B" unit.
		mDownOrPauseTV.setText("下载(" + resposeIsForceUpdate.getFileSize() + "B)");
	}
	
	
	// 更新进度条
	public void updateProgressbar(int downloadProgress) {
		rxProgressBar.setProgress(downloadProgress);

	}

	// 任务下载完毕，开始安装
	public void onTaskFinish(final String filePath) {

		// Marks the state as 2 before installing, so later clicks and broadcasts take the finished
		// branches.
		serviceBinder.pause();
		downloadState = 2;
		rxProgressBar.setFinish();
		if(!isBroadcastUnregist){
			mAct.unregisterReceiver(broadcastReceiver);
			isBroadcastUnregist = true;
		}
		Installer.install(mAct, filePath);
	}

	@Override
	public void onClick(View v)
	{
		if((v == mDownOrPauseTV) || (v == rxProgressBar)){
			if((v == mDownOrPauseTV)|| (v==rxProgressBar)){
				
				// Without a network, nothing changes and only a toast is shown.
				if (!NetworkInfoUtil.isNetworkActive(mAct)) {
					 ToastUtil.showRawMsg(mAct,  "当前没有网络连接，请确保你已经打开网络");
					return;
				}
				if(downloadState != 1){
					serviceBinder.start(remoteURL);
					// In state 2, start is still called, but the state and progress bar are left
					// as they are, and the button stays visible.
					if(downloadState == 2){
						return;
					}
					downloadState = 1;
					rxProgressBar.reset();
				}else{
					// User pause goes to -1, not 0, so the connectivity receiver will not
					// auto-resume it.
					serviceBinder.pause();
					downloadState = -1;
					rxProgressBar.setStop(true);
				}
				// The download button is hidden after the first start or pause; later toggling is
				// done through the progress bar.
				mDownOrPauseTV.setVisibility(View.GONE);
			}
			return;
		}
		// 点击下载按钮或进度条时在应用内下载，其他视图的点击用浏览器打开下载地址
		String url = resposeIsForceUpdate.getUrl();
		// Opens the raw server URL, with its query string and backslashes kept, not the stripped
		// remoteURL.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mAct.startActivity(browserIntent);
	}

	/**
	 * 禁止返回
	 */
	@Override
	public void onBackPressed(){
		return;
	}
	
    public void showMes(String msg){
    	ToastUtil.showRawMsg(mAct, msg);
    }
    
    
	@Override
	public void dismiss() {
		if(!isBroadcastUnregist){
			mAct.unregisterReceiver(broadcastReceiver);
			isBroadcastUnregist = true;
		}
		// Nulling the connection makes a second dismiss skip unbindService.
		if(serviceConnection != null){
			mAct.unbindService(serviceConnection);
			serviceConnection = null;
		}
		super.dismiss();
	}
    
}
