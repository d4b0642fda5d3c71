/*
 * Shows one user notification's broadcast as a modal dialog over a transparent activity, then
 * works through a queue of further notification ids before finishing. onCreate reads the id from
 * the intent and calls showNotification. showNotification renders from AppDataCache, or starts a
 * fetch through NotificationRequestFragment when the cache has nothing. Fetch errors arrive in
 * onResponse, and cache updates arrive in onNotificationChanged, which re-renders or moves on. Ids
 * delivered through onNewIntent are queued, and finishOrShowNext takes the next one whenever the
 * dialog is dismissed or the notification is read. While relaunchOnPause is set, onPause schedules
 * a check that restarts the popup if another activity has covered it.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.databinding.SubscriptionFragmentBinding;
import com.garlevio.android.voicestorm.notification.NotificationRequestFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;
import com.voicestorm.fiestanews.R;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public class BroadcastPopupActivity extends BaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener,
		AppDataCache.NotificationObserver {

	/**
	 * Error code compared with registeredResponse.error.code in onResponse; it is the class name
	 * with the suffix appended directly, with no separator.
	 */
	public static final String UNSUPPORTED_BROADCAST_ERROR = BroadcastPopupActivity.class.getName() + "unsupported_broadcast";
	/**
	 * Static, so queued ids are shared by every instance and survive the finish-and-restart in
	 * scheduleRelaunch. onNewIntent creates it lazily, and finishOrShowNext sets it back to null
	 * once it is emptied.
	 */
	private static Queue<Long> pendingNotificationIds;
	private static final String TAG = BroadcastPopupActivity.class.getName();
	/**
	 * Id of the notification being shown or fetched, or -1 when the intent has none; boxed, so
	 * onNewIntent and onNotificationChanged compare it with equals.
	 */
	Long notificationId;

	/**
	 * Inflated once and reused as the view of every dialog this instance shows.
	 */
	SubscriptionFragmentBinding popupBinding;

	SpannableBuilder textBuilder;
	private AlertDialog dialog;
	DsApiUserNotification notification;
	/**
	 * When true, onPause schedules a relaunch. Only onCreate sets it true, after the login check
	 * passes; finish, onClick, login redirects and compliance errors clear it.
	 */
	boolean relaunchOnPause;

	@Override
	protected int getTitleResId() {
		return R.string.title_activity_broadcast_popup;
	}

	@Override public int getThemeResId() {
		return R.style.TransparentTheme;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a login redirect nothing is set up, and the flag stays false so onPause does not
		// pull the popup back over the login flow.
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			relaunchOnPause = false;
			return;
		}
		// The activity's own content is an empty frame; everything visible is the dialog.
		FrameLayout frameLayout = new FrameLayout(getActivityContext());
		setContentView(frameLayout);
		// Inflated with no parent so it can be handed to each dialog through setView.
		popupBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_broadcast_popup, null, false);

		notificationId = getIntent().getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1L);
		textBuilder = new SpannableBuilder();
		relaunchOnPause = true;

		// Registered before the first render so cache changes for this notification reach
		// onNotificationChanged; onDestroy unregisters it.
		AppDataCache.registerNotificationObserver(this);
		showNotification(getIntent().getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1L));
	}

	/**
	 * Named as the retry in newActivityCallback("fetchNotification") in onResponse, so renaming it
	 * breaks that lookup.
	 */
	@CallbackKeep
	private void fetchNotification() {
		setProgressVisible(true);
		// The tag 2343454 is the value onResponse switches on to handle this request's reply.
		NotificationRequestFragment.fetchUserNotification(this, notificationId, 2343454);
	}

	private void setProgressVisible(boolean progressVisible) {
		popupBinding.loadingIndicator.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Requires notification to be non-null. The result makes the dialog non-cancelable and changes
	 * the button label to the acknowledge text.
	 */
	public boolean isAcknowledgementPending() {
		return notification.readConfirmationRequested && notification.readConfirmationDate == null;
	}

	/**
	 * On a cache miss with an id of 0 or more, it starts a fetch and returns without a dialog. A
	 * negative id is logged and passed to finishOrShowNext. On a hit, it rebuilds the subtitle and
	 * button and opens a new dialog.
	 */
	protected void showNotification(long notificationId) {
		this.notificationId = notificationId;
		notification = AppDataCache.getNotification(notificationId);
		if (notification == null) {
			if (notificationId >= 0) {
				fetchNotification();
			} else {
				Log.e(TAG, "onCreate: no notificationId: " + getIntent().getExtras());
				finishOrShowNext();
			}
			return;
		}
		// The root view is reused, and a view can have only one parent, so it is detached from the
		// previous dialog's container before setView.
		if (popupBinding.getRoot().getParent() instanceof ViewGroup) {
			((ViewGroup) popupBinding.getRoot().getParent()).removeAllViews();
		}

		setProgressVisible(false);
		textBuilder.clear();

		Drawable priorityDrawable = Utilities.getPriorityDrawable(getActivityContext(), notification.getPriority());
		if (priorityDrawable != null) {
			Rect rect = new Rect();
			// Measures only the headline's first character in the subtitle's paint to get a glyph
			// height for the priority icon.
			popupBinding.subtitle.getPaint().getTextBounds(notification.broadcast.headline, 0, 1, rect);
			float textHeight = rect.height();
			// Example: a glyph 30 px tall and a 60 x 40 px drawable give a scale of 0.5, so the
			// bounds become 30 x 30 px.
			float iconScale = textHeight / priorityDrawable.getIntrinsicHeight();
			priorityDrawable.setBounds(0, 0, (int) (priorityDrawable.getIntrinsicWidth() * iconScale), (int) textHeight);
			// The image span covers a single space, so the icon takes one character before the
			// headline, aligned to the text baseline.
			textBuilder.pushSpan(new ImageSpan(priorityDrawable, ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					.append(" ").popSpan();
			textBuilder.append("");
		}
		textBuilder.append(Utilities.fromHtmlToText(notification.broadcast.headline));
		popupBinding.subtitle.setText(textBuilder.finish());
		ViewUtils.setTextOrHide(popupBinding.emptyStateText, notification.broadcast.customMessage);

		popupBinding.manageSubscriptionButton.setOnClickListener(this);
		popupBinding.manageSubscriptionButton.setText(getString(isAcknowledgementPending()
				? R.string.broadcast_cta_urgent_popup_acknowledge
				: R.string.broadcast_cta_view));

		// Cancelable only when no acknowledgement is pending, so back and outside taps cannot
		// close an urgent popup. Every dismissal goes to onDismiss.
		dialog = new StyledAlertDialogBuilder(getActivityContext())
				.setView(popupBinding.getRoot())
				.setCancelable(!isAcknowledgementPending())
				.setOnDismissListener(this)
				.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Any dismissal, including those made from onClick or finish, shows the next queued id or
		// finishes.
		finishOrShowNext();
		this.dialog = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Ids delivered to the running instance are queued rather than shown at once. Missing ids
		// (-1) and the id already on screen are ignored.
		Long targetNotificationId = intent.getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1L);
		if (targetNotificationId < 0 || targetNotificationId.equals(notificationId)) {
			return;
		}
		if (pendingNotificationIds == null) {
			pendingNotificationIds = new ArrayDeque<>(2);
		}
		// Skips an id that is already queued, so the same notification is not shown twice.
		if (pendingNotificationIds.contains(targetNotificationId)) {
			return;
		}

		pendingNotificationIds.add(targetNotificationId);
	}

	@Override
	public void onNotificationChanged(DsApiUserNotification updatedNotification, int event, Bundle bundle) {
		// Reacts only to changes to the notification on screen.
		if (!(AppDataCache.getNotificationId(updatedNotification).equals(notificationId))) {
			return;
		}
		setProgressVisible(false);
		switch (event) {
			// Read moves on. A group read moves on only when no read confirmation is requested, so
			// a notification that still needs acknowledgement stays up.
			case CHANGE_READ:
				finishOrShowNext();
				break;
			case CHANGE_GROUP_READ:
				if (!updatedNotification.readConfirmationRequested) {
					finishOrShowNext();
				}
				break;
			// Events 4 and 5 are ignored. Any other event re-renders the current id from the
			// cache.
			case 4:
			case 5:
				break;
			default:
				showNotification(notificationId);
				break;
		}
	}

	@Override
	public void onResponse(DsApiResponse registeredResponse, int requestTag, Object additionalProps) {
		setProgressVisible(false);
		// Clearing the flag stops onPause from scheduling a relaunch, so the popup does not come
		// back over whatever screen follows.
		if (ErrorMessages.isUsageComplianceRequired(registeredResponse.error)) {
			relaunchOnPause = false;
		}
		switch (requestTag) {
			case 2343454:
				// For an unsupported broadcast, removes this id from the cached summary bucket
				// whose priority matches the result, saves the summary and shows a toast. It then
				// calls finish directly, so queued ids are not shown.
				if (UNSUPPORTED_BROADCAST_ERROR.equals(registeredResponse.error.code)) {

					AppDataCache.NotificationSummaryHolder holder = AppDataCache.getNotificationSummaryHolder();
					for (DsApiUserNotificationsPrioritySummary prioritySummary : holder.summary.notifications) {
						if (!prioritySummary.getPriority().equals(
								((DsApiUserNotification)registeredResponse.result).getPriority()))
							continue;
						if (!prioritySummary.ids.remove(notificationId)) {
							continue;
						}
						AppDataCache.setNotificationSummary(holder);
						ViewUtils.showToast(getApplicationContext(), getString(R.string.broadcast_popup_unsupported_broadcast));
					}
					finish();
				} else {
					// handleErrors receives fetchNotification as its retry; when it returns true
					// it has taken over, otherwise a toast shows the error and the popup closes.
					if (handleErrors(false, null, newActivityCallback("fetchNotification"), registeredResponse.error)) {
					} else {
						ViewUtils.showToast(this, ErrorMessages.buildMessage(getApplicationContext(), null,
								new DsApiError[]{registeredResponse.error}));
						finish();
					}
				}
				break;
		}
	}

	@Override
	public void finish() {
		Log.i(TAG, "onFinish");
		if (dialog != null) {
			dialog.dismiss();
			dialog =null;
		}
		relaunchOnPause = false;
		super.finish();
	}

	@Override protected void onPause() {
		super.onPause();
		if (relaunchOnPause) {
			scheduleRelaunch();
		}
	}

	// Brings the popup back to the front if another activity was started on top of it
	private void scheduleRelaunch() {
		// After one second, finds the last BroadcastPopupActivity in the active list. If it is not
		// the last entry, it finishes that instance and restarts it with its own intent to bring
		// it to the front. Example: with [Main, Popup, Settings], foundIndex 1 differs from 2, so
		// the popup restarts. An empty list gives -1 == -1 and nothing happens.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				List<AppCompatActivity> activeActivities = BaseActivity.getActiveActivities();
				AppCompatActivity activeInstance = null;
				int foundIndex = -1;
				for (int i = 0; i < activeActivities.size(); i++) {
					// Only an exact class match counts; the loop keeps the last match.
					if (activeActivities.get(i).getClass().equals(BroadcastPopupActivity.class)) {
						activeInstance = activeActivities.get(i);
						foundIndex = i;
					}
				}
				if (foundIndex != activeActivities.size() - 1) {
					if (activeInstance == null) {
						return;
					}
					activeInstance.finish();
					activeInstance.startActivity(activeInstance.getIntent());
				}
			}
		}, 1000);
	}

	@Override protected void onDestroy() {
		Log.i(TAG, "onDestroy " + String.valueOf(relaunchOnPause));
		AppDataCache.unregisterNotificationObserver(this);
		super.onDestroy();

	}

	@Override
	public void onSummaryChanged(AppDataCache.NotificationSummaryHolder summaryHolder, int observerReason) {

	}

	@Override
	public void onNotificationsLoaded(List<DsApiUserNotification> notifications, DsApiCursors cursors, int requestTag) {

	}

	/**
	 * Example: with queue [7, 9], id 7 is shown and [9] remains. The next call shows 9 and, with
	 * the queue now empty, sets it to null so onNewIntent creates a fresh one.
	 */
	private void finishOrShowNext() {
		if (pendingNotificationIds != null && pendingNotificationIds.size() > 0) {
			showNotification(pendingNotificationIds.remove());
			if (pendingNotificationIds.size() < 1) {
				pendingNotificationIds = null;
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the call-to-action view is handled.
		if (v.getId() != R.id.call_to_action) {
			return;
		}
		// Dismissing fires onDismiss, which finishes or shows the next queued id. Clearing the
		// flag keeps the popup from relaunching over the screen opened below.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		relaunchOnPause = false;
		// Newsletter broadcasts open the newsletter viewer, with reason Notification and the
		// Notifications screen as the up target. Others open the broadcast detail with reason
		// Broadcast. Both pass the notification's first id and use the broadcast id for both the
		// activity id and the broadcast id.
		if (notification.broadcast.newsletter != null) {
			ScreenNavigator.startActivityWithBundle(getActivityContext(),
					ScreenNavigator.Screen.ViewNewsletter,
					ResultBundle.of()
							.putBoxedLong("com.garlevio.android.voicestorm.NotificationId", notification.notificationIds.get(0))
							.putLong("com.garlevio.android.voicestorm.BroadcastId", notification.broadcast.broadcastId)
							.putEnum("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Notification)
							.putLong("com.garlevio.android.voicestorm.ActivityId", notification.broadcast.broadcastId)
							.putString("com.garlevio.android.voicestorm.HomeUpActivity", ScreenNavigator.Screen.Notifications.toString())
							.putString("BUNDLE_NEWSLETTER_ID", notification.broadcast.newsletter.newsletterId)
							.getBundle());
			return;
		}
		ScreenNavigator.startActivityWithBundle(getActivityContext(),
				ScreenNavigator.Screen.ViewBroadcastDetail,
				ResultBundle.of()
						.putBoxedLong("com.garlevio.android.voicestorm.NotificationId", notification.notificationIds.get(0))
						.putEnum("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Broadcast)
						.putLong("com.garlevio.android.voicestorm.ActivityId", notification.broadcast.broadcastId)
						.putLong("com.garlevio.android.voicestorm.BroadcastId", notification.broadcast.broadcastId)
						.getBundle());
	}

	/**
	 * Uses the same test as isAcknowledgementPending but guards against a null notification, which
	 * is still null while a fetch runs or after a login redirect.
	 */
	@Override public void onBackPressed() {
		// prevent "back" press from escaping this activity before finishing currently-presented alert dialog
		if (notification != null && notification.readConfirmationRequested && notification.readConfirmationDate == null) {
			return;
		}
		super.onBackPressed();
	}
	
}
