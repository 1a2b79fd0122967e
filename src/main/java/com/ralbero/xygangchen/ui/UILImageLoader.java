/*
 * Lets the gallery widget draw local image files through the Universal Image Loader singleton.
 * displayImage builds options that skip both caches and use the given drawable as placeholder. It
 * then asks for a decode no larger than the requested size. The singleton must already be
 * initialised before either method runs.
 */
package com.ralbero.xygangchen.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * GalleryFinal 的图片加载器，用 Universal-Image-Loader 显示本地图片（HuApplication 先初始化 UIL）。
 */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

    public UILImageLoader() {
    }

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        // Caching is off in both memory and disk, so each display decodes the file again. RGB_565
        // stores 2 bytes per pixel instead of the 4 bytes of ARGB_8888, which halves bitmap memory
        // at the cost of alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageOnLoading(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), options,
                new ImageSize(width, height), null, null);
    }

    @Override
    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
