package com.solbedor.sdk.union.plugin;

import com.solbedor.sdk.union.common.Log;
import com.yuedong.sdkpubliclib.cps.CPSSDKInterface;

/** The channel's CPS SDK, where the build ships one. */
public class CpsSDKPlugin {
    private static final String CPS_SDK_CLASS = "com.yuedong.cps.CpsSDK";
    private static CPSSDKInterface cpsSdk;
    private static boolean loaded;

    public interface NoEmptyUseListener {
        void noEmpty(CPSSDKInterface cpssdki);
    }

    /** Calls listener with the CPS SDK, made once; without one it does nothing. */
    public static synchronized void getCpsSdkNoEmpty(NoEmptyUseListener listener) {
        if (!loaded) {
            loaded = true;
            try {
                cpsSdk = (CPSSDKInterface) Class.forName(CPS_SDK_CLASS).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.i("no CPS SDK: " + e);
            }
        }
        if (cpsSdk != null) {
            listener.noEmpty(cpsSdk);
        }
    }
}
