/*
 * Image loader for the Qiyu customer-service SDK. It fetches each URI as a bitmap with Glide and
 * reports either the bitmap or an exception to the listener.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼客服的图片加载器，用 Glide 加载
 */
public class GlideImageLoader implements UnicornImageLoader {

    private Context context;

    public GlideImageLoader(Context context) {
        // The application context is kept, so the loader never holds an activity, and Glide
        // requests follow the application's lifecycle.
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadImage(final String uri, int width, int height, final ImageLoaderListener listener) {
        // A non-positive size means none was requested, so the image loads at its original size.
        int targetWidth = width > 0 ? width : Target.SIZE_ORIGINAL;
        int targetHeight = height > 0 ? height : Target.SIZE_ORIGINAL;
        Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>(targetWidth, targetHeight) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onLoadComplete(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(new Exception("load failed: " + uri));
                }
            }

            // Nothing is released here: the bitmap has already been handed to the listener, and no
            // view holds it.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
