/*
 * Turns channel and provider name strings into ChannelTypeEnum values and answers questions about
 * them: which group a channel belongs to, which drawable icon shows it, what name to display, and
 * which provider or user channel an id refers to. Most string checks go through toChannelType,
 * which maps any unknown or null name to None, and then test membership in one of the static type
 * collections. Icons are found at runtime by building a drawable resource name from the provider
 * name, and addChannelIcons uses that lookup to fill a ViewGroup. Provider and user lookups read
 * the DsApiSession and DsApiCurrentUser singletons, so their answers depend on what those
 * currently hold.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.channel.ChannelTaskFragment;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiPostCommentChannel;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ChannelTypeHelper
{
    /** Set of channel names that do not represent providers. */
    private static final Set<String> nonProviderChannelNames = Utilities.toSet(
            "InApp",
            ChannelTypeEnum.GenericUrl.name(),
            ChannelTypeEnum.Bitly.name(),
            ChannelTypeEnum.GoogleContact.name(),
            ChannelTypeEnum.None.name(),
            ChannelTypeEnum.Office365.name(),
            ChannelTypeEnum.Pinterest.name(),
            ChannelTypeEnum.Posterous.name(),
            ChannelTypeEnum.SMS.name(),
            ChannelTypeEnum.Yelp.name());

    /**
     * Wider than socialPostTypes: it also holds Instagram, InstagramBusiness and YouTube.
     */
    public static final Set<ChannelTypeEnum> socialChannelTypes = Utilities.toSet(ChannelTypeEnum.Facebook,
            ChannelTypeEnum.FacebookPage, ChannelTypeEnum.LinkedIn, ChannelTypeEnum.LinkedInPage,
            ChannelTypeEnum.LinkedInGroup, ChannelTypeEnum.Twitter, ChannelTypeEnum.Instagram,
            ChannelTypeEnum.InstagramBusiness, ChannelTypeEnum.YouTube);
    private static final Set<ChannelTypeEnum> facebookLinkedInTwitterTypes = Utilities.toSet(ChannelTypeEnum.Facebook,
            ChannelTypeEnum.FacebookPage, ChannelTypeEnum.LinkedIn, ChannelTypeEnum.LinkedInPage,
            ChannelTypeEnum.LinkedInGroup, ChannelTypeEnum.Twitter);
    /**
     * Used by isVideoChannel; InstagramBusiness is not listed, so "InstagramBusiness" is not a
     * video channel here.
     */
    private static final List<ChannelTypeEnum> youTubeAndInstagramTypes =
            Arrays.asList(ChannelTypeEnum.YouTube, ChannelTypeEnum.Instagram);
    /**
     * Used by isSocialPostChannel: the Facebook, Twitter and LinkedIn variants only.
     */
    private static final Set<ChannelTypeEnum> socialPostTypes =
            Utilities.toSet(ChannelTypeEnum.Facebook,
                    ChannelTypeEnum.FacebookPage,
                    ChannelTypeEnum.Twitter,
                    ChannelTypeEnum.LinkedIn,
                    ChannelTypeEnum.LinkedInPage,
                    ChannelTypeEnum.LinkedInGroup);
    /**
     * Used by isMediaChannel; FacebookPage is included but no LinkedIn type and not
     * InstagramBusiness.
     */
    private static final List<ChannelTypeEnum> mediaShareChannelTypes =
            Arrays.asList(ChannelTypeEnum.Facebook,
                    ChannelTypeEnum.FacebookPage,
                    ChannelTypeEnum.Instagram,
                    ChannelTypeEnum.Twitter,
                    ChannelTypeEnum.YouTube);
    private static final List<ChannelTypeEnum> blogChannelTypes =
            Arrays.asList(ChannelTypeEnum.Blog,
                    ChannelTypeEnum.Blogger,
                    ChannelTypeEnum.LiveJournal,
                    ChannelTypeEnum.Tumblr,
                    ChannelTypeEnum.TypePad,
                    ChannelTypeEnum.WordPress);

    /**
     * Returns 0 when the name is unsupported or no drawable of the built name exists, which is
     * what Resources.getIdentifier gives for a missing resource.
     */
    @DrawableRes
    public static int getChannelIconResId(Context context, String providerName, boolean enabled)
    {
        if (!isChannelSupported(providerName))
        {
            return 0;
        }

        // Folds variant types into the base provider whose icon they share; any other type,
        // including None for an unknown name, keeps the name as passed in.
        switch (toChannelType(providerName))
        {
            case FacebookNative:
            case FacebookPage:
                providerName = ChannelTypeEnum.Facebook.name();
                break;
            case LinkedInGroup:
            case LinkedInPage:
                providerName = ChannelTypeEnum.LinkedIn.name();
                break;
            case JivePlace:
                providerName = ChannelTypeEnum.Jive.name();
                break;
            case InstagramBusiness:
                providerName = ChannelTypeEnum.Instagram.name();
                break;
            case Xing:
            case XingNative:
                providerName = ChannelTypeEnum.Xing.name();
                break;
            case LinkedIn:
            case LinkedInNative:
                providerName = ChannelTypeEnum.LinkedIn.name();
                break;
            case MobileShareSheet:
                providerName = ChannelTypeEnum.MobileShareSheet.name();
                break;
        }

        // Example: "FacebookPage" with enabled false gives "channel_facebook_disabled", and
        // "Twitter" with enabled true gives "channel_twitter". Locale.ROOT keeps lowercasing the
        // same on every device locale.
        String resourceName = "channel_" + providerName.toLowerCase(Locale.ROOT) + (enabled ? "" : "_disabled");
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    public static boolean isChannelSupported(String channelName)
    {
        // Null and empty names are rejected before the set lookup.
        return !TextUtils.isEmpty(channelName) && !nonProviderChannelNames.contains(channelName);
    }

    /**
     * Looks the enum name up in the session's provider map. If the providers object or its map is
     * null, the NullPointerException lands in the catch and the method returns false.
     */
    public static boolean isProviderConfigured(ChannelTypeEnum providerOrChannelType)
    {
        try
        {
            DsApiProviders providers = DsApiSession.getInstance().getProviders();
            return providers.providers.get(providerOrChannelType.name()) != null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isVideoChannel(String channelType)
    {
        return containsChannelType(youTubeAndInstagramTypes, channelType);
    }

    public static boolean isSocialPostChannel(String channelType)
    {
        return containsChannelType(socialPostTypes, channelType);
    }

    /**
     * Adds the icon for each channel to the specified parent ViewGroup.
     * @param context The context to use (for creating new views and getting resources).
     * @param parent The parent ViewGroup to add the views to.
     * @param channelNames The channels for which to display icons; this determines the presence/ordering of icons.
     * @param enabled Whether to display the enabled or the disabled icon variant.
     * @see ChannelTypeHelper#getChannelIconResId(Context, String, boolean)
     */
    public static void addChannelIcons(Context context, ViewGroup parent, List<String> channelNames, boolean enabled)
    {
        // Icons are added in list order, so the list sets their left-to-right order; names that
        // give no resource are skipped.
        for (int index = 0; index < channelNames.size(); index++)
        {
            String channelName = channelNames.get(index);
            addChannelIcon(context, parent, channelName, enabled);
        }
    }

    /**
     * Adds the icon for a single channel to the specified parent ViewGroup.
     * @param context The context to use (for creating new views and getting resources).
     * @param parent The parent ViewGroup to add the views to.
     * @param channelName The channel for which to display the icon.
     * @param enabled Whether to display the enabled or the disabled icon variant.
     * @see ChannelTypeHelper#getChannelIconResId(Context, String, boolean)
     */
    private static void addChannelIcon(Context context, ViewGroup parent, String channelName, boolean enabled)
    {
        // No view is added when the resource id is 0 or the drawable can't be loaded; both cases
        // only log a warning.
        int resId = getChannelIconResId(context, channelName, enabled);
        if (resId != 0)
        {
            Drawable drawable = Utilities.getDrawableCompat(context, resId);
            if (drawable != null)
            {
                ImageView imageView = new ImageView(context);
                // Full parent height with adjustViewBounds lets the width follow the drawable's
                // aspect ratio.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Only an icon that follows an existing child gets the 8dp left margin, so there
                // is spacing between icons but none before the first one when the parent starts
                // empty.
                if (parent.getChildCount() > 0)
                {
                    layoutParams.leftMargin = Utilities.dpToPx(context, 8);
                }
                imageView.setAdjustViewBounds(true);
                parent.addView(imageView, layoutParams);
                imageView.setImageDrawable(drawable);
            }
            else
            {
                Log.w("ChannelTypeHelper", "addIcon: no drawable");
            }
        }
        else
        {
            Log.w("ChannelTypeHelper", "addIcon: resId is 0");
        }
    }

    /**
     * Twitter names go through the twitter_user_name string format; every other provider's
     * displayName is returned unchanged.
     */
    public static String getChannelDisplayName(Context context, DsApiUserChannel userChannel)
    {
        if (isTwitterChannel(userChannel.provider))
        {
            return context.getString(R.string.twitter_user_name, userChannel.displayName);
        }
        else
        {
            return userChannel.displayName;
        }
    }

    /**
     * Returns null for any non-Twitter provider, so callers must handle null.
     */
    public static String getPostCommentDisplayName(DsApiPostCommentChannel userChannel)
    {
        if (isTwitterChannel(userChannel.provider))
        {
            return userChannel.displayName;
        }
        else
        {
            return null;
        }
    }

    /**
     * Same rule as getPostCommentDisplayName: the display name for Twitter, null for anything
     * else.
     */
    public static String getUserChannelDisplayName(DsApiUserChannel userChannel)
    {
        if (isTwitterChannel(userChannel.provider))
        {
            return userChannel.displayName;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns a list of provider names sorted alphabetically.
     * @param channels channels to use to generate list or provider names.
     */
    public static List<String> getUserProviderNames(List<DsApiUserChannel> channels)
    {
        // A null list gives an immutable empty list instead of a new ArrayList.
        if (channels == null)
        {
            return Collections.emptyList();
        }
        else
        {
            // The TreeSet removes duplicates and sorts in natural String order. Example: providers
            // "Twitter", "Facebook", "Twitter" and "" give ["Facebook", "Twitter"].
            SortedSet<String> providerNames = new TreeSet<>();
            for (DsApiUserChannel channel : channels)
            {
                if (!TextUtils.isEmpty(channel.provider))
                {
                    providerNames.add(channel.provider);
                }
            }
            return new ArrayList<>(providerNames);
        }
    }

    /**
     * Returns a list of provider names sorted alphabetically.
     * @param channels channels to use to generate list or provider names.
     */
    public static List<String> getPostCommentProviderNames(List<DsApiPostCommentChannel> channels)
    {
        if (channels == null)
        {
            return Collections.emptyList();
        }
        else
        {
            SortedSet<String> providerNames = new TreeSet<>();
            for (DsApiPostCommentChannel channel : channels)
            {
                if (!TextUtils.isEmpty(channel.provider))
                {
                    providerNames.add(channel.provider);
                }
            }
            return new ArrayList<>(providerNames);
        }
    }

    /**
     * Needs the exact, case-sensitive constant name: "twitter" gives None. A null name makes
     * Enum.valueOf throw, which the catch also turns into None.
     */
    public static DsApiEnums.ChannelTypeEnum toChannelType(String channelTypeString)
    {
        try
        {
            return ChannelTypeEnum.valueOf(channelTypeString);
        }
        catch (Exception e)
        {
            return ChannelTypeEnum.None;
        }
    }

    public static boolean isTwitterChannel(String channelName)
    {
        return toChannelType(channelName) == ChannelTypeEnum.Twitter;
    }

    public static boolean isFacebook(String channelName)
    {
        // Unlike isTwitterChannel, this passes the name through PostHelper.resolveChannelType
        // first and compares the resulting string with "Facebook".
        return Utilities.objectsEqual(PostHelper.resolveChannelType(channelName), ChannelTypeEnum.Facebook.name());
    }

    public static boolean containsChannelType(Collection<DsApiEnums.ChannelTypeEnum> types, String channelName)
    {
        // Unknown names become None, so the result is true for them only when the collection
        // contains None.
        return types.contains(toChannelType(channelName));
    }

    public static boolean isMediaChannel(String channelName)
    {
        return containsChannelType(mediaShareChannelTypes, channelName);
    }

    /**
     * Returns null when the id is not among the current user's channels, the entry is null, the
     * session has no provider map, or the provider is missing from it.
     */
    public static String getProviderNameForUserChannel(long userChannelId)
    {
        DsApiUser user = DsApiCurrentUser.getInstance().getUser();
        final int channelIndex = ChannelTaskFragment.indexOfChannel(user.channels, userChannelId);
        String providerName = null;
        // Checking both bounds covers a negative index from indexOfChannel as well as an index
        // past the list end.
        if ((channelIndex >= 0) && (channelIndex < user.channels.size()))
        {
            DsApiUserChannel userChannel = user.channels.get(channelIndex);
            if (userChannel != null)
            {
                DsApiProviders providers = DsApiSession.getInstance().getProviders();
                if (providers != null && providers.providers != null)
                {
                    DsApiProvider provider = providers.providers.get(userChannel.provider);
                    if (provider != null)
                    {
                        // The provider's display name comes from the session map, not from the
                        // user channel.
                        providerName = provider.displayName;
                    }
                }
            }
        }
        return providerName;
    }

    /**
     * Linear scan of the current user's channels: the first channel with a matching id wins, and
     * null means no match.
     */
    public static DsApiUserChannel findUserChannelById(long userChannelId)
    {
        DsApiUser user = DsApiCurrentUser.getInstance().getUser();
        for (DsApiUserChannel userChannel : user.channels)
        {
            if (userChannel.userChannelId == userChannelId)
            {
                return userChannel;
            }
        }
        return null;
    }
}
