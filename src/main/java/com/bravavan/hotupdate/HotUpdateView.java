/*
 * Builds and drives the hot-update screen, which is laid over the activity's decor view. initView
 * inflates the layout and wires the buttons. downloadProcess repaints the progress bar, the
 * sliding frame animation, the percentage and the status text from download callbacks, and
 * downloadSoFinish clears that state. Every view is looked up through viewGroup, so initView must
 * run before any other method. Download updates are posted to the UI thread, and the speed fields
 * carry the previous sample from one call to the next. showSplashAnimation fades the splash
 * content and then hands control back to HotUpdateActivity.mSingleton.
 */
package com.bravavan.hotupdate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class HotUpdateView {
	
	private static final String TAG = "HotUpdateView";
	
	/**
	 * Starts invisible and is revealed only on the first download callback.
	 */
	private RelativeLayout 	contentView;
	private ViewGroup 		viewGroup;
	private ImageView		mLogo;
	private ImageView		mBg;
	private Timer 			mClickTimer = null;
	/**
	 * Counts taps since the last timer reset; the background timer sets it back to 0 every 5
	 * seconds.
	 */
	private int 			mClickCount = 0;
	
	/**
	 * Time in milliseconds of the last speed sample; 0 means no baseline yet, so the next
	 * non-tag-3 update only records one.
	 */
	private Long 			mSpeedTimeCount = 0L;
	private int 			mDownloadSpeed = 0;
	private int 			mDownloadedPercent = 0;
	private int				mLastDownloadSize = 0;
	/**
	 * False until the first speed sample is shown, which lets that first sample appear after 500
	 * ms instead of 2500 ms.
	 */
	private boolean			mFirstCountSpeed = false;
	
	/**
	 * Keeps the frame animation from being restarted on every progress update.
	 */
	private boolean			mStartShowAnim = false;
	private boolean			mShowContent= false;
	
	private AnimationDrawable frameAnim = null;
	

	public void initView() {
		viewGroup = (ViewGroup) HotUpdateActivity.mSingleton.getWindow().getDecorView();
		LayoutInflater li = HotUpdateActivity.mSingleton.getLayoutInflater();
		// Inflated with no parent and added to the decor view, so the layout covers the whole
		// window.
		viewGroup.addView(li.inflate(R.layout.cy_hotupdate_activity, null));

		contentView = (RelativeLayout) viewGroup.findViewById(R.id.splash_flash);
		contentView.setVisibility(View.INVISIBLE);
		mLogo = (ImageView)viewGroup.findViewById(R.id.logo);
		mLogo.setVisibility(View.VISIBLE);
		mBg = (ImageView)viewGroup.findViewById(R.id.hotupdatebg);
		mBg.setVisibility(View.INVISIBLE);
		mShowContent = false;

		addClickListener();
	}

	private void addClickListener() {
		Button btn = (Button)viewGroup.findViewById(R.id.update_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View view) {
            	mClickCount++;
            	
            	// Ten taps are needed between two timer resets to open the log panel; taps that
            	// span a reset start over from zero.
            	if (mClickCount < 10) {
            		return;
            	}
            	
            	RelativeLayout layout = (RelativeLayout)viewGroup.findViewById(R.id.log_panel);
            	layout.setVisibility(View.VISIBLE);
            	
				TextView txt = (TextView) viewGroup.findViewById(R.id.panel_text);
				txt.setText(HotUpdateActivity.getLogStr());
            }
        });
		
		Button btn02 = (Button)viewGroup.findViewById(R.id.panel_btn);
		btn02.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View view) {
            	RelativeLayout layout = (RelativeLayout)viewGroup.findViewById(R.id.log_panel);
            	layout.setVisibility(View.INVISIBLE);
            }
        });
		
		// resets the tap counter every 5 seconds
		TimerTask task = new TimerTask() {  
		    public void run() {  
		    	mClickCount = 0;
		    }
		}; 
		
		// A daemon timer, so it does not keep the process alive; the first reset runs at once
		// (delay 0).
		mClickTimer = new Timer(true);  
		mClickTimer.schedule(task, 0, 5000);
	}
	

	public void showSplashAnimation () {
		// Stops the tap counter. This relies on addClickListener having created the timer, so
		// calling it before initView throws a NullPointerException.
		mClickTimer.cancel();
		
		RelativeLayout layout = (RelativeLayout)viewGroup.findViewById(R.id.splash_flash);
		
		// Fades from full opacity to 10% over 2000 ms; the activity is told only when the fade
		// ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				HotUpdateActivity.mSingleton.showSplashFinish();
			}
		});
		
		layout.startAnimation(alphaAnimation);
	}
	
	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, so positive values round to
	 * nearest: 75 dp at density 2.0 gives 150.5, which becomes 150.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	public void showProgressAnim(boolean flag, int percent) {

		if (flag) {
			ImageView animIv = (ImageView) viewGroup.findViewById(R.id.iv);
			AnimationDrawable anim = (AnimationDrawable) animIv.getBackground();
			LinearLayout barContent = (LinearLayout) viewGroup.findViewById(R.id.bar_content);
			ProgressBar pb = (ProgressBar) viewGroup.findViewById(R.id.progressBar);
			int barDif = dip2px(HotUpdateActivity.mSingleton, 75);
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) animIv.getLayoutParams();
			// Puts the animated image 75 dp behind the filled end of the bar: a 600 px bar at 50%
			// with density 2 gives 300 - 150 = 150 px. At low percentages the margin is negative.
			mLayoutParams.leftMargin = (int)(pb.getWidth() * (percent/100f) - barDif);
			animIv.setLayoutParams(mLayoutParams);

			if (!mStartShowAnim) {
				anim.start();
				mStartShowAnim = true;
			}
		} else {
			ImageView animIv = (ImageView) viewGroup.findViewById(R.id.iv);
			AnimationDrawable anim = (AnimationDrawable) animIv.getBackground();
			anim.stop();
			mStartShowAnim = false;
		}
	}
	

	/**
	 * May be called from any thread because the work is posted to the UI thread. Tag 3 shows a
	 * fixed message with no sizes or speed. Other tags measure and show the speed, and tag 2 then
	 * overwrites that text.
	 */
	public void downloadProcess (final int tag, final int downloadTotalSize, final int downloadedSize, final int unused1, final int unused2) {

		HotUpdateActivity.mSingleton.runOnUiThread(new Runnable() {
			public void run() {

				// The first callback swaps the logo for the background and reveals the content.
				if (!mShowContent) {
					contentView.setVisibility(View.VISIBLE);
					mLogo.setVisibility(View.INVISIBLE);
					mBg.setVisibility(View.VISIBLE);
					mShowContent = true;
				}

				if (tag == 3) {
					// Float division avoids integer truncation: 3,000,000 of 12,000,000 gives 25.
					// A zero total gives NaN (cast to 0) or infinity (cast to Integer.MAX_VALUE
					// and clamped to 100 on the next line).
					mDownloadedPercent = (int)((downloadedSize / (float)downloadTotalSize) * 100);
					mDownloadedPercent = Math.min(mDownloadedPercent, 100);
					ProgressBar pb = (ProgressBar) viewGroup.findViewById(R.id.progressBar);
					pb.setProgress(mDownloadedPercent);

					showProgressAnim(true, mDownloadedPercent);

					TextView percentTxt = (TextView) viewGroup.findViewById(R.id.update_percent);
					percentTxt.setText(mDownloadedPercent + "%");
					
					TextView txt = (TextView) viewGroup.findViewById(R.id.update_textview);
					String txtStr = "正在与NPC了解战盟近况";

					txt.setText(txtStr);
				} else {
					mDownloadedPercent = (int)((downloadedSize / (float)downloadTotalSize) * 100);
					mDownloadedPercent = Math.min(mDownloadedPercent, 100);
					ProgressBar pb = (ProgressBar) viewGroup.findViewById(R.id.progressBar);
					pb.setProgress(mDownloadedPercent);

					showProgressAnim(true, mDownloadedPercent);
					
					// Sizes are shown in units of 1,000,000 bytes with two decimals: 12,345,678
					// bytes shows as 12.35. The default locale picks the decimal separator.
					String downloadSize = String.format("%.2f", ((float) downloadedSize / 1000000.0));
					String totalDownloadSize = String.format("%.2f", ((float) downloadTotalSize / 1000000.0));
					
					TextView percentTxt = (TextView) viewGroup.findViewById(R.id.update_percent);
					percentTxt.setText(mDownloadedPercent + "%");

					// equals is used because the field is a boxed Long; the first call only stores
					// the time and size as the baseline.
					if (mSpeedTimeCount.equals(0L)) {
						mSpeedTimeCount = System.currentTimeMillis();
						mLastDownloadSize = downloadedSize;
					} else {
						Long currentTimeStamp = System.currentTimeMillis();
						Long timeDif = currentTimeStamp - mSpeedTimeCount;

						// The first sample is taken after at least 500 ms, later ones at most
						// every 2500 ms. A sample is also taken when downloaded equals total, so a
						// final speed appears. timeDif > 0 keeps the division below from dividing
						// by zero.
						if (timeDif > 0 && (timeDif >= 2500 || (timeDif >= 500 && !mFirstCountSpeed) || downloadedSize == downloadTotalSize)) {
							mSpeedTimeCount = currentTimeStamp;
							mFirstCountSpeed = true;
							
							int sizeDif = downloadedSize - mLastDownloadSize;
							// A size smaller than the last sample counts as no progress rather
							// than a negative speed.
							if (sizeDif < 0) {
								sizeDif = 0;
							}
							
							// Bytes per millisecond, which equals thousands of bytes per second:
							// 300,000 bytes over 600 ms gives 500. Integer division truncates.
							mDownloadSpeed = (int)(sizeDif / timeDif);
							mSpeedTimeCount = currentTimeStamp;
							mLastDownloadSize = downloadedSize;
							
							TextView txt = (TextView) viewGroup.findViewById(R.id.update_textview);
							txt.setText("战盟发生了变化，努力更新中:" + mDownloadSpeed + "kb/s [" + downloadSize + "Mb/" + totalDownloadSize + "Mb]");
						}
					}
					
					// This text is written after the speed text, so tag-2 updates never show a
					// speed even though sampling continues.
					if (tag == 2) {
						TextView txt = (TextView) viewGroup.findViewById(R.id.update_textview);
						txt.setText("正在检查战盟的树木与建筑");
					}
				}
			}
		});
	}
	

	public void downloadSoFinish() {
		Log.v(TAG, "downloadSoFinish: ----->>>>");

		HotUpdateActivity.mSingleton.runOnUiThread(new Runnable() {
			public void run() {
				// Clears the speed baseline so the next download measures from its own start
				// rather than across the gap.
				mSpeedTimeCount = 0L;	
				mDownloadSpeed = 0;
				mDownloadedPercent = 0;
				mLastDownloadSize = 0;
				mFirstCountSpeed = false;

				ProgressBar pb = (ProgressBar) viewGroup.findViewById(R.id.progressBar);
				pb.setProgress(100);
				
				TextView percentTxt = (TextView) viewGroup.findViewById(R.id.update_percent);
				percentTxt.setText("");
				
				TextView txt = (TextView) viewGroup.findViewById(R.id.update_textview);
				txt.setText("");
			}
		});	
	}
}
