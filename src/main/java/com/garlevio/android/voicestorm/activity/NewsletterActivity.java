/*
 * Shows one newsletter's HTML and turns taps on post links inside it into app screens. The
 * activity only hosts NewsletterFragment. The fragment reads the newsletter and broadcast ids from
 * the launching intent, then uses the cached newsletter or fetches it with a background job. Once
 * shown, the content goes into a WebFragment whose client passes each tapped URL to
 * PostLinkRouter. The router matches app links and checks the cached post's like, comment or share
 * permission, fetching the post first when it is not cached. It then opens the linked screen with
 * extras added. onStop cancels jobs tagged TAG, and onStart restarts the fetch if the newsletter
 * never appeared.
 */
package com.garlevio.android.voicestorm.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ErrorReportingWebViewClient;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ScreenNavigator.Screen;
import com.garlevio.android.voicestorm.applink.AppLinkMatcher;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.notification.NotificationRequestFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiNewsletter;
import com.garlevio.dsapi.v1.type.DsApiPost;

public class NewsletterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // Assumes the theme provides an action bar; a null here would throw.
        actionBar.setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, new NewsletterFragment())
                .commit();
    }

    @Override
    protected int getTitleResId() {
        return -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // ScreenNavigator gets the first chance to handle the launching intent; the activity
            // finishes only when it reports false.
            if (!ScreenNavigator.handleNavigationIntent(this, getIntent())) {
                this.finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class NewsletterFragment extends SwipeProgressFragment {
        /**
         * Used both as the tag for the newsletter fetch job and as the tag cancelled in onStop.
         */
        public static final String TAG = NewsletterFragment.class.getName() + ".TAG";
        String newsletterId;
        /**
         * Holds -1 when the intent has no broadcast id; the fetch then sends null instead.
         */
        Long broadcastId;
        /**
         * Set once showNewsletter runs; onStart uses it to skip refetching.
         */
        boolean newsletterShown;
        boolean stopped;

        /**
         * Receives the fetched post's id on the main thread after openPost caches the post.
         */
        interface PostFetchListener {
            void onPostFetched(String postId);
        }

        /**
         * One router lives in each WebViewClient, and its params and link fields are reused across
         * taps. handleUrl clears params and replaces link, so a retry that runs after a later tap
         * must restore the link it started with.
         */
        class PostLinkRouter {
            ResultBundle params = new ResultBundle();
            AppLinkMatcher link;

            /**
             * Returns true only for links matched to ViewPostFull or MyShares, so the WebView does
             * not load them. Unmatched URLs and other screens return false, and the WebView loads
             * the page itself.
             */
            public boolean handleUrl(String urlText) {
                params.clear();
                Uri url = Uri.parse(urlText);

                link = com.garlevio.android.voicestorm.applink.AppLinkRouter.match(url);
                if (link == null) {
                    return false;
                }
                Screen screen = link.getScreen();
                // The post id defaults to null when the link carries none, and is passed on as is.
                String postId = link.getParam("com.garlevio.android.voicestorm.PostId", null);

                boolean handled = false;
                // The like flag wins over the comment flag; a ViewPostFull link with neither just
                // opens the post.
                if (screen == Screen.ViewPostFull) {
                    boolean doLikePost = link.getParam("com.garlevio.android.voicestorm.DoLikePost", false);
                    boolean doCommentOnPost = link.getParam("com.garlevio.android.voicestorm.OpenDiscussionCommentTab", false);
                    if (doLikePost) {
                        handled = likePost(postId);
                    } else if (doCommentOnPost) {
                        handled = commentOnPost(postId);
                    } else {
                        handled = viewPost(postId);
                    }
                } else if (screen == Screen.MyShares) {
                    handled = sharePost(postId);
                }

                return handled;
            }

            /**
             * Returns true even while a fetch is pending. The retry calls this method again after
             * the post has been cached, and that second call takes the cached branch.
             */
            private boolean likePost(final String postId) {
                DsApiPost post = AppDataCache.getPost(postId);
                if (post == null) {
                    // The retry puts back the link of this tap before it runs.
                    final AppLinkMatcher tappedLink = link;
                    NewsletterFragment.this.openPost(postId, (fetchedPostId) -> { link = tappedLink; likePost(fetchedPostId); });
                } else {
                    if (post.userLikeable) {
                        // The link's params go to openLinkedScreen, which adds the newsletter
                        // extras before starting the screen.
                        openLinkedScreen(link.getScreen(), link.getParams());
                    } else {
                        new StyledAlertDialogBuilder(getContext())
                                .setMessage(com.voicestorm.fiestanews.R.string.newsletter_post_like_user_disabled)
                                .setPositiveButton(com.voicestorm.fiestanews.R.string.ok, null).show();
                    }
                }
                return true;
            }

            /**
             * Same flow as likePost, but gated on the post's commentable flag.
             */
            private boolean commentOnPost(final String postId) {
                DsApiPost post = AppDataCache.getPost(postId);
                if (post == null) {
                    final AppLinkMatcher tappedLink = link;
                    NewsletterFragment.this.openPost(postId, (fetchedPostId) -> { link = tappedLink; commentOnPost(fetchedPostId); });
                } else {
                    if (post.userCommentable) {
                        openLinkedScreen(link.getScreen(), link.getParams());
                    } else {
                        new StyledAlertDialogBuilder(getContext())
                                .setMessage(com.voicestorm.fiestanews.R.string.newsletter_post_comment_user_disabled)
                                .setPositiveButton(com.voicestorm.fiestanews.R.string.ok, null).show();
                    }
                }

                return true;
            }

            /**
             * Same flow as likePost, but gated on the post's shareable flag, for MyShares links.
             */
            private boolean sharePost(final String postId) {
                DsApiPost post = AppDataCache.getPost(postId);
                if (post == null) {
                    final AppLinkMatcher tappedLink = link;
                    NewsletterFragment.this.openPost(postId, (fetchedPostId) -> { link = tappedLink; sharePost(fetchedPostId); });
                } else {
                    if (post.userShareable) {
                        openLinkedScreen(link.getScreen(), link.getParams());
                    } else {
                        new StyledAlertDialogBuilder(getContext())
                                .setMessage(com.voicestorm.fiestanews.R.string.newsletter_post_sharing_user_disabled)
                                .setPositiveButton(com.voicestorm.fiestanews.R.string.ok, null).show();
                    }
                }

                return true;
            }

            /**
             * No permission check; a cached or freshly fetched post always opens the linked
             * screen.
             */
            private boolean viewPost(final String postId) {
                DsApiPost post = AppDataCache.getPost(postId);
                if (post == null) {
                    final AppLinkMatcher tappedLink = link;
                    NewsletterFragment.this.openPost(postId, (fetchedPostId) -> { link = tappedLink; viewPost(fetchedPostId); });
                } else {
                    openLinkedScreen(link.getScreen(), link.getParams());
                }
                return true;
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            // Read from the activity's intent, so every fragment in this activity shows the same
            // newsletter.
            newsletterId = getActivity().getIntent().getStringExtra("BUNDLE_NEWSLETTER_ID");
            broadcastId =  getActivity().getIntent().getLongExtra("com.garlevio.android.voicestorm.BroadcastId", -1);

            DsApiNewsletter newsletter = AppDataCache.getNewsletter(newsletterId);
            // A cached newsletter is shown at once with no network call.
            if (newsletter == null) {
                fetchNewsletter();
            } else {
                showNewsletter(newsletter);
            }

            return getRootView();
        }

        @Override
        public void onStart() {
            super.onStart();
            // A fetch cancelled in onStop starts again when the fragment returns.
            if (stopped && !newsletterShown && getView() != null) {
                fetchNewsletter();
            }
            stopped = false;
        }

        @Override
        public void onStop() {
            super.onStop();
            stopped = true;

            // Cancels jobs tagged TAG, which includes the newsletter fetch; onStart restarts it if
            // needed.
            VoiceStormApp.getInstance().getJobManager().cancelJobsInBackground(null, com.birbit.android.jobqueue.TagConstraint.ANY, TAG);
        }

        private void showNewsletter(DsApiNewsletter newsletter) {
            newsletterShown = true;
            // The newsletter content is passed as HTML with no URL.
            WebFragment webFragment = WebFragment.newInstance(null, newsletter.content);
            getFragmentManager().beginTransaction()
                    .add(R.id.container, webFragment)
                    .commitAllowingStateLoss();

            webFragment.setWebViewClient(new ErrorReportingWebViewClient() {
                PostLinkRouter router = new PostLinkRouter();
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // The superclass still sees every request, but its return value is discarded;
                    // the router alone decides whether the WebView loads the URL.
                    super.shouldOverrideUrlLoading(view, request);
                    return router.handleUrl(request.getUrl().toString());
                }
            });

            // Once the newsletter is shown, the notification for its broadcast is removed.
            NotificationRequestFragment.deleteNotificationById(getContext(), broadcastId);
        }

        /**
         * handleErrors gets a callback built from this method's name, so renaming it breaks that
         * retry path.
         */
        @CallbackKeep
        private void fetchNewsletter() {
            showStatus(getString(com.voicestorm.fiestanews.R.string.progress_bar_loading), true);
            VoiceStormApp.getInstance().getJobManager().addJobInBackground(
                    new AbstractApiRequest<DsApiNewsletter>(TAG) {
                        @Override
                        public DsApiResponse<DsApiNewsletter> fetchResponse() {
                            return DsApiRequests.getNewsletter(
                                        newsletterId,
                                        (broadcastId >= 0 ? broadcastId : null));
                        }

                        @Override
                        protected void onSuccess() {
                            // Cached first, so the next view creation finds it without fetching.
                            AppDataCache.putNewsletter(getResponse().result);
                            showNewsletter(getResponse().result);
                            showStatus(null, false);
                        }

                        @Override
                        protected void onFailure() {
                            // Show the error message when the error wasn't handled.
                            if (!handleErrors(false, null, createCallback("fetchNewsletter"), getResponse().error)) {
                                showStatus(ErrorMessages.buildMessage(getActivity(), null,
                                        new DsApiError[]{getResponse().error}), false);
                            }
                        }
                    });
        }

        /**
         * Shows a loading dialog, fetches the post, caches it, and calls the listener on the main
         * thread.
         */
        private void openPost(final String postId, final PostFetchListener listener) {
            MessageDialogFragment.showFragment(getHostActivity(),
                    getString(com.voicestorm.fiestanews.R.string.progress_bar_loading), true);

            VoiceStormApp.getInstance().getJobManager().addJobInBackground(
                    new AbstractApiRequest<DsApiPost>(getContext()) {
                        @Override
                        public DsApiResponse<DsApiPost> fetchResponse() {
                            return DsApiRequests.getPost(postId, 0, null);
                        }

                        @Override
                        protected void onSuccess() {
                            final DsApiPost post = getResponse().result;
                            AppDataCache.putPost(post);
                            // Posting to the root view moves the listener call onto the UI thread,
                            // where dialogs and activity starts must run.
                            getRootView().post(() -> notifyPostFetched(listener));
                        }

                        private void notifyPostFetched(PostFetchListener listener) {
                            // The loading dialog closes before the listener runs, so a permission
                            // alert or new screen is not shown behind it.
                            MessageDialogFragment.dismissByTag(getFragmentManager());
                            listener.onPostFetched(getResponse().result.postId);
                        }

                        @Override
                        protected void onFailure() {
                            // Every failure closes the loading dialog. Only a not_found error with
                            // at least one message shows the inaccessible-post notice; other
                            // errors close silently.
                            MessageDialogFragment.dismissByTag(getFragmentManager());
                            if (getResponse().error.code.equals("not_found")
                                    && getResponse().error.messages.size() > 0) {
                                MessageDialogFragment.showMessage(getHostActivity(),
                                        getString(com.voicestorm.fiestanews.R.string.newsletter_post_not_accessible), false);
                            }
                        }
                    }
            );
        }

        private void openLinkedScreen(Screen screen, ResultBundle params) {
            // Carries the host intent's reason and activity id, with -1 when the id is missing. It
            // also records ViewNewsletter as the home-up screen and the newsletter id, all in the
            // link's params bundle.
            params.putString("com.garlevio.android.voicestorm.Reason", getHostActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.Reason"))
                        .putLong("com.garlevio.android.voicestorm.ActivityId", getHostActivity().getIntent().getLongExtra("com.garlevio.android.voicestorm.ActivityId", -1))
                        .putString("com.garlevio.android.voicestorm.HomeUpActivity", Screen.ViewNewsletter.toString())
                        .putString("BUNDLE_NEWSLETTER_ID", newsletterId);
            ScreenNavigator.startActivityWithBundle(getContext(), screen, params.getBundle());
        }
    }
}
