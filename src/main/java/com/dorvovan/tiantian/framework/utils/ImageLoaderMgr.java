package com.dorvovan.tiantian.framework.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Loads images into views with Glide. A null or empty url shows the placeholder (or nothing).
 */
public class ImageLoaderMgr {

    private static ImageLoaderMgr instance;
    private Context context;

    public static synchronized ImageLoaderMgr getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoaderMgr(context.getApplicationContext());

        return instance;
    }

    private ImageLoaderMgr(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public void DisplayImage(String url, ImageView imageView, int placeholder) {
        DisplayImage(url, imageView, placeholder, new RequestOptions());
    }

    public void DisplayImage(String url, ImageView imageView, int placeholder, RequestOptions options) {
        Glide.with(context).load(url).apply(options.placeholder(placeholder).error(placeholder)).into(imageView);
    }

    /**
     * Round (circle-cropped), e.g. avatars.
     */
    public void DisplayImageRound(String url, ImageView imageView, int placeholder) {
        DisplayImage(url, imageView, placeholder, RequestOptions.circleCropTransform());
    }

    /**
     * Blurred: decoded at a few pixels and stretched by the view.
     */
    public void DisplayImageBlur(String url, ImageView imageView, int placeholder) {
        DisplayImage(url, imageView, placeholder, new RequestOptions().override(24).centerCrop());
    }

    public void DisplayGif(int resId, ImageView imageView) {
        Glide.with(context).asGif().load(resId).into(imageView);
    }

    public void DisplayGif(String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * A local file, read again each time (it may have been overwritten), with corners rounded by
     * radius pixels when radius is above 0.
     */
    public void DisplayReSizeImage(String path, ImageView imageView, int radius) {
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        if (radius > 0)
            options = options.transform(new RoundedCorners(radius));

        Glide.with(context).load(new File(path)).apply(options).into(imageView);
    }

    /**
     * Empties the memory cache (main thread).
     */
    public void clearCache() {
        Glide.get(context).clearMemory();
    }
}
