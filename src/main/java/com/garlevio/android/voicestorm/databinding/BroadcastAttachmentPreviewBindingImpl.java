/*
 * Applies the five preview variables to the broadcast attachment preview views. A bit set records
 * which variables changed, so a binding pass touches only the views that depend on them. Each
 * setter stores its value, sets its own bit and requests a rebind, and setVariable routes by
 * variable id to those setters. executeBindings takes and clears the bits under the lock, derives
 * visibilities from the values and pushes them to the views. Bits 0x1 to 0x10 stand for the click
 * listener, post, message, live stream flag and caption, and 0x20 is the full refresh set by
 * invalidateAll.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.SocialReactionsView;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.voicestorm.fiestanews.R;

public class BroadcastAttachmentPreviewBindingImpl extends BroadcastAttachmentPreviewBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views reached by id take slots 6 to 14 of the bindings array. Slots 0 to 5 hold the
        // views that carry binding expressions, and the array length passed below is 15 to cover
        // all of them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.author_view, 6);
        sViewsWithIds.put(R.id.broadcast_attachment_stream_status, 7);
        sViewsWithIds.put(R.id.broadcast_attachment_live_stream_badge, 8);
        sViewsWithIds.put(R.id.livestream_scheduled_date, 9);
        sViewsWithIds.put(R.id.livestream_scheduled_month, 10);
        sViewsWithIds.put(R.id.livestream_scheduled_day, 11);
        sViewsWithIds.put(R.id.broadcast_view_watch_live_button, 12);
        sViewsWithIds.put(R.id.post_publish_date, 13);
        sViewsWithIds.put(R.id.social_reactions_view, 14);
    }

    public BroadcastAttachmentPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private BroadcastAttachmentPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so each cast
        // must match the view type found at that slot.
        super(bindingComponent, root, 0
            , (View) bindings[6]
            , (DsTextView) bindings[2]
            , (View) bindings[1]
            , (View) bindings[5]
            , (DsTextView) bindings[8]
            , (MediaView) bindings[3]
            , (LinearLayout) bindings[0]
            , (DsTextView) bindings[7]
            , (DsTextView) bindings[4]
            , (DsButton) bindings[12]
            , (LinearLayout) bindings[9]
            , (DsTextView) bindings[11]
            , (DsTextView) bindings[10]
            , (DsTextView) bindings[13]
            , (SocialReactionsView) bindings[14]
            );
        // These are the six views filled from slots 0 to 5. Clearing the tag each one carried for
        // mapping hands the tag back to the view's own use.
        this.captionView.setTag(null);
        this.streamStatusView.setTag(null);
        this.watchLiveContainer.setTag(null);
        this.mediaView.setTag(null);
        this.mediaContainer.setTag(null);
        this.messageView.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass sets every bound view even before any variable
        // is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR replaces the all-ones starting value with the single
                // full-refresh bit. Each variable's mask in executeBindings includes that bit.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The number sent here is the same id that setVariable matches for this variable, so
        // property observers and setVariable agree.
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public void setPost(@Nullable PostMediaItem Post) {
        this.post = Post;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setMessage(@Nullable CharSequence Message) {
        this.message = Message;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }
    @Override
    public void setLiveStream(boolean IsLiveStream) {
        this.isLiveStream = IsLiveStream;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setCaption(@Nullable CharSequence Caption) {
        this.caption = Caption;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id this layout does not declare returns false, so a caller can tell an unknown
        // variable from one that was set. A null passed for the live-stream id unboxes to false
        // through safeUnbox.
        if (31 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (45 == variableId) {
            setPost((PostMediaItem) variable);
        }
        else if (48 == variableId) {
            setCaption((CharSequence) variable);
        }
        else if (50 == variableId) {
            setLiveStream(safeUnbox((Boolean) variable));
        }
        else if (56 == variableId) {
            setMessage((CharSequence) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock, so a setter running on another thread
        // during the pass marks its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        PostMediaItem post = this.post;
        CharSequence message = this.message;
        boolean isLiveStream = this.isLiveStream;
        CharSequence caption = this.caption;
        boolean captionJavaLangObjectNull = false;
        boolean getPostHasContent = false;
        boolean postJavaLangObjectNull_1 = false;
        boolean messageJavaLangObjectNull = false;
        int messageJavaLangObjectNullViewGONEViewVISIBLE = 0;
        boolean getPostHasContent_1 = false;
        int captionJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int getIsLiveStreamStreamStatusViewAndroidViewViewGONEWatchLiveContainerAndroidViewViewGONEmessageJavaLangObjectNullViewGONEViewVISIBLE = 0;
        boolean postBuildSystemTimeGetPostExpiresDateTimeTextIs = false;
        int streamStatusViewAndroidViewViewGONEWatchLiveContainerAndroidViewViewGONE = 0;
        boolean messageJavaLangObjectNull_1 = false;
        int scheduledContainerAndroidViewViewGONEViewVISIBLEViewGONE = 0;

        // Mask 0x2e is the full-refresh bit plus post, message and live stream, the three inputs
        // of the watch-live and stream-status visibilities. The bits set inside this block only
        // steer which later branches run.
        if ((dirtyFlags & 0x2eL) != 0) {

                // read post == null
                postJavaLangObjectNull_1 = (post) == (null);
                if((dirtyFlags & 0x2eL) != 0) {
                    if(postJavaLangObjectNull_1) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
        }
        // Message alone drives the message view, so only its own bit or a full refresh (0x24)
        // recomputes this.
        if ((dirtyFlags & 0x24L) != 0) {

                // read message == null
                messageJavaLangObjectNull = (message) == (null);
                if((dirtyFlags & 0x24L) != 0) {
                    if(messageJavaLangObjectNull) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }

                // read message == null ? View.GONE : View.VISIBLE
                messageJavaLangObjectNullViewGONEViewVISIBLE = ((messageJavaLangObjectNull) ? (8) : (0));
        }
        if ((dirtyFlags & 0x30L) != 0) {

                // read caption == null
                captionJavaLangObjectNull = (caption) == (null);
                if((dirtyFlags & 0x30L) != 0) {
                    if(captionJavaLangObjectNull) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }

                // read caption == null ? View.GONE : View.VISIBLE
                captionJavaLangObjectNullViewGONEViewVISIBLE = ((captionJavaLangObjectNull) ? (8) : (0));
        }
        // Bit 0x4000 was set above only for a non-null post, so hasContent is called only when a
        // post exists.
        if ((dirtyFlags & 0x4000L) != 0) {

                // read post != null ? !post.hasContent() : true
                getPostHasContent_1 = ((post) != (null)) ? (!post.hasContent()) : (true);
        }
        // The result is true when the post is null or has no content, and false for a post with
        // content.
        if ((dirtyFlags & 0x2eL) != 0) {

                // read post == null ? true : (post != null ? !post.hasContent() : true)
                getPostHasContent = ((postJavaLangObjectNull_1) ? (true) : (getPostHasContent_1));
                if((dirtyFlags & 0x2eL) != 0) {
                    if(getPostHasContent) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
        }
        // The negated live-stream flag is taken only when the post is null or has no content.
        if ((dirtyFlags & 0x2000L) != 0) {

                // read !isLiveStream
                postBuildSystemTimeGetPostExpiresDateTimeTextIs = !isLiveStream;
                if((dirtyFlags & 0x40L) != 0) {
                    if(postBuildSystemTimeGetPostExpiresDateTimeTextIs) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
        }
        if ((dirtyFlags & 0x2eL) != 0) {

                // Combines the two steps: true only when the post is null or has no content and
                // isLiveStream is false.
                postBuildSystemTimeGetPostExpiresDateTimeTextIs = ((getPostHasContent) ? (postBuildSystemTimeGetPostExpiresDateTimeTextIs) : (false));
                if((dirtyFlags & 0x2eL) != 0) {
                    if(postBuildSystemTimeGetPostExpiresDateTimeTextIs) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
        }
        if ((dirtyFlags & 0x800L) != 0) {

                    // read message != null
                    messageJavaLangObjectNull_1 = (message) != (null);
        }
        if ((dirtyFlags & 0x2eL) != 0) {

                // Adds the message test, so the final flag needs all three: no post content, not a
                // live stream, and a non-null message. For example, post null, isLiveStream false
                // and message "Soon" give true, while isLiveStream true gives false whatever the
                // message.
                messageJavaLangObjectNull_1 = ((postBuildSystemTimeGetPostExpiresDateTimeTextIs) ? (messageJavaLangObjectNull_1) : (false));
                if((dirtyFlags & 0x2eL) != 0) {
                    if(messageJavaLangObjectNull_1) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x80000L;
                    } else {
                        // Bit 0x40 records a false combined result and makes the stream-status
                        // fallback below run.
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x40000L;
                    }
                }

                scheduledContainerAndroidViewViewGONEViewVISIBLEViewGONE = ((messageJavaLangObjectNull_1) ? (View.VISIBLE) : (View.GONE));
        }
        // Runs only when the combined flag was false. After the negation, an isLiveStream of false
        // yields GONE and an isLiveStream of true yields INVISIBLE.
        if ((dirtyFlags & 0x40L) != 0) {

                // read !isLiveStream
                isLiveStream = !isLiveStream;
                if((dirtyFlags & 0x40L) != 0) {
                    if(isLiveStream) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }

                // read !isLiveStream ? View.GONE : View.INVISIBLE
                streamStatusViewAndroidViewViewGONEWatchLiveContainerAndroidViewViewGONE = ((isLiveStream) ? (View.GONE) : (View.INVISIBLE));
        }
        if ((dirtyFlags & 0x2eL) != 0) {

                // Stream status is VISIBLE when the combined flag is true and otherwise uses the
                // fallback. For example, post null, message "Soon" and isLiveStream true leave it
                // INVISIBLE.
                getIsLiveStreamStreamStatusViewAndroidViewViewGONEWatchLiveContainerAndroidViewViewGONEmessageJavaLangObjectNullViewGONEViewVISIBLE = ((messageJavaLangObjectNull_1) ? (View.VISIBLE) : (streamStatusViewAndroidViewViewGONEWatchLiveContainerAndroidViewViewGONE));
        }
        if ((dirtyFlags & 0x30L) != 0) {

            TextViewBindingAdapter.setText(this.captionView, caption);
            this.captionView.setVisibility(captionJavaLangObjectNullViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x2eL) != 0) {

            this.streamStatusView.setVisibility(getIsLiveStreamStreamStatusViewAndroidViewViewGONEWatchLiveContainerAndroidViewViewGONEmessageJavaLangObjectNullViewGONEViewVISIBLE);
            // The watch-live container takes the combined flag's VISIBLE or GONE directly.
            this.watchLiveContainer.setVisibility(scheduledContainerAndroidViewViewGONEViewVISIBLEViewGONE);
        }
        // The same listener, possibly null, goes to both the media view and its container. It is
        // reapplied only when the click-listener bit or the full-refresh bit is set.
        if ((dirtyFlags & 0x21L) != 0) {

            this.mediaView.setOnClickListener(clickListener);
            this.mediaContainer.setOnClickListener(clickListener);
        }
        // The post is handed to the media view even when it is null, on a post change or a full
        // refresh.
        if ((dirtyFlags & 0x22L) != 0) {

            this.mediaView.setMediaInfo(post);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // A null message both clears the text and hides the view.
            TextViewBindingAdapter.setText(this.messageView, message);
            this.messageView.setVisibility(messageJavaLangObjectNullViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
