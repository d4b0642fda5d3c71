/*
 * Dims everything outside the largest centred square and draws a white border around that square.
 * onSizeChanged writes the square's edges into the shared CropEdge values, and onDraw reads them
 * back, so the edges follow each new size.
 */
package com.garlevio.android.voicestorm.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Shows the crop window: the largest square centred in the view, with the area around it dimmed.
 * It places the CropEdge values whenever its size changes.
 */
public class CropOverlayView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ARGB black with alpha 0xB0, about 69% opaque, so the image still shows dimly outside the
        // crop window.
        dimPaint.setColor(0xB0000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Converts 2 dp to pixels, so the border has the same visible width on every screen
        // density.
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 1080 by 1920 view gives side 1080, so the edges are left 0, top 420,
        // right 1080 and bottom 1500.
        int side = Math.min(w, h);
        CropEdge.LEFT.setValue((w - side) / 2f);
        CropEdge.TOP.setValue((h - side) / 2f);
        CropEdge.RIGHT.setValue((w + side) / 2f);
        CropEdge.BOTTOM.setValue((h + side) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = CropEdge.LEFT.getValue();
        float top = CropEdge.TOP.getValue();
        float right = CropEdge.RIGHT.getValue();
        float bottom = CropEdge.BOTTOM.getValue();
        // Full-width bands above and below, then side pieces only between top and bottom, so no
        // area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), top, dimPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, getWidth(), bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }
}
