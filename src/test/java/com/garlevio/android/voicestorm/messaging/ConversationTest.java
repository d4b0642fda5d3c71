package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertEquals;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Writing in a conversation opened from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    private AppDriver app;

    @Before
    public void openMessagesTab() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.tap(R.string.navigation_item_messages);
    }

    @After
    public void stopApp() {
        app.close();
    }

    @Test
    public void aMessageSentInAConversationReachesTheServerAndShowsOnce() {
        app.click("Yes, put me down for Saturday.");
        assertEquals("Ben Okafor", String.valueOf(app.current.getTitle()));

        MessageBar.send(app, "See you Saturday!");

        assertEquals(app.describe(), 1, Collections.frequency(app.visibleTexts(), "See you Saturday!"));
        DsApiConversation onServer = DsApiRequests.getConversation("1201", 0, 15).result;
        assertEquals(3, onServer.total);
        assertEquals("See you Saturday!", onServer.messages.get(0).messageText);
    }
}
