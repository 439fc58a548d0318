/*
 * Connects version 1.0.22 of the com.bun.miitmdid SDK to MiitApi, with listener and supplier types
 * from com.bun.miitmdid.interfaces. Unlike the other variants, init calls no entry setup and goes
 * straight to getData. getData reflectively calls MdidSdkHelper.InitSdk with this object as the
 * listener and reports 0 or -1 to the stored callback. The ids are stored whenever the SDK later
 * invokes OnSupport.
 */
package prj.iyinghun.platform.sdk.oaid;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 工具类（适配版本是V1.0.22）
 */
public class MiitUtilsV1022 extends MiitApi implements IIdentifierListener {

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed object.
     */
    private static volatile MiitUtilsV1022 bnMiitHelper;

    private int code;

    public static MiitUtilsV1022 getInstance() {
        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1022.class) {
                if (bnMiitHelper == null) {
                    bnMiitHelper = new MiitUtilsV1022();
                }
            }
        }
        return bnMiitHelper;
    }

    @Override
    public void init(Context context, ICallback mCallback) {
        try {
            Log.d("[MiitUtils] init MiitUtils start, version : v1.0.22");
            // Set first, since getData reports its outcome through callback.
            this.mCallback = mCallback;
            // There is no JLibrary.InitEntry call here, so InitSdk runs directly on the given
            // context.
            getData(context);
        } catch (Throwable e) {
            Log.d("[MiitUtils] init MiitUtils error " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void getData(Context context) {
        try {
            // 通过反射调用静态方法InitSdk，结果通过OnSupport回调
            Class<?> idProviderClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // The lookup matches the interfaces-package IIdentifierListener exactly; if InitSdk
            // declares another type, the reflective call throws and the caller receives -1.
            code = (int) idProviderClass.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class)
                    .invoke(null, context, false, this);
            Log.d("[MiitUtils] get data result is " + code);
            Log.d("[MiitUtils] init MiitUtils Success, version : v1.0.22");
            // Sent as soon as the invoke returns, whatever the returned code is.
            callback(0);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("[MiitUtils] init MiitUtils fail, version : v1.0.22");
            callback(-1);
        }
    }

    /**
     * 适配1.0.22版本的核心代码内容
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // Skipping both cases keeps previous OAID, VAID and AAID values in place.
        if (_supplier == null || !isSupport) {
            return;
        }
        try {
            setOaid(_supplier.getOAID());
            setVaid(_supplier.getVAID());
            setAaid(_supplier.getAAID());
            Log.d("[MiitUtils] get data , OAID : "+getOaid()+" , VAID : "+getVaid()+" , AAID : "+getAaid());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
