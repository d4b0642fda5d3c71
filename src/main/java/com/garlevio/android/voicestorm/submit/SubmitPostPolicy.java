/*
 * Static helpers that answer submit-policy questions from the session's community settings and
 * from the current user's data and privileges. When no community is loaded, tag and category
 * permission fall back to Disabled and the confirmation text falls back to a string resource. The
 * fragments use these answers for menu state, menu ids and titles. ValueProvider is the factory
 * type that SubmitOptionsFragment passes to showSubmitFragment.
 */
package com.garlevio.android.voicestorm.submit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

/**
 * Simplifies evaluation of submit policy
 */

public class SubmitPostPolicy {

	/**
	 * Return whether tags are allowed or required
	 */
	public static DsApiEnums.AllowOrRequireEnum getTagsPermission() {
		DsApiCommunityInfo community = DsApiSession.getInstance().getCommunity();
		return (community != null) ? community.getAllowUsersToTagPosts() : DsApiEnums.AllowOrRequireEnum.Disabled;
	}

	/**
	 * Return whether categories are allowed or required
	 */
	public static DsApiEnums.AllowOrRequireEnum getCategoriesPermission() {
		DsApiCommunityInfo community = DsApiSession.getInstance().getCommunity();
		return (community != null) ? community.getAllowUsersToCategorizePosts() : DsApiEnums.AllowOrRequireEnum.Disabled;
	}

	/**
	 * Return if community allows image upload
	 */
	public static boolean isImageSubmissionEnabled() {
		return DsApiSession.getInstance().getPrivateCommunity().isImageSubmissionEnabled;
	}

	/**
	 * Return if current community and the platform version support video upload
	 */
	public static boolean canUploadVideo() {
		// True only when the community allows some video size above zero and the device runs API
		// 21 (Lollipop) or higher.
		return 0L < DsApiSession.getInstance().getPrivateCommunity().maximumVideoFileSize
			&& Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT;
	}

	public static boolean isDefaultShareable() {
		DsApiUser user = DsApiCurrentUser.getInstance().getUser();
		// A user with null defaults counts as not shareable by default.
		return (user.defaults != null) && (user.defaults.getDefaultPostState() == DsApiEnums.PostSharingStateEnum.Shareable);
	}

	public static boolean canSetPostShareable() {
		return DsApiCurrentUser.getInstance().getPrivileges().canSetPostShareable;
	}

	public static boolean isApprovalOptional() {
		DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
		// Requires both the privilege to manage broadcasts and no approval requirement on the
		// user's posts.
		return currentUser.canManageBroadcasts() && !currentUser.getUser().postsRequireApproval;
	}

	public static boolean postsRequireApproval() {
		return DsApiCurrentUser.getInstance().getUser().postsRequireApproval;
	}

	public static int getSubmitMenuId() {
		// Shares its condition with getSubmitTitleResId, so the menu item and the confirmation
		// title always agree.
		return postsRequireApproval()
				? R.id.menu_submit_submit
				: R.id.menu_submit_post;
	}

	public static int getSubmitTitleResId() {
		return postsRequireApproval()
				? R.string.submit_confirm_title_submitted
				: R.string.submit_confirm_title_posted;
	}

	public interface ValueProvider<T> {
		T get();
	}

	public static String getSubmissionConfirmation(Context context) {
		DsApiCommunityInfo community = DsApiSession.getInstance().getCommunity();
		String postSubmissionConfirmation = (community != null) ? community.postSubmissionConfirmation : null;
		// A null or empty community message falls back to the default confirmation string.
		return TextUtils.isEmpty(postSubmissionConfirmation)
				? context.getString(R.string.submit_post_confirm_message)
				: postSubmissionConfirmation;
	}

}
