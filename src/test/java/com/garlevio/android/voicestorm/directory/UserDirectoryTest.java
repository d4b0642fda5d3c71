/*
 * Checks the member directory opened from the drawer. One test filters by a partial name. The
 * other builds an enlarged seed file on the fly to prove that paging loads the second page on
 * scroll and keeps each member to a single row.
 */
package com.garlevio.android.voicestorm.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.garlevio.android.voicestorm.AppDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The member directory, from the navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class UserDirectoryTest {
    private AppDriver app;

    /**
     * Seed file path that the stub backend loads. The paging test writes a modified copy and
     * passes its path instead.
     */
    private static final String SEED = "stubs/com/garlevio/backend/seed.json";

    private void openDirectory(String seed) throws Exception {
        app = new AppDriver(seed);
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_user_directory));
    }

    @After
    public void stopApp() {
        // The app stays null if seed preparation throws before openDirectory runs, so stopping it
        // unguarded would hide the real failure.
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void aSearchFindsTheMemberByName() throws Exception {
        openDirectory(SEED);
        assertTrue(app.describe(), app.visibleTexts().contains("Ben Okafor"));

        app.search(R.id.menu_directory_search, "chlo");

        assertTrue(app.describe(), app.visibleTexts().contains("Chloe Martin"));
        assertFalse(app.describe(), app.visibleTexts().contains("Ben Okafor"));
    }

    @Test
    public void scrollingToTheEndOfTheDirectoryListsEachMemberOnce() throws Exception {
        // 105 more members than the seed's four in the community: two pages of the directory.
        JsonObject seed = new JsonParser().parse(new FileReader(SEED)).getAsJsonObject();
        JsonArray users = seed.getAsJsonArray("users");
        // Each new member copies the last seeded user, so it inherits that user's community
        // membership and other fields.
        JsonObject template = users.get(users.size() - 1).getAsJsonObject();
        for (int n = 1; n <= 105; n++) {
            JsonObject member = template.deepCopy();
            // The ids 1001 to 1105 stay clear of the seeded ids, and the three-digit suffix keeps
            // names unique, e.g. member007.
            member.addProperty("id", 1000 + n);
            member.addProperty("email", String.format("member%03d@fiesta.example", n));
            member.addProperty("userName", String.format("member%03d", n));
            member.addProperty("firstName", "Member");
            member.addProperty("lastName", String.format("%03d", n));
            users.add(member);
        }
        // The temp file is written in UTF-8 and deleted when the JVM exits.
        File large = File.createTempFile("seed-large-directory", ".json");
        large.deleteOnExit();
        Files.write(large.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        openDirectory(large.getPath());

        // The first page holds 100 members; scrolling to its end loads the rest.
        RecyclerView list = app.find(RecyclerView.class);
        assertEquals(100, list.getAdapter().getItemCount());
        // The list scrolls to index 99, the last row of the first page, which triggers the next
        // page load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.settle();

        // The 4 seeded members plus the 105 added ones make 109 rows, so any duplicated or missing
        // row changes the count.
        assertEquals(app.describe(), 109, list.getAdapter().getItemCount());
    }
}
