/*
 * Shows the result of a successful real-name verification in the user center dialog: the name as
 * given and the ID number with its middle masked. The values arrive through the constructor.
 * initView inflates the layout once, puts it into the dialog container and fills the two text
 * views, and the back button returns the dialog to the mine page. No presenter is used, so the
 * loading and result callbacks do nothing.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.view.OkBaseLayout;

public class UserCenterRealNameSuccessLayout extends OkBaseLayout {
    private int mLayoutId;
    private View mLayoutView;

    private View mBack;
    private int mBackId;

    private TextView mRealNameTv;
    private int mRealNameId;
    private TextView mIdentityCardNumTv;
    private int mIdentityCardNumId;
    private String realName;
    private String idcard;

    private OkUserCenterDialog okUserCenterDialog;

    public UserCenterRealNameSuccessLayout(Activity act, OkUserCenterDialog dialog, String realName, String idcard) {
        super(act);
        this.okUserCenterDialog = dialog;
        this.realName = realName;
        this.idcard = idcard;
    }

    @Override
    protected void initView() {
        // Ids and the view are cached in fields, so a repeated initView reuses the same inflated
        // view.
        if (mLayoutId == 0)
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_user_center_real_name_success");
        if (mLayoutView == null)
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);

        okUserCenterDialog.setViewContainerContent(mLayoutView);

        if (mBackId == 0)
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_realname_success_back");
        mBack = mLayoutView.findViewById(mBackId);

        if (mRealNameId == 0)
            mRealNameId = ResourceUtil.getIdIdentifier(mCtx, "ok_real_name_tv");
        mRealNameTv = (TextView) mLayoutView.findViewById(mRealNameId);

        if (mIdentityCardNumId == 0)
            mIdentityCardNumId = ResourceUtil.getIdIdentifier(mCtx, "ok_identity_card_num_tv");
        mIdentityCardNumTv = (TextView) mLayoutView.findViewById(mIdentityCardNumId);


        mBack.setOnClickListener(this);

        mRealNameTv.setText(realName);
        // For an 18-character ID the output keeps the first four and last four characters around
        // ten asterisks (4 + 10 + 4 = 18). If idcard is shorter than 14, the end index is clamped
        // to its length. If it is shorter than 4, replace throws StringIndexOutOfBoundsException,
        // and a null idcard throws when the builder is created.
        StringBuilder stringBuilder = new StringBuilder(idcard);//构造一个StringBuilder对象
        stringBuilder.replace(4, 14, "**********");//开始位置（包括），结束位置（不包括），替代内容
        mIdentityCardNumTv.setText(stringBuilder.toString());
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        if (mBack == v) {
            okUserCenterDialog.showMine();
        }
    }

    /**
     * Unlike onClick, this checks the dialog for null before returning to the mine page.
     */
    public void onBack() {
        if (okUserCenterDialog != null)
            okUserCenterDialog.showMine();
    }

    @Override
    public void onPresentError(int type, OkError error) {

    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }
}
