/*
 * Binds a post layout that contains two included layouts, each with its own child binding; this
 * parent binding has no variables. mapBindings fills 25 slots, including the two child bindings in
 * slots 7 and 8, built from the includes declared on the view in slot 3. invalidateAll,
 * hasPendingBindings and executeBindings each forward to the children held in contentView and
 * headerView. Its own work is widening the touch area of two image buttons on full invalidation,
 * and setting dirty bits when either included binding reports a change through onFieldChange.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.voicestorm.fiestanews.R;

public class PostItemBinding extends FeedPostBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 25 slots in total; setIncludes says the view in slot 3 holds two included layouts whose
        // bindings go in slots 7 and 8, paired in order with the names and layout ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(3, new String[] {"include_internal_discussion_header", "include_share_view"}, new int[] {7, 8},
                new int[] { R.layout.include_internal_discussion_header, R.layout.include_share_view});
        // Slot 6 and slots 9 to 24 are found by id, slots 7 and 8 are the includes, and slots 0 to
        // 5 are the remaining views passed to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.note_view, 6);
        sViewsWithIds.put(R.id.post_view, 9);
        sViewsWithIds.put(R.id.post_creator_view, 10);
        sViewsWithIds.put(R.id.post_stream_banner, 11);
        sViewsWithIds.put(R.id.post_quick_poll, 12);
        sViewsWithIds.put(R.id.post_title_alt, 13);
        sViewsWithIds.put(R.id.social_reactions_view, 14);
        sViewsWithIds.put(R.id.post_lower_view_container, 15);
        sViewsWithIds.put(R.id.documents_view, 16);
        sViewsWithIds.put(R.id.post_permalink_view_count_container, 17);
        sViewsWithIds.put(R.id.post_permalink, 18);
        sViewsWithIds.put(R.id.post_categories, 19);
        sViewsWithIds.put(R.id.post_lock, 20);
        sViewsWithIds.put(R.id.post_publish_date, 21);
        sViewsWithIds.put(R.id.post_view_count, 22);
        sViewsWithIds.put(R.id.post_pinned, 23);
        sViewsWithIds.put(R.id.menu_layout, 24);
    }

    /**
     * Bits are 0x1 header include changed, 0x2 share include changed and 0x4 full invalidation;
     * executeBindings acts only on 0x4.
     */
    private long mDirtyFlags = -1L;

    public PostItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private PostItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, ids 0 and 1, which onFieldChange maps to
        // the two included bindings; the argument order must match the FeedPostBinding
        // constructor.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[4]
            , (com.garlevio.android.voicestorm.customviews.DocumentsView) bindings[16]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.ImageButton) bindings[5]
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[19]
            , (com.garlevio.android.voicestorm.customviews.CreatorView) bindings[10]
            , (com.garlevio.android.voicestorm.databinding.DiscussionHeaderBinding) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageButton) bindings[20]
            , (android.widget.LinearLayout) bindings[15]
            , (com.garlevio.android.voicestorm.customviews.LinkButton) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ImageView) bindings[23]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[21]
            , (com.garlevio.android.voicestorm.feed.QuickPollView) bindings[12]
            , (com.garlevio.android.voicestorm.databinding.ShareChannelsBindingBase) bindings[8]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[11]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (com.garlevio.android.voicestorm.customviews.PostView) bindings[9]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[22]
            , (com.garlevio.android.voicestorm.customviews.SocialReactionsView) bindings[14]
            );
        // Clears the tags on six base class views before setRootTag records this binding on the
        // root.
        this.primaryImageButton.setTag(null);
        this.attachmentContainer.setTag(null);
        this.secondaryImageButton.setTag(null);
        this.reactionsContainer.setTag(null);
        this.footerContainer.setTag(null);
        this.mediaContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Also invalidates both child bindings, so a full refresh here refreshes the included layouts
     * too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4l;
        }
        contentView.invalidateAll();
        headerView.invalidateAll();
        requestRebind();
    }

    /**
     * Pending if this binding or either child has work; the child checks run outside this
     * binding's lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contentView.hasPendingBindings()) {
            return true;
        }
        if (headerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for every id without storing anything, since this binding declares no
     * variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Local field 0 is the discussion header binding and local field 1 the share view binding; any
     * other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInternalDiscussionHeader((com.garlevio.android.voicestorm.databinding.DiscussionHeaderBinding) object, fieldId);
            case 1 :
                return onChangeIncludeShareView((com.garlevio.android.voicestorm.databinding.ShareChannelsBindingBase) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change reported with field id 0 sets bit 0x1 and returns true; any other field id
     * leaves the flags alone and returns false.
     */
    private boolean onChangeInternalDiscussionHeader(com.garlevio.android.voicestorm.databinding.DiscussionHeaderBinding headerBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as the header handler, but it sets bit 0x2.
     */
    private boolean onChangeIncludeShareView(com.garlevio.android.voicestorm.databinding.ShareChannelsBindingBase shareView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2l;
            }
            return true;
        }
        return false;
    }

    /**
     * Example: after a header change the flags are 0x1, so the touch-area block is skipped but
     * both executeBindingsOn calls still run; after invalidateAll the flags are 0x4, and both
     * buttons' touch areas are widened by 20f.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4l) != 0) {
            {
                com.garlevio.android.voicestorm.ImageViewHelper.expandTouchArea((View) primaryImageButton, 20f);
            }
            {
                com.garlevio.android.voicestorm.ImageViewHelper.expandTouchArea((View) secondaryImageButton, 20f);
            }
        }
        // Runs on every pass, whatever the bits, so pending work in either child binding is
        // flushed along with this one.
        executeBindingsOn(contentView);
        executeBindingsOn(headerView);
    }
}
