/*
 * Sends a device activation request unless the device already holds the third-party activation
 * flag. activate compares the flag stored on the device with the ad id (what OkActivateFlagUtil
 * stores after an activation) and runs an OkActivateModel task with a ThirdRequestActivateData only
 * when they differ. This class only reads the flag and never writes it.
 */
package com.obmetro.common.handler;

import android.content.Context;

import com.obmetro.common.entity.request.ThirdRequestActivateData;
import com.obmetro.sdk.model.activate.OkActivateModel;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkActivateFlagUtil;
import com.obmetro.sdk.utils.OkLogger;

public class ThirdActivateFlagHandler {
	/**
	 * 激活设备(第一次启动应用时激活设备)
	 * @param context
     */
	public static void activate(Context context) {
		OkLogger.d("ActivateFlagHelper activate() is called");
		if (checkLocalFlag(context)) {
			OkLogger.d("The device was already activated");
		} else {
			OkLogger.d("The device is not activated");
            new OkActivateModel(context,new ThirdRequestActivateData(context)).executeTask();
		}

	}

	/**
	 * 检测本地的Flag, 如果匹配说明已经激活了
	 *
	 * @return
	 */
	private static boolean checkLocalFlag(Context context) {
		// equals is called on the ad id, so a null flag from getFlag counts as not activated
		// instead of throwing.
		return MetadataHelper.getOkAdId(context).equals(OkActivateFlagUtil.getFlag(context));
	}

}
