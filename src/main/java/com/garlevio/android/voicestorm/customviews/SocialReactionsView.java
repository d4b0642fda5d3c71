/*
 * Shows up to three reaction buttons for a social post and reports which reaction was tapped.
 * bindReactions clears all three buttons, asks PostHelper for the post's reactions, then fills one
 * button per reaction with its text, an icon picked from a per-channel table and a layout picked
 * by channel. The reaction type is stored as the tag on both the button and its parent segment,
 * and onClick reads it back for the OnReactionClickListener. The whole view is hidden when the
 * post is null, not provider-shareable, or has no reactions.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;
import com.voicestorm.fiestanews.R;

public class SocialReactionsView
    extends FrameLayout
    implements View.OnClickListener {
    /**
     * A channel's position here is its group number in reactionIcons; resolved channel types are
     * matched against these enum names.
     */
    private static final String[] channelNames = new String[]{
        DsApiEnums.ChannelTypeEnum.Twitter.name(),
        DsApiEnums.ChannelTypeEnum.Facebook.name(),
        DsApiEnums.ChannelTypeEnum.LinkedIn.name(),
        DsApiEnums.ChannelTypeEnum.YouTube.name(),
        DsApiEnums.ChannelTypeEnum.Instagram.name()
    };
    // Three icons per channel in channelNames order, then a fallback group for unknown channels.
    private static final int[] reactionIcons = new int[]{
        R.drawable.reaction_reply,
        R.drawable.reaction_retweet,
        R.drawable.reaction_heart,

        0,
        0,
        0,

        R.drawable.reaction_comment,
        0,
        R.drawable.reaction_like,

        R.drawable.reaction_comment,
        0,
        R.drawable.reaction_like,

        0,
        0,
        R.drawable.reaction_heart,

        R.drawable.reaction_comment,
        R.drawable.reaction_reply,
        R.drawable.reaction_heart
    };

    /**
     * Parent of the three reaction views, shown or hidden together with this view.
     */
    private ViewGroup reactionsContainer;
    /**
     * Three TextViews, each inside its own ViewGroup segment, which is also made clickable.
     */
    private TextView[] reactionViews;
    private OnReactionClickListener clickListener;

    public SocialReactionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_social_reactions, this, true);

        reactionsContainer = (ViewGroup) findViewById(R.id.social_reactions_container);
        reactionViews = new TextView[3];
        reactionViews[0] = (TextView) reactionsContainer.findViewById(R.id.post_reaction_0);
        reactionViews[1] = (TextView) reactionsContainer.findViewById(R.id.post_reaction_1);
        reactionViews[2] = (TextView) reactionsContainer.findViewById(R.id.post_reaction_2);
    }

    public void setOnClickReactionListener(OnReactionClickListener listener) {
        clickListener = listener;
    }

    public void bindReactions(DsApiPost post) {
        // Every view and segment is reset first so a reused view keeps no text listener, tag or
        // visibility from an earlier post.
        for (TextView reactionView : reactionViews) {
            reactionView.setVisibility(View.GONE);
            reactionView.setContentDescription(null);
            reactionView.setOnClickListener(null);
            reactionView.setClickable(false);
            reactionView.setTag(null);

            ViewGroup reactionSegment = (ViewGroup) reactionView.getParent();

            reactionSegment.setVisibility(View.GONE);
            reactionSegment.setOnClickListener(null);
            reactionSegment.setClickable(false);
            reactionSegment.setTag(null);
        }

        if (post != null && PostHelper.isProviderShareable(post)) {
            DsApiProviderReaction[] reactions = PostHelper.getReactions(getContext(), post);

            if (reactions.length > 0) {
                // The loop indexes reactionViews directly, so it relies on getReactions returning
                // at most three entries; views past the count stay hidden from the reset.
                for (int i = 0, size = reactions.length; i < size; i++) {
                    TextView reactionView = reactionViews[i];

                    reactionView.setVisibility(View.VISIBLE);
                    reactionView.setText(reactions[i].displayText);
                    reactionView.setContentDescription(reactions[i].displayText);
                    reactionView.setCompoundDrawablesWithIntrinsicBounds(getReactionIcon(post.provider, reactions[i]), null, null, null);
                    reactionView.setTag(reactions[i].getReactionType());
                    reactionView.setOnClickListener(this);

                    ViewGroup reactionSegment = (ViewGroup) reactionView.getParent();

                    // The segment copies the view's visibility and tag and gets the same listener,
                    // so tapping around a label reports the same reaction type as tapping the
                    // label.
                    reactionSegment.setLayoutParams(styleReactionLayout(reactionView, (LinearLayout.LayoutParams) reactionSegment.getLayoutParams(), post.provider));
                    reactionSegment.setVisibility(reactionView.getVisibility());
                    reactionSegment.setTag(reactionView.getTag());
                    reactionSegment.setOnClickListener(this);
                }

                setVisibility(View.VISIBLE);
                reactionsContainer.setVisibility(View.VISIBLE);

                return;
            }
        }

        // Reached for a null post, a post that is not provider-shareable, or an empty reaction
        // array.
        setVisibility(View.GONE);
        reactionsContainer.setVisibility(View.GONE);
    }

    public Drawable getReactionIcon(String channelType, DsApiProviderReaction reaction) {
        return Utilities.getDrawableCompat(getContext(), getReactionIconResId(channelType, reaction.getReactionType()));
    }

    @Override
    public void onClick(View v) {
        // With only a default branch, labels and segments are handled alike.
        switch (v.getId()) {
            default:
                com.garlevio.android.voicestorm.util.ViewUtils.simulateClick(v);

                // The tag is the ProviderReactionTypeEnum set in bindReactions; with no listener
                // the click only gets the simulated feedback.
                if (clickListener != null) clickListener.onReactionClick(this, (DsApiEnums.ProviderReactionTypeEnum) v.getTag());

                break;
        }
    }

    /**
     * Twitter and unrecognised channels share the row equally (weight 1, width 0, no margin); the
     * other listed channels wrap their content and sit side by side with a 10dp end margin
     * converted to pixels. The given params are changed and returned.
     */
    public static LinearLayout.LayoutParams styleReactionLayout(TextView reactionView, LinearLayout.LayoutParams layoutParams, String channelType) {
        switch (ChannelTypeHelper.toChannelType(channelType)) {
            case YouTube:
            case Facebook:
            case FacebookPage:
            case LinkedIn:
            case LinkedInGroup:
            case LinkedInPage:
            case Instagram:
                layoutParams.weight = 0f;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.setMarginEnd(Utilities.dpToPx(reactionView.getContext(), 10f));
                break;
            case Twitter:
            default:
                layoutParams.weight = 1f;
                layoutParams.width = 0;
                layoutParams.setMarginEnd(0);
                break;
        }

        return layoutParams;
    }

    /**
     * Picks an icon at index channelIndex * 3 + ordinal, with the channel string first resolved
     * through PostHelper. For LinkedIn, at position 2, ordinal 2 gives index 8, reaction_like. A
     * channel not in channelNames keeps channelIndex 5, the fallback group starting at 15. The
     * ordinal must be below 3 to stay inside its group.
     */
    public static int getReactionIconResId(String channelType, DsApiEnums.ProviderReactionTypeEnum reactionType) {
        int channelIndex = channelNames.length;

        for (int i = 0, size = channelNames.length; i < size; i++) {
            if (channelNames[i].equals(PostHelper.resolveChannelType(channelType))) {
                channelIndex = i;
                break;
            }
        }

        int reactionSubIndex = channelIndex * 3;
        int reactionIndex = reactionSubIndex + reactionType.ordinal();

        return reactionIcons[reactionIndex];
    }

    /**
     * Callback receiving this view and the tapped reaction's type.
     */
    public interface OnReactionClickListener {
        void onReactionClick(SocialReactionsView reactionsView, DsApiEnums.ProviderReactionTypeEnum type);
    }
}
