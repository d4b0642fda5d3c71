/*
 * Shows one broadcast in detail: the sender row, sent date, priority icon, headline, message,
 * call-to-action button, attached documents and an attachment preview, plus reactions and
 * live-stream state when the broadcast wraps a post. onFinishInflate looks up the child views and
 * inflates the attachment binding, so setBroadcast and the setters that touch the attachment can
 * only run after inflation. setBroadcast passes the broadcast to the individual setters, and for
 * post broadcasts it later overrides some of what the earlier setters did. Attachment, CTA and
 * reaction clicks all go to the single BroadcastDetailListener set through setEventListener, and
 * with no listener they do nothing. Displaying a broadcast also deletes its notification by
 * broadcast id.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.PinchToZoomActivity;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.broadcast.ArticleBroadcast;
import com.garlevio.android.voicestorm.databinding.BroadcastAttachmentPreviewBindingBase;
import com.garlevio.android.voicestorm.notification.Notification;
import com.garlevio.android.voicestorm.notification.NotificationRequestFragment;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.viewpost.FullscreenWebViewActivity;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

public class BroadcastDetailView extends LinearLayout implements View.OnClickListener, SocialReactionsView.OnReactionClickListener {
	ViewGroup senderLayout;
	ImageView senderImage;
	TextView senderName;
	TextView sentDate;

	ImageView priorityIcon;

	TextView actionCompleteText;
	TextView actionCompleteTextAlt;

	TextView title;
	TextView body;
	Button ctaButton;
	SocialReactionsView reactionsView;
	DocumentsView documentsView;

	TextView attachmentStreamStatus;
	TextView liveStreamBadge;
	LinearLayout scheduledDateLayout;
	TextView scheduledMonth;
	TextView scheduledDay;
	DsButton watchLiveButton;

	/**
	 * Stays null in the layout editor preview, because onFinishInflate skips inflating it there;
	 * every attachment method dereferences it.
	 */
	BroadcastAttachmentPreviewBindingBase attachmentBinding;

	BroadcastDetailListener listener;
	/**
	 * Kept so that clearNotification can find the notification to delete; setBroadcast sets it
	 * first, before anything else runs.
	 */
	long broadcastId;

	public BroadcastDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		senderLayout = (ViewGroup) findViewById(R.id.broadcast_sender);
		senderImage = (ImageView) findViewById(R.id.broadcast_sender_image);
		senderName = (TextView) findViewById(R.id.broadcast_sender_name);
		sentDate = (TextView) findViewById(R.id.broadcast_sent_date);
		priorityIcon = (ImageView) findViewById(R.id.broadcast_priority_icon);

		actionCompleteText = (TextView) findViewById(R.id.broadcast_action_complete_text);
		actionCompleteTextAlt = (TextView) findViewById(R.id.broadcast_action_complete_text_alt);

		attachmentStreamStatus = (TextView) findViewById(R.id.broadcast_attachment_stream_status);
		liveStreamBadge = (TextView) findViewById(R.id.broadcast_attachment_live_stream_badge);
		scheduledDateLayout = (LinearLayout) findViewById(R.id.livestream_scheduled_date);
		scheduledDay = (TextView) findViewById(R.id.livestream_scheduled_day);
		scheduledMonth = (TextView) findViewById(R.id.livestream_scheduled_month);
		watchLiveButton = (DsButton) findViewById(R.id.broadcast_view_watch_live_button);

		title = (TextView) findViewById(R.id.broadcast_title);
		body = (TextView) findViewById(R.id.broadcast_body);
		ctaButton = (Button) findViewById(R.id.broadcast_cta);
		documentsView = (DocumentsView) findViewById(R.id.documents_view);
		reactionsView = (SocialReactionsView) findViewById(R.id.social_reactions_view);
		// Skipped in edit mode so the layout preview can render without data binding.
		if (!isInEditMode()) {
			attachmentBinding = BroadcastAttachmentPreviewBindingBase.inflate(
					findViewById(R.id.broadcast_attachment_view_root));
		}
	}

	/**
	 * The setters run in order, and later steps can replace earlier results, for example the sent
	 * date shown a few steps before is hidden again for post broadcasts.
	 */
	public void setBroadcast(ArticleBroadcast broadcast, PostMediaItem postMediaItem) {
		setBroadcastId(broadcast.getBroadcastInfo().id);
		setAttachment(postMediaItem, broadcast.getTitle(), broadcast.getSubtitle(), broadcast);
		setSenderInfo(broadcast.getSenderInfo());
		setSentDate(broadcast.getBroadcastInfo().sentDate.getTime());
		setBroadcastPriority(broadcast.getBroadcastInfo().getPriority());
		setBroadcastTitle(broadcast.getHeadline());
		setBroadcastDescription(broadcast.getCustomMessage());
		setCallToActionButton(broadcast);
		setDocumentsView(broadcast.getBroadcastInfo().documents);
		if(broadcast instanceof ArticleBroadcast.PostArticleBroadcast) {
			ArticleBroadcast.PostArticleBroadcast postBroadcast = (ArticleBroadcast.PostArticleBroadcast) broadcast;
			setPostAttachmentView(postBroadcast);
			setReactions(postBroadcast.getPost());
			setLiveStreamState(postBroadcast.getPost());
			setScheduledDate(postBroadcast.getPost());
			// Post broadcasts hide the header date, and the attachment shows the post's publish
			// date instead, set in setPostAttachmentView.
			setSentDate(null);
		}else if (postMediaItem.imageInfo != null){
			openImage(postMediaItem.imageInfo);
			setReactions(null);
		}
		// Runs on every display, so opening a broadcast removes its notification.
		clearNotification();
	}
	
	public void clearNotification() {
		NotificationRequestFragment.deleteNotificationById(getContext(), broadcastId);
	}

	public void openImage(final DsApiImageInfo imageInfo) {
		PinchToZoomActivity.attachPinchListener(attachmentBinding.mediaView, imageInfo.url);
	}

	public void setBroadcastId(long broadcastId) {
		this.broadcastId = broadcastId;
	}

	/**
	 * Hidden only when all three are empty: no media content, and both message and caption null or
	 * empty; any one of them shows the preview and wires its clicks to this view's onClick.
	 */
	public void setAttachment(PostMediaItem postMediaItem, CharSequence attachmentMessage, CharSequence attachmentCaption, Object tag) {
		if (!postMediaItem.hasContent() && TextUtils.isEmpty(attachmentMessage) && TextUtils.isEmpty(attachmentCaption)) {
			attachmentBinding.getRoot().setVisibility(GONE);
		} else {
			attachmentBinding.getRoot().setVisibility(VISIBLE);
			attachmentBinding.setClickListener(this);
			attachmentBinding.setPost(postMediaItem);
			attachmentBinding.setMessage(attachmentMessage);
			attachmentBinding.setCaption(attachmentCaption);
			attachmentBinding.mediaContainer.setTag(tag);
			attachmentBinding.mediaContainer.setOnClickListener(this);
		}
	}

	/**
	 * Null hides the preview. Otherwise the live-stream flag follows whether the post's provider
	 * is known, and the author row is bound from the post's author and provider.
	 */
	public void setPostAttachmentView(final ArticleBroadcast.PostArticleBroadcast postBroadcast) {
		if(postBroadcast == null) {
			attachmentBinding.getRoot().setVisibility(View.GONE);
			return;
		}

		attachmentBinding.getRoot().setVisibility(View.VISIBLE);
		attachmentBinding.setLiveStream(PostHelper.isKnownProvider(postBroadcast.getPost().provider));

		((AuthorView) attachmentBinding.getRoot().findViewById(R.id.author_view)).bindAuthor(
				postBroadcast.getPost().author,
				postBroadcast.getPost().provider);

		attachmentBinding.mediaView.setFullScreenListener(new FullscreenChromeClient.FullscreenListener() {
			// Returning true claims the web content's fullscreen view, which is moved into a
			// fullscreen activity keyed by the post id; leaving fullscreen finishes that activity.
			@Override public boolean acceptCustomView(View customView) {
				MediaView.openFullscreen(getContext(), attachmentBinding.mediaView, customView, postBroadcast.getPost().postId);
				return true;
			}

			@Override public void onExitFullScreen(View customView) {
				FullscreenWebViewActivity.finishOpenInstance();
			}
		});
		attachmentBinding.publishDateView.setText(DateHelper.getRelativeTimeString(getContext(), postBroadcast.getPost().publishDate.getTime()));
	}

	/**
	 * Unknown senders, including null, show the app logo and the community name and get no click
	 * listener, so a listener left from an earlier known sender is removed. Known senders show
	 * their picture and name, the name is disabled for inactive users, and tapping the row opens
	 * their profile.
	 */
	public void setSenderInfo(@Nullable DsApiUserOverview senderInfo) {
		if (Notification.isUnknownUser(senderInfo)) {
			ImageLoader.loadAppLogo(senderImage);
			senderLayout.setOnClickListener(null);
			senderName.setText(DsApiSession.getInstance().getCommunity().translatedCommunityName);
		} else {
			ImageLoader.loadUserPicture(senderImage, senderInfo);
			senderName.setEnabled(senderInfo.isActive);
			senderName.setText(DsApiUtils.getUserOverviewName(getContext(), senderInfo));
			senderLayout.setOnClickListener(v -> openSenderProfile(senderInfo, v));
		}
	}
	
	private void openSenderProfile(@Nullable DsApiUserOverview senderInfo, View v) {
		ScreenNavigator.openProfile(getContext(), senderInfo.userId);
	}

	/**
	 * Takes epoch milliseconds; null hides the date view instead of leaving stale text in it.
	 */
	public void setSentDate(Long sentDate) {
		if (sentDate == null) {
			this.sentDate.setVisibility(GONE);
		} else {
			this.sentDate.setText(DateHelper.getRelativeTimeString(getContext(), sentDate));
			this.sentDate.setVisibility(VISIBLE);
		}
	}

	public void setBroadcastPriority(DsApiEnums.UserNotificationPriorityEnum priority) {
		Drawable drawable = Utilities.getPriorityDrawable(getContext(), priority);
		priorityIcon.setImageDrawable(drawable);
		// Priorities with no drawable hide the icon entirely.
		priorityIcon.setVisibility(drawable != null ? VISIBLE : GONE);
	}

	private void setScheduledDate(DsApiPost post){
		// The layout may not contain these views, in which case scheduling is not shown at all.
		if (scheduledMonth == null || scheduledDay == null) {
			return;
		}
		if(post != null && post.eventStartDate != null){
			// formatted as "<month> <day>"
			String[] date = DateHelper.LiveStreamDateFormat.formatShortDate(post.eventStartDate).split(" ");
			ViewUtils.setTextOrHide(scheduledMonth, date[0]);
			scheduledMonth.setTextColor(VoiceStormApp.getThemeColor());
			ViewUtils.setTextOrHide(scheduledDay, date[1]);
			scheduledDateLayout.setVisibility(VISIBLE);
		}else{
			scheduledDateLayout.setVisibility(GONE);
		}
	}
	/**
	 * Status and badge texts come from PostHelper for this post. The views are null-checked
	 * because the layout may not contain them.
	 */
	public void setLiveStreamState(DsApiPost post){
		ViewUtils.setTextOrHide(attachmentStreamStatus, PostHelper.getLiveStreamStatusText(getContext(), post));
		ViewUtils.setTextOrHide(liveStreamBadge, PostHelper.getLiveStreamBadgeText(getContext(), post));

		if (liveStreamBadge != null) {
			liveStreamBadge.setBackgroundColor(PostHelper.getLiveStreamBadgeColor(getContext(),post));
		}
		
		// The label is set first, and the visibility set next overrides it: the button shows only
		// while the stream state is Running.
		ViewUtils.setTextOrHide(watchLiveButton, getContext().getString(R.string.watch_live_button));
		if (watchLiveButton != null) {
			watchLiveButton.setVisibility(post.getLiveStreamState() == DsApiEnums.LiveStreamStateEnum.Running ? VISIBLE : GONE);
		}
	}

	public void setBroadcastTitle(CharSequence title) {
		ViewUtils.setTextOrHide(this.title, title);
	}

	public void setBroadcastDescription(CharSequence description) {
		ViewUtils.setTextOrHide(this.body, description);
	}

	public void setDocumentsView(ArrayList<DsApiDocumentInfo> allDocs) {
		documentsView.setDocuments(allDocs);
	}

	public void setReactions(DsApiPost post){
		// The reactions view is optional in the layout; a null post is passed to bindReactions as
		// it is.
		if(reactionsView != null){
			reactionsView.bindReactions(post);
			reactionsView.setOnClickReactionListener(this);
		}
	}

	public void setDocumentEventListener(DocumentsView.DocumentsEventListener eventListener) {
		this.documentsView.setEventListener(eventListener);
	}

	/**
	 * The broadcast goes into the CTA button's tag, and the button text comes from the acknowledge
	 * CTA. The alternate completion text is cleared first so that a survey message from an earlier
	 * binding does not stay on screen.
	 */
	public void setCallToActionButton(ArticleBroadcast articleBroadcast) {
		ctaButton.setTag(articleBroadcast);
		ViewUtils.setTextOrHide(ctaButton, articleBroadcast.getAcknowledgeCta());
		ctaButton.setOnClickListener(this);
		ViewUtils.setTextOrHide(actionCompleteText, articleBroadcast.getAcknowledgeSentMessage());
		ViewUtils.setTextOrHide(actionCompleteTextAlt, "");

		if(articleBroadcast instanceof ArticleBroadcast.SurveyArticleBroadcast) {
			ArticleBroadcast.SurveyArticleBroadcast surveyArticleBroadcast = (ArticleBroadcast.SurveyArticleBroadcast) articleBroadcast;
			// A survey counts as done if it is Finished, or if the user has completed it and it
			// can't be edited afterwards; in both cases the completion message is shown, the CTA
			// is hidden and no tooltip is shown.
			if(surveyArticleBroadcast.getSurvey().getStatus() == DsApiEnums.SurveyStatusEnum.Finished ||
			        (surveyArticleBroadcast.getSurvey().userCompleteDate != null && !surveyArticleBroadcast.getSurvey().settings.isEditableAfterComplete)) {
				ViewUtils.setTextOrHide(actionCompleteTextAlt, surveyArticleBroadcast.getCompletionMessage());

				ctaButton.setVisibility(View.GONE);
				return;
			}
		}
		// we have a cta
		if (!TextUtils.isEmpty(ctaButton.getText())) {
			ctaButton.setVisibility(View.VISIBLE);

			// Because of the && order, markShownOnce is called before isReadConfirmationPending is
			// checked, so it runs even when no confirmation is pending.
			if (DsApiPersister.markShownOnce(getContext(), "tooltip_id_broadcast_acknowledge") && articleBroadcast.isReadConfirmationPending()) {
				final SimpleTooltip tooltip = new SimpleTooltip.Builder(getContext())
						.anchorView(ctaButton)
						.contentView(R.layout.tooltip_layout, R.id.tooltip_text)
						.text(R.string.tool_tip_broadcast_acknowledge)
						.gravity(Gravity.TOP)
						.dismissOnOutsideTouch(false)
						.modal(true)
						.showArrow(false)
						.build();
				tooltip.show();
				// The tooltip is modal and ignores outside touches, so this delayed post on the
				// button is what dismisses it, 3000 ms after showing.
				ctaButton.postDelayed(() -> dismissTooltip(tooltip), 3000);
			}
		} else {
			// there is no cta button at all!
			ctaButton.setVisibility(View.GONE);
		}
	}

	private static void dismissTooltip(SimpleTooltip tooltip) {
		tooltip.dismiss();
	}

	public void setEventListener(BroadcastDetailListener listener) {
		this.listener = listener;
	}

	@Override public void onClick(View v) {
		switch (v.getId()){
			// A web-video tap is forwarded as an attachment click only when the post has no media;
			// otherwise it stops here and the video view handles it.
			case R.id.view_media_web_video:
				if(attachmentBinding.getPost().hasMedia()){
					break;
				}
				// falls through
			case R.id.broadcast_attachment_preview:
			case R.id.broadcast_attachment_view_root:
			case R.id.view_media_image:
				if (listener != null) {
					listener.onAttachmentClick(this);
				}
				break;
			case R.id.broadcast_cta:
				// The button is disabled while the listener handles the click and enabled again
				// after it returns; with no listener it stays disabled until setCtaEnabled is
				// called.
				ctaButton.setEnabled(false);
				if (listener != null) {
					listener.onCtaClick(this);
					ctaButton.setEnabled(true);
				}
				break;
		}
	}

	@Override public void onReactionClick(SocialReactionsView view, DsApiEnums.ProviderReactionTypeEnum reaction) {
		if (listener != null) {
			listener.onReaction(this, reaction);
		}
	}

	public void setCtaEnabled(boolean enabled) {
		ctaButton.setEnabled(enabled);
	}
	/**
	 * The label is chosen by the enum ordinal from the notification_priority string array, so the
	 * array must follow the enum's declaration order. Normal hides the view. Low gets black text
	 * and the others white, and the background drawable is looked up by name, for example Low
	 * gives bg_priority_low.
	 */
	public static void setPriorityText(@NonNull TextView priority, DsApiEnums.UserNotificationPriorityEnum notificationPriority) {
		priority.setVisibility(View.VISIBLE);
		priority.setText(priority.getContext().getResources().getStringArray(R.array.notification_priority)[notificationPriority.ordinal()]);
		switch (notificationPriority) {
			case Normal:
				priority.setVisibility(View.GONE);
				break;
			case Low:
				priority.setTextColor(ContextCompat.getColor(priority.getContext(), R.color.black));
				priority.setBackgroundResource(Utilities.getResourceId(priority.getContext(), "bg_priority_" + notificationPriority.toString().toLowerCase(), "drawable"));
				break;
			default:
				priority.setTextColor(ContextCompat.getColor(priority.getContext(), R.color.white));
				priority.setBackgroundResource(Utilities.getResourceId(priority.getContext(), "bg_priority_" + notificationPriority.toString().toLowerCase(), "drawable"));
				break;
		}
	}
	/**
	 * CTA and attachment callbacks receive this BroadcastDetailView; reaction taps arrive through
	 * the inherited PostView.ReactionListener method.
	 */
	public interface BroadcastDetailListener extends PostView.ReactionListener {
		void onCtaClick(View view);

		void onAttachmentClick(View view);
	}
}
