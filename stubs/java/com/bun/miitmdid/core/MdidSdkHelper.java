/*
 * Stand-in for the MSA device-id (OAID) SDK, which no registry serves. InitSdk answers through the
 * listener with ids made from the device: name-based UUIDs of its ANDROID_ID (OAID), of it and the
 * developer's package prefix (VAID) and of it and the app's package (AAID). A device without an
 * ANDROID_ID is answered as unsupported. One InitSdk serves each listener layout the app imports.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    /** 不支持的设备 */
    public static final int UNSUPPORTED_DEVICE = 1008612;
    /** 结果在回调中返回 */
    public static final int RESULT_IN_CALLBACK = 1008614;

    public static int InitSdk(Context context, boolean isLogOn, com.bun.supplier.IIdentifierListener listener) {
        DeviceIdSupplier supplier = DeviceIdSupplier.of(context);
        listener.OnSupport(supplier != null, supplier);
        return supplier != null ? RESULT_IN_CALLBACK : UNSUPPORTED_DEVICE;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        DeviceIdSupplier supplier = DeviceIdSupplier.of(context);
        listener.OnSupport(supplier != null, supplier);
        return supplier != null ? RESULT_IN_CALLBACK : UNSUPPORTED_DEVICE;
    }

    public static int InitSdk(Context context, boolean isLogOn, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        DeviceIdSupplier supplier = DeviceIdSupplier.of(context);
        listener.OnSupport(supplier != null, supplier);
        return supplier != null ? RESULT_IN_CALLBACK : UNSUPPORTED_DEVICE;
    }

    static class DeviceIdSupplier implements com.bun.supplier.IdSupplier, com.bun.miitmdid.supplier.IdSupplier,
            com.bun.miitmdid.interfaces.IdSupplier {

        private final String androidId;
        private final String packageName;

        private DeviceIdSupplier(String androidId, String packageName) {
            this.androidId = androidId;
            this.packageName = packageName;
        }

        static DeviceIdSupplier of(Context context) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                return null;
            }
            return new DeviceIdSupplier(androidId, context.getPackageName());
        }

        private String id(String scope) {
            return UUID.nameUUIDFromBytes((scope + ":" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        }

        @Override
        public String getOAID() {
            return id("oaid");
        }

        @Override
        public String getVAID() {
            int dot = packageName.lastIndexOf('.');
            return id("vaid:" + (dot > 0 ? packageName.substring(0, dot) : packageName));
        }

        @Override
        public String getAAID() {
            return id("aaid:" + packageName);
        }
    }
}
