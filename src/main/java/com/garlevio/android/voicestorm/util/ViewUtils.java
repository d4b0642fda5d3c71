/*
 * Collects static helpers for Android views: child lookup and visibility checks, RelativeLayout
 * rule and size copying, tinting of images, menus and toolbars, color state lists, text views and
 * fonts, input length filters, ripples, color blending and text ellipsizing. Every color state
 * list here is assembled through ColorStateListBuilder, whose state is static and reset by
 * begin(), so one chain must reach build() before the next begin(). SurrogateSafeLengthFilter
 * shortens overlong input through ellipsizeText, which cuts back to a word boundary and appends an
 * ellipsis. When the app has no theme color, the default state list and the ripple fall back to
 * one fixed color.
 */
package com.garlevio.android.voicestorm.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.AnyRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewUtils {
    /**
     * Names of the RelativeLayout rule verbs in RelativeLayout's verb order, so entry i names the
     * rule stored at index i of getRules().
     */
    public static final String[] RELATIVE_LAYOUT_RULES;

    static {
        RELATIVE_LAYOUT_RULES = new String[]{"LEFT_OF",
                                             "RIGHT_OF",
                                             "ABOVE",
                                             "BELOW",
                                             "ALIGN_BASELINE",
                                             "ALIGN_LEFT",
                                             "ALIGN_TOP",
                                             "ALIGN_RIGHT",
                                             "ALIGN_BOTTOM",
                                             "ALIGN_PARENT_LEFT",
                                             "ALIGN_PARENT_TOP",
                                             "ALIGN_PARENT_RIGHT",
                                             "ALIGN_PARENT_BOTTOM",
                                             "CENTER_IN_PARENT",
                                             "CENTER_HORIZONTAL",
                                             "CENTER_VERTICAL",
                                             "START_OF",
                                             "END_OF",
                                             "ALIGN_START",
                                             "ALIGN_END",
                                             "ALIGN_PARENT_START",
                                             "ALIGN_PARENT_END"};
    }

    /**
     * Searches direct children only and matches the exact class, so subclasses of childClass are
     * not found. Returns null when no child matches.
     */
    public static <T extends View> T findChildOfClass(ViewGroup root, Class childClass) {
        for (int i = 0, count = root.getChildCount(); i < count; i++) {
            View child = root.getChildAt(i);
            if (child.getClass().equals(childClass)) {
                return (T) child;
            }
        }
        return null;
    }

    /**
     * Returns true at the first child that is VISIBLE and whose id is not among except. INVISIBLE
     * and GONE children are passed over, as are the listed ids, and a group with no such child
     * returns false.
     */
    public static boolean hasVisibleChildExcept(ViewGroup root, Integer... except) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (!Utilities.containsObject(except, root.getChildAt(i).getId())) {
                if (root.getChildAt(i).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks direct children only and returns true at the first child whose id matches, so a
     * nested view with that id is not found.
     */
    public static boolean hasChildWithId(ViewGroup root, int id) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes every verb of source into target, zeros included, so target ends up with exactly
     * source's rules rather than a merge of both. A null on either side makes this a no-op.
     */
    public static void copyRules(RelativeLayout.LayoutParams source, RelativeLayout.LayoutParams target) {
        if ((source == null) || (target == null)) return;

        int[] rules = source.getRules();
        int i = 0;
        for (int rule : rules) {
            target.addRule(i++, rule);
        }
    }

    /**
     * Copies source's current laid-out height and width into target's layout params; before source
     * has been laid out, both are 0.
     */
    public static void copySize(@NonNull View source, @NonNull View target) {
        target.getLayoutParams().height = source.getHeight();
        target.getLayoutParams().width = source.getWidth();
    }

    public static void tintImage(ImageView imageView, @ColorInt int tintColor) {
        // DrawableCompat.wrap lets setTint work on older API levels and may return a different
        // object, so the wrapped drawable is set back on the view.
        Drawable imageDrawable = DrawableCompat.wrap(imageView.getDrawable());
        DrawableCompat.setTint(imageDrawable, tintColor);
        imageView.setImageDrawable(imageDrawable);
    }

    /**
     * A minus sign on a state attribute means that state must be absent, so unchecked views take
     * the shared disabled tint and checked ones take colorEnabled.
     */
    public static ColorStateList createCheckedColorStateList(Context context, int colorEnabled) {
        return ColorStateListBuilder.begin()
                .addState(-android.R.attr.state_checked, ContextCompat.getColor(context, R.color.icon_tint_disabled))
                .addState(android.R.attr.state_checked, colorEnabled)
                .build();
    }

    /**
     * Same pattern keyed on state_enabled: disabled views get the shared disabled tint and enabled
     * ones get colorEnabled.
     */
    public static ColorStateList createEnabledColorStateList(Context context, int colorEnabled) {
        return ColorStateListBuilder.begin()
                .addState(-android.R.attr.state_enabled, ContextCompat.getColor(context, R.color.icon_tint_disabled))
                .addState(android.R.attr.state_enabled, colorEnabled)
                .build();
    }

    /**
     * Focused views get the color moved 30% toward white. build() adds the default entry last
     * because a ColorStateList uses the first matching spec, and the empty spec matches
     * everything.
     */
    public static ColorStateList createFocusedColorStateList(@ColorInt int colorDefault) {
        return ColorStateListBuilder.begin()
                .addState(android.R.attr.state_focused, blendColors(colorDefault, Color.WHITE, 0.3f))
                .setDefaultColor(colorDefault)
                .build();
    }

    public static ColorStateList createDefaultColorStateList() {
        // Uses the app theme color, or a fixed color when none is set.
        Integer primary = VoiceStormApp.getThemeColor();
        if (primary == null) primary = 0xff18bcce;
        return createFocusedColorStateList(primary);
    }

    /**
     * Only items that have an icon are tinted, and a null menu is ignored.
     */
    public static void tintMenuIcons(Menu menu, int tintColor) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                Drawable itemIcon = menu.getItem(i).getIcon();
                if (itemIcon != null) {
                    itemIcon = DrawableCompat.wrap(itemIcon);
                    DrawableCompat.setTint(itemIcon, tintColor);
                    menu.getItem(i).setIcon(itemIcon);
                }
            }
        }
    }

    public static void tintToolbar(Toolbar toolbar, int tintColor) {
        if (toolbar == null) return;

        toolbar.setTitleTextColor(tintColor);
        toolbar.setSubtitleTextColor(tintColor);
        // Only direct children are visited. Image buttons get their icon tinted and text views get
        // the text color, while deeper views stay as they are.
        for (int i = 0, count = toolbar.getChildCount(); i < count; i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                Drawable buttonIcon = DrawableCompat.wrap(((ImageButton) child).getDrawable());
                DrawableCompat.setTint(buttonIcon, tintColor);
                ((ImageButton) child).setImageDrawable(buttonIcon);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(tintColor);
            }
        }
    }

    /**
     * Length filter that does not simply cut an overlong insertion. It keeps what fits minus one
     * char, avoids splitting a surrogate pair, and lets ellipsizeText end the kept part with an
     * ellipsis.
     */
    public static class SurrogateSafeLengthFilter extends InputFilter.LengthFilter {
        public SurrogateSafeLengthFilter(int max) {
            super(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Gives the room left after the replaced range is removed. With max 10, a dest of 8
            // chars and nothing replaced, keep is 2. Inserting "hello" (0..5) then reaches the
            // last branch, where keep becomes 1 and the result is "h…", exactly 2 chars.
            int keep = getMax() - (dest.length() - (dend - dstart));
            // Returning an empty string rejects the insertion; returning null accepts it
            // unchanged.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // keep becomes an absolute index into source, less one char of room for the
                // ellipsis. Stepping back from a high surrogate keeps its low half from being left
                // orphaned.
                keep += start - 1;
                if (keep > start && Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    // Nothing would remain before the pair, so the insertion is rejected.
                    if (keep == start) {
                        return "";
                    }
                }
                return ViewUtils.ellipsizeText(source, start, keep);
            }
        }
    }

    /**
     * Builds a ColorStateList from state/color pairs held in static fields shared by every caller.
     * begin() clears them and returns the single instance, so each chain must start with it.
     */
    public static class ColorStateListBuilder {
        static ColorStateListBuilder INSTANCE = new ColorStateListBuilder();
        /**
         * Flat list alternating state attribute and color, two entries per addState call.
         */
        static List<Integer> stateColors = new ArrayList<>();
        /**
         * Color for the empty state spec; null means build() adds no catch-all entry.
         */
        static Integer       defaultColor;

        public static ColorStateListBuilder begin() {
            stateColors.clear();
            defaultColor = null;
            return INSTANCE;
        }

        private ColorStateListBuilder() {
            super();
        }

        public ColorStateListBuilder setDefaultColor(int colorDefault) {
            defaultColor = colorDefault;
            return this;
        }

        public ColorStateListBuilder addState(int stateRequired, int colorMatched) {
            stateColors.add(stateRequired);
            stateColors.add(colorMatched);
            return this;
        }

        public ColorStateList build() {
            // Makes one row per pair plus one for the default. The focused list from
            // createFocusedColorStateList has 2 list entries and a default, giving 2 rows.
            int[][] states = new int[stateColors.size() / 2 + (defaultColor == null ? 0 : 1)][];
            int[] colors = new int[states.length];
            int i = 0;
            int j = 0;
            // Each pair becomes a single-state spec, in the order the pairs were added, which is
            // the order ColorStateList checks them.
            while (i < stateColors.size()) {
                states[j] = new int[]{stateColors.get(i)};
                colors[j] = stateColors.get(i + 1);
                i += 2;
                j++;
            }
            if (defaultColor != null) {
                // An empty spec matches any state, so it has to come after all others.
                states[j] = new int[]{};
                colors[j] = defaultColor;
            }
            return new ColorStateList(states, colors);
        }
    }

    public static void simulateClick(View v) {
        // Down and up share the same downTime, with the up 2 ms later. Both go straight to the
        // view's own dispatchTouchEvent, so its touch handling sees a short tap.
        long downTime = SystemClock.uptimeMillis();
        float x = v.getLeft() + (v.getWidth() / 2);
        float y = v.getTop() + (v.getHeight() / 2);
        MotionEvent motionEventDown = MotionEvent.obtain(downTime,
                                                         downTime,
                                                         MotionEvent.ACTION_DOWN,
                                                         x, y, 0);
        motionEventDown.setSource(InputDevice.SOURCE_CLASS_POINTER);
        MotionEvent motionEventUp = MotionEvent.obtain(downTime,
                                                       downTime + 2,
                                                       MotionEvent.ACTION_UP,
                                                       x, y, 0);
        motionEventUp.setSource(InputDevice.SOURCE_CLASS_POINTER);
        v.dispatchTouchEvent(motionEventDown);
        v.dispatchTouchEvent(motionEventUp);
    }

    public static void showToast(final Context context, final String message) {
        Toast helpToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        helpToast.show();
    }

    public static RecyclerView.ItemAnimator createItemAnimator() {
        final RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Add animations run 500 ms and change animations 100 ms; remove and move keep
        // DefaultItemAnimator's defaults.
        itemAnimator.setAddDuration(500);
        itemAnimator.setChangeDuration(100);
        return itemAnimator;
    }



    public static void setTextAppearanceCompat(TextView textView, @AnyRes int appearance) {
        // The single-argument setTextAppearance exists from API 23 (M); older devices need the
        // deprecated overload that takes a Context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setTextAppearanceLegacy(textView, appearance);
        } else {
            setTextAppearanceNew(textView, appearance);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void setTextAppearanceNew(TextView textView, @AnyRes int appearance) {
        textView.setTextAppearance(appearance);

    }

    @SuppressWarnings("deprecation")
    private static void setTextAppearanceLegacy(TextView textView, @AnyRes int appearance) {
        textView.setTextAppearance(textView.getContext(), appearance);
    }

    /**
     * Must be called before the group's children change. The transition captures the current state
     * and animates to what is laid out next; below KitKat the change is applied without animation.
     */
    public static void animateLayoutChange(ViewGroup viewGroup) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(viewGroup);
        }
    }

    /**
     * Inflates one text_view_normal view and configures it through chained setters. build()
     * returns that same instance, so one builder yields one view.
     */
    public static class TextViewBuilder {
        TextView textView;

        public TextViewBuilder(Context context) {
            // Inflated with a null parent, so layout_* attributes on the layout's root are not
            // applied, and the caller supplies layout params when adding the view.
            this.textView = (TextView) LayoutInflater.from(context).inflate(R.layout.text_view_normal, null);
        }

        public TextViewBuilder setText(CharSequence text) {
            textView.setText(text);
            return this;
        }

        /**
         * The size is taken as sp, so it scales with the user's font size setting.
         */
        public TextViewBuilder setTextSize(int spSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
            return this;
        }

        public TextViewBuilder setPadding(int px) {
            textView.setPadding(px, px, px, px);
            return this;
        }

        public TextViewBuilder setTextColor(int color) {
            textView.setTextColor(color);
            return this;
        }

        public TextView build() {
            return textView;
        }
    }

    public static TextView createNormalText(@NonNull Context context,
                                            CharSequence text) {
        // Creates 16 sp text with 14 dp padding on all sides, converted to pixels by
        // Utilities.dpToPx.
        return new TextViewBuilder(context)
                .setText(text)
                .setTextSize(16)
                .setPadding(Utilities.dpToPx(context, 14))
                .build();
    }

    public static TextView createTitleText(@NonNull Context context,
                                           CharSequence text) {
        // Same as createNormalText but with 20 sp text colored black.
        return new TextViewBuilder(context)
                .setText(text)
                .setTextSize(20)
                .setTextColor(ContextCompat.getColor(context, R.color.black))
                .setPadding(Utilities.dpToPx(context, 14))
                .build();
    }

    public static void applyCustomFont(TextView textView) {

        // A null font leaves the view's current typeface in place.
        Typeface customFont = getCustomFont(textView.getContext());
        if (customFont != null) {
            textView.setTypeface(customFont);
        }
    }

    public static Typeface getCustomFont(Context context) {
        Typeface typeface = null;

        // Returns null when the font resource is missing or loading it throws. A missing resource
        // is logged at verbose level; any other exception only has its stack trace printed.
        try {
            typeface = ResourcesCompat.getFont(context, R.font.custom_font);
        } catch (Resources.NotFoundException ignore) {
            Log.v("ViewUtils", "getCustomFont: Resources.NotFoundException thrown.", ignore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    public static void setTextOrHide(TextView textView, CharSequence text) {
        if (textView == null) return;

        // Null and empty text both hide the view. The text is still set, so old content does not
        // reappear when the view is shown again.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Null entries are skipped; GONE also takes the views out of layout.
     */
    public static void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null entries are skipped.
     */
    public static void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Relative padding keeps the start value on the leading side in right-to-left layouts, while
     * top, end and bottom keep their current values.
     */
    public static void setStartPadding(int paddingStart, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setPaddingRelative(paddingStart, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
            }
        }
    }

    public static Drawable createRippleBackground() {
        final Drawable stateDrawable;
        // From API 21 a ripple in the theme color, or the fixed fallback, is drawn over white
        // content, which also bounds it since no mask is given. Older versions get the states_view
        // drawable, loaded through the application instance.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            Integer rippleColor = VoiceStormApp.getThemeColor();
            if (rippleColor == null) rippleColor = 0xff18bcce;
            stateDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), new ColorDrawable(Color.WHITE), null);
        } else {
            stateDrawable = ContextCompat.getDrawable(VoiceStormApp.getInstance(), R.drawable.states_view);
        }
        return stateDrawable;
    }

    /**
     * Resolves primary color for use in edit mode, when {@link VoiceStormApp#getThemeColor()} is {@code null}.
     * This is needed for previewing things like toolbar collapsing animation.
     *
     * @param anyView                   Your View inside layout preview, for which you need a color.
     * @return primary color definition if themeColor is {@code null} and isInEditMode === true
     */
    public static Integer resolvePrimaryColor(View anyView) {
        if (VoiceStormApp.getThemeColor() == null && anyView != null && anyView.isInEditMode()) {
            return ContextCompat.getColor(anyView.getContext(), R.color.primary);
        } else return VoiceStormApp.getThemeColor(); // may be null
    }

    /**
     * Linear interpolation of each ARGB channel: distance 0 gives color1, 1 gives color2, and
     * results are truncated. For example, a channel of 24 blended 0.3 toward white's 255 gives
     * 24*0.7 + 255*0.3 = 93.3, stored as 93.
     */
    public static int blendColors(int color1, int color2, float distance) {
        int startA = Color.alpha(color1);
        int startR = Color.red(color1);
        int startG = Color.green(color1);
        int startB = Color.blue(color1);
        int endA = Color.alpha(color2);
        int endR = Color.red(color2);
        int endG = Color.green(color2);
        int endB = Color.blue(color2);
        int r = (int) ((startR * (1 - distance)) + (endR * distance));
        int g = (int) ((startG * (1 - distance)) + (endG * distance));
        int b = (int) ((startB * (1 - distance)) + (endB * distance));
        int a = (int) ((startA * (1 - distance)) + (endA * distance));
        return Color.argb(a, r, g, b);
    }

    public static void setMaxLength(TextView textView, int maxLength) {
        final InputFilter[] filters = textView.getFilters();
        if (filters == null || filters.length == 0) {
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            // The instanceof check also matches SurrogateSafeLengthFilter, which is then replaced
            // by a plain LengthFilter. Other filters keep their positions.
            for (int i = 0; i < filters.length; i++) {
                // if a LengthFilter is already in the list, replace it
                if (filters[i] instanceof InputFilter.LengthFilter) {
                    filters[i] = new InputFilter.LengthFilter(maxLength);
                    textView.setFilters(filters);
                    return;
                }
            }
            // length filter wasn't present, add it to the list
            int filterPlace = filters.length;
            // The new filter is appended after all existing ones, so it runs last.
            InputFilter[] newFilters = Arrays.copyOf(filters, filterPlace + 1);
            newFilters[filterPlace] = new InputFilter.LengthFilter(maxLength);
            textView.setFilters(newFilters);
        }
    }

    /**
     * Reads str.charAt(end), so end must be an index below str.length(). i moves back from end to
     * the start of the word containing end, scanning down toward 0 rather than start, then past
     * any non-alphanumeric chars before it, and the cut is made there. If i ends at 0 or below,
     * the cut is at end instead. For "hi there" with start 0 and end 5, i stops at 2 (the space)
     * and stays there because 'i' is a letter, so the result is "hi…".
     */
    public static CharSequence ellipsizeText(@NonNull CharSequence str, int start, int end) {
        int i = end;
        if (Character.isLetterOrDigit(str.charAt(end))) {
            while (--i >= 0 && Character.isLetterOrDigit(str.charAt(i))) ;
        }
        // drop trailing characters that are neither letters nor digits
        while (i - 1 >= 0 && !Character.isLetterOrDigit(str.charAt(i - 1))) {
            i--;
        }
        return str.subSequence(start, i > 0 ? i : end) + "…";
    }
}
