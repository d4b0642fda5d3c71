/*
 * Builds the main share screen for one post and remembers which channels the share should go to.
 * onCreateView binds the header and the native share rows, trims the channel strip to three views,
 * and wires two clicks: edit accounts starts the channel picker for a result, and the bottom
 * container opens the ShareMore screen. The picker's answer lands in onActivityResult and is kept
 * in the inherited selectedChannelIds. scheduleShare in ShareBaseFragment reads that field when
 * the user picks a share option, so a pick must come before sharing to take effect.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.channel.AddChannelActivity;
import com.garlevio.android.voicestorm.channel.ChannelTaskFragment;
import com.garlevio.android.voicestorm.databinding.SharePostV8Binding;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.ArrayList;
import java.util.List;

public class SharePostV8Fragment extends ShareBaseFragment {

    public static final String FRAGMENT_TAG = SharePostV8Fragment.class.getName() + ".FRAGMENT_TAG";
    private SharePostV8Binding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Turns on the options menu so ShareBaseFragment's share item shows.
        setHasOptionsMenu(true);
        // Build the binding
        binding = SharePostV8Binding.inflate(inflater, container, false);

        // Get the intent
        Intent intent = getActivity().getIntent();
        // Get the data from the incoming Intent
        final String postId = intent.getStringExtra("com.garlevio.android.voicestorm.PostId");
        // If we have a PostId
        if (null != postId) {
            // Get the Post
            
            final DsApiPost post = AppDataCache.getPost(postId);
            
            // Everything post-specific is skipped when the post is not in AppDataCache; only the
            // theme tint below still runs.
            if (null != post) {
                // Bind the post views
                bindPostViews(binding.includeShareTop, post);

                binding.shareEditAccounts.setOnClickListener((view) -> {
                    openChannelPicker(post, postId, view);
                });

                bindVisibility(post);

                // Keep only the first three channel views
                while(binding.shareChannelsContainer.getChildCount() > 3) {
                    // Removing at index 3 on each pass trims the surplus from its front; with five
                    // children, two passes remove the fourth and fifth views and leave three.
                    binding.shareChannelsContainer.removeViewAt(3);
                }
                
                binding.shareBottomContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", postId).getBundle();
                        // Opens ShareMore for the same post id from the application context, which
                        // is why the new-task flag goes with it.
                        ScreenNavigator.startActivityWithFlags(VoiceStormApp.getInstance(), ScreenNavigator.Screen.ShareMore, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });

            }
        }

        Integer themeColor = VoiceStormApp.getThemeColor();
        binding.shareEditAccounts.setTextColor(themeColor);
        // getCompoundDrawables gives the left, top, right and bottom drawables, and sides without
        // a drawable are null, hence the check.
        for (Drawable d: binding.shareEditAccounts.getCompoundDrawables()) {
            if (d != null) {
                d.setColorFilter(new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));
            }
        }

        // Return the root
        return binding.getRoot();
    }

    private void openChannelPicker(DsApiPost post, String postId, View view) {
        // The picker opens on the last choice made there, or on the post's default sharing
        // channels before any choice.
        long[] channelIds = selectedChannelIds != null ? selectedChannelIds : ChannelTaskFragment.getDefaultSharingChannelIds(post, false, null);
        Bundle bundle = ResultBundle.of()
            .putLongs("BUNDLE_SELECTED_CHANNEL_IDS", channelIds)
            .putString("com.garlevio.android.voicestorm.PostId", postId)
            .putStringList("BUNDLE_CHANNEL_TYPES", getShareableChannelTypes(post))
            .getBundle();
        Intent intent = ScreenNavigator.createScreenIntent(getContext(), ScreenNavigator.Screen.Channels, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 routes the result back to this fragment. The picker receives the channel
        // ids chosen before (the defaults until then) and only the shareable types.
        startActivityForResult(intent, 1);
    }

    /**
     * Only a confirmed result with request code 1 is taken; a cancelled picker leaves the earlier
     * choice. If the extra is absent, the field becomes null and scheduleShare falls back to the
     * default channels.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returned from the channel picker: the share goes to the channels chosen there
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            selectedChannelIds = data.getLongArrayExtra("BUNDLE_SELECTED_CHANNEL_IDS");
    }

    /**
     * Builds the BUNDLE_CHANNEL_TYPES list so the picker offers only the types this post can be
     * shared to; it is empty when none are shareable.
     */
    private List<String> getShareableChannelTypes(DsApiPost post) {
        // Keeps the order of AddChannelActivity.channelTypes and drops repeats, so each type
        // appears once.
        List<String> result = new ArrayList<>();
        for (String providerType : AddChannelActivity.channelTypes) {
            if (ChannelTaskFragment.isProviderShareable(providerType, post, false)) {
                if (!result.contains(providerType)) {
                    result.add(providerType);
                }
            }
        }
        return result;
    }

    private void bindVisibility(DsApiPost post) {
        binding.shareChannelTwitter.setVisibility(SharePostFragment.isTwitterNativeShareEnabled(post) ? View.VISIBLE : View.GONE);
        binding.shareChannelLinkedin.setVisibility(SharePostFragment.isLinkedInNativeEnabled() ? View.VISIBLE : View.GONE);
        binding.shareChannelFacebook.setVisibility(SharePostFragment.isFacebookNativeShareEnabled(post) ? View.VISIBLE : View.GONE);
        binding.shareChannelXing.setVisibility(SharePostFragment.isXingNativeShareEnabled(post) ? View.VISIBLE : View.GONE);
        // Copy link stays visible for every post; the other rows follow the same checks as in
        // ShareMoreFragment.
        binding.shareChannelCopyLink.setVisibility(View.VISIBLE);
        binding.shareChannelEmail.setVisibility(SharePostFragment.canShareByEmail(post) ? View.VISIBLE : View.GONE);
        binding.shareChannelMore.setVisibility(SharePostFragment.canShareNatively(post) ? View.VISIBLE : View.GONE);
    }

}
