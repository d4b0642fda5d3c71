/*
 * A RecyclerView decoration that reserves a band of the given spacing below each item, and above
 * the first, and paints the band under each visible child in one solid color.
 * FirstItemSpacingDecoration reuses this and replaces only the first item's top gap.
 */
package com.garlevio.android.voicestorm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
  private int spacing;
  private
  @ColorInt
  int color;
  private boolean skipLast = false;

  public SpacingDecoration(int spacing, @ColorInt int color) {
    this.spacing = spacing;
    this.color = color;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // The rect is cleared first because RecyclerView reuses it between items, so only the offsets
    // set here apply.
    outRect.setEmpty();
    int position = parent.getChildViewHolder(view).getAdapterPosition();
    int itemCount = parent.getAdapter().getItemCount();
    if (position == 0) {
      outRect.top = spacing;
    }
    if (position < itemCount) {
      outRect.bottom = spacing;
    }
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
    int limit = parent.getChildCount();
    // With skipLast, the last attached child gets no band. This is the last child currently laid
    // out, not always the adapter's last item.
    if (skipLast) {
      --limit;
    }
    for (int i = 0; i < limit; ++i) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      int top = child.getBottom() + params.bottomMargin;
      canvas.drawRect(left, top, right, top + spacing, paint);
    }
  }

  public void setSkipLast(boolean skipLast) {
    this.skipLast = skipLast;
  }

  public static class FirstItemSpacingDecoration extends SpacingDecoration {
    int firstSpacing;

    public FirstItemSpacingDecoration(int firstSpacing, int middleSpacing, @ColorInt int color) {
      super(middleSpacing, color);
      this.firstSpacing = firstSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // The parent's offsets are kept and only the first item's top is swapped, e.g. firstSpacing
      // 24 with middleSpacing 8 gives 24 above and 8 below item 0.
      super.getItemOffsets(outRect, view, parent, state);
      int position = parent.getChildAdapterPosition(view);
      if (position == 0) {
        outRect.top = firstSpacing;
      }
    }
  }
}
