/* Stand-in for okhttputils' PostStringBuilder (see OkHttpUtils). */
package com.zhy.http.okhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostStringBuilder {
    private final Headers.Builder headers = new Headers.Builder();
    private String url;
    private MediaType mediaType;
    private String content;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder addHeader(String name, String value) {
        headers.add(name, value);
        return this;
    }

    /**
     * Here build() hands back this same builder, unlike okhttputils, where it returns a
     * RequestCall that carries execute.
     */
    public PostStringBuilder build() {
        return this;
    }

    /** Sends the request; callback hears of the body (HTTP 2xx) or the error on the main thread. */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).headers(headers.build())
                .post(RequestBody.create(mediaType, content)).build();
        OkHttpUtils.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // The id given to the callback is always 0 in this stub; okhttputils passes the id
                // set on the builder.
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try (Response r = response) {
                    final String body = r.body().string();
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + ": " + body);
                    }
                    main.post(() -> callback.onResponse(body, 0));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
