/*
 * Carries a logged-in user for Gson to write to preferences, and builds the JSON login answer for
 * the game. It has only setters because UserManager.storeUserInfo serializes the fields directly,
 * so each field name becomes a JSON key.
 */
package com.solbedor.sdk.union.account;

import org.json.JSONObject;

import java.util.Map;

public class UserInfo {
    private String uid;
    private String userName;
    private String nickName;
    private String avatar;
    private String token;
    private boolean bindWechat;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    /** The login answer that the game's callback receives. */
    public static JSONObject makeLoginResponse(String userId, String userName, String authorizeCode, String isBindIdCard,
                                               String isAdult, String realName, String idCard, String photoPath) {
        // Map.of throws NullPointerException on a null value, so every argument must be non-null.
        // Flags such as isAdult travel as strings like "0".
        return new JSONObject(Map.of("userId", userId, "userName", userName, "authorizeCode", authorizeCode,
                "isBindIdCard", isBindIdCard, "isAdult", isAdult, "realName", realName, "idCard", idCard,
                "photoPath", photoPath));
    }
}
