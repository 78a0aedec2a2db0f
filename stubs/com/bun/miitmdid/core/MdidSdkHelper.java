// Stand-in for the MSA OAID SDK (not served), playing the device's identifier service. The device
// holds the OAID in the system property msa.oaid, which a run or test sets; without it the device
// is unsupported and no OAID comes.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String oaid = System.getProperty("msa.oaid");
        listener.OnSupport(oaid != null, oaid == null ? null : () -> oaid);
    }
}
