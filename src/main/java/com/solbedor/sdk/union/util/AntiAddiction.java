/*
 * Queries the server for a user's real-name state. authQuery signs the token with the current
 * time, posts JSON to the auth-query address through OkHttpUtils, and turns each outcome into one
 * callback call.
 */
package com.solbedor.sdk.union.util;

import android.app.Activity;

import com.yuedong.sdkpubliclib.api.COMMON_URL;
import com.yuedong.sdkpubliclib.isdk.ICallback;
import com.yuedong.sdkpubliclib.utils.Cryptography;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddiction {
    private static final AntiAddiction instance = new AntiAddiction();

    public static AntiAddiction getInstance() {
        return instance;
    }

    /**
     * Asks the server for the real-name state of the user behind token. callback gets ret and the
     * content on the main thread; a network error gives ret 0 and an empty content.
     */
    public void authQuery(String token, final ICallback callback, Activity activity) {
        long time = System.currentTimeMillis();
        // sign is the MD5 of the token, the time in milliseconds and the salt joined as text. For
        // token "t7" and time 1000 it hashes "t71000YOUR_SIGN_SALT". Map.of rejects a null token
        // with NullPointerException.
        JSONObject params = new JSONObject(Map.of("token", token, "time", time,
                "sign", Cryptography.md5(token + time + "YOUR_SIGN_SALT")));
        OkHttpUtils.postString().url(COMMON_URL.API_AUTH_QUERY)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(params.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        callback.onFinished(0, new JSONObject());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            JSONObject content = jObject.optJSONObject("content");
                            // A missing content becomes an empty object, so the callback never
                            // gets null. getInt throws if ret is absent or cannot be read as a
                            // number.
                            callback.onFinished(jObject.getInt("ret"), content == null ? new JSONObject() : content);
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks ret is reported like a network
                            // error: ret 0 with empty content.
                            onError(null, e, id);
                        }
                    }
                });
    }
}
