/*
 * Holds the one context the SDK works from and the SDK's preferences file. login records the
 * activity's application context, hands the game's callback to ActivityContainer and starts that
 * screen. The token and auto-login settings are then read and written in the "YuedongConfig"
 * preferences, the same file other classes use.
 */
package com.solbedor.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solbedor.sdk.union.ui.ActivityContainer;
import com.yuedong.sdkpubliclib.isdk.ICallback;

public class UnionSDK {
    private static final UnionSDK instance = new UnionSDK();
    private Context initContext;

    public static UnionSDK getInstance() {
        return instance;
    }

    /** The game's start: opens the login screen, whose answer goes to callback. */
    public void login(Activity activity, ICallback callback) {
        // This is set before the screen starts because the screen's code reaches the context
        // through getInitContext. The application context outlives the calling activity.
        initContext = activity.getApplicationContext();
        ActivityContainer.setLoginCallback(callback);
        activity.startActivity(new Intent(activity, ActivityContainer.class));
    }

    public Context getInitContext() {
        return initContext;
    }

    private SharedPreferences config() {
        return initContext.getSharedPreferences("YuedongConfig", Context.MODE_PRIVATE);
    }

    public void setLoginToken(String token, String loginType) {
        config().edit().putString("yd_login_token", token).putString("yd_login_type", loginType).apply();
    }

    public String getLoginToken() {
        return config().getString("yd_login_token", "");
    }

    public void setAutoLogin(boolean autoLogin) {
        config().edit().putBoolean("yd_auto_login", autoLogin).apply();
    }
}
