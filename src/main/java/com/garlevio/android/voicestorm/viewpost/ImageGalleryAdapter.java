package com.garlevio.android.voicestorm.viewpost;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;

import java.util.List;

/**
 * Lists the images of a gallery post one below the other, each across the full width at its own
 * aspect ratio. Clicks are handled by the list's item click support.
 */
class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageViewHolder> {

    private final Context context;
    private final List<DsApiImageInfo> images;

    ImageGalleryAdapter(Context context, List<DsApiImageInfo> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    @NonNull
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.bind(images.get(position));
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        ImageViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }

        void bind(DsApiImageInfo image) {
            // The row keeps the image's aspect ratio before the image has loaded, so the list
            // does not jump.
            int width = imageView.getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = image.width > 0 && image.height > 0
                    ? width * image.height / image.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(layoutParams);
            Glide.with(imageView).load(image.url).into(imageView);
        }
    }
}
