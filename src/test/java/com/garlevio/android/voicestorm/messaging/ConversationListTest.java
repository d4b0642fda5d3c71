/*
 * Signs in as user 101 and switches to the messages tab before each test, then checks the
 * conversation list only through the texts on screen. The archive test long-presses a conversation
 * and picks archive from its popup. It then switches the toolbar spinner to the archived list and
 * expects the same conversation to show there.
 */
package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The messages tab of the home screen, as Ana (user 101) opens it. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private AppDriver app;

    @Before
    public void openMessagesTab() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.tap(R.string.navigation_item_messages);
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void theMessagesTabListsTheUsersConversations() {
        List<String> texts = app.visibleTexts();
        assertTrue(app.describe(), texts.contains("Ben Okafor"));
        assertTrue(app.describe(), texts.contains("Yes, put me down for Saturday."));
    }

    @Test
    public void archivingAConversationPutsItInTheArchivedList() {
        app.longClick("Ben Okafor");
        app.clickInPopup(app.current.getString(R.string.context_menu_archive));

        // The list type chooser in the toolbar: its second entry is the archived list.
        ((Spinner) app.current.findViewById(R.id.toolbar_spinner_message)).setSelection(1);
        // Setting the spinner from code does not wait for the list to change, so settle is called
        // to let the archived list come into place before its texts are read.
        app.settle();

        assertTrue(app.describe(), app.visibleTexts().contains("Ben Okafor"));
    }
}
