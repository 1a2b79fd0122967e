// Stand-in for GalleryFinal 1.4.8.7 (not served by Maven Central): the device's gallery and camera. Picking or
// shooting hands on the newest image (jpg/jpeg/png) in the device's public Pictures folder; none is a failure.
// No picker, crop or edit screens.
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Collections;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig coreConfig) {
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, callback);
    }

    private static void pick(final int requestCode, final OnHanlderResultCallback callback) {
        File newest = null;
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")
                    && (newest == null || f.lastModified() > newest.lastModified())) newest = f;
        }
        final File photo = newest;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (photo == null) callback.onHanlderFailure(requestCode, "no photo");
            else callback.onHanlderSuccess(requestCode, Collections.singletonList(new PhotoInfo(photo.getAbsolutePath())));
        });
    }
}
