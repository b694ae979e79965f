/*
 * Builds GET, form POST and multipart POST requests and passes each URL through target() for the
 * api.server redirect. send() then adds the headers and the token and queues the call on one
 * shared client. Each method returns at once; the outcome arrives later through the CallBackUtil's
 * onSuccess or onError on OkHttp's thread.
 */
package com.zt.slcx.http;

import com.zt.mykotlinstudy.utils.SpHelper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP layer. Every request carries the saved token as Authorization (unless the caller
 * gives that header itself). The system property api.server (for example http://127.0.0.1:8080)
 * sends every request to that server instead, path and query kept; unset, URLs go as written.
 */
public class OkhttpUtil {

    public static final String SERVER_PROPERTY = "api.server";

    /**
     * One client serves every request, so they share its connection pool; connecting may take up
     * to 15 s, and each read may wait up to 30 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void okHttpGet(String url, CallBackUtil callBack) {
        okHttpGet(url, null, null, callBack);
    }

    public static void okHttpGet(String url, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil callBack) {
        // The URL is parsed after target(), so with api.server set the query parameters go to that
        // server; addQueryParameter URL-encodes each key and value. HttpUrl.get throws
        // IllegalArgumentException for a malformed URL, on the caller's thread.
        HttpUrl.Builder builder = HttpUrl.get(target(url)).newBuilder();
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()), headerMap, callBack);
    }

    public static void okHttpPost(String url, CallBackUtil callBack) {
        okHttpPost(url, null, callBack);
    }

    public static void okHttpPost(String url, Map<String, String> paramsMap, CallBackUtil callBack) {
        // A null map still sends a POST, with an empty form body.
        FormBody.Builder form = new FormBody.Builder();
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(target(url)).post(form.build()), null, callBack);
    }

    /** Multipart POST: each file under its map key, typed fileType/*, with the text fields. */
    public static void okHttpUploadMapFile(String url, Map<String, File> fileMap, String fileType, Map<String, String> paramsMap, CallBackUtil callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                // Text fields with an empty key are dropped, and text fields are added before the
                // files.
                if (!entry.getKey().isEmpty()) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        if (fileMap != null) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                File file = entry.getValue();
                // Null or missing files are left out silently, so the request is still sent even
                // if every file was skipped.
                if (file != null && file.exists()) {
                    body.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse(fileType + "/*"), file));
                }
            }
        }
        send(new Request.Builder().url(target(url)).post(body.build()), null, callBack);
    }

    /** The URL moved to the api.server setting's scheme, host and port, if it is set. */
    static String target(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl to = HttpUrl.get(server);
        // Only the scheme, host and port come from the setting: a URL with path /api/list and
        // query page=1 becomes the setting's scheme, host and port followed by /api/list?page=1.
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    private static void send(Request.Builder request, Map<String, String> headerMap, final CallBackUtil callBack) {
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
        }
        String token = SpHelper.getToken();
        // The token is added only when the caller's headers have no Authorization key and a token
        // is stored; SpHelper returns an empty string when none is saved, so signed-out requests
        // go without the header.
        if ((headerMap == null || !headerMap.containsKey("Authorization")) && token != null && !token.isEmpty()) {
            request.header("Authorization", token);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both callbacks run on OkHttp's thread; CallBackUtil moves the outcome to the
                // main thread.
                callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callBack.onSuccess(call, response);
            }
        });
    }
}
