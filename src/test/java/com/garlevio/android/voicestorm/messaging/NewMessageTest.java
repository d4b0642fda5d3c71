package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Starting a conversation from the messages tab's new message button. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {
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
    public void aNewMessageToAnotherUserStartsAConversation() {
        app.clickDescribed(app.current.getString(R.string.new_message_description));
        app.type("Ben");
        // The recipient search waits for a pause in typing.
        app.waitFor(1500);
        app.click("ben.okafor@fiesta.example");

        MessageBar.send(app, "Lunch on Friday?");

        assertEquals(ConversationMessageListActivity.class, app.current.getClass());
        assertEquals("Ben Okafor", String.valueOf(app.current.getTitle()));
        assertTrue(app.describe(), app.visibleTexts().contains("Lunch on Friday?"));
        List<DsApiConversationSummary> anas = DsApiRequests.getConversations(false, null, 0, 25).result.conversations;
        assertEquals(2, anas.size());
        assertEquals("Lunch on Friday?", anas.get(0).lastMessage.messageTextPreview);
    }
}
