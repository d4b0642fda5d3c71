/*
 * Builds an anchored ListPopupWindow menu. PopupMenuBuilder collects items and measures each label
 * with a TextPaint set up from the theme's medium text appearance, which gives the popup's fixed
 * width and height. build() then creates the window and hands the items, paddings and listener to
 * PopupMenuAdapter. The adapter makes one row view per item, and on a click it calls the listener
 * and then closes the window it was given.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlevio.android.voicestorm.util.ThemeAttributes;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMenus {
  public static PopupMenuBuilder create(Context context) {
    return new PopupMenuBuilder(context);
  }

  public interface OnPopupMenuClickListener {
    void onPopupMenuClick(int id, String text, View menuItemView, int position);
  }

  /**
   * Serves as both the list adapter and the item-click listener for one popup, and keeps the
   * window so a click can dismiss it.
   */
  private static class PopupMenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, ListAdapter {
    private Context context;
    private List<PopupMenuBuilder.PopupMenuItem> items;
    private int horizontalPadding;
    private int verticalPadding;
    private OnPopupMenuClickListener listener;
    private ListPopupWindow popupWindow;

    //-- Adapter methods -------------------------------------------------------------------------

    public PopupMenuAdapter(Context context, List<PopupMenuBuilder.PopupMenuItem> items, int horizontalPadding,
        int verticalPadding, OnPopupMenuClickListener listener, ListPopupWindow popupWindow) {
      this.context = context;
      this.items = items;
      this.horizontalPadding = horizontalPadding;
      this.verticalPadding = verticalPadding;
      this.listener = listener;
      this.popupWindow = popupWindow;
    }

    @Override
    public long getItemId(int position) {
      return getItemAt(position).id;
    }

    /**
     * Ids come from PopupMenuItem.id, so stable ids hold only while each item's id is distinct.
     */
    @Override
    public boolean hasStableIds() {
      return true;
    }

    /**
     * Builds a new row each time and ignores the recycled view. CHECKBOX and RADIOBUTTON rows are
     * wrapped in a padded FrameLayout, while TEXT rows get the padding directly.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
      PopupMenuBuilder.PopupMenuItem item = getItemAt(position);
      switch (item.type) {
        case PopupMenuBuilder.PopupMenuItem.SEPARATOR:
          return null;
        case PopupMenuBuilder.PopupMenuItem.TEXT:
          view = createTextItem(item.id, item.text);
          // Replaces the zero horizontal padding that styleTextItem set with the builder's
          // horizontal padding.
          view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
          break;
        case PopupMenuBuilder.PopupMenuItem.CHECKBOX:
          view = createCheckBox(item.id, item.text, item.checked);
          FrameLayout group = new FrameLayout(context);
          group.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
          group.addView(view);
          view = group;
          break;
        case PopupMenuBuilder.PopupMenuItem.RADIOBUTTON:
          view = createRadioButton(item.id, item.text, item.checked);
          group = new FrameLayout(context);
          group.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
          group.addView(view);
          view = group;
          break;
        case PopupMenuBuilder.PopupMenuItem.DIVIDER:
          view = createDivider();
          break;
        default:
          return null;
      }
      return view;
    }

    private View createDivider() {
      View view = new View(context);
      view.setBackgroundResource(R.drawable.bg_line);
      // The height is 8 raw pixels, not dp, and the width fills the row.
      view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
      return view;
    }

    public PopupMenuBuilder.PopupMenuItem getItemAt(int position) {
      return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
      return getItemAt(position).type;
    }

    @Override
    public int getViewTypeCount() {
      // Must stay above every PopupMenuItem type constant (0 to 4), since getItemViewType returns the
      // type directly.
      return 5;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    private View createCheckBox(int id, String text, boolean checked) {
      CheckBox checkBox = new CheckBox(context);
      checkBox.setId(id);
      checkBox.setText(text);
      checkBox.setChecked(checked);
      // The buttons are not clickable or focusable, so the list row receives the tap and
      // onItemClick handles it.
      checkBox.setClickable(false);
      checkBox.setFocusable(false);
      checkBox.setFocusableInTouchMode(false);
      styleTextItem(checkBox);
      return checkBox;
    }

    private View createRadioButton(int id, String text, boolean checked) {
      RadioButton radioButton = new RadioButton(context);
      radioButton.setId(id);
      radioButton.setText(text);
      radioButton.setChecked(checked);
      radioButton.setClickable(false);
      radioButton.setFocusable(false);
      radioButton.setFocusableInTouchMode(false);
      styleTextItem(radioButton);
      return radioButton;
    }

    private View createTextItem(int id, String text) {
      TextView textView = ViewUtils.createNormalText(context, text);
      textView.setId(id);
      styleTextItem(textView);
      return textView;
    }

    /**
     * Gives each row the theme's selectable background as touch feedback and keeps labels to one
     * ellipsized line. The TypedArray is recycled once its drawable has been read.
     */
    private void styleTextItem(TextView textView) {
      TypedArray a = context.obtainStyledAttributes(new int[]{android.support.design.R.attr.selectableItemBackground});
      ViewCompat.setBackground(textView, a.getDrawable(0));
      a.recycle();
      textView.setPadding(0, verticalPadding, 0, verticalPadding);
      textView.setMaxLines(1);
      textView.setEllipsize(TextUtils.TruncateAt.END);
      ViewUtils.setTextAppearanceCompat(textView, android.R.style.TextAppearance_Medium);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The toggle runs only when the clicked row view is the button itself, not the FrameLayout
      // built in getView.
      if (view instanceof CompoundButton) {
        CompoundButton compoundButton = (CompoundButton) view;
        compoundButton.setChecked(!compoundButton.isChecked());
      }
      // Dismissal is posted, so it runs after this handler returns; the listener below runs first,
      // while the window is still showing.
      parent.getHandler().post(new Runnable() {
        @Override
        public void run() {
          popupWindow.dismiss();
        }
      });
      if (listener != null) {
        PopupMenuBuilder.PopupMenuItem item = getItemAt(position);
        listener.onPopupMenuClick(item.id, item.text, view, position);
      }
    }

    @Override
    public Object getItem(int position) {
      return getItemAt(position);
    }
  }

  /**
   * Accumulates items together with their measured size. setAnchorView and setListener must be
   * called before build(), which reads them just once.
   */
  public static class PopupMenuBuilder {
    private Context context;
    private View anchorView;
    private OnPopupMenuClickListener listener;
    private List<PopupMenuItem> items;
    private TextPaint textPaint;
    private int horizontalPadding;
    private int verticalPadding;
    private float maxTextWidth;
    private int totalHeight;
    private int itemHeight;

    public PopupMenuBuilder(Context context) {
      this.context = context;
      items = new ArrayList<>();
      anchorView = null;
      // Horizontal and vertical row padding in pixels: 16dp and 8dp, e.g. 32px and 16px at density
      // 2.
      horizontalPadding = Utilities.dpToPx(context, 16);
      verticalPadding = Utilities.dpToPx(context, 8);

      ThemeAttributes attributes = new ThemeAttributes(this.context, android.R.attr.textAppearanceMedium, android.R.attr.textSize, android.R.attr.textStyle);
      // If the theme attributes don't resolve, textPaint stays null. Items are then still added
      // but not measured, so build() gives a width of only padding plus 4 and a height of 0.
      if (attributes.resolve()) {
        int textSize = attributes.attributes.getDimensionPixelSize(attributes.indexOfAttr(android.R.attr.textSize), -1);
        int textStyle = attributes.attributes.getInt(attributes.indexOfAttr(android.R.attr.textStyle), -1);
        attributes.recycle();
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        Typeface customFont = ViewUtils.getCustomFont(context);
        if (customFont != null) {
          textPaint.setTypeface(customFont);
        } else {
          textPaint.setTypeface(Typeface.defaultFromStyle(textStyle));
        }
        maxTextWidth = 0;
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        textPaint.getFontMetrics(fontMetrics);
        // Row height is the font's top-to-bottom span plus vertical padding on both sides plus 1.
        // With 16px padding and a 38px span it is 16+38+16+1 = 71.
        itemHeight = verticalPadding + Math.round(fontMetrics.bottom - fontMetrics.top) + verticalPadding + 1;
      }
      totalHeight = 0;
    }

    /**
     * Each added item takes part in sizing: it widens the popup if its label is the widest so far
     * and adds one itemHeight to the total.
     */
    public PopupMenuBuilder addItem(int id, String text) {
      items.add(new PopupMenuItem(PopupMenuItem.TEXT, id, text, false));
      measureItem(text);
      return this;
    }

    public PopupMenuBuilder addItemRes(int id, @StringRes int stringResId) {
      return addItem(id, context.getString(stringResId));
    }

    private void measureItem(String text) {
      measureLabel(text, 0);
    }

    /**
     * The padding is in dp and converted to pixels before it is added to the label width;
     * measureItem passes 0.
     */
    private void measureLabel(String text, float padding) {
      if (textPaint != null) {
        float textWidth = textPaint.measureText(text) + Utilities.dpToPx(context, padding);
        if (maxTextWidth < textWidth) {
          maxTextWidth = textWidth;
        }
        totalHeight += itemHeight;
      }
    }

    public PopupMenuBuilder setAnchorView(View anchorView) {
      this.anchorView = anchorView;
      return this;
    }

    public PopupMenuBuilder setListener(OnPopupMenuClickListener listener) {
      this.listener = listener;
      return this;
    }

    /**
     * The window size is fixed from the measurements taken so far, so items added after build()
     * are not shown. Without an anchor both offsets use a size of 0.
     */
    public ListPopupWindow build() {
      ListPopupWindow popupWindow = new ListPopupWindow(context);
      popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
      int width = 0;
      int height = 0;
      if (anchorView != null) {
        popupWindow.setAnchorView(anchorView);
        width = anchorView.getWidth();
        height = anchorView.getHeight();
      }
      popupWindow.setModal(true);
      // Widest label plus horizontal padding on both sides plus 4px. At 32px padding and a 120px
      // label it is 32+120+32+4 = 188.
      int totalWidth = horizontalPadding + Math.round(maxTextWidth) + horizontalPadding + 4;
      popupWindow.setWidth(totalWidth);
      popupWindow.setHeight(totalHeight);
      // Shifting left by (anchor width - popup width) lines up the popup's right edge with the
      // anchor's right edge. A 300px anchor and a 188px popup give an offset of 112.
      popupWindow.setHorizontalOffset(width - totalWidth);
      // ListPopupWindow drops below its anchor by default, so moving up by the anchor's height
      // puts the popup's top at the anchor's top.
      popupWindow.setVerticalOffset(0 - height);
      PopupMenuAdapter adapter = new PopupMenuAdapter(context, items, horizontalPadding, verticalPadding, listener, popupWindow);
      popupWindow.setAdapter(adapter);
      popupWindow.setOnItemClickListener(adapter);
      return popupWindow;
    }

    /**
     * Type constants double as adapter view types and must stay within getViewTypeCount(). checked
     * is read only by CHECKBOX and RADIOBUTTON rows.
     */
    private static class PopupMenuItem {
      private static final int TEXT = 1;
      private static final int CHECKBOX = 2;
      private static final int RADIOBUTTON = 3;
      private static final int DIVIDER = 4;
      private static final int SEPARATOR = 0;
      private int type;
      private int id;
      private boolean checked;
      private String text;

      PopupMenuItem(int type, int id, String text, boolean checked) {
        this.type = type;
        this.id = id;
        this.text = text;
        this.checked = checked;
      }
    }
  }
}
