/*
 * Draws a logo and a title that move and resize between a large expanded position and the
 * toolbar's collapsed position as the parent AppBarLayout scrolls. Setting a title hides the
 * toolbar's own logo and title views and requests a layout. onLayout then measures the expanded
 * and collapsed rectangles into two helpers. onOffsetChanged turns the scroll offset into a 0 to 1
 * fraction that each helper interpolates into its drawRect, and draw paints both helpers over the
 * children. The layout must be a direct child of AppBarLayout, and offsetFraction is shared
 * between these steps.
 */
package com.garlevio.android.voicestorm.customlayouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class MyCollapsingToolbarLayout extends CollapsingToolbarLayout implements AppBarLayout.OnOffsetChangedListener {
    private CharSequence title;
    private Drawable logo;
    private TextView toolbarTitle, expandedTitle;
    private ImageView toolbarLogo, expandedImage;
    private int scrollRange;
    private float offsetFraction;
    private CollapsingImageHelper collapsingImageHelper;
    private CollapsingTextHelper collapsingTextHelper;

    public MyCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turns off the built-in collapsing title, so the only title shown is the custom one
        // painted in draw.
        super.setTitleEnabled(false);
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return title;
    }

    public Drawable getLogo() {
        return logo;
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        super.setTitle(title);
        this.title = title;
        // A null or empty title is stored, but the toolbar and the expanded views are left
        // unchanged.
        if (!TextUtils.isEmpty(title)) {
            Toolbar toolbar = findToolbar(this);
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
            if (expandedTitle != null) {
                expandedTitle.setText(title);
            }
            // The toolbar's child views are detected again after the title is set, because the
            // title TextView is matched by its text.
            updateToolbarViews(toolbar);
            if (toolbarLogo != null) {
                // INVISIBLE rather than GONE keeps the toolbar's logo and title laid out, so
                // onLayout can still read their positions as the collapsed target while the
                // helpers draw in their place.
                toolbarLogo.setVisibility(INVISIBLE);
            }
            if (toolbarTitle != null) {
                toolbarTitle.setVisibility(INVISIBLE);
            }
        }
        // Triggers onLayout, which rebuilds the helpers' bounds for the new title.
        requestLayout();
    }

    public void setTitleColor(@ColorInt int color) {
        if (toolbarTitle != null) {
            toolbarTitle.setTextColor(color);
        }
        if (expandedTitle != null) {
            expandedTitle.setTextColor(color);
        }
        Toolbar toolbar = findToolbar(this);
        if (toolbar != null) {
            toolbar.setTitleTextColor(color);
        }
    }

    /**
     * Searches only direct children and returns the first Toolbar found, or null if there is none.
     */
    private Toolbar findToolbar(MyCollapsingToolbarLayout myCollapsingToolbarLayout) {
        for (int i = 0, count = myCollapsingToolbarLayout.getChildCount(); i < count; i++) {
            View child = myCollapsingToolbarLayout.getChildAt(i);
            if (child instanceof Toolbar) {
                return (Toolbar) child;
            }
        }
        return null;
    }

    private void updateToolbarViews(Toolbar toolbar) {
        // Both fields are cleared first so that references from an earlier toolbar or title never
        // survive a failed match.
        toolbarLogo = null;
        toolbarTitle = null;
        if (toolbar == null) return;
        for (int i = 0, count = toolbar.getChildCount(); i < count; i++) {
            View child = toolbar.getChildAt(i);
            // The logo is taken to be an ImageView that is not an ImageButton, sits at the
            // toolbar's top and has no id set. The title is a TextView with no id whose text
            // equals the toolbar's title.
            if (toolbar.getLogo() != null && child instanceof ImageView && !(child instanceof ImageButton) && child.getTop() == 0 && child.getId() <= 0) {
                toolbarLogo = (ImageView) child;
            } else if (toolbar.getTitle() != null && child instanceof TextView &&
                    TextUtils.equals(toolbar.getTitle(), ((TextView) child).getText()) && child.getId() <= 0) {
                toolbarTitle = (TextView) child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        ViewParent parent = getParent();
        if (!(parent instanceof AppBarLayout)) {
            // Thrown on every layout pass that finds a parent of any other type.
            throw new InvalidParentException();
        }
        AppBarLayout appBarLayout = (AppBarLayout) parent;
        appBarLayout.addOnOffsetChangedListener(this);
        // scrollRange is the denominator in calculateOffsetFraction and also the basis for the
        // shift applied to the collapsed bounds below.
        scrollRange = appBarLayout.getTotalScrollRange();

        if (logo != null && expandedImage != null && toolbarLogo != null) {
            if (collapsingImageHelper == null) collapsingImageHelper = new CollapsingImageHelper();
            collapsingImageHelper.setExpandedBounds(expandedImage.getLeft(), expandedImage.getTop(), expandedImage.getRight(), expandedImage.getBottom());
            // Child coordinates are converted into this layout's coordinates, so both rectangles
            // share one space for interpolation.
            offsetDescendantRectToMyCoords((View) expandedImage.getParent(), collapsingImageHelper.getExpandedBounds());

            collapsingImageHelper.setCollapsedBounds(toolbarLogo.getLeft(), toolbarLogo.getTop(), toolbarLogo.getRight(), toolbarLogo.getBottom());
            int toolbarLogoPadding = getResources().getDimensionPixelSize(R.dimen.profile_toolbar_logo_padding);
            // Shrinks the collapsed rect by the padding dimension on the top and bottom only.
            collapsingImageHelper.getCollapsedBounds().inset(0, toolbarLogoPadding);
            offsetDescendantRectToMyCoords((View) toolbarLogo.getParent(), collapsingImageHelper.getCollapsedBounds());
            // Moves the collapsed rect down by the scroll distance still remaining; with
            // scrollRange 300 and offsetFraction 0.25, it moves down by 225 pixels.
            collapsingImageHelper.getCollapsedBounds().offset(0, Math.round((1 - offsetFraction) * scrollRange));

            Rect logoBounds = logo.getBounds();
            int dw = logoBounds.width();
            int dh = logoBounds.height();
            float vw = collapsingImageHelper.getCollapsedBounds().width();
            float vh = collapsingImageHelper.getCollapsedBounds().height();
            float sw = vw / dw;
            float sh = vh / dh;
            // The smaller ratio fits the logo inside the collapsed rect without distortion. For
            // example, a 100x50 logo in a 40x40 rect gets scale 0.4 and becomes 40x20.
            float scale = Math.min(sw, sh);
            RectF src = new RectF(logoBounds);
            // Centering on the origin before scaling makes the scale act about the logo's center;
            // the later offset then centers the result in the collapsed rect.
            src.offset(-src.centerX(), -src.centerY());
            src.left *= scale;
            src.top *= scale;
            src.right *= scale;
            src.bottom *= scale;
            src.offset(collapsingImageHelper.getCollapsedBounds().centerX(), collapsingImageHelper.getCollapsedBounds().centerY());
            // Writes the fitted, centered rect back into the collapsed bounds.
            src.round(collapsingImageHelper.getCollapsedBounds());
        }

        if (!TextUtils.isEmpty(title) && expandedTitle != null && toolbarTitle != null) {
            if (collapsingTextHelper == null) collapsingTextHelper = new CollapsingTextHelper();
            collapsingTextHelper.setExpandedTextStyle(expandedTitle);
            // Padding is excluded, so the text moves from the expanded title's content area.
            collapsingTextHelper.setExpandedBounds(expandedTitle.getLeft() + expandedTitle.getPaddingLeft(), expandedTitle.getTop() + expandedTitle.getPaddingTop(),
                    expandedTitle.getRight() - expandedTitle.getPaddingRight(), expandedTitle.getBottom() - expandedTitle.getPaddingBottom());
            offsetDescendantRectToMyCoords((View) expandedTitle.getParent(), collapsingTextHelper.getExpandedBounds());

            collapsingTextHelper.setCollapsedTextStyle(toolbarTitle);
            collapsingTextHelper.setCollapsedBounds(toolbarTitle.getLeft(), toolbarTitle.getTop(), toolbarTitle.getRight(), toolbarTitle.getBottom());
            offsetDescendantRectToMyCoords((View) toolbarTitle.getParent(), collapsingTextHelper.getCollapsedBounds());
            collapsingTextHelper.getCollapsedBounds().offset(0, Math.round((1 - offsetFraction) * scrollRange));
        }
    }

    /**
     * Maps the AppBarLayout offset to 0 when expanded and 1 when fully collapsed. With scrollRange
     * 200, an offset of -50 gives 0.25 and -250 gives 1. A scrollRange of 0 always returns 1, so
     * no division by zero occurs.
     */
    public float calculateOffsetFraction(int verticalOffset) {
        int absVerticalOffset = Math.abs(verticalOffset);
        if (scrollRange <= absVerticalOffset) {
            return 1;
        } else if (absVerticalOffset > 0) {
            return (float) absVerticalOffset / scrollRange;
        }
        return 0;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Stored so that the next onLayout can place the collapsed bounds for the current scroll
        // position.
        offsetFraction = calculateOffsetFraction(verticalOffset);
        if (collapsingImageHelper != null) {
            collapsingImageHelper.interpolate(offsetFraction);
        }
        if (collapsingTextHelper != null) {
            collapsingTextHelper.interpolate(offsetFraction);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the moving logo and title appear on top of them.
        super.draw(canvas);
        if (collapsingImageHelper != null) {
            collapsingImageHelper.drawLogo(canvas);
        }
        if (collapsingTextHelper != null) {
            collapsingTextHelper.drawText(canvas);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Returns startValue at fraction 0 and endValue at fraction 1; the int overload lets Rect
     * coordinates be passed in directly.
     */
    static float lerp(float startValue, float endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }

    static float lerp(int startValue, int endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }

    private class CollapsingImageHelper extends ViewHelper {

        public void drawLogo(Canvas canvas) {
            // A new drawable made from the shared constant state receives the moving bounds, so
            // the stored logo keeps the bounds that onLayout reads.
            Drawable logo = MyCollapsingToolbarLayout.this.logo.getConstantState().newDrawable();
            logo.setBounds((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom);
            logo.draw(canvas);
        }
    }

    private class CollapsingTextHelper extends ViewHelper {
        private Paint textPaint;
        private float collapsedTextSize, expandedTextSize, currentTextSize;
        private int collapsedTextColor, expandedTextColor, currentTextColor;

        private CollapsingTextHelper() {
            // Created as a TextPaint because drawText casts it to one for ellipsizing.
            textPaint = new TextPaint();
        }

        public void setCollapsedTextStyle(TextView textView) {
            this.collapsedTextSize = textView.getTextSize();
            this.collapsedTextColor = textView.getCurrentTextColor();
        }

        public void setExpandedTextStyle(TextView textView) {
            this.expandedTextSize = textView.getTextSize();
            this.expandedTextColor = textView.getCurrentTextColor();
        }

        @Override
        public RectF interpolate(float fraction) {
            RectF bounds = super.interpolate(fraction);
            // Text size and color change with the same fraction as the bounds, from the expanded
            // title's style toward the toolbar title's style.
            currentTextSize = MyCollapsingToolbarLayout.lerp(expandedTextSize, collapsedTextSize, fraction);
            currentTextColor = ViewUtils.blendColors(expandedTextColor, collapsedTextColor, fraction);
            return bounds;
        }

        public void drawText(Canvas canvas) {
            textPaint.setTextSize(currentTextSize);
            textPaint.setColor(currentTextColor);
            // Truncates the title with an ellipsis at the end when it is wider than the current
            // drawRect.
            CharSequence title = TextUtils.ellipsize(MyCollapsingToolbarLayout.this.title, (TextPaint) textPaint, (int) drawRect.width(), TextUtils.TruncateAt.END);
            // The baseline is raised by the descent so that letters hanging below it stay inside
            // drawRect.
            canvas.drawText(title, 0, title.length(), drawRect.left, drawRect.bottom - textPaint.descent(), textPaint);
        }
    }

    private abstract class ViewHelper {
        protected Paint paint;
        protected Rect collapsedBounds, expandedBounds;
        /**
         * drawRect holds the interpolated position read by the subclasses' draw methods and is
         * meaningful only after interpolate has run.
         */
        protected RectF drawRect;

        protected ViewHelper() {
            collapsedBounds = new Rect();
            expandedBounds = new Rect();
            drawRect = new RectF();
            paint = new Paint();
        }

        public void setCollapsedBounds(int left, int top, int right, int bottom) {
            collapsedBounds.set(left, top, right, bottom);
        }

        public Rect getCollapsedBounds() {
            // Returns the live Rect, which onLayout changes in place by insetting, offsetting and
            // rounding into it.
            return collapsedBounds;
        }

        public void setExpandedBounds(int left, int top, int right, int bottom) {
            expandedBounds.set(left, top, right, bottom);
        }

        public Rect getExpandedBounds() {
            return expandedBounds;
        }

        public RectF interpolate(float fraction) {
            // Left and top move linearly while width and height are interpolated separately, so
            // the rect resizes as it moves. Expanded left 0 and width 100 with collapsed left 50
            // and width 20 give left 25 and right 85 at fraction 0.5.
            drawRect.left = MyCollapsingToolbarLayout.lerp(expandedBounds.left, collapsedBounds.left, fraction);
            drawRect.top = MyCollapsingToolbarLayout.lerp(expandedBounds.top, collapsedBounds.top, fraction);
            float width = MyCollapsingToolbarLayout.lerp(expandedBounds.width(), collapsedBounds.width(), fraction);
            float height = MyCollapsingToolbarLayout.lerp(expandedBounds.height(), collapsedBounds.height(), fraction);
            drawRect.right = drawRect.left + width;
            drawRect.bottom = drawRect.top + height;
            return drawRect;
        }

        @Override
        public String toString() {
            return "ViewHelper{" +
                    "collapsed: " + collapsedBounds +
                    ", expanded: " + expandedBounds +
                    ", drawRect: " + drawRect +
                    '}';
        }
    }

    /**
     * Thrown from onLayout when the parent is not an AppBarLayout.
     */
    public static class InvalidParentException extends RuntimeException {
        public InvalidParentException() {
            super(MyCollapsingToolbarLayout.class.getSimpleName() + " should be a direct child of AppBarLayout");
        }
    }

}
