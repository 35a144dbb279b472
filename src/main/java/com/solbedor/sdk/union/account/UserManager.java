/*
 * Saves a user as Gson JSON under "yd_user_info" in the shared "YuedongConfig" preferences, then
 * reparses that text to hand it to an optional callback.
 */
package com.solbedor.sdk.union.account;

import android.content.Context;

import com.solbedor.sdk.union.util.GsonUtil;
import com.yuedong.sdkpubliclib.isdk.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /** Keeps the logged-in user in the SDK's preferences; callback, when given, gets it back. */
    public void storeUserInfo(Context context, UserInfo userInfo, ICallback callback) {
        String json = GsonUtil.gson().toJson(userInfo);
        context.getSharedPreferences("YuedongConfig", Context.MODE_PRIVATE).edit().putString("yd_user_info", json).apply();
        if (callback != null) {
            try {
                // Code 0 goes with the stored JSON. If the text fails to reparse, the error is
                // only printed and the callback is not called.
                callback.onFinished(0, new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
