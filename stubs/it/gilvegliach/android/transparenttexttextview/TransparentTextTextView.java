/*
 * Stand-in for TransparentTextTextView (it.gilvegliach.android:transparent-text-textview, not
 * served): a TextView whose text is cut out of its background, so what lies behind the view shows
 * through the letters. Small working replacement; the app only inflates it and sets a click
 * listener.
 */
package it.gilvegliach.android.transparenttexttextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TransparentTextTextView extends TextView {
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public TransparentTextTextView(Context context) {
        super(context);
    }

    public TransparentTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentTextTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable background = getBackground();
        int width = getWidth();
        int height = getHeight();
        if (background == null || width <= 0 || height <= 0) {
            super.draw(canvas);
            return;
        }
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }
        buffer.eraseColor(Color.TRANSPARENT);
        background.setBounds(0, 0, width, height);
        background.draw(bufferCanvas);
        // The text is drawn with DST_OUT, which clears the background wherever a glyph lies.
        Xfermode previous = getPaint().getXfermode();
        getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        int saveCount = bufferCanvas.save();
        bufferCanvas.translate(-getScrollX(), -getScrollY());
        onDraw(bufferCanvas);
        bufferCanvas.restoreToCount(saveCount);
        getPaint().setXfermode(previous);
        canvas.drawBitmap(buffer, getScrollX(), getScrollY(), null);
    }
}
