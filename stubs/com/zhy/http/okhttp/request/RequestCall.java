// Stand-in for OkHttpUtils 2.6.2's request.RequestCall (not served by Maven Central): runs the request on
// OkHttp's dispatcher and reports to the Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    /**
     * Unlike OkHttpUtils, which passes on the id set on the builder, this stub gives every
     * callback 0.
     */
    private static final int ID = 0;
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        // OkHttpUtils calls onBefore directly on the calling thread and replaces a null callback
        // with a default; this stub posts onBefore to the main thread and does no null check.
        OkHttpUtils.deliver(() -> callback.onBefore(request, ID));
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!callback.validateReponse(response, ID)) {
                        fail(callback, call, new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    T result = callback.parseNetworkResponse(response, ID);
                    OkHttpUtils.deliver(() -> {
                        callback.onResponse(result, ID);
                        callback.onAfter(ID);
                    });
                } catch (Exception e) {
                    fail(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(Callback<?> callback, Call call, Exception e) {
        OkHttpUtils.deliver(() -> {
            callback.onError(call, e, ID);
            callback.onAfter(ID);
        });
    }
}
