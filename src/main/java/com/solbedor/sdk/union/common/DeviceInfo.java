/*
 * Finds an id for the device, preferring the system's ANDROID_ID and otherwise keeping a random
 * UUID in the SDK preferences. Each getInstance call makes a new wrapper around the given context.
 */
package com.solbedor.sdk.union.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    /** A stable device id: ANDROID_ID, else one made once and kept. */
    public String getIMEI() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences config = context.getSharedPreferences("YuedongConfig", Context.MODE_PRIVATE);
        id = config.getString("yd_device_id", null);
        // The first call without ANDROID_ID makes the UUID; later calls read it back, so the id
        // stays the same until the preferences are cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            config.edit().putString("yd_device_id", id).apply();
        }
        return id;
    }
}
