/*
 * Reads the app key and channel id from the application's manifest meta-data, using the context
 * stored by UnionSDK.login.
 */
package com.solbedor.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solbedor.sdk.union.UnionSDK;

/** The app's settings for the SDK: meta-data in its manifest. */
public class SdkInfo {
    private static final SdkInfo instance = new SdkInfo();

    public static SdkInfo getInstance() {
        return instance;
    }

    public String getAppKey() {
        return metaData("YD_APP_KEY");
    }

    public String getChannelId() {
        return metaData("YD_CHANNEL_ID");
    }

    private String metaData(String name) {
        Context context = UnionSDK.getInstance().getInitContext();
        try {
            // This returns "" only when the package lookup fails. An absent key gives null from
            // Bundle.getString.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
