/*
 * Process-wide static store for SDK session state: the init response, login flags, user id, role
 * info, the pay and logout callbacks, and UI hints. Values live only in memory and are shared by
 * every caller, so they are lost when the process ends. The feature checks read switches off the
 * cached init response and treat a missing response as off.
 */
package com.obmetro.sdk.handler;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.callback.OkPayBack;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseInitData;
import com.obmetro.sdk.model.init.OkGameShowInfoModel;

public class DataCacheHandler {
	// 用于暂存支付回调接口实例
	private static OkPayBack okPayBack;
	private static boolean isUserLogined = false;// 登录及登出标志
	private static boolean isOpenQQVip = false;// 是否开通了qq超级会员
	private static int attachedDirection;
	// 是否有新的手机礼包
	private static boolean hasNewGift;
	/**
	 * Set once initialization succeeds. isInit and all the feature-switch getters depend on
	 * whether it is non-null.
	 */
	private static ResponseInitData responseInitData;
	// 用于暂存登录返回的okId
	private static String userid;
	// 用于暂存注销回调实例
	private static OkCallback<Void> logoutListener;
	// 用于暂存登录后的角色信息
	private static OkRoleEntity loginRoleInfo;
	// 是否有新信息
	private static boolean hasNewMsg;
	private static OkInitEntity okInitEntity;
	private static OkGameShowInfoModel.OkGameShowInfo okGameShowInfo;

	public static int getAttachedDirection() {
		return attachedDirection;
	}

	public static void setAttachedDirection(int attachedDirection) {
		DataCacheHandler.attachedDirection = attachedDirection;
	}

	public static boolean getHasNewMsg() {
		return hasNewMsg;
	}

	public static void setHasNewMsg(boolean hasNewMsg) {
		DataCacheHandler.hasNewMsg = hasNewMsg;
	}

	/**
	 *
	 * 设置支付回调实例
	 */
	public static void setOkPayBack(OkPayBack okPayBack) {
		DataCacheHandler.okPayBack = okPayBack;
	}

	public static OkPayBack getOkPayBack() {
		return okPayBack;
	}

	/**
	 * This flag is separate from isLogin. It flips only through userLoginSuccess and
	 * userLogoutSuccess, while isLogin checks whether role info is cached, so the two can
	 * disagree.
	 */
	public static boolean isUserLogined() {
		return isUserLogined;
	}

	public static void userLoginSuccess() {
		DataCacheHandler.isUserLogined = true;
	}

	public static void userLogoutSuccess() {
		DataCacheHandler.isUserLogined = false;
	}

	public static boolean isOpenQQVip() {
		return isOpenQQVip;
	}

	public static void setIsOpenQQVip(boolean isOpenQQVip) {
		DataCacheHandler.isOpenQQVip = isOpenQQVip;
	}

	public static boolean isHasNewGift() {
		return hasNewGift;
	}

	public static void setHasNewGift(boolean hasMobileGift) {
		DataCacheHandler.hasNewGift = hasMobileGift;
	}

	public static OkRoleEntity getLoginRoleInfo() {
		return loginRoleInfo;
	}

	public static void setLoginRoleInfo(OkRoleEntity roleInfo) {
		DataCacheHandler.loginRoleInfo = roleInfo;
	}

	public static OkInitEntity getOkInitEntity() {
		return okInitEntity;
	}

	public static void setOkInitEntity(OkInitEntity okInitEntity) {
		DataCacheHandler.okInitEntity = okInitEntity;
	}

	public static ResponseInitData getResponseInitData() {
		return responseInitData;
	}

	public static void setResponseInitData(ResponseInitData responseInitData) {
		DataCacheHandler.responseInitData = responseInitData;
	}

	public static OkCallback<Void> getLogoutListener() {
		return logoutListener;
	}

	public static void setLogoutListener(OkCallback<Void> logoutListener) {
		DataCacheHandler.logoutListener = logoutListener;
	}

	public static String getUserid() {
		return userid;
	}

	public static void setUserid(String userid) {
		DataCacheHandler.userid = userid;
	}

	/**
	 * Initialization is judged only by whether an init response has been cached.
	 */
	public static boolean isInit() {
		return responseInitData != null;
	}

	/**
	 * Login here means a role has been stored. Clearing it takes setLoginRoleInfo(null), because
	 * userLogoutSuccess does not touch the role.
	 */
	public static boolean isLogin() {
		return loginRoleInfo != null;
	}

	public static boolean isLoginOpen() {
		// Server switches are ints, and only the value 1 turns a feature on. A switch of 0 or any
		// other value, or a missing init response, reads as off.
		return responseInitData != null
				&& responseInitData.getIsLoginOpen() == 1;
	}

	/**
	 * Call only after setResponseInitData; responseInitData is used directly here, with no null
	 * check.
	 */
	public static void setIsLoginOpen() {
		responseInitData.setIsLoginOpen(1);
	}

	public static boolean isGiftOpen() {
		return responseInitData != null
				&& responseInitData.getIsGiftOpen() == 1;
	}

	public static boolean isFloatOpen() {
		return responseInitData != null
				&& responseInitData.getIsFloatOpen() == 1;
	}

	public static boolean isCenterOpen() {
		return responseInitData != null
				&& responseInitData.getIsCenterOpen() == 1;
	}

	public static boolean isMaoerLogoOpen() {
		return responseInitData != null && responseInitData.getLogo() == 1;
	}

	public static boolean isAntiAddiction() {
		return responseInitData != null
				&& responseInitData.getIsAntiAddiction() == 1;
	}

	/**
	 * Before init this returns an empty string instead of dereferencing the missing response.
	 * After init it returns whatever the response holds.
	 */
	public static String getFloatName() {
		if (responseInitData == null) {
			return "";
		}
		return responseInitData.getFloatName();
	}

	public static void setOkGameShowInfo(OkGameShowInfoModel.OkGameShowInfo okGameShowInfo) {
		DataCacheHandler.okGameShowInfo = okGameShowInfo;
	}

	/**
	 * False until game show info is set, and afterwards true only when its hide value is exactly
	 * 1.
	 */
	public static boolean isHideSubject() {
		if (okGameShowInfo == null) {
			return false;
		}
		return okGameShowInfo.getHideSubject() == 1;
	}
}
