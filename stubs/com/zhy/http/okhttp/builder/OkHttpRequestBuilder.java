// Stand-in for OkHttpUtils 2.6.2's builder.OkHttpRequestBuilder (not served by Maven Central): url and form params.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike OkHttpUtils, this stub builder has no headers(), tag() or id() setters.
 */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
        return (T) this;
    }

    public T addParams(String key, String val) {
        params.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
