// Stand-in for OkHttpUtils 2.6.2's builder.PostFormBuilder (not served by Maven Central): a form body,
// or a multipart body when files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) b.add(e.getKey(), e.getValue());
            body = b.build();
        } else {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) b.addFormDataPart(e.getKey(), e.getValue());
            for (Object[] f : files) {
                String filename = (String) f[1];
                String type = URLConnection.guessContentTypeFromName(filename);
                b.addFormDataPart((String) f[0], filename, RequestBody.create(
                        MediaType.parse(type == null ? "application/octet-stream" : type), (File) f[2]));
            }
            body = b.build();
        }
        // OkHttpUtils wraps the body so that upload progress reaches the callback's inProgress;
        // this stub sends the plain body, so no upload progress is reported.
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
