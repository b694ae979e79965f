/*
 * Carries one OkhttpUtil request's outcome to the caller. onSuccess or onError is called on
 * OkHttp's thread, and onParseResponse turns the reply into T there. The result or the failure is
 * then posted to the main looper, so onResponse and onFailure can touch views.
 */
package com.zt.slcx.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an OkhttpUtil request: the reply is read on OkHttp's thread, then onFailure or
 * onResponse runs on the main thread.
 */
public abstract class CallBackUtil<T> {

    void onError(final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    void onSuccess(Call call, Response response) {
        final T result;
        try {
            // This runs off the main thread, so a slow body read does not block the UI; an
            // IOException here is reported as a failure, and onResponse is skipped.
            result = onParseResponse(call, response);
        } catch (IOException e) {
            onError(call, e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    public abstract T onParseResponse(Call call, Response response) throws IOException;

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    /** Hands the reply body on as text. */
    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        public String onParseResponse(Call call, Response response) throws IOException {
            try {
                // Closing in finally releases the response even when reading the body fails.
                return response.body().string();
            } finally {
                response.close();
            }
        }
    }
}
