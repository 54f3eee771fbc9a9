/*
 * Loads an image URL into an ImageView with Glide, using the view's context.
 */
package com.torronex.common.utils.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class ImageLoaderUtils {
    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
