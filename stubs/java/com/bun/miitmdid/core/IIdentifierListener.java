/*
 * Stand-in for the MSA device-id (OAID) SDK, which no registry serves: the listener that
 * MdidSdkHelper.InitSdk answers
 * (package com.bun.miitmdid.core, one of the layouts that the app's code imports).
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
