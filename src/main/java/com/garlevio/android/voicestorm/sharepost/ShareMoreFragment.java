/*
 * Builds the screen that lists the remaining ways to share one post. It reads the post id from the
 * host activity's intent, looks the post up in AppDataCache, and binds the header through the
 * inherited bindPostViews. It then shows or hides each native share row by asking
 * SharePostFragment whether that route is open for this post. The toolbar share menu and share
 * scheduling come from ShareBaseFragment.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.databinding.ShareMoreBinding;
import com.garlevio.dsapi.v1.type.DsApiPost;

public class ShareMoreFragment extends ShareBaseFragment {
    public static final String FRAGMENT_TAG = ShareMoreFragment.class.getName() + ".FRAGMENT_TAG";

    private ShareMoreBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needed so the share menu that ShareBaseFragment inflates appears in the toolbar.
        setHasOptionsMenu(true);
        // Build the binding
        binding = ShareMoreBinding.inflate(inflater, container, false);

        // Get the intent
        Intent intent = getActivity().getIntent();
        // Get the data from the incoming Intent
        String postId = intent.getStringExtra("com.garlevio.android.voicestorm.PostId");
        // If we have a PostId
        if (null != postId) {
            // Get the Post
            DsApiPost post = AppDataCache.getPost(postId);
            // The post is read only from the cache; when the id or the cached post is missing, the
            // layout is returned unbound, with header and rows as inflated.
            if (null != post) {
                // Bind the post views
                bindPostViews(binding.includeShareTop, post);
                // Show the available share channels
                bindChannelVisibility(post);
            }
        }

        // Return the root
        return binding.getRoot();
    }

    private void bindChannelVisibility(DsApiPost post) {
        binding.shareChannelTwitter.setVisibility(SharePostFragment.isTwitterNativeShareEnabled(post) ? View.VISIBLE : View.GONE);
        binding.shareChannelLinkedin.setVisibility(SharePostFragment.isLinkedInNativeEnabled() ? View.VISIBLE : View.GONE);
        binding.shareChannelFacebook.setVisibility(SharePostFragment.isFacebookNativeShareEnabled(post) ? View.VISIBLE : View.GONE);
        binding.shareChannelXing.setVisibility(SharePostFragment.isXingNativeShareEnabled(post) ? View.VISIBLE : View.GONE);
        // Copy link is the one row shown for every post.
        binding.shareChannelCopyLink.setVisibility(View.VISIBLE);
        binding.shareChannelEmail.setVisibility(SharePostFragment.canShareByEmail(post) ? View.VISIBLE : View.GONE);
        binding.shareChannelMore.setVisibility(SharePostFragment.canShareNatively(post) ? View.VISIBLE : View.GONE);
    }
}
