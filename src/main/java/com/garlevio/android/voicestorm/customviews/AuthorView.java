/*
 * A LinearLayout that shows a post's author as a name, a handle, a profile image and channel
 * icons. bind and bindAuthor fill each child from a DsApiPostAuthor and the post's source, then
 * hide the whole view when no child was bound. setAuthor fills the same children from plain values
 * instead. The child fields are assigned in onFinishInflate, so binding must happen after
 * inflation. Taps on the name, handle or image open the profile URL stored as the view's tag in
 * WebActivity.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.activity.WebActivity;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostAuthor;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class AuthorView extends LinearLayout implements View.OnClickListener {

    private ViewGroup container;
    private TextView nameView;
    private TextView displayView;
    private ImageView providerAuthorImage;
    private TextView twitterHandler;
    private ImageView channelIcon;
    private LinearLayout channelIconContainer;

    /**
     * Builds the handle text from the author and the channel type. Twitter gives "@" plus
     * providerUserName, YouTube gives author, and the LinkedIn and Facebook kinds take the first
     * non-empty of providerUserName and author. Any other channel uses author. In-app sources and
     * a null author produce no handle. An empty Twitter user name still yields "@", which is
     * shown. The method returns true only when it makes the text visible.
     */
    public static boolean bindHandleText(DsApiPostAuthor author, String provider, TextView handleText) {
        if (handleText == null) {
            return false;
        }
        String handle = null;
        if (author != null && !PostHelper.isInAppSource(provider)) {
            switch (ChannelTypeHelper.toChannelType(provider)) {
                case Twitter: {
                    String providerUserName = Utilities.nullToEmpty(author.providerUserName);
                    handle = "@" + providerUserName;
                    break;
                }

                case YouTube: {
                    handle = Utilities.nullToEmpty(author.author);
                    break;
                }

                case LinkedIn:
                case LinkedInGroup:
                case LinkedInPage:
                case Facebook:
                case FacebookPage:
                    handle = Utilities.firstNonEmpty(author.providerUserName, author.author);
                    break;
                default:
                    handle = author.author;
                    break;
            }
        }
        if (author != null && !TextUtils.isEmpty(handle)) {
            handleText.setText(handle);
            handleText.setVisibility(View.VISIBLE);
            return true;
        } else {
            handleText.setVisibility(View.GONE);
            return false;
        }
    }

    public AuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.nameView = (TextView) findViewById(R.id.post_author_name);
        this.displayView = (TextView) findViewById(R.id.post_author_twitter_display);
        this.providerAuthorImage = (ImageView) findViewById(R.id.post_provider_author_image);
        this.twitterHandler = (TextView) findViewById(R.id.post_twitter_handler);
        this.channelIcon = (ImageView) findViewById(R.id.channel_provider_icon);
        this.channelIconContainer = (LinearLayout) findViewById(R.id.channel_provider_icon_container);
    }

    private void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Mirrors the visibility onto container when one has been set, so an outer wrapper hides and
     * shows together with this view.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (this.container != null) {
            this.container.setVisibility(visibility);
        }
    }

    public boolean bind(DsApiPost post) {
        return bindAuthor(post.author, post.provider);
    }

    public void setAuthor(long userId, @NonNull String authorName, String userName, String comment, String pictureUrl, List<String> channels) {

        this.nameView.setText(authorName);
        this.nameView.setTextAppearance(getContext(), R.style.AuthorName);

        if (userName == null) {
            this.displayView.setVisibility(GONE);
        } else {
            userName = "(@" + userName + ")";
            this.displayView.setVisibility(VISIBLE);
            this.displayView.setText(userName);
        }

        if (comment == null || comment.trim().length() == 0) {
            this.twitterHandler.setVisibility(GONE);
        } else {
            this.twitterHandler.setVisibility(VISIBLE);
            this.twitterHandler.setText(comment);
            this.twitterHandler.setTextAppearance(getContext(), R.style.UserComment);
        }

        if (pictureUrl == null) {
            this.providerAuthorImage.setVisibility(GONE);
        } else {
            this.providerAuthorImage.setVisibility(VISIBLE);
            ImageLoader.loadProfileImage(this.providerAuthorImage, pictureUrl, userId);
        }

        // A non-empty channel list replaces the icons in channelIconContainer. The single
        // channelIcon is hidden in both branches.
        if (channels == null || channels.size() == 0) {
            this.channelIconContainer.setVisibility(GONE);
            this.channelIcon.setVisibility(GONE);
        } else {
            this.channelIconContainer.removeAllViews();
            ChannelTypeHelper.addChannelIcons(getContext(), this.channelIconContainer, channels, true);
            this.channelIconContainer.setVisibility(VISIBLE);
            this.channelIcon.setVisibility(GONE);
        }
    }

    /**
     * SyndicatedUrl and GenericUrl sources hide the view but still return true. For other sources,
     * "|=" evaluates every helper, so each child's visibility is updated even after an earlier
     * helper has already bound something.
     */
    public boolean bindAuthor(DsApiPostAuthor author, String source) {
        if (author == null) {
            setVisibility(GONE);
            return false;
        }

        switch (ChannelTypeHelper.toChannelType(source)) {
            case SyndicatedUrl:
                // fall through
            case GenericUrl:
                setVisibility(GONE);
                return true;
            default:
                break;
        }

        boolean isBound = false;
        isBound |= bindTwitterHandle(author, source);
        isBound |= bindProfileImage(author, source);
        isBound |= bindName(author, source);
        isBound |= bindProviderIcon(author, source);
        setVisibility(isBound ? VISIBLE : GONE);
        return isBound;
    }

    public boolean bindTwitterHandle(DsApiPostAuthor author, String source) {
        if (ChannelTypeHelper.isTwitterChannel(source)) {
            // The profile URL goes into the view's tag, which onClick reads to open it.
            this.twitterHandler.setTag(author.profileUrl);
            this.twitterHandler.setOnClickListener(this);
            return bindHandleText(author, source, this.twitterHandler);
        } else {
            this.twitterHandler.setVisibility(GONE);
            return false;
        }
    }

    public boolean bindProfileImage(DsApiPostAuthor author, String source) {
        if (this.providerAuthorImage == null) {
            return false;
        }
        if (author == null || PostHelper.isInAppSource(source) || !ChannelTypeHelper.isChannelSupported(source)) {
            this.providerAuthorImage.setVisibility(GONE);
            return false;
        }
        // The channel icon for the source is passed to loadAuthorImage as its placeholder
        // resource.
        int placeHolderId = ChannelTypeHelper.getChannelIconResId(getContext(), source, true);
        ImageLoader.loadAuthorImage(this.providerAuthorImage, author.profileImageUrl, placeHolderId);
        this.providerAuthorImage.setTag(author.profileUrl);
        this.providerAuthorImage.setOnClickListener(this);
        this.providerAuthorImage.setVisibility(VISIBLE);
        return true;
    }

    public boolean bindName(DsApiPostAuthor author, String source) {
        if (this.nameView == null) {
            return false;
        }
        // The name is hidden when both providerUserName and postSourceName are empty. Otherwise
        // providerUserName is preferred.
        if (author == null || PostHelper.isInAppSource(source) || (TextUtils.isEmpty(author.providerUserName) && TextUtils.isEmpty(author.postSourceName))) {
            this.nameView.setVisibility(GONE);
            return false;
        }
        this.nameView.setText(!TextUtils.isEmpty(author.providerUserName) ? author.providerUserName : author.postSourceName);
        this.nameView.setVisibility(VISIBLE);
        this.nameView.setTag(author.profileUrl);
        this.nameView.setOnClickListener(this);
        return true;
    }

    public boolean bindProviderIcon(DsApiPostAuthor author, String source) {
        if (this.channelIcon == null) {
            return false;
        }
        // The channel icon is shown only when the author has a profile image URL.
        if (author == null || PostHelper.isInAppSource(source) || TextUtils.isEmpty(author.profileImageUrl)) {
            this.channelIcon.setVisibility(GONE);
            return false;
        }
        int channelIconResourceId = ChannelTypeHelper.getChannelIconResId(getContext(), source, true);
        this.channelIcon.setImageResource(channelIconResourceId);
        this.channelIcon.setVisibility(VISIBLE);
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.post_author_name ||
                view.getId() == R.id.post_twitter_handler ||
                view.getId() == R.id.post_provider_author_image) {
            // Views without a tag do nothing when tapped. The tag is cast to String because the
            // bind helpers store profileUrl in it.
            if (view.getTag() != null) {
                Intent viewUrlIntent = new Intent(getContext(), WebActivity.class);
                viewUrlIntent.putExtra("com.garlevio.android.voicestorm.PostUrl", (String) view.getTag());
                getContext().startActivity(viewUrlIntent);
            }
        }
    }
}
