/*
 * Stand-in for a channel's CPS (ad attribution) SDK, which can't be had here: under the class name
 * that CpsSDKPlugin loads, it logs each event it gets (tag CpsSDK).
 */
package com.yuedong.cps;

import android.util.Log;

import com.solbedor.sdk.union.util.GsonUtil;
import com.yuedong.sdkpubliclib.UserParameter;
import com.yuedong.sdkpubliclib.cps.CPSSDKInterface;
import com.yuedong.sdkpubliclib.cps.CPSType;
import com.yuedong.sdkpubliclib.cps.LoginParameter;

import org.json.JSONObject;

public class CpsSDK implements CPSSDKInterface {
    @Override
    public void registerEvent(boolean success, CPSType.RegisterType type, String extra, UserParameter user, JSONObject userInfo) {
        Log.i("CpsSDK", "register " + type + " " + success + " " + GsonUtil.gson().toJson(user));
    }

    @Override
    public void loginEvent(String userId, String extra, CPSType.LoginState state, LoginParameter login) {
        Log.i("CpsSDK", "login " + userId + " " + state + " " + GsonUtil.gson().toJson(login));
    }
}
