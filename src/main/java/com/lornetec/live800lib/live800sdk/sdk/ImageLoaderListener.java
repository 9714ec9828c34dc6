/*
 * Callback the host implements to load a URL into an ImageView, given a GIF flag and a placeholder
 * resource.
 */
package com.lornetec.live800lib.live800sdk.sdk;

import android.widget.ImageView;

/**
 * 宿主提供的图片加载
 */
public interface ImageLoaderListener {
    void loadImage(ImageView imageView, String url, boolean isGif, int placeholderRes);
}
