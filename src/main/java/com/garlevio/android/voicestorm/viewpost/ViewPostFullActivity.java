package com.garlevio.android.voicestorm.viewpost;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentsFragment;
import com.garlevio.android.voicestorm.discussions.DiscussionLikesFragment;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionsActivity;
import com.garlevio.android.voicestorm.job.ToggleSubscriptionJob;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.voicestorm.fiestanews.R;

import java.util.List;

/**
 * Full view of the post named by the PostId extra. A cached post is shown at once, otherwise it is
 * fetched first. Posts that open externally are shown in a web view, all others natively. The
 * actions asked for by the intent (comments, like, share) run once the post's view exists.
 */
public class ViewPostFullActivity extends BaseActivity implements DiscussionHeaderView.Callback {
	private static final String TAG = ViewPostFullActivity.class.getSimpleName();

	private String postId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		postId = getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId");
		// After recreation the fragment manager restores the post fragment.
		if (savedInstanceState == null) {
			if (AppDataCache.getPost(postId) != null) {
				showPost(AppDataCache.getPost(postId));
			} else {
				fetchPost();
			}
		}
		tintToolbar();
	}

	@Override
	protected int getTitleResId() {
		return 0;
	}

	@CallbackKeep
	private void fetchPost() {
		showLoadingState(getString(R.string.view_post_detail_loading_post), true);
		PostActionFragment.obtain(getSupportFragmentManager())
				.loadPost(postId, newActivityCallback("onLoadPost"));
	}

	@CallbackKeep
	private void onLoadPost(DsApiResponse<DsApiPosts> response, List<String> idList) {
		showLoadingState(null, false);
		if (DsApiUtils.isSuccessful(response) && !response.result.posts.isEmpty()) {
			AppDataCache.putPosts(response.result.posts);
			showPost(AppDataCache.getPost(postId));
		} else if (!handleErrors(true, getString(R.string.post_load_error_default), newActivityCallback("fetchPost"),
				response.error)) {
			showLoadingState(ErrorMessages.getMessage(getActivityContext(), R.string.post_load_error_default,
					response.error), false);
		}
	}

	private void showPost(DsApiPost post) {
		FragmentManager fm = getSupportFragmentManager();
		if (post.getDisplayMode() == DsApiEnums.DisplayModeEnum.OpenExternally && !TextUtils.isEmpty(post.cleanPermaLink)) {
			fm.beginTransaction().replace(android.support.design.R.id.container,
					ViewPostFullWebFragment.newInstance(postId, post.cleanPermaLink, null, false)).commitAllowingStateLoss();
		} else {
			fm.beginTransaction().replace(android.support.design.R.id.container,
					ViewPostFullFragment.newInstance(postId,
							getIntent().getLongExtra("com.garlevio.android.voicestorm.ActivityId", 0L),
							getIntent().getStringExtra("com.garlevio.android.voicestorm.Reason")),
					ViewPostFullFragment.FRAGMENT_TAG).commitAllowingStateLoss();
		}
	}

	private void showLoadingState(String text, boolean show) {
		// An empty text with show false removes the progress fragment; every other call adds one.
		if (TextUtils.isEmpty(text) && !show) {
			Fragment progress = getSupportFragmentManager().findFragmentByTag(ProgressFragment.FRAGMENT_TAG);
			if (progress != null) {
				getSupportFragmentManager().beginTransaction().remove(progress).commitAllowingStateLoss();
			}
		} else {
			getSupportFragmentManager().beginTransaction()
					.add(android.support.design.R.id.container,
							ProgressFragment.newInstanceWithMessage(text, !show), ProgressFragment.FRAGMENT_TAG)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Runs the actions the intent asks for, once: each extra is removed when it is acted on, so a
	 * recreated view does not repeat it.
	 */
	public void handleIntentExtras(Fragment fragment) {
		Intent intent = getIntent();
		if (intent.getBooleanExtra("com.garlevio.android.voicestorm.OpenDiscussionCommentTab", false)) {
			intent.removeExtra("com.garlevio.android.voicestorm.OpenDiscussionCommentTab");
			openDiscussions(fragment, DiscussionCommentsFragment.class.getName());
		} else if (intent.getBooleanExtra("com.garlevio.android.voicestorm.DoLikePost", false)) {
			// The likes tab reads DoLikePost from the forwarded extras and likes the post.
			openDiscussions(fragment, DiscussionLikesFragment.class.getName());
			intent.removeExtra("com.garlevio.android.voicestorm.DoLikePost");
		}
		if (intent.getBooleanExtra("com.garlevio.android.voicestorm.OpenShareDialog", false)
				|| intent.getBooleanExtra("com.garlevio.android.voicestorm.PostShare", false)) {
			intent.removeExtra("com.garlevio.android.voicestorm.OpenShareDialog");
			intent.removeExtra("com.garlevio.android.voicestorm.PostShare");
			fragment.startActivity(createShareIntent());
		}
	}

	private void openDiscussions(Fragment fragment, String navigateToFrag) {
		Bundle bundle = ResultBundle.wrap(new Bundle(getIntent().getExtras()))
				.putString("BUNDLE_NAVIGATE_TO_FRAG", navigateToFrag)
				.getBundle();
		fragment.startActivity(ScreenNavigator.createScreenIntent(this, ScreenNavigator.Screen.ViewDiscussions,
				bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	private Intent createShareIntent() {
		return ScreenNavigator.getSharePostIntent(this, ResultBundle.of()
				.putString("com.garlevio.android.voicestorm.PostId", postId).getBundle());
	}

	@Override
	public void onShareClicked(DiscussionHeaderView view) {
		startActivity(createShareIntent());
	}

	@Override
	public void onCommentClicked(DiscussionHeaderView view) {
		ViewDiscussionsActivity.start(this, postId, DiscussionCommentsFragment.class.getName());
	}

	@Override
	public void onLikeClicked(DiscussionHeaderView view) {
		DsApiPost post = AppDataCache.getPost(postId);
		if (post == null) {
			return;
		}
		// The like control stays disabled while the request is pending.
		view.setEnabledForLike(false);
		VoiceStormApp.fromActivity(this).getJobManager().addJobInBackground(
				new ToggleSubscriptionJob(this, 6463, postId, !post.isLikedByUser, TAG));
	}

	@Override
	public void onMetricClicked(DiscussionHeaderView view, @Nullable String toClassName) {
		ViewDiscussionsActivity.start(this, postId, toClassName);
	}

	@Override
	public void onBackPressed() {
		// A screen named by the intent (for example Notifications) comes back instead of the
		// previous one.
		if (ScreenNavigator.handleNavigationIntent(getActivityContext(), getIntent())) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
