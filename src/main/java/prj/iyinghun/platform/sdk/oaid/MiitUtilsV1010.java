/*
 * Connects version 1.0.10 of the com.bun.miitmdid SDK to MiitApi. A single lazily created instance
 * stores the caller's callback in init, starts the SDK entry point, then asks
 * MdidSdkHelper.InitSdk to start, passing itself as the listener. The outcome of that request
 * reaches the callback as 0 or -1, while the ids arrive separately through OnSupport and are kept
 * by MiitApi's setters.
 */
package prj.iyinghun.platform.sdk.oaid;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.supplier.IdSupplier;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 工具类（适配版本是V1.0.10）
 */
public class MiitUtilsV1010 extends MiitApi implements IIdentifierListener {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile MiitUtilsV1010 bnMiitHelper;

    private int code;

    public static MiitUtilsV1010 getInstance() {
        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1010.class) {
                if (bnMiitHelper == null) {
                    bnMiitHelper = new MiitUtilsV1010();
                }
            }
        }
        return bnMiitHelper;
    }

    @Override
    public void init(Context context, ICallback mCallback) {
        try {
            Log.d("[MiitUtils] init MiitUtils start, version : v1.0.10");
            // Stored before getData runs, because getData reports through callback.
            this.mCallback = mCallback;
            // 初始化SDK入口
            JLibrary.InitEntry(context);
            getData(context);
        } catch (Throwable e) {
            // Only a failure in InitEntry reaches here, since getData catches its own errors;
            // mCallback then receives no result.
            Log.d("[MiitUtils] init MiitUtils error " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void getData(Context context) {
        try {
            // 通过反射调用静态方法InitSdk，结果通过OnSupport回调
            Class<?> idProviderClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // The method is matched by name and exact parameter types, so the listener type must
            // be this version's core IIdentifierListener; a missing class or signature throws and
            // becomes -1.
            code = (int) idProviderClass.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class)
                    .invoke(null, context, false, this);
            Log.d("[MiitUtils] get data result is " + code);
            Log.d("[MiitUtils] init MiitUtils Success, version : v1.0.10");
            // code is only logged, so 0 means InitSdk returned without throwing, not that any id
            // has been read.
            callback(0);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("[MiitUtils] init MiitUtils fail, version : v1.0.10");
            callback(-1);
        }
    }
    /**
     * 适配1.0.10版本的核心代码内容
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With no support or no supplier nothing is stored, and the getters keep their earlier
        // values.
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
