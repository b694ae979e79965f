/*
 * Static shortcuts that load images into an ImageView through GlideApp, each fixing a scale mode
 * and optionally an error image, a crop or corner transform, or a fade. Most methods skip the
 * request when context is null, and the File overloads also skip missing files. The circle, GIF
 * and rounded-URL helpers have no such guard.
 */
package com.zt.slcx.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideUtils {
    public static void loadImage(Context context, ImageView imageView, String url) {
        // A null context skips the load, leaving the view's current image in place.
        if (context != null) {
            GlideApp.with(context).load(url).fitCenter().into(imageView);
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url, RequestListener<Drawable> requestListener) {
        if (context != null) {
            GlideApp.with(context).load(url).fitCenter().into(imageView);
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url, int error) {
        if (context != null) {
            // error is a drawable resource id shown if the load fails.
            GlideApp.with(context).load(url).error(error).fitCenter().into(imageView);
        }
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView) {
    }

    public static void loadCircleImage(Context context, ImageView imageView, String url) {
        // Unlike loadImage, there is no context check here; CircleCrop crops the image to a
        // centred circle.
        GlideApp.with(context).load(url)
                .fitCenter()
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    public static void loadCircleImageBitmap(Context context, ImageView imageView, Bitmap bitmap) {
        GlideApp.with(context).load(bitmap)
                .fitCenter()
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    public static void loadImageMultiplierWithAnim(Context context, ImageView imageView, String url) {
        if (context != null) {
            // thumbnail(0.4f) first shows a copy at 40% of the target size, then the full image
            // cross-fades in over 400 ms.
            GlideApp.with(context).load(url).fitCenter().thumbnail(0.4f).transition(DrawableTransitionOptions.withCrossFade(400)).into(imageView);
        }
    }

    public static void loadImageAnim(Context context, ImageView imageView, String url) {
        if (context != null) {
            GlideApp.with(context).load(url).fitCenter().transition(DrawableTransitionOptions.withCrossFade(400)).into(imageView);
        }
    }

    public static void loadImage(Context context, ImageView imageView, File file) {
        // A null or missing file skips the load, so the view keeps whatever it showed.
        if (context != null && file != null && file.exists()) {
            GlideApp.with(context).load(file).fitCenter().into(imageView);
        }
    }

    public static void loadImageCircleCropWithAnim(Context context, ImageView imageView, String url) {
        if (context != null) {
            // A 20 ms cross-fade makes the circular image appear almost at once.
            GlideApp.with(context).load(url).fitCenter()
                    .transition(DrawableTransitionOptions.withCrossFade(20))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        }
    }

    public static void loadGif(Context context, ImageView imageView, int id) {
        // id is a drawable resource id; no fitCenter is set here, and the GIF fades in over 400
        // ms.
        GlideApp.with(context).load(id).transition(DrawableTransitionOptions.withCrossFade(400)).into(imageView);
    }

    public static void loadRoundImage(Context context, ImageView imageView, String url) {
        //设置圆角
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20))
                .override(400, 400);
        GlideApp.with(context)
                .load(url)
                .fitCenter()
                .apply(options)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Applies the same rounding as above, but the caller picks the decode size in pixels.
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int widthPx, int heightPx) {
        //设置圆角
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20))
                .override(widthPx, heightPx);
        GlideApp.with(context)
                .load(url)
                .fitCenter()
                .apply(options)
                .into(imageView);
    }

    /**
     * corner is the radius in pixels, and the decode size is fixed at 1000 by 1000.
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int corner) {
        //设置圆角
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(corner))
                .override(1000, 1000);
        GlideApp.with(context)
                .load(url)
                .fitCenter()
                .apply(options)
                .into(imageView);
    }

    public static void loadRoundImage(Context context, ImageView imageView, File file, int corner) {
        // The file is checked as in loadImage, so a missing file loads nothing.
        if (context != null && file != null && file.exists()) {
            //设置圆角
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(corner))
                    .override(1000, 1000);
            GlideApp.with(context)
                    .load(file)
                    .fitCenter()
                    .apply(options)
                    .into(imageView);
        }
    }

}
