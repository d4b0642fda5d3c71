package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.SearchView;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching the posts from the home feed's search field. */
@RunWith(RobolectricTestRunner.class)
public class FeedSearchTest {
    private AppDriver app;

    @Before
    public void openHomeFeed() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void searchingFindsThePostsWithTheText() {
        app.click(R.id.menu_feed_search);
        app.type("stand");
        submitSearch();

        assertTrue(app.describe(), app.visibleTexts().contains("Summer Fair: sign up for the stand"));
        assertFalse(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero arrives in May"));
    }

    /**
     * Submits the search field. Its query then goes out as an ACTION_SEARCH intent to the
     * searchable activity that the manifest names (Robolectric's SearchManager knows none, so the
     * intent is resolved and handed on here as Android would: the activity is singleTop and on top).
     */
    private void submitSearch() {
        SearchView field = app.find(SearchView.class);
        field.setQuery(field.getQuery(), true);
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.current.getPackageName())
                .putExtra(SearchManager.QUERY, field.getQuery().toString());
        ActivityInfo target = app.current.getPackageManager().resolveActivity(search, PackageManager.GET_META_DATA).activityInfo;
        assertEquals(app.current.getClass().getName(), target.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, target.launchMode);
        app.newIntent(search);
    }
}
