// Stand-in for OkHttpUtils 2.6.2's builder.GetBuilder (not served by Maven Central): params go into the query string.
package com.zhy.http.okhttp.builder;

import android.net.Uri;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        Uri.Builder b = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) b.appendQueryParameter(e.getKey(), e.getValue());
        return new RequestCall(new Request.Builder().url(b.build().toString()).get().build());
    }
}
