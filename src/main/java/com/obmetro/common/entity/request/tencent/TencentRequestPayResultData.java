/*
 * Builds the request that reports a finished Tencent payment to the pay server. It starts from the
 * parameters the base third-party pay-result request builds and adds the Tencent order and session
 * fields taken from the TencentPayInfo given at construction. getThirdPayInfo exposes that same
 * object as the generic ThirdPayInfo.
 */
package com.obmetro.common.entity.request.tencent;

import android.content.Context;

import com.obmetro.common.entity.pojo.TencentPayInfo;
import com.obmetro.common.entity.pojo.ThirdPayInfo;
import com.obmetro.common.entity.request.ThirdRequestPayResultData;
import com.obmetro.sdk.utils.OkRequestMap;

/**
 * Tencent pay complete result data
 */
public class TencentRequestPayResultData extends ThirdRequestPayResultData {
	private TencentPayInfo tencentPayInfo;
	public TencentRequestPayResultData(Context ctx, TencentPayInfo tencentPayInfo) {
		super(ctx);
		this.tencentPayInfo = tencentPayInfo;
	}

	@Override
	public String getRequestUrl() {
		return "https://pay.example/pay/?ac=response";
	}
	@Override
	public OkRequestMap buildRequestParams() {
		// Starting from the base map keeps the common pay-result fields, so they are sent
		// alongside the Tencent ones.
		OkRequestMap requestParams = super.buildRequestParams();
		
		requestParams.putParameter("cno", tencentPayInfo.getCno());
		requestParams.putParameter("openid", tencentPayInfo.getOpenid());
		requestParams.putParameter("openkey", tencentPayInfo.getOpenKey());
		requestParams.putParameter("pay_token", tencentPayInfo.getPayToken());
		requestParams.putParameter("pf", tencentPayInfo.getPf());
		requestParams.putParameter("pfkey", tencentPayInfo.getPfkey());
		// amt goes through String.valueOf, so an amount of 600 is sent as the text "600".
		requestParams.putParameter("amt", String.valueOf(tencentPayInfo.getAmt()));
		requestParams.putParameter("login_type", tencentPayInfo.getLoginType());
		return requestParams;
	}

	@Override
	public ThirdPayInfo getThirdPayInfo() {
		return tencentPayInfo;
	}
	
	
}
