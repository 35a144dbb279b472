/*
 * Gives the game facts about the SDK and the device: the channel id from manifest meta-data, a
 * fixed version string, whether the UI mode is television, and a JSON of brand, model, OS release
 * and device id. The device calls read the context that UnionSDK.login stores, so login must come
 * first.
 */
package com.solbedor.sdk.union;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.solbedor.sdk.union.common.DeviceInfo;
import com.solbedor.sdk.union.common.SdkInfo;

import org.json.JSONObject;

import java.util.Map;

public class SDKManager {
    private static final SDKManager instance = new SDKManager();
    private static final String SDK_VERSION = "1.0.0";

    public static SDKManager getInstance() {
        return instance;
    }

    public String getChannelId() {
        return SdkInfo.getInstance().getChannelId();
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public boolean isRunInTV() {
        // getInitContext is null until UnionSDK.login has run, so a call made before login throws
        // NullPointerException here.
        UiModeManager uiMode = (UiModeManager) UnionSDK.getInstance().getInitContext().getSystemService(Context.UI_MODE_SERVICE);
        return uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public JSONObject getDevices() {
        return new JSONObject(Map.of("brand", Build.BRAND, "model", Build.MODEL,
                "osVersion", Build.VERSION.RELEASE, "deviceId", getIMEI()));
    }

    public String getIMEI() {
        return DeviceInfo.getInstance(UnionSDK.getInstance().getInitContext()).getIMEI();
    }
}
