/*
 * Lists the users who liked a post or one of its comments, with a like checkbox for the current
 * user. onCreateView builds the list, registers as a post observer and queues a job for the first
 * page of 10 users. A successful result goes to onUsersLoaded, keyed by request code, which
 * replaces or appends rows and may perform a like that the arguments asked for. Reaching the list
 * end asks for the next page with the adapter's after cursor. Toggling the checkbox queues a
 * ToggleSubscriptionJob and disables the box until onPostChanged with type 0 delivers the post.
 * That call also adds or removes the current user in the list without refetching. Failures go to
 * onResponse, which can retry through a named callback.
 */
package com.garlevio.android.voicestorm.discussions;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.databinding.ItemUserBinding;
import com.garlevio.android.voicestorm.job.ToggleSubscriptionJob;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ItemClickSupport;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiContinuableUserOverview;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class DiscussionLikesFragment extends SwipeProgressFragment implements AppDataCache.PostObserver, ScrollEndAdapter.ScrollListener {
	/**
	 * Tags the like-toggle job so onStop can cancel it, and prefixes the visibility argument key.
	 */
	public static final String TAG = "com.garlevio.android.voicestorm.discussions.j";
	public static final String BUNDLE_USER_LIKE_BTN_VISIBILITY = TAG + ".BUNDLE_USER_LIKE_BTN_VISIBILITY";
	DsApiPost post;
	long parentCommentId;
	long currentCommentId;
	LikesAdapter likesAdapter;
	CompoundButton likeCheckBox;
	/**
	 * Defaults to visible; onCreate overrides it from the arguments.
	 */
	int likeButtonVisibility = View.VISIBLE;

	public static DiscussionLikesFragment newInstance(Bundle args) {
		// Fails fast when no post id is given, since every request and observer here uses it.
		if(!args.containsKey("com.garlevio.android.voicestorm.PostId")){
			throw new RuntimeException(TAG + " args must have key com.garlevio.android.voicestorm.PostId");
		}
		DiscussionLikesFragment fragment = new DiscussionLikesFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String postId = getArguments().getString("com.garlevio.android.voicestorm.PostId");
		// A missing comment id reads as 0, which fetchResponse treats as "no comment" and then
		// fetches the post's likes.
		parentCommentId = getArguments().getLong("com.garlevio.android.voicestorm.ParentCommentId");
		currentCommentId = getArguments().getLong("com.garlevio.android.voicestorm.CurrentCommentId");
		likeButtonVisibility = getArguments().getInt(BUNDLE_USER_LIKE_BTN_VISIBILITY, View.VISIBLE);

		post = AppDataCache.getPost(postId);
		enableOptionsMenu();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setContentLayout(R.layout.fragment_view_discussion_like);

		final View rootView = getRootView();

		swipeLayout.setEnabled(false);

		likesAdapter = new LikesAdapter();

		RecyclerView list = findContentView(R.id.fragment_view_discussion_likes);
		LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
		llm.setStackFromEnd(true);
		list.setLayoutManager(llm);
		list.setAdapter(likesAdapter);
		ItemClickSupport.obtain(list).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The empty placeholder row reports id -2, so tapping it opens no profile.
                long userId = recyclerView.getAdapter().getItemId(position);
                if (userId != -2) {
                    ScreenNavigator.openProfile(getContext(), userId);
                }
            }
        });

		likeCheckBox = findContentView(R.id.fragment_view_discussion_like_check_box);
		setLikeButtonVisibility(likeButtonVisibility);

		CompoundButtonCompat.setButtonTintList(likeCheckBox,
				ViewUtils.createCheckedColorStateList(getContext(), VoiceStormApp.getThemeColor()));

        likeCheckBox.setOnClickListener(v -> toggleLike(v));
		likeCheckBox.setTextColor(VoiceStormApp.getThemeColor());
		updateLikeCheckBox();

		likesAdapter.setScrollListener(this);

		AppDataCache.getPostObservable(post.postId).registerObserver(this);

		// First page: no cursors, and code 216546, which onUsersLoaded and onResponse treat as the
		// first page.
		fetchUsers(null, null, 216546);
		showStatus(getString(R.string.progress_bar_loading), true);

		return rootView;
	}

    /**
     * Asks for the opposite of the post's current liked state. The box stays disabled until
     * onPostChanged with type 0 enables it again. 4854 is also the code onResponse handles for
     * like errors.
     */
    private void toggleLike(View v) {
        likeCheckBox.setEnabled(false);
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(
				new ToggleSubscriptionJob(getContext(),
						4854,
						post.postId,
						!post.isLikedByUser,
						TAG));
    }

    @Override

	protected void onShow() {
		super.onShow();

		getHostActivity().hideKeyboard(null);
	}

	private void updateLikeCheckBox() {
		likeCheckBox.setChecked(post.isLikedByUser);
		likeCheckBox.setText(getString(post.isLikedByUser ? R.string.post_liked : R.string.post_like));
	}

	/**
	 * Hides or shows the checkbox's parent view, not the checkbox alone.
	 */
	public void setLikeButtonVisibility(int visible) {
		View buttonParent = ((View)likeCheckBox.getParent());
		buttonParent.setVisibility(visible);
	}

	/**
	 * Runs a page request as a background job with page size 10 and optional before or after
	 * cursors. onResponse rebuilds this call by its name through createCallback, so renaming it
	 * breaks retries.
	 */
	@CallbackKeep
	private void fetchUsers(final Long before, final Long after, final int requestCode) {
		VoiceStormApp.fromContext(getContext()).getJobManager().addJobInBackground(
				new AbstractApiRequest<DsApiContinuableUserOverview>(
						getContext()) {
					@Override
					public DsApiResponse<DsApiContinuableUserOverview> fetchResponse() {
						// A positive comment id selects comment likes; otherwise the post's likes
						// are fetched. Without a post, null is returned.
						if (post != null && parentCommentId > 0 && currentCommentId > 0) {
							return DsApiRequests.getCommentLikes(post.postId, currentCommentId, 10, before, after);
						} else if (post != null && currentCommentId > 0) {
							return DsApiRequests.getCommentLikes(post.postId, currentCommentId, 10, before, after);
						} else if (post != null) {
							return DsApiRequests.getPostLikes(post.postId, 10, before, after);
						}
						return null;
					}

					@Override
					protected void onSuccess() {
						// The request code captured by this job decides whether the page replaces
						// or extends the list.
						onUsersLoaded(getResponse().result.users, getResponse().result.cursors, requestCode);
					}

					@Override
					protected void onFailure() {
						// Failures take the same error path as other responses, with index null.
						onResponse(getResponse(), requestCode, null);
					}
				});
	}

	private void onUsersLoaded(List<DsApiUserOverview> users, DsApiCursors cursors, int requestCode) {
		showStatus(null, false);

		// Codes other than these two are ignored.
		switch (requestCode) {
			// first page
			case 216546:
				likesAdapter.setUsers(users, cursors);
				performPendingLike();
				break;
			// further pages
			case 654894:
				likesAdapter.appendUsers(users, cursors);
				break;
		}
	}

	/**
	 * When the arguments carry DoLikePost, this clicks the checkbox, which runs toggleLike. It
	 * runs after each first-page load, but the isLikedByUser check stops a second toggle once the
	 * post is liked.
	 */
	private void performPendingLike() {
		if (getArgs().getBoolean("com.garlevio.android.voicestorm.DoLikePost", false)) {
			if (post != null && !post.isLikedByUser) {
				likeCheckBox.performClick();
			}
		}
	}

	@Override
	public void onPostUpdated(@NonNull DsApiPost post) {

	}

	@Override
	public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum liveStreamStateEnum) {

	}

	@Override
	public void onPostSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults) {

	}

	@Override
	public void onPostAction(@NonNull DsApiPost post) {

	}

	@Override
	public void onAllPostsChanged() {

	}

	@Override
	public void onPostChanged(DsApiPost apiPost, int type, Object... extras) {
		// Only type 0 is handled. The list is updated in place: the current user's overview, built
		// from DsApiCurrentUser, is appended when the post is liked, and that user's row is
		// removed when it is not.
		if (type == 0) {
			post = apiPost;
			updateLikeCheckBox();
			likeCheckBox.setEnabled(true);

			DsApiCurrentUser user = DsApiCurrentUser.getInstance();
			if (apiPost.isLikedByUser) {
				DsApiUserOverview userOverview = new DsApiUserOverview();
				userOverview.displayName = user.getDisplayName(getContext());
				userOverview.profilePictureImages = user.getUser().profilePictureImages;
				userOverview.userId = user.getUserId();
				likesAdapter.addUser(userOverview);
			} else {
				likesAdapter.removeUser(user.getUserId());
			}
		}
	}

	@Override
	public void onResponse(DsApiResponse response, int requestCode, Object index) {
		final String defaultError = getString(R.string.fragment_post_discussion_likes_error_default);
		// The message starts from the likes default text and is refined with the response's error.
		final String error = ErrorMessages.buildMessage(getContext(), defaultError, response.error);
		switch (requestCode) {
			case 4854:
				// When handleErrors returns false, the error text is shown as the status. The page
				// retries below pass a callback that repeats the same fetch.
				if (!handleErrors(false, null, null, response.error)) {
					showStatus(error, false);
				}
				break;
			case 216546:
				if (!handleErrors(false, null, createCallback("fetchUsers").withArgs(null, null, 216546), response.error)) {
					showStatus(error, false);
				}
				break;
			case 654894:
				// A failed later page retries from the current after cursor and shows a toast
				// rather than the status.
				if (!handleErrors(false, null, createCallback("fetchUsers").withArgs(null, likesAdapter.cursors.afterId, 654894), response.error)) {
					ViewUtils.showToast(getContext(), error);
				}
				break;
		}
	}

	@Override
	public void onReachedEnd() {
		// Only a positive after cursor requests another page, so paging stops when the cursor is 0
		// or below.
		if (likesAdapter.cursors.afterId > 0) {
			fetchUsers(null, likesAdapter.cursors.afterId, 654894);
		}
	}

	@Override
	public void onReachedStart() {

	}

	@Override
	public void onStop() {
		super.onStop();

		// Cancels background jobs tagged TAG, such as the like toggle queued by toggleLike.
		VoiceStormApp.getInstance().getJobManager().cancelJobsInBackground(null, TagConstraint.ANY, TAG);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Unregisters only if this fragment is still registered.
		if (AppDataCache.getPostObservable(post.postId).containsObserver(this)) {
			AppDataCache.getPostObservable(post.postId).unregisterObserver(this);
		}
	}

	/**
	 * Holds user ids, with the overviews kept in AppDataCache. When empty is set, the list shows
	 * one placeholder row instead of users. Ids are stable and come from getItemId.
	 */
	private class LikesAdapter extends ScrollEndAdapter {
		List<Long> userIds = new ArrayList<>();
		DsApiCursors cursors = new DsApiCursors();
		private boolean empty;

		LikesAdapter() {
			super();
			this.setHasStableIds(true);
		}

		void setUsers(List<DsApiUserOverview> users, DsApiCursors cursors) {
			userIds = AppDataCache.putUserOverviews(users);
			empty = userIds.size() == 0;
			this.cursors = cursors;
			notifyDataSetChanged();
		}

		void appendUsers(List<DsApiUserOverview> users, DsApiCursors cursors) {
			userIds.addAll(AppDataCache.putUserOverviews(users));
			empty = userIds.size() == 0;
			// Only the after cursor advances on append; the rest stays from the first page.
			this.cursors.afterId = cursors.afterId;
			// For example, 10 existing users plus 10 appended gives a size of 20, so rows 10 to 19
			// are reported as inserted.
			notifyItemRangeInserted(userIds.size() - users.size(), users.size());
		}

		/**
		 * When the list was empty, the placeholder at row 0 is removed before the new row is
		 * reported. For example, empty plus one user gives size 1, wasEmpty true and empty false,
		 * so row 0 is removed and then row 0 is inserted.
		 */
		void addUser(DsApiUserOverview user) {
			userIds.add(AppDataCache.putUserOverview(user));
			boolean wasEmpty = empty;
			empty = userIds.size() == 0;
			if (wasEmpty != empty) {
				notifyItemRemoved(0);
			}
			notifyItemInserted(userIds.size() - 1);
		}

		/**
		 * Removes only the first matching id; the boxed id is unboxed for the comparison.
		 */
		void removeUser(long userId) {
			for (int i = 0; i < userIds.size(); i++) {
				if (userIds.get(i) == userId) {
					userIds.remove(i);
					empty = userIds.size() == 0;
					notifyItemRemoved(i);
					if (empty) {
						// the empty placeholder row takes the removed row's place
						notifyItemInserted(0);
					}
					break;
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// View type 0 is the placeholder; any other type, 5 here, is a user row.
			if(viewType != 0)
				return new UserLikeViewHolder(DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_user, parent, false));
			return new EmptyLikeViewHolder(new ViewUtils.TextViewBuilder(getContext()).build());
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			super.onBindViewHolder(holder, position);
			if (holder instanceof UserLikeViewHolder) {
				((UserLikeViewHolder) holder).bind(AppDataCache.getUserOverview(userIds.get(position)));
			} else if (holder instanceof EmptyLikeViewHolder){
				((EmptyLikeViewHolder) holder).bind();
			}
		}

		@Override
		public int getItemCount() {
			// An empty list still reports one row, the placeholder.
			return empty ? 1 : userIds.size();
		}

		@Override
		public long getItemId(int position) {
		    // -2 marks the placeholder, and the click handler checks for it.
		    if(empty) return -2;
			return userIds.get(position);
		}

		@Override
		public int getItemViewType(int position) {
		    // Type 0 is returned only for row 0 of an empty list, matching onCreateViewHolder.
		    if(empty && 0 == position) return 0;
			return 5;
		}

		class EmptyLikeViewHolder extends RecyclerView.ViewHolder{
			private TextView textView;

			public EmptyLikeViewHolder(TextView itemView) {
				super(itemView);
				this.textView = itemView;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.primary_gray));
				// Adds 20dp of left padding and 18dp of top padding, with none on the right or
				// bottom.
				textView.setPadding(Utilities.dpToPx(getContext(), 20), Utilities.dpToPx(getContext(), 18), 0, 0);
			}

			public void bind(){
				textView.setText(getContext().getString(R.string.empty_like_list_text));
			}
		}

		private class UserLikeViewHolder extends RecyclerView.ViewHolder {
			ItemUserBinding binding;

			public UserLikeViewHolder(ItemUserBinding binding) {
				super(binding.getRoot());
				this.binding = binding;
			}

			public void bind(DsApiUserOverview userOverview) {
				// The user's name goes into the row's subtitle binding.
				binding.setSubtitle(DsApiUtils.getUserOverviewName(getContext(), userOverview));
				binding.setImages(userOverview.profilePictureImages);
				binding.setUserId(userOverview.userId);
			}
		}
	}
}
