/*
 * Stand-in for the MSA device-id (OAID) SDK, which no registry serves: the listener that
 * MdidSdkHelper.InitSdk answers
 * (package com.bun.supplier, one of the layouts that the app's code imports).
 */
package com.bun.supplier;

import com.bun.supplier.IdSupplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
