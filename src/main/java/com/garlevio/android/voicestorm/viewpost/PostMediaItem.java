package com.garlevio.android.voicestorm.viewpost;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;

import java.util.List;

/**
 * What a MediaView shows for a post: a single image, a gallery of images, or a video with its
 * thumbnail, plus the space it may take. Callers fill the fields directly.
 */
public class PostMediaItem {
    /** Single image, or the thumbnail of a video */
    public DsApiImageInfo imageInfo;
    /** Images of a multi-image gallery */
    public List<DsApiImageInfo> imageList;
    /** The video to play */
    public DsApiPostMedia media;
    /** Embed HTML of a web video */
    public String embedHtml;
    public int maxWidth;
    /** Wraps the content until a view gives its own maximum */
    public int maxHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /** A live stream, shown with the live stream filler when it has no image */
    public boolean isLiveStream;
    /** A completed live stream, shown with a play icon */
    public boolean isCompletedLiveStream;
    /** A video shown across the full width, with the provider's play icon */
    public boolean isYouTube;

    public PostMediaItem() {
    }

    public PostMediaItem(DsApiImageInfo imageInfo, DsApiPostMedia media, String embedHtml) {
        this.imageInfo = imageInfo;
        this.media = media;
        this.embedHtml = embedHtml;
    }

    public boolean hasMedia() {
        return media != null && !TextUtils.isEmpty(media.url);
    }

    public boolean hasImage() {
        return imageInfo != null && !TextUtils.isEmpty(imageInfo.url);
    }

    public boolean hasImageList() {
        return imageList != null && !imageList.isEmpty();
    }

    /**
     * An image that is not the thumbnail of a video.
     */
    public boolean hasZoomableImage() {
        return hasImage() && !hasMedia();
    }

    public boolean hasContent() {
        return hasMedia() || hasImage() || hasImageList() || isLiveStream;
    }

    /**
     * Sizes a video view to the video's aspect ratio, as large as maxWidth and maxHeight allow. A
     * video of unknown size gets the full width at 16:9.
     */
    public void applyLayoutSize(ViewGroup.LayoutParams layoutParams) {
        if (media == null || media.width <= 0 || media.height <= 0) {
            layoutParams.width = maxWidth;
            layoutParams.height = maxWidth * 9 / 16;
            return;
        }
        float scale = (float) maxWidth / media.width;
        if (maxHeight > 0 && media.height * scale > maxHeight) {
            scale = (float) maxHeight / media.height;
        }
        layoutParams.width = Math.round(media.width * scale);
        layoutParams.height = Math.round(media.height * scale);
    }

    /**
     * Clears everything, so the item can be filled again for another post.
     */
    public void reset() {
        imageInfo = null;
        imageList = null;
        media = null;
        embedHtml = null;
        maxWidth = 0;
        maxHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        isLiveStream = false;
        isCompletedLiveStream = false;
        isYouTube = false;
    }
}
