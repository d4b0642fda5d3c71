/*
 * Runs post-related work for a screen as a retained fragment with no view of its own: loading
 * posts, reporting post and discussion views, bookmarking, building the post action sheet, sharing
 * as text, email or image, and downloading attached documents. Most entry points hand their work
 * to runWhenReady, inherited from BaseScheduledFragment, and background requests go to the app's
 * job manager as AbstractApiRequest jobs. Several job results are also routed back through
 * runWhenReady before they reach a callback. Methods marked @CallbackKeep are the ones named as
 * strings in createCallback, for error retries, sheet selections and image results.
 * Storage-permission requests park the post or document in a field and call the original entry
 * point again from onRequestPermissionsResult.
 */
package com.garlevio.android.voicestorm.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.customviews.ActionSheetFragment;
import com.garlevio.android.voicestorm.util.BitmapUtils;
import com.garlevio.android.voicestorm.util.IoUtils;
import com.garlevio.android.voicestorm.util.ShareUtils;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiDocument;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiShortenUrl;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Non-UI task fragment used by post actions (loading, sharing, reporting, bookmarking, document download).
 */

public class PostActionFragment extends BaseScheduledFragment {
    /**
     * Tag under which obtain registers the instance and later finds it again in the same
     * FragmentManager.
     */
    public static final String FRAGMENT_TAG = PostActionFragment.class.getName() + ".FRAGMENT_TAG";

    private static final String LOG_TAG = PostActionFragment.class.getSimpleName();

    /**
     * Reuses the instance already registered under FRAGMENT_TAG, or creates one, marks it retained
     * so it outlives recreation of its host activity, and adds it with no container. The add is
     * committed, not executed, so it is applied later on the main thread.
     */
    public static PostActionFragment obtain(FragmentManager fragmentManager) {
        PostActionFragment fragment = (PostActionFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PostActionFragment();
            fragment.setRetainInstance(true);
            fragmentManager.beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commit();
        }
        return fragment;
    }

    /**
     * True only when the launching intent has extras holding a non-null string under the PostId
     * key; an empty string still counts. A null intent or missing extras yields false.
     */
    public static boolean hasPostId(Activity activity) {
        boolean hasPostId = false;
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            hasPostId = (bundle != null && bundle.getString("com.garlevio.android.voicestorm.PostId") != null);
        }
        return hasPostId;
    }

    /**
     * A null id throws NullPointerException and an empty id throws IllegalArgumentException, both
     * on the caller's thread before anything is queued.
     */
    private static void checkPostId(String postId) {
        if (postId == null) {
            throw new NullPointerException("PostTaskFragment: loadPosts: postId can't be null");
        }
        if (postId.isEmpty()) {
            throw new IllegalArgumentException("PostTaskFragment: loadPosts: postId can't be empty");
        }
    }

    /**
     * Checks every id before any request is made, so one null or empty entry rejects the whole
     * list. An empty list passes and is sent as is.
     */
    private static void checkPostIds(List<String> postIds) {
        for (String postId : postIds) {
            checkPostId(postId);
        }
    }

    /**
     * Wraps the single id in a one-element list so it follows the same validation and request path
     * as loadPosts.
     */
    public void loadPost(String postId, Callback callback) {
        checkPostId(postId);
        List<String> postIds = new ArrayList<>(1);
        postIds.add(postId);
        loadPosts(postIds, callback);
    }

    /**
     * Validation runs immediately; only the network request is deferred through runWhenReady.
     */
    public void loadPosts(final List<String> postIds, @NonNull final Callback callback) {
        checkPostIds(postIds);
        runWhenReady(() -> fetchPosts(postIds, callback));
    }

    /**
     * Queues one getPosts job for the whole id list. Success and failure both call the same
     * callback with the current activity, the response and the original ids, so the callback has
     * to inspect the response to tell the outcomes apart.
     */
    private void fetchPosts(final List postIds, @NonNull final Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(
                new AbstractApiRequest<DsApiPosts>() {
                    @Override
                    public DsApiResponse<DsApiPosts> fetchResponse() {
                        DsApiResponse<DsApiPosts> response = DsApiRequests.getPosts(
                                postIds,
                                465,
                                null);
                        DsApiUtils.logResponse(LOG_TAG, "getPosts", response);
                        return response;
                    }

                    private void deliverSuccess(@NonNull Callback callback, List postIds) {
                        DsApiResponse<DsApiPosts> response = getResponse();
                        callback.invoke(getActivity(), response, postIds);
                    }

                    @Override
                    protected void onSuccess() {
                        // Delivery is passed through runWhenReady again instead of calling the
                        // callback straight from the job's completion.
                        runWhenReady(() -> deliverSuccess(callback, postIds));
                    }

                    private void deliverFailure(@NonNull Callback callback, List postIds) {
                        DsApiResponse<DsApiPosts> response = getResponse();
                        callback.invoke(getActivity(), response, postIds);
                    }

                    @Override
                    protected void onFailure() {
                        runWhenReady(() -> deliverFailure(callback, postIds));
                    }
                });
    }

    /**
     * Document waiting for storage permission. It is set just before request code 9 is sent and
     * read again in onRequestPermissionsResult; a newer request overwrites an older one.
     */
    DsApiDocumentInfo pendingDocumentInfo;

    /**
     * A null info is logged and ignored. This also covers a permission grant that arrives when
     * nothing was stored.
     */
    public void downloadDocument(DsApiDocumentInfo documentInfo) {
        if (documentInfo == null) {
            Log.i(LOG_TAG, "documentInfo is null");
            return;
        }
        runWhenReady(() -> startDocumentDownload(documentInfo));
    }

    /**
     * Works in two steps: without write-storage permission it stores the document and stops; with
     * it, a getDocument job fetches the document and its url is handed to the system
     * DownloadManager.
     */
    private void startDocumentDownload(final DsApiDocumentInfo documentInfo) {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We don't have the storage permission, so request it, save the information and we'll try this again when we get permission
            pendingDocumentInfo = documentInfo;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            return;
        }

        // The toast is shown as soon as the fetch job is queued, before the document url has been
        // retrieved or any download started.
        ViewUtils.showToast(getContext(), getString(R.string.document_downloaded));

        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(
                new AbstractApiRequest<DsApiDocument>() {
                    @Override
                    public DsApiResponse<DsApiDocument> fetchResponse() {
                        return DsApiRequests.getDocument(documentInfo.id);
                    }

                    @Override
                    protected void onSuccess() {
                        // If the fragment no longer has an activity when the job finishes, no
                        // download is enqueued and nothing is reported.
                        if (getActivity() != null) {
                            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                            DsApiDocument document = response.result;
                            // The download uses the url from the fetched document but the mime
                            // type and title from the info passed in. It is made visible to the
                            // media scanner and the Downloads UI and notifies on completion.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(document.url));
                            request.allowScanningByMediaScanner();
                            request.setMimeType(documentInfo.mimeType);
                            request.setTitle(documentInfo.fileName);
                            request.setVisibleInDownloadsUi(true);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            downloadManager.enqueue(request);
                        }
                    }

                    @Override
                    protected void onFailure() {
                        // Unlike the view-event jobs, failures here pass true and no retry
                        // callback to handleErrors.
                        handleErrors(true, null, null, response.error);
                    }
                });
    }

    /**
     * Reports one post view. A non-null sourceTrackingBehavior must exactly match a
     * UserActivityReasonEnum constant name, because valueOf throws for any other string; null maps
     * to Organic.
     */
    private void sendPostViewed(String postId, String sourceTrackingBehavior, String sourceTrackingValue) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(
                new AbstractApiRequest<DsApiSuccess>() {
                    @Override
                    public DsApiResponse<DsApiSuccess> fetchResponse() {
                        return DsApiRequests.postEventPostViewed(
                                postId,
                                null,
                                DsApiEnums.UserActivitySourceEnum.Android,
                                sourceTrackingBehavior != null ? DsApiEnums.UserActivityReasonEnum.valueOf(sourceTrackingBehavior) : DsApiEnums.UserActivityReasonEnum.Organic,
                                sourceTrackingValue);
                    }

                    @Override
                    protected void onSuccess() {
                        // Records the view in AppDataCache only after the server accepts it.
                        AppDataCache.markPostViewed(postId);
                    }

                    @Override
                    protected void onFailure() {
                        // The retry callback names the public sendEventPostViewed with the same
                        // three arguments, so a retry goes back through runWhenReady rather than
                        // straight to the job.
                        handleErrors(false, null,
                                createCallback("sendEventPostViewed")
                                        .withArgs(postId, sourceTrackingBehavior, sourceTrackingValue),
                                response.error);
                    }
                });
    }

    /**
     * Public entry point, also reached by name from the retry callback; it only defers
     * sendPostViewed.
     */
    @CallbackKeep
    public void sendEventPostViewed(String postId, String sourceTrackingBehavior, String sourceTrackingValue) {
        runWhenReady(() -> sendPostViewed(postId, sourceTrackingBehavior, sourceTrackingValue));
    }

    /**
     * Public entry point, also reached by name from trackDiscussionViewed's retry callback.
     */
    @CallbackKeep
    public void sendEventDiscussionViewed(String postId, String viewSource, String sourceTrackingValue) {
        runWhenReady(() -> trackDiscussionViewed(postId, viewSource, sourceTrackingValue));
    }

    /**
     * Sends an event only when the post is in AppDataCache, has internal discussions enabled and
     * is in the Published approval state. Any other post, or one not cached, is skipped without a
     * request. viewSource maps to a reason the same way as in sendPostViewed.
     */
    private void trackDiscussionViewed(String postId, String viewSource, String sourceTrackingValue) {
        DsApiPost post = AppDataCache.getPost(postId);
        if (post != null && post.internalDiscussionsEnabled &&
                post.getApprovalState() == DsApiEnums.ApprovalStateEnum.Published) {
            // Reaches the job manager through the app singleton rather than through the current
            // activity.
            VoiceStormApp.getInstance().getJobManager()
                    .addJobInBackground(
                            new AbstractApiRequest<DsApiResponse>() {
                                @Override
                                public DsApiResponse fetchResponse() {
                                    return DsApiRequests.postEventDiscussionViewed(
                                            postId,
                                            null,
                                            DsApiEnums.UserActivitySourceEnum.Android,
                                            viewSource != null ? DsApiEnums.UserActivityReasonEnum.valueOf(viewSource) : DsApiEnums.UserActivityReasonEnum.Organic,
                                            sourceTrackingValue);
                                }

                                // The server's acknowledgement needs no local follow-up, so
                                // success does nothing.
                                @Override
                                protected void onSuccess() {
                                }

                                @Override
                                protected void onFailure() {
                                    // Failures retry through the named public method with the
                                    // original arguments.
                                    handleErrors(false, null,
                                            createCallback("sendEventDiscussionViewed")
                                                    .withArgs(postId, viewSource, sourceTrackingValue),
                                            response.error);
                                }
                            });
        }
    }

    /**
     * Runs pending fragment transactions first, so earlier commits such as the one in obtain have
     * been applied before the sheet is scheduled.
     */
    public void showPostMenu(@NonNull DsApiPost post) {
        getFragmentManager().executePendingTransactions();
        showBottomSheet(post, null);
    }

    /**
     * A post with a social video provider can be shared natively. Any other post must not be a
     * video, must have sharing enabled, and the community must allow native mobile sharing. For
     * example, a non-video post with sharing enabled in a community with the flag off returns
     * false.
     */
    public static boolean canShareNatively(DsApiPost post) {
        return VideoPostHelper.hasSocialProvider(post) || (
                (post.getPostType() != DsApiEnums.ArticleTypeEnum.Video && PostHelper.isSharingEnabled(post) &&
                        DsApiSession.getInstance().getCommunity().enableNativeMobileSharing));
    }

    /**
     * Same rule as canShareNatively, except that non-provider posts also need shareImagesOnly to
     * be false and the community must allow sharing by email instead of native sharing.
     */
    public static boolean canShareByEmail(DsApiPost post) {
        return VideoPostHelper.hasSocialProvider(post) || (((post.getPostType() != DsApiEnums.ArticleTypeEnum.Video &&
                PostHelper.isSharingEnabled(post)) && !post.shareImagesOnly) && DsApiSession.getInstance().getCommunity().enableShareByEmail);
    }

    /**
     * Builds the sheet once ready. The user's choice comes back through the callback named
     * onBottomSheetBuild, which takes the action id and a post id; populateBottomSheet stores the
     * post id as the sheet's tag.
     */
    public void showBottomSheet(@NonNull final DsApiPost post, @Nullable final View notTheAnchorView) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                ActionSheetFragment.Builder builder = ActionSheetFragment.newBuilder();
                populateBottomSheet(builder, post);
                builder.setCallback(createCallback("onBottomSheetBuild"));
                builder.show(getFragmentManager());
            }
        });
    }

    /**
     * The request is queued immediately, not through runWhenReady; only result delivery is
     * deferred. A null callback makes the call fire-and-forget. Success and failure both invoke
     * the callback with the response.
     */
    public void bookmarkPost(final Callback callback, final long bookmarkListId, final String postId) {
        VoiceStormApp.getInstance().getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>() {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                return DsApiRequests.addBookmark(bookmarkListId, DsApiEnums.BookmarkTypeEnum.Post, postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null);
            }

            @Override
            protected void onSuccess() {
                if (callback != null) {
                    runWhenReady(() -> deliverSuccess(callback));
                }
            }

            private void deliverSuccess(Callback callback) {
                callback.invoke(getActivity(), getResponse());
            }

            @Override
            protected void onFailure() {
                if (callback != null) {
                    runWhenReady(() -> deliverFailure(callback));
                }
            }

            private void deliverFailure(Callback callback) {
                callback.invoke(getActivity(), getResponse());
            }
        });
    }

    /**
     * Mirrors bookmarkPost: queued immediately, delivery deferred, and the same callback gets the
     * response on success and on failure.
     */
    public void removeBookmark(final Callback callback, final long bookmarkListId, final String postId) {
        VoiceStormApp.getInstance().getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>() {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                return DsApiRequests.removeBookmark(bookmarkListId, postId);
            }

            @Override
            protected void onSuccess() {
                if (callback != null) {
                    runWhenReady(() -> deliverSuccess(callback));
                }
            }

            private void deliverSuccess(Callback callback) {
                callback.invoke(getActivity(), getResponse());
            }

            @Override
            protected void onFailure() {
                if (callback != null) {
                    runWhenReady(() -> deliverFailure(callback));
                }
            }

            private void deliverFailure(Callback callback) {
                callback.invoke(getActivity(), getResponse());
            }
        });
    }

    /**
     * Items depend on the user and the community. Broadcast appears only for users who can manage
     * broadcasts. Forward appears only for non-survey posts when member-to-member messages are
     * enabled. Report always appears, so the sheet has one to three items.
     */
    public void populateBottomSheet(ActionSheetFragment.Builder builder, DsApiPost post) {
        DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
        if (currentUser.canManageBroadcasts()) {
            builder.addBranch(R.string.post_menu_broadcast, ACTION_SHARE_TO_MANAGED);
        }

        if (!(post.getPostType() == DsApiEnums.ArticleTypeEnum.Survey) && DsApiSession.getInstance().getPrivateCommunity().isMemberToMemberMessagesEnabled) {
            builder.addBranch(R.string.post_menu_forward, ACTION_FORWARD);
        }

        builder.addBranch(R.string.post_menu_report, ACTION_REPORT_POST);

        builder.setTag(post.postId);
    }

    /**
     * Action ids given to the sheet and matched in onBottomSheetBuild; each must stay distinct so
     * the switch can tell them apart.
     */
    private static final int ACTION_SHARE_TO_MANAGED = 2;
    private static final int ACTION_FORWARD = 4;
    private static final int ACTION_REPORT_POST = 7;

    /**
     * Unknown action ids fall to the default case and do nothing. Broadcast and forward open their
     * screens with the post id in a bundle under the same key that hasPostId reads.
     */
    @CallbackKeep
    public void onBottomSheetBuild(int action, String postId) {
        switch (action) {
            default:
                break;
            case ACTION_SHARE_TO_MANAGED:
                Bundle bundle = ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", postId).getBundle();
                ScreenNavigator.startActivityWithBundle(getActivity(), ScreenNavigator.Screen.BroadcastCompose, bundle);
                break;
            case ACTION_FORWARD:
                Bundle bundleForward = ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", postId).getBundle();
                ScreenNavigator.startActivityWithBundle(getActivity(), ScreenNavigator.Screen.NewMessage, bundleForward);
                break;
            case ACTION_REPORT_POST:
                // The report email is built from the cached post, with its title placed in the
                // subject.
                DsApiPost showPost = AppDataCache.getPost(postId);
                String reportSubject = getString(R.string.rpe_subject, showPost.title);
                StringBuilder reportBody = new StringBuilder();
                String NEWLINE = System.getProperty("line.separator");

                DsApiUser myUser = DsApiHelper.getInstance(getContext()).getSession().getUser();
                // Picks the reporter line. The display name is preferred and the email serves as
                // the name when the display name is empty; the email is then appended when
                // non-empty. So a user with only an email gets that email as both name and
                // contact. With neither set, getNameOrAnonymous supplies the text.
                if (!TextUtils.isEmpty(myUser.displayName) || !TextUtils.isEmpty(myUser.email)) {
                    String name = "", email = "";
                    if (!TextUtils.isEmpty(myUser.displayName)) {
                        name = myUser.displayName;
                    } else {
                        name = myUser.email;
                    }
                    email = myUser.email;

                    if (!TextUtils.isEmpty(name)) {
                        reportBody.append(getString(R.string.rpe_body_user_display, name));
                        if (!TextUtils.isEmpty(email)) {
                            reportBody.append(getString(R.string.rpe_body_user_continued, email));
                        }
                    }
                } else {
                    reportBody.append(DsApiUtils.getNameOrAnonymous(getContext(), myUser.email));
                }
                reportBody.append(NEWLINE);

                // Each following line ends with the system line separator: community name,
                // permalink when present, post id, then the description prompt.
                reportBody.append(getString(R.string.rpe_body_community, DsApiSession.getInstance().getCommunity().communityName)).append(NEWLINE);

                if (!TextUtils.isEmpty(showPost.permaLink)) {
                    reportBody.append(getString(R.string.rpe_body_post_link, showPost.permaLink)).append(NEWLINE);
                }

                reportBody.append(getString(R.string.rpe_body_post_id, postId)).append(NEWLINE);
                reportBody.append(getString(R.string.rpe_body_description)).append(NEWLINE);

                // The only recipient is the private community's report address.
                String[] reportAddresses = {DsApiSession.getInstance().getPrivateCommunity().reportPostEmail};
                Intent mailIntent = ShareUtils.createEmailIntent(getContext(), reportSubject, reportBody, reportAddresses, null);

                Intent chooserIntent = Intent.createChooser(mailIntent, getString(R.string.report_post));
                // The chooser is started through runWhenReady rather than directly from the sheet
                // callback.
                runWhenReady(() -> launchIntent(chooserIntent));
                break;
        }
    }

    private void launchIntent(Intent intent) {
        Activity act = getActivity();
        act.startActivity(intent);
    }

    /**
     * A null post is logged and dropped, which also covers a permission grant with no pending
     * post.
     */
    public void sharePost(DsApiPost post) {
        if (post == null) {
            Log.i(LOG_TAG, "post is null");
            return;
        }
        runWhenReady(() -> doShare(post));
    }

    /**
     * Post waiting for storage permission. The share path (code 3) and the email path (code 6)
     * both use it, so the latest request wins.
     */
    DsApiPost pendingPost;

    /**
     * Posts without an imageSizePostLocal image share as text through the generic sheet and need
     * no permission. Posts with one need storage permission first. After that, image-only posts
     * share just the image generically and the others go through share as an image share with
     * text.
     */
    private void doShare(DsApiPost post) {
        if (!(post.images != null && post.images.get("imageSizePostLocal") != null)) {
            share(post.postId, post.title, getShareText(post), SHARE_SHEET_BY_GENERIC,
                    DsApiEnums.ShortUrlTypeEnum.ShareSheet);
            return;
        }

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We don't have the storage permission, so request it, save the information and we'll try this again when we get permission
            pendingPost = post;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            return;
        }

        if (post.shareImagesOnly) {
            shareImages(post, SHARE_SHEET_BY_GENERIC);
        } else {
            share(post.postId, post.title, getShareText(post), SHARE_SHEET_BY_IMAGE,
                    DsApiEnums.ShortUrlTypeEnum.ShareSheet);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes: 3 = share, 6 = share by email, 9 = document download
        if ((requestCode % 3 == 0) && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            // The entry condition accepts only request codes divisible by three with a first
            // result of granted. Used codes 3, 6 and 9 pass, while 4 does not, and neither does a
            // denial or an empty result. Each branch calls the public entry point again, which
            // checks the permission once more before acting.
            if (requestCode == 3) {
                sharePost(pendingPost);
            } else if (requestCode == 6) {
                shareByEmail(pendingPost);
            } else if (requestCode == 9) {
                downloadDocument(pendingDocumentInfo);
            }
        }
    }

    /**
     * Picks the share text: a uniformly random entry from suggestedShareTextList when it is
     * non-empty, for example index 0 to 2 for a three-item list. Otherwise it uses
     * suggestedShareText when non-empty, and otherwise the description, which may itself be null.
     */
    private String getShareText(DsApiPost post) {
        String shareTextToUse = null;
        if (!(post.suggestedShareTextList == null || post.suggestedShareTextList.isEmpty())) {
            int randomShareTextIndex = new Random().nextInt(post.suggestedShareTextList.size());
            shareTextToUse = post.suggestedShareTextList.get(randomShareTextIndex);
        } else if (!TextUtils.isEmpty(post.suggestedShareText)) {
            shareTextToUse = post.suggestedShareText;
        } else {
            shareTextToUse = post.description;
        }

        return shareTextToUse;
    }

    // Constants to be used to indicate what type of sharing we are trying to perform.  DO NOT CHANGE VALUES!
    public static final int SHARE_SHEET_BY_EMAIL = 1;
    /**
     * These values are chosen in startShare, bound into named callbacks and matched again in
     * onPathsToImageUri.
     */
    public static final int SHARE_SHEET_BY_GENERIC = 2;
    public static final int SHARE_SHEET_BY_IMAGE = 3;

    /**
     * The cached post's sharable flag decides whether a short url is fetched. When it is false,
     * sharing starts at once with no url. When it is true, a progress dialog is shown and the
     * shortening job is scheduled. The dialog is held in a one-element array so the later lambdas
     * can swap in the instance found by tag.
     */
    protected void share(String postId, String postTitle, String shareText, final int shareType, final DsApiEnums.ShortUrlTypeEnum shortUrlTypeEnum) {
        boolean useShortUrl = AppDataCache.getPost(postId).sharable;
        if (!useShortUrl) {
            startShare(postId, postTitle, shareText, null, shareType);
        } else {
            final MessageDialogFragment dialogs[] = new MessageDialogFragment[]{MessageDialogFragment.showFragment(getActivity(), null, true)};
            runWhenReady(() -> shortenUrlAndShare(shortUrlTypeEnum, postId, shareText, dialogs, postTitle, shareType));
        }
    }

    /**
     * A null url type becomes Email, and the email and cut-and-paste flags are derived from the
     * final type. The share text is sent with the request. All result handling is in notifyResult,
     * which receives the success flag, so onSuccess and onFailure are left empty.
     */
    private void shortenUrlAndShare(DsApiEnums.ShortUrlTypeEnum shortUrlTypeEnum, String postId, String shareText, MessageDialogFragment[] dialogs, String postTitle, int shareType) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager()
                .addJobInBackground(
                        new AbstractApiRequest<DsApiShortenUrl>() {
                            @Override
                            public DsApiResponse<DsApiShortenUrl> fetchResponse() {
                                DsApiEnums.ShortUrlTypeEnum typeToUse = shortUrlTypeEnum;
                                if (typeToUse == null) {
                                    typeToUse = DsApiEnums.ShortUrlTypeEnum.Email;
                                }
                                return DsApiRequests.shortenPostUrl(
                                        postId,
                                        DsApiEnums.UserActivitySourceEnum.Android,
                                        DsApiEnums.UserActivityReasonEnum.Organic,
                                        null,
                                        typeToUse == DsApiEnums.ShortUrlTypeEnum.Email,
                                        (typeToUse == DsApiEnums.ShortUrlTypeEnum.CutAndPaste),
                                        typeToUse,
                                        null,
                                        shareText,
                                        null);
                            }

                            @Override
                            protected void notifyResult(boolean success) {
                                // Posts onto mainHandler and then defers through runWhenReady, so
                                // the dialog and the share start only when the fragment is ready.
                                mainHandler.post(() -> scheduleShare(dialogs, postId, postTitle, shareText, shareType));
                            }

                            private void scheduleShare(final MessageDialogFragment[] dialogs, String postId, String postTitle, String shareText, int shareType) {
                                runWhenReady(() -> shareWithShortUrl(dialogs, postId, postTitle, shareText, shareType));
                            }

                            private void shareWithShortUrl(final MessageDialogFragment[] dialogs, String postId, String postTitle, String shareText, int shareType) {
                                try {
                                    // The dialog is looked up again by its tag and dismissed if
                                    // still present before sharing.
                                    dialogs[0] = (MessageDialogFragment) getFragmentManager().findFragmentByTag(MessageDialogFragment.FRAGMENT_TAG);
                                    if (dialogs[0] != null) {
                                        dialogs[0].dismiss();
                                    }
                                    try {
                                        // A NullPointerException while reading the short url is
                                        // caught: the response is logged and a default shortening
                                        // error is shown instead of a share. Any other exception
                                        // here is only printed.
                                        startShare(postId, postTitle, shareText, response.result.shortUrl, shareType);
                                    } catch (NullPointerException e) {
                                        DsApiUtils.logResponse(LOG_TAG, "shortenPostUrl", response);
                                        handleErrors(true, getString(R.string.post_menu_getting_shorten_url_error_default), null, response.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onSuccess() {

                            }

                            @Override
                            protected void onFailure() {

                            }
                        });
    }

    /**
     * A non-empty short url is appended on a new line, so "Read this" becomes "Read this\n"
     * followed by the url. Unknown share types fall into the image case, which downloads the post
     * image and finishes in onPathsToImageUri. Email opens an email chooser, and generic opens a
     * text chooser that respects the community's native-sharing flag.
     */
    protected void startShare(String postId, String postTitle, String shareText, String shortUrl, final int shareType) {

        if (!TextUtils.isEmpty(shortUrl)) {
            shareText += "\n" + shortUrl;
        }

        switch (shareType) {
            default:
            case SHARE_SHEET_BY_IMAGE:
                DsApiPost post = AppDataCache.getPost(postId);
                // The image branch ends without any message when the post is no longer in
                // AppDataCache.
                if (post == null) {
                    return;
                }
                // The bound arguments are title, text and the image type, matching the first three
                // parameters of onPathsToImageUri. The task supplies the uri list as the last
                // argument.
                new ShareImageTask(getActivity(), createCallback("onPathsToImageUri")
                        .withArgs(postTitle, shareText, SHARE_SHEET_BY_IMAGE))
                        .execute(post.images.get("imageSizePostLocal").url);
                break;
            case SHARE_SHEET_BY_EMAIL:
                startActivity(Intent.createChooser(ShareUtils.createEmailIntent(getContext(), postTitle, shareText, null, null), getString(R.string.dialog_title_share)));
                break;
            case SHARE_SHEET_BY_GENERIC: {
                DsApiCommunityInfo info = DsApiSession.getInstance().getCommunity();
                startActivity(ShareUtils.createChooser(
                        ShareUtils.createTextShareIntent(getActivity(), postTitle, shareText, false, info.enableNativeMobileSharing),
                        getString(R.string.dialog_title_share)));
                break;
            }
        }
    }

    /**
     * A null or empty list, which is what a failed download produces, ends without sharing. Only
     * the first uri is ever used. The default case, which includes image shares, offers a text
     * chooser plus an extra image intent aimed at one app package, with read permission granted on
     * the provider uri. Email attaches the image, and generic shares the image alone.
     */
    @CallbackKeep
    public void onPathsToImageUri(String postTitle, String shareText, int shareType, List<Uri> pathsToImagesUris) {
        if (pathsToImagesUris == null || pathsToImagesUris.isEmpty()) {
            return;
        }
        switch (shareType) {
            default:
                // Offer the image to Instagram alongside the generic share targets.
                Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                instagramIntent.setType("image/*");
                instagramIntent.putExtra(Intent.EXTRA_STREAM, pathsToImagesUris.get(0));
                instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                instagramIntent.setPackage("com.instagram.android");

                DsApiCommunityInfo info = DsApiSession.getInstance().getCommunity();
                getActivity().startActivity(ShareUtils.createChooser(
                        ShareUtils.createTextShareIntent(getActivity(), postTitle, shareText, false, info.enableNativeMobileSharing, instagramIntent),
                        getString(R.string.dialog_title_share)));
                break;
            case SHARE_SHEET_BY_EMAIL:
                getActivity().startActivity(Intent.createChooser(ShareUtils.createEmailIntent(getContext(), postTitle, shareText, null, pathsToImagesUris.get(0)), getString(R.string.share_sheet_image_only)));
                break;
            case SHARE_SHEET_BY_GENERIC:
                getActivity().startActivity(ShareUtils.createImageShareIntent(getActivity(), pathsToImagesUris.get(0)));
                break;
        }
    }

    /**
     * Deferred through runWhenReady. A permission grant for request code 6 calls this again with
     * the stored post.
     */
    public void shareByEmail(DsApiPost post) {
        runWhenReady(() -> prepareEmailShare(post));
    }

    /**
     * Only image-only posts need storage permission, because they download the image. The others
     * share text by email through share, with an Email short-url type.
     */
    private void prepareEmailShare(DsApiPost post) {
        if (post.shareImagesOnly) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // We don't have the storage permission, so request it, save the information and we'll try this again when we get permission
                pendingPost = post;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                return;
            }

            shareImages(post, SHARE_SHEET_BY_EMAIL);
        } else {
            share(post.postId, post.title, getShareText(post),
                    SHARE_SHEET_BY_EMAIL, DsApiEnums.ShortUrlTypeEnum.Email);
        }
    }

    /**
     * Binds empty title and text because image-only shares carry no text. The callback still ends
     * in onPathsToImageUri with the given share type.
     */
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private void shareImages(DsApiPost post, int shareType) {
        new ShareImageTask(getActivity(),
                createCallback("onPathsToImageUri").withArgs("", "", shareType))
                .execute(post.images.get("imageSizePostLocal").url);
    }

    /**
     * Downloads each url with Glide, writes it as a JPEG at quality 90 into a new photo file, and
     * returns FileProvider uris for the files. The activity is held weakly so the task does not
     * keep it alive, and a cleared reference skips delivery.
     */
    private static class ShareImageTask extends AsyncTask<String, Integer, List<Uri>> {

        private final WeakReference<Activity> activityRef;
        private final FragmentCallback callback;

        public ShareImageTask(Activity activity, FragmentCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            this.callback = callback;
        }

        @Override
        protected List<Uri> doInBackground(String... urls) {
            List<Uri> uris = new ArrayList<>(urls.length);
            for (String url : urls) {
                // Cancellation is checked between urls. A cancelled AsyncTask calls onCancelled
                // instead of onPostExecute, so no partial list reaches the callback.
                if (isCancelled()) {
                    break;
                }

                try {
                    // submit().get() blocks this background thread until Glide finishes loading,
                    // which is allowed here because doInBackground runs off the main thread.
                    Bitmap image = BitmapUtils.drawableToBitmap(Glide.with(activityRef.get())
                            .load(url) // resource to load
                            .submit()
                            .get());

                    if (image == null) {
                        throw new Exception("Getting image failed : Bitmap null");
                    }

                    File file = IoUtils.createPhotoFile();

                    // The provider uri comes from the authority in IoUtils and is broadcast for
                    // media scanning; the image is written to the same file afterwards.
                    Uri uri = FileProvider.getUriForFile(activityRef.get(), IoUtils.getFileProviderAuthority(), file);

                    IoUtils.broadcastMediaScan(activityRef.get(), uri);

                    FileOutputStream output = new FileOutputStream(file);
                    image.compress(Bitmap.CompressFormat.JPEG, 90, output);
                    output.flush();
                    output.close();

                    uris.add(uri);
                    publishProgress(uris.size());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure on any url returns null for the whole batch, which
                    // onPathsToImageUri treats as nothing to share.
                    return null;
                }
            }

            return uris;
        }

        @Override
        protected void onPostExecute(List<Uri> uris) {
            deliverImages(uris);
        }

        /**
         * Skips delivery when the activity has been garbage-collected. Otherwise it passes the
         * activity and the uri list, possibly null, to the bound callback.
         */
        protected void deliverImages(List<Uri> uris) {
            if (activityRef.get() == null) {
                return;
            }
            if (callback != null) {
                callback.invoke(activityRef.get(), uris);
            }
        }
    }
}
