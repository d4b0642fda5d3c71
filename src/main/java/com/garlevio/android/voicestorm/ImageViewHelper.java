/*
 * Static helpers for views: sizing image views to their parent's width or to the chosen image,
 * widening touch areas, loading profile, channel and URL images with Glide, and small visibility,
 * text, tint and divider utilities. Image loading takes one path: loadProfileImage resolves a URL
 * for the view width, loadImageWithPlaceholder settles context, placeholder and circle cropping,
 * and loadGlideImage builds the request with an error image and an optional callback. Channel
 * avatars use a separate request that layers a provider badge over the circle crop. The class
 * keeps no mutable state; the divider height is computed once when the class is first loaded.
 */
package com.garlevio.android.voicestorm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Size;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garlevio.android.voicestorm.badge.BackgroundColorTransformation;
import com.garlevio.android.voicestorm.badge.BadgeTransformationCache;
import com.garlevio.android.voicestorm.badge.ProviderBadgeTransform;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.voicestorm.fiestanews.R;

import java.lang.ref.WeakReference;
import java.util.Map;

@SuppressLint("ResourceType")
public class ImageViewHelper {
    // One dp in pixels, used as the divider height.
    private static final int oneDp = Utilities.dpToPx(VoiceStormApp.getInstance(), 1.0f);

    /**
     * Resizes target whenever its parent lays out, to widthRatio of the parent's inner width.
     * Example: a 1000 px parent with 20 px padding on each side gives 960, and a ratio of 0.5
     * gives 480. Without fixedHeight the height scales by the same factor, so a 240x100 target
     * becomes 480x200. The height is scaled only when the current width is positive, so
     * MATCH_PARENT or WRAP_CONTENT widths keep their height. Target must already have a ViewGroup
     * parent.
     */
    public static void keepWidthRatio(final View target, final float widthRatio, final boolean fixedHeight) {
        ((ViewGroup) target.getParent()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = (right - left) - v.getPaddingLeft() - v.getPaddingRight();
                int targetWidth = Math.round(width * widthRatio);
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                // Updating only on a change stops the setLayoutParams call from causing another
                // resize on every later layout pass.
                if (layoutParams.width != targetWidth) {
                    if (!fixedHeight && layoutParams.width > 0) {
                        layoutParams.height = (int) (layoutParams.height * (targetWidth / (float) layoutParams.width));
                    }
                    layoutParams.width = targetWidth;
                    target.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Reads the view's current bounds, so it has to run after layout. A negative inset grows the
     * rectangle by expandDp on each side, and the result is clamped to the parent's size. The
     * parent keeps a single TouchDelegate, so a later call for another child of the same parent
     * replaces this one.
     */
    public static void expandTouchArea(final View view, float expandDp) {
        final ViewParent parent = view.getParent();
        if (parent instanceof View) {
            final Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            int expandPx = -Utilities.dpToPx(view.getContext(), expandDp);
            rect.inset(expandPx, expandPx);
            final View parentView = (View) parent;
            rect.left = Math.max(rect.left, 0);
            rect.top = Math.max(rect.top, 0);
            rect.right = Math.min(rect.right, parentView.getWidth());
            rect.bottom = Math.min(rect.bottom, parentView.getHeight());
            parentView.setTouchDelegate(new TouchDelegate(rect, view));
        }
    }

    /**
     * Changes the existing layout params in place without calling setLayoutParams, so the new size
     * shows on the next layout; fractional sizes are truncated.
     */
    public static void setSquareSize(ImageView imageView, float size) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) size;
    }

    /**
     * loaded is true when the image is ready and false when the load fails.
     */
    public interface ImageLoadCallback2 {
        void onLoaded(boolean loaded);
    }

    @Nullable
    // Set Height for Correct Aspect Ratio
    private static String resolveImageUrl(Context context, ImageView imageView, Map<String, DsApiImageInfo> imageMap) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int width = imageView.getWidth();
        if (width <= 0) {
            if (layoutParams.width > 0) {
                width = layoutParams.width;
            } else {
                width = Utilities.getScreenMetrics(context).widthPixels;
            }
        }
        DsApiImageInfo image = DsApiUtils.pickImageForWidth(imageMap, width);
        if (image != null) {
            layoutParams.height = scaledSize(image.width, image.height, width, Utilities.dpToPx(context, 300)).getHeight();
            return image.url;
        }
        return null;
    }

    // Scales to the available width unless the height limit needs a scale more than 5% smaller.
    private static Size scaledSize(int imageWidth, int imageHeight, int maxWidth, int maxHeight) {
        float scale = Utilities.intRatio(maxWidth, imageWidth);
        float heightScale = Utilities.intRatio(maxHeight, imageHeight);
        if (heightScale * 1.05 < scale) {
            scale = heightScale;
        }
        return new Size(Math.round(imageWidth * scale), Math.round(imageHeight * scale));
    }

    /**
     * Passes false for circleCrop, so a circle crop here comes only from shape being "circle". A
     * null URL from resolveImageUrl still goes to Glide.
     */
    public static void loadProfileImage(final ImageView imageView, Map<String, DsApiImageInfo> imageMap, String imageAltResource, final ImageLoadCallback2 imageLoadCallback, long userId, final boolean circleCrop, final String shape) {
        final Context context = imageView.getContext();
        String url = resolveImageUrl(context, imageView, imageMap);
        loadImageWithPlaceholder(
                context,
                imageView,
                url,
                imageAltResource,
                imageLoadCallback,
                userId,
                false, shape);
    }

    public static void loadImage(ImageView imageView, String imageUrl, String imageAltRes, final ImageLoadCallback2 imageLoadCallback, long userId, final boolean circleCrop, final String shape) {
        loadImageWithPlaceholder(imageView.getContext(), imageView, imageUrl, imageAltRes, imageLoadCallback, userId, circleCrop, shape);
    }

    private static void loadImageWithPlaceholder(Context context, ImageView imageView, String imageUrl, String imageAltRes, ImageLoadCallback2 loadCallback, long userId, final boolean circleCrop, final String shape) {
        // Prefers the view's own context and turns the imageAltRes name into a drawable id for the
        // error image.
        if (context != null || imageView != null) {
            loadGlideImage(
                    imageView != null ? imageView.getContext() : context,
                    imageView,
                    imageUrl,
                    getDrawableResId(imageView.getContext(), imageAltRes),
                    loadCallback,
                    userId,
                    "circle".equals(shape) ? true : circleCrop);
        }
    }

    private static void loadGlideImage(@NonNull Context context, ImageView imageView, String imageUrl, @DrawableRes int drawableRes, final ImageLoadCallback2 loadCallback, long userId, final boolean circleCrop) {
        RequestBuilder<Drawable> request = Glide.with(context).load(imageUrl);
        // With no alternative resource, a positive userId falls back to the generic user icon.
        if (drawableRes == 0 && userId > 0) {
            drawableRes = R.drawable.ic_user;
        }
        if (drawableRes > 0) {
            // The error image is drawn on the user's color and circle cropped, with
            // transformations applied in the listed order.
            BackgroundColorTransformation backgroundTransformation = new BackgroundColorTransformation(Utilities.getUserColor(context, userId));
            RequestOptions requestOptions = new RequestOptions()
                    .transforms(backgroundTransformation, new com.bumptech.glide.load.resource.bitmap.CircleCrop());
            request = request.error(Glide.with(context).load(drawableRes).apply(requestOptions));
        }
        // The circle crop applies to the loaded image only; the error request carries its own
        // crop.
        if (circleCrop) {
            request = request.apply(RequestOptions.circleCropTransform());
        }
        if (loadCallback != null) {
            request = request.listener(new RequestListener<Drawable>() {
                // A weak reference means the request does not keep the caller's callback alive; if
                // the callback is collected first, the result is dropped.
                WeakReference<ImageLoadCallback2> callback = new WeakReference<ImageLoadCallback2>(loadCallback);

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    notifyLoaded(false);
                    // Returning false lets Glide go on to show the error image or resource in the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    notifyLoaded(true);
                    return false;
                }

                private void notifyLoaded(boolean loaded) {
                    ImageLoadCallback2 callback = this.callback.get();
                    if (callback != null) {
                        callback.onLoaded(loaded);
                    }
                }
            });
        }
        // Without a view the request is built but never started.
        if (imageView != null) {
            request.into(imageView);
        }
    }

    @DrawableRes
    static int getDrawableResId(Context context, @Nullable String imageAltRes) {
        if (!TextUtils.isEmpty(imageAltRes)) {
            // Expected as "type/name", e.g. "drawable/ic_user"
            String[] resDescription = imageAltRes.split("/");
            int altRes = context.getResources().getIdentifier(resDescription[1], resDescription[0], context.getPackageName());
            if (altRes > 0) {
                return altRes;
            }
        }
        return 0;
    }

    /**
     * Checks its arguments and throws IllegalArgumentException for a missing channel, view or
     * context before any Glide work starts.
     */
    public static void loadChannelImage(ImageView imageView, DsApiUserChannel userChannel) {
        if (userChannel == null) {
            throw new IllegalArgumentException("No DsApiUserChannel");
        }
        if (imageView == null) {
            throw new IllegalArgumentException("No ImageView");
        }
        Context context = imageView.getContext();
        if (context == null) {
            throw new IllegalArgumentException("ImageView not attached");
        }
        loadChannelAvatar(context, imageView, userChannel);
    }

    private static void loadChannelAvatar(@NonNull Context pContext, @NonNull ImageView pImageView, @NonNull DsApiUserChannel pUserChannel) {
        RequestBuilder<Drawable> rawRequest = Glide.with(pContext).asDrawable();
        // Channels that need authorization show a fixed error image and get the badge with its
        // flag off.
        boolean isAuthRequired = pUserChannel.getStatus() == DsApiEnums.UserChannelStatusEnum.AuthRequired;
        if (isAuthRequired) {
            rawRequest = rawRequest.load(R.drawable.channel_error);
        } else {
            // Width is read directly, so before layout it is 0 and the image choice depends on how
            // pickImageForWidth treats 0.
            int width = pImageView.getWidth();
            DsApiImageInfo image = DsApiUtils.pickImageForWidth(pUserChannel.profilePictureImages, width);
            rawRequest = rawRequest.load(image != null ? image.url : null);
        }
        ProviderBadgeTransform badgeTransformation = BadgeTransformationCache.forProvider(pUserChannel.provider, !isAuthRequired);
        BackgroundColorTransformation backgroundTransformation = new BackgroundColorTransformation(Utilities.getUserColor(pContext, pUserChannel.userId));
        // The fallback is colored, cropped and then badged, so the badge is drawn on top of the
        // circle.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(backgroundTransformation, new com.bumptech.glide.load.resource.bitmap.CircleCrop(), badgeTransformation);
        rawRequest
                .error(Glide.with(pContext).load(R.drawable.ic_user).apply(requestOptions))
                .apply(new RequestOptions()
                        .transforms(new com.bumptech.glide.load.resource.bitmap.CircleCrop(), badgeTransformation))
                .into(pImageView);
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses between INVISIBLE and VISIBLE, so the view keeps its layout space either way.
     */
    public static void setInvisible(View view, boolean visible) {
        view.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setVisibleIfNotEmpty(View view, Map<?, ?> map) {
        // A null map counts as empty and hides the view.
        setVisible(view, map != null && !map.isEmpty());
    }

    public static void setTextOrHide(TextView textView, CharSequence text) {
        // Only toggles visibility; the view's text is not changed.
        setVisible(textView, !TextUtils.isEmpty(text));
    }

    public static void setOnEditorAction(TextView editTextView, TextView.OnEditorActionListener callback) {
        // A null listener is ignored, so any listener already set stays in place.
        if (callback != null) {
            editTextView.setOnEditorActionListener(callback);
        }
    }

    public static void setImageTint(ImageView imageView, int color) {
        ViewUtils.tintImage(imageView, color);
    }

    public static void addDividerIf(RecyclerView recyclerView, boolean doAdd) {
        if (doAdd) {
            // Uses the one-dp height computed at class load and the divider color resource.
            addDivider(recyclerView, oneDp, R.color.divider);
        }
    }

    private static void addDivider(RecyclerView recyclerView, int height, @ColorRes int color) {
        int dividerColor = ContextCompat.getColor(recyclerView.getContext(), color);
        // Each call adds another decoration, so calling it twice on the same list draws two
        // dividers.
        recyclerView.addItemDecoration(new SpacingDecoration(height, dividerColor));
    }

    public static void setTextColorIf(TextView textView, boolean isDynamic) {
        // When isDynamic is false the existing text color is left as it is.
        if (isDynamic) {
            textView.setTextColor(VoiceStormApp.getThemeColor());
        }
    }

    public static void setFocusListener(View view, View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(listener);
    }
}
