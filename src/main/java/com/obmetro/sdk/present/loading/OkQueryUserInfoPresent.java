/*
 * Looks up user info by a type string and a username on top of OkLoadingPresent. Both values are
 * fixed at construction, so every startUp repeats the same query with a newly built model.
 */
package com.obmetro.sdk.present.loading;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestQueryUserInfoData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.model.login.OkQueryUserInfoModel;

public class OkQueryUserInfoPresent extends OkLoadingPresent {

    private String type;
    private String username;

    public OkQueryUserInfoPresent(Context mContext, String type, String userName) {
        super(mContext);
        this.type = type;
        this.username = userName;
    }

    @Override
    protected OkViewModel buildModel() {
        return new OkQueryUserInfoModel(this, new RequestQueryUserInfoData(context, type, username));
    }
}
