/*
 * Shows who shared a post and lets the current user share it. The post comes from AppDataCache
 * using the PostId argument. onCreateView fills in a summary and requests the first page of
 * sharers, and the list grows page by page as scrolling reaches the end. Request code 789 marks a
 * first-page load that replaces the list, and 456 a later page that is appended; these codes also
 * decide how results and errors are shown. While its view exists the fragment observes the post to
 * refresh the summary, and it reloads the list after the share screen returns without error.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ItemClickSupport;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostUsersShared;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class ShareDiscussionFragment extends SwipeProgressFragment implements AppDataCache.PostObserver, ScrollEndAdapter.ScrollListener {
	public static final String FRAGMENT_TAG="com.garlevio.android.voicestorm.discussions.f";
	private ShareListAdapter shareAdapter;
    private DsApiPost post;
    /**
     * Offset of the next page from the last response, or -1 when none was reported; it starts at
     * 0, which onReachedEnd treats the same as -1.
     */
    private int nextPage;
	private AppCompatCheckBox shareCheckBox;

	public static ShareDiscussionFragment newInstance(Bundle args){
		// The PostId key is required because onCreate looks the post up with it; a missing key
		// fails at once instead of later.
		if(!args.containsKey("com.garlevio.android.voicestorm.PostId")) throw new RuntimeException(FRAGMENT_TAG+" args must have key com.garlevio.android.voicestorm.PostId");
		ShareDiscussionFragment fragment=new ShareDiscussionFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		post=AppDataCache.getPost(getArguments().getString("com.garlevio.android.voicestorm.PostId"));
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.fragment_view_discussions_share);
		// Pull-to-refresh is turned off; the list reloads only after sharing or through a retry.
		swipeLayout.setEnabled(false);
		View view=getRootView();
		shareAdapter=new ShareListAdapter(DsApiCurrentUser.getInstance().getUserId(), getContext());
		// The long share count is cast to int for the summary.
		shareAdapter.setSummary((int)post.statistics.shareCount, post.userShareInfo.shareCount, post.userShareInfo.mostRecentShareDate);
		RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.fragment_view_discussion_shares_recycler);
		LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		shareCheckBox=(AppCompatCheckBox)view.findViewById(R.id.fragment_view_discussion_share_checkbox);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(shareAdapter);
		ItemClickSupport.obtain(recyclerView).setOnItemClickListener(this::onShareItemClick);
		CompoundButtonCompat.setButtonTintList(shareCheckBox, ViewUtils.createCheckedColorStateList(getContext(), VoiceStormApp.getThemeColor()));
		shareCheckBox.setOnClickListener(this::onShareButtonClick);
		shareCheckBox.setTextColor(VoiceStormApp.getThemeColor());
		updateShareButton();

		// The adapter reports scroll ends to onReachedEnd for paging. The first page then starts
		// at offset 0 with 10 users under code 789.
		shareAdapter.setScrollListener(this);
		//@formatter:off
		fetchUsers(post.postId
				         , 0
				         , 10
				         , 789);
		//@formatter:on
		AppDataCache.getPostObservable(post.postId).registerObserver(this);
		// The observer registered just above is removed in onDestroyView. The loading status stays
		// until onUsersLoaded or onResponse replaces it.
		showStatus(getString(R.string.progress_bar_loading), true);
		return view;
	}

    private void onShareItemClick(RecyclerView recyclerView, int position, View v) {
        // The adapter's item ids are used as user ids here.
        long userId = recyclerView.getAdapter().getItemId(position);
        ScreenNavigator.openProfile(getContext(),userId);
    }

    private void onShareButtonClick(View v){
	    // Clicking the checkbox toggles it; resetting it to the post's shared state keeps it
	    // showing the real state until the share screen returns.
	    shareCheckBox.setChecked(post.isSharedByUser);
        launchShareActivity(null, post.postId);
    }

    @Override protected void onShow(){
        super.onShow();
        getHostActivity().hideKeyboard(null);
    }

    private void updateShareButton() {
	    shareCheckBox.setChecked(post.isSharedByUser);
	    // Once the user has shared, the label switches to the share-again text.
	    shareCheckBox.setText(getString(post.isSharedByUser ? R.string.post_share_again : R.string.post_share));
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data){
		// 123 is the request code launchShareActivity uses. Result code 2 carries an error message
		// extra, which is shown as an alert; any other result reloads the first page and the
		// button.
		if(requestCode == 123){
			if (resultCode == 2) {
				MessageDialogFragment.showAlert(getActivity(), data.getStringExtra("BUNDLE_SHARE_ERROR_MESSAGE"), false);
			}  else {
                //Refresh the list
                showStatus(getString(R.string.progress_bar_loading), true);
                fetchUsers(post.postId, 0, 10, 789);
                //update button text
                updateShareButton();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	//Launch Share Post Activity
	private void launchShareActivity(DsApiEnums.ProviderReactionTypeEnum reactionType, final String postId) {
		ResultBundle resultBundle = ResultBundle.of();
		// The reaction type may be null, as it is from the share button, and is stored as an enum
		// extra.
		Bundle shareBundle  = resultBundle.putString("com.garlevio.android.voicestorm.PostId", postId).putEnum("com.garlevio.android.voicestorm.ReactionType", reactionType).getBundle();
		Intent shareIntent = ScreenNavigator.getSharePostIntent(getContext(), shareBundle);
		startActivityForResult(shareIntent, 123);
	}

    /**
     * Queues the request on the app's job manager in the background. Success passes the users,
     * next offset and total to onUsersLoaded, and failure goes to onResponse. Both carry the same
     * requestCode, so the result is routed to replace or append.
     */
    @CallbackKeep private void fetchUsers(String postId, Integer offset, Integer limit, int requestCode){
        AbstractApiRequest<DsApiPostUsersShared> request = new AbstractApiRequest<DsApiPostUsersShared>() {
            @Override
            public DsApiResponse<DsApiPostUsersShared> fetchResponse() {
                return DsApiRequests.getPostUsersShared(postId, offset, limit);
            }

            @Override protected void onSuccess(){
                ShareDiscussionFragment.this.onUsersLoaded(getResponse().result.users, getResponse().result.next, getResponse().result.total, requestCode);
            }

            @Override protected void onFailure(){
                ShareDiscussionFragment.this.onResponse(getResponse(), requestCode, null);
            }
        };
        VoiceStormApp.fromContext(getContext()).getJobManager().addJobInBackground(request);
    }

    @Override public void onPostChanged(@NonNull DsApiPost post, int updateFlags, Object... updateDetails){
        // Only update flag 1 stores the new post, enables the checkbox and refreshes the summary;
        // other flags are ignored.
        if(updateFlags == 1){
            this.post = post;
            shareCheckBox.setEnabled(true);
            shareAdapter.setSummary((int)post.statistics.shareCount, post.userShareInfo.shareCount, post.userShareInfo.mostRecentShareDate);
        }
    }

    @Override public void onAllPostsChanged(){
    }

    @Override public void onPostAction(@NonNull DsApiPost post){
    }

    @Override public void onPostSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults){
    }

    @Override public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum streamState){
    }

    @Override public void onPostUpdated(@NonNull DsApiPost post){
    }


	@Override
	public void onDestroyView(){
		super.onDestroyView();
        AppDataCache.getPostObservable(post.postId).unregisterObserver(this);
	}

    @Override
    public void onResponse(DsApiResponse response, int requestCode, Object tag) {
        // Built before the switch from the response error, with a default string as fallback.
        String errorMessage= ErrorMessages.buildMessage(getContext(), getString(R.string.fragment_post_discussion_likes_error_default), response.error);
        switch (requestCode){
            case 456:
                // handleErrors gets a retry callback that calls fetchUsers again for the same
                // page. When it returns false, the failure is reported inline: a toast for a
                // failed next page and the status text for a failed first page.
                if(!handleErrors(false, null, createCallback("fetchUsers").withArgs(post.postId, nextPage, 10, 456), response.error)) {
                    ViewUtils.showToast(getContext(), errorMessage);
                }
                break;
            case 789:
                if(!handleErrors(false, null, createCallback("fetchUsers").withArgs(post.postId, 0, 10, 789), response.error)){
                    showStatus(errorMessage, false);
                }
                break;
        }
    }
	//Load Most Recent List of users in the PostShared APi
	private void onUsersLoaded(List<DsApiUserOverview> users, int next, int total, int requestCode){
		// Clears the loading status for either request type.
		showStatus(null, false);
		// Example: next=20 stores 20, so the next onReachedEnd fetches offset 20; next=0 stores -1
		// and paging stops.
		if (next > 0) {
			nextPage=next;
		} else {
			nextPage=-1;
		}
		// 789 replaces the list and 456 appends to it; total is passed in both cases.
		switch(requestCode){
			case 789:
                shareAdapter.setUsers(users, total);
				break;
			case 456:
                shareAdapter.appendUsers(users, total);
				break;
		}
	}

	@Override
	public void onReachedEnd() {
		// Ignores the event while nextPage is 0 or -1, that is, before the first response or after
		// the last page.
		if(nextPage > 0) {
			//@formatter:off
			fetchUsers(post.postId
					, nextPage
					, 10
					, 456);
			//@formatter:on
		}
	}

	@Override
	public void onReachedStart() {
	}
}
