/*
 * Stand-in for the MSA device-id (OAID) SDK, which no registry serves: the entry that older
 * versions needed before InitSdk. The stand-in has nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
