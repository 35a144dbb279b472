/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry here serves: only the calls
 * this SDK makes, handing on to OkHttp 3 and answering on the main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    public static final OkHttpClient CLIENT = new OkHttpClient();

    /** A POST whose body is a string. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
