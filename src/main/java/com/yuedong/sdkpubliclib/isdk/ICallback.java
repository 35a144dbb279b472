package com.yuedong.sdkpubliclib.isdk;

import org.json.JSONObject;

/** Answers an SDK call: the game's login callback, and the real-name query's. */
public interface ICallback {
    void onFinished(int code, JSONObject msg);
}
