/*
 * Same pattern for login activation. The request is sent only when the stored flag differs from
 * the fixed ACTIVATE_LOGIN_FLAG constant.
 */
package com.obmetro.sdk.handler;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.request.RequestActivateLoginData;
import com.obmetro.sdk.model.activate.OkActivateLoginModel;
import com.obmetro.sdk.utils.OkActivateLoginFlagUtil;
import com.obmetro.sdk.utils.OkLogger;

public class ActivateLoginFlagHandler {

	public static void activate(Context ctx) {
		OkLogger.d("ActivateLoginFlagHelper activate() is called");
		if (checkLocalFlag(ctx)) {
			OkLogger.d("The device was already activated");
		} else {
			OkLogger.d("The device is not activated");
			new OkActivateLoginModel(ctx, new RequestActivateLoginData(ctx))
					.executeTask();
		}
	}

	private static boolean checkLocalFlag(Context ctx) {
		String flag = OkActivateLoginFlagUtil.getFlag(ctx);
		// equals is called on the constant, so a null stored flag simply reads as not activated
		// instead of throwing.
		return OkConstants.ACTIVATE_LOGIN_FLAG.equals(flag);
	}
}
