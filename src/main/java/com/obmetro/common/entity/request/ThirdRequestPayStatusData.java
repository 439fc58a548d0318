/*
 * Pay-status query. Unlike ThirdRequestPayData, it keeps the OkPayEntity itself and reads its
 * fields only when buildRequestParams runs. That call adds the product, role, server, channel,
 * order and uid values, plus the game id from metadata.
 */
package com.obmetro.common.entity.request;

import android.content.Context;

import com.obmetro.common.config.OkThirdConstants;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;

public class ThirdRequestPayStatusData extends RequestData {

    private OkPayEntity okPayEntity;
    /**
     * 创建具体请求数据类，传入上下文对象，便于初始化之类的操作
     *
     * @param ctx
     */
    public ThirdRequestPayStatusData(Context ctx, OkPayEntity okPayEntity) {
        super(ctx);
        // The entity is held by reference, so any changes made to it before the parameters are
        // built are what get sent.
        this.okPayEntity = okPayEntity;
    }

    @Override
    public String getRequestUrl() {
        return OkThirdConstants.PAY_STATUS_URL;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap okRequestMap = super.buildRequestParams();
        // Only a subset of the pay fields is sent: role name and extra data are left out.
        okRequestMap.putParameter("productid", okPayEntity.getProductId());
        okRequestMap.putParameter("roleid", okPayEntity.getRoleId());
        okRequestMap.putParameter("channel", okPayEntity.getChannel());
        okRequestMap.putParameter("gamecno", okPayEntity.getGamecno());
        okRequestMap.putParameter("rolelevel", okPayEntity.getRoleLevel());
        okRequestMap.putParameter("serverid", okPayEntity.getServerId());
        okRequestMap.putParameter("uid", okPayEntity.getUid());
        okRequestMap.putParameter("gameid", MetadataHelper.getOkGameId(mCtx));

        return okRequestMap;
    }
}
