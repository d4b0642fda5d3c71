/*
 * Loads the app logo, author pictures and profile pictures into ImageViews through Glide. Every
 * load here skips Glide's memory cache and turns off disk caching, so each request decodes its
 * source again. Profile pictures flow from loadUserPicture through loadImageFromMap to
 * loadProfileImage, which falls back to a user-coloured icon when there is no URL.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.garlevio.android.voicestorm.badge.BackgroundColorTransformation;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageLoader {
    /**
     * Rounds the corners of the loaded bitmap with a radius of one twentieth of the smaller target
     * side; for a 200 by 100 target that is 100 / 20 = 5 pixels.
     */
    public static class BlurTransform extends BitmapTransformation {
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return TransformationUtils.roundedCorners(pool, toTransform, Math.min(outWidth, outHeight) / 20);
        }

        /**
         * Nothing is added to the digest, so every instance yields the same key data; the only
         * caller here turns disk caching off.
         */
        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // adds nothing to the cache key
        }
    }

    public static void loadAppLogo(@NonNull ImageView imageView) {
        Context context = imageView.getContext();
        // load the stored app logo if there is one
        long sphereId = DsApiPersister.getSphereId(context);
        File logoFile = DsApiPersister.getLogoFile(context, sphereId);
        if (logoFile.exists()) {
            Glide.with(context).load(logoFile).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new BlurTransform())).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.square_app_logo);
        }
    }

    public static void loadAuthorImage(ImageView imageView, String url, @DrawableRes int defaultResId) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView)
                .asDrawable();
        // The error drawable replaces the image when the URL or resource fails to load.
        RequestOptions options = new RequestOptions().error(R.drawable.error_author_view);
        List transformers = new ArrayList<>(2);

        if (!TextUtils.isEmpty(url)) {
            requestBuilder = requestBuilder.load(url);
        } else {
            // An empty or null URL loads the given drawable resource instead, and the same corner
            // rounding still applies to it.
            requestBuilder = requestBuilder.load(Integer.valueOf(defaultResId));
        }
        // The corner radius is 5 dp converted to pixels for this view's display density.
        transformers.add(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(Utilities.dpToPx(imageView.getContext(), 5.0F)));
        options = options.transform(new MultiTransformation(transformers));

        requestBuilder.apply(options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
    }

    public static void loadProfileImage(ImageView imageView, String url, long userId) {
        if (imageView == null) {
            return;
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView)
                .asDrawable();
        RequestOptions options = new RequestOptions();
        List transformers = new ArrayList<>(2);
        if (!TextUtils.isEmpty(url)) {
            requestBuilder = requestBuilder.load(url);
        } else {
            requestBuilder = requestBuilder.load(Integer.valueOf(R.drawable.ic_user));
            // Without a URL the generic user icon gets a per-user colour: the background colour
            // transformation runs first and CircleCrop second, since MultiTransformation applies
            // them in list order.
            int userColor = Utilities.getUserColor(imageView.getContext(), userId);
            transformers.add(new BackgroundColorTransformation(userColor));
        }

        transformers.add(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
        options = options.transform(new MultiTransformation(transformers));

        requestBuilder.apply(options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
    }

    public static void loadImageFromMap(ImageView imageView, Map<String, DsApiImageInfo> images, long userId) {
        if (imageView != null) {
            // A missing map or a missing "Square80" entry leaves the URL null, which sends
            // loadProfileImage down the placeholder icon path.
            DsApiImageInfo imageInfo = images != null ? images.get("Square80") : null;
            String imageUrl = imageInfo != null ? imageInfo.url : null;
            loadProfileImage(imageView, imageUrl, userId);
        }
    }

    public static void loadUserPicture(ImageView imageView, DsApiUserOverview sender) {
        // With a null sender nothing is requested, so the view keeps whatever it showed before.
        if (imageView != null && sender != null) {
            loadImageFromMap(imageView, sender.profilePictureImages, sender.userId);
        }
    }

}
