/*
 * Tests the API client against a BackendServer that each case starts from the seed file. The
 * server is reached by swapping the EndpointConfig provider for a LocalEndpoint, and the default
 * provider is restored after each case. Most cases first look up the community by e-mail domain,
 * which sets the session's sphere and host. Cases that need a user then sign in with a sealed
 * login verifier and store the returned token on DsApiCurrentUser. Each case checks the parsed
 * responses: success flags, result fields and, on failure, the error code, messages and exception.
 */
package com.garlevio.dsapi.v1.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlevio.backend.BackendServer;
import com.garlevio.backend.LocalEndpoint;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiDirectory;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.config.DefaultEndpointConfig;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Date;

/**
 * The API client (DsApiDirectory, DsApiRequests, DsApiHelper) against the backend stand-in,
 * reached through the app's own endpoint setting.
 */
@RunWith(RobolectricTestRunner.class)
public class DsApiBackendTest {

    /**
     * The activity source sent with sign-in and comment requests.
     */
    private static final DsApiEnums.UserActivitySourceEnum ANDROID = DsApiEnums.UserActivitySourceEnum.Android;

    private BackendServer server;
    private Context context;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start("stubs/com/garlevio/backend/seed.json");
        // From here on, every client request goes to the local server's port, not the configured
        // endpoint.
        EndpointConfig.setProvider(new LocalEndpoint(server));
        context = RuntimeEnvironment.getApplication();
        // Resets the helper's state against the app context so nothing from an earlier case
        // carries over.
        DsApiHelper.reset(context);
    }

    @After
    public void stopBackend() {
        server.stop();
        // Restores the default provider so later tests do not send requests to the stopped server.
        EndpointConfig.setProvider(new DefaultEndpointConfig());
    }

    /** The community lookup of the login screen, applied to the session as LoginDialogs.applySphere does. */
    private DsApiAuthGetSphere useSphere(String emailDomain) {
        DsApiAuthGetSphere sphere = DsApiDirectory.getByEmailDomain(emailDomain).result;
        DsApiSession.getInstance().setSphere(sphere);
        DsApiSession.getInstance().setHost(sphere.hostName);
        return sphere;
    }

    /** The requests of DsApiHelper.loginWithVerifier: a verifier, sealed, then the token login. */
    private DsApiResponse<DsApiLogin> signIn(String refreshToken, String deviceId) {
        String verifier = DsApiRequests.getLoginVerifier().result.token;
        return DsApiRequests.postLoginToken(refreshToken, deviceId, DsApiCrypto.sealString(verifier), ANDROID);
    }

    @Test
    public void sphereIsFoundByEmailDomain() {
        DsApiResponse<DsApiAuthGetSphere> response = DsApiDirectory.getByEmailDomain("fiesta.example");

        assertTrue(response.success);
        assertEquals(1L, response.result.id);
        assertEquals("Fiesta News", response.result.name);
        assertFalse(response.result.ssoEnabled);
        useSphere("fiesta.example");
        // For community id 1 the URL is the loopback address, the server's port, then /s/1/v1.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/s/1/v1", DsApiSession.getInstance().buildUrl());
    }

    @Test
    public void signInIsRejectedAsExpiredByTheBlankedDateFormats() {
        useSphere("fiesta.example");

        DsApiResponse<DsApiLogin> login = signIn("rt-ana-phone", "device-ana-phone");
        assertTrue(login.success);
        assertNotNull(login.result.token);
        assertEquals("device-ana-phone", login.result.deviceId);
        assertEquals(101L, login.result.user.id);
        // The date parser's format list is blank in this build, so every date reads as 1970.
        assertEquals(new Date(0), login.result.expiration);

        // saveUser is given the epoch expiration that the login returned. It answers with an
        // access_token_expired error and leaves no access token stored, so the user is not logged
        // in.
        DsApiResponse<DsApiUser> saved = DsApiHelper.saveUser(context, login.result.token, login.result.expiration,
                login.result.refreshToken, login.result.deviceId);
        assertEquals("access_token_expired", saved.error.code);
        assertNull(DsApiCurrentUser.getInstance().getAccessToken());
        assertFalse(DsApiCurrentUser.getInstance().isLoggedIn());
    }

    @Test
    public void issuedTokenReadsTheCurrentUser() {
        useSphere("fiesta.example");
        // The token must be on DsApiCurrentUser before getUser, which sends it with the request.
        DsApiCurrentUser.getInstance().setAccessToken(signIn("rt-ana-phone", "device-ana-phone").result.token);

        DsApiResponse<DsApiUser> me = DsApiRequests.getUser(3);

        assertTrue(me.success);
        assertEquals(101L, me.result.id);
        assertEquals("Ana Reyes", me.result.displayName);
        assertEquals("LinkedIn", me.result.channels.get(0).provider);
        assertNotNull(me.result.profilePictureImages.get("Original"));
    }

    @Test
    public void tokenThatWasNeverIssuedIsUnauthorized() {
        useSphere("fiesta.example");
        // A token the server never issued gets an unauthorized error code instead of a user.
        DsApiCurrentUser.getInstance().setAccessToken("never-issued");

        DsApiResponse<DsApiUser> me = DsApiRequests.getUser(3);

        assertFalse(me.success);
        assertEquals("unauthorized", me.error.code);
    }

    @Test
    public void publicFeedListsThePublishedPosts() {
        useSphere("fiesta.example");

        // The arguments of PublicFeedFragment.
        DsApiResponse<DsApiPostStream> feed = DsApiRequests.getPostsPublic(465, null, null, null);

        assertTrue(feed.success);
        assertEquals(7, feed.result.posts.size());
        DsApiPost pinned = feed.result.posts.get(0);
        // The pinned post comes first in the stream, ahead of the other published posts.
        assertEquals("1003", pinned.postId);
        assertTrue(pinned.pinned);
        DsApiPost launch = feed.result.posts.get(2);
        assertEquals("Fiesta Cola Zero arrives in May", launch.title);
        assertEquals("Ana Reyes", launch.author.author);
        assertEquals("launch", launch.tags.get(0).urlSafeName);
        assertEquals(1200, launch.images.get("Original").width);
        assertEquals("Company News", launch.categories.get(0).name);
        // Statistics come back as longs: two comments and one like on the launch post in the seed.
        assertEquals(2L, launch.statistics.commentCount);
        assertEquals(1L, launch.statistics.likeCount);
    }

    @Test
    public void createdCommentIsListedAndCounted() {
        useSphere("fiesta.example");
        DsApiCurrentUser.getInstance().setAccessToken(signIn("rt-ana-phone", "device-ana-phone").result.token);

        // Creates an organic comment on post 1002; the creator's display name comes back from the
        // signed-in user.
        DsApiResponse<DsApiDiscussionComment> created = DsApiRequests.createComment("1002", ANDROID,
                DsApiEnums.UserActivityReasonEnum.Organic, null, "I can take Sunday.", null, null, null);
        assertTrue(created.success);
        assertEquals("Ana Reyes", created.result.creatorInfo.displayName);

        DsApiResponse<DsApiDiscussionComments> listed = DsApiRequests.getComments("1002", null, null, null, 25);
        assertEquals(1, listed.result.comments.size());
        assertEquals(created.result.commentId, listed.result.comments.get(0).commentId);
        assertEquals("I can take Sunday.", listed.result.comments.get(0).commentText);
        // Reading the post again shows its comment count at 1, so creating the comment also
        // updated the post's statistics.
        assertEquals(1L, DsApiRequests.getPost("1002", 0, null).result.statistics.commentCount);
    }

    @Test
    public void unknownPostReachesTheCallerAsDsApiError() {
        useSphere("fiesta.example");
        DsApiCurrentUser.getInstance().setAccessToken(signIn("rt-ana-phone", "device-ana-phone").result.token);

        DsApiResponse<DsApiPost> response = DsApiRequests.getPost("9999", 17, null);

        assertFalse(response.success);
        // On failure the result is null, and the response carries both the server's parsed error
        // body and the exception raised by the request.
        assertNull(response.result);
        assertEquals("not_found", response.error.code);
        assertFalse(response.error.messages.isEmpty());
        assertTrue(response.exception instanceof FileNotFoundException);
    }
}
