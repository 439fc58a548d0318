/*
 * Builds a payment order request for the pay host. The constructor copies every order field out of
 * the given OkPayEntity once, so later changes to that entity do not reach this request. paytype
 * comes separately from the caller. When the map is built, the game id is read from app metadata
 * through the stored context, and all fields are written into the base parameter map.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 支付下单请求数据
 */
public class RequestPlaceOrderData extends RequestData {

    private String productid;// 商品ID
    private String uid;// 用户ID
    private String roleid; // 角色ID
    private String rolename; // 角色名称
    private String rolelevel; // 角色等级
    private String extradata; // 透传数据
    private String serverid; // 服务器ID
    private String serverName; // 服务器名称
    private String gamecno; // 游戏cno
    private String channel; // 渠道
    private String paytype; // 支付类型

    /**
     * okPayEntity must not be null, because each getter is called on it at once.
     */
    public RequestPlaceOrderData(Context ctx,
                                 OkPayEntity okPayEntity,
                                 String paytype) {
        super(ctx);
        this.productid = okPayEntity.getProductId();
        this.uid = okPayEntity.getUid();
        this.roleid = okPayEntity.getRoleId();
        this.rolename = okPayEntity.getRoleName();
        this.rolelevel = okPayEntity.getRoleLevel();
        this.extradata = okPayEntity.getExtraData();
        this.serverid = okPayEntity.getServerId();
        this.serverName = okPayEntity.getServerName();
        this.gamecno = okPayEntity.getGamecno();
        this.channel = okPayEntity.getChannel();
        this.paytype = paytype;
    }

    @Override
    public String getRequestParams() {
        // Adds channel to the base query text by plain concatenation. For example, base text a=1
        // and channel 7 give a=1&channel=7.
        return super.getRequestParams() + "&channel="+channel;
    }

    @Override
    public String getRequestUrl() {
        return "https://pay.game-platform.example/?ac=sdkOrder";
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("productid", productid);
        params.putParameter("uid", uid);
        // gameid is not held in a field. It is looked up from metadata each time the map is built,
        // using the base class's context.
        params.putParameter("gameid", MetadataHelper.getOkGameId(mCtx));
        params.putParameter("roleid", roleid);
        params.putParameter("rolename", rolename);
        params.putParameter("rolelevel", rolelevel);
        params.putParameter("extradata", extradata);
        params.putParameter("serverid", serverid);
        params.putParameter("serverName", serverName);
        params.putParameter("gamecno",gamecno);
        params.putParameter("channel", channel);
        params.putParameter("paytype", paytype);
        params.putParameter("notifyurl", "");
        return params;
    }
}
