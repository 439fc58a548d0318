/*
 * Builds the payment-creation request. The constructor copies the order and role fields out of
 * OkPayEntity into its own fields. buildRequestParams sends them to PAY_URL together with the game
 * id from app metadata.
 */
package com.obmetro.common.entity.request;

import android.content.Context;

import com.obmetro.common.config.OkThirdConstants;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;

public class ThirdRequestPayData extends RequestData {
    private String productid;
    private String uid;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String extradata;
    private String serverid;
    private String gamecno;
    private String channel;

    /**
     * 创建具体请求数据类，传入上下文对象，便于初始化之类的操作
     *
     * @param ctx
     */
    public ThirdRequestPayData(Context ctx, OkPayEntity okPayEntity) {
        super(ctx);
        // The values are copied here, so later reassignments on the OkPayEntity do not reach this
        // request.
        this.productid = okPayEntity.getProductId();
        this.uid = okPayEntity.getUid();
        this.roleid = okPayEntity.getRoleId();
        this.rolename = okPayEntity.getRoleName();
        this.rolelevel = okPayEntity.getRoleLevel();
        this.extradata = okPayEntity.getExtraData();
        this.serverid = okPayEntity.getServerId();
        this.gamecno = okPayEntity.getGamecno();
        this.channel = okPayEntity.getChannel();

    }

    @Override
    public String getRequestUrl() {
        return OkThirdConstants.PAY_URL;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap okRequestMap = super.buildRequestParams();
        okRequestMap.putParameter("productid", productid);
        okRequestMap.putParameter("uid", uid);
        // The game id is not stored; it is looked up from mCtx each time the parameters are built.
        okRequestMap.putParameter("gameid", MetadataHelper.getOkGameId(mCtx));
        okRequestMap.putParameter("roleid", roleid);
        okRequestMap.putParameter("rolename", rolename);
        okRequestMap.putParameter("rolelevel", rolelevel);
        okRequestMap.putParameter("extradata", extradata);
        okRequestMap.putParameter("serverid", serverid);
        okRequestMap.putParameter("gamecno", gamecno);
        okRequestMap.putParameter("channel", channel);
        // notifyurl is always sent, with an empty value.
        okRequestMap.putParameter("notifyurl", "");

        return okRequestMap;
    }
}
