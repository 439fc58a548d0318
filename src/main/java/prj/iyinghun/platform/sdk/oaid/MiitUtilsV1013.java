/*
 * Connects version 1.0.13 of the com.bun.miitmdid SDK to MiitApi, using the listener and supplier
 * types from com.bun.supplier. The shared instance keeps the callback given to init, calls
 * JLibrary.InitEntry, and then reflectively calls MdidSdkHelper.InitSdk with itself as the
 * listener. The callback is told 0 or -1 depending only on whether that call threw. OAID, VAID and
 * AAID come later through OnSupport.
 */
package prj.iyinghun.platform.sdk.oaid;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 工具类（适配版本是V1.0.13）
 */
public class MiitUtilsV1013 extends MiitApi implements IIdentifierListener {

    /**
     * Volatile, paired with the second null check under the class lock, so only one instance is
     * ever published.
     */
    private static volatile MiitUtilsV1013 bnMiitHelper;

    private int code;

    public static MiitUtilsV1013 getInstance() {
        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1013.class) {
                if (bnMiitHelper == null) {
                    bnMiitHelper = new MiitUtilsV1013();
                }
            }
        }
        return bnMiitHelper;
    }

    @Override
    public void init(Context context, ICallback mCallback) {
        try {
            Log.d("[MiitUtils] init MiitUtils start, version : v1.0.13");
            // Must be set before getData, which calls callback with the outcome.
            this.mCallback = mCallback;
            // 初始化SDK入口
            JLibrary.InitEntry(context);
            getData(context);
        } catch (Throwable e) {
            // Reached only when InitEntry fails, because getData handles its own errors; no
            // callback is made then.
            Log.d("[MiitUtils] init MiitUtils error " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void getData(Context context) {
        try {
            // 通过反射调用静态方法InitSdk，结果通过OnSupport回调
            Class<?> idProviderClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // getMethod needs the exact signature, so the com.bun.supplier listener type must
            // match what InitSdk declares; otherwise NoSuchMethodException leads to -1.
            code = (int) idProviderClass.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class)
                    .invoke(null, context, false, this);
            Log.d("[MiitUtils] get data result is " + code);
            Log.d("[MiitUtils] init MiitUtils Success, version : v1.0.13");
            // The returned code never changes this value; it appears only in the log.
            callback(0);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("[MiitUtils] init MiitUtils fail, version : v1.0.13");
            callback(-1);
        }
    }

    /**
     * 适配1.0.13版本的核心代码内容
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // An unsupported device or a null supplier leaves the stored ids untouched.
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
