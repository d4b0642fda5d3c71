/*
 * Each test gets a fresh driver with no user signed in, because the two tests sign in as different
 * members through openMessagesTab. One test searches for a recipient by name and sends through the
 * message bar. The other taps the my-manager row and sends from the field shown for it. Both check
 * that the app moved to the conversation screen, then read the server's conversation list back
 * through DsApiRequests.
 */
package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Starting a conversation from the messages tab's new message button. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {
    private AppDriver app;

    @Before
    public void startApp() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
    }

    /**
     * Must run before anything that reads app.current: it signs in, lands on the home feed and
     * switches to the messages tab.
     */
    private void openMessagesTab(String email, String password) throws Exception {
        app.openHomeFeed(email, password);
        app.tap(R.string.navigation_item_messages);
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aNewMessageToAnotherUserStartsAConversation() throws Exception {
        openMessagesTab("ana.reyes@fiesta.example", "fiesta-ana-1");
        // The new message button has no text, so it is found by its content description.
        app.clickDescribed(app.current.getString(R.string.new_message_description));
        app.type("Ben");
        // The recipient search waits for a pause in typing.
        app.waitFor(1500);
        // The result row is matched by the recipient's email, which only shows once the search has
        // answered.
        app.click("ben.okafor@fiesta.example");

        MessageBar.send(app, "Lunch on Friday?");

        assertEquals(ConversationMessageListActivity.class, app.current.getClass());
        assertEquals("Ben Okafor", String.valueOf(app.current.getTitle()));
        assertTrue(app.describe(), app.visibleTexts().contains("Lunch on Friday?"));
        // The list is asked for from index 0, 25 at a time. Two entries means one conversation
        // existed before, and the new one must come first, with the sent text as its preview.
        List<DsApiConversationSummary> anas = DsApiRequests.getConversations(false, null, 0, 25).result.conversations;
        assertEquals(2, anas.size());
        assertEquals("Lunch on Friday?", anas.get(0).lastMessage.messageTextPreview);
    }

    @Test
    public void theMyManagerRowStartsAConversationWithTheManager() throws Exception {
        // Ben's manager is Ana.
        openMessagesTab("ben", "fiesta-ben-1");
        app.clickDescribed(app.current.getString(R.string.new_message_description));

        app.click("My manager, Ana Reyes");
        app.typeInShownField("Can we go over my targets?");
        app.waitFor(500);
        app.click("Send");
        app.waitFor(1000);

        assertEquals(ConversationMessageListActivity.class, app.current.getClass());
        // The screen title keeps the row's wording, not the manager's plain name.
        assertEquals("My manager, Ana Reyes", String.valueOf(app.current.getTitle()));
        DsApiConversationSummary sent = DsApiRequests.getConversations(false, null, 0, 25).result.conversations.get(0);
        assertEquals("Can we go over my targets?", sent.lastMessage.messageTextPreview);
        // Even when started from the manager row, this is an ordinary member-to-member
        // conversation.
        assertEquals(DsApiEnums.ConversationTypeEnum.MemberToMember, sent.getConversationType());
        List<Long> participants = new ArrayList<>();
        for (DsApiConversationParticipant participant : sent.participants) {
            participants.add(participant.userId);
        }
        // User 101 is the member the other tests sign in as, and the seed names that user as this
        // member's manager.
        assertTrue(participants.toString(), participants.contains(101L));
    }
}
