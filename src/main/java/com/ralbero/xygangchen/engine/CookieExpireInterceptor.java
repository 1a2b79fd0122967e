/*
 * OkHttp interceptor that checks each response body for a JSON code of "403" and, when found,
 * opens the cookie-expired screen from the application context. It always returns the response
 * unchanged.
 */
package com.ralbero.xygangchen.engine;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralbero.xygangchen.act_fra.login.CookieExpireActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 应答体的 code 为 "403"（Cookie 过期、未登录）时打开 CookieExpireActivity，提示重新登录。
 * 应答体只用 peekBody 读取，应答原样交给调用方，各界面仍可自行处理 403。
 */
public class CookieExpireInterceptor implements Interceptor {

    /** 403 应答很短；只看应答体的前这么多字节，下载文件等大应答不会被整个读进内存 */
    private static final long PEEK_BYTES = 4096;

    public CookieExpireInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request is sent first, and only the finished response is inspected.
        Response response = chain.proceed(chain.request());
        String code = null;
        try {
            // peekBody copies at most PEEK_BYTES and leaves the real body unread for the caller.
            JSONObject jsonObject = JSON.parseObject(response.peekBody(PEEK_BYTES).string());
            // A body that parses to null, such as the literal null, leaves code null.
            code = jsonObject == null ? null : jsonObject.getString("code");
        } catch (RuntimeException e) {
            // 不是 JSON 对象的应答（文件、网页，或超过 PEEK_BYTES 被截断的应答）不在此处理
        }
        // Comparing with the literal keeps a null code from throwing.
        if ("403".equals(code)) {
            Intent intent = new Intent(HuApplication.sharedInstance(), CookieExpireActivity.class);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HuApplication.sharedInstance().startActivity(intent);
        }
        // The same response is returned whether or not the screen was opened.
        return response;
    }
}
