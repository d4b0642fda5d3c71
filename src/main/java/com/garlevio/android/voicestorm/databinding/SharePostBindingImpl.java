/*
 * Binds the share-post screen layout. The constructor maps 40 view slots from the inflated tree,
 * hands them to SharePostBinding, and creates fourteen numbered ClickListener objects that call
 * back into this class. A full invalidation sets dirty bit 0x4, and the next executeBindings pass
 * attaches those listeners to their views and widens three touch areas. The ShareViewFragment in
 * sharePost is read only when a click arrives, in onItemClick, which routes each listener number
 * to one of three fragment methods. mDirtyFlags is the state shared between setters and the
 * binding pass, and every method reads or writes it only inside synchronized(this).
 */
package com.garlevio.android.voicestorm.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.voicestorm.fiestanews.R;

public class SharePostBindingImpl extends SharePostBinding implements com.garlevio.android.voicestorm.listeners.checked.ClickListener.ClickCallback {

    /**
     * No included layouts, so mapBindings resolves only the views carrying binding tags and the
     * ids listed in sViewsWithIds.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each id-only view to its slot in the bindings array. Slots 15 to 39 hold views
        // found by id, while slots 0 to 14 are the root and the fourteen views that receive
        // listeners.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.share_channels_list, 15);
        sViewsWithIds.put(R.id.no_channel_helper_text, 16);
        sViewsWithIds.put(R.id.comment_layout_container, 17);
        sViewsWithIds.put(R.id.share_text_container, 18);
        sViewsWithIds.put(R.id.twitter_comment_container, 19);
        sViewsWithIds.put(R.id.twitter_comment_text, 20);
        sViewsWithIds.put(R.id.facebook_comment_container, 21);
        sViewsWithIds.put(R.id.facebook_comment_text, 22);
        sViewsWithIds.put(R.id.other_comment_container, 23);
        sViewsWithIds.put(R.id.other_comment_text, 24);
        sViewsWithIds.put(R.id.reaction_comment_container, 25);
        sViewsWithIds.put(R.id.share_reaction_edit, 26);
        sViewsWithIds.put(R.id.tool_tip_anchor_view, 27);
        sViewsWithIds.put(R.id.twitter_char_progress_view, 28);
        sViewsWithIds.put(R.id.bottom_layout_container, 29);
        sViewsWithIds.put(R.id.twitter_icon_container, 30);
        sViewsWithIds.put(R.id.facebook_icon_container, 31);
        sViewsWithIds.put(R.id.other_icon_container, 32);
        sViewsWithIds.put(R.id.extra_channel_text, 33);
        sViewsWithIds.put(R.id.share_progress, 34);
        sViewsWithIds.put(R.id.share_other_options, 35);
        sViewsWithIds.put(R.id.share_other_options_mediums, 36);
        sViewsWithIds.put(R.id.share_other_options_twitter_display_name, 37);
        sViewsWithIds.put(R.id.share_other_options_linkedin_display_name, 38);
        sViewsWithIds.put(R.id.share_other_options_xing_display_name, 39);
    }

    /**
     * Fourteen click listeners, mCallback1 to mCallback14, each built with the number in its name.
     * onItemClick switches on that number, so a field's suffix tells which branch handles clicks
     * on the view it is attached to.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * Dirty bits: 0x4 asks for a full pass that attaches listeners, and 0x2 records a new
     * sharePost. The starting value -1 (all bits set) is replaced by invalidateAll at the end of
     * construction.
     */
    private long mDirtyFlags = -1;
    /**
     * Root FrameLayout taken from slot 0; its tag is cleared in the constructor.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public SharePostBindingImpl(@Nullable
    android.databinding.DataBindingComponent bindingComponent, @NonNull
    View root) {
        // mapBindings fills a 40-element array from the view tree using the layout's binding tags
        // and sViewsWithIds. The size must cover the highest slot, 39.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }

    private SharePostBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because this binding observes no fields. It then
        // unpacks the slots in the order the base constructor declares its parameters; each cast
        // must match the view type in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0, ((android.widget.LinearLayout) bindings[29]), ((android.widget.LinearLayout) bindings[17]), ((com.garlevio.android.voicestorm.customviews.DsTextView) bindings[33]), ((android.widget.RelativeLayout) bindings[21]), ((android.widget.EditText) bindings[22]), ((android.widget.ImageButton) bindings[5]), ((android.widget.LinearLayout) bindings[31]), ((com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2]), ((com.garlevio.android.voicestorm.customviews.DsTextView) bindings[16]), ((android.widget.RelativeLayout) bindings[23]), ((android.widget.EditText) bindings[24]), ((android.widget.ImageButton) bindings[6]), ((android.widget.LinearLayout) bindings[32]), ((com.garlevio.android.voicestorm.customviews.DsTextView) bindings[3]), ((android.widget.FrameLayout) bindings[25]), ((com.garlevio.android.voicestorm.customviews.DsButton) bindings[7]), ((android.widget.LinearLayout) bindings[15]), ((android.widget.LinearLayout) bindings[35]), ((android.widget.LinearLayout) bindings[13]), ((android.widget.LinearLayout) bindings[12]), ((android.widget.LinearLayout) bindings[11]), ((android.widget.LinearLayout) bindings[9]), ((com.garlevio.android.voicestorm.customviews.DsTextView) bindings[38]), ((android.widget.LinearLayout) bindings[36]), ((android.widget.LinearLayout) bindings[14]), ((android.widget.LinearLayout) bindings[8]), ((com.garlevio.android.voicestorm.customviews.DsTextView) bindings[37]), ((android.widget.LinearLayout) bindings[10]), ((com.garlevio.android.voicestorm.customviews.DsTextView) bindings[39]), ((android.widget.ProgressBar) bindings[34]), ((android.widget.EditText) bindings[26]), ((android.widget.FrameLayout) bindings[18]), ((android.view.View) bindings[27]), ((com.garlevio.android.voicestorm.customviews.TwitterCharProgressView) bindings[28]), ((android.widget.RelativeLayout) bindings[19]), ((android.widget.EditText) bindings[20]), ((android.widget.ImageButton) bindings[4]), ((android.widget.LinearLayout) bindings[30]), ((com.garlevio.android.voicestorm.customviews.DsTextView) bindings[1]));
        // Clears the tags that mapBindings used to find the fourteen bound views and the root.
        // setRootTag then tags the root with this binding.
        this.emojiButton.setTag(null);
        this.charCountText.setTag(null);
        this.mboundView0 = ((android.widget.FrameLayout) bindings[0]);
        this.mboundView0.setTag(null);
        this.clearButton.setTag(null);
        this.titleCountText.setTag(null);
        this.submitButton.setTag(null);
        this.linkRow.setTag(null);
        this.tagRow.setTag(null);
        this.mentionRow.setTag(null);
        this.optionsRow.setTag(null);
        this.attachmentBar.setTag(null);
        this.attachmentList.setTag(null);
        this.footerRow.setTag(null);
        this.linkClearButton.setTag(null);
        this.linkLabel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 10);
        mCallback13 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 13);
        mCallback11 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 11);
        mCallback14 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 14);
        mCallback8 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 8);
        mCallback9 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 9);
        mCallback6 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 6);
        mCallback2 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 2);
        mCallback7 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 7);
        mCallback4 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 4);
        mCallback12 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 12);
        mCallback3 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 3);
        mCallback5 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 5);
        mCallback1 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 1);
        // Sets bit 0x4 and schedules the first pass, which is what wires the listeners to their
        // views.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with the full-pass bit 0x4 rather than OR-ing it in, then asks for
     * a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, between a setter or invalidation and the next
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setShareEnabled(@Nullable
    java.lang.Boolean ShareEnabled) {
        // Stores the value only; no dirty bit, property notification or rebind request follows.
        this.shareEnabled = ShareEnabled;
    }

    @Override
    public void setSharePost(@Nullable
    com.garlevio.android.voicestorm.sharepost.ShareViewFragment SharePost) {
        // Clicks read this field at the moment they occur, so a new fragment takes effect on the
        // next click without re-attaching listeners.
        this.sharePost = SharePost;
        synchronized (this) {
            // Marks bit 0x2 under the lock. executeBindings acts only on 0x4, so the pass this
            // triggers changes no views. notifyPropertyChanged(75) then tells this binding's
            // observers that variable 75 changed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 75 is accepted; it is cast to ShareViewFragment and passed to
        // setSharePost. Any other id returns false, so the caller knows nothing was set. A value
        // of another type for id 75 throws ClassCastException.
        boolean variableSet = true;
        if (75 == variableId) {
            setSharePost((com.garlevio.android.voicestorm.sharepost.ShareViewFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because this binding registers no observed fields (its local field count
        // is 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the bits under the lock, so a setter that runs during the pass
        // re-marks the flags for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlevio.android.voicestorm.sharepost.ShareViewFragment sharePost = this.sharePost;
        // Only a full pass touches views. For example, after construction the flags are 0x4 and
        // the listeners are attached; a later setSharePost leaves only 0x2, and this block is
        // skipped.
        if ((dirtyFlags & 0x4L) != 0) {
            this.emojiButton.setOnClickListener(mCallback5);
            this.charCountText.setOnClickListener(mCallback2);
            // Widens the clickable area of this text view by 40.0F through ImageViewHelper;
            // titleCountText and linkLabel get the same treatment below.
            ImageViewHelper.expandTouchArea(this.charCountText, 40.0F);
            this.clearButton.setOnClickListener(mCallback6);
            this.titleCountText.setOnClickListener(mCallback3);
            ImageViewHelper.expandTouchArea(this.titleCountText, 40.0F);
            this.submitButton.setOnClickListener(mCallback7);
            this.linkRow.setOnClickListener(mCallback13);
            this.tagRow.setOnClickListener(mCallback12);
            this.mentionRow.setOnClickListener(mCallback11);
            this.optionsRow.setOnClickListener(mCallback9);
            this.attachmentBar.setOnClickListener(mCallback14);
            this.attachmentList.setOnClickListener(mCallback8);
            this.footerRow.setOnClickListener(mCallback10);
            this.linkClearButton.setOnClickListener(mCallback4);
            this.linkLabel.setOnClickListener(mCallback1);
            ImageViewHelper.expandTouchArea(this.linkLabel, 40.0F);
        }
    }

    /**
     * Dispatches by listener number. In every branch a null sharePost means the click is dropped,
     * and a number outside 1 to 14 does nothing.
     */
    @Override
    public final void onItemClick(int position, View view) {
        boolean sharePostJavaLangObjectNull = false;
        com.garlevio.android.voicestorm.sharepost.ShareViewFragment sharePost = this.sharePost;
        switch(position){
            // Numbers 1 to 3 (linkLabel, charCountText, titleCountText) call dismissOpenGroups and
            // do not pass on which view was clicked.
            case 1:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.dismissOpenGroups();
                }
                break;
            case 2:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.dismissOpenGroups();
                }
                break;
            case 3:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.dismissOpenGroups();
                }
                break;
            // Numbers 4 to 6 (linkClearButton, emojiButton, clearButton) pass the clicked view to
            // onChannelIconClick.
            case 4:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onChannelIconClick(view);
                }
                break;
            case 5:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onChannelIconClick(view);
                }
                break;
            case 6:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onChannelIconClick(view);
                }
                break;
            // Numbers 7 to 14 (submitButton, attachmentList, optionsRow, footerRow, mentionRow,
            // tagRow, linkRow, attachmentBar) all pass the clicked view to onClick2.
            case 7:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onClick2(view);
                }
                break;
            case 8:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onClick2(view);
                }
                break;
            case 9:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onClick2(view);
                }
                break;
            case 10:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onClick2(view);
                }
                break;
            case 11:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onClick2(view);
                }
                break;
            case 12:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onClick2(view);
                }
                break;
            case 13:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onClick2(view);
                }
                break;
            case 14:
                sharePostJavaLangObjectNull = (sharePost) != (null);
                if (sharePostJavaLangObjectNull) {
                    sharePost.onClick2(view);
                }
                return;
        }
    }
}
