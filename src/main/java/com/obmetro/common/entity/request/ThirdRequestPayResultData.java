/*
 * Abstract base for pay-result requests. It adds no fields, and subclasses must expose the payment
 * details through getThirdPayInfo.
 */
package com.obmetro.common.entity.request;

import android.content.Context;

import com.obmetro.common.entity.pojo.ThirdPayInfo;
import com.obmetro.sdk.entity.request.RequestData;

public abstract class ThirdRequestPayResultData extends RequestData {

    /**
     * 创建具体请求数据类，传入上下文对象，便于初始化之类的操作
     *
     * @param ctx
     */
    public ThirdRequestPayResultData(Context ctx) {
        super(ctx);
    }

    public abstract ThirdPayInfo getThirdPayInfo();
}
