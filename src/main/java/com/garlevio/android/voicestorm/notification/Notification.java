/*
 * Builds display objects for user notifications. create picks a concrete subclass from the
 * notification type, and for broadcasts from whether a survey or newsletter is attached. It takes
 * an instance from a per-class pool or constructs one reflectively, then attaches the data. Each
 * subclass reads its own part of the DsApiUserNotification to supply title, body text, call to
 * action and sender, and its onOpen passes a target screen and bundle to the action listener, if
 * one is set. The context is held weakly and falls back to the application instance, and recycle
 * returns instances to the pool for later create calls.
 */
package com.garlevio.android.voicestorm.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;

import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder2;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiNotificationLikeOnComment;
import com.garlevio.dsapi.v1.type.DsApiSurveySettings;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public abstract class Notification {
	/**
	 * One stack of spare instances per concrete class, filled by recycle and emptied by obtain;
	 * static, so every caller shares it.
	 */
	private static Map<Class, Stack<Notification>> pools = new HashMap<>();
	private NotificationActionListener actionListener;
	private DsApiUserNotification userNotification;
	private WeakReference<Context> contextRef;

	private static <T extends Notification> T obtain(Context context, Class<T> notificationClass) {
		if (pools.get(notificationClass) == null || pools.get(notificationClass).isEmpty()) {
			try {
				return notificationClass.getDeclaredConstructor(Context.class).newInstance(context);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return null;
		}
		@SuppressWarnings("unchecked") T notification = (T) pools.get(notificationClass).pop();
		notification.setContext(context);
		return notification;
	}

	/**
	 * While pooled, the instance keeps its data and action listener; create replaces the data on
	 * reuse but not the listener.
	 */
	public static void recycle(@Nullable Notification notification) {
		if (notification == null) {
			return;
		}
		if (pools.get(notification.getClass()) == null) {
			pools.put(notification.getClass(), new Stack<>());
		}
		pools.get(notification.getClass()).push(notification);
	}

	public static Notification create(Context context, DsApiUserNotification data) {
		Notification notification;
		switch (data.getNotificationType()) {
			case UserMention:
				notification = obtain(context, UserMentionNotification.class);
				break;
			case ArticleCommentLike:
				notification = obtain(context, ArticleCommentLikeNotification.class);
				break;
			case ArticleCommentReply:
				notification = obtain(context, ArticleCommentReplyNotification.class);
				break;
			case ArticleBroadcast:
				// A broadcast carrying both a survey and a newsletter is shown as a survey,
				// because the survey is checked first.
				if (data.broadcast.survey != null) {
					notification = obtain(context, ArticleBroadcastSurveyNotification.class);
				} else if (data.broadcast.newsletter != null) {
					notification = obtain(context, ArticleBroadcastNewsletterNotification.class);
				} else {
					notification = obtain(context, ArticleBroadcastNotification.class);
				}
				break;
			case PostApproval:
				notification = obtain(context, PostApproveNotification.class);
				break;
			default:
				// Types without a dedicated class get UnknownNotification, whose getters all
				// return null.
				notification = obtain(context, UnknownNotification.class);
				break;
		}
		notification.setUserNotification(data);
		return notification;
	}

	public abstract CharSequence getTitle();

	public abstract CharSequence getText();

	public abstract CharSequence getCallToAction();

	public abstract void onOpen();

	public abstract DsApiUserOverview getSender();

	/**
	 * A null sender and a sender id of zero or less both count as unknown; for example, a
	 * broadcast whose sender has id 0 gets the generic title.
	 */
	public static boolean isUnknownUser(DsApiUserOverview sender) {
		return sender == null || sender.userId <= 0;
	}

	public Notification(Context context) {
		contextRef = new WeakReference<>(context);
	}

	public void setUserNotification(DsApiUserNotification userNotification) {
		this.userNotification = userNotification;
	}

	public DsApiUserNotification getUserNotification() {
		return userNotification;
	}

	@Nullable
	public DsApiEnums.UserNotificationPriorityEnum getPriority() {
		return userNotification.getPriority();
	}

	/**
	 * True only for urgent items that were neither read as a group nor confirmed; each read state
	 * counts as set when its date is non-null.
	 */
	public boolean isUrgentUnread() {
		return userNotification.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent
				&& !isGroupedRead() && !isReadConfirmed();
	}

	public boolean isGroupedRead() {
		return userNotification.groupedReadDate!=null;
	}

	public boolean isReadConfirmed() {
		return userNotification.readConfirmationDate !=null;
	}

	/**
	 * Milliseconds since the epoch; requires groupedCreatedDate to be set.
	 */
	public long getGroupedCreatedTime() {
		return userNotification.groupedCreatedDate.getTime();
	}

	/**
	 * Once the weak reference has been cleared, the application context is used instead.
	 */
	public Context getContext() {
		return contextRef.get() != null ? contextRef.get() : VoiceStormApp.getInstance();
	}

	/**
	 * A live existing context is kept; only a cleared reference is replaced.
	 */
	public void setContext(Context context) {
		if (contextRef.get()==null) {
			contextRef = new WeakReference<>(context);
		}
	}

	protected void setActionListener(NotificationActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * With no listener set this does nothing, so onOpen on such an instance has no effect.
	 */
	protected void notifyAction(ScreenNavigator.Screen screen, Bundle bundle) {
		if (actionListener != null) {
			actionListener.openScreen(screen, bundle);
		}
	}

	/**
	 * Reads everything from the mention's original comment and post.
	 */
	private static class UserMentionNotification extends Notification {
		@Keep
		UserMentionNotification(Context context) {
			super(context);
		}

		@Override
		public CharSequence getTitle() {
			return getContext().getString(R.string.notification_title_mention,
					getUserNotification().mention.originalComment.creatorInfo.displayName);
		}

		@Override
		public CharSequence getText() {
			// A comment that is not visible shows empty text rather than its body; a visible one
			// is formatted with the theme color.
			return getUserNotification().mention.originalComment.getVisibilityStatus() == DsApiEnums.CommentVisibilityStatus.Visible
					? DiscussionCommentViewHolder2.formatMentionText(getUserNotification().mention.originalComment.commentTextWithEntities,
							VoiceStormApp.getThemeColor())
					: "";
		}

		@Override
		public CharSequence getCallToAction() {
			return null;
		}

		@Override
		public DsApiUserOverview getSender() {
			return getUserNotification().mention.originalComment.creatorInfo;
		}

		@Override
		public void onOpen() {
			// Opens the full post at the original comment; the middle argument is passed as null.
			notifyAction(ScreenNavigator.Screen.ViewPostFull, NotificationFragment.buildPostCommentBundle(getUserNotification().mention.post.postId,
					null, getUserNotification().mention.originalComment));
		}
	}

	private static class ArticleCommentLikeNotification extends Notification {
		@Keep
		ArticleCommentLikeNotification(Context context) {
			super(context);
		}

		@Override
		public CharSequence getTitle() {
			// Builds the title from the first two likers and the like count. Example: 5 likes and
			// a totalPointValue of 3 choose the plural string with two names, 3 more likes and 3
			// points; with 1 like only the first name is used. A value whose int cast is 0 selects
			// the wording without points. Requires at least one like.
			DsApiNotificationLikeOnComment likeOnComment = getUserNotification().likeOnComment;
			int likeCount = likeOnComment.likes.size();
			int pointsEarnedInt = (int) likeOnComment.totalPointValue;
			boolean callout = pointsEarnedInt != 0;
			if (likeCount == 1) {
				String name1 = getUserNotification().likeOnComment.likes.get(0).displayName;
				return callout ? getContext().getString(R.string.notification_title_comment_likes_and_points_one, name1, pointsEarnedInt)
						: getContext().getString(R.string.notification_title_comment_likes_one, name1);
			}
			String name1 = getUserNotification().likeOnComment.likes.get(0).displayName;
			String name2 = getUserNotification().likeOnComment.likes.get(1).displayName;
			if (likeCount == 2) {
				return callout ? getContext().getString(R.string.notification_title_comment_likes_and_points_two, name1, name2, pointsEarnedInt)
						: getContext().getString(R.string.notification_title_comment_likes_two, name1, name2);
			}
			// Counts the likes beyond the two named ones and also picks the plural form.
			int moreLikes = likeCount - 2;
			return callout ? getContext().getResources().getQuantityString(R.plurals.notification_title_comment_likes_and_points_many, moreLikes, name1, name2, moreLikes, pointsEarnedInt)
					: getContext().getResources().getQuantityString(R.plurals.notification_title_comment_likes_many, moreLikes, name1, name2, moreLikes);
		}

		@Override
		public CharSequence getText() {
			return getUserNotification().likeOnComment.originalComment.getVisibilityStatus() == DsApiEnums.CommentVisibilityStatus.Visible
					? DiscussionCommentViewHolder2.formatMentionText(getUserNotification().likeOnComment.originalComment.commentTextWithEntities,
							VoiceStormApp.getThemeColor())
					: "";
		}

		@Override
		public CharSequence getCallToAction() {
			return null;
		}

		@Override
		public DsApiUserOverview getSender() {
			// The first liker stands as the sender.
			return getUserNotification().likeOnComment.likes.get(0);
		}

		@Override
		public void onOpen() {
			notifyAction(ScreenNavigator.Screen.ViewPostFull, NotificationFragment.buildCommentLikesBundle(getUserNotification().likeOnComment.postId,
					null, getUserNotification().likeOnComment.originalComment));
		}
	}

	private static class ArticleCommentReplyNotification extends Notification {
		@Keep
		ArticleCommentReplyNotification(Context context) {
			super(context);
		}

		@Override
		public CharSequence getTitle() {
			// Example: 4 replies use the plural string with the first two reply authors and a
			// quantity of 2, while 1 reply names only the first author. Requires at least one
			// reply.
			if (getReplyCount() < 2) {
				return getContext().getString(R.string.notification_title_comment_replies_one,
						getUserNotification().replyToComment.replies.get(0).creatorInfo.displayName);
			}
			if (getReplyCount() < 3) {
				return getContext().getString(R.string.notification_title_comment_replies_two,
						getUserNotification().replyToComment.replies.get(0).creatorInfo.displayName,
						getUserNotification().replyToComment.replies.get(1).creatorInfo.displayName);
			}
			return getContext().getResources().getQuantityString(R.plurals.notification_title_comment_replies_many, getReplyCount() - 2,
					getUserNotification().replyToComment.replies.get(0).creatorInfo.displayName,
					getUserNotification().replyToComment.replies.get(1).creatorInfo.displayName, getReplyCount()-2);
		}

		@Override
		public CharSequence getText() {
			return getUserNotification().replyToComment.originalComment.getVisibilityStatus() == DsApiEnums.CommentVisibilityStatus.Visible
					? DiscussionCommentViewHolder2.formatMentionText(getUserNotification().replyToComment.originalComment.commentTextWithEntities,
							VoiceStormApp.getThemeColor())
					: "";
		}

		@Override
		public CharSequence getCallToAction() {
			return null;
		}

		@Override
		public DsApiUserOverview getSender() {
			return getUserNotification().replyToComment.replies.get(0).creatorInfo;
		}

		@Override
		public void onOpen() {
			// Opens the post at the first reply rather than at the comment that was replied to.
			notifyAction(ScreenNavigator.Screen.ViewPostFull, NotificationFragment.buildPostCommentBundle(getUserNotification().replyToComment.postId,
					null, getUserNotification().replyToComment.replies.get(0)));
		}

		private int getReplyCount() {
			return getUserNotification().replyToComment.replies.size();
		}
	}

	public static class ArticleBroadcastNotification extends Notification {
		/**
		 * One builder shared by every broadcast instance and by buildSurveyCta, cleared before
		 * each use.
		 */
		static SpannableBuilder ctaFormatter = new SpannableBuilder();

		@Keep
		ArticleBroadcastNotification(Context context) {
			super(context);
		}

		@Override
		public CharSequence getTitle() {
			// Chooses between four titles: generic or with the sender's name, each wrapped in the
			// urgent prefix when the priority is Urgent.
			if (isUnknownUser(getSender())) {
				return getUserNotification().getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent
						? getContext().getString(R.string.notification_urgent_prefix, getContext().getString(R.string.notification_broadcast_title))
						: getContext().getString(R.string.notification_broadcast_title);
			} else {
				return getUserNotification().getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent
						? getContext().getString(R.string.notification_urgent_prefix, getContext().getString(R.string.notification_broadcast_user_title, getSender().displayName))
						: getContext().getString(R.string.notification_broadcast_user_title, getSender().displayName);
			}
		}

		@Override
		public CharSequence getText() {
			// The headline is stored as HTML and converted to plain text for display.
			return Utilities.fromHtmlToText(getUserNotification().broadcast.headline);
		}

		@Override
		public CharSequence getCallToAction() {
			// A confirmed read shows a gray acknowledged label. Otherwise the acknowledge prompt
			// appears only when confirmation was requested, and null means no call to action.
			if (isReadConfirmed()) {
				return ctaFormatter.clear().pushSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primary_gray)))
						.append(getContext().getString(R.string.notification_acknowledged)).popSpan().finish();
			}
			return getUserNotification().readConfirmationRequested ?
					getContext().getString(R.string.notification_broadcast_cta_acknowledge)
					: null;
		}

		@Override
		public DsApiUserOverview getSender() {
			return getUserNotification().broadcast.senderInfo;
		}

		@Override
		public void onOpen() {
			notifyAction(ScreenNavigator.Screen.ViewBroadcastDetail, NotificationFragment.buildBroadcastBundle(getUserNotification()));
		}
	}

	/**
	 * Reuses the parent's body text and sender, but never adds the urgent prefix and always shows
	 * the newsletter call to action.
	 */
	public static class ArticleBroadcastNewsletterNotification extends ArticleBroadcastNotification {
		@Keep
		ArticleBroadcastNewsletterNotification(Context context) {
			super(context);
		}

		@Override
		public CharSequence getTitle() {
			if (isUnknownUser(getSender())) {
				return getContext().getString(R.string.notification_broadcast_newsletter_title);
			} else {
				return getContext().getString(R.string.notification_broadcast_newsletter_user_title, getSender().displayName);
			}
		}

		@Override
		public CharSequence getCallToAction() {
			return getContext().getString(R.string.notification_broadcast_newsletter_cta);
		}

		@Override
		public void onOpen() {
			notifyAction(ScreenNavigator.Screen.ViewNewsletter, NotificationFragment.buildNewsletterBundle(getUserNotification()));
		}
	}

	public static class ArticleBroadcastSurveyNotification extends ArticleBroadcastNotification {
		/**
		 * Both fields are copied from the survey on each setUserNotification.
		 */
		String status;
		DsApiSurveySettings settings;

		@Keep
		ArticleBroadcastSurveyNotification(Context context) {
			super(context);
		}

		@Override
		public void setUserNotification(DsApiUserNotification userNotification) {
			super.setUserNotification(userNotification);
			settings = userNotification.broadcast.survey.settings;
			status = userNotification.broadcast.survey.status;
		}

		@Override
		public CharSequence getTitle() {
			if (isUnknownUser(getSender())) {
				return getUserNotification().getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent
						? getContext().getString(R.string.notification_urgent_prefix, getContext().getString(R.string.notification_broadcast_survey_title))
						: getContext().getString(R.string.notification_broadcast_survey_title);
			} else {
				return getUserNotification().getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent
						? getContext().getString(R.string.notification_urgent_prefix, getContext().getString(R.string.notification_broadcast_survey_user_title, getSender().displayName))
						: getContext().getString(R.string.notification_broadcast_survey_user_title, getSender().displayName);
			}
		}

		@Override
		public CharSequence getCallToAction() {
			return buildSurveyCta(getContext(), status, getUserNotification().broadcast.survey.userCompleteDate, settings);
		}

		/**
		 * Checks in order. A Finished status wins with a gray ended label; with no completion date
		 * the start prompt is shown; a completed survey shows the edit prompt if its settings
		 * allow editing after completion, and a gray completed label otherwise. A non-empty status
		 * that is not a constant name makes valueOf throw IllegalArgumentException, and settings
		 * is read only when a completion date is present.
		 */
		public static CharSequence buildSurveyCta(Context context, @Nullable String status, @Nullable Date userCompleteDate, DsApiSurveySettings settings) {
			if (status != null && !status.isEmpty() && DsApiEnums.SurveyStatusEnum.valueOf(status) == DsApiEnums.SurveyStatusEnum.Finished) {
				return ctaFormatter.clear().pushSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary_gray)))
						.append(context.getString(R.string.broadcast_cta_ended_survey)).popSpan().finish();
			}
			if (userCompleteDate == null) {
				return context.getString(R.string.broadcast_cta_start_survey);
			} else if (settings.isEditableAfterComplete) {
				return context.getString(R.string.broadcast_cta_editable_survey);
			} else {
				return ctaFormatter.clear().pushSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary_gray)))
						.append(context.getString(R.string.broadcast_cta_completed_survey)).popSpan().finish();
			}
		}

		@Override
		public void onOpen() {
			// Opens the same detail screen as a plain broadcast.
			notifyAction(ScreenNavigator.Screen.ViewBroadcastDetail, NotificationFragment.buildBroadcastBundle(getUserNotification()));
		}
	}

	private static class PostApproveNotification extends Notification {
		@Keep
		PostApproveNotification(Context context) {
			super(context);
		}

		@Override
		public CharSequence getTitle() {
			return getContext().getString(R.string.notification_title_post_approved);
		}

		@Override
		public CharSequence getText() {
			return getUserNotification().postApproved.title;
		}

		@Override
		public CharSequence getCallToAction() {
			return null;
		}

		@Override
		public DsApiUserOverview getSender() {
			// With no sender, callers checking isUnknownUser treat the sender as unknown.
			return null;
		}

		@Override
		public void onOpen() {
			// The cast to Long selects the buildPostBundle overload that takes a Long.
			notifyAction(ScreenNavigator.Screen.ViewPostFull, NotificationFragment.buildPostBundle(getUserNotification().postApproved.postId, (Long) null));
		}
	}

	/**
	 * Fallback for unrecognized types: all text and the sender are null, and opening does nothing.
	 */
	private static class UnknownNotification extends Notification {
		@Keep
		public UnknownNotification(Context context) {
			super(context);
		}

		@Override
		public CharSequence getTitle() {
			return null;
		}

		@Override
		public CharSequence getText() {
			return null;
		}

		@Override
		public CharSequence getCallToAction() {
			return null;
		}

		@Override
		public DsApiUserOverview getSender() {
			return null;
		}

		@Override
		public void onOpen() {
		}
	}

	/**
	 * Receives the screen and bundle chosen by each subclass's onOpen.
	 */
	public interface NotificationActionListener {
		void openScreen(ScreenNavigator.Screen screen, Bundle bundle);
	}
}
