package com.garlevio.android.voicestorm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostLinkInfo;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.voicestorm.fiestanews.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class consolidates various helper functions related to response types and capabilities for a {@link DsApiPost}.
 */
public class PostHelper {
    /**
     * This map resolves aliased channel types. Used when the related reactions appear under another channel type.
     */
    protected static final Map<String, String> channelAliases;

    static {
        // Keys are enum names of page and group channel types; values are the enum name whose
        // reactions they share. Both sides use name() because lookups compare exact strings.
        channelAliases = new HashMap<>();
        channelAliases.put(DsApiEnums.ChannelTypeEnum.FacebookPage.name(), DsApiEnums.ChannelTypeEnum.Facebook.name());
        channelAliases.put(DsApiEnums.ChannelTypeEnum.LinkedInPage.name(), DsApiEnums.ChannelTypeEnum.LinkedIn.name());
        channelAliases.put(DsApiEnums.ChannelTypeEnum.LinkedInGroup.name(), DsApiEnums.ChannelTypeEnum.LinkedIn.name());
    }

    /**
     * MIME type to icon resource map.
     */
    public static final HashMap<String, Integer> mimeIconResources;

    static {
        // Keys are matched exactly by HashMap lookup, so a MIME type with parameters or different
        // casing gets the generic icon. Several types may share one icon, as the MP3 and Office
        // entries do.
        mimeIconResources = new HashMap<>();
        // common types
        mimeIconResources.put("image/png", R.drawable.ic_post_attch_png);
        mimeIconResources.put("image/gif", R.drawable.ic_post_attch_gif);
        mimeIconResources.put("audio/aac", R.drawable.ic_post_attch_acc);
        mimeIconResources.put("image/jpeg", R.drawable.ic_post_attch_jpg);
        mimeIconResources.put("audio/mpeg", R.drawable.ic_post_attch_mp3);
        mimeIconResources.put("audio/mp3", R.drawable.ic_post_attch_mp3);
        mimeIconResources.put("text/plain", R.drawable.ic_post_attch_txt);
        mimeIconResources.put("text/calendar", R.drawable.ic_post_attch_ics);
        mimeIconResources.put("application/pdf", R.drawable.ic_post_attch_adobe);
        mimeIconResources.put("application/msword", R.drawable.ic_post_attch_doc);
        mimeIconResources.put("application/postscript", R.drawable.ic_post_attach_ai);
        mimeIconResources.put("application/octet-stream", R.drawable.ic_post_attach_psd);
        // Microsoft proprietary
        mimeIconResources.put("application/vnd.ms-excel", R.drawable.ic_post_attch_xls);
        mimeIconResources.put("application/vnd.ms-powerpoint", R.drawable.ic_post_attch_ppt);
        // Microsoft Office Open XML
        mimeIconResources.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.ic_post_attch_xls);
        mimeIconResources.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.ic_post_attch_doc);
        mimeIconResources.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.ic_post_attch_ppt);
    }

    /**
     * Returns the list of reactions available for a given post for this user. Handles both social and native posts.
     */
    public static DsApiProviderReaction[] getReactions(Context context, DsApiPost post) {
        // && binds tighter than ||, so a social post that is not sharable, or a user who cannot
        // share, gets no reactions. Native posts are not blocked by the sharable flag here.
        if (!post.sharable && post.isSocialPost || !DsApiCurrentUser.getInstance().canSharePosts()) {
            return new DsApiProviderReaction[0];
        }

        return getProviderReactions(post.provider);
    }

    /**
     * Returns the list of provider-specific reactions for the given provider.
     */
    public static DsApiProviderReaction[] getProviderReactions(String providerType) {
        DsApiProviders allProviders = DsApiSession.getInstance().getProviders();
        if (allProviders != null && allProviders.providers != null) {
            // Aliases are resolved first, so a LinkedInGroup post looks up the LinkedIn provider
            // entry.
            DsApiProvider providerInfo = allProviders.providers.get(resolveChannelType(providerType));
            if (providerInfo != null) {
                // Builds a new array sized to the list, so callers can reorder or replace entries
                // without changing the provider's list.
                return providerInfo.reactions.toArray(new DsApiProviderReaction[providerInfo.reactions.size()]);
            } else if (ChannelTypeHelper.isTwitterChannel(providerType)) {
                // Fall back to the TwitterNative reactions for Twitter channels.
                if (ChannelTypeHelper.isProviderConfigured(DsApiEnums.ChannelTypeEnum.TwitterNative)) {
                    providerInfo = allProviders.providers.get(DsApiEnums.ChannelTypeEnum.TwitterNative.name());
                    return providerInfo.reactions.toArray(new DsApiProviderReaction[providerInfo.reactions.size()]);
                }
            }
        }
        // Returns an empty array, never null, when providers are not loaded or nothing matches.
        return new DsApiProviderReaction[0];
    }

    /**
     * Derives the icon resource for a given MIME type. Provides a generic fall-back if the MIME type is unknown.
     *
     * @param mimeType MIME type
     * @return icon resource
     */
    @DrawableRes
    public static int getMimeIconRes(String mimeType) {
        // containsKey guards the unboxing of get(). A null or unlisted MIME type yields the
        // generic icon.
        return mimeIconResources.containsKey(mimeType) ? mimeIconResources.get(mimeType) : R.drawable.ic_post_attch_generic;
    }

    /**
     * Returns an integer level indicating the share level enabled. Less than 1 suggests sharing is disabled.
     */
    public static int getShareMode(@NonNull final DsApiPost post) {
        // Levels: 0 means not sharable. 1 means a sharable social post with the share button
        // hidden. 2 means the share button is shown. Native sharable posts are always 2.
        if (post.sharable) {
            if (post.isSocialPost) {
                // Social posts may or may not have the share button shown.
                return DsApiSession.getInstance().getPrivateCommunity().showShareButtonOnSocialPosts ? 2 : 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Returns true if the share level indicates the share action is enabled, otherwise false.
     */
    public static boolean isShareAllowed(final @NonNull DsApiPost post) {
        // Only level 2 counts as enabled, so level 1 social posts are not share-allowed.
        return isShareLevelEnabled(getShareMode(post));
    }

    /**
     * Returns true if the share action can be triggered from the UI.
     */
    public static boolean isSharingEnabled(final DsApiPost post) {
        return DsApiCurrentUser.getInstance().canSharePosts() && isShareAllowed(post);
    }

    /**
     * Returns true if a user is able to trigger the share action from the UI, false otherwise.
     */
    public static boolean showsShareAction(final DsApiPost post) {
        // Uses the same threshold as isShareLevelEnabled, combined with the user's share
        // permission.
        return DsApiCurrentUser.getInstance().canSharePosts() && 2 <= getShareMode(post);
    }

    /**
     * Returns a visibility suitable for the share action.
     */
    public static int getDefaultShareVisibility(final DsApiPost post) {
        return getShareVisibility(post, false);
    }

    /**
     * Returns a visibility suitable for the share action.
     */
    public static int getShareVisibility(final DsApiPost post, final boolean sharingToFacebook) {
        if (showsShareAction(post)) {
            if (sharingToFacebook) {
                return View.VISIBLE;
            }
            // With the enhanced sharing flow enabled, the plain share action is hidden. The
            // Facebook variant stays visible either way.
            return DsApiSession.getInstance().getPrivateCommunity().isEnhancedSharingFlowEnabled ? View.GONE : View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * Returns true iff the post is sharable and its provider is a known social channel type.
     */
    public static boolean isProviderShareable(final @NonNull DsApiPost post) {
        // Unlike getShareMode, this ignores the social-post setting and checks only the sharable
        // flag and provider type.
        return post.sharable && isKnownProvider(post.provider);
    }

    /**
     * Indicates the user behavior setting for this post.
     */
    public static boolean isCommentable(DsApiPost post) {
        return post.userCommentable;
    }

    /**
     * Indicates the user behavior setting for this post.
     */
    public static boolean isLikeable(DsApiPost post) {
        return post.userLikeable;
    }

    /**
     * Indicates the user behavior setting for this post.
     */
    public static boolean isShareable(DsApiPost post) {
        return post.userShareable;
    }

    /**
     * Indicates whether the current participation settings allow liking posts.
     */
    public static boolean canLikePosts() {
        return DsApiCurrentUser.getInstance().getUser().canLikePosts;
    }

    /**
     * Indicates whether the current participation settings allow commenting on posts.
     */
    public static boolean canCommentPosts() {
        return DsApiCurrentUser.getInstance().getUser().canCommentPosts;
    }

    /**
     * Resolves channel types that map to other channel types for the purpose of finding their reactions.
     */
    public static String resolveChannelType(String type) {
        // Null or empty types pass through unchanged, as do types with no alias. For example,
        // "FacebookPage" becomes "Facebook".
        if (TextUtils.isEmpty(type)) {
            return type;
        } else if (channelAliases.containsKey(type)) {
            return channelAliases.get(type);
        }
        return type;
    }

    /**
     * Indicates whether the given post has any shares, either from this user or in its statistics.
     */
    public static boolean hasShares(DsApiPost post) {
        // Either source counts. A null userShareInfo or statistics only means that source has no
        // shares.
        return (post.userShareInfo != null && 0 < post.userShareInfo.shareCount)
                || (post.statistics != null && 0 < post.statistics.shareCount);
    }

    /**
     * Shows the number of times the current user has shared a post, hiding the view when there are none.
     */
    public static void bindShareCount(Context context, TextView shareCountView, DsApiPost post) {
        bindShareCount(context, shareCountView, post, true);
    }

    /**
     * Shows the number of times the current user has shared a post.
     */
    public static void bindShareCount(Context context, TextView shareCountView, DsApiPost post, boolean resetToInvisible) {
        // A missing view is tolerated, so callers can bind layouts that omit the count.
        if (null == shareCountView) {
            return;
        }
        if (post.userShareInfo != null && 0 < post.userShareInfo.shareCount) {
            int sharedTextSectionResId;
            // Counts 1 and 2 have their own strings; any larger count uses the general string.
            // Each string receives the count as its first format argument and the relative time as
            // its second.
            switch (post.userShareInfo.shareCount) {
                case 1:
                    sharedTextSectionResId = R.string.post_shared_once;
                    break;
                case 2:
                    sharedTextSectionResId = R.string.post_shared_twice;
                    break;
                default:
                    sharedTextSectionResId = R.string.post_shared_other;
                    break;
            }

            // mostRecentShareDate must be set whenever shareCount is positive.
            final CharSequence relativeTime = DateHelper.getRelativeTimeString(context, post.userShareInfo.mostRecentShareDate.getTime());
            shareCountView.setText(context.getString(sharedTextSectionResId, post.userShareInfo.shareCount, relativeTime));
            shareCountView.setVisibility(View.VISIBLE);
            shareCountView.setSelected(true);
        } else {
            shareCountView.setText(null);
            // resetToInvisible true uses GONE, which frees the space. False uses INVISIBLE, which
            // keeps the layout in place.
            shareCountView.setVisibility(resetToInvisible ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * Returns the short, generally informational text to present for the given state. The format of this text is
     * centered on providing DateTime information.
     */
    public static String getLiveStreamStatusText(Context context, DsApiPost post) {
        if (post.isLiveStream) {
            DsApiEnums.LiveStreamStateEnum state = post.getLiveStreamState();
            // A missing state is treated as Pending, so a live stream with no state shows its
            // scheduled date.
            if (state == null) {
                state = DsApiEnums.LiveStreamStateEnum.Pending;
            }
            // Disconnected is handled like a scheduled stream. States not listed here fall out of
            // the switch and return null.
            switch (state) {
                case Pending:
                case PreparingToRun:
                    return post.eventStartDate != null
                            ? DateHelper.LiveStreamDateFormat.getScheduledDateText(context, post.eventStartDate)
                            : null;
                case Disconnected:
                    return post.eventStartDate != null
                            ? DateHelper.LiveStreamDateFormat.getScheduledDateText(context, post.eventStartDate)
                            : null;
                case Completed:
                    return context.getString(R.string.post_event_stream_disconnected);
                case Running:
                    return context.getString(R.string.post_event_stream_live);
            }
        }
        return null;
    }

    /**
     * Returns the badge text to present for the post's live stream state.
     */
    public static String getLiveStreamBadgeText(Context context, DsApiPost post) {
        if (post.isLiveStream) {
            DsApiEnums.LiveStreamStateEnum state = post.getLiveStreamState();
            // A missing state is treated as Pending, matching the status text.
            if (state == null) {
                state = DsApiEnums.LiveStreamStateEnum.Pending;
            }
            switch (state) {
                case Pending:
                case PreparingToRun:
                    return post.eventStartDate != null
                            ? context.getString(R.string.event_stream_scheduled_badge)
                            : null;
                case Disconnected:
                    return post.eventStartDate != null
                            ? context.getString(R.string.event_stream_scheduled_badge)
                            : null;
                case Completed:
                    return context.getString(R.string.event_stream_ended_badge);
                case Running:
                    return context.getString(R.string.event_stream_live_badge);
            }
        }
        return null;
    }

    /**
     * Returns the badge color for the post's live stream state.
     */
    public static int getLiveStreamBadgeColor(final Context context, final DsApiPost post) {
        if (post.isLiveStream) {
            DsApiEnums.LiveStreamStateEnum state = post.getLiveStreamState();
            // A missing state is treated as Pending, matching the status and badge text.
            if (state == null) {
                state = DsApiEnums.LiveStreamStateEnum.Pending;
            }
            // Pending without a start date shares the Running color. The other listed states use
            // the translucent background.
            switch (state) {
                case Pending:
                case PreparingToRun:
                    return post.eventStartDate != null
                            ? ContextCompat.getColor(context, R.color.translucent_bg)
                            : ContextCompat.getColor(context, R.color.red);
                case Disconnected:
                    return ContextCompat.getColor(context, R.color.translucent_bg);
                case Completed:
                    return ContextCompat.getColor(context, R.color.translucent_bg);
                case Running:
                    return ContextCompat.getColor(context, R.color.red);
            }
        }
        // Non-live posts, and states not listed above, get white.
        return Color.WHITE;
    }

    /**
     * Builds the author label for this post.
     */
    public static SpannableStringBuilder buildAuthorLabel(Context context, DsApiPost post) {
        final SpannableStringBuilder result = new SpannableStringBuilder();

        final String type = resolveChannelType(post.provider);
        // post.provider must not be null, because lowercasing null throws
        // NullPointerException. Matching ignores case, so only these provider values
        // get provider-specific formatting.
        switch (type.toLowerCase(Locale.US)) {
            case "twitter":
                SpannableString authorString = new SpannableString(Utilities.nullToEmpty(post.author.author));
                // EXCLUSIVE_EXCLUSIVE keeps the bold from spreading onto text appended after it.
                authorString.setSpan(new StyleSpan(Typeface.BOLD), 0, authorString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(authorString);

                if (!TextUtils.isEmpty(post.author.providerUserName)) {
                    SpannableString handleString = new SpannableString("@" + post.author.providerUserName);
                    handleString.setSpan(new StyleSpan(Typeface.ITALIC), 0, handleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    handleString.setSpan(new RelativeSizeSpan(0.85f), 0, handleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    handleString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.app_fg_minor)), 0, handleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The result reads "Author @handle". With an empty author it still starts with
                    // the space, so the title fallback below does not apply.
                    result.append(" ").append(handleString);
                }
                break;

            case "facebook":
            case "linkedin":
                // Prefers the provider user name over the author name.
                authorString = new SpannableString(Utilities.firstNonEmpty(new String[]{post.author.providerUserName, post.author.author}));
                authorString.setSpan(new StyleSpan(Typeface.BOLD), 0, authorString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(authorString);
                break;

            case "youtube":
                authorString = new SpannableString(Utilities.nullToEmpty(post.author.author));
                authorString.setSpan(new StyleSpan(Typeface.BOLD), 0, authorString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(authorString);
                break;
        }

        // Unknown provider types, and providers whose author text came out empty, fall back to the
        // bold post title.
        if (0 == result.length()) {
            SpannableString titleString = new SpannableString(Utilities.nullToEmpty(post.title));
            titleString.setSpan(new StyleSpan(Typeface.BOLD), 0, titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.append(titleString);
        }
        return result;
    }

    /**
     * Builds the link preview text for this post.
     */
    public static SpannableStringBuilder buildLinkPreviewText(DsApiPost post) {
        final SpannableStringBuilder result = new SpannableStringBuilder();

        final String type = resolveChannelType(post.provider);
        // The null and case rules from buildAuthorLabel apply here too. Twitter adds nothing, so
        // it falls through to the description.
        switch (type.toLowerCase(Locale.US)) {
            case "twitter":
                break;

            case "facebook":
            case "linkedin":
                // Use the title of the post, followed by the first link's title, caption and description
                // when present, in that order.
                SpannableString titleString = new SpannableString(Utilities.nullToEmpty(post.title));
                result.append(titleString);

                if (post.links != null && !post.links.isEmpty()) {
                    // Only the first link is used, and a null entry is skipped.
                    final DsApiPostLinkInfo linkInfo = post.links.get(0);
                    if (linkInfo != null) {
                        if (!TextUtils.isEmpty(linkInfo.title)) {
                            titleString = new SpannableString(linkInfo.title);
                            titleString.setSpan(new StyleSpan(Typeface.BOLD), 0, titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // These colors are fixed opaque ARGB literals rather than color
                            // resources.
                            titleString.setSpan(new ForegroundColorSpan(0xFF222222), 0, titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Each link field goes on its own line. If the post title is empty,
                            // the text begins with a newline.
                            result.append("\n").append(titleString);
                        }
                        if (!TextUtils.isEmpty(linkInfo.caption)) {
                            final SpannableString captionString = new SpannableString(linkInfo.caption);
                            captionString.setSpan(new ForegroundColorSpan(0xFF3B5998), 0, captionString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            result.append("\n").append(captionString);
                        }
                        if (!TextUtils.isEmpty(linkInfo.description)) {
                            final SpannableString descString = new SpannableString(linkInfo.description);
                            descString.setSpan(new ForegroundColorSpan(0xFF999999), 0, descString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            descString.setSpan(new RelativeSizeSpan(0.85f), 0, descString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            result.append("\n").append(descString);
                        }
                    }
                }
                break;

            case "youtube":
                // Show both the title and the description.
                titleString = new SpannableString(Utilities.nullToEmpty(post.title));
                titleString.setSpan(new StyleSpan(Typeface.BOLD), 0, titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString descString = new SpannableString(Utilities.nullToEmpty(post.description));
                // The newline is always appended, so a youtube post never reaches the description
                // fallback, even when title and description are empty.
                result.append(titleString).append("\n").append(descString);
                break;
        }

        // This covers twitter, unknown types, and facebook or linkedin posts with no title or
        // usable link.
        if (0 == result.length()) {
            result.append(new SpannableString(Utilities.nullToEmpty(post.description)));
        }
        return result;
    }

    /**
     * Identifies whether this post originated from the app.
     */
    public static boolean isInAppSource(final @NonNull String provider) {
        // The comparison is case-insensitive, and a null value returns false rather than throwing.
        return "InApp".equalsIgnoreCase(provider);
    }

    /**
     * Identifies whether this post's provider type is one of the known social channel types.
     */
    public static boolean isKnownProvider(final @NonNull String provider) {
        return ChannelTypeHelper.containsChannelType(ChannelTypeHelper.socialChannelTypes, provider);
    }

    /**
     * A gallery needs at least two images; one image does not count.
     */
    public static boolean isMultiImageGallery(DsApiPost post) {
        return post.getPostType() == DsApiEnums.ArticleTypeEnum.Gallery
                && post.imageGallery != null
                && 1 < post.imageGallery.size();
    }

    /**
     * Returns true if a share level value indicates the share action is enabled.
     */
    public static boolean isShareLevelEnabled(final int level) {
        // Level 1 from getShareMode falls below this threshold.
        return 2 <= level;
    }
}
