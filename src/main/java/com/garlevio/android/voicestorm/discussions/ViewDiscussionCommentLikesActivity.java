/*
 * Shows the like count and the list of users who liked one discussion comment. onCreate reads the
 * post id, parent comment id and comment id from the intent. It shows the comment straight from
 * AppDataCache when cached, and otherwise fetches it in the background while a progress fragment
 * fills the container. From onCreate to onDestroy the activity observes the cache for that
 * comment's thread, and any insert or update whose id matches currentCommentId rebuilds the likes
 * header and the likes fragment.
 */
package com.garlevio.android.voicestorm.discussions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.R;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.TextFragment;
import com.garlevio.android.voicestorm.databinding.CommentLikesBinding;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionIndividualComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import java.util.List;

public class ViewDiscussionCommentLikesActivity extends BaseActivity implements AppDataCache.DiscussionCommentsObserver {
	public static final String BUNDLE_ARGS_KEY = ViewDiscussionCommentLikesActivity.class.getSimpleName() + ".BUNDLE_ARGS";
	String postId;
	long parentCommentId;
	long currentCommentId;
	DiscussionLikesFragment likesFragment;
	private View likesHeaderView;

	private static final String SIS_POST_ID = "com.garlevio.android.voicestorm.PostId";
	private static final String SIS_PARENT_COMMENT_ID = "com.garlevio.android.voicestorm.ParentCommentId";
	private static final String SIS_CURRENT_COMMENT_ID = "com.garlevio.android.voicestorm.CurrentCommentId";

	private static final int RC_FETCH_COMMENT = 3445;

	/**
	 * The post id is read from the intent's top-level extras, while both comment ids come from the
	 * nested bundle under BUNDLE_ARGS_KEY and default to -1 when absent. All three are re-packed
	 * under the same keys onCreate reads.
	 */
	public static void launchFromIntent(Activity callingActivity, Intent intent) {
		Bundle bundle = intent.getBundleExtra(BUNDLE_ARGS_KEY);
		ResultBundle resultBundle =
				ResultBundle
						.of()
						.putString(SIS_POST_ID, intent.getStringExtra(SIS_POST_ID))
						.putLong(SIS_PARENT_COMMENT_ID, bundle.getLong(SIS_PARENT_COMMENT_ID, -1))
						.putLong(SIS_CURRENT_COMMENT_ID, bundle.getLong(SIS_CURRENT_COMMENT_ID, -1));
		ScreenNavigator.startActivityWithBundle(
				callingActivity,
				ScreenNavigator.Screen.ViewDiscussionCommentLikes,
				resultBundle.getBundle()
				);
	}

	/**
	 * Puts the ids under the keys onCreate reads back, so callers holding the ids directly skip
	 * the nested-bundle step of launchFromIntent.
	 */
	public static void launch(Activity activity, String postId, long parentCommentId, long currentCommentId) {
		ResultBundle bundle =
				ResultBundle
						.of()
						.putString(SIS_POST_ID, postId)
						.putLong(SIS_PARENT_COMMENT_ID, parentCommentId)
						.putLong(SIS_CURRENT_COMMENT_ID, currentCommentId);
		ScreenNavigator.startActivityWithBundle(
				activity,
				ScreenNavigator.Screen.ViewDiscussionCommentLikes,
				bundle.getBundle()
				);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLifecycleHelper().redirectIfLoggedOut()) return;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		postId = getIntent().getStringExtra(SIS_POST_ID);
		// A missing parent id reads as 0 here, while a missing current id reads as -1.
		parentCommentId = getIntent().getLongExtra(SIS_PARENT_COMMENT_ID, 0);
		currentCommentId = getIntent().getLongExtra(SIS_CURRENT_COMMENT_ID, -1);

		// The cache is checked first, so a cached comment is shown with no network request and no
		// progress fragment.
		DsApiDiscussionComment comment = AppDataCache.findComment(postId, parentCommentId, currentCommentId);
		if (comment != null) {
			showComment(comment);
		} else {
			fetchDiscussionComment(postId, parentCommentId, currentCommentId);
		}
		// The observer is keyed by post and parent comment, and onDestroy unregisters with the
		// same fields. postId and parentCommentId must therefore not change in between, or the
		// unregister would target a different observable.
		AppDataCache.getCommentsObservable(postId, parentCommentId).registerObserver(this);
	}

	/**
	 * Rebuilds the header and the likes fragment from scratch. It can run more than once, for
	 * example after a fetch and again on a cache update, so the old header view and the old
	 * fragment are removed first to avoid stacking duplicates.
	 */
	private void showComment(@NonNull DsApiDiscussionComment comment) {
		CommentLikesBinding likesBinding = CommentLikesBinding.inflate(getLayoutInflater(), (ViewGroup) getBinding().getRoot(), false);
		likesBinding.setLikesCount(comment.numberOfLikes);
		if (likesHeaderView != null) {
			getBinding().headerContainer.removeView(likesHeaderView);
		}
		likesHeaderView = likesBinding.getRoot();
		getBinding().headerContainer.addView(likesHeaderView);

		// The fragment gets this activity's own intent extras, with the like button forced hidden.
		// With no extras the header still shows but no list is added.
		Bundle args = getIntent().getExtras();
		if (args == null) return;
		args.putInt(DiscussionLikesFragment.BUNDLE_USER_LIKE_BTN_VISIBILITY, View.GONE);
		if (likesFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(likesFragment).commit();
		}
		likesFragment = DiscussionLikesFragment.newInstance(args);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(likesBinding.likesContainer.getId(), likesFragment, DiscussionLikesFragment.TAG).commit();
	}

	/**
	 * The retry callback in onCommentsResponse refers to this method by the string
	 * "fetchDiscussionComment" with these three arguments, so renaming it or changing its
	 * parameters breaks the retry.
	 */
	@CallbackKeep
	private void fetchDiscussionComment(final String postId, final long parentCommentId, final long currentCommentId) {
		// The progress fragment stays in the container until a matching comment reaches
		// showProgress(false) through onCommentInserted or onCommentUpdated.
		showProgress(true);
		VoiceStormApp.fromActivity(this).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiDiscussionIndividualComment>() {
			@Override
			public DsApiResponse<DsApiDiscussionIndividualComment> fetchResponse() {
				// The request uses only the post id and the current comment id; parentCommentId is
				// not sent.
				return DsApiRequests.getDiscussionComment(
						postId,
						DsApiEnums.UserActivitySourceEnum.Android,
						null,
						null,
						currentCommentId,
						null
						);
			}

			@Override
			protected void onSuccess() {
				// Success takes the same path as a cache insert, so the comment id check applies;
				// index is 0.
				onCommentInserted(getResponse().result.comment, 0);
			}

			@Override
			protected void onFailure() {
				// Failures are routed through onCommentsResponse with RC_FETCH_COMMENT, so they
				// get the same error handling as other comment responses.
				onCommentsResponse(getResponse(), RC_FETCH_COMMENT);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppDataCache.getCommentsObservable(postId, parentCommentId).unregisterObserver(this);
	}

	@Override
	public void onCommentsLoaded(String postId, Long parentCommentId, int count, List<DsApiDiscussionComment> page) {

	}

	@Override
	public void onCommentInserted(DsApiDiscussionComment comment, int index) {
		// Only the comment this screen is for is shown. For example, with currentCommentId 42,
		// inserting comment 41 into the same thread changes nothing.
		if (comment.commentId == currentCommentId) {
			showProgress(false);
			showComment(comment);
		}
	}

	@Override
	public void onCommentsResponse(DsApiResponse response, int rc) {
		// Responses carrying any other request code are ignored here.
		if (rc == RC_FETCH_COMMENT) {
			if (!handleErrors(
					false,
					null,
					newActivityCallback("fetchDiscussionComment").setArgs(postId, parentCommentId, currentCommentId),
					response.error
					)) {
				// Runs only when handleErrors returns false. It then replaces the container,
				// including any progress fragment, with the error text.
				getSupportFragmentManager()
						.beginTransaction()
						.replace(
								R.id.container,
								TextFragment.newInstanceWithMessage(
										ErrorMessages.getMessage(
												getActivityContext(),
												com.voicestorm.fiestanews.R.string.get_discussion_comment_error,
												response.error
										))
						)
						.commit();
			}
		}
	}

	@Override
	public void onCommentUpdated(DsApiDiscussionComment comment, int index, String action) {
		if (comment.commentId == currentCommentId) {
			showProgress(false);
			showComment(comment);
		}
	}

	@Override
	public void onCommentsCleared() {

	}

	/**
	 * Showing uses replace under a fixed tag, and hiding looks that tag up. Hiding when no
	 * progress fragment exists does nothing, so repeated calls are harmless.
	 */
	private void showProgress(boolean visible) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (visible) {
			fragmentManager
					.beginTransaction()
					.replace(
							R.id.container,
							ProgressFragment.newInstanceWithMessage(
									getString(com.voicestorm.fiestanews.R.string.progress_bar_loading),
									false
							),
							ProgressFragment.FRAGMENT_TAG
					)
					.commit();
		} else {
			ProgressFragment fragment = (ProgressFragment) fragmentManager.findFragmentByTag(ProgressFragment.FRAGMENT_TAG);
			if (fragment != null) {
				fragmentManager.beginTransaction().remove(fragment).commit();
			}
		}
	}

	@Override
	protected int getTitleResId() {
		return com.voicestorm.fiestanews.R.string.title_activity_discussion_comment_likes;
	}
}
