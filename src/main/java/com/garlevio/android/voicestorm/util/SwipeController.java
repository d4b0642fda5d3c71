/*
 * Lets RecyclerView rows be swiped left, paints a red strip with a white text label behind a row
 * while it moves, and reports each completed swipe to a listener with the row's adapter position.
 * getMovementFlags replaces the directions given to the constructor, so no dragging and only left
 * swipes are enabled, whatever is passed in. setLabel must be called before any row is drawn,
 * because drawLabel measures and draws that text.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

public class SwipeController extends ItemTouchHelper.SimpleCallback {

    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    private SwipeListener listener;
    private Context context;

    private String label;

    public SwipeController(
            int dragDir,
            int swipeDir,
            SwipeListener listener,
            Context context) {
        // These directions are superseded by getMovementFlags.
        super(dragDir, swipeDir);

        this.listener = listener;
        this.context = context;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // Set the swipe-ability of the items
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragDir = 0; // No dragging
        int swipeDir = ItemTouchHelper.LEFT; // Only allow swiping left, not right
        return makeMovementFlags(dragDir, swipeDir);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        Log.d("SwipeController", "Item swiped");

        // For a row already removed from the adapter this can be RecyclerView.NO_POSITION (-1),
        // which is passed on as is.
        int position = viewHolder.getAdapterPosition();
        if(listener != null) {
            listener.onItemSwiped(viewHolder, direction, position);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Moving items is not supported
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The background is drawn before super so that the row, translated by dX, is painted over
        // it and the red strip shows only where the row has moved away.
        drawBackground(c, viewHolder);
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    // Draw the marked item background
    private void drawBackground(Canvas canvas, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        Paint paint = new Paint();
        // Spans from x = 0 to the row's right edge and over the row's full height, independent of
        // dX.
        RectF background = new RectF((float) 0, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());

        paint.setColor(Color.RED);
        canvas.drawRect(background, paint);

        drawLabel(label, canvas, background, paint);
    }

    // Draw the marked item label
    private void drawLabel(String text, Canvas canvas, RectF rect, Paint paint) {
        // 15sp is converted to pixels so the label scales with density and font settings.
        float size = Utilities.spToPx(context, 15);

        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        paint.setStyle(Paint.Style.FILL);

        float labelWidth = paint.measureText(text);

        // x is right minus twice the label width, so the text ends one label-width short of the
        // edge: with right 1080 and width 100 it runs from 880 to 980. The baseline at centerY
        // plus half the size roughly centres the text vertically.
        canvas.drawText(text, rect.right - (labelWidth * 2), rect.centerY() + (size / 2), paint);
    }

}
