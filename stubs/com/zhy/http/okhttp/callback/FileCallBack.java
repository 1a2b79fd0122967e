// Stand-in for OkHttpUtils 2.6.2's callback.FileCallBack (not served by Maven Central): writes the body to
// destFileDir/destFileName, reporting progress, and returns that file.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Progress, bytes read over the body's content length, goes to the main thread after each read of
 * up to 8192 bytes.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws IOException {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        byte[] buf = new byte[8192];
        long sum = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                sum += n;
                final float progress = sum * 1f / total;
                OkHttpUtils.deliver(() -> inProgress(progress, total, id));
            }
        }
        return file;
    }
}
