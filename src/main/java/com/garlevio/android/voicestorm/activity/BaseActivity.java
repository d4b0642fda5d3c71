/*
 * Shared base for the app's screens: it applies a locale override and theme, inflates one common
 * layout with a collapsing toolbar, tabs, a drawer and a content container, and installs the
 * toolbar as the action bar. Start, stop and destroy callbacks are forwarded to a ScreenNavigator
 * helper, which registers a finish receiver in onCreate and unregisters it in onDestroy. A static
 * list holds every instance between onCreate and onDestroy, so it can be looked up by class. The
 * stateSaved flag is set on save and cleared on resume or restore, so callers such as
 * MessageDialogFragment can avoid fragment commits after state is saved. An optional input
 * listener gets touch and key-up events first and can consume them.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.customlayouts.MyCollapsingToolbarLayout;
import com.garlevio.android.voicestorm.databinding.ActivityMainBaseBinding;
import com.garlevio.android.voicestorm.util.LanguageUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends ErrorHandlingActivity {
    /**
     * Static registry of live instances: an activity of any subclass is added at the end of
     * onCreate and removed in onDestroy, and getActiveActivities and findActivity read it.
     */
    private static List<AppCompatActivity> activeActivities = new ArrayList<>();
    /**
     * The single shared instance that orEmptyBundle returns for null arguments.
     */
    private static final Bundle EMPTY_BUNDLE = new Bundle();
    protected ActivityMainBaseBinding binding;
    protected MyCollapsingToolbarLayout collapsingToolbar;
    protected Toolbar toolbar;
    protected TabLayout tabLayout;
    /**
     * Zero means not yet measured; getScreenWidth fills it in on first use.
     */
    protected int cachedScreenWidth;
    private ScreenNavigator lifecycleHelper;
    protected ActivityInputListener inputListener;

    /**
     * Listener that provides hooks to dispatch input events to interested app components
     */
    public interface ActivityInputListener {
        boolean onKeyEvent(BaseActivity activity, int keyCode, KeyEvent event);
        boolean onTouchEvent(BaseActivity activity, MotionEvent event);
    }

    public BaseActivity() {
        // The locale override runs in the constructor because applyOverrideConfiguration must be
        // called before the activity's resources are first used; Configuration.setLocale needs API
        // 17.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            applyLocaleOverride();
        }
        lifecycleHelper = new ScreenNavigator(this);
    }

    public ActivityMainBaseBinding getBinding() {
        return binding;
    }

    /**
     * Lets the collapsing toolbar scroll away with the content but stop at its collapsed height;
     * the cast needs the view's parent to be an AppBarLayout.
     */
    protected void setupCollapsingToolbar() {
        final AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingToolbar.setLayoutParams(params);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The finish receiver is registered first here and unregistered in onDestroy, which keeps
        // the two calls paired.
        lifecycleHelper.registerFinishReceiver();
        // Theme and title are set before setContentView so the inflated layout picks up the theme;
        // the default title id of 0 gives no title.
        setTheme(getThemeResId());
        setTitle(getTitleResId());
        binding = DataBindingUtil.setContentView(this, R.layout.activity_layout);
        // AppCompat refuses setSupportActionBar when the theme already supplies an action bar, so
        // this logs that case before the toolbar is installed below.
        ActionBar actionBar = super.getSupportActionBar();
        if (null != actionBar) Log.w(getClass().getSimpleName(),
                "setContentView: " + getClass().getSimpleName() + " already has an actionBar: " + actionBar);
        collapsingToolbar = findViewById(R.id.activity_collapsing_toolbar);
        setupCollapsingToolbar();
        toolbar = findViewById(R.id.activity_toolbar);
        tabLayout = findViewById(R.id.activity_tabs);
        // Toolbar colors are applied before the toolbar becomes the support action bar; if the
        // layout has no toolbar, neither step runs.
        if (null != toolbar) {
            applyToolbarTheme();
            setSupportActionBar(toolbar);
        }
        // The drawer starts locked closed and cannot be swiped open until a subclass changes the
        // lock mode.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        activeActivities.add(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow (android.R.id.home) acts like the back key and consumes the
        // event; all other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(@StringRes final int titleId) {
        // An id above 0 is resolved to a string; 0 or a negative id clears the title.
        if (titleId > 0) super.setTitle(getString(titleId));
        else super.setTitle(null);
    }

    public void setInputListener(ActivityInputListener listener) {
        this.inputListener = listener;
    }

    @StringRes
    protected int getTitleResId() {
        return 0;
    }

    @StyleRes
    public int getThemeResId() {
        return VoiceStormApp.getThemeRes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.unregisterFinishReceiver();
        activeActivities.remove(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.onStartHook();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.onStopHook();
    }

    private boolean stateSaved;

    @Override
    protected void onResume() {
        super.onResume();
        // A new resume ends the saved-state window, so fragment commits are allowed again; the
        // session-expired check then runs on every resume.
        stateSaved = false;
        if (getLifecycleHelper().showSessionExpiredIfNeeded()) return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only acts when a locale override exists and the new configuration reports a different
        // locale. For example, with an override of fr and the system switching to de, the user's
        // language is applied again and every activity restarts so the override wins; a matching
        // locale changes nothing.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT &&
                null != newConfig && null != LanguageUtils.getOverrideLocale()
                && !newConfig.locale.equals(LanguageUtils.getOverrideLocale())) {
            LanguageUtils.updateLanguage(getBaseContext(), DsApiCurrentUser.getInstance().getUser());
            LanguageUtils.restartAllActivities();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void applyLocaleOverride() {
        // With no override locale, nothing is applied and the system locale stays in effect.
        Locale locale = LanguageUtils.getOverrideLocale();
        if (null != locale) {
            Configuration conf = VoiceStormApp.getInstance().getResources()
                    .getConfiguration();
            conf.setLocale(locale);
            applyOverrideConfiguration(conf);
        }
    }

    /**
     * Lets the input listener consume touch events before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A listener that returns true consumes the touch before any view sees it; otherwise
        // normal dispatch runs.
        if (null != inputListener && inputListener.onTouchEvent(this, event)) return true;
        else return super.dispatchTouchEvent(event);
    }

    /**
     * Intercept input Keys
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key-up events reach the listener; key-down events follow the default path.
        if (null != inputListener && inputListener.onKeyEvent(this, keyCode, event)) return true;
        else return super.onKeyUp(keyCode, event);
    }

    public void applyToolbarTheme() {
        // The session's accent color comes first, with the app's primary color as fallback; the
        // app-wide theme color is set from it and read back, so the toolbar and status bar follow
        // the value VoiceStormApp stores.
        Integer accentColor = DsApiSession.getInstance().getAccentColor();
        // the following ensures that we always have a color
        if (null == accentColor)
            accentColor = ContextCompat.getColor(getActivityContext(), R.color.primary);
        VoiceStormApp.applyThemeColor(accentColor);
        Integer color = VoiceStormApp.getThemeColor();
        setToolbarColor(color);
        setStatusBarColor(color);
    }

    public void setToolbarColor(@ColorInt Integer color) {
        // The color goes into the data binding, which the layout uses to paint the toolbar;
        // tintToolbar later reads it back from the binding.
        binding.setColor(color);
    }

    public void setStatusBarColor(@ColorInt Integer color) {
        // Status bar coloring needs API 21; the bar gets the toolbar color darkened with factor
        // 0.25.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
            ScreenNavigator.setStatusBarColor(BaseActivity.this, Utilities.darkenColor(color, 0.25f));
    }

    public com.garlevio.android.voicestorm.activity.Callback newActivityCallback(String method) {
        return new ActivityCallback(method);
    }

    public ScreenNavigator getLifecycleHelper() {
        return lifecycleHelper;
    }

    public Toolbar getToolbar() {
        // Looks the view up again while the field is still null, so the getter still works if the
        // field was never assigned.
        if (toolbar == null) toolbar = findViewById(R.id.activity_toolbar);
        return toolbar;
    }

    public TabLayout getTabLayout() {
        if (tabLayout == null) tabLayout = findViewById(R.id.activity_tabs);
        return tabLayout;
    }

    public int getScreenWidth() {
        // The width is measured once and cached; while the cached value is 0, every call measures
        // again.
        if (0 == this.cachedScreenWidth) {
            this.cachedScreenWidth = Utilities.getScreenMetrics(this).widthPixels;
        }
        return this.cachedScreenWidth;
    }

    public static List<AppCompatActivity> getActiveActivities() {
        return activeActivities;
    }

    public static AppCompatActivity findActivity(Class clazz) {
        // Returns the first live instance whose class equals the given class exactly; subclasses
        // do not match, and the result is null when none is live.
        for (AppCompatActivity activity : activeActivities) if (activity.getClass().equals(clazz)) return activity;
        return null;
    }

    /** Gives a vertical list its layout manager; answers the width that its items get. */
    public int configureRecyclerView(RecyclerView recyclerView, @Nullable View rootView) {
        recyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(this));
        return estimateViewWidth(recyclerView, rootView);
    }

    /**
     * Estimates a view's content width in pixels by walking up its parents. MATCH_PARENT takes the
     * parent's estimate minus the view's own horizontal padding, WRAP_CONTENT gives 0, and a fixed
     * width gives that width minus padding; a null view, a view that is not visible or one without
     * params gives the screen width. Example: on a 1080 screen, a MATCH_PARENT parent with padding
     * 16+16 gives 1048, and a MATCH_PARENT child with padding 8+8 inside it gives 1032.
     */
    public int estimateViewWidth(View view, @Nullable View rootView) {
        if (null == view || view.getVisibility() != View.VISIBLE) {
            Log.d("HelperActivity", "estimateViewWidth: targetView is null or invisible: " + view);
            return getScreenWidth();
        }
        // This check only logs; with a null root, the walk climbs until the parent is no longer a
        // View and then uses the screen width.
        if (null == rootView || rootView.getVisibility() != View.VISIBLE)
            Log.d("HelperActivity", "estimateViewWidth: rootView is null or invisible: " + rootView);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (null != lp) {
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                int w;
                // Reaching the root stops the walk and uses the screen width as the outer width.
                if (view == rootView) w = getScreenWidth();
                else {
                    ViewParent parent = view.getParent();
                    if (parent instanceof View)
                        w = estimateViewWidth((ViewGroup) parent, rootView);
                    else w = getScreenWidth();
                }
                return w - view.getPaddingLeft() - view.getPaddingRight();
            } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) return 0;
            else return lp.width - view.getPaddingLeft() - view.getPaddingRight();
        }
        return getScreenWidth();
    }

    public void setActionBarVisibility(int visibility) {
        // VISIBLE shows both bars; INVISIBLE or GONE hides the action bar and passes that same
        // value to the collapsing toolbar.
        if (visibility == View.VISIBLE) {
            getSupportActionBar().show();
            collapsingToolbar.setVisibility(View.VISIBLE);
        } else {
            getSupportActionBar().hide();
            collapsingToolbar.setVisibility(visibility);
        }
    }

    public void setContentVisibility(int visibility) {
        binding.contentContainer.setVisibility(visibility);
    }

    public void hideKeyboard(View view) {
        // A null view falls back to the focused view; when there is neither, nothing happens.
        View viewWithFocus = (null == view) ? getCurrentFocus() : view;
        if (null == viewWithFocus) return;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(viewWithFocus.getWindowToken(), 0);
    }

    public void setSoftInputHidden() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void showKeyboard(View view) {
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline to show the keyboard.
        View viewWithFocus = (null == view) ? getCurrentFocus() : view;
        if (null == viewWithFocus) return;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .showSoftInput(viewWithFocus, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True between onSaveInstanceState and the next onResume or onRestoreInstanceState; a plain
     * commit() in that window throws, and MessageDialogFragment.showMessageDialog checks this flag
     * to avoid it.
     */
    public boolean isStateSaved() { return stateSaved; }

    @Override
    protected void onRestoreInstanceState(final Bundle args) {
        super.onRestoreInstanceState(args);
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    public void tintToolbarMenu() {
        Integer tintColor = VoiceStormApp.getThemeColor();
        // Only a light theme color leads to tinting the menu icons with the inverse color; a dark
        // one leaves them unchanged.
        if (!Utilities.isLightColor(tintColor)) return;
        ViewUtils.tintMenuIcons(toolbar.getMenu(),
                ContextCompat.getColor(this, R.color.toolbar_widget_inverse_color));
    }

    public void tintToolbar() {
        // Reads the color stored by setToolbarColor rather than the app theme color, so it follows
        // a per-screen color.
        Integer color = binding.getColor();
        if (Utilities.isLightColor(color)) ViewUtils.tintToolbar(toolbar, getToolbarInverseColor());
    }

    @ColorInt
    public Integer getToolbarInverseColor() {
        return ResourcesCompat.getColor(getResources(), R.color.toolbar_widget_inverse_color, getTheme());
    }

    @NonNull
    public static Bundle orEmptyBundle(@Nullable Bundle args) {
        // Null maps to the one shared static bundle, so callers should only read from the result.
        return null == args ? EMPTY_BUNDLE : args;
    }

    public Context getActivityContext() {
        return this;
    }


}
