package com.garlevio.android.voicestorm.crop;

/**
 * The edges of the crop window, in the coordinates of the crop views. CropOverlayView sets them
 * when it is laid out.
 */
public enum CropEdge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public static float getCropWidth() {
        return RIGHT.value - LEFT.value;
    }

    public static float getCropHeight() {
        return BOTTOM.value - TOP.value;
    }
}
