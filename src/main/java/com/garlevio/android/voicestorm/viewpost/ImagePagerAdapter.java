/*
 * Builds one full-size image view per page when the pager asks for it and loads the page's image
 * with Glide. It removes the view when the pager drops the page. The page object is the view
 * itself. A tap on any page goes to the listener from setListener, which can be set or replaced
 * after construction.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;

import java.util.List;

/**
 * Pages through the images of a gallery post, one image per page. Tapping an image asks the
 * listener to show all of them.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public interface ImageNavigationListener {
        void navigateToViewAllImages();
    }

    private final Context context;
    private final List<DsApiImageInfo> images;
    private ImageNavigationListener listener;

    public ImagePagerAdapter(Context context, List<DsApiImageInfo> images) {
        this.context = context;
        this.images = images;
    }

    public void setListener(ImageNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return images != null ? images.size() : 0;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The handler reads the listener at tap time, so a listener set after the pages exist
        // still gets the taps.
        imageView.setOnClickListener(this::onImageClicked);
        Glide.with(context).load(images.get(position).url).into(imageView);
        // The view must be added to the container here, because the pager only keeps the returned
        // object.
        container.addView(imageView);
        return imageView;
    }

    private void onImageClicked(View view) {
        // Without a listener a tap does nothing.
        if (listener != null) {
            listener.navigateToViewAllImages();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because instantiateItem returns the image view as the page object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages match by identity, since each page object is its own view.
        return view == object;
    }
}
