/*
 * Declares the image-crop screen's binding type: two relative layouts, the crop overlay and
 * cropper views, and an image view, all stored once by the constructor. inflate(inflater, root,
 * attachToRoot) forwards to the four-argument form with DataBindingUtil's default component. That
 * form inflates R.layout.fragment_image_crop and casts the binding DataBindingUtil returns,
 * relying on that layout producing a binding of this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.crop.CropOverlayView;
import com.garlevio.android.voicestorm.crop.CropperView;
import com.voicestorm.fiestanews.R;

public abstract class FragmentImageCropBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout cropContainer;
    @NonNull
    public final CropOverlayView cropOverlayView;
    @NonNull
    public final CropperView cropperView;
    @NonNull
    public final ImageView image;
    @NonNull
    public final RelativeLayout overlayCircle;

    protected FragmentImageCropBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            RelativeLayout cropContainer, CropOverlayView cropOverlayView, CropperView cropperView,
            ImageView image, RelativeLayout overlayCircle) {
        super(bindingComponent, root, localFieldCount);
        this.cropContainer = cropContainer;
        this.cropOverlayView = cropOverlayView;
        this.cropperView = cropperView;
        this.image = image;
        this.overlayCircle = overlayCircle;
    }

    @NonNull
    public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is whatever DataBindingUtil holds at the moment of the call.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // A layout whose binding is not this type, or a subclass of it, makes this cast throw
        // ClassCastException.
        return (FragmentImageCropBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_image_crop, root,
                attachToRoot, component);
    }
}
