/*
 * Runs the first step of composing a broadcast: a data-bound screen where the user edits a copy of
 * PostBroadcastParams (headline, message, priority, sender, reply requirement and an image or post
 * attachment) before moving on to channel selection. All edits go into the shared postParams
 * field. onCreate loads it from the arguments or from saved state, the click handlers and dialog
 * lambdas update it, and onSaveInstanceState writes it back. Image picking and resizing run
 * through ImageTaskFragment callbacks that are looked up by method name. A MessageDialogFragment
 * asks before resizing large files, and its answer returns through onDialogButtonPressed.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.PostBroadcastParams;
import com.garlevio.android.voicestorm.databinding.BroadcastComposeBinding;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.customviews.PostSnippetView;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.search.SearchFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.IoUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiEnums.UserNotificationPriorityEnum;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

import org.parceler.Parcels;

public class BroadcastComposeFragment extends BaseFragment implements MessageDialogFragment.DialogCallback,
		SearchFragment.OnPostChosenListener {

	/**
	 * Also the prefix of the bundle keys below, so they cannot collide with keys from other
	 * classes. onChoosePost pops the back stack back to the entry named by this value.
	 */
	public static final String TAG = BroadcastComposeFragment.class.getName() + "TAG";
	private static final String BUNDLE_POST_BROADCAST_PARAMS = TAG + ".BUNDLE_POST_BROADCAST_PARAMS";
	/**
	 * Key stored in the resize dialog's arguments, so onDialogButtonPressed can recognise that
	 * dialog's result by its code, 5241.
	 */
	private static final String REQUEST_CODE = TAG + ".REQUEST_CODE";

	BroadcastComposeBinding binding;
	PostBroadcastParams postParams;

	/**
	 * The params are wrapped with Parceler under SEND_BROADCAST_ARGS, which is where onCreate
	 * looks for them.
	 */
	public static BroadcastComposeFragment newInstance(PostBroadcastParams params) {
		BroadcastComposeFragment fragment = new BroadcastComposeFragment();
		fragment.setArguments(ResultBundle.of().putParcelable(BroadcastComposeHelper.SEND_BROADCAST_ARGS,
				Parcels.wrap(PostBroadcastParams.class, params)).getBundle());
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// We create a copy of the passed in params.
		if (savedInstanceState == null) {
			postParams = Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.SEND_BROADCAST_ARGS));
			postParams = PostBroadcastParams.copyParams(postParams);
		} else {
			// On recreation the saved params, edits included, win over the arguments, so changes
			// survive things like rotation.
			postParams = Parcels.unwrap(savedInstanceState.getParcelable(BUNDLE_POST_BROADCAST_PARAMS));
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = BroadcastComposeBinding.inflate(inflater, container, false);
		getActivity().setTitle(R.string.title_activity_broadcast_compose);
		// Binding the fragment as view model lets the layout call the public click handlers
		// directly, which is why they are public and take a View.
		binding.setViewModel(this);
		setHasOptionsMenu(true);
		// A null result hides the recipients line entirely instead of showing empty text.
		SpannableBuilder recipientText = BroadcastComposeHelper.appendRecipientCount(getContext(), new SpannableBuilder(), postParams);
		if (recipientText != null) {
			binding.recipientsText.setText(recipientText.finish());
		} else {
			binding.recipientsText.setVisibility(View.GONE);
		}
		// The close button is shown only when the params carry no message.
		binding.closeButton.setVisibility(postParams.hasMessage() ? View.GONE : View.VISIBLE);

		// Re-runs the attachment handlers so the attachment views are rebuilt from the params. A
		// stored image goes through the size check and resize again, and a post comes from
		// AppDataCache, where a null post adds nothing.
		if (postParams.attachmentUri != null) {
			onChooseImage(Activity.RESULT_OK, postParams.attachmentUri);
		}

		if (postParams.postId != null) {
			onChoosePost(Activity.RESULT_OK, AppDataCache.getPost(postParams.postId));
		}

		// applyPriority both updates the label and writes the priority back into postParams, so
		// the two stay in step.
		applyPriority(postParams.getPriority());
		binding.requireAckSwitch.setChecked(postParams.replyAllowed);
		ViewUtils.applyCustomFont(binding.requireAckSwitch);
		return binding.getRoot();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The string resource id doubles as the menu item id, and onOptionsItemSelected matches on
		// it.
		menu.add(Menu.NONE, R.string.broadcast_compose_next, 1, R.string.broadcast_compose_next)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		getHostActivity().tintToolbarMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.string.broadcast_compose_next:
				// A failed check blocks navigation, yet the event is still reported as handled.
				if (isHeadlineValid()) {
					goToNextStep();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void goToNextStep() {
		// The headline becomes plain text on one line, so "Hi" + newline + "all" turns into "Hi
		// all". The message keeps its line breaks as "<br />" tags.
		postParams.subject = Utilities.fromHtmlToText(binding.headlineInput.getText().toString()).replace(System.lineSeparator(), " ");
		Log.d(TAG, postParams.subject);
		postParams.label = binding.messageInput.getText().toString().replace(System.lineSeparator(), "<br />");

		// Uses replace with a back-stack entry, so Back returns to this screen with postParams
		// still holding the edits.
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit)
				.replace(R.id.container, BroadcastSelectChannelsFragment.newInstance(postParams))
				.addToBackStack(RecipientSelectFragment.TAG)
				.commit();
	}

	/**
	 * Only the headline is required; an empty message is accepted.
	 */
	private boolean isHeadlineValid() {
		if (TextUtils.isEmpty(binding.headlineInput.getText().toString())) {
			binding.headlineInput.setError(getString(R.string.broadcast_compose_headline_empty_error));
			return false;
		}
		return true;
	}

	@CallbackKeep
	public void onClickRecipients(View view) {
		String[] items = null;
		String title = null;
		// User recipients take precedence over divisions. With neither, or with an empty name
		// list, no dialog is shown.
		if (postParams.hasUserRecipients()) {
			items = Utilities.getFieldValues(AppDataCache.getTypeAheadResults(postParams.userIds), "name");
			title = getString(R.string.broadcast_compose_recipients_list_title);
		} else if (postParams.hasDivisionRecipients()) {
			items = Utilities.getFieldValues(AppDataCache.getDivisions(postParams.divisionIds), "name");
			title = getString(R.string.broadcast_compose_divisions_list_title);
		}
        if (items == null || items.length < 1) {
            return;
        }
		new StyledAlertDialogBuilder(getContext())
				.setTitle(title)
				.setItems(items, null)
				.setCancelable(true)
				.setPositiveButton(R.string.ok, null)
				.create()
				.show();
	}

	public void onPriorityClick(View view) {
		// The list is shown reversed, so displayed index = length - 1 - ordinal. With three
		// entries, ordinal 0 is shown at index 2. This mapping relies on the resource array
		// listing priorities in enum ordinal order.
		String[] priorities = Utilities.reverseArray(getResources().getStringArray(R.array.notification_priority));
		// A one-element array lets the dialog lambdas change the selection they share.
		int[] priorityValue = new int[] { priorities.length - 1 - postParams.getPriority().ordinal() };
		new StyledAlertDialogBuilder(getContext())
				.setTitle(getString(R.string.dialog_title_select_priority))
				.setSingleChoiceItems(priorities, priorityValue[0], (dialog, which) -> setPriorityChoice(priorityValue, dialog, which))
				.setPositiveButton(R.string.done, (dialog, which) -> onPriorityConfirmed(priorities, priorityValue, dialog, which))
				.setNegativeButton(R.string.cancel, null)
				.create()
				.show();
	}

	private static void setPriorityChoice(int[] priorityValue, DialogInterface dialog, int which) {
		priorityValue[0] = which;
	}

	private void onPriorityConfirmed(String[] priorities, int[] priorityValue, DialogInterface dialog, int which) {
		// Inverts the display mapping: with three entries, index 2 maps back to ordinal 0.
		applyPriority(UserNotificationPriorityEnum.values()[priorities.length - 1 - priorityValue[0]]);
		// Choosing Urgent asks for confirmation. The confirm button keeps it, while cancel drops
		// the priority to Normal.
		if (postParams.getPriority().equals(UserNotificationPriorityEnum.Urgent)) {
			new StyledAlertDialogBuilder(getContext())
					.setMessage(Utilities.fromHtmlToText(getString(R.string.broadcast_compose_urgent_priority_warn)))
					.setPositiveButton(R.string.broadcast_compose_urgent_priority_confirm_btn, null)
					.setNegativeButton(R.string.cancel, (dialogX, whichX) -> setNormalPriority(dialogX, whichX))
					.create()
					.show();
		}
	}

	private void setNormalPriority(DialogInterface dialog, int which) {
		applyPriority(UserNotificationPriorityEnum.Normal);
	}

	private void applyPriority(UserNotificationPriorityEnum priority) {
		BroadcastDetailView.setPriorityText(binding.priorityText, priority);
		postParams.priority = priority.toString();
	}

	public void onSenderClick(View view) {
		final DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
		// Index 0 is the community and index 1 is the current user. applySenderChoice depends on
		// this order.
		final String[] senderList = {
				DsApiSession.getInstance().getCommunity().translatedCommunityName,
				currentUser.getDisplayName(getContext())
		};
		// The current user is preselected only when the params already name that user; any other
		// id preselects the community.
		int[] selection = new int[] { postParams.userId != currentUser.getUserId() ? 0 : 1 };
		new StyledAlertDialogBuilder(getContext())
				.setTitle(R.string.broadcast_compose_choose_sender_title)
				.setSingleChoiceItems(senderList, selection[0], (dialog, which) -> setSenderChoice(selection, dialog, which))
				.setPositiveButton(R.string.done, (dialog, which) -> applySenderChoice(selection, currentUser, dialog, which))
				.setNegativeButton(R.string.cancel, null)
				.create()
				.show();
	}

	private static void setSenderChoice(int[] selection, DialogInterface dialog, int which) {
		selection[0] = which;
	}

	private void applySenderChoice(int[] selection, DsApiCurrentUser currentUser, DialogInterface dialog, int which) {
		// A community sender is stored as userId -1.
		if (selection[0] == 1) {
			postParams.userId = currentUser.getUserId();
		} else {
			postParams.userId = -1L;
		}
	}

	/**
	 * Removes the view at index 0, where onChoosePost and onResizeImage insert the attachment. It
	 * clears both attachment fields and shows the attach options and the acknowledgement switch
	 * again.
	 */
	public void onRemoveAttachmentClick(View view) {
		ViewUtils.animateLayoutChange(binding.scrollableContent);
		ViewUtils.animateLayoutChange(binding.attachItemContainer);

		binding.attachmentContainer.setVisibility(View.GONE);
		binding.attachmentContainer.removeViewAt(0);
		binding.attachItemContainer.setVisibility(View.VISIBLE);
		binding.requireAckSwitch.setVisibility(View.VISIBLE);
        postParams.attachmentUri = null;
		postParams.postId = null;
	}

	@CallbackKeep
	public void onCheckChangedRequireAck(CompoundButton buttonView, boolean isChecked) {
		postParams.replyAllowed = isChecked;
	}

	public void onAttachClick(View view) {
		switch (view.getId()) {
			case R.id.attach_image:
				// The callback is resolved by method name, so renaming onChooseImage would break
				// this silently. @CallbackKeep marks such targets.
				ImageTaskFragment.getOrCreate(getFragmentManager()).pickImage(createCallback("onChooseImage"));
				break;

			case R.id.attach_post:
				// SearchFragment is added on top rather than replacing this screen, with this
				// fragment as its post listener, so the composed state stays alive underneath.
				getFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_up_exit, R.anim.slide_down_enter, R.anim.slide_down_exit)
						.add(R.id.container, SearchFragment.newInstance(postParams.hasMessage(), this))
						.addToBackStack(null)
						.commit();
				break;
		}
	}

	/**
	 * Shared by image and post attachments: hides the attach choices and reveals the attachment
	 * area.
	 */
	private void showPostSnippet() {
		ViewUtils.animateLayoutChange(binding.attachmentContainer);
		binding.attachItemContainer.setVisibility(View.GONE);
		binding.attachmentContainer.setVisibility(View.VISIBLE);
	}

	@Override
	@CallbackKeep
	public void onChoosePost(int resultCode, DsApiPost post) {
		// Post attachments hide and uncheck the acknowledgement switch, unlike images, which show
		// it.
		if (resultCode == Activity.RESULT_OK && post != null) {
			PostSnippetView postSnippetView = (PostSnippetView) LayoutInflater.from(getContext())
					.inflate(R.layout.include_post_snippet_view, binding.attachmentContainer, false);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.BELOW, binding.recipientsButton.getId());
			postSnippetView.setLayoutParams(layoutParams);
			postSnippetView.setBackground(null);

			binding.attachmentContainer.addView(postSnippetView, 0);
			postSnippetView.bind(post);
			binding.requireAckSwitch.setVisibility(View.GONE);
			binding.requireAckSwitch.setChecked(false);

			// The headline is prefilled only when empty, using a prefix string that includes the
			// post title. Which prefix depends on whether the post is sharable.
			if (TextUtils.isEmpty(binding.headlineInput.getText())) {
				binding.headlineInput.setText(getString(post.sharable
						? R.string.broadcast_compose_sharable_post_title_prefix
						: R.string.broadcast_compose_non_sharable_post_title_prefix, post.title));
			}

			postParams.postId = post.postId;
			showPostSnippet();
		}
		// Runs whatever the result, popping entries above the one named TAG so the search screen
		// closes even on cancel.
		getActivity().getSupportFragmentManager().popBackStack(TAG, 0);
	}

	@CallbackKeep
	public void onChooseImage(int resultCode, final Uri imageUri) {
		if (resultCode == Activity.RESULT_OK) {
			if (imageUri != null) {
				// 5242880 bytes is 5 MiB. Larger files need the user's consent before resizing,
				// while smaller ones are resized straight away to the same limit.
				if (5242880L < IoUtils.getFileSize(getContext(), imageUri)) {
					// need to resize
					MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(null, getString(R.string.error_image_size_exceeded), null);
					messageDialog.setPositiveButton(getString(R.string.image_resize));
					messageDialog.setNegativeButton(getString(R.string.cancel));
					// The URI and request code ride in the dialog's arguments and come back in the
					// bundle passed to onDialogButtonPressed.
					messageDialog.mergeArguments(ResultBundle.of()
							.putParcelable("com.garlevio.android.voicestorm.ImageUri", imageUri)
							.getBundle());
					messageDialog.setDialogCallback(this, this);
					messageDialog.mergeArguments(ResultBundle.of().putInt(REQUEST_CODE, 5241).getBundle());
					messageDialog.show(getFragmentManager(), MessageDialogFragment.FRAGMENT_TAG);
				} else {
					// Posting defers the resize to a later turn of the main thread's queue instead
					// of running inside the current call, which may be onCreateView.
					binding.getRoot().post(new Runnable() {
						@Override
						public void run() {
							ImageTaskFragment.getOrCreate(getFragmentManager()).resizeImage(imageUri,
									5242880, createCallback("onResizeImage"));
						}
					});
				}
			} else {
				// An OK result with a null URI is reported as a load error.
				MessageDialogFragment.showMessage(getActivity(),
						ErrorMessages.getMessageById(getContext(), R.string.error_load_image), true);
			}
		}
	}

	@Override
	public void onDialogButtonPressed(Bundle args) {
		int which = args.getInt(MessageDialogFragment.BUTTON_WHICH);
		// DialogInterface.BUTTON_POSITIVE is the resize button. Cancelling leaves no
		// attachment.
		if (args.getInt(REQUEST_CODE) == 5241 && args.getInt(MessageDialogFragment.BUTTON_WHICH) == DialogInterface.BUTTON_POSITIVE) {
			ImageTaskFragment.getOrCreate(getFragmentManager()).resizeImage(
					(Uri) args.getParcelable("com.garlevio.android.voicestorm.ImageUri"),
					5242880,
					createCallback("onResizeImage"));
		}
	}

	@CallbackKeep
	private void onResizeImage(Uri uri) {
		postParams.attachmentUri = uri;

		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setAdjustViewBounds(true);
		binding.attachmentContainer.addView(imageView, 0);
		imageView.setImageURI(postParams.attachmentUri);
		binding.requireAckSwitch.setVisibility(View.VISIBLE);
		showPostSnippet();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(BUNDLE_POST_BROADCAST_PARAMS, Parcels.wrap(postParams));
		super.onSaveInstanceState(outState);
	}

    /**
     * The body is empty, so clicks routed here change nothing.
     */
    public void onEmptyClick(View view) {
    }
}
