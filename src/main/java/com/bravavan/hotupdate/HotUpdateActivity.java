/*
 * Runs the hot-update stage before the game starts. onCreate reads the channel config, builds the
 * update view and keeps the window fullscreen. startHotUpdate then loads the updater library,
 * preferring a downloaded copy in the files directory, starts a 10 ms timer that drives
 * nativeUpdateLoop, and passes device info to native code. The static methods below report
 * progress and results through mSingleton, so onCreate must have run first. When the update
 * finishes, the timer stops, the engine and game libraries are loaded, and the registered listener
 * is told.
 */
package com.bravavan.hotupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HotUpdateActivity extends Activity {

	protected static final String TAG = "HotUpdate";


	// HotUpdater 专用
    public static native void nativeUpdateSetContext(Object activity, Object assetManager, String writablePath);
    /**
     * Receives the JSON string built in nativeInitSetup, with the keys abi, netWorkType and
     * deviceId.
     */
    public static native void nativeUpdateStart(String commonInfo);
    public static native void nativeUpdateLoop();
    public static native void nativeUpdateContinue();

	
	/**
	 * Assigned only on the first onCreate; every static helper below dereferences it without a
	 * null check.
	 */
	protected static HotUpdateActivity mSingleton;
	
	/**
	 * Becomes true in showSplashFinish; after that, onCreate returns right after super.onCreate
	 * and skips all setup.
	 */
	protected static boolean bInit = false;
	private static AssetManager sAssetManager = null;
	// 热更新相关
	private static Timer mUpdateTimer;
	private static TimerTask mUpdateTimerTask;
	/**
	 * Counts timer ticks. At a 10 ms period, reaching 100 means the network is re-checked about
	 * once a second.
	 */
	private static int mNetworkCheckCount = 0;
	private HotUpdateListener mHotUpdateListener;
	
	private boolean settingNetWork= false;	// 是否在设置网络
	
	/**
	 * Written on the UI thread in onPause and onResume, and read on the timer thread to skip
	 * update ticks.
	 */
	private boolean mIsUpdatePaused = false;

	private static HotUpdateView hotUpdateView;
	
	/**
	 * 获取HotUpdateActivity的实例
	 */
	public static HotUpdateActivity getActivity() {
		return mSingleton;
	}

	/**
	 * 获得App的上下文对象
	 */
	public static Context getContext() {
		return mSingleton;
	}
	protected static String mLogStr = "";
	
	public void setHotUpdateListener(HotUpdateListener updateListener) {
		mHotUpdateListener = updateListener;
	}
	
	
	private static String mABI = "";
    private static int mNetworkStatus = 0;
    
    
	public static String getLogStr() {
		return mLogStr;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		
		Log.v(TAG, "HotUpdateActivity  onCreate()");
		Log.d(TAG, "android.os.Process.myPid():" + android.os.Process.myPid());

		addDebugLog("HotUpdateActivity  onCreate()");
		
		super.onCreate(savedInstanceState);

		if(bInit)
			return;

		mSingleton = this;
		
		// 适配全面屏
		setCutoutMode(getWindow(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		// 屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		
		// Must run before startHotUpdate and loadSo, which read the library names from this
		// config.
		ChannelDataUtils.readChannelJson(this);

		hotUpdateView = new HotUpdateView();
		hotUpdateView.initView();

		// 全屏显示
		hideStatusNavigationBar(); 
		
		// 系统栏重新显示时, 延迟后再次隐藏
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility){
				// The fullscreen flag has been cleared, so the bars are visible. A re-hide check
				// is scheduled after SYSTEM_UI_HIDE_DELAY (2000 ms).
				if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
					mUIDelayHandler.postDelayed(checkSystemUiRunnable, SYSTEM_UI_HIDE_DELAY);
					mIsSystemUiShown = true;
				}else{
					mIsSystemUiShown = false;
				}
			}
		});
	}
	
	private Handler mUIDelayHandler = new Handler();
	private boolean mIsSystemUiShown = false;
	private static int SYSTEM_UI_HIDE_DELAY = 2000;
	private final Runnable checkSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
        	checkHideSystemUI();
        }
    };
	
    private void hideStatusNavigationBar() {
    	// Below API 16 only the window fullscreen flag is available; the immersive flags are used
    	// from 16 up.
    	if (Build.VERSION.SDK_INT < 16) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = getWindow().getDecorView();
			// Set the IMMERSIVE flag.
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
					// Set the content to
					// appear under the system bars so that the
					// content doesn't resize when the system bars hide and show.
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					// Hide navigation bar
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					// Hide status bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}

	}
    
    /**
     * Keeps re-hiding and reposting itself while the bars are shown. Once fullscreen returns, the
     * visibility listener clears mIsSystemUiShown and the loop stops.
     */
    private void checkHideSystemUI(){
    	if(mIsSystemUiShown){
    		hideStatusNavigationBar();
    		mUIDelayHandler.postDelayed(checkSystemUiRunnable, SYSTEM_UI_HIDE_DELAY);
    	}
    }
	
	
	public void startHotUpdate() {
		
		// 启动hotUpdater
		String writablePath = getContext().getFilesDir().getAbsolutePath();
		
		mLogStr = "";
		
		String gameSoName = ChannelDataUtils.getStringValueFromJson("updateSoName");
		// With updateSoName "abc", this gives <files>/libabc.so, and the temp path becomes
		// <files>/downloadTemp/libabc.so.
		String gameSoPath = String.format("%s/lib%s.so", writablePath, gameSoName);
		String gameSoTmpPath = String.format("%s/downloadTemp/lib%s.so",  writablePath, gameSoName);
		Log.d(TAG, "updateSoPath: " + gameSoPath);
		Log.d(TAG, "tempSoPath: " + gameSoTmpPath);
		
		addDebugLog("java startHotUpdate()");
		try {
			// Any exception from Utils.fileCopyAndDelete is only logged, so loading goes on with
			// whatever file exists at gameSoPath.
			Utils.fileCopyAndDelete(gameSoTmpPath, gameSoPath);

		} catch (Exception e) {
			Log.d(TAG, e.toString());

		}
		Log.d(TAG, "fileIsExists(updateSoPath): " + gameSoPath);

		// A copy in the files directory is loaded by absolute path; otherwise the library bundled
		// with the app is loaded by name.
		if(Utils.fileIsExists(gameSoPath)) {
			Log.d(TAG, "use user [update] " + gameSoPath);
			System.load(gameSoPath);
		}
		else {
			Log.d(TAG, "use default [update] ");
			System.loadLibrary(gameSoName);
		}

		// The native methods declared above resolve only after a library providing them is loaded,
		// so the load comes before the timer and the native calls.
		initUpdateTimer();

		sAssetManager = getAssets();
		nativeUpdateSetContext(this, sAssetManager, writablePath);
		nativeInitSetup();
	}
	
	@SuppressLint("NewApi")
	private void nativeInitSetup() {
		getPackageManager();
		// 获取支持的abi, 优先arm64-v8a

		try {
			String abi;
			// Prefers arm64-v8a whenever it is listed. For example, ["arm64-v8a","armeabi-v7a"]
			// gives arm64-v8a, and a list without it gives armeabi-v7a.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				abi = "armeabi-v7a";
				Boolean is64bit = false;
				for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
					if ("arm64-v8a".equals(Build.SUPPORTED_ABIS[i])) {
						is64bit = true;
						break;
					}
				}
				if (is64bit) {
					abi = "arm64-v8a";
				}
			} else {
				abi = Build.CPU_ABI;
				if (!"arm64-v8a".equals(abi))
					abi = "armeabi-v7a";
			}

			Log.v(TAG, "=====>>nativeUpdateStart " + abi + " " + getContext().getFilesDir().getAbsolutePath());

			int netWorkType = Utils.getNetWorkStatus(this);
			String android_id = Settings.Secure.getString(mSingleton.getContentResolver(), Settings.Secure.ANDROID_ID);

			JSONObject object = new JSONObject();
			object.put("abi", abi);
			object.put("netWorkType", netWorkType);
			object.put("deviceId", android_id);
			String commoninfo = object.toString();

			// mABI is read later by loadSo. mNetworkStatus is the baseline that the timer compares
			// against.
			mABI = abi;
			mNetworkStatus = netWorkType;
			nativeUpdateStart(commoninfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private static void setCutoutMode(Window window, int mode) {
		Log.d("HotUpdateActivity", "setCutoutMode " + android.os.Build.VERSION.SDK_INT);
		try {
			// layoutInDisplayCutoutMode exists only from API 28. Error is caught as well, so a
			// missing field does not crash onCreate.
			if (android.os.Build.VERSION.SDK_INT >= 28) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.layoutInDisplayCutoutMode = mode;
				window.setAttributes(lp);
			}
		} catch (Exception e) {
			Log.e("HotUpdateActivity", "setCutoutMode Exception:" + e.getMessage());
		} catch (Error e) {
			Log.e("HotUpdateActivity", "setCutoutMode Error:" + e.getMessage());
		}
	}

	
	private void initUpdateTimer() {
		mUpdateTimerTask = new TimerTask() {
			@Override
			public void run() {
				if(!mIsUpdatePaused) {
					nativeUpdateLoop();
					// 每隔一段时间去检测一下网络状态
					++mNetworkCheckCount;
					if (mNetworkCheckCount >= 100) {
						mNetworkCheckCount = 0;
						
						int netWorkType = Utils.getNetWorkStatus(mSingleton);
						// The error dialog is closed only on a change from NETWORK_CLASS_UNKNOWN
						// to a non-zero status, not on every check.
						if(mNetworkStatus == Utils.NETWORK_CLASS_UNKNOWN && netWorkType != 0) {
							// 关闭网络异常提示窗口
							Utils.closeNetErrorDailog();
						}
						mNetworkStatus = netWorkType;
					}
				}
				
			}
		};
		mUpdateTimer = new Timer(true);
		// Daemon timer that first runs at once and then every 10 ms. The task runs on the timer
		// thread, not the UI thread.
		mUpdateTimer.schedule(mUpdateTimerTask, 0, 10);
	}

	/**
	 * Both references are nulled, so a second call is a no-op.
	 */
	private void stopHotUpdateTimer() {
		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer = null;
		}
		if (mUpdateTimerTask != null) {
			mUpdateTimerTask.cancel();
			mUpdateTimerTask = null;
		}
	}
	
	/**
	 * Without a registered listener, bInit stays false and nothing is reported.
	 */
	public void showSplashFinish() {
		if (mHotUpdateListener != null) {
			bInit = true;
			mHotUpdateListener.onUpdateFinished();
		}
	}
	

	/**
	 * Acts only after setSettingNetWork(true). If there is still no network, the alert is shown
	 * and the flag stays set, so the next resume checks again.
	 */
	protected void ResumeApp() {
		if(settingNetWork){
			int networkStatus = Utils.getNetWorkStatus(mSingleton);
			Log.v(TAG, "onPause() nework-status "+networkStatus);
			// 0 表示无网络连接
			if(networkStatus==Utils.NETWORK_CLASS_UNKNOWN){
				updateNetErrorAlert("请检查网络链接", false);
			}else{
				nativeUpdateContinue();
				settingNetWork = false;
			}
		}	
	}

	
	public void setSettingNetWork(boolean bSettingNetWork){
		settingNetWork = bSettingNetWork;
	}
	
	@Override
	protected void onPause() {
		Log.v(TAG, "onPause()");
		super.onPause();
		mIsUpdatePaused = true;
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume()");
		super.onResume();
		mIsUpdatePaused = false;

		ResumeApp();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.v(TAG, "onWindowFocusChanged(): "+hasFocus);
	}

	@Override
	public void onLowMemory() {
		Log.v(TAG, "onLowMemory()");
		super.onLowMemory();
	}
	
	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy()");
		stopHotUpdateTimer();
		
		super.onDestroy();
		
	}
	
	public interface HotUpdateListener {		
		/**
		 * Update finished
		 */
		void onUpdateFinished();

		/**
		 * Occurs when an error happened
		 */
		void onUpdateError();
	}


	public static boolean loadSo() {
		if (!ChannelDataUtils.hasReadChannelCfg()) {
			Utils.showAppCloseDialog(mSingleton, "提示", "读取引擎配置错误,请检查安装包", true, false);
			return false;
		}

		String writablePath = mSingleton.getFilesDir().getAbsolutePath();

		String engineSoName = ChannelDataUtils.getStringValueFromJson("engineSoName");
		String gameSoName = ChannelDataUtils.getStringValueFromJson("gameSoName");

		String engineSoPath = String.format("%s/lib%s.so", writablePath, engineSoName);
		String gameSoPath = String.format("%s/lib%s.so", writablePath, gameSoName);
		boolean customAbi = false;

		// On arm64 below API 23, NativeSoPathInjector.initNativeDirectory is given the files
		// directory before any load.
		if (mABI.equals("arm64-v8a") && Build.VERSION.SDK_INT < 23) {
			customAbi = true;
		}

		if (customAbi) {
			Log.i(TAG, " add native so path (depends bug) :" + writablePath);
			NativeSoPathInjector.initNativeDirectory(HotUpdateActivity.getContext(), writablePath);
		}
		Log.i(TAG, "fileIsExists(engineSoPath): " + engineSoPath);

		// 引擎so
		if (Utils.fileIsExists(engineSoPath)) {
			Log.i(TAG, "use user [engine] " + engineSoName);
			System.load(engineSoPath);
		} else {
			Log.i(TAG, "use default [engine] " + engineSoName);
			System.loadLibrary(engineSoName);
		}
		Log.i(TAG, "fileIsExists(gameSoPath): " + gameSoPath);
		// 游戏so
		if (Utils.fileIsExists(gameSoPath)) {
			Log.i(TAG, "use user  [game] " + gameSoName);
			System.load(gameSoPath);
		} else {
			Log.i(TAG, "use default  [game] " + gameSoName);
			System.loadLibrary(gameSoName);
		}
		return true;
	}


	// update相关通知UI刷新接口

	public static void downloadProcess(int tag, int downloadTotalSize, int downloadedSize, int unused1, int unused2) {
		// Stays null until onCreate has built the view, so progress reported earlier is dropped.
		if(hotUpdateView != null){
			hotUpdateView.downloadProcess(tag, downloadTotalSize, downloadedSize, unused1, unused2);
		}
	}
	
	public static void updateFinish() {
		Log.e(TAG, "update finish.............................................");
		addDebugLog("java updateFinish()");
		// On the UI thread, the timer stops first so nativeUpdateLoop no longer ticks. The
		// libraries are then loaded, and the listener is told only if loadSo returned true.
		mSingleton.runOnUiThread(new Runnable() {
			public void run() {
				mSingleton.stopHotUpdateTimer();

				if(loadSo())
					mSingleton.showSplashFinish();
			}
		});
	}
	
	/**
	 * 获取app默认存储目录
	 */
	public static String getWritablePath() {
		return mSingleton.getFilesDir().getAbsolutePath();
	}

	/**
	 * 显示网络异常的弹窗提示用户
	 */
	@SuppressLint("NewApi")
	public static void updateNetErrorAlert(final String msg, final boolean isExit) {
		// An empty message shows no dialog.
		if(msg.isEmpty()) return;
		
		mSingleton.runOnUiThread(new Runnable() {
			public void run() {
				Utils.showAppCloseDialog(mSingleton, "提示", msg, true, false);
			}
		});
	}


	@SuppressLint("NewApi")
	public static void showAlertAndCloseGame(final String msg) {
		if(msg.isEmpty()) return;

		mSingleton.runOnUiThread(new Runnable() {
			public void run() {
				// Shows the same dialog as updateNetErrorAlert, but with the two boolean arguments
				// reversed.
				Utils.showAppCloseDialog(mSingleton, "提示", msg, false, true);
			}
		});
	}


	/**
	 * Starts KillSelfActivity in a new task, then ends this process at once with System.exit.
	 */
	public static void restartApplication() {
		Intent intent = new Intent(mSingleton, KillSelfActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		mSingleton.startActivity(intent);
		
		System.exit(0);
	}



	public static void downloadSoFinish() {
		if(hotUpdateView != null) {
			hotUpdateView.downloadSoFinish();
		}
	}

	/**
	 * Appends one line per call. startHotUpdate clears the text, and getLogStr returns it.
	 */
	public static void addDebugLog(String log) {
		mLogStr += log  + "\n";
	}
}
