package com.garlevio.android.voicestorm.crop;

/**
 * Receives the gestures a ScrollHelper recognises.
 */
public interface CropListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
