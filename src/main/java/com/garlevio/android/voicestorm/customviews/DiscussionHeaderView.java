/*
 * Shows a post's like, comment and share actions as checkboxes with their count texts, and reports
 * taps to a Callback. setPost drives everything. It zeroes two counters and fills the like,
 * comment and share parts in that fixed order, each part incrementing the counters for what it
 * makes visible. Then updateVisibility uses the counters to hide the whole header, the metrics row
 * or the action row, and to strip labels when several actions share the row. View references are
 * looked up in onFinishInflate, so the layout must be inflated before setPost or any setter is
 * called.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentsFragment;
import com.garlevio.android.voicestorm.discussions.DiscussionLikesFragment;
import com.garlevio.android.voicestorm.discussions.ShareDiscussionFragment;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

public class DiscussionHeaderView extends LinearLayout implements View.OnClickListener
{
	private TextView likeCountText;
	private TextView commentCountText;
	private TextView shareCountText;
	private AppCompatCheckBox likeCheckBox;
	private AppCompatCheckBox commentCheckBox;
	private AppCompatCheckBox shareCheckBox;
	private View likeContainer;
	private View commentContainer;
	private View shareContainer;
	private View metricsContainer;
	private View actionIconsContainer;
	private View metricsBottomBorder;
	private ViewGroup.MarginLayoutParams topBorderParams;

	/**
	 * Counts the actions made visible during the current setPost pass. The comment and share
	 * setters read it to choose between a divider and a label, so setLikeState must run before
	 * setCommentState and setShareState.
	 */
	private int visibleActionCount = 0;
	/**
	 * Counts the count texts shown in the current pass; zero hides the metrics row and its bottom
	 * border in updateVisibility.
	 */
	private int visibleMetricCount = 0;

	private Callback callback;

	public DiscussionHeaderView( Context context, @Nullable AttributeSet attrs )
	{
		super( context, attrs );
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		likeCountText = findViewById( R.id.like_count_text );
		commentCountText = findViewById( R.id.comment_count_text );
		shareCountText = findViewById( R.id.share_count_text );

		// The like and share checkboxes get a tint list built from the resolved primary color; the
		// comment checkbox keeps its default tint.
		int activePrimaryColor = ViewUtils.resolvePrimaryColor( this );
		ColorStateList activeCheckboxColor =
				ViewUtils.createCheckedColorStateList( getContext(), activePrimaryColor );

		likeCheckBox = ( AppCompatCheckBox ) findViewById( R.id.discussion_view_like_check_box );
		CompoundButtonCompat.setButtonTintList( likeCheckBox, activeCheckboxColor );
		likeContainer = findViewById( R.id.discussion_view_like_check_box_container );
		commentCheckBox = ( AppCompatCheckBox ) findViewById( R.id.discussion_view_comment_check_box );
		commentContainer = findViewById( R.id.discussion_view_comment_button_container );
		shareCheckBox = ( AppCompatCheckBox ) findViewById( R.id.discussion_view_share_check_box );
		CompoundButtonCompat.setButtonTintList( shareCheckBox, activeCheckboxColor );
		shareContainer = findViewById( R.id.discussion_view_share_check_box_container );
		actionIconsContainer = findViewById( R.id.discussion_view_action_icons_container );

		metricsContainer = findViewById( R.id.discussion_header_metrics );
		metricsBottomBorder = findViewById( R.id.discussion_header_metrics_bottom_border );
		// Only the top border's layout params are kept, so setHorizontalMarginsForTopBorder can
		// change its margins later without another lookup.
		topBorderParams = ( ViewGroup.MarginLayoutParams )findViewById( R.id.discussion_header_metrics_top_border ).getLayoutParams();

		likeCheckBox.setOnClickListener( this );
		commentCheckBox.setOnClickListener( this );
		shareCheckBox.setOnClickListener( this );

		( ( DsApiCheckBox )likeCheckBox ).setContentDescriptionForCheckedState( getContext().getString( R.string.post_unlike_description ) );
	}

	public void setPost( DsApiPost post )
	{
		setPost( post, false );
	}

	public void setPost( DsApiPost post, boolean pendingShareSuccess )
	{
		// Both counters restart at zero on each call, because the state setters below only ever
		// increment them.
		visibleActionCount = visibleMetricCount = 0;

		if ( PostHelper.isLikeable( post ) )
		{
			// The count is cast to int only to pick the plural form, and the full value is the
			// format argument. With likeCount 1 the singular form is used and one metric is
			// counted; with 0 the text is cleared and hidden.
			if ( 0 < post.statistics.likeCount )
			{
				visibleMetricCount++;
				setLikeCountText( getResources().getQuantityString( R.plurals.internal_discussions_likes_count, ( int ) post.statistics.likeCount, post.statistics.likeCount ) );
			}
			else
			{
				setLikeCountText( null );
			}

			setLikeState( View.VISIBLE, post.isLikedByUser );
		}
		else
		{
			setLikeCountText( null );
			setLikeState( View.GONE, false );
		}

		// Comment must follow like, since setCommentState reads visibleActionCount to decide
		// whether it is the first visible action.
		if ( PostHelper.isCommentable( post ) )
			setCommentState( View.VISIBLE, getResources().getString( R.string.post_comment ) );
		else
			setCommentState( View.GONE, null );

		// The comment count depends on internalDiscussionsEnabled rather than isCommentable, so a
		// count can show while the comment action is gone.
		if ( post.internalDiscussionsEnabled && 0 < post.statistics.commentCount )
		{
			visibleMetricCount++;
			setCommentCountText( getResources()
					.getQuantityString( R.plurals.internal_discussions_comments_count, ( int ) post.statistics.commentCount, post.statistics.commentCount ) );
		}
		else
		{
			setCommentCountText( null );
		}

		if ( PostHelper.showsShareAction( post ) )
		{
			boolean hasShares = PostHelper.hasShares( post );
			if ( hasShares )
			{
				visibleMetricCount++;
				setShareCountText( getResources().getQuantityString( R.plurals.post_view_shares_count, ( int ) post.statistics.shareCount, post.statistics.shareCount ) );
			}
			else
				setShareCountText( null );

			// PostHelper decides share visibility from the post and pendingShareSuccess; the label
			// switches to the share-again text once the user has shared.
			int shareVisibility = PostHelper.getShareVisibility( post, pendingShareSuccess );
			String shareText = getResources().getString( post.isSharedByUser ? R.string.post_share_again : R.string.post_share );
			setShareState( shareVisibility, post.isSharedByUser, shareText );
		}
		else
		{
			setShareState( View.GONE, false, null );
			setShareCountText( null );
		}

		// Must run last, after all three parts have updated the counters.
		updateVisibility();
	}

	/**
	 * Unlike the comment and share setters, this always sets the label and drawable. It also
	 * re-enables the checkbox, undoing any earlier setEnabledForLike(false).
	 */
	public void setLikeState( int visibility, boolean isLiked )
	{
		likeContainer.setVisibility( visibility );
		likeCheckBox.setVisibility( visibility );
		likeCheckBox.setChecked( isLiked );
		likeCheckBox.setText( ( isLiked ? getResources().getString( R.string.post_liked ) : getResources().getString( R.string.post_like ) ) );
		likeCheckBox.setCompoundDrawablesWithIntrinsicBounds( ContextCompat.getDrawable( getContext(), R.drawable.margin ), null, null, null );
		setEnabledForLike( true );
		if ( View.VISIBLE == visibility )
			visibleActionCount++;
	}

	public void setCommentState( int visibility, String labelText )
	{
		// When an earlier action is visible, the container only gets a left divider, and the label
		// and drawable are left as they were. Otherwise the background is cleared and the label
		// set. A GONE call still applies this styling but is not counted.
		if ( 0 < visibleActionCount )
		{
			commentContainer.setBackgroundResource( R.drawable.bg_left_vertical_divider );
		}
		else
		{
			commentContainer.setBackground( null );
			commentCheckBox.setText( labelText );
			commentCheckBox.setCompoundDrawablesWithIntrinsicBounds( ContextCompat.getDrawable( getContext(), R.drawable.margin ), null, null, null );
		}

		commentContainer.setVisibility( visibility );
		if ( View.VISIBLE == visibility )
			visibleActionCount++;
	}

	public void setShareState( int visibility, boolean isShared, String labelText )
	{
		// Same first-or-divider rule as setCommentState, based on how many of like and comment
		// were counted visible before it; the checked state always mirrors isShared.
		if ( 0 < visibleActionCount )
		{
			shareContainer.setBackgroundResource( R.drawable.bg_left_vertical_divider );
		}
		else
		{
			shareContainer.setBackground( null );
			shareCheckBox.setText( labelText );
			shareCheckBox.setCompoundDrawablesWithIntrinsicBounds( ContextCompat.getDrawable( getContext(), R.drawable.margin ), null, null, null );
		}
		shareContainer.setVisibility( visibility );
		shareCheckBox.setChecked( isShared );
		if ( View.VISIBLE == visibility )
			visibleActionCount++;
	}

	private void setLikeCountText( String likeCountString )
	{
		setMetricText( likeCountText, likeCountString );
	}

	private void setCommentCountText( String commentCountString )
	{
		setMetricText( commentCountText, commentCountString );
	}

	private void setShareCountText( String shareCountString )
	{
		setMetricText( shareCountText, shareCountString );
	}

	private void setMetricText( TextView metricView, String textToShow )
	{
		// Empty or null text hides the view and removes its click listener, so only visible counts
		// can trigger onMetricClicked.
		if ( !TextUtils.isEmpty( textToShow ) )
		{
			metricView.setText( textToShow );
			metricView.setVisibility( VISIBLE );
			metricView.setOnClickListener( this );
		}
		else
		{
			metricView.setText( null );
			metricView.setVisibility( GONE );
			metricView.setOnClickListener( null );
		}
	}

	public void setHorizontalMarginsForTopBorder( int marginPx )
	{
		// The value is in pixels and is applied to both start and end.
		topBorderParams.setMarginEnd( marginPx );
		topBorderParams.setMarginStart( marginPx );
	}

	public void updateVisibility()
	{
		// Example: a post with only likes enabled and 3 likes gives one metric and one action, so
		// both rows show and the like label stays. With like, comment and share all visible, the
		// action count is 3 and every label is cleared below.
		if ( visibleMetricCount + visibleActionCount == 0 )
			setVisibility( GONE );
		else
		{
			setVisibility( VISIBLE );
			if ( visibleMetricCount == 0 )
			{
				metricsContainer.setVisibility( GONE );
				metricsBottomBorder.setVisibility( GONE );
			}
			else
			{
				metricsContainer.setVisibility( VISIBLE );
				metricsBottomBorder.setVisibility( VISIBLE );
			}

			if ( visibleActionCount == 0 )
				actionIconsContainer.setVisibility( GONE );
			else
				actionIconsContainer.setVisibility( VISIBLE );

			// With more than one action shown, the checkboxes carry no labels
			if ( 1 < visibleActionCount )
			{
				likeCheckBox.setText( null );
				commentCheckBox.setText( null );
				shareCheckBox.setText( null );
			}
		}
	}

	public void setCallback( Callback callback )
	{
		this.callback = callback;
	}

	public void setEnabledForLike( boolean enabled )
	{
		likeCheckBox.setEnabled( enabled );
	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.discussion_view_share_check_box:
				// A CompoundButton toggles itself before calling this listener, so flipping it
				// back leaves the shown state as it was. It changes only when setPost or
				// setShareState sets it again.
				shareCheckBox.setChecked( !shareCheckBox.isChecked() );
				if ( null != callback )
					callback.onShareClicked( this );
				break;
			case R.id.discussion_view_comment_check_box:
				if ( null != callback )
					callback.onCommentClicked( this );
				break;
			case R.id.discussion_view_like_check_box:
				// Reverts the click's own toggle, as for share; the shown state changes through
				// setPost or setLikeState.
				likeCheckBox.setChecked( !likeCheckBox.isChecked() );
				if ( null != callback )
					callback.onLikeClicked( this );
				break;
			case R.id.like_count_text:
			case R.id.comment_count_text:
			case R.id.share_count_text:
				// The fragment class name for the tapped count lets the callback tell which metric
				// was chosen.
				if ( null != callback )
					callback.onMetricClicked( this, metricClassName( v.getId() ) );
			default:
				break;
		}
	}

	/**
	 * Maps each count text id to the class name of its discussion fragment; any other id gives
	 * null.
	 */
	@Nullable
	private static String metricClassName( int viewId )
	{
		switch ( viewId )
		{
			case R.id.comment_count_text:
				return DiscussionCommentsFragment.class.getName();
			case R.id.like_count_text:
				return DiscussionLikesFragment.class.getName();
			case R.id.share_count_text:
				return ShareDiscussionFragment.class.getName();
		}
		return null;
	}

	/**
	 * Every call is guarded by a null check, so setCallback(null) simply stops reporting; each
	 * method receives this header view.
	 */
	public interface Callback
	{
		void onShareClicked( DiscussionHeaderView view );

		void onCommentClicked( DiscussionHeaderView view );

		void onLikeClicked( DiscussionHeaderView view );

		void onMetricClicked( DiscussionHeaderView view, @Nullable String toClassName );
	}
}
