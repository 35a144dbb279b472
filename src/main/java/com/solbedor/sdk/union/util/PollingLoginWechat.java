package com.solbedor.sdk.union.util;

import android.os.Message;

import com.solbedor.sdk.union.ui.ActivityTVLoginFragment;
import com.yuedong.sdkpubliclib.api.COMMON_URL;
import com.yuedong.sdkpubliclib.utils.Cryptography;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the server about a login QR code until it is scanned, fails, or the screen closes. */
public class PollingLoginWechat {
    private static final long INTERVAL = 2000;
    private static final PollingLoginWechat instance = new PollingLoginWechat();
    /** True while the code is asked about again; ActivityTVLoginFragment.handler sets it from each answer. */
    public static boolean click = false;
    private String currentCode;

    public static PollingLoginWechat getInstance() {
        return instance;
    }

    /**
     * Sends each answer to ActivityTVLoginFragment.handler: what is the state (0 waiting, 1 logged in
     * with the login JSON text, 2 scanned), or 3 with the server's message when the code failed.
     */
    public void pollingLogin(final String code) {
        currentCode = code;
        long time = System.currentTimeMillis();
        JSONObject params = new JSONObject(Map.of("code", code, "time", time,
                "sign", Cryptography.md5(code + time + "YOUR_SIGN_SALT")));
        OkHttpUtils.postString().url(COMMON_URL.API_LOGIN_QR_STATE)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(params.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        askAgain(code);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            int what = jObject.getInt("ret") == 1 ? jObject.getInt("state") : ActivityTVLoginFragment.WXLOGIN_FAIL;
                            Object obj = what == ActivityTVLoginFragment.WXLOGIN_UPDATE_SUCCESS
                                    ? jObject.getString("content") : jObject.optString("message");
                            ActivityTVLoginFragment.handler.sendMessage(Message.obtain(ActivityTVLoginFragment.handler, what, obj));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        askAgain(code);
                    }
                });
    }

    /** The handler has the answer by the time this runs, so click tells whether to go on. */
    private void askAgain(final String code) {
        ActivityTVLoginFragment.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (click && code.equals(currentCode)) {
                    pollingLogin(code);
                }
            }
        }, INTERVAL);
    }
}
