/*
 * Covers both directions of a conversation: the signed-in user sends through the message bar, and
 * a second member posts through the server's HTTP API. Each test then checks both the screen and
 * the server's copy of conversation 1201, read back through DsApiRequests. benWrites works outside
 * the app: it signs in with a form POST to the web login page, takes the access token from the
 * redirect, and posts the message with that token.
 */
package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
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
        app.stop();
    }

    @Test
    public void aMessageSentInAConversationReachesTheServerAndShowsOnce() {
        app.click("Yes, put me down for Saturday.");
        // The conversation screen's title is the other member's name, which confirms that tapping
        // the last message opened the right conversation.
        assertEquals("Ben Okafor", String.valueOf(app.current.getTitle()));

        MessageBar.send(app, "See you Saturday!");

        // Counting the matches, not just checking that the text is there, makes a row shown twice
        // fail the test.
        assertEquals(app.describe(), 1, Collections.frequency(app.visibleTexts(), "See you Saturday!"));
        // The call asks for page 0 with 15 per page, and the newest message sits at index 0. A
        // total of 3 means the seed's two messages plus the one just sent.
        DsApiConversation onServer = DsApiRequests.getConversation("1201", 0, 15).result;
        assertEquals(3, onServer.total);
        assertEquals("See you Saturday!", onServer.messages.get(0).messageText);
    }

    @Test
    public void aMessageFromTheOtherMemberShowsInTheOpenConversationAndIsRead() throws Exception {
        app.click("Yes, put me down for Saturday.");

        benWrites("Bring the banner too.");
        // The message comes over the relay stream in its own time.
        for (int i = 0; i < 10 && !app.visibleTexts().contains("Bring the banner too."); i++) {
            // Up to ten waits of 500 ms, so about five seconds at most, and the loop stops as soon
            // as the text shows.
            app.waitFor(500);
        }

        assertTrue(app.describe(), app.visibleTexts().contains("Bring the banner too."));
        // An unread count of 0 shows that the message was marked read because the conversation was
        // open when it arrived.
        assertEquals(0, DsApiRequests.getConversation("1201", 0, 15).result.unreadMessageCount);
    }

    /** Ben writes in the conversation from his own device: signed in on the web page, then through the API. */
    private void benWrites(String text) throws Exception {
        String sphere = "http://" + app.server.getHostName(app.server.getFirstSphereId());
        HttpURLConnection signIn = (HttpURLConnection) new URL(sphere + "/Auth/LogIn").openConnection();
        // Redirects are not followed, so the 3xx response and its Location header, which carries
        // the token, can still be read.
        signIn.setInstanceFollowRedirects(false);
        signIn.setRequestMethod("POST");
        signIn.setDoOutput(true);
        signIn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The @ of the email is written as %40 because the body is form-urlencoded.
        signIn.getOutputStream().write("email=ben.okafor%40fiesta.example&password=fiesta-ben-1".getBytes("UTF-8"));
        // The redirect target carries the token in its token query parameter. Its scheme is
        // swapped for an http address before Uri reads the parameter.
        String token = Uri.parse(signIn.getHeaderField("Location").replace("voicestorm://", "http://app/")).getQueryParameter("token");
        HttpURLConnection post = (HttpURLConnection) new URL(sphere + "/v1/conversations/1201/messages").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        // The token is sent in the Authorization header with the AccessToken scheme.
        post.setRequestProperty("Authorization", "AccessToken " + token);
        // The text is placed into the JSON without escaping, so callers must pass text with no
        // quotes or backslashes.
        post.getOutputStream().write(("{\"messageText\": \"" + text + "\"}").getBytes("UTF-8"));
        // getResponseCode sends the request. Any status other than 200 fails the test before the
        // waiting loop starts.
        assertEquals(200, post.getResponseCode());
    }
}
