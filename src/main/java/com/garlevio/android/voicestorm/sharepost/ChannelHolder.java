package com.garlevio.android.voicestorm.sharepost;

import android.databinding.ObservableBoolean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.databinding.ChannelHorizontalBinding;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

/**
 * A ChannelHolder helper class to contain a channel and its selection state
 */
public class ChannelHolder {
    public ObservableBoolean selected = new ObservableBoolean();
    public DsApiUserChannel channel;
    private ShareViewFragment owner;
    public View view;

    /**
     * The view is inflated unattached, so the caller must add it to the layout. Every holder
     * starts selected.
     */
    ChannelHolder(ShareViewFragment owner, ViewGroup layout, DsApiUserChannel channel) {
        // Keep the owner
        this.owner = owner;
        this.channel = channel;
        // Start out as selected
        selected.set(true);
        // Inflate our layout
        ChannelHorizontalBinding binding = ChannelHorizontalBinding.inflate(LayoutInflater.from(layout.getContext()), layout, false);
        // The binding now contains ChannelHolder
        binding.setSharePost(this);
        // Get the root
        view = binding.getRoot();
    }

    public void onChannelClicked(View view) {
        owner.onClickChannelList();
    }

    @Override
    public String toString() {
        return "ChannelHolder{" + channel.provider + ", " + channel.getStatus().name() + "}";
    }

    /**
     * Apply the specified filter, returns the current selected state
     */
    public boolean applyFilter(String filter) {
        // The new state replaces the old one. For a new share the filter is ignored and every
        // non-video channel is kept. Otherwise the provider must equal the filter ignoring case,
        // so a null filter deselects.
        selected.set(matchesFilter(filter));
        return selected.get();
    }

    private boolean matchesFilter(String filter) {
        return owner.isNewShare() ? !ChannelTypeHelper.isVideoChannel(channel.provider) : channel.provider.equalsIgnoreCase(filter);
    }

    public boolean isSelected() {
        return selected.get();
    }
}
