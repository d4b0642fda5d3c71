package com.garlevio.android.voicestorm.sharepost;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialog;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.channel.AbstractChannelFragment;
import com.garlevio.android.voicestorm.channel.AddChannelActivity;
import com.garlevio.android.voicestorm.channel.ChannelTaskFragment;
import com.garlevio.android.voicestorm.databinding.HorizontalChannelBinding;
import com.garlevio.android.voicestorm.databinding.SharePostBinding;
import com.garlevio.android.voicestorm.customviews.ActionSheetFragment;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements DialogCallback so the custom schedule dialog can report its choice to
 * onDialogButtonPressed, and ActivityInputListener so the host activity forwards touches to
 * onTouchEvent for as long as this fragment is registered as its input listener.
 */
public class ShareViewFragment
    extends AbstractChannelFragment
    implements MessageDialogFragment.DialogCallback,
    BaseActivity.ActivityInputListener
{
    /**
     * Built from the fully qualified class name, so it is unique to this class.
     */
    public static final String FRAGMENT_TAG = ShareViewFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * The current selection, restored from or saved to the instance state bundle and replaced by
     * each showSelectedChannels call. isShareDisabled reads its length, and it may still hold ids
     * that have no ChannelHolder because their channel was missing from userChannelsById.
     */
    private long[] selectedChannelIds;
    /**
     * One ChannelHolder for each selected id found in userChannelsById, in selection order. It is
     * rebuilt from scratch by showSelectedChannels, and most of the icon and share logic iterates
     * it.
     */
    private List<ChannelHolder> selectedChannelViews;
    /**
     * Filled by loadChannels and keyed by userChannelId, so a later channel with the same id
     * replaces an earlier one.
     */
    private Map<Long, DsApiUserChannel> userChannelsById;
    /**
     * args.getLong returns a primitive long, so after onCreateView this holds 0 when the argument
     * is missing, and that 0 is what gets sent as the activity id string.
     */
    private Long activityId;
    private DsApiEnums.UserActivityReasonEnum reason;
    /**
     * A null reaction type means a plain share with channel groups and scheduling; any other value
     * switches the screen to the single comment field and submitReaction.
     */
    private DsApiEnums.ProviderReactionTypeEnum reactionType;
    private Button shareButton;
    /**
     * Set by updateIcons. It counts each selected Twitter channel, but the Facebook icon and the
     * other-providers icon only once each. For example, two Twitter channels plus one
     * other-provider channel give 3. showTooltips and getTooltipAnchor read it.
     */
    private int channelIconCount = 0;
    private io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip tooltipSwitch;
    private io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip tooltipAdd;
    /**
     * The Twitter, Facebook and other targets in that order. It stays null until
     * setupSuggestedTextGroups runs, which happens only in share mode, so getActiveEditText checks
     * for null.
     */
    private List<ShareTarget> channelGroups;
    private ShareTarget twitterGroup;
    private ShareTarget facebookGroup;
    private ShareTarget channelGroupOther;
    /**
     * Becomes true after the first setupShareText call, so the short suggested text is written
     * into the Twitter field only once and buildHint stops appending it.
     */
    public boolean hintShown = false;
    public boolean twitterSelected = false;
    /**
     * hasTwitter, hasFacebook and hasOtherChannel are reset and recomputed by updateIcons from the
     * selected holders. setupSuggestedTextGroups and getTooltipAnchor read them.
     */
    public boolean hasTwitter = false;
    public boolean hasFacebook = false;
    public boolean hasOtherChannel = false;
    private SharePostBinding binding;

    /**
     * The share type passed in from the feed. When set, onCreateView demands a user channel of
     * this provider before building the UI.
     */
    private String channelType;
    /**
     * Stays 0 until onAddChannel records the new channel. Request code 3 treats 0 as nothing
     * added, and reloadChannels shows just this id.
     */
    private long addedChannelId;

    /**
     * Accumulated by getChannelTypes across calls and sent to the channel screens as
     * BUNDLE_CHANNEL_TYPES.
     */
    private List<String> channelTypes = new ArrayList<>();
    private String reactionDisplayText;
    /**
     * Taken from the reaction that matches reactionType. A value of 0 lets the reaction be sent
     * with an empty comment; any other value needs at least one character in urlInput before the
     * button is enabled.
     */
    private int maxCharacterLimit;
    /**
     * Looked up in AppDataCache by the PostId argument, so it is null when the cache has no such
     * post.
     */
    private DsApiPost post;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // With attachToParent false, the container only supplies layout parameters, and the root
        // is returned at the end. setSharePost(this) lets the layout's bindings call this
        // fragment's public handlers.
        binding = SharePostBinding.inflate(inflater, container, false);
        //noinspection ConstantConditions
        binding.setSharePost(this);


        Bundle args = getArgs();

        // A missing reaction type argument leaves share mode on, and every later branch depends on
        // this value.
        reactionType = getEnumArgument(DsApiEnums.ProviderReactionTypeEnum.class, args, "com.garlevio.android.voicestorm.ReactionType");
        reason = getEnumArgument(DsApiEnums.UserActivityReasonEnum.class, args, "com.garlevio.android.voicestorm.Reason");
        activityId = args.getLong("com.garlevio.android.voicestorm.ActivityId", 0);
        post = AppDataCache.getPost(args.getString("com.garlevio.android.voicestorm.PostId"));
        channelType = args.getString(FeedFragment.shareTypeKey);

        shareButton = binding.submitButton;
        shareButton.setText(R.string.post_share);
        //set text to fit button size
        shareButton.post(() -> fitShareButtonText());


        //get character count from sharingCommentRules
        if(post != null)
        {
            // Only the first rule whose provider is Twitter sets the progress view's limit,
            // because of the break; rules for other providers are ignored.
            for(DsApiPostShareCommentRules rule : post.shareCommentRules)
            {
                if (ChannelTypeHelper.isTwitterChannel(rule.provider))
                {
                    binding.charProgress.setTwitterCharLimit(rule.shareMaxCharacterLimit);
                    break;
                }
            }
        }

        //get reaction display text
        DsApiProviderReaction[] reactions = PostHelper.getReactions(getContext(), post);
        // No break here, so when several reactions share the type, the last one's text and limit
        // win. When none match, reactionDisplayText stays null and maxCharacterLimit stays 0.
        for (DsApiProviderReaction reaction : reactions)
        {
            DsApiEnums.ProviderReactionTypeEnum type = reaction.getReactionType();
            if (reactionType == type)
            {
                reactionDisplayText = reaction.displayText;
                maxCharacterLimit = reaction.maxCharacterLimit;
            }
        }

        // A restored selection takes priority over the defaults, so a rotated screen keeps what
        // the user picked. The key matches the one written in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("BUNDLE_SELECTED_CHANNEL_IDS"))
            selectedChannelIds = savedInstanceState.getLongArray("BUNDLE_SELECTED_CHANNEL_IDS");
        else
            selectedChannelIds = ChannelTaskFragment.getDefaultSharingChannelIds(post, reactionType != null, channelType);

        // This must run before hasChannelForProvider and updateUi, because both read
        // userChannelsById.
        loadChannels();

        // When the feed asked for a specific network and the user has no channel for it, the UI is
        // not built here. Facebook goes straight to the native share, and any other type opens the
        // AddChannel screen with request code 3. Either way, updateUi is skipped on this pass.
        if (channelType != null)
        {
            // loadChannels always assigns a new map, so in practice the empty check and the
            // provider check decide this.
            if (userChannelsById == null || userChannelsById.isEmpty() || !hasChannelForProvider())
            {
                if (channelType.equals(DsApiEnums.ChannelTypeEnum.Facebook.name()))
                    SharePostFragment.getInstance(getFragmentManager()).shareOnFacebook(post, createCallback("onShareOnFacebookResult"));
                else
                {
                    // Passes the shareable provider types and the requested share type, so the
                    // AddChannel screen can offer them.
                    Bundle bundle = ResultBundle.of().putStringList("BUNDLE_CHANNEL_TYPES", getChannelTypes()).putString(FeedFragment.shareTypeKey, channelType).getBundle();
                    // This registration is paired with the unregister in onAddChannel, or in
                    // request code 3 when nothing was added. onAddChannel is what sets
                    // addedChannelId, which request code 3 tests.
                    VoiceStormApp.getInstance().getStore().register(this);

                    startActivityForResult(ScreenNavigator.createScreenIntent(getContext(), ScreenNavigator.Screen.AddChannel, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP),3);
                }
            }
            else
                updateUi();
        }
        else
            updateUi();

        // The first touch inside the active text field is handled by onTouchEvent, which clears
        // this registration once it has collapsed the channel row.
        getHostActivity().setInputListener(this);

        return binding.getRoot();
    }

    @Override
    public boolean onKeyEvent(BaseActivity activity, int keyCode, KeyEvent event)
    {
        // Key events are never consumed, so the activity handles them as usual.
        return false;
    }

    /**
     * Only a touch whose point lies in the active field's visible rectangle counts. Such a touch
     * focuses the field, shrinks shareChannelRow from its current height to 0 over 150 ms,
     * unregisters the listener so this happens only once, and returns true to consume the touch.
     */
    @Override
    public boolean onTouchEvent(BaseActivity activity, MotionEvent event)
    {
        if(getHostActivity() == activity)
        {
            Rect outRect = new Rect();
            EditText view = getActiveEditText();
            view.getGlobalVisibleRect(outRect);
            if (outRect.contains((int)event.getX(), (int)event.getY()))
            {
                view.requestFocus();
                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(150);
                animator.setIntValues(binding.shareChannelRow.getHeight(), 0);
                animator.addUpdateListener(this::onHeightAnimated);
                animator.start();
                getHostActivity().setInputListener(null);
                return true;
            }
        }
        return false;
    }

    /**
     * Writes each animated value into the row's layout height and requests a new layout. When the
     * value reaches 0, the row becomes GONE and the keyboard is shown for the focused field.
     */
    private void onHeightAnimated(ValueAnimator valueAnimator)
    {
        binding.shareChannelRow.getLayoutParams().height = (int)valueAnimator.getAnimatedValue();
        binding.shareChannelRow.requestLayout();

        if(binding.shareChannelRow.getLayoutParams().height == 0)
        {
            binding.shareChannelRow.setVisibility(View.GONE);
            getHostActivity().showKeyboard(null);
        }
    }

    /**
     * Returns the text field the user is writing in: the field of the first shown ShareTarget;
     * otherwise urlInput when the reaction frame (imageFrame) is visible; otherwise titleInput.
     */
    @NonNull
    private EditText getActiveEditText()
    {
        if(channelGroups != null)
            for(ShareTarget target : channelGroups)
            {
                if(target.isShown())
                    return target.getEditText();
            }

        if(binding.imageFrame.getVisibility() == View.VISIBLE)
            return binding.urlInput;
        else
            return binding.titleInput;
    }

    /**
     * Shrinks the label 1 px of text size at a time until its measured width fits within the
     * button's minimum width, less the drawable padding and, when a left drawable exists, both its
     * intrinsic and its minimum width. For example, a minimum width of 200, padding of 10 and a
     * 24-wide drawable leave 142, so a label measuring 160 keeps shrinking until its bounds are
     * 142 or less.
     */
    private void fitShareButtonText()
    {
        Paint paint = new Paint(); // obtain paint for string
        Rect bounds = new Rect(); // obtain text bounds

        paint.setTypeface(shareButton.getTypeface());
        float textSize = shareButton.getTextSize();

        paint.setTextSize(textSize);
        String text = getString(R.string.post_share);

        paint.getTextBounds(text, 0, text.length(), bounds);
        Drawable[] drawables = shareButton.getCompoundDrawables();
        float minWidth;

        // getCompoundDrawables returns left, top, right and bottom, so index 0 is the drawable to
        // the left of the text.
        if (drawables[0] != null)
        {
            minWidth = shareButton.getMinWidth() - shareButton.getCompoundDrawablePadding() - drawables[0].getIntrinsicWidth() - drawables[0].getMinimumWidth();
        }
        else
        {
            minWidth = shareButton.getMinWidth() - shareButton.getCompoundDrawablePadding();
        }

        while (bounds.width() > minWidth)
        {
            textSize = textSize - 1;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }

        // getTextSize returns pixels, so the size is applied back in pixels to avoid a second
        // scaling by density.
        shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Rebuilds the map from scratch, so channels removed since the last call disappear. A null
     * list from ChannelTaskFragment leaves the map empty.
     */
    private void loadChannels()
    {
        userChannelsById = new HashMap<>();

        List<DsApiUserChannel> userChannels = ChannelTaskFragment.getChannelsForPost(post, reactionType != null);
        if (userChannels != null)
            for (DsApiUserChannel channel : userChannels)
                userChannelsById.put(channel.userChannelId, channel);
    }

    /**
     * Order matters: refreshSelectedChannels builds the holders and icon flags that showTooltips
     * then reads for anchors and counts.
     */
    private void updateUi()
    {
        refreshSelectedChannels();
        showTooltips();
        updateVisibilities();
    }

    private void refreshSelectedChannels()
    {
        showSelectedChannels(selectedChannelIds);
    }

    /**
     * Each optional row is shown only when SharePostFragment reports the matching native share as
     * possible for this post, and linkRow is hidden for posts that have a video URL. The channel
     * row is visible only when the attachment container has a visible child, and in that case the
     * host's soft input is hidden.
     */
    private void updateVisibilities()
    {
        binding.attachmentLabel.setText(SharePostFragment.getTwitterDisplayName());
        binding.attachmentList.setVisibility(!SharePostFragment.isTwitterNativeShareEnabled(post) ? View.GONE : View.VISIBLE);
        binding.optionsRow.setVisibility(!SharePostFragment.isLinkedInNativeEnabled() ? View.GONE : View.VISIBLE);
        binding.footerRow.setVisibility(!SharePostFragment.isXingNativeShareEnabled(post) ? View.GONE : View.VISIBLE);
        binding.mentionRow.setVisibility(!SharePostFragment.isFacebookNativeShareEnabled(post) ? View.GONE : View.VISIBLE);
        binding.tagRow.setVisibility(!SharePostFragment.canShareByEmail(post) ? View.GONE : View.VISIBLE);
        binding.linkRow.setVisibility(VideoPostHelper.hasVideoUrl(post) ? View.GONE : View.VISIBLE);
        binding.attachmentBar.setVisibility(!SharePostFragment.canShareNatively(post) ? View.GONE : View.VISIBLE);

        boolean hasAttachments = ViewUtils.hasVisibleChildExcept(binding.attachmentContainer);
        binding.shareChannelRow.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);
        if(hasAttachments)
            host.setSoftInputHidden();
    }

    /**
     * Clears the toolbar and adds one ChannelHolder view per known id, then the add-channel item
     * last, so the toolbar's order follows channelIds. It then shows the warning, stores the ids
     * and builds either the reaction field or the share groups before setting the share button.
     */
    private void showSelectedChannels(long[] channelIds)
    {
        binding.toolbar.removeAllViews();
        selectedChannelViews = new ArrayList<>();

        if (channelIds != null && channelIds.length > 0)
            for (long channelId : channelIds)
            {
                // Ids with no entry in userChannelsById are skipped with a debug log, so
                // selectedChannelViews can be shorter than channelIds.
                DsApiUserChannel userChannel = userChannelsById.get(channelId);
                if (userChannel != null)
                {
                    ChannelHolder holder = new ChannelHolder(this, binding.toolbar, userChannel);
                    selectedChannelViews.add(holder);
                    binding.toolbar.addView(holder.view);
                }
                else
                {
                    Log.d("ShareViewFragment", "updateSelectedChannels: no channel");
                }
            }

        // The add-channel item is inflated fresh on every call, and setSharePostHandler(this) lets
        // its layout call back into this fragment.
        HorizontalChannelBinding channelBinding = HorizontalChannelBinding.inflate(LayoutInflater.from(getContext()), binding.toolbar, false);

        channelBinding.setSharePostHandler(this);

        binding.toolbar.addView(channelBinding.getRoot());

        // The warning and the add-channel label appear when nothing is selected or, in reaction
        // mode, when no selected channel matches the post's provider.
        if (this.selectedChannelViews == null || this.selectedChannelViews.isEmpty() || !this.hasChannelForReaction())
        {
            binding.warningText.setVisibility(View.VISIBLE);
            channelBinding.channelName.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.warningText.setVisibility(View.GONE);
            channelBinding.channelName.setVisibility(View.GONE);
        }

        // Stored after the views are built, including any ids that were skipped above.
        selectedChannelIds = channelIds;

        if(reactionType != null)
        {
            //make comment frame visible for a reaction
            binding.imageFrame.setVisibility(View.VISIBLE);
            binding.urlFrame.setVisibility(View.GONE);

            // setupCommentField sets the button text and enabled state first; applyProvider then
            // filters the holders and shows the single provider icon.
            setupCommentField();
            applyProvider();
        }
        else
        {
            //make share frame visible if no reactionType
            binding.urlFrame.setVisibility(View.VISIBLE);
            binding.imageFrame.setVisibility(View.GONE);

            // updateIcons must come first, because setupSuggestedTextGroups reads the hasTwitter,
            // hasFacebook and hasOtherChannel flags it sets.
            updateIcons();
            setupSuggestedTextGroups();
        }

        // A final override of the enabled state. In share mode the button is enabled unless
        // isShareDisabled; in reaction mode it also needs one of three things: a Twitter share, no
        // character limit, or text in urlInput. For example, a Comment with maxCharacterLimit 280
        // and an empty field leaves it disabled.
        if(isShareDisabled())
            shareButton.setEnabled(false);
        else
            shareButton.setEnabled(reactionType == null || (reactionType == DsApiEnums.ProviderReactionTypeEnum.Share && ChannelTypeHelper.isTwitterChannel(post.provider)) || maxCharacterLimit == 0 || binding.urlInput.getText().length() != 0);

    }

    /**
     * Replaces the whole selection with the single channel recorded by onAddChannel, then rebuilds
     * the toolbar and tooltips. Earlier selected ids are dropped.
     */
    @Override
    protected void reloadChannels()
    {
        loadChannels();
        long[] channelIds = {addedChannelId};
        showSelectedChannels(channelIds);
        showTooltips();
    }

    /**
     * Hands the post's resolved provider to every holder's applyFilter, then shows that provider's
     * icon via updateSingleProviderIcon.
     */
    private void applyProvider()
    {
        String provider = PostHelper.resolveChannelType(post.provider);
        if (selectedChannelViews != null)
            for (ChannelHolder holder : selectedChannelViews)
                holder.applyFilter(provider);

        updateSingleProviderIcon();
    }

    /**
     * In reaction mode, true when any user channel matches the post's resolved provider; with a
     * share type, true when any channel matches channelType; otherwise always true. Matching
     * ignores case, and an empty map gives false in the first two modes.
     */
    private boolean hasChannelForProvider()
    {
        if(reactionType != null)
        {
            for (DsApiUserChannel channel : userChannelsById.values())
            {
                if (channel.provider.equalsIgnoreCase(PostHelper.resolveChannelType(post.provider)))
                    return true;
            }
        }
        else if(channelType != null)
        {
            for (DsApiUserChannel channel : userChannelsById.values())
            {
                if (channel.provider.equalsIgnoreCase(channelType))
                    return true;
            }
        }
        else
            return true;

        return false;
    }

    /**
     * Like hasChannelForProvider, but it looks only at the selected holders and has no share-type
     * branch, so share mode always passes. selectedChannelViews must be non-null.
     */
    private boolean hasChannelForReaction()
    {
        if(reactionType != null)
        {
            for (ChannelHolder holder : selectedChannelViews)
            {
                if (holder.channel.provider.equalsIgnoreCase(PostHelper.resolveChannelType(post.provider)))
                    return true;
            }
        }
        else
            return true;

        return false;
    }

    /**
     * True only when exactly one channel is selected and it needs re-authorisation. With two
     * selected channels where only one needs auth, it returns false, and with no selection it also
     * returns false.
     */
    private boolean isAuthRequired()
    {
        return (selectedChannelViews.size() == 1 && selectedChannelViews.get(0).channel.getStatus() == DsApiEnums.UserChannelStatusEnum.AuthRequired);
    }

    private void setupCommentField()
    {
        if (reactionType == DsApiEnums.ProviderReactionTypeEnum.Comment)
        {
            // Check if provider is twitter then add the default tag
            if (ChannelTypeHelper.isTwitterChannel(post.provider) && post.author != null && !TextUtils.isEmpty(post.author.providerUserName))
            {
                binding.urlInput.setHint(String.format("@%s ", post.author.providerUserName));

                // Prefix the first typed text with @{providerUserName} and drop the hint
                binding.urlInput.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(final CharSequence s, int start, int before, int count)
                    {
                        // Deferred with post because TextWatcher callbacks must not change the
                        // text they report; the rewrite runs once the current edit is finished.
                        binding.urlInput.post(() -> restoreHintText(s));

                    }

                    private void restoreHintText(@NonNull CharSequence s)
                    {
                        // A non-null hint marks that the prefix has not been added yet. The
                        // watcher removes itself before setText, so the rewrite does not fire it
                        // again. For example, typing "h" produces "@author h" with the cursor at
                        // the end, and the hint is cleared.
                        if (binding.urlInput.getHint() != null)
                        {
                            binding.urlInput.removeTextChangedListener(this);
                            binding.urlInput.setText(String.format("@%1$s %2$s", post.author.providerUserName, s));
                            binding.urlInput.setSelection(binding.urlInput.getText().length());
                            binding.urlInput.setHint(null);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                    }
                });
            }
        }
        else if (reactionType == DsApiEnums.ProviderReactionTypeEnum.Like)
        {
            // A Like sends no text, so the field only shows the title and cannot be focused or
            // edited.
            binding.urlInput.setText(post != null ? post.title : null);
            binding.urlInput.setEnabled(false);
            binding.urlInput.setHint(null);
            binding.urlInput.setCursorVisible(false);
            binding.urlInput.setFocusable(false);
        }
        else
        {
            binding.urlInput.setHint(getString(R.string.help_text_reaction));
            binding.urlInput.setCursorVisible(true);
            binding.urlInput.setFocusable(true);
        }

        shareButton.setText(reactionDisplayText);
        // Passing zeros removes any compound drawables, so the reaction label stands alone.
        shareButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        binding.setShareEnabled(ChannelTypeHelper.isTwitterChannel(post.provider));

        // If reaction and not share then check character count, otherwise allowed to share
        if (!(reactionType == DsApiEnums.ProviderReactionTypeEnum.Share && ChannelTypeHelper.isTwitterChannel(post.provider)))
            shareButton.setEnabled(maxCharacterLimit == 0 || binding.urlInput.getText().length() != 0);

        // The character counter is shown only for Twitter posts and never for a Like. When shown,
        // it tracks urlInput.
        if (!ChannelTypeHelper.isTwitterChannel(post.provider) || (reactionType != null && reactionType == DsApiEnums.ProviderReactionTypeEnum.Like))
            binding.charProgress.setVisibility(View.GONE);
        else
        {
            binding.charProgress.attachTo(binding.urlInput);
            binding.charProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes the group icons and flags from the selected holders. The icon to select has a
     * fixed priority: Twitter sets it always, Facebook sets it unless Twitter already did, and an
     * other provider sets it only when nothing is set. So the order [other, Facebook] selects
     * Facebook, and any Twitter channel selects Twitter.
     */
    private void updateIcons()
    {
        binding.linkContainer.setVisibility(View.GONE);
        binding.mediaContainer.setVisibility(View.GONE);
        binding.titleContainer.setVisibility(View.GONE);

        List<String> providers = new ArrayList<>();

        channelIconCount = 0;
        hasTwitter = false;
        hasFacebook = false;
        hasOtherChannel = false;

        int selectedState = 0;

        for (ChannelHolder holder : selectedChannelViews)
        {
            if (ChannelTypeHelper.isTwitterChannel(holder.channel.provider))
            {
                binding.linkClearButton.setImageResource(ChannelTypeHelper.getChannelIconResId(getContext(), holder.channel.provider, true));
                binding.linkContainer.setVisibility(View.VISIBLE);
                channelIconCount++;
                hasTwitter = true;
                selectedState = R.id.twitter_icon_button;
            }
            else if (ChannelTypeHelper.isFacebook(holder.channel.provider))
            {
                // Only the first Facebook channel counts, because the container is visible once it
                // has been handled. Further Facebook channels add nothing to channelIconCount.
                if (binding.mediaContainer.getVisibility() == View.GONE)
                {
                    if (selectedState != R.id.twitter_icon_button)
                        selectedState = R.id.facebook_icon_button;

                    binding.emojiButton.setImageResource(ChannelTypeHelper.getChannelIconResId(getContext(), holder.channel.provider, true));
                    binding.mediaContainer.setVisibility(View.VISIBLE);
                    channelIconCount++;
                    hasFacebook = true;
                }
            }
            else
            {
                if (!providers.contains(holder.channel.provider))
                    providers.add(holder.channel.provider);

                if (selectedState == 0)
                    selectedState = R.id.other_icon_button;

                if(!hasOtherChannel)
                    channelIconCount++;

                hasOtherChannel = true;
            }
        }

        updateIconBackgrounds(channelIconCount, selectedState);

        // With two or more distinct other providers, the button shows a stacked icon and
        // buildIconStack sets the "+N" label. With exactly one, the plain icon is shown and the
        // label is hidden.
        if (!providers.isEmpty())
        {
            if (providers.size() > 1)
                binding.clearButton.setImageDrawable(buildIconStack(providers));
            else
            {
                binding.clearButton.setImageResource(ChannelTypeHelper.getChannelIconResId(getContext(), providers.get(0), true));
                binding.accountName.setVisibility(View.GONE);
            }
            binding.titleContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.titleContainer.setVisibility(View.GONE);
            binding.accountName.setVisibility(View.GONE);
        }

        // When nothing is selected, selectedState stays 0, and selectChannelIcon hides all three
        // text rows.
        selectChannelIcon(selectedState);
    }

    /**
     * The other-providers container gets a left divider and 24 dp start padding when more than one
     * icon is shown; otherwise it has no background and 8 dp. The Facebook container gets the
     * divider only when the Twitter icon is the selected one, which is set whenever a Twitter
     * channel is selected.
     */
    private void updateIconBackgrounds(int channelCount, int iconId)
    {
        if(channelCount > 1)
        {
            binding.titleContainer.setBackgroundResource(R.drawable.bg_left_vertical_divider);
            binding.titleContainer.setPadding(Utilities.dpToPx(getContext(), 24), 0, Utilities.dpToPx(getContext(), 24), 0);
        }
        else
        {
            binding.titleContainer.setBackground(null);
            binding.titleContainer.setPadding(Utilities.dpToPx(getContext(), 8), 0, Utilities.dpToPx(getContext(), 24), 0);
        }

        if(iconId == R.id.twitter_icon_button)
        {
            binding.mediaContainer.setBackgroundResource(R.drawable.bg_left_vertical_divider);
            binding.mediaContainer.setPadding(Utilities.dpToPx(getContext(), 24), 0, Utilities.dpToPx(getContext(), 24), 0);
        }
        else
        {
            binding.mediaContainer.setBackground(null);
            binding.mediaContainer.setPadding(Utilities.dpToPx(getContext(), 8), 0, Utilities.dpToPx(getContext(), 24), 0);
        }
    }

    /**
     * Needs at least two providers, as providers.get(1) is read; both callers check for more than
     * one. Layer 0 is providers[1] and layer 1 is providers[0], drawn on top with a right inset of
     * 20 px, so the two icons show offset. The label shows how many are not drawn: four providers
     * give "+2".
     */
    private LayerDrawable buildIconStack(List<String> providers)
    {
        Drawable[] imageArray = new Drawable[2];

        //build layerList from the first two providers, in reverse order
        for (int i = imageArray.length - 1, j = 0; i >= 0; i--, j++)
        {
            imageArray[j] = ContextCompat.getDrawable(getContext(), ChannelTypeHelper.getChannelIconResId(getContext(), providers.get(i), true));
        }

        LayerDrawable layerDrawable = new LayerDrawable(imageArray);

        for (int i = imageArray.length - 1; i > 0; i--)
        {
            layerDrawable.setLayerInset(i, 0, 0, i * 20, 0);
        }

        int count = providers.size() - imageArray.length;

        if (count > 0)
        {
            binding.accountName.setVisibility(View.VISIBLE);
            binding.accountName.setText("+" + (providers.size() - imageArray.length));
        }
        else
            binding.accountName.setVisibility(View.GONE);

        return layerDrawable;
    }

    /**
     * Shows only the provider icon of the first checked holder, hiding the Twitter and Facebook
     * containers. With no checked holder, visibilities are left as they were. The count 0 passed
     * below removes both dividers.
     */
    private void updateSingleProviderIcon()
    {
        for (ChannelHolder holder : selectedChannelViews)
        {
            if(!holder.isSelected())
                continue;

            binding.linkContainer.setVisibility(View.GONE);
            binding.mediaContainer.setVisibility(View.GONE);
            binding.titleContainer.setVisibility(View.VISIBLE);
            binding.clearButton.setImageResource(ChannelTypeHelper.getChannelIconResId(getContext(), holder.channel.provider, true));
            binding.accountName.setVisibility(View.GONE);

            break;
        }

        updateIconBackgrounds(0, R.id.other_icon_button);
    }

    /**
     * Creates the three targets anew on each call, replacing the previous list. The community
     * flags decide who gets the post's suggestion list: neither flag gives nobody, the general
     * flag alone gives only the other group, and otherwise the other group and Facebook get it.
     * Twitter never gets a list, only the hint.
     */
    private void setupSuggestedTextGroups()
    {
        channelGroups = new ArrayList<>();

        twitterGroup = ShareTarget.create(binding, "TWITTER");
        channelGroups.add(twitterGroup);
        facebookGroup = ShareTarget.create(binding, "FACEBOOK");
        channelGroups.add(facebookGroup);
        channelGroupOther = ShareTarget.create(binding, "OTHER");
        channelGroups.add(channelGroupOther);

        // With enableSuggestedShareText false but the Facebook flag true, neither of the first two
        // tests matches, so the last branch runs and the other group still receives suggestions.
        if(!isSuggestedTextEnabled() && !isFacebookSuggestedEnabled())
        {
            for (ShareTarget target : channelGroups)
            {
                target.setSuggestedTexts(null, null);
            }
        }
        else if(isSuggestedTextEnabled() && !isFacebookSuggestedEnabled())
        {
            if(hasTwitter)
            {
                twitterGroup.setSuggestedTexts(null, null);
                binding.linkInput.setHint(buildHint());
            }

            if(hasOtherChannel)
                channelGroupOther.setSuggestedTexts(post.suggestedShareTextList, post.suggestedShareText);

            facebookGroup.setSuggestedTexts(null, null);
        }
        else
        {
            if(hasTwitter)
            {
                twitterGroup.setSuggestedTexts(null, null);
                binding.linkInput.setHint(buildHint());
            }

            if(hasOtherChannel)
                channelGroupOther.setSuggestedTexts(post.suggestedShareTextList, post.suggestedShareText);

            if(hasFacebook)
                facebookGroup.setSuggestedTexts(post.suggestedShareTextList, post.suggestedShareText);
        }

        // setupShareText runs after the groups so its prefill and hint are final, then the counter
        // is attached to the Twitter field linkInput.
        setupShareText();

        binding.charProgress.attachTo(binding.linkInput);

        twitterGroup.setSwitchEnabled(false, () -> showTooltips());

        // Edits in messageInput control the Facebook group's switch. With more than one suggestion
        // it stays enabled; with exactly one, it is enabled only while the text differs from that
        // suggestion. Retyping the exact suggestion therefore disables it.
        binding.messageInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            private void refreshSuggestedText()
            {
                showTooltips();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(post.suggestedShareText != null && post.suggestedShareTextList != null && !post.suggestedShareTextList.isEmpty())
                {
                    boolean textUpdated = post.suggestedShareTextList.size() > 1 ? true : !post.suggestedShareText.equals(binding.messageInput.getText().toString());
                    facebookGroup.setSwitchEnabled(textUpdated, () -> refreshSuggestedText());
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Background color spans, for example from pasted styled text, are stripped after
                // every edit.
                Utilities.removeSpans(s, BackgroundColorSpan.class);
            }
        });
        // suggestedShareTextList may be null here, so it is checked as in the watchers.
        facebookGroup.setSwitchEnabled(post.suggestedShareTextList != null && post.suggestedShareTextList.size() > 1, () -> showTooltips());

        binding.titleInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            private void refreshSuggestedText()
            {
                showTooltips();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(post.suggestedShareText != null && post.suggestedShareTextList != null && !post.suggestedShareTextList.isEmpty())
                {
                    boolean textUpdated = post.suggestedShareTextList.size() > 1 ? true : !post.suggestedShareText.equals(binding.titleInput.getText().toString());
                    channelGroupOther.setSwitchEnabled(textUpdated, () -> refreshSuggestedText());
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                Utilities.removeSpans(s, BackgroundColorSpan.class);
            }
        });
        channelGroupOther.setSwitchEnabled(post.suggestedShareTextList != null && post.suggestedShareTextList.size() > 1, () -> showTooltips());
    }

    // Returns the anchor view for a tooltip: 1 = switch tooltip, 2 = add tooltip
    private View getTooltipAnchor(int id)
    {
        switch(id)
        {
            case 1:
                if(binding.linkLabel.getVisibility() == View.VISIBLE)
                    return binding.linkLabel;
                else if(binding.charCountText.getVisibility() == View.VISIBLE)
                    return binding.charCountText;
                else if(binding.titleCountText.getVisibility() == View.VISIBLE)
                    return binding.titleCountText;
                else
                    return null;
            case 2:
                if(channelIconCount > 2)
                    return binding.emojiButton;
                else
                {
                    if(hasTwitter)
                    {
                        if(hasFacebook)
                            return binding.emojiButton;
                        else
                            return binding.clearButton;
                    }
                    else
                        return binding.clearButton;
                }
            default:
                return null;
        }
    }

    /**
     * Prefills the Twitter field once with a leading space and the cursor at 0. For example,
     * "Great read" becomes " Great read" with typing going in front of it. Setting hintShown
     * before buildHint means the hint no longer repeats the short text.
     */
    private void setupShareText()
    {
        if(!TextUtils.isEmpty(post.shortSuggestedShareText) && !hintShown)
        {
            binding.linkInput.setText(" " + post.shortSuggestedShareText);
            binding.linkInput.setSelection(0);
        }

        hintShown = true;
        binding.linkInput.setHint(buildHint());
        binding.submitButton.setEnabled(!isShareDisabled());
    }

    /**
     * Each tooltip is built only when DsApiPersister.markShownOnce returns true for its key. The
     * switch tooltip is posted with no delay and the add tooltip after 750 ms. The dismiss
     * runnable is posted at 3000 ms after both blocks, so an add tooltip stays up for about 2.25
     * s. cancelTooltips dismisses whichever tooltips exist, so posting it twice only repeats the
     * dismissal.
     */
    private void showTooltips()
    {
        if(hasTooltipAnchors() && isAnyTargetEnabled() &&
            DsApiPersister.markShownOnce(getContext(), "tooltip_id_first_switch"))
        {
            tooltipSwitch = new io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip.Builder(getContext())
                .anchorView(getTooltipAnchor(1))
                .contentView(R.layout.tooltip_layout, R.id.tooltip_text)
                .text(R.string.tool_tip_switch_text)
                .gravity(Gravity.BOTTOM)
                .modal(true)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(true)
                .showArrow(false)
                .build();

            binding.divider.postDelayed(() -> showSwitchTooltip(), 0);
        }

        binding.submitButton.postDelayed(dismissTooltipsRunnable, 3000);

        if(channelIconCount > 1 && DsApiPersister.markShownOnce(getContext(), "tooltip_id_first_add"))
        {
            tooltipAdd = new io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip.Builder(getContext())
                .anchorView(getTooltipAnchor(2))
                .contentView(R.layout.tooltip_layout, R.id.tooltip_text)
                .text(R.string.tool_tip_add_sharing_text)
                .gravity(Gravity.TOP)
                .modal(true)
                .showArrow(false)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(true)
                .build();

            binding.divider.postDelayed(() -> showAddTooltip(), 750);
        }

        binding.submitButton.postDelayed(dismissTooltipsRunnable, 3000);
    }

    private void showSwitchTooltip()
    {
        // Only posted after tooltipSwitch has been built. The isShowing check avoids a second show
        // when showTooltips runs again before it closes.
        if(!tooltipSwitch.isShowing())
            tooltipSwitch.show();
    }

    private void showAddTooltip()
    {
        if(!tooltipAdd.isShowing())
            tooltipAdd.show();
    }

    private boolean hasTooltipAnchors()
    {
        // Uses the same three views as the first anchor case, so a true result means
        // getTooltipAnchor(1) returns a view.
        return binding.linkLabel.getVisibility() == View.VISIBLE || binding.charCountText.getVisibility() == View.VISIBLE || binding.titleCountText.getVisibility() == View.VISIBLE;
    }

    /**
     * When the Facebook row is visible, the community's Facebook suggestion flag and an enabled
     * charCountText are both needed. Otherwise an enabled linkLabel or titleCountText is enough.
     */
    private boolean isAnyTargetEnabled()
    {
        if(binding.accountRow.getVisibility() == View.VISIBLE)
            return (isFacebookSuggestedEnabled() && binding.charCountText.isEnabled());
        else
            return (binding.linkLabel.isEnabled() || binding.titleCountText.isEnabled());
    }

    /**
     * Kept as one field so the same Runnable instance is posted each time.
     */
    Runnable dismissTooltipsRunnable = () ->
    {
        cancelTooltips();
    };

    private void cancelTooltips()
    {
        if(tooltipSwitch != null)
            tooltipSwitch.dismiss();
        if(tooltipAdd != null)
            tooltipAdd.dismiss();
    }

    /**
     * The share button hides the keyboard and then opens the schedule sheet in share mode or sends
     * the reaction. Each other id starts one SharePostFragment native action for the post. All
     * except "more" and copy link are logged to analytics first.
     */
    public void onClick2(View view)
    {
        switch (view.getId())
        {
            // "Share" button
            case R.id.share_button:
                host.hideKeyboard(null);

                if (reactionType == null)
                    showShareDialog();
                else
                    submitReaction();
                break;
            case R.id.share_other_options_xing:
                Analytics.AnalyticsEvent.ShareDialogClick.track("Action", "Xing");
                SharePostFragment.getInstance(getFragmentManager()).shareXing(post);
                break;
            case R.id.share_other_options_facebook:
                Analytics.AnalyticsEvent.ShareDialogClick.track("Action", "Facebook Native");
                SharePostFragment.getInstance(getFragmentManager()).shareOnFacebook(post, createCallback("onShareOnFacebookResult"));
                break;
            case R.id.share_other_options_email:
                Analytics.AnalyticsEvent.ShareDialogClick.track("Action", "Email");
                SharePostFragment.getInstance(getFragmentManager()).shareByEmail(post);
                break;
            case R.id.share_other_options_more:
                SharePostFragment.getInstance(getFragmentManager()).sharePost(post);
                break;
            case R.id.share_other_options_copy_link:
                SharePostFragment.getInstance(getFragmentManager()).copyPost(post);
                break;
            case R.id.share_other_options_twitter:
                Analytics.AnalyticsEvent.ShareDialogClick.track("Action", "Twitter Native");
                SharePostFragment.getInstance(getFragmentManager()).shareTwitter(post);
                break;
            case R.id.share_other_options_linked_in:
                Analytics.AnalyticsEvent.ShareDialogClick.track("Action", "LinkedIn Native");
                SharePostFragment.getInstance(getFragmentManager()).shareLinkedIn(post);
                break;
        }
    }

    /**
     * The clicked view's id must be one of the three icon ids; any other id hides all three text
     * rows.
     */
    @CallbackKeep()
    public void onChannelIconClick(View v)
    {
        Analytics.AnalyticsEvent.ShareDialogClick.track("Action", "Channel");

        //show/hide sections
        selectChannelIcon(v.getId());
    }

    /**
     * Shows exactly the text row of the chosen group and shows the Twitter counter only for
     * Twitter. It draws the chosen icon in full color and tints the others. The button can be
     * disabled here but is never enabled here.
     */
    private void selectChannelIcon(int id)
    {
        boolean isTwitter = id == R.id.twitter_icon_button;
        boolean isFacebook = id == R.id.facebook_icon_button;
        boolean isOther = id == R.id.other_icon_button;

        binding.linkRow2.setVisibility(isTwitter ? View.VISIBLE : View.GONE);
        binding.charProgress.setVisibility(isTwitter ? View.VISIBLE : View.GONE);
        binding.accountRow.setVisibility(isFacebook ? View.VISIBLE : View.GONE);
        binding.messageRow.setVisibility(isOther ? View.VISIBLE : View.GONE);
        setChannelIcon(isTwitter, binding.linkClearButton, R.drawable.channel_twitter);
        setChannelIcon(isFacebook, binding.emojiButton, R.drawable.channel_facebook);
        setOtherIcon(isOther, binding.clearButton);

        binding.setShareEnabled(isTwitter);
        twitterSelected = isTwitter;

        if(isShareDisabled())
            shareButton.setEnabled(false);
    }

    private boolean isShareDisabled()
    {
        // Blocks sharing when the single selected channel needs auth or when the selection is
        // empty.
        return isAuthRequired() || selectedChannelIds.length < 1;
    }

    /**
     * Before setupShareText has run, the hint also carries the short suggested text on a new line.
     * That is the case for the calls made while the groups are being set up; afterwards only the
     * base hint remains.
     */
    private String buildHint()
    {
        return getString(R.string.hint_suggested_share_text_twitter) +
            (!TextUtils.isEmpty(post.shortSuggestedShareText) && !hintShown ? System.lineSeparator() + post.shortSuggestedShareText : "");
    }

    /**
     * The branch ids 1 to 3 given here are the values onBottomSheetBuild switches on, and the
     * string passed to createCallback matches that method's name.
     */
    private void showShareDialog()
    {
        ActionSheetFragment.Builder builder = ActionSheetFragment.newBuilder();
        builder.setTitleRes(R.string.share_post_dialog_title);
        builder.addBranch(R.string.schedule_share_now, 1);
        builder.addBranch(R.string.schedule_share_auto, 2);
        builder.addBranch(R.string.schedule_share_custom, 3);
        builder.setCallback(createCallback("onBottomSheetBuild"));

        builder.show(getFragmentManager());
    }

    /**
     * 1 shares now, 2 auto-queues, and 3 opens the custom schedule dialog tagged with request code
     * 2563, which onDialogButtonPressed checks. The share-now event logs the number of selected
     * ids, including any without a holder.
     */
    @CallbackKeep
    private void onBottomSheetBuild(int which)
    {
        switch (which)
        {
            // share now
            case 1:
                share(DsApiEnums.ScheduleTypeEnum.Now, null);

                Analytics.AnalyticsEvent.ShareDialogClick.track("Action", "Share", "Channel Count", String.valueOf(selectedChannelIds.length));
                break;
            // auto queue
            case 2:
                Analytics.AnalyticsEvent.ShareDialogClick.track("Action", "Auto Queue");

                share(DsApiEnums.ScheduleTypeEnum.Auto, null);
                break;
            // pick a custom schedule
            case 3:
                Analytics.AnalyticsEvent.ShareDialogClick.track("Action", "Schedule Post");
                Analytics.AnalyticsEvent.ShareDialogViewScheduledPost.track();

                Bundle args = new Bundle();
                ScheduledOptionsDialog dialog = new ScheduledOptionsDialog();
                args.putInt(SharePostFragment.BUNDLE_REQUEST_CODE, 2563);
                dialog.setArguments(args);
                dialog.setDialogCallback(this, this);
                dialog.show(getFragmentManager(), ScheduledOptionsDialog.FRAGMENT_TAG);
                break;
        }
    }

    /**
     * Sends one reaction for all checked channels, since share type 0 includes every channel. Only
     * Comment and Share send the trimmed text; other reactions send null. With no checked channel,
     * nothing happens and no progress is shown.
     */
    private void submitReaction()
    {
        Set<Long> channelIds = ChannelTaskFragment.toChannelIdSet(getChannelsForShareType(0));

        if (!channelIds.isEmpty())
        {
            String commentText = (reactionType == DsApiEnums.ProviderReactionTypeEnum.Comment || reactionType == DsApiEnums.ProviderReactionTypeEnum.Share) ? binding.urlInput.getText().toString().trim() : null;

            long userId = DsApiHelper.getInstance(getActivity()).getSession().getUserId();

            showProgress();

            SharePostFragment.getInstance(getFragmentManager())
                .reactToPost(post.postId, reactionType, userId, new ArrayList<>(channelIds), commentText, reason, activityId != null ? Long.toString(activityId) : null,
                    FragmentCallback.create("onReactionComplete").setFragment(this));
        }
    }

    /**
     * On success, returns RESULT_OK with the reaction message and type, flags the feed as changed
     * and closes the activity. On failure, the progress is removed and the screen stays open, with
     * the default error message passed to handleErrors.
     */
    @SuppressWarnings("unused")
    @CallbackKeep()
    public void onReactionComplete(DsApiEnums.ProviderReactionTypeEnum reactionType, DsApiResponse<DsApiSuccess> response)
    {
        hideProgress();

        if (DsApiUtils.isSuccessful(response))
        {
            String message = getString(R.string.share_reaction_success, reactionDisplayText, SharePostFragment.getProviderDisplayName(post));

            Intent intent = new Intent();
            intent.putExtra("BUNDLE_SHARE_SUCCESS_MESSAGE", message);
            intent.putExtra("BUNDLE_SHARE_REACTION_TYPE", reactionType);

            getActivity().setResult(Activity.RESULT_OK, intent);
            AppDataCache.setFeedChanged(true);
            getActivity().finish();
        }
        else
        {
            final String message = getString(R.string.share_reaction_error_default, reactionDisplayText, SharePostFragment.getProviderDisplayName(post));
            handleErrors(true, message, null, response.error);
        }
    }

    /**
     * Calls applyNextText on each shown target. channelGroups is only built in share mode.
     */
    public void dismissOpenGroups()
    {
        for (ShareTarget target : channelGroups)
        {
            if(target.isShown())
                target.applyNextText();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreateView checks, so the selection survives recreation.
        outState.putLongArray("BUNDLE_SELECTED_CHANNEL_IDS", selectedChannelIds);
        if (reactionType != null)
            outState.putString("com.garlevio.android.voicestorm.ReactionType", reactionDisplayText);
    }

    /**
     * Acts only on the positive button of the dialog opened with request code 2563, and shares
     * manually at the single chosen date.
     */
    @Override
    public void onDialogButtonPressed(Bundle args)
    {
        if (args.getInt(SharePostFragment.BUNDLE_REQUEST_CODE) == 2563 && args.getInt(MessageDialogFragment.BUTTON_WHICH) == DialogInterface.BUTTON_POSITIVE)
        {
            Date scheduledDate = ScheduledOptionsDialog.getScheduledDate(args);
            share(DsApiEnums.ScheduleTypeEnum.Manual, Arrays.asList(new Date[]{scheduledDate}));
        }
    }

    /**
     * Adds the AddChannelActivity types that ChannelTaskFragment accepts for this post and mode.
     * Because the list is a field, repeated calls never add duplicates and keep the original
     * order.
     */
    private List<String> getChannelTypes()
    {
        for (String channelType : AddChannelActivity.channelTypes)
        {
            if(ChannelTaskFragment.isProviderShareable(channelType, post, reactionType != null))
            {
                // channelTypes is a field, so repeated calls append without duplicates, in
                // AddChannelActivity.channelTypes order.
                if (!channelTypes.contains(channelType))
                    channelTypes.add(channelType);
            }
        }
        return channelTypes;
    }

    public boolean isNewShare()
    {
        // True in share mode, false whenever a reaction type is set.
        return (reactionType == null);
    }

    @CallbackKeep()
    public void onClickChannelList()
    {
        Analytics.AnalyticsEvent.ShareDialogClick.track("Action", "Connect Channels");
        openChannelPicker();
    }

    /**
     * With known channels, opens the Channels screen (request code 1) with the current selection,
     * the post, the reaction type and the shareable types. With none, opens AddChannel (request
     * code 2) with the channel types taken from this fragment's own arguments, which may be
     * absent.
     */
    private void openChannelPicker()
    {
        Bundle args;
        if (userChannelsById != null && !userChannelsById.isEmpty())
        {
            args = ResultBundle.of().putLongs("BUNDLE_SELECTED_CHANNEL_IDS", selectedChannelIds).putString("com.garlevio.android.voicestorm.PostId", post.postId)
                .putEnum("com.garlevio.android.voicestorm.ReactionType", reactionType).putStringList("BUNDLE_CHANNEL_TYPES", getChannelTypes()).getBundle();
            startActivityForResult(ScreenNavigator.createScreenIntent(getContext(), ScreenNavigator.Screen.Channels, args, Intent.FLAG_ACTIVITY_CLEAR_TOP), 1);
        }
        else
        {
            args = getArgs();
            ArrayList<String> channelTypes = args.getStringArrayList("BUNDLE_CHANNEL_TYPES");
            args = ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", post.postId).putStringList("BUNDLE_CHANNEL_TYPES", channelTypes).getBundle();
            startActivityForResult(ScreenNavigator.createScreenIntent(getContext(), ScreenNavigator.Screen.AddChannel, args, Intent.FLAG_ACTIVITY_CLEAR_TOP), 2);
        }
    }

    /**
     * Runs through the store registration made in onCreateView. It notifies the base class first,
     * then records the id read by reloadChannels and request code 3, then ends the registration.
     */
    @CallbackKeep()
    @SuppressWarnings("unused")
    protected void onAddChannel(boolean success, String error, long userChannelId)
    {
        notifyChannelAdded(success, error, userChannelId);
        addedChannelId = userChannelId;
        VoiceStormApp.getInstance().getStore().unregister(this);
    }

    /**
     * Request 1 reloads channels and shows the ids returned by the Channels screen. Request 2
     * merges added and removed ids into the selection. Request 3 closes the screen if no channel
     * was added. A cancelled request 1 or 2 disables the share button when nothing is selected.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data)
    {
        switch (requestCode)
        {
            // Returned from the Channels screen
            case 1:
                if(resultCode == Activity.RESULT_OK)
                {
                    loadChannels();

                    // The screen closes when no channel is left that suits this post or share
                    // type.
                    if (userChannelsById == null || userChannelsById.isEmpty() || !hasChannelForProvider())
                        getActivity().finish();

                    showSelectedChannels(data.getLongArrayExtra("BUNDLE_SELECTED_CHANNEL_IDS"));

                    showTooltips();
                }
                else if(selectedChannelIds == null || selectedChannelIds.length == 0)
                    shareButton.setEnabled(false);
                break;

            // Returned from the AddChannel screen
            case 2:
                if (resultCode == Activity.RESULT_OK)
                {
                    loadChannels();

                    if (userChannelsById != null && !userChannelsById.isEmpty() && hasChannelForProvider())
                    {
                        // merge the added and removed channels into the current selection
                        long[] addedChannelIds = data.getExtras().getLongArray("BUNDLE_CHANNELS_ADDED");
                        long[] removedChannelIds = data.getExtras().getLongArray("BUNDLE_CHANNELS_REMOVED");
                        List<Long> channelsIdsList = Utilities.toLongList(selectedChannelIds);

                        if ((addedChannelIds != null) && (addedChannelIds.length != 0))
                            channelsIdsList.addAll(Utilities.toLongList(addedChannelIds));

                        if ((removedChannelIds != null) && (removedChannelIds.length != 0))
                            channelsIdsList.removeAll(Utilities.toLongList(removedChannelIds));

                        showSelectedChannels(Utilities.toLongArray(channelsIdsList));
                    }
                    else
                        getActivity().finish();
                }
                else if(selectedChannelIds == null || selectedChannelIds.length == 0)
                    shareButton.setEnabled(false);
                break;

            // Returned from the AddChannel screen opened on start; close if nothing was added
            case 3:
                // addedChannelId still being 0 means onAddChannel never ran, so the registration
                // is ended here instead and the screen closes.
                if(addedChannelId == 0)
                {
                    VoiceStormApp.getInstance().getStore().unregister(this);
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Builds at most one group per visible ShareTarget, holding the checked channels of its type
     * id and that target's text. Targets with no matching channel are dropped. With no group left,
     * the progress is removed and nothing is sent. The scheduled action travels with the callback
     * and arrives as onShareComplete's first argument.
     */
    private void share(final DsApiEnums.ScheduleTypeEnum scheduledAction, final List<Date> scheduledDates)
    {
        showProgress();

        List<SharePostFragment.ShareChannelGroup> shareChannelGroups = new ArrayList<>(3);

        for (ShareTarget target : channelGroups)
        {
            if(target.isContainerVisible())
            {
                List<DsApiUserChannel> channels = getChannelsForShareType(target.getTypeId());

                if (!channels.isEmpty())
                {
                    shareChannelGroups.add(new SharePostFragment.ShareChannelGroup(channels, target.getText()));
                }
            }
        }

        if (shareChannelGroups.size() > 0)
        {
            host.hideKeyboard(null);

            SharePostFragment.getInstance(getFragmentManager())
                .sharePost(post.postId, scheduledAction, reason, activityId != null ? Long.toString(activityId) : null,
                    createCallback("onShareComplete").withArgs(scheduledAction), scheduledDates, shareChannelGroups);
        }
        else
            hideProgress();
    }

    /**
     * Closes the screen with an error when no channel succeeded, using the first response's error.
     * Otherwise it updates the caches for the schedule type, builds a full or partial message and
     * returns it with RESULT_OK. The Callback from the arguments is then invoked with the action
     * and whether every channel succeeded.
     */
    @CallbackKeep()
    public void onShareComplete(DsApiEnums.ScheduleTypeEnum scheduledAction, SharePostFragment.ShareProgress progress)
    {
        hideProgress();

        String message = "";

        if(!progress.isAnySuccess())
            finishWithError(ErrorMessages.getMessage(getContext(), R.string.share_failure_error_default, new DsApiError[]{progress.responses[0].error}));
        else
        {
            if (scheduledAction == DsApiEnums.ScheduleTypeEnum.Now)
            {
                AppDataCache.markPostShared(post.postId);

                if (progress.isAllSuccess())
                    message = getString(R.string.share_success);
                else if (progress.isAnySuccess())
                {
                    // For example, 2 of 3 channels succeeding passes 2 and 3 into the partial
                    // success text.
                    message = getString(R.string.share_partial_success_channel, progress.successCount, progress.totalCount);
                }
            }
            else if (scheduledAction == DsApiEnums.ScheduleTypeEnum.Auto)
            {
                AppDataCache.setScheduledSharesStale(true);

                if (progress.isAllScheduled())
                    message = getString(R.string.scheduled_confirmation_message, progress.getScheduleDescription());
                else if (progress.isAnyScheduled())
                {
                    message = getString(R.string.schedule_partial_success_channel, progress.successCount, progress.totalCount, progress.getScheduleDescription());
                }
                else if(!progress.isAnyScheduled())
                    finishWithError(ErrorMessages.getMessage(getContext(), R.string.schedule_failure_error_default, new DsApiError[]{progress.responses[0].error}));
            }
            else
            {
                AppDataCache.setScheduledSharesStale(true);

                if (progress.isAllScheduled())
                    message = getString(R.string.scheduled_confirmation_message, progress.getScheduleDescription());
                else if (progress.isAnyScheduled())
                {
                    message = getString(R.string.schedule_partial_success_channel, progress.successCount, progress.totalCount, progress.getScheduleDescription());
                }
                else if(!progress.isAnyScheduled())
                    finishWithError(ErrorMessages.getMessage(getContext(), R.string.schedule_failure_error_default, new DsApiError[]{progress.responses[0].error}));
            }

            // Posts that award share points force the leaderboards to refresh.
            if (post != null && post.sharePoints > 0)
                AppDataCache.setLeaderboardsForced(true);


            AppDataCache.setFeedChanged(true);
            finishWithSuccess(scheduledAction, message);
        }

        Callback callback = getArgs().getParcelable("com.garlevio.android.voicestorm.Callback");
        if (callback != null)
            callback.invoke(getActivity(), new Object[]{scheduledAction, progress.isAllSuccess()});
    }

    /**
     * Auto and manual schedules log the scheduled confirmation event. The result carries the
     * message, the schedule type and the number of selected holders, not the number of channels
     * actually sent.
     */
    private void finishWithSuccess(final DsApiEnums.ScheduleTypeEnum scheduledAction, final String message)
    {
        switch (scheduledAction)
        {
            case Auto:
            case Manual:
                Analytics.AnalyticsEvent.ShareDialogViewScheduledPostConfirmation.track();
                break;
            default:
                break;
        }

        Intent intent = new Intent();
        intent.putExtra("BUNDLE_SHARE_SUCCESS_MESSAGE", message);
        intent.putExtra("BUNDLE_SHARE_TYPE", scheduledAction);
        intent.putExtra("BUNDLE_SHARE_CHANNEL_COUNT", selectedChannelViews.size());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Result code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller receives it
     * as its own code together with the error message.
     */
    private void finishWithError(String message)
    {
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_SHARE_ERROR_MESSAGE", message);
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    /**
     * Returns the checked holders' channels that pass the share type's filter. For example, with a
     * Twitter, a Facebook and one other channel all checked, type 2 gives only the other channel,
     * type 4 gives Facebook and other, and type 5 gives Twitter and other. Unknown types give an
     * empty list.
     */
    @NonNull
    private List<DsApiUserChannel> getChannelsForShareType(int shareType)
    {
        List<DsApiUserChannel> channels = new ArrayList<>(selectedChannelViews.size());
        boolean include;
        boolean isFacebook;

        for (ChannelHolder holder : selectedChannelViews)
        {
            if (holder.selected.get())
            {
                // include starts as "is Twitter", so case 1 keeps it unchanged and the other cases
                // derive from it.
                include = ChannelTypeHelper.isTwitterChannel(holder.channel.provider);
                isFacebook = ChannelTypeHelper.isFacebook(holder.channel.provider);
                switch (shareType)
                {
                    case 0:
                        // every channel
                        include = true;
                        break;

                    case 1:
                        // Twitter only
                        break;

                    case 2:
                        // neither Twitter nor Facebook
                        include = !(include || isFacebook);
                        break;

                    case 3:
                        // Facebook only
                        include = isFacebook;
                        break;

                    case 4:
                        // everything but Twitter
                        include = !include;
                        break;

                    case 5:
                        // everything but Facebook
                        include = !isFacebook;
                        break;

                    default:
                        include = false;
                        break;
                }

                if (include)
                    channels.add(holder.channel);
            }
        }

        return channels;
    }

    /**
     * Hides the button's whole parent, not just the button, while the progress bar is shown;
     * hideProgress reverses both.
     */
    private void showProgress()
    {
        ((View)shareButton.getParent()).setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress()
    {
        ((View)shareButton.getParent()).setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.GONE);
    }

    private boolean isSuggestedTextEnabled()
    {
        return DsApiSession.getInstance().getCommunity().enableSuggestedShareText;
    }

    private boolean isFacebookSuggestedEnabled()
    {
        return DsApiSession.getInstance().getCommunity().enableSuggestedShareTextForFacebook;
    }

    public void setChannelIcon(boolean selected, ImageButton imageButton, int resourceId)
    {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resourceId);
        // A selected icon is drawn as is; an unselected one goes through tintDrawable.
        imageButton.setImageDrawable(selected ? drawable : tintDrawable(drawable));
    }

    public Drawable tintDrawable(Drawable drawable)
    {
        if(drawable == null)
            return null;

        // mutate gives this drawable its own state, so the filter does not tint other users of the
        // same resource. The filter lays 60% white over the icon.
        Drawable newDrawable = drawable.mutate();
        newDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.white_60_percent), PorterDuff.Mode.SRC_ATOP);

        return newDrawable;
    }

    /**
     * Collects the distinct providers other than Twitter and Facebook. Two or more get a stacked
     * icon, which also updates the "+N" label and is tinted as a whole when not selected; one gets
     * a single icon; none leaves the button unchanged.
     */
    private void setOtherIcon(boolean selected, ImageButton imageButton)
    {
        List<String> providers = new ArrayList<>();

        for (ChannelHolder holder : selectedChannelViews)
        {
            if (!ChannelTypeHelper.isTwitterChannel(holder.channel.provider) && !ChannelTypeHelper.isFacebook(holder.channel.provider) && !providers.contains(holder.channel.provider))
            {
                providers.add(holder.channel.provider);
            }
        }

        if (!providers.isEmpty())
        {
            if (providers.size() > 1)
            {
                LayerDrawable layerDrawable = buildIconStack(providers);

                if(!selected)
                {
                    layerDrawable.getDrawable(0);
                    layerDrawable.mutate();
                    layerDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.white_60_percent),
                        PorterDuff.Mode.SRC_ATOP);
                }
                imageButton.setImageDrawable(layerDrawable);
            }
            else
            {
                setChannelIcon(selected, imageButton, ChannelTypeHelper.getChannelIconResId(getContext(), providers.get(0), true));
            }
        }
    }

    /**
     * Receives the native Facebook share result requested under this name and ignores it, so the
     * screen stays as it is.
     */
    @CallbackKeep
    public void onShareOnFacebookResult(boolean success, String message)
    {
    }

}
