/*
 * Renders the feed screen's toolbar search and keeps the typed query across activity recreation.
 * Menu setup code calls attachSearchView with the search menu item and a SearchListener. From then
 * on, this activity receives the item's expand and collapse callbacks and the SearchView's text
 * callbacks. searchText is the shared state: each keystroke overwrites it, collapse clears it, and
 * onSaveInstanceState and onCreate save and restore it. attachSearchView uses it to reopen the
 * view with the earlier query. Search intents delivered to onNewIntent are passed to the
 * listener's onSearchStart.
 */
package com.garlevio.android.voicestorm.feed;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.util.Utilities;

public class HomeActivity extends NavigationActivity implements MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener {

  private static final String SAVE_SEARCH_VIEW_TEXT = "SAVE_SEARCH_VIEW_TEXT";

  /**
   * Gives the live, unsubmitted query only when the activity is a HomeActivity; any other
   * BaseActivity yields null, so callers need no type check.
   */
  public static String getSearchText(BaseActivity activity) {
    return activity instanceof HomeActivity ? ((HomeActivity) activity).searchText : null;
  }

  /**
   * Returns the SearchManager.QUERY extra of an ACTION_SEARCH intent, and
   * null for any other intent.
   */
  public static String getSearchQuery(Intent intent) {
    return isSearchIntent(intent) ? intent.getStringExtra(SearchManager.QUERY) : null;
  }

  /**
   * getAction() can be null; calling equals on the constant makes that case return false instead
   * of throwing.
   */
  public static boolean isSearchIntent(Intent intent) {
    return Intent.ACTION_SEARCH.equals(intent.getAction());
  }

  /**
   * Receives search events after attachSearchView; only one listener is held, and a later attach
   * replaces it.
   */
  public interface SearchListener {
    void onSearchCleared();

    void onSearchStart(String text);
  }

  private SearchListener listener;
  private SearchView searchView;
  private String searchText;
  private MenuItem menuItem;

  @Override
  protected int getTitleResId() {
    return com.voicestorm.fiestanews.R.string.app_name;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(SAVE_SEARCH_VIEW_TEXT, searchText);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the helper reports a redirect, creation stops here and any saved search text is not
    // restored.
    if (getLifecycleHelper().redirectIfLoggedOut()) return;
    if (savedInstanceState != null) {
      searchText = savedInstanceState.getString(SAVE_SEARCH_VIEW_TEXT);
    }
  }

  /**
   * Call after the menu is inflated, because the item's action view must already be a SearchView
   * or the cast fails. The earlier query is restored before this activity registers itself as
   * listener, so the expand and setQuery during setup do not reach onMenuItemActionExpand or
   * onQueryTextChange.
   */
  public SearchView attachSearchView(MenuItem menuItem, SearchListener listener) {
    searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
    this.listener = listener;
    this.menuItem = menuItem;
    View plateView = searchView.findViewById(R.id.search_plate);
    // On a light toolbar color the icon gets the inverse toolbar color and the plate a darkening
    // background; on dark colors only the plate changes, to a lightening background, so the field
    // stays visible either way.
    if (Utilities.isLightColor(getBinding().getColor())) {
      DrawableCompat.setTint(DrawableCompat.wrap(menuItem.getIcon()), getToolbarInverseColor());
      plateView.setBackgroundResource(com.voicestorm.fiestanews.R.color.darken);
    } else {
      plateView.setBackgroundResource(com.voicestorm.fiestanews.R.color.lighten);
    }
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    // A null or empty saved query leaves the item collapsed.
    if (!TextUtils.isEmpty(searchText)) {
      MenuItemCompat.expandActionView(this.menuItem);
      searchView.setQuery(searchText, false);
    }
    MenuItemCompat.setOnActionExpandListener(this.menuItem, this);
    searchView.setOnQueryTextListener(this);
    return searchView;
  }

  @Override
  public boolean onMenuItemActionCollapse(MenuItem item) {
    // Returning true lets the collapse go ahead; the listener is told the search is cleared.
    searchText = null;
    if (listener != null) {
      listener.onSearchCleared();
    }
    return true;
  }

  @Override
  public boolean onMenuItemActionExpand(MenuItem item) {
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Returning false leaves the submit to SearchView's default handling, which uses the
    // searchable info set in attachSearchView.
    searchView.clearFocus();
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Clearing the box stores an empty string, not null; attachSearchView treats that as no query
    // through isEmpty.
    searchText = newText;
    return true;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Search intents never reach super; those with an empty query, or arriving before a listener
    // is attached, are dropped.
    if (isSearchIntent(intent)) {
      String query = getSearchQuery(intent);
      if (!TextUtils.isEmpty(query) && listener != null) {
        listener.onSearchStart(query);
      }
    } else {
      super.onNewIntent(intent);
    }
  }

}
