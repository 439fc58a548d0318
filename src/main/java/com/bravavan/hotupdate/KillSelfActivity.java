/*
 * Restarts the app for HotUpdateActivity.restartApplication, which starts this activity and then
 * ends its own process with System.exit. The manifest puts this activity in a process of its own,
 * so it lives on: it starts the app's launch intent, which brings up a fresh app process, then
 * finishes and ends its own process.
 */
package com.bravavan.hotupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class KillSelfActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launch);
		}
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
