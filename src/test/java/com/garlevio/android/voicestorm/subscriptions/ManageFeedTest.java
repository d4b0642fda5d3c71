/*
 * Tests how subscriptions are managed from the home feed. Before each case, the setup builds an
 * AppDriver from the seed file, signs in, and opens the home feed. It then picks the category
 * spinner's last row to reach ManageFeedActivity. Each case toggles subscription buttons, confirms
 * with the Done menu item, and reads the server's category tree back through DsApiRequests. The
 * subscribed helper flattens that tree so the cases can compare plain lists of names. A fresh
 * driver is made for every case and stopped afterwards.
 */
package com.garlevio.android.voicestorm.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Managing the categories the home feed follows, from the feed's category menu. */
@RunWith(RobolectricTestRunner.class)
public class ManageFeedTest {
    private AppDriver app;

    @Before
    public void openManageFeed() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        // The category menu's last row opens subscription management.
        Spinner spinner = app.find(Spinner.class);
        spinner.setSelection(spinner.getAdapter().getCount() - 1);
        app.settle();
        // Fails setup early if the spinner row did not open the management screen, so later
        // failures are not blamed on the wrong screen.
        assertEquals(ManageFeedActivity.class, app.current.getClass());
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void unsubscribingACategoryReachesTheServerAndTheHomeFeedMenu() {
        // The visible texts come as the screen title followed by a name and state pair for each
        // category row; here all three rows start out subscribed.
        assertEquals(app.describe(), Arrays.asList(app.current.getString(R.string.manage_subscription),
                "Company News", "Subscribed", "Product Launches", "Subscribed", "Events", "Subscribed"), app.visibleTexts());

        // The parent-level state button beside Events is clicked, which turns that row's
        // subscription off.
        app.clickBeside("Events", R.id.subscription_state_parent);
        app.clickMenu(R.id.menu_done);

        // The change is read back from the server, not from the screen, so the Done tap must have
        // sent it.
        assertEquals(Arrays.asList("Company News", "Product Launches"), subscribed(DsApiRequests.getUserSubscriptions(101).result.categories));
        assertEquals(HomeActivity.class, app.current.getClass());
        app.returnToCurrent();
        Spinner spinner = app.find(Spinner.class);
        List<String> menu = new ArrayList<>();
        // The loop stops one short of the adapter count because the last row is the management
        // entry, not a category.
        for (int i = 0; i < spinner.getAdapter().getCount() - 1; i++) {
            menu.add(((DsApiCategory) spinner.getAdapter().getItem(i)).name);
        }
        assertEquals(Arrays.asList("Company News", "Product Launches"), menu);
    }

    @Test
    public void unsubscribingASubCategoryAlsoUnsubscribesItsParent() {
        // The sub-category's own state button is clicked; afterwards both Company News and Product
        // Launches read Subscribe, and only Events stays subscribed on the server.
        app.clickBeside("Product Launches", R.id.subscription_state_sub);

        assertEquals(app.describe(), Arrays.asList(app.current.getString(R.string.manage_subscription),
                "Company News", "Subscribe", "Product Launches", "Subscribe", "Events", "Subscribed"), app.visibleTexts());
        app.clickMenu(R.id.menu_done);
        assertEquals(Arrays.asList("Events"), subscribed(DsApiRequests.getUserSubscriptions(101).result.categories));
    }

    /** The names of the categories of the tree that the user subscribes to. */
    private static List<String> subscribed(List<DsApiCategory> categories) {
        // Walks the tree depth first, adding a parent's name before its children's. A null child
        // list ends that branch, and an empty input gives an empty list.
        List<String> names = new ArrayList<>();
        for (DsApiCategory category : categories) {
            if (category.isSubscribed) names.add(category.name);
            if (category.childCategories != null) names.addAll(subscribed(category.childCategories));
        }
        return names;
    }
}
