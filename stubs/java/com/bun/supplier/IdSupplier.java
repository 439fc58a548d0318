/*
 * Stand-in for the MSA device-id (OAID) SDK, which no registry serves: the ids handed to an
 * IIdentifierListener
 * (package com.bun.supplier, one of the layouts that the app's code imports).
 */
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
