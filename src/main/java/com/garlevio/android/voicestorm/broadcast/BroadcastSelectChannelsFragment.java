/*
 * Lets the user choose delivery channels for a broadcast, then send it now or schedule it. The
 * PostBroadcastParams arrive wrapped with Parceler in the arguments and are restored from saved
 * state on recreation. The view holds one ChannelItem per pageFlags entry, hiding channels the
 * private community disables, and the switches write straight back into channelItems. The send
 * menu opens a confirmation dialog whose buttons lead either to submitBroadcast or to a date
 * picker. submitBroadcast copies the switch states into pageFlags and hands the params to
 * BroadcastComposeTaskFragment, whose PostResult arrives in onSendBroadcast. Dialog answers are
 * routed by a request code stored in each dialog's arguments.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialog;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.voicestorm.fiestanews.R;

import org.parceler.Parcels;

public class BroadcastSelectChannelsFragment extends BaseFragment implements MessageDialogFragment.DialogCallback {

  /**
   * Used only to build the two bundle keys below.
   */
  private static final String CLASS_NAME = "com.garlevio.android.voicestorm.broadcast.d";
  private static final String postParamsBundleKey = CLASS_NAME + ".BUNDLE_POST_BROADCAST_PARAMS";
  private static final String requestCodeKey = CLASS_NAME + ".REQUEST_CODE";

  /**
   * Put into dialog arguments under requestCodeKey and matched in onDialogButtonPressed; the
   * values only need to differ from one another.
   */
  private static final int SEND_REQUEST_CODE = 5546;
  private static final int SCHEDULE_DATE_REQUEST_CODE = 3684;
  private static final int GO_TO_HOME_SCREEN_REQUEST_CODE = 9806;

  RecyclerView recyclerView;
  /**
   * Index i mirrors postParams.pageFlags[i] and holds the live switch state until submitBroadcast
   * copies it back.
   */
  ChannelItem[] channelItems;
  BroadcastComposeHelper.PostBroadcastParams postParams;

  public BroadcastSelectChannelsFragment() {
  }

  public static BroadcastSelectChannelsFragment newInstance(BroadcastComposeHelper.PostBroadcastParams params) {
    BroadcastSelectChannelsFragment fragment = new BroadcastSelectChannelsFragment();
    fragment.setArguments(ResultBundle.of().putParcelable(BroadcastComposeHelper.SEND_BROADCAST_ARGS, Parcels.wrap(params)).getBundle());
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On first creation the params come from the arguments. After recreation they come from the
    // copy saved in onSaveInstanceState, which carries any changes made since.
    if (savedInstanceState == null) {
      Bundle args = getArgs();
      postParams = Parcels.unwrap(args.getParcelable(BroadcastComposeHelper.SEND_BROADCAST_ARGS));
    } else {
      postParams = Parcels.unwrap(savedInstanceState.getParcelable(postParamsBundleKey));
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    getActivity().setTitle(R.string.title_fragment_broadcast_select_channels);

    View rootView = inflater.inflate(R.layout.fragment_broadcast_select_channels, container, false);

    recyclerView = (RecyclerView) rootView.findViewById(R.id.broadcast_channels);

    setHasOptionsMenu(true);

    DsApiPrivateMobileCommunityInfo communityInfo = DsApiSession.getInstance().getPrivateCommunity();
    // pageFlags must hold exactly five entries: fewer throws on the fixed indices below, and more
    // leaves null items that bind cannot handle. Each entry is unboxed by setChecked, so all five
    // must be non-null here.
    channelItems = new ChannelItem[postParams.pageFlags.length];
    // The in-app row is shown but disabled, so its checked state always comes from the params.
    channelItems[0] = new ChannelItem().setTextResId(R.string.broadcast_select_channel_in_app).setEnabled(false).setChecked(postParams.pageFlags[0]);
    // Rows for channels the community has turned off are GONE: bind collapses them to zero height,
    // and submitBroadcast sends null for them.
    channelItems[1] = new ChannelItem().setTextResId(R.string.broadcast_select_channel_email).setVisibility(communityInfo.isEmailEnabled ? View.VISIBLE : View.GONE).setChecked(postParams.pageFlags[1]);
    channelItems[2] = new ChannelItem().setTextResId(R.string.broadcast_select_channel_mobile).setVisibility(communityInfo.mobileAppsEnabled ? View.VISIBLE : View.GONE).setChecked(postParams.pageFlags[2]);
    channelItems[3] = new ChannelItem().setTextResId(R.string.broadcast_select_channel_fb).setVisibility(communityInfo.isFacebookMessengerEnabled ? View.VISIBLE : View.GONE).setChecked(postParams.pageFlags[3]);
    channelItems[4] = new ChannelItem().setTextResId(R.string.broadcast_select_channel_sms).setVisibility(communityInfo.isSmsEnabled ? View.VISIBLE : View.GONE).setChecked(postParams.pageFlags[4]);

    recyclerView.setAdapter(new ChannelAdapter());

    return rootView;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.menu_broadcast_select_channels, menu);

    getHostActivity().tintToolbarMenu();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case R.id.menu_broadcast_select_channels_send:
        return showSendConfirmation();

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * The message counts recipients whenever any user, group or tag recipients or a message exist.
   * Otherwise it counts divisions, e.g. 3 division ids alone choose the divisions plural with 3,
   * and with neither the message is null. Returning true consumes the menu event.
   */
  private boolean showSendConfirmation() {

    MessageDialogFragment dialog = MessageDialogFragment.newInstance(
        getString(R.string.broadcast_compose_dialog_send_title),
        postParams.hasUserRecipients() || postParams.hasGroupRecipients() || postParams.hasTagRecipients() || postParams.hasMessage() ? getResources().getQuantityString(R.plurals.broadcast_compose_dialog_send_msg_recipients, postParams.getRecipientCount(), postParams.getRecipientCount()) :
            postParams.hasDivisionRecipients() ? getResources().getQuantityString(R.plurals.broadcast_compose_dialog_send_msg_divisions, postParams.divisionIds.size(), postParams.divisionIds.size()) : null,
        null);

    dialog.setPositiveButton(getString(R.string.broadcast_compose_dialog_btn_send_now));
    dialog.setNegativeButton(getString(R.string.cancel));
    dialog.setCancelableFlag(true);

    // The schedule button is left out when the priority string equals Urgent, so urgent broadcasts
    // can only be sent now.
    if (!Utilities.objectsEqual(postParams.priority, DsApiEnums.UserNotificationPriorityEnum.Urgent.toString())) {
      dialog.setNeutralButton(getString(R.string.broadcast_compose_dialog_btn_schedule));
    }

    dialog.setDialogCallback(this, this);
    // The request code rides in the dialog's arguments and comes back in dialogResults.
    dialog.mergeArguments(ResultBundle.of().putInt(requestCodeKey, SEND_REQUEST_CODE).getBundle());
    dialog.show(getFragmentManager(), MessageDialogFragment.FRAGMENT_TAG);
    return true;
  }

  @Override
  public void onDialogButtonPressed(Bundle dialogResults) {
    int dialogWhich = dialogResults.getInt(MessageDialogFragment.BUTTON_WHICH);
    int requestCode = dialogResults.getInt(requestCodeKey);

    switch (requestCode) {

      case SEND_REQUEST_CODE:
        if (dialogWhich == DialogInterface.BUTTON_POSITIVE) {
          // Clears any date kept from an earlier scheduling choice, so a send-now never goes out
          // as scheduled.
          postParams.scheduledDate = null;
          submitBroadcast();
        } else if (dialogWhich == DialogInterface.BUTTON_NEUTRAL) {
          // show the dialog that allows the user to pick a date.

          ScheduledOptionsDialog scheduledDialog = new ScheduledOptionsDialog();
          scheduledDialog.setArguments(ResultBundle.of().putInt(requestCodeKey, SCHEDULE_DATE_REQUEST_CODE)
              .putString(ScheduledOptionsDialog.SCHEDULED_MSG, getString(R.string.scheduled_options_date_prompt_broadcast)).getBundle());
          scheduledDialog.setPositiveButton(getString(R.string.broadcast_compose_schedule_dialog_positive_btn));
          scheduledDialog.setDialogCallback(this, this);
          // The picker cannot be cancelled by back or an outside touch, so it closes only through
          // its own buttons.
          scheduledDialog.setCancelableFlag(false);
          scheduledDialog.setCancelableOnTouch(false);
          scheduledDialog.show(getFragmentManager(), ScheduledOptionsDialog.FRAGMENT_TAG3);

        }

        break;

      case SCHEDULE_DATE_REQUEST_CODE:
        if (dialogWhich == DialogInterface.BUTTON_POSITIVE) {
          // Only the positive button carries a date; any other button leaves the broadcast unsent.
          postParams.scheduledDate = ScheduledOptionsDialog.getScheduledDate(dialogResults);
          submitBroadcast();
        }
        break;

      case GO_TO_HOME_SCREEN_REQUEST_CODE:
        if (dialogWhich == DialogInterface.BUTTON_POSITIVE) {
          // Reached only from the success dialog shown in onSendBroadcast.
          ScreenNavigator.startActivity(getActivity(), ScreenNavigator.Screen.Home);
          MessageDialogFragment.dismissByTag(getFragmentManager());
        }
        break;
    }
  }


  private void submitBroadcast() {
    MessageDialogFragment.showFragment(
        getActivity(),
        getString(R.string.broadcast_compose_sending_broadcast), false);

    // Hidden channels become null and visible ones take their switch state. For example, with SMS
    // disabled for the community, pageFlags[4] becomes null, and the post call then passes null
    // for the matching argument.
    for (int i = 0; i < channelItems.length; i++) {
      postParams.pageFlags[i] = (channelItems[i].visibility == View.GONE) ? null : channelItems[i].checked;
    }

    // The string must match the name of onSendBroadcast, which carries @CallbackKeep.
    BroadcastComposeTaskFragment.obtain(getFragmentManager()).postBroadcast(postParams, createCallback("onSendBroadcast"));
  }

  @CallbackKeep
  public void onSendBroadcast(BroadcastComposeTaskFragment.PostResult postResult) {
    MessageDialogFragment.dismissByTag(getFragmentManager());
    // Covers both failure points: info is null when the image upload failed, so the upload error
    // is passed along too.
    if (!DsApiUtils.isSuccessful(postResult.info)) {
      handleErrors(true, getString(R.string.broadcast_compose_send_error_default), null, postResult.info != null ? postResult.info.error : null,
          postResult.upload != null ? postResult.upload.error : null);
    } else {
      // A null scheduledDate means the broadcast was sent now; otherwise the message shows the
      // formatted schedule.
      MessageDialogFragment dialog = MessageDialogFragment.newInstance(null,
              postResult.params.scheduledDate == null
                  ? getString(R.string.broadcast_compose_send_success)
                  : getString(R.string.broadcast_compose_send_scheduled, DateHelper.ScheduledDateFormat
          .getScheduledText(getContext(), postResult.params.scheduledDate)),
          null);
      dialog.setPositiveButton(getString(R.string.ok));
      dialog.setDialogCallback(this, this);
      // Tagging the success dialog with this code makes its OK button lead to the home screen.
      dialog.mergeArguments(ResultBundle.of().putInt(requestCodeKey, GO_TO_HOME_SCREEN_REQUEST_CODE).getBundle());
      dialog.show(getHostActivity().getSupportFragmentManager(), MessageDialogFragment.FRAGMENT_TAG);
    }
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves the params for onCreate to restore; channelItems themselves are rebuilt from pageFlags
    // in onCreateView.
    outState.putParcelable(postParamsBundleKey, Parcels.wrap(postParams));
    super.onSaveInstanceState(outState);
  }

  private class ChannelAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(BroadcastSelectChannelsFragment.this.getContext()).inflate(R.layout.item_switchable, parent, false);
      return new ChannelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof ChannelViewHolder) {
        ((ChannelViewHolder) holder).bind(channelItems[position]);
      }
    }

    @Override
    public int getItemCount() {
      return channelItems.length;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
      if (holder instanceof ChannelViewHolder) {
        ((ChannelViewHolder) holder).switchView.setOnCheckedChangeListener(null);
      }
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

      TextView textView;
      SwitchCompat switchView;

      public ChannelViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.item_switchable_text);
        switchView = (SwitchCompat) itemView.findViewById(R.id.item_switchable_switch);
      }

      public void bind(ChannelItem item) {
        // Height is collapsed instead of removing rows, so adapter positions keep matching
        // channelItems and pageFlags indices.
        if (item.visibility == View.VISIBLE) {
          itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
          itemView.getLayoutParams().height = 0;
        }
        switchView.setEnabled(item.enabled);

        textView.setText(getString(item.textResId));
        // The checked state is set before the listener is attached, so binding itself does not
        // write back into channelItems.
        switchView.setChecked(item.checked);
        switchView.setOnCheckedChangeListener(this);
      }

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the toggle into the item at this row's adapter position, which is the same index
        // submitBroadcast later reads.
        channelItems[getAdapterPosition()].checked = isChecked;
      }
    }
  }

  /**
   * Defaults are visible, enabled and unchecked, and each setter returns this so the items can be
   * built in one chained expression.
   */
  static class ChannelItem {
    int textResId;
    int visibility = View.VISIBLE;
    boolean enabled = true;
    boolean checked = false;

    ChannelItem setTextResId(int textResId) {
      this.textResId = textResId;
      return this;
    }

    ChannelItem setVisibility(int visibility) {
      this.visibility = visibility;
      return this;
    }

    ChannelItem setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    ChannelItem setChecked(boolean checked) {
      this.checked = checked;
      return this;
    }
  }
}
