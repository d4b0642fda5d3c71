package com.garlevio.android.voicestorm.sharepost;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialog;
import com.garlevio.android.voicestorm.channel.ChannelTaskFragment;
import com.garlevio.android.voicestorm.customviews.ActionSheetFragment;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.databinding.ShareTitleBindingBase;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Base Fragment for the share screens: binds the Post header and offers the share menu
 */
public class ShareBaseFragment extends BaseFragment implements MessageDialogFragment.DialogCallback {
    public static final String fragmentTag = ShareBaseFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * The channels chosen in the channel picker; null until the user picks, and then the share
     * goes to these instead of the default sharing channels.
     */
    protected long[] selectedChannelIds;

    /**
     * Android calls this only after setHasOptionsMenu(true), which ShareMoreFragment and
     * SharePostV8Fragment set in onCreateView. The overflow tint is skipped while no host activity
     * is attached.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share, menu);
        // Get the Share menu item
        MenuItem item = menu.findItem(R.id.menu_share);
        // Apply the theme color
        item.getIcon().setColorFilter(VoiceStormApp.getThemeColor(), PorterDuff.Mode.SRC_ATOP);
        // Tint the overflow menu
        if (null != getHostActivity())
            getHostActivity().tintToolbarMenu();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the id
        int id = item.getItemId();
        // Share option
        if (id == R.id.menu_share) {
            // Show the options
            showShareOptions();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Show all schedule options
     */
    private void showShareOptions() {
        // Get a new builder
        ActionSheetFragment.Builder sheetBuilder = ActionSheetFragment.newBuilder();
        // Configure the builder
        sheetBuilder.setTitleRes(R.string.share_post_dialog_title);
        // The ids 101 to 103 must match the cases in onBottomSheetBuild, which receives the chosen
        // id.
        sheetBuilder.addBranch(R.string.schedule_share_now, 101);
        sheetBuilder.addBranch(R.string.schedule_share_auto, 102);
        sheetBuilder.addBranch(R.string.schedule_share_custom, 103);
        sheetBuilder.setCallback(createCallback("onBottomSheetBuild"));
        // Show the sheet
        sheetBuilder.show(getFragmentManager());
    }

    /**
     * Share Post Option Selected
     */
    @CallbackKeep
    private void onBottomSheetBuild(int choice) {
        // Named in createCallback("onBottomSheetBuild"). Choice ids come from showShareOptions,
        // and any other id falls to default and does nothing.
        switch (choice) {
            case 101: {
                scheduleShare(DsApiEnums.ScheduleTypeEnum.Now, null);
                break;
            }
            case 102: {
                scheduleShare(DsApiEnums.ScheduleTypeEnum.Auto, null);
                break;

            }

            case 103: {
                Bundle args = new Bundle();
                ScheduledOptionsDialog dialog = new ScheduledOptionsDialog();
                // This id must equal the one tested in onDialogButtonPressed.
                args.putInt(SharePostFragment.BUNDLE_REQUEST_CODE, 2563);
                dialog.setArguments(args);
                dialog.setDialogCallback(this, this);
                dialog.show(getFragmentManager(), ScheduledOptionsDialog.FRAGMENT_TAG);
                break;
            }
            default: {

                break;
            }
        }
    }

    @Override
    public void onDialogButtonPressed(Bundle args) {
        // Only the positive button of the schedule dialog shares, at the one date chosen there.
        if (args.getInt(SharePostFragment.BUNDLE_REQUEST_CODE) == 2563 && args.getInt(MessageDialogFragment.BUTTON_WHICH) == DialogInterface.BUTTON_POSITIVE)
            scheduleShare(DsApiEnums.ScheduleTypeEnum.Manual, Arrays.asList(ScheduledOptionsDialog.getScheduledDate(args)));
    }

    /**
     * Binds the post header to the view
     */
    protected void bindPostViews(ShareTitleBindingBase titleBinding, DsApiPost post) {
        // A null Post leaves the header views exactly as inflated.
        if (post == null)
            return;

        bindCreatorComments(titleBinding, post);
        bindPostImage(titleBinding, post);
        bindPostTitle(titleBinding, post);

    }

    /**
     * Bind creator comments
     */
    private void bindCreatorComments(ShareTitleBindingBase binding, DsApiPost post) {
        // The note is shown only when the user's default allows creator comments and the Post has
        // non-empty ones; otherwise it is removed from layout.
        DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
        // Add any creator comments - only visible when enabled
        if (!currentUser.getUser().defaults.defaultPostShowCreatorComments || TextUtils.isEmpty(post.creatorComments)) {
            binding.shareNote.setVisibility(View.GONE);
        } else {
            binding.shareNote.setVisibility(View.VISIBLE);
            binding.shareNote.setText(post.creatorComments);
        }
    }

    /**
     * Prepares the media for display
     *
     * @param post The Post
     * @return The PostMediaItem
     */
    private PostMediaItem buildMediaInfo(DsApiPost post) {
        // Build our item
        PostMediaItem mediaItem = new PostMediaItem();
        // Get the current display width
        int width = getResources().getDisplayMetrics().widthPixels;
        // Is this a video post
        if (VideoPostHelper.bindVideo(post, width, mediaItem)) {
            // Extract an image from the video info
            mediaItem.imageInfo = DsApiUtils.getPostImage(post, width);
            // If we didn't get anything, but we have a video
            if (null == mediaItem.imageInfo && VideoPostHelper.HostedVideoSource.isHostedVideoPost(post)) {
                // Make an object containing just what we have
                mediaItem.imageInfo = new DsApiImageInfo();
                // Fallback for a hosted video with no still image: copy the video's MIME type, and
                // its URL unless it is an HLS playlist (application/x-mpegURL), which cannot load
                // as an image. In that case the URL stays null and the header image is hidden.
                mediaItem.imageInfo.mimeType = mediaItem.media.mimeType;
                // If this is not a stream
                if (!"application/x-mpegURL".equalsIgnoreCase(mediaItem.imageInfo.mimeType)) {
                    // Just use the stated URL
                    mediaItem.imageInfo.url = mediaItem.media.url;
                }
            }
            // If there is an image and a video
            if (null != mediaItem.imageInfo && mediaItem.media.width > 0) {
                // Set the video width and height
                mediaItem.imageInfo.width = mediaItem.media.width;
                // Video dimensions replace the image's whenever the media reports a positive
                // width.
                mediaItem.imageInfo.height = mediaItem.media.height;
            }
        } else if (PostHelper.isMultiImageGallery(post)) {
            // Size the gallery images to the screen width and half the screen height
            mediaItem.imageList = DsApiUtils.resizeAll(post.imageGallery, width, getResources().getDisplayMetrics().heightPixels / 2);
            // Ensure that imageInfo is null
            mediaItem.imageInfo = null;
            // Ensure that video info is null
            mediaItem.media = null;
        } else {
            // Extract an image from the post info
            mediaItem.imageInfo = DsApiUtils.getPostImage(post, width);
            // Ensure that video info is null
            mediaItem.media = null;
        }
        // Return the populated object
        return mediaItem;
    }

    /**
     * Get the media URL for the provided PostMediaItem
     *
     * @param mediaItem The PostMediaItem
     * @return The media URL (image)
     */
    private String getMediaUrl(PostMediaItem mediaItem) {
        // An image wins over a gallery, and a gallery contributes only its first entry, so
        // imageList must not be empty when set. With neither, null hides the header image.
        return null != mediaItem.imageInfo ? mediaItem.imageInfo.url : (null != mediaItem.imageList ? mediaItem.imageList.get(0).url : null);
    }

    /**
     * Populates the Post header image
     */
    private void bindPostImage(ShareTitleBindingBase titleBinding, DsApiPost post) {
        // The URL comes from the video still, the first gallery image, or the post image. Gallery
        // images are sized to screen width by half screen height, e.g. 1080 by 960 on a 1080x1920
        // display.
        PostMediaItem mediaItem = buildMediaInfo(post);
        // Get the URL
        String mediaUrl = getMediaUrl(mediaItem);
        // If the URL is null hide the image view
        if (null == mediaUrl) {
            titleBinding.shareImage.setVisibility(View.GONE);
        } else {
            titleBinding.shareImage.setVisibility(View.VISIBLE);
            // Build the Glide options
            RequestOptions options = new RequestOptions().centerCrop();
            // Populate the view
            Glide.with(this).load(mediaUrl).apply(options).into(titleBinding.shareImage);
        }
    }

    /**
     * Binds the Post title
     */
    private void bindPostTitle(ShareTitleBindingBase titleBinding, DsApiPost post) {
        // Defaults to the Post title; only a known provider with links can override it.
        String title = post.title;
        // Check if this is a known provider
        if (PostHelper.isKnownProvider(post.provider) && PostView.hasLinks(post)) {
            // valueOf throws IllegalArgumentException if the resolved name is not exactly an enum
            // constant name.
            DsApiEnums.ChannelTypeEnum type = DsApiEnums.ChannelTypeEnum.valueOf(PostHelper.resolveChannelType(post.provider));
            // Facebook and LinkedIn use the title of the first link
            if (type == DsApiEnums.ChannelTypeEnum.Facebook || type == DsApiEnums.ChannelTypeEnum.LinkedIn)
                title = post.links.get(0).title;
        }
        titleBinding.shareTitle.setText(title);
    }

    /**
     * Schedule the share for toPostDates
     */
    private void scheduleShare(DsApiEnums.ScheduleTypeEnum shareType, List<Date> toPostDates) {
        // The post of this screen goes to the channels chosen in the picker, else to the user's
        // default sharing channels, as one group
        DsApiPost post = AppDataCache.getPost(getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId"));
        List<Long> channelIds = Utilities.toLongList(selectedChannelIds != null ? selectedChannelIds : ChannelTaskFragment.getDefaultSharingChannelIds(post, false, null));
        List<DsApiUserChannel> channels = new ArrayList<>();
        List<DsApiUserChannel> userChannels = ChannelTaskFragment.getChannelsForPost(post, false);
        if (userChannels != null)
            for (DsApiUserChannel channel : userChannels) {
                if (channelIds.contains(channel.userChannelId))
                    channels.add(channel);
            }
        if (channels.isEmpty())
            return;
        SharePostFragment.getInstance(getFragmentManager()).sharePost(post.postId, shareType, null, null,
                createCallback("onShareComplete").withArgs(shareType, post), toPostDates,
                Collections.singletonList(new SharePostFragment.ShareChannelGroup(channels, null)));
    }

    /**
     * Named in createCallback("onShareComplete"); hands the outcome to the screen that opened this
     * one, as ShareViewFragment does.
     */
    @CallbackKeep
    private void onShareComplete(DsApiEnums.ScheduleTypeEnum shareType, DsApiPost post, SharePostFragment.ShareProgress progress) {
        Intent intent = new Intent();
        if (!progress.isAnySuccess()) {
            intent.putExtra("BUNDLE_SHARE_ERROR_MESSAGE", ErrorMessages.getMessage(getContext(), R.string.share_failure_error_default, new DsApiError[]{progress.responses[0].error}));
            getActivity().setResult(2, intent);
            getActivity().finish();
            return;
        }
        if (shareType == DsApiEnums.ScheduleTypeEnum.Now) {
            AppDataCache.markPostShared(post.postId);
            intent.putExtra("BUNDLE_SHARE_SUCCESS_MESSAGE", getString(R.string.share_success));
        } else {
            AppDataCache.setScheduledSharesStale(true);
            intent.putExtra("BUNDLE_SHARE_SUCCESS_MESSAGE", getString(R.string.scheduled_confirmation_message, progress.getScheduleDescription()));
        }
        if (post.sharePoints > 0)
            AppDataCache.setLeaderboardsForced(true);
        AppDataCache.setFeedChanged(true);
        intent.putExtra("BUNDLE_SHARE_TYPE", shareType);
        intent.putExtra("BUNDLE_SHARE_CHANNEL_COUNT", progress.totalCount);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
