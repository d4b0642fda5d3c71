/*
 * Static helpers for an Android app: escaping control characters, string and array checks, screen
 * and resource lookups, number and color formatting, version comparison, Gson-based deep copies,
 * card-list JSON parsing and small collection utilities. The methods are independent of one
 * another. Their only shared state is the compiled control-character pattern and the shared buffer
 * used by debugString under the class lock. Several helpers branch on Build.VERSION.SDK_INT and
 * route the newer call through a small @TargetApi method, so older devices only reach the
 * deprecated path.
 */
package com.garlevio.android.voicestorm.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.voicestorm.fiestanews.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utilities {
  /**
   * Avatar background palette; getUserColorRes picks an entry by taking the author id modulo its
   * length.
   */
  public static final int[] userAvatarColors = new int[] {
      R.color.bg_ic_user_1,
      R.color.bg_ic_user_2,
      R.color.bg_ic_user_3,
      R.color.bg_ic_user_4,
      R.color.bg_ic_user_5
  };

  /**
   * Matches control characters plus NEL and the Unicode line and paragraph separators, each a
   * single BMP character, so each match is one code point.
   */
  private static Pattern controlCharPattern = Pattern.compile("\\p{Cntrl}|\\u0085|\\u2028|\\u2029");

  /**
   * Rewrites each matched character as a literal backslash-u escape and leaves all other text
   * unchanged.
   */
  public static String escapeControlChars(final String input) {
    return escapeControlCharsImpl(input);
  }

  private static String escapeControlCharsImpl(final String input) {
    // Null and empty input come back as they are.
    if (TextUtils.isEmpty(input)) {
      return input;
    }
    final Matcher matcher = controlCharPattern.matcher(input);

    final StringBuffer result = new StringBuffer();
    while (matcher.find()) {
      String escapeStr = toUnicodeEscape(input.codePointAt(matcher.start()));
      matcher.appendReplacement(result, escapeStr);
    }

    return matcher.appendTail(result).toString();
  }

  private static String toUnicodeEscape(final int codePoint) {
    return String.format(Locale.US, "\\\\u%04x", codePoint);
  }

  /**
   * A null array or a null entry raises NullPointerException; a null findString never matches.
   */
  public static boolean containsString(String[] strings, String findString) {
    for (int i = 0; i < strings.length; i++) {
      if (strings[i].equals(findString)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A null array gives false, but a null entry inside it raises NullPointerException when equals
   * is called on it.
   */
  public static boolean containsObject(Object[] objects, Object findObject) {
    if (objects == null) {
      return false;
    }
    for (Object obj : objects) {
      if (obj.equals(findObject)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isValidEmail(@Nullable final CharSequence email) {
    return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  public static boolean hasText(final CharSequence charSeq) {
    return !TextUtils.isEmpty(charSeq);
  }

  public static boolean isWhitelistedEmailDomain(final String email) {
    // The domain is everything after the first '@'; with no '@' indexOf returns -1, so the whole
    // string is compared against the session's whitelisted domains, exactly and case-sensitively.
    final String domain = email.substring(email.indexOf("@") + 1);
    for (final String whitelistedDomain : DsApiSession.getInstance().getProviders().whitelistDomains) {
      if (domain.contentEquals(whitelistedDomain)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Null and empty entries are skipped; if none has text the result is an empty string, not null.
   */
  public static String firstNonEmpty(@NonNull String... strings) {
    for (String s : strings) {
      if (!TextUtils.isEmpty(s)) {
        return s;
      }
    }
    return "";
  }

  /**
   * A null varargs array and an empty one both count as all null.
   */
  public static <T> boolean allNull(@Nullable T... objects) {
    if (objects == null) {
      return true;
    }
    for (T obj : objects) {
      if (obj != null) {
        return false;
      }
    }
    return true;
  }

  @NonNull
  public static DisplayMetrics getScreenMetrics(Context context) {
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    // On API 17 and later the real metrics are used, which give the full display size rather than
    // the area left after system decorations.
    if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
      readRealMetrics(display, metrics);
    } else {
      readMetrics(display, metrics);
    }

    return metrics;
  }

  /**
   * Isolated so the API 17 call is only reached from the version-checked branch.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private static void readRealMetrics(final Display display, final DisplayMetrics metrics) {
    display.getRealMetrics(metrics);
  }

  @SuppressWarnings("deprecation")
  private static void readMetrics(final Display display, final DisplayMetrics metrics) {
    display.getMetrics(metrics);
  }

  /**
   * Returns the smaller of width and height, so the result does not change with rotation.
   */
  public static int getShortestScreenSide(Context context) {
    DisplayMetrics metrics = getScreenMetrics(context);
    int shortestLength = metrics.widthPixels;
    if (metrics.heightPixels < metrics.widthPixels) {
      shortestLength = metrics.heightPixels;
    }

    return shortestLength;
  }

  public static int getDialogWidth(Context context) {
    final DisplayMetrics metrics = getScreenMetrics(context);
    // Portrait, where width is less than height, picks the platform's minor dialog fraction;
    // landscape picks the major one.
    final int fractionResId = (metrics.widthPixels < metrics.heightPixels)
        ? android.R.dimen.dialog_min_width_minor
        : android.R.dimen.dialog_min_width_major;
    float shortestSideFraction;
    try {
      // getFraction multiplies the fraction by widthPixels; a width of 1080 and a fraction of 0.9
      // would give 972 after rounding.
      shortestSideFraction = context.getResources().getFraction(fractionResId,
          metrics.widthPixels,
          metrics.widthPixels);
    } catch (Resources.NotFoundException nfe) {
      Log.w(Utilities.class.getSimpleName(), "getDialogWidth: Resources.NotFoundException", nfe);
      // If the platform dimension is missing, the dialog falls back to the full screen width.
      return metrics.widthPixels;
    }
    return Math.round(shortestSideFraction);
  }

  public static int getResourceId(Context context, String resourceName, String type) {
    // getIdentifier returns 0 when no resource has that name and type.
    return context.getResources().getIdentifier(resourceName, type, context.getPackageName());
  }

  public static boolean equalsCharSequence(CharSequence sequence1, CharSequence sequence2) {
    // Uses equals, so a String and a StringBuilder holding the same characters compare unequal.
    return objectsEqual(sequence1, sequence2);
  }

  public static String formatCount(long count) {
    // Traced: 999 gives "999", 1500 gives "1.5k", 2345678 gives "2.3m"; 999999 gives "1000.0k"
    // because 999.999 rounds up at one decimal. The decimal separator follows the override locale.
    if (count < 1000) {
      return String.format(LanguageUtils.getOverrideLocale(), "%d", count);
    } else {
      if (count < 1000000) {
        return String.format(LanguageUtils.getOverrideLocale(), "%1$.1fk", (count / 1000f));
      } else {
        return String.format(LanguageUtils.getOverrideLocale(), "%1$.1fm", (count / 1000000f));
      }
    }
  }

  /**
   * Traced: 1 of 4 gives 25.0, a whole number, so "25%"; 1 of 3 gives 33.333 and so "33.33%". A
   * zero denominator yields Infinity or NaN rather than an exception.
   */
  public static String formatPercent(long first, long second) {
    final float fraction = longRatio(first, second);
    final float percentage = fraction * 100f;
    String formatString = "%.2f";
    if (Math.round(percentage) == percentage) {
      formatString = "%.0f"; // omit non-zero fractional portion
    }
    return String.format(LanguageUtils.getOverrideLocale(), formatString, percentage) + "%";
  }

  /**
   * Float division, so a zero denominator gives Infinity or NaN instead of throwing.
   */
  public static float intRatio(int numerator, int denominator) {
    return (float) numerator / (float) denominator;
  }

  public static float longRatio(long numerator, long denominator) {
    return (float) numerator / (float) denominator;
  }

  public static String nullToEmpty(@Nullable String text) {
    if (text == null) {
      return "";
    }
    return text;
  }

  /**
   * Checks whether any searched string contains any coupled item as a substring; an empty item in
   * coupled matches any searched string.
   */
  public static boolean containsAnyOf(String[] coupled, String... searched) {
    if (coupled == null || searched == null) {
      return false;
    }

    for (final String item : coupled) {
      for (final String searchedItem : searched) {
        if (searchedItem.contains(item)) {
          return true;
        }
      }
    }
    return false;
  }

  @ColorInt
  public static int darkenColor(@ColorInt int color, float fraction) {
    // Each RGB channel is scaled by 1 minus fraction while alpha is kept; the divide and multiply
    // by 255 cancel, and the int cast truncates. Red 200 with fraction 0.25 becomes 150; fraction
    // 0 keeps the color and 1 gives black.
    float r = Color.red(color);
    float g = Color.green(color);
    float b = Color.blue(color);
    r = r * (1.0f - fraction) / 255f * 255f;
    g = g * (1.0f - fraction) / 255f * 255f;
    b = b * (1.0f - fraction) / 255f * 255f;
    return Color.argb(Color.alpha(color), (int) r, (int) g, (int) b);
  }

  public static boolean isListEmpty(@Nullable List<?> list) {
    return (list == null) || list.isEmpty();
  }

  @NonNull
  public static String colorToHex(@ColorInt final int color) {
    // Always eight hex digits including alpha; opaque red gives "#ffff0000", since %x prints a
    // negative int as its unsigned bit pattern.
    return String.format(Locale.US, "#%08x", color);
  }

  @Nullable
  public static Integer parseColorOrNull(@NonNull final String rgb) {
    // Only #RRGGBB and #AARRGGBB pass; names such as "red", which Color.parseColor would accept,
    // return null here.
    if (rgb.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) {
      return Color.parseColor(rgb);
    }
    Log.w(Utilities.class.getSimpleName(), "parseColor: color: \"" + rgb + "\" doesn't match color string format");
    return null;
  }

  /**
   * Returns true if: lockNewVersionStrings > constantNewVersionStrings (applies semantic versioning)
   *
   * @param lockNewVersionString     Could be "1.1.18"
   * @param constantNewVersionString Could be "1.1.9"
   */
  public static boolean isVersionNewer(String lockNewVersionString, String constantNewVersionString) {
    // Both strings empty or either one empty gives false.
    boolean versionUpgradeNeeded = false;

    if (!TextUtils.isEmpty(lockNewVersionString) &&
        !TextUtils.isEmpty(constantNewVersionString)) {
      List<String> lockNewVersions = new ArrayList<>(Arrays.asList(lockNewVersionString.split("\\.")));
      List<String> constantNewVersions = new ArrayList<>(Arrays.asList(constantNewVersionString.split("\\.")));

      // Padding the shorter list with zeros makes "1.2" and "1.2.0" equal, so neither is newer.
      while (lockNewVersions.size() < constantNewVersions.size()) {
        lockNewVersions.add("0");
      }
      while (constantNewVersions.size() < lockNewVersions.size()) {
        constantNewVersions.add("0");
      }

      // Segments are compared as numbers from the left and the first difference decides: "2.0"
      // against "1.9.9" pads to 2.0.0 and wins at the first segment. A non-numeric segment raises
      // NumberFormatException.
      for (int i = 0; i < lockNewVersions.size(); i++) {
        final int current = Integer.parseInt(lockNewVersions.get(i));
        final int last = Integer.parseInt(constantNewVersions.get(i));

        if (current > last) {
          versionUpgradeNeeded = true;
          break;
        } else if (current < last) {
          break;
        }
      }
    }

    return versionUpgradeNeeded;
  }

  /**
   * Copies by serializing to JSON and parsing back into the runtime class, so only fields Gson
   * serializes survive and a null src throws on getClass.
   */
  @SuppressWarnings("unchecked")
  public static <T> T deepCopy(T src) {
    final Gson gson = DsApiUtils.createGson();
    return (T) gson.fromJson(gson.toJson(src), src.getClass());
  }

  public static <T> ArrayList<T> deepCopyList(List<T> src) {
    // Each element is copied on its own, so the copies share no objects with the source list.
    final ArrayList<T> copy = new ArrayList<>(src.size());
    for (T element : src) {
      copy.add(deepCopy(element));
    }
    return copy;
  }

  public static long[] toLongArray(List<Long> list) {
    long[] result = new long[list.size()];
    int index = 0;
    // A null element throws NullPointerException when it is unboxed.
    for (long l : list) {
      result[index++] = l;
    }

    return result;
  }

  public static List<Long> toLongList(long[] longs) {
    ArrayList<Long> list = new ArrayList<>();
    for (long l : longs) {
      list.add(l);
    }
    return list;
  }

  /**
   * The cast to T is unchecked; a drawable of another type only fails with ClassCastException
   * where the caller assigns the result. A missing resource is logged and gives null.
   */
  public static <T extends Drawable> T getDrawableCompat(Context context, @DrawableRes int id) {
    T drawable = null;
    try {
      if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
        drawable = (T) loadDrawable(context, id);
      } else {
        drawable = (T) loadDrawableLegacy(context, id);
      }
    } catch (Resources.NotFoundException e) {
      Log.e("DrawableBuilder", "getDrawable: Resources.NotFoundException", e);
    }

    return drawable;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private static Drawable loadDrawable(Context context, @DrawableRes int id) {
    return context.getDrawable(id);
  }

  @SuppressWarnings("deprecation")
  private static Drawable loadDrawableLegacy(Context context, @DrawableRes int id) {
    return context.getResources().getDrawable(id);
  }

  @Nullable
  public static Drawable getPriorityDrawable(Context context, @Nullable DsApiEnums.UserNotificationPriorityEnum priority) {
    int iconResId = 0;
    // Null and Normal priorities get no icon; any other value looks up a drawable named
    // ic_priority_ plus the lowercased enum text, such as ic_priority_high for a value printing as
    // High.
    if ((priority != null) && (priority != DsApiEnums.UserNotificationPriorityEnum.Normal)) {
      iconResId = getResourceId(context, "ic_priority_" + priority.toString().toLowerCase(), "drawable");
    }
    // A lookup that finds no such drawable returns 0, which gives null here.
    return (iconResId > 0)
        ? ContextCompat.getDrawable(context, iconResId)
        : null;
  }

  @SuppressLint("NewApi")
  @SuppressWarnings("deprecation")
  public static void removeGlobalLayoutListener(final View view,
                                                final ViewTreeObserver.OnGlobalLayoutListener gal) {
    // API 16 renamed the removal method; both branches remove the same listener.
    if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
      view.getViewTreeObserver().removeOnGlobalLayoutListener(gal);
    } else {
      view.getViewTreeObserver().removeGlobalOnLayoutListener(gal);
    }
  }

  public static <T> void removeSpans(final Spannable content, Class<T> cls) {
    // Covers the whole text, so every span of the given type is removed.
    final T[] spans = content.getSpans(0, content.length(), cls);
    for (final T span : spans) {
      content.removeSpan(span);
    }
  }

  /**
   * Rounds dp times density; 16dp at density 2.75 gives 44 pixels.
   */
  public static int dpToPx(final Context context, final float dp) {
    final float density = context.getResources().getDisplayMetrics().density;
    return Math.round(dp * density);
  }

  /**
   * Uses scaledDensity, which includes the user's font-size setting, so the result changes with
   * that setting.
   */
  public static int spToPx(final Context context, final float sp) {
    final float density = context.getResources().getDisplayMetrics().scaledDensity;
    return Math.round(sp * density);
  }

  /**
   * Shows the parent's pressed state for 250 ms, as if the touch had landed on it; nothing happens
   * when the parent has no background.
   */
  public static void pressParentTemporarily(final View view) {
    final View parent = (View) view.getParent();

    final Drawable parentBackground = parent.getBackground();
    if (parentBackground != null) {
      if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
        setRippleHotspot(view, parentBackground);
      }

      parent.setPressed(true);
      parent.postDelayed(new Runnable() {
        @Override
        public void run() {
          parent.setPressed(false);
        }
      }, 250L);
    }
  }

  /**
   * getLeft and getTop are relative to the parent, so the hotspot is the child's center in the
   * parent's coordinates, where the parent's ripple draws.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private static void setRippleHotspot(final View view, final Drawable background) {
    if (background instanceof RippleDrawable) {
      ((RippleDrawable) background).setHotspot(
          (float) view.getLeft() + view.getWidth() / 2.0f,
          (float) view.getTop() + view.getHeight() / 2.0f);
    }
  }

  public static Fragment getVisibleFragment(final FragmentManager fragmentManager) {
    if (fragmentManager == null) {
      return null;
    }
    final List<Fragment> fragments = fragmentManager.getFragments();
    if ((fragments != null) && !fragments.isEmpty()) {
      // Scans from the end, so the most recently added visible fragment wins; getFragments may
      // hold null entries, which are skipped.
      for (int i = fragments.size() - 1; i >= 0; i--) {
        final Fragment fragment = fragments.get(i);
        if ((fragment != null) && fragment.isVisible()) {
          return fragment;
        }
      }
    }
    return null;
  }

  public static ArrayList<String> parseCardList(String rawJsonResponse) {
    try {
      JSONObject jsonResponse = new JSONObject(rawJsonResponse);
      // A "data" array takes priority over "cards"; with neither key the result is an empty list,
      // and any parse error gives null.
      JSONArray contents = jsonResponse.has("data")
          ? jsonResponse.getJSONArray("data")
          : null;
      JSONArray cards = jsonResponse.has("cards")
          ? jsonResponse.getJSONArray("cards")
          : null;

      ArrayList<String> list = new ArrayList<>();
      if (contents != null) {
        for (int i = 0; i < contents.length(); i++) {
          // Entries of "data" must be objects and are re-serialized to JSON text, while "cards"
          // entries are read with getString.
          JSONObject content = contents.getJSONObject(i);
          list.add(content.toString());
        }
      } else if (cards != null) {
        for (int i = 0; i < cards.length(); i++) {
          final String cardJson = cards.getString(i);
          list.add(cardJson);
        }
      }

      return list;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static boolean objectsEqual(Object object1, Object object2) {
    // Null-safe equality: two nulls are equal, and otherwise the first object's equals decides.
    return (object1 == null)
        ? (object2 == null)
        : object1.equals(object2);
  }

  public static void sleepQuietly(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException ex) {
      Log.d(Thread.currentThread().getName(), "error pausing thread");
    }
  }

  /**
   * Callers pass positive ids, as getUserColor checks first; Java's remainder keeps the sign of
   * the id.
   */
  @ColorRes
  public static int getUserColorRes(long postAuthorId) {
    // The modulo applies before the cast, so an id of 7 picks index 2 of the five colors.
    return userAvatarColors[(int) (postAuthorId % userAvatarColors.length)];
  }

  @ColorInt
  public static int getUserColor(Context context, long postAuthorId) {
    // Ids of zero or below fall back to light gray.
    if ((0 < postAuthorId) && (getUserColorRes(postAuthorId) != 0)) {
      return ContextCompat.getColor(context, getUserColorRes(postAuthorId));
    } else {
      return Color.LTGRAY;
    }
  }

  public static boolean isLightColor(@ColorInt int color) {
    // Luminance runs from 0 for black to 1 for white; only colors above 0.8 count as light.
    return ColorUtils.calculateLuminance(color) > 0.80;
  }

  public static JsonObject toJsonObject(@Nullable Map<String, String> map) {
    // A null map serializes as an empty map, so the result is an empty JsonObject rather than
    // null.
    String mapString = new Gson().toJson(map != null ? map : new HashMap<String, String>(), new TypeToken<HashMap<String, String>>() {
    }.getType());
    return new JsonParser().parse(mapString).getAsJsonObject();
  }

  /**
   * Lines are joined without separators, so line breaks in the resource are lost; the default
   * charset is used.
   */
  public static String readRawResource(String resourceName, Context context) {
    final StringBuilder result = new StringBuilder();
    InputStream inputStream = null;
    InputStreamReader inputReader = null;
    BufferedReader bufferedReader = null;
    try {
      // An unknown name resolves to id 0, openRawResource then throws, and the catch leaves
      // whatever was read, here an empty string.
      inputStream = context.getResources().openRawResource(getResourceId(context, resourceName, "raw"));
      inputReader = new InputStreamReader(inputStream);
      bufferedReader = new BufferedReader(inputReader);
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        result.append(line);
      }
    } catch (Exception e) {
      e.getMessage();
    } finally {
      try {
        if (inputReader != null) {
          inputReader.close();
        }
        if (inputStream != null) {
          inputStream.close();
        }
        if (bufferedReader != null) {
          bufferedReader.close();
        }
      } catch (Exception e) {
        e.getMessage();
      }
    }
    return result.toString();
  }

  /**
   * Duplicates collapse and the argument order is not kept.
   */
  public static <T> Set<T> toSet(T... a) {
    Set<T> result = new HashSet<T>(a.length);
    result.addAll(Arrays.asList(a));
    return result;
  }

  public static <T> String[] getFieldValues(List<T> list, String fieldName) {
    String[] results = new String[list.size()];

    try {
      int index = 0;
      for (T item : list) {
        // Only fields declared on the item's own runtime class are found, not inherited ones; a
        // failure stops the loop, leaving the remaining entries null.
        Field field = item.getClass().getDeclaredField(fieldName);
        Object value = field.get(item);
        results[index++] = value.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return results;
  }

  /**
   * Reverses in place and returns the same array; the middle element of an odd-length array stays
   * where it is.
   */
  public static <T> T[] reverseArray(T[] array) {
    int len = array.length;
    for (int i = 0; i < len / 2; i++) {
      T temp = array[i];
      array[i] = array[len - i - 1];
      array[len - i - 1] = temp;
    }

    return array;
  }

  public static String fromHtmlToText(String html) {
    String stringHtml;
    // On API 24 and later the legacy mode is passed explicitly; the surrounding whitespace is
    // trimmed either way.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      stringHtml = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    } else {
      stringHtml = Html.fromHtml(html).toString().trim();
    }
    return stringHtml;
  }

  public static String htmlToPlainText(final String html) {
    if (!TextUtils.isEmpty(html)) {
      // Traced: "<p>Hi</p><p>There</p>" becomes "Hi\nThere\n" and then "Hi\nThere" after trim.
      // Only p and br tags are handled, matching is case-sensitive, and other tags stay in the
      // text.
      return html.replaceAll("<\\s*p\\s*/?\\s*>", "")                 // remove "<p>"
          .replaceAll("<\\s*/\\s*p\\s*>", "\n")
          .replaceAll("<\\s*br\\s*/?\\s*>", "\n").trim();             // replace "</p>" and "<br>" by "\n"
    }

    return html;
  }

  public static String getProfilePictureUrl(DsApiUser user, final String tag) {
    String profileUrl = null;
    if ((user != null) && (user.profilePictureImages != null)) {
      // Only the "Original" size is consulted; when it is missing the message is logged under the
      // caller's tag and null is returned.
      DsApiImageInfo imageInfo = user.profilePictureImages.get("Original");
      if ((imageInfo != null) && (imageInfo.url != null)) {
        profileUrl = imageInfo.url;
      } else {
        Log.e(tag, "getProfilePictureUrl: no user image for size: " + "Original");
      }
    }

    return profileUrl;
  }

  /**
   * Callback types that let callers pass comparison and per-item logic into sortWith and
   * forEachItem.
   */
  public interface ItemComparer<T> {
    int compare(T a, T b);
  }

  public interface ItemConsumer<T> {
    void accept(T item);
  }

  public static <T> void forEachItem(final Iterable<T> list, final ItemConsumer<T> consumer) {
    for (T item : list) {
      consumer.accept(item);
    }
  }

  /**
   * Sorts the given list in place; Collections.sort is stable, so items the comparer rates equal
   * keep their order.
   */
  public static <T> void sortWith(List<T> list, final ItemComparer<T> comparer) {
    Collections.sort(list, new Comparator<T>() {
      @Override
      public int compare(T a, T b) {
        return comparer.compare(a, b);
      }
    });
  }

  public static <T> List<T> nonNullList(final T[] array) {
    if ((array == null) || (array.length == 0)) {
      // The empty result is the shared immutable list, so callers must not add to it; otherwise a
      // new mutable list is returned.
      return Collections.emptyList();
    }
    final List<T> list = new ArrayList<>();
    for (final T item : array) {
      if (item != null) {
        list.add(item);
      }
    }
    return list;
  }

  /**
   * Reused by every debugString call; only that synchronized method touches it.
   */
  private static StringBuffer sharedBuffer = new StringBuffer();

  public static synchronized String debugString(final String name, final Object... args) {
    Utilities.sharedBuffer.delete(0, Utilities.sharedBuffer.length());
    Utilities.sharedBuffer.append(name);
    Utilities.sharedBuffer.append(": (");
    // Arguments are read as name and value pairs, and an odd trailing argument is dropped:
    // debugString("load", "id", 5, "ok", true) gives "load: (id:5;ok:true;)".
    for (int i = 1; i < args.length; i += 2) {
      Utilities.sharedBuffer.append(args[i - 1]);
      Utilities.sharedBuffer.append(":");
      Utilities.sharedBuffer.append(args[i]);
      Utilities.sharedBuffer.append(";");
    }
    Utilities.sharedBuffer.append(")");
    // Shrinks the buffer's capacity after each call, so a long message does not keep its storage.
    Utilities.sharedBuffer.trimToSize();
    return Utilities.sharedBuffer.toString();
  }
}
