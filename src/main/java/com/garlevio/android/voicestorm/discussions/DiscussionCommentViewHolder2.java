/*
 * Binds one discussion comment to its layout binding and handles taps and long presses on it. bind
 * picks a layout from the comment's visibility status. A visible comment gets the commenter
 * picture, an author-plus-text line with linkified URLs, like controls and a relative date; any
 * other status hides the body and shows an indented notice instead. The comment passed to bind is
 * kept in a field that updateLikeState, updateReplyCount, the permission checks and the long-press
 * menu all read, so bind must run first. Static helpers turn @[User:id:name] mention markup into
 * styled or editable spans.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.widget.ImageViewCompat;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.PopupMenus;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.databinding.DiscussionCommentBindingBase;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.voicestorm.fiestanews.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiscussionCommentViewHolder2 implements View.OnLongClickListener, PopupMenus.OnPopupMenuClickListener {

    /**
     * Matches mention markup such as @[User:42:Ann]: group 1 is the digit user id and group 2 the
     * name, which runs up to the first ']'. It is case-insensitive, so @[user:42:Ann] also
     * matches.
     */
    private static Pattern MENTION_PATTERN=Pattern.compile("@\\[User:([0-9]+):([^\\]]+)\\]", Pattern.CASE_INSENSITIVE);
    private DiscussionCommentBindingBase binding;
    private DsApiDiscussionComment comment;
    private Context context;
    /**
     * Horizontal space taken by the commenter picture plus its margins; used as start padding so
     * notices line up with where comment text would begin.
     */
    private int indentWidth;
    public DiscussionCommentViewHolder2(Context context, @NonNull DiscussionCommentBindingBase binding) {
        this.binding = binding;
        this.context= context;
        this.binding.setTextColor(VoiceStormApp.getThemeColor());
        ImageViewCompat.setImageTintList(binding.mLikeImageButton,  ViewUtils.createEnabledColorStateList(context, VoiceStormApp.getThemeColor()));

        // Read once from the picture's layout params at construction; for example a 40px wide
        // picture with 8px start and end margins gives 56.
        ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)binding.mCommenterImage.getLayoutParams();
        indentWidth=params.width + params.getMarginEnd() + params.getMarginStart();
    }

    public DiscussionCommentBindingBase getBinding() {
        return binding;
    }

    public Context getContext(){
        return context;
    }

    public void setDiscussionHandler(CommentActionListener handler){
        binding.setDiscussionHandler(handler);
    }

    /**
     * Sets every view that differs between states, so a holder reused for another comment does not
     * keep stale visibility, padding or listeners. When repliesLoaded is true, the 'show more
     * replies' line is hidden because the replies are already shown.
     */
    public void bind(DsApiDiscussionComment comment, boolean repliesLoaded) {
        // A null comment hides the content and returns before the field is assigned, so any
        // earlier comment stays stored.
        if (comment == null) {
            ViewUtils.hideViews(binding.mAltText, binding.mAltTextBorderTop, binding.mAltTextBorderBottom, binding.mCommentBody, binding.mEditedText, binding.mRepliesContainer, binding.mCommenterImage);
            return;
        }
        this.comment=comment;
        switch (comment.getVisibilityStatus()) {
            case Visible:
                // Only visible comments get the long-press menu; the other branches clear the
                // listener so a reused holder does not keep it.
                binding.mCommentContainer.setOnLongClickListener(this);
                ViewUtils.hideViews(binding.mAltText, binding.mAltTextBorderTop, binding.mAltTextBorderBottom);
                binding.mCommentBody.setVisibility(View.VISIBLE);
                binding.mCommenterImage.setVisibility(View.VISIBLE);

                binding.mCommenterImage.setOnClickListener(v->onCreatorClick(comment, v));
                // Removes start padding that showMessage may have added to the shared reply views.
                ViewUtils.setStartPadding(0, binding.mEditedText, binding.mRepliesContainer);

                ImageLoader.loadUserPicture(binding.mCommenterImage, comment.creatorInfo);
                binding.mCommenterImage.setVisibility(View.VISIBLE);
                // The styled text is set first; Linkify then adds URL spans on top of it.
                binding.mCommenterAndCommentText.setText(formatCommentText(comment));

                Linkify.addLinks(binding.mCommenterAndCommentText, Linkify.WEB_URLS);

                // Must run before the checks below: it sets mReplyText's visibility, which the
                // reply dot copies and the date-actions row depends on.
                updateLikeState();

                // canEdit needs both the global comment permission and a commentable post; when it
                // is false the time text and its dot are hidden regardless of the like state.
                if (canEdit()) {
                    binding.mTimeText.setVisibility(View.VISIBLE);
                    binding.mDotReply.setVisibility(binding.mReplyText.getVisibility());
                } else {
                    binding.mTimeText.setVisibility(View.GONE);
                    binding.mDotReply.setVisibility(View.GONE);
                }

                // The actions row is hidden only when both the like text and the time text are
                // gone, for example on a post that can be neither liked nor commented on.
                if (binding.mReplyText.getVisibility() == View.VISIBLE || (binding.mTimeText.getVisibility() == View.VISIBLE)) {
                    binding.mDateActions.setVisibility(View.VISIBLE);
                } else {
                    binding.mDateActions.setVisibility(View.GONE);
                }

                // An edited comment shows its modification time plus the edited markers; otherwise
                // the creation time is shown, so createdDate must be set.
                if(comment.modifiedDate!=null) {
                    binding.mCommentDate.setText(DateHelper.getRelativeTimeString(binding.getRoot().getContext(), comment.modifiedDate.getTime()));
                    binding.mEdited.setVisibility(View.VISIBLE);
                    binding.mDotEdited.setVisibility(View.VISIBLE);
                } else {
                    binding.mCommentDate.setText(DateHelper.getRelativeTimeString(binding.getRoot().getContext(), comment.createdDate.getTime()));
                    binding.mEdited.setVisibility(View.GONE);
                    binding.mDotEdited.setVisibility(View.GONE);
                }
                break;
            // The blocked status and every other non-visible status share the notice layout and
            // differ only in the message text.
            case BlockedByManager:
	            binding.mCommentContainer.setOnLongClickListener(null);
	            showMessage(context.getString(R.string.comment_blocked));
	            break;
            default:
                binding.mCommentContainer.setOnLongClickListener(null);
                showMessage(context.getString(R.string.comment_deleted));
        }

        // Runs for every status, including hidden ones. The long count is cast to int to pick the
        // plural form but passed whole as the format argument; for example, 3 replies not yet
        // loaded shows the plural string for 3.
        if(comment.numberOfReplies>0 && !repliesLoaded){
            binding.mEditedText.setVisibility(View.VISIBLE);
            binding.mEditedText.setText(context.getResources().getQuantityString(R.plurals.comment_show_more_replies, (int)comment.numberOfReplies, comment.numberOfReplies));
        } else {
            binding.mEditedText.setVisibility(View.GONE);
            binding.mEditedText.setText(null);
        }
    }

    private void onCreatorClick(DsApiDiscussionComment comment, View v) {
        ScreenNavigator.openProfile(getContext(), comment.creatorInfo.userId);
    }

    /**
     * Switches to the notice layout: shows the message between its borders, hides the body and
     * picture, and indents the notice and reply views by indentWidth so they line up with normal
     * comment text.
     */
    private void showMessage(@NonNull String message){
        binding.mAltText.setVisibility(View.VISIBLE);
        binding.mAltTextBorderTop.setVisibility(View.VISIBLE);
        binding.mAltTextBorderBottom.setVisibility(View.VISIBLE);

        binding.mAltText.setText(message);
        ViewUtils.setStartPadding(indentWidth, binding.mAltText, binding.mEditedText, binding.mRepliesContainer);
        binding.mCommentBody.setVisibility(View.GONE);
        binding.mCommenterImage.setVisibility(View.GONE);
    }

    /**
     * Reads the stored comment, so it may be called only after bind has set one. It can also be
     * called on its own to refresh the like controls without a full rebind.
     */
    void updateLikeState(){
	    //Show like button if like enabled
	    if(canLike()){
            binding.mLikeProgress.setVisibility(View.VISIBLE);
            binding.mReplyText.setVisibility(View.VISIBLE);
            binding.mLikeProgress.setLoading(false);
	        // The like icon's tint list is keyed on enabled state in the constructor, so enabled
	        // marks a liked comment, while the text offers the opposite action.
	        if (comment.isLikedByUser) {
                binding.mReplyText.setText(context.getString(R.string.comment_unlike));
                binding.mLikeImageButton.setEnabled(true);
	        } else {
                binding.mReplyText.setText(context.getString(R.string.comment_like));
                binding.mLikeImageButton.setEnabled(false);
	        }
	    } else {
            binding.mLikeProgress.setVisibility(View.GONE);
            binding.mReplyText.setVisibility(View.GONE);
	    }

	    // A zero count hides the count container instead of showing 0.
	    if(showLikeCount()){
	        if (comment.numberOfLikes > 0) {
                binding.mLikeContainer.setVisibility(View.VISIBLE);
                binding.mLikeCount.setText(String.valueOf(comment.numberOfLikes));
	        } else {
                binding.mLikeContainer.setVisibility(View.GONE);
                binding.mLikeCount.setText(null);
	        }
	    } else {
            binding.mLikeContainer.setVisibility(View.GONE);
	    }
    }

    /**
     * Unlike bind, this ignores whether replies are loaded, and when hiding it leaves the old text
     * in place.
     */
    void updateReplyCount(){
        if (comment.numberOfReplies > 0) {
            binding.mEditedText.setVisibility(View.VISIBLE);
            binding.mEditedText.setText(context.getResources().getQuantityString(R.plurals.comment_show_more_replies, (int)comment.numberOfReplies, comment.numberOfReplies));
        } else {
            binding.mEditedText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the menu only when a comment is bound and the user may comment. Edit and delete are
     * added only when the current user's id equals the creator's. Returning true consumes the
     * press; false lets it pass on.
     */
    @Override public boolean onLongClick(View v){
        if (comment != null && PostHelper.canCommentPosts()) {
            PopupMenus.PopupMenuBuilder popupMenuBuilder = PopupMenus.create(v.getContext());
            popupMenuBuilder.addItemRes(R.string.context_menu_reply, R.string.context_menu_reply);
            if(comment.creatorInfo != null && comment.creatorInfo.userId == DsApiCurrentUser.getInstance().getUserId()) {
                popupMenuBuilder.addItemRes(R.string.context_menu_edit, R.string.context_menu_edit);
                popupMenuBuilder.addItemRes(R.string.context_menu_delete, R.string.context_menu_delete);
            }
            popupMenuBuilder.addItemRes(R.string.context_menu_cancel, R.string.context_menu_cancel);
            popupMenuBuilder.setAnchorView(binding.mCommenterAndCommentText);
            popupMenuBuilder.setListener(this);
            ListPopupWindow popWindow=popupMenuBuilder.build();
            // A fixed width of 128dp, converted to pixels for the device density.
            popWindow.setWidth(Utilities.dpToPx(v.getContext(), 128));
            popWindow.show();
            return true;
        }
        return false;
    }

    /**
     * The bound data is set as the anchor view's tag before the view is handed to the listener, so
     * the handler gets the data through the view. Cancel and any other id match no case and call
     * nothing.
     */
    @Override public void onPopupMenuClick(int menuItemId, String title, View anchorView, int position){
        anchorView.setTag(binding.getData());
        switch (menuItemId) {
            case R.string.context_menu_delete:
                binding.getDiscussionHandler().onEdit(anchorView);
                break;
            case R.string.context_menu_edit:
                binding.getDiscussionHandler().onReply(anchorView);
                break;
            case R.string.context_menu_reply:
                 binding.getDiscussionHandler().onUnlike(anchorView);
                 break;
        }
    }

    public static @NonNull CharSequence formatMentionText(String text, @ColorInt int mentionColor, Long... mentionedUserIds){
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = MENTION_PATTERN.matcher(text);
            SpannableBuilder spannable=new SpannableBuilder();
            int lastEnd=0, spanCount=0;
            // find(lastEnd) resumes scanning right after the previous match, so each piece of
            // markup is consumed once.
            while (matcher.find(lastEnd)){
                spannable.append(text.substring(lastEnd, matcher.start()));
                // A digit run too long to fit in a long makes parseLong throw.
                boolean colorMention=mentionedUserIds==null || mentionedUserIds.length==0 ||
                                            Utilities.containsObject(mentionedUserIds, Long.parseLong(matcher.group(1)));
                if(colorMention){
                    spannable.pushSpan(new ForegroundColorSpan(mentionColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanCount++;
                }
                String name=matcher.group(2);
                // The shown name comes from getNameOrAnonymous rather than straight from the
                // matched group.
                spannable.append("@" + DsApiUtils.getNameOrAnonymous(VoiceStormApp.getInstance(), name));
                // Closes the span opened for this mention, so the color covers only the '@name'
                // text.
                while (spanCount>0){
                    spannable.popSpan();
                    spanCount--;
                }
                lastEnd=matcher.end();
            }
            spannable.append(text.substring(lastEnd));
            return spannable.finish();
        }
        return "";
    }
    private CharSequence formatCommentText(DsApiDiscussionComment comment) {
        if(TextUtils.isEmpty(comment.commentTextWithEntities)) return comment.commentText;
        SpannableBuilder spannable=new SpannableBuilder();
        spannable.pushSpan(new StyleSpan(Typeface.BOLD));
        spannable.pushSpan(new ForegroundColorSpan(0xff000000));
        spannable.pushSpan(new ClickableSpan(){
            @Override public void onClick(View widget){
                ScreenNavigator.openProfile(getContext(), comment.creatorInfo.userId);
            }
            @Override public void updateDrawState(TextPaint ds){
                super.updateDrawState(ds);
                // Removes the default underline so clickable names look like styled text rather
                // than links.
                ds.setUnderlineText(false);
            }
        },Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(DsApiUtils.getUserOverviewName(context, comment.creatorInfo));
        // The three pops match the three spans pushed above, ending them right after the name.
        spannable.popSpan();
        spannable.popSpan();
        spannable.popSpan();
        spannable.append(" ");
        Matcher matcher = MENTION_PATTERN.matcher(comment.commentTextWithEntities);
        int lastEnd=0, spanCount=0;
        while (matcher.find(lastEnd)){
            spannable.append(comment.commentTextWithEntities.substring(lastEnd, matcher.start()));
            spannable.pushSpan(new StyleSpan(Typeface.BOLD));
            spannable.pushSpan(new ForegroundColorSpan(VoiceStormApp.getThemeColor()));
            // spanCount tracks the spans pushed for this mention (2, or 3 with a link) so that the
            // loop below pops exactly those.
            spanCount+=2;
            String name=matcher.group(2);
            // A literal 'null' name is shown as the localized anonymous label and gets no profile
            // link.
            if ("null".equals(name)) {
                spannable.append("@" + VoiceStormApp.getInstance().getString(R.string.anonymous_user));
            } else {
                // Captured as a final local so each link opens its own user's profile.
                final long userId=Long.parseLong(matcher.group(1));
                spannable.pushSpan(new ClickableSpan(){
                    @Override public void onClick(View widget){
                        ScreenNavigator.openProfile(getContext(), userId);
                    }
                    @Override public void updateDrawState(TextPaint ds){
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                },Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanCount++;
                spannable.append("@" + name);
            }
            while (spanCount>0){
                spannable.popSpan();
                spanCount--;
            }
            lastEnd=matcher.end();
        }
        spannable.append(comment.commentTextWithEntities.substring(lastEnd));
        return spannable.finish();
    }

    /**
     * The post is looked up in AppDataCache by the comment's postId; liking needs both the global
     * like permission and a likeable post.
     */
    protected boolean canLike(){
        return PostHelper.canLikePosts() && PostHelper.isLikeable(AppDataCache.getPost(comment.postId));
    }

    protected boolean canEdit(){
        return PostHelper.canCommentPosts() && PostHelper.isCommentable(AppDataCache.getPost(comment.postId));
    }

    /**
     * A separate protected hook for showing the count; here it gives the same answer as canLike.
     */
    protected boolean showLikeCount(){
        return canLike();
    }

    public static @NonNull CharSequence formatMentionSpans(com.linkedin.android.spyglass.mentions.MentionSpanConfig mentionSpanConfig, String text){
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = MENTION_PATTERN.matcher(text);
            SpannableBuilder spannable=new SpannableBuilder();
            int lastEnd=0;
            while (matcher.find(lastEnd)){
                spannable.append(text.substring(lastEnd, matcher.start()));
                long userId=Long.valueOf(matcher.group(1));
                String name=matcher.group(2);
                spannable.pushSpan(new MentionSpan(new MyMention(userId, name), mentionSpanConfig), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.append("@" + name);
                spannable.popSpan();
                lastEnd=matcher.end();
            }
            spannable.append(text.substring(lastEnd));
            return spannable.finish();
        }
        return "";
    }

    /**
     * Actions raised from the comment views. Each receives the view that triggered it, and for
     * menu actions that view carries the bound data as its tag.
     */
    public interface CommentActionListener{
        //@formatter:off
        void onReply(@NonNull View target);
        void onEdit(@NonNull View target);
        void onDelete(@NonNull View target);
        void onLike(@NonNull View target);
        void onUnlike(@NonNull View target);
        void onShowReplies(@NonNull View target);
        //@formatter:on
    }
}
