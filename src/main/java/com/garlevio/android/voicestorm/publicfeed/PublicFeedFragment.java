/*
 * Shows the current community's public posts in a swipe-to-refresh list backed by a FeedAdapter.
 * Each view creation and each refresh calls loadPosts, which asks the retained
 * PublicFeedTaskFragment for custom links and for posts. The posts arrive in onPublicPosts, where
 * they are marked sharable, cached in AppDataCache and handed to the adapter along with the cached
 * quick links. Many adapter callbacks end this screen through openSelectedPost, which returns a
 * post id to the caller. A post click, or a link click carrying a post id, instead opens the full
 * public post screen.
 */
package com.garlevio.android.voicestorm.publicfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.MediaPlaybackTracker;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.garlevio.android.voicestorm.databinding.PublicNewsFeedBinding;
import com.garlevio.android.voicestorm.feed.FeedAdapter;
import com.garlevio.android.voicestorm.feed.ShareView;
import com.garlevio.android.voicestorm.util.LanguageUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.voicestorm.fiestanews.R;

import java.util.List;

/**
 * Fragment to fetch & display public facing posts for a sphere.
 */
public class PublicFeedFragment extends SwipeProgressFragment implements FeedAdapter.FeedCallbacks {

	public static final String FRAGMENT_TAG = PublicFeedFragment.class.getName() + ".FRAGMENT_TAG";

	PublicNewsFeedBinding binding;
	/**
	 * Only restored from saved state here; otherwise it stays 0 and is forwarded as is in results
	 * and bundles.
	 */
	private long sphereId = 0;
	/**
	 * Likewise only restored from saved state; it is passed to the full post screen unchanged.
	 */
	private int loginResult = 0;

	@Override
	public void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Needed for onCreateOptionsMenu to be called and the terms item to appear.
		setHasOptionsMenu( true );
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		inflater.inflate( R.menu.menu_terms, menu );
		getHostActivity().tintToolbarMenu();
		// Relies on the session already holding a community, which the host activity sets before
		// adding this fragment.
		getHostActivity().setTitle( DsApiSession.getInstance().getCommunity().communityName );
		super.onCreateOptionsMenu( menu, inflater );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		//inflate the view and attach the list to a backing adapter
		super.onCreateView( inflater, container, savedInstanceState );
		binding = PublicNewsFeedBinding.inflate( inflater, container, false );
		// The load-more button closes the screen like the other taps, with its tag supplying the
		// post, if any.
		binding.loadMoreButton.setOnClickListener( v -> openSelectedPost( v ) );
		if ( savedInstanceState != null ) {
			sphereId = savedInstanceState.getLong( "com.garlevio.android.voicestorm.SphereId" );
			loginResult = savedInstanceState.getInt( "com.garlevio.android.voicestorm.loginResult" );
		}
		// The request is queued as a background job, and onPublicPosts reads the adapter through
		// binding.getPresenter(), which is set just below.
		loadPosts();

		int viewWidth = getHostActivity().estimateViewWidth( binding.recyclerView, container );
		FeedAdapter feedAdapter = new FeedAdapter( getContext(), viewWidth );
		binding.setPresenter( feedAdapter );
		feedAdapter.setFeedCallbacks( this );

		LanguageUtils.updateLanguage( getContext(), null );

		setContentView( binding.getRoot() );
		return getRootView();

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// A pull-to-refresh reloads both the custom links and the posts; onPublicPosts stops the
		// spinner.
		loadPosts();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tells the visible post views to resume or pause display.
		dispatchDisplayHintToPosts( View.VISIBLE );
	}

	@Override
	public void onPause() {
		super.onPause();
		dispatchDisplayHintToPosts( View.INVISIBLE );
	}

	/**
	 * Visits only the item views the RecyclerView currently holds as children, so posts outside
	 * them get no hint; items without a post_view child are skipped.
	 */
	private void dispatchDisplayHintToPosts( int visibility ) {
		if ( binding.recyclerView != null ) {
			for ( int i = 0; i < binding.recyclerView.getChildCount(); i++ ) {
				int child;
				View itemView = binding.recyclerView.getChildAt( i );
				child = R.id.post_view;
				PostView postView = (PostView) itemView.findViewById( child );
				if ( postView != null ) {
					postView.dispatchDisplayHint( visibility );
				}
			}
		}
	}

	/**
	 * Fetch public posts.
	 */

	@CallbackKeep
	private void loadPosts() {
		// Custom links are fetched as a separate job that only stores its result in AppDataCache.
		// This method is also invoked by name as the retry callback from onPublicPosts.
		fetchCustomLinks();
		// Arguments are a count of 465, loadRead false, and no anchor post id or direction.
		PublicFeedTaskFragment.obtain( getFragmentManager() ).fetchPublicPosts(
				465,
				false, null, null,
				createCallback( "onPublicPosts" ) );
	}

	private void fetchCustomLinks() {
		PublicFeedTaskFragment taskFragment = PublicFeedTaskFragment.obtain( getFragmentManager() );
		taskFragment.fetchCustomLinks();
	}

	/**
	 * Receive post feed.
	 */
	@CallbackKeep
	private void onPublicPosts( DsApiResponse< DsApiPostStream > response ) {
		if ( DsApiUtils.isSuccessful( response ) ) {
			List< DsApiPost > postStreamList = response.result.posts;
			// Every returned post is flagged sharable before it is cached.
			for ( DsApiPost dsApiPost : postStreamList ) {
				dsApiPost.sharable = true;
			}
			AppDataCache.setPostFeed( postStreamList );
			binding.getPresenter().setDefaultViewType( 3 );
			// The adapter receives the list read back from AppDataCache and the cached quick links
			// in one pass, followed by a single full notifyDataSetChanged.
			binding.getPresenter().setPosts( AppDataCache.getPostFeed() );
			binding.getPresenter().setCustomLinks( AppDataCache.getQuickLinks() );
			binding.getPresenter().notifyDataSetChanged();
		} else {
			// On failure the error handler gets loadPosts by name as its retry callback.
			handleErrors( true, getString( R.string.public_feed_posts_load_error_default ), createCallback( "loadPosts" ), new DsApiError[]{ response.error } );
		}
		// Runs after either branch so the refresh spinner stops.
		swipeLayout.setRefreshing( false );

	}

	/**
	 * Ends this screen with RESULT_OK. It writes into the activity's own launch intent the sphere
	 * id, a login result of -3, this screen as the up target, and the tapped post's id (null when
	 * the view's tag is null); that intent becomes the result data.
	 */
	public boolean openSelectedPost( @NonNull View view ) {
		DsApiPost post = (DsApiPost) view.getTag();
		Intent data = getHostActivity().getIntent();
		data.putExtra( "com.garlevio.android.voicestorm.SphereId", sphereId );
		data.putExtra( "com.garlevio.android.voicestorm.loginResult", -3 );
		data.putExtra( "com.garlevio.android.voicestorm.HomeUpActivity", ScreenNavigator.Screen.PublicFeed.toString() );
		data.putExtra( "com.garlevio.android.voicestorm.PostId", post != null ? post.postId : null );
		getHostActivity().setResult( Activity.RESULT_OK, data );
		getHostActivity().finish();
		return true;
	}

	/**
	 * The paging callbacks are empty, so reaching either end of the list loads nothing more.
	 */
	@Override
	public void onReachedStart() {

	}

	@Override
	public void onReachedEnd() {

	}

	@Override
	public void onPostChanged( @NonNull DsApiPost post, int flags, Object... extraArgs ) {

	}

	@Override
	public void onDocumentClicked( DocumentsView documentsView, DsApiDocumentInfo documentInfo ) {
		// Document, title, like, comment, share and generic clicks all go through
		// openSelectedPost, which casts the clicked view's tag to DsApiPost.
		openSelectedPost( documentsView );
	}

	@Override
	public void onTitleClicked( DocumentsView documentsView ) {
		openSelectedPost( documentsView );
	}

	@Override
	public void onClick( View v ) {
		openSelectedPost( v );
	}

	@Override
	public void onResponse( DsApiResponse response, int responseCode, Object tag ) {

	}

	@Override
	public void onLiveStreamState( @NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state ) {

	}

	@Override
	public void onLikeClicked( DiscussionHeaderView likeView ) {
		openSelectedPost( likeView );
	}

	@Override
	public void onCommentClicked( DiscussionHeaderView likeView ) {
		openSelectedPost( likeView );
	}

	@Override
	public void onShareClicked( DiscussionHeaderView likeView ) {
		openSelectedPost( likeView );
	}

	@Override
	public void onMetricClicked( DiscussionHeaderView likeView, @NonNull String discussionTypeReverse_ ) {
		//do nothing
	}

	@Override
	public void onPostSurveyResults( @NonNull DsApiPost post, @NonNull DsApiSurveyResults results ) {

	}

	@Override
	public void onVoteSelected( String postId, long pollId, long answerId, long nextPollId ) {

	}

	@Override
	public void onPostLongClick( PostView postView, DsApiPost post ) {

	}

	@Override
	public void onPostAction( @NonNull DsApiPost post ) {

	}

	@Override
	public void onReaction( View v, DsApiEnums.ProviderReactionTypeEnum providerReactionTypeEnum ) {

	}

	@Override
	public void onShareAll( ShareView shareView ) {

	}

	@Override
	public void onFacebookShare( ShareView fbShare ) {

	}

	@Override
	public void onTwitterShare( ShareView twitterShare ) {

	}

	@Override
	public void onLinkedInShare( ShareView linkedInShare ) {

	}

	@Override
	public void onMediaViewEvent( MediaPlaybackTracker mediaPlaybackTracker, DsApiEnums.MediaViewEventTypeEnum eventTypeEnum ) {

	}

	@Override
	public void onPostUpdated( @NonNull DsApiPost post ) {

	}

	@Override
	public void onAllPostsChanged() {

	}

	@Override
	public void onPostClick( PostView postView ) {
		// Unlike the taps that close the screen, a post click opens the full public post screen
		// and passes whether the post's media was playing.
		DsApiPost post = (DsApiPost) postView.getTag();
		Bundle bundle = ResultBundle.of().putString( "com.garlevio.android.voicestorm.PostId", post.postId ).putLong( "com.garlevio.android.voicestorm.SphereId", sphereId ).putInt( "com.garlevio.android.voicestorm.loginResult",
				loginResult ).putBoolean( "BUNDLE_NATIVE_VIDEO_PLAYING", postView.isMediaPlaying() ).getBundle();
		ScreenNavigator.startActivityWithBundle( getActivity(), ScreenNavigator.Screen.PublicPostFull, bundle );

	}

	@Override
	public void onLinkClick( View linkView ) {
		// Only views tagged with a DsApiCustomLink are handled; a null view or any other tag is
		// ignored.
		if ( linkView != null && linkView.getTag() instanceof DsApiCustomLink ) {
			DsApiCustomLink link = (DsApiCustomLink) linkView.getTag();
			QuickLinkView.handleLinkClick( getContext(), link, "Quick Link" );
		}
	}

	@Override
	public void onLinkClick( String postId ) {
		// Opens the same full post screen as onPostClick, but with no video playing and the
		// image-gallery flag set. PublicPostFullActivity reads that flag and shows the gallery
		// unless the post opens externally.
		Bundle bundle = ResultBundle.of().putString( "com.garlevio.android.voicestorm.PostId", postId ).putLong( "com.garlevio.android.voicestorm.SphereId", sphereId ).putInt( "com.garlevio.android.voicestorm.loginResult",
				loginResult ).putBoolean( "BUNDLE_NATIVE_VIDEO_PLAYING", false ).putBoolean( "BUNDLE_POST_IMAGE_GALLERY", true ).getBundle();
		ScreenNavigator.startActivityWithBundle( getActivity(), ScreenNavigator.Screen.PublicPostFull, bundle );
	}

}
