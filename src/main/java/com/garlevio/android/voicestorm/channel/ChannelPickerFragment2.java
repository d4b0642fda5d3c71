/*
 * Lets the user choose which of their channels a post is shared to, and returns the chosen user
 * channel ids to the calling activity. The post id and the starting selection come from the host
 * activity's intent. reloadChannels rebuilds one checkbox row per channel on every resume and
 * keeps the selection in selectedChannelIds. Changes made on the add-channel screen arrive in
 * onActivityResult, which Android delivers before onResume, so the reload that follows merges
 * them. Checking a Twitter channel unchecks any other selected Twitter row, and the Done menu item
 * hands the selection back as a long array.
 */
package com.garlevio.android.voicestorm.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.databinding.ChannelsBinding;
import com.garlevio.android.voicestorm.databinding.ChannelVerticalBinding;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChannelPickerFragment2 extends AbstractChannelFragment {
   public static final String FRAGMENT_TAG = ChannelPickerFragment2.class.getName() + ".FRAGMENT_TAG";

   /**
    * Request code that lets onActivityResult recognise the result of the add-channel screen
    * started by openAddChannel.
    */
   private static int REQUEST_ADD_CHANNEL = 1861;

   private ChannelsBinding binding;
   /**
    * Holds only the rows that are shareable and not awaiting authorization, so select-all compares
    * the selection size against this list's size.
    */
   private List<ChannelVerticalBinding> itemBindings = new ArrayList<>();
   private Set<Long> selectedChannelIds = new HashSet<>();
   /**
    * Set once the selection has been built, so later reloads keep it instead of the intent extras.
    */
   private boolean selectionLoaded = false;
   /**
    * Ids reported by the add-channel screen; reloadChannels merges them into the selection and
    * then resets them to empty arrays.
    */
   private long[] addedChannelIds = new long[0];
   private long[] removedChannelIds = new long[0];
   /**
    * Only whether this is null matters: non-null passes true as the boolean flag to
    * getChannelsForPost and isChannelShareable.
    */
   private DsApiEnums.ProviderReactionTypeEnum reactionType;
   /**
    * Makes the empty-selection error block Done only once; a second tap finishes with an empty id
    * array.
    */
   private boolean errorShown = false;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater,
                            @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
      // Needed so onCreateOptionsMenu is called and the Done item appears.
      setHasOptionsMenu(true);
      binding = ChannelsBinding.inflate(inflater, container, false);
      binding.setChannel(this);
      reactionType = getEnumArgument(
         DsApiEnums.ProviderReactionTypeEnum.class,
         getArgs(),
         "com.garlevio.android.voicestorm.ReactionType");
      // Register for callbacks
      VoiceStormApp.getInstance().getStore().register(this);
      return binding.getRoot();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Rebuilding on each resume picks up channels added or removed on the add-channel screen,
      // whose ids were stored just before by onActivityResult.
      reloadChannels();
      Analytics.AnalyticsEvent.ConnectChannelsViewConnectChannels.track();
   }

   @Override
   public void onDestroyView() {
      // Unregister from callbacks
      VoiceStormApp.getInstance().getStore().unregister(this);
      super.onDestroyView();
   }

   @CallbackKeep
   protected void onAddChannel(boolean addSuccess, String message, long userChannelId) {
      notifyChannelAdded(addSuccess, message, userChannelId);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // Clearing first leaves Done as the only item from this fragment, whatever other fragments
      // or the activity put in the menu.
      menu.clear();
      inflater.inflate(R.menu.menu_done, menu);
      getHostActivity().tintToolbarMenu();
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.menu_done) {
         // If this picks a channel for a post, then enforce rules for
         // selecting at least one channel, if one is available
         if (selectedChannelIds.size() == 0) {
            Intent intent = getActivity().getIntent();
            String postId = intent.getStringExtra("com.garlevio.android.voicestorm.PostId");
            DsApiPost post;
            // The post is assigned inside the condition, so the error check runs only when a post
            // id is present and the post is cached.
            if (postId != null && (post = AppDataCache.getPost(postId)) != null) {
               List<DsApiUserChannel> userChannels =
                  ChannelTaskFragment.getChannelsForPost(post, reactionType != null);
               // Show the error only once
               if (userChannels != null && userChannels.size() > 0 && !errorShown) {
                  MessageDialogFragment.showMessage(getActivity(), getString(R.string.error_select_atleast_one_channel), true);
                  errorShown = true;
                  // Returning false keeps the screen open; errorShown is already true, so the next
                  // Done tap skips this block.
                  return false;
               }
            }
         }
         // Gather the selected channel IDs
         long[] channelIds = new long[selectedChannelIds.size()];
         // The array follows HashSet iteration order, not the order of the rows on screen.
         int channelId_index = 0;
         for (Long channelId : selectedChannelIds) {
            channelIds[channelId_index++] = channelId;
         }
         // Send these channels as the result for this fragment
         Intent resultIntent = new Intent();
         // This is the same extra key reloadChannels reads for its starting selection.
         resultIntent.putExtra("BUNDLE_SELECTED_CHANNEL_IDS", channelIds);
         getActivity().setResult(Activity.RESULT_OK, resultIntent);
         getActivity().finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   /**
    * Called by binding to toggle the select all checkbox
    */
   public void toggleSelectAll() {
      // Example: with 3 rows, 3 selected ids means deselect all, while 2 means select all.
      // setChecked does not fire the rows' click listeners, so the selection set is updated here
      // directly.
      if (selectedChannelIds.size() == itemBindings.size()) {
         // Deselect all channels
         for (ChannelVerticalBinding itemBinding : itemBindings) {
            itemBinding.channelCheck.setChecked(false);
         }
         selectedChannelIds.clear();
      } else {
         // Select all channels
         for (ChannelVerticalBinding itemBinding : itemBindings) {
            itemBinding.channelCheck.setChecked(true);
            selectedChannelIds.add(itemBinding.getChannel().userChannelId);
         }
      }
   }


   /**
    * Passes this fragment's channel type filter through. The outcome comes back to
    * onActivityResult under REQUEST_ADD_CHANNEL.
    */
   public void openAddChannel() {
      Intent addChannelIntent = new Intent(getActivity(), AddChannelActivity.class);
      // Pass the channel types from our arguments.
      addChannelIntent.putStringArrayListExtra(
         "BUNDLE_CHANNEL_TYPES",
         getArgs().getStringArrayList("BUNDLE_CHANNEL_TYPES"));
      startActivityForResult(addChannelIntent, REQUEST_ADD_CHANNEL);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Canceled results leave the pending added and removed arrays untouched.
      if (requestCode == REQUEST_ADD_CHANNEL &&
         resultCode == Activity.RESULT_OK) {
         addedChannelIds = data.getLongArrayExtra("BUNDLE_CHANNELS_ADDED");
         removedChannelIds = data.getLongArrayExtra("BUNDLE_CHANNELS_REMOVED");
      }
   }

   @Override
   protected void reloadChannels() {
      // Views are cleared before the early returns below, so a missing post leaves an empty list.
      // selectedChannelIds and itemBindings keep their old values in that case.
      binding.channelContainer.removeAllViews();

      Intent intent = getActivity().getIntent();
      String postId = intent.getStringExtra("com.garlevio.android.voicestorm.PostId");
      if (postId == null) {
         return;
      }
      DsApiPost post = AppDataCache.getPost(postId);
      if (post == null) {
         return;
      }

      // Selection is rebuilt on every reload from the intent extras on the first load, or from the
      // current selection afterwards, plus the added and removed ids.
      Set<Long> previousChannelIds = selectedChannelIds;
      // Fresh collections are built each time. previousChannelIds keeps the old selection as the
      // starting point once selectionLoaded is true.
      itemBindings = new ArrayList<>();
      selectedChannelIds = new HashSet<>();
      Set<Long> initialChannels = new HashSet<>();
      List<DsApiUserChannel> userChannels = ChannelTaskFragment.getChannelsForPost(post, reactionType != null);
      long initialChannelIds[];
      // Are there channels associated with this post?
      if (userChannels != null && userChannels.size() > 0) {
         // Get the channels initially checked (if any were passed in)
         initialChannelIds = intent.getLongArrayExtra("BUNDLE_SELECTED_CHANNEL_IDS");
         // After the first load the intent extras are ignored, so a selection the user edited
         // survives later resumes.
         if (selectionLoaded) {
            initialChannels.addAll(previousChannelIds);
         } else if (initialChannelIds != null) {
            // Prepopulate the chosen channels.
            for (long channelId : initialChannelIds) {
               initialChannels.add(channelId);
            }
         }
        // Enforce only one new Twitter channel selection (adding & removing a channel)
        for (long channelId : addedChannelIds) {
          // Example: starting set {1 Twitter, 2 other} with added [3 Twitter] drops 1 and adds 3,
          // giving {2, 3}. Removals are gathered in a separate list first, because removing from
          // initialChannels while iterating over it would throw a ConcurrentModificationException.
          DsApiUserChannel selectedChannel = ChannelTypeHelper.findUserChannelById(channelId);
          if (selectedChannel != null) {
            if (ChannelTypeHelper.isTwitterChannel(selectedChannel.provider)) {
              List<DsApiUserChannel> channelsToRemove = new ArrayList<>();
              // remove all Twitter channels from initialChannels
              for (long initialChannelId : initialChannels) {
                DsApiUserChannel initialChannel = ChannelTypeHelper.findUserChannelById(initialChannelId);
                if (initialChannel != null && ChannelTypeHelper.isTwitterChannel(initialChannel.provider))
                  channelsToRemove.add(initialChannel);
              }
              for (DsApiUserChannel userChannel: channelsToRemove) {
                initialChannels.remove(userChannel.userChannelId);
              }
            }
          }
          // The added id joins the set even when findUserChannelById cannot resolve it.
          initialChannels.add(channelId);
        }
        for (long channelId : removedChannelIds) {
           // Removals run after additions, so an id present in both arrays ends up unselected.
           initialChannels.remove(channelId);
        }
        // Resetting here stops the same add-channel result from being applied again on the next
        // resume.
        addedChannelIds = new long[0];
        removedChannelIds = new long[0];
        selectionLoaded = true;
        // prepare views
        Map<String, DsApiProvider> providers = DsApiSession.getInstance().getProviders().providers;
         for (final DsApiUserChannel channel : userChannels) {
            // Channels whose provider is missing from the session's provider map get no row and
            // can never be selected.
            DsApiProvider provider = providers.get(channel.provider);
            // no provider specification?  Weird data
            if (provider == null) {
               continue;
            }
            ChannelVerticalBinding itemBinding = ChannelVerticalBinding
               .inflate(LayoutInflater.from(getContext()), binding.channelContainer, true);
            // Show the disclosure text, if available
            ViewUtils.setTextOrHide(itemBinding.channelProvider,
               ChannelTaskFragment.getShareDisclosureText(post, channel.provider));
            itemBinding.channelUser.setText(ChannelTypeHelper.getChannelDisplayName(getContext(), channel));
            itemBinding.channelName.setText(provider.displayName);
            itemBinding.setChannel(channel);

            // Channels needing authorization open the add channel screen on tap
            boolean showTapAction = channel.getStatus() == DsApiEnums.UserChannelStatusEnum.AuthRequired;
            // Rows needing authorization are shown unchecked and disabled, and never enter
            // itemBindings or the selection, even if their id is in initialChannels. Tapping the
            // row opens the add-channel screen for that provider.
            if (showTapAction) {
               itemBinding.channelCheck.setEnabled(false);
               itemBinding.channelCheck.setChecked(false);

               itemBinding.root.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     ChannelTaskFragment.startAddChannelActivity(
                         getContext(),
                         channel.provider,
                         ScreenNavigator.Screen.Channels);
                     ProfileTaskFragment.findOrAddFragment(getFragmentManager());
                  }
               });
            } else {
               // Augment the check state with any remote initial values, if provided
               itemBinding.channelCheck.setChecked(initialChannels.contains(channel.userChannelId));
               // Uses the same flag as getChannelsForPost, so a channel listed there can still be
               // disabled here.
               boolean isShareable = ChannelTaskFragment.isChannelShareable(channel, post, reactionType != null);
               itemBinding.channelCheck.setEnabled(isShareable);
               // An unshareable row can still appear checked from initialChannels. It stays
               // disabled and is left out of the selection and of itemBindings.
               if (isShareable) {
                  // Keep initially checked shareable channels selected.
                  if (initialChannels.contains(channel.userChannelId)) {
                     selectedChannelIds.add(channel.userChannelId);
                  }
                  itemBindings.add(itemBinding);
                  // Add channel enable or disable when item clicked
                  itemBinding.channelCheck.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        // The click has already toggled the box, so isChecked gives the new state.
                        if (((CheckBox) view).isChecked()) {
                           // Enforce only one new twitter channel selection
                           if (ChannelTypeHelper.isTwitterChannel(channel.provider)) {
                              // Matching rows are gathered first. performClick on each one
                              // unchecks it and runs that row's listener, which removes its id
                              // from selectedChannelIds, so nothing changes the set while it is
                              // being iterated. One toast is shown per row unchecked.
                              List<ChannelVerticalBinding> channelsToRemove = new ArrayList<>();
                              // uncheck all other selected Twitter channels
                              for (long initialChannelId : selectedChannelIds) {
                                 for (ChannelVerticalBinding selectedChannel : itemBindings) {
                                    if (initialChannelId == selectedChannel.getChannel().userChannelId)
                                       if (ChannelTypeHelper.isTwitterChannel(selectedChannel.getChannel().provider))
                                          if (selectedChannel.channelCheck.isChecked())
                                             channelsToRemove.add(selectedChannel);
                                 }
                              }
                              for (ChannelVerticalBinding channelCheckBox : channelsToRemove) {
                                 channelCheckBox.channelCheck.performClick();
                                 ViewUtils.showToast(getContext(), getString(R.string.channels_second_twitter_select_error));
                              }
                           }
                           // The id is added after the other Twitter rows are cleared, so the
                           // select-all check below counts the final selection.
                           selectedChannelIds.add(channel.userChannelId);
                           // Check the select all box
                           if (selectedChannelIds.size() == itemBindings.size()) {
                              binding.selectAllCheckBox.setChecked(true);
                           }
                        } else {
                           selectedChannelIds.remove(channel.userChannelId);
                           // Uncheck the select all box
                           if (selectedChannelIds.size() < itemBindings.size()) {
                              binding.selectAllCheckBox.setChecked(false);
                           }
                        }
                     }
                  });
               }
            }
         }
         // Apply picker-specific UI bindings
         binding.selectAllCheckBox.setEnabled(true);
         // Also true when there are no selectable rows, because 0 equals 0.
         binding.selectAllCheckBox.setChecked(selectedChannelIds.size() == itemBindings.size());
         // Tint confirmation button
         binding.confirmButton.setTextColor(VoiceStormApp.getThemeColor());
      } else {
         // No channels for this post
         selectedChannelIds.clear();
         // With no channels for the post, select-all is disabled and the selection is empty, so
         // Done returns an empty array.
         binding.selectAllCheckBox.setEnabled(false);
         binding.selectAllCheckBox.setChecked(false);
      }
   }
}
