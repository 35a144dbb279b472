package com.yuedong.sdkpubliclib.cps;

import com.yuedong.sdkpubliclib.UserParameter;

import org.json.JSONObject;

/** A channel's CPS (ad attribution) SDK, told of each registration and login. */
public interface CPSSDKInterface {
    void registerEvent(boolean success, CPSType.RegisterType type, String extra, UserParameter user, JSONObject userInfo);

    void loginEvent(String userId, String extra, CPSType.LoginState state, LoginParameter login);
}
