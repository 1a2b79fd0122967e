// Stand-in for GalleryFinal 1.4.8.7's ImageLoader (not served by Maven Central): what the app's loader implements.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
