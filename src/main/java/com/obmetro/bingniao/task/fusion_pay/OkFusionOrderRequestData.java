/*
 * Builds the request that creates a payment order. The constructor copies the order values from a
 * pay entity once. buildRequestParams then adds them to the parent's base parameters, and
 * getRequestUrl points the request at the order endpoint. getRequestParams also adds the channel
 * to the parent's parameter string.
 */
package com.obmetro.bingniao.task.fusion_pay;

import android.content.Context;

import com.obmetro.bingniao.config.SDKConfig;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;

public class OkFusionOrderRequestData extends RequestData {
    private String productid;
    private String uid;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String extradata;
    private String serverid;
    private String serverName;
    private String gamecno;
    private String channel;
    private String paytype;

    /**
     * Values are read from okPayEntity once, so later changes to the entity are not seen by this
     * request; a null entity throws here.
     */
    public OkFusionOrderRequestData(Context ctx, OkPayEntity okPayEntity,
                                    String paytype) {
        super(ctx);

        this.productid = okPayEntity.getProductId();
        this.uid = okPayEntity.getUid();
        this.roleid = okPayEntity.getRoleId();
        this.rolename = okPayEntity.getRoleName();
        this.rolelevel = okPayEntity.getRoleLevel();
        this.extradata = okPayEntity.getExtraData();
        this.serverid = okPayEntity.getServerId();
        this.serverName =okPayEntity.getServerName();
        this.gamecno =okPayEntity.getGamecno();
        this.channel = okPayEntity.getChannel();
        this.paytype = paytype;



    }


    /**
     * 已经包含基础参数
     *
     */
    @Override
    public String getRequestParams() {
        // The parent's string is returned with "&channel=" and the raw channel appended, without
        // encoding; a null channel becomes the text "null", so "x" gives "...&channel=x".
        return super.getRequestParams()
                + "&channel="
                + channel;
    }

    @Override
    public String getRequestUrl() {
        return SDKConfig.fusionpay;
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap requestParams = super.buildRequestParams();
        requestParams.putParameter("productid", productid);
        requestParams.putParameter("uid", uid);
        // The game id comes from app metadata through MetadataHelper rather than from the pay
        // entity, so it is the same for every order.
        requestParams.putParameter("gameid", MetadataHelper.getOkGameId(mCtx));
        requestParams.putParameter("roleid", roleid);
        requestParams.putParameter("rolename", rolename);
        requestParams.putParameter("rolelevel", rolelevel);
        requestParams.putParameter("extradata", extradata);
        requestParams.putParameter("serverid", serverid);
        requestParams.putParameter("serverName", serverName);
        requestParams.putParameter("gamecno", gamecno);
        requestParams.putParameter("channel", channel);
        requestParams.putParameter("paytype", paytype);
        // The notify URL is always sent empty.
        requestParams.putParameter("notifyurl", "");
        return requestParams;
    }

}
