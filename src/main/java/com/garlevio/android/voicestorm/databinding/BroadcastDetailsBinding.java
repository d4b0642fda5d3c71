/*
 * Binds broadcast details, a last-updated date, the author's overview and a
 * BroadcastDetailFragment to a broadcast report screen. The screen has a header, an included
 * attachment preview layout and a pull-to-refresh container. Each setter stores its value, sets a
 * dirty bit and requests a rebind; executeBindings derives texts and visibility from the bits it
 * took, applies them, and then runs the toolbar binding's pending work. Two ClickListener
 * instances call back into onItemClick with a source id, which forwards to the fragment. The dirty
 * bits are 1 included preview, 2 details, 4 lastUpdated, 8 fragment, 32 user overview and 64 full
 * invalidate; 128 and 256 exist only inside one pass.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.broadcast.BroadcastDetailFragment;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.listeners.checked.ClickListener;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipients;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Date;

public class BroadcastDetailsBinding extends ManagerBroadcastReportBinding implements ClickListener.ClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * These listeners never change: sourceId 1 is used for reportTitle clicks and 2 for bodyLayout
     * clicks, matching the cases in onItemClick.
     */
    private final View.OnClickListener mActionClickListener;
    private final View.OnClickListener mDetailsClickListener;
    @NonNull
    private final LinearLayout mHeaderLayout;
    @NonNull
    private final DsTextView mHeaderSubtitle;
    @NonNull
    private final DsTextView mHeaderTitle;
    /**
     * Bits 128 and 256 are never stored here; executeBindings adds them to its local copy only.
     */
    private long mDirtyFlags = -1;
    static {
        // 17 matches the slot count given to mapBindings. Slot 1, the header LinearLayout,
        // contains the broadcast_attachment_preview layout, whose binding lands in slot 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(1, new String[]{"broadcast_attachment_preview"}, new int[]{10}, new int[]{R.layout.broadcast_attachment_preview});
        sViewsWithIds.put(R.id.broadcast_report_scroll, 11);
        sViewsWithIds.put(R.id.broadcast_creator_container, 12);
        sViewsWithIds.put(R.id.broadcast_creator_image, 13);
        sViewsWithIds.put(R.id.documents_view, 14);
        sViewsWithIds.put(R.id.broadcast_stats, 15);
        sViewsWithIds.put(R.id.stats_navigator, 16);
    }
    public BroadcastDetailsBinding(
            @Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private BroadcastDetailsBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // There is one observable slot: local field 0 is the included preview binding at
        // bindings[10], handled by onChangeDetails.
        super(bindingComponent, root, 1
                , (DsTextView) bindings[8]
                , (BroadcastAttachmentPreviewBindingBase) bindings[10]
                , (LinearLayout) bindings[12]
                , (DsTextView) bindings[7]
                , (ImageView) bindings[13]
                , (DsTextView) bindings[3]
                , (LinearLayout) bindings[9]
                , (DsTextView) bindings[4]
                , (ImageView) bindings[2]
                , (SwipeRefreshLayout) bindings[0]
                , (NestedScrollView) bindings[11]
                , (LinearLayout) bindings[15]
                , (DocumentsView) bindings[14]
                , (LinearLayout) bindings[16]
        );
        this.reportTitle.setTag(null);
        this.reportDate.setTag(null);
        this.authorName.setTag(null);
        this.bodyLayout.setTag(null);
        this.reportCount.setTag(null);
        this.iconImage.setTag(null);
        this.swipeRefresh.setTag(null);
        this.mHeaderLayout = (LinearLayout) bindings[1];
        this.mHeaderLayout.setTag(null);
        this.mHeaderTitle = (DsTextView) bindings[5];
        this.mHeaderTitle.setTag(null);
        this.mHeaderSubtitle = (DsTextView) bindings[6];
        this.mHeaderSubtitle.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so that both exist when the first pass attaches them under
        // bit 64.
        this.mDetailsClickListener = new ClickListener(this, 2);
        this.mActionClickListener = new ClickListener(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64;
        }
        // The toolbar binding keeps its own dirty bits, so a full invalidate has to be passed down
        // to it; hasPendingBindings asks it in the same way.
        this.toolbar.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void setBroadcastDetails(@Nullable DsApiBroadcastDetails broadcastDetails) {
        this.broadcastDetails = broadcastDetails;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setLastUpdated(@Nullable Date lastUpdated) {
        this.lastUpdated = lastUpdated;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setBroadcastViewModel(@Nullable BroadcastDetailFragment broadcastViewModel) {
        this.broadcastViewModel = broadcastViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setCommunityInfo(@Nullable DsApiCommunityInfo communityInfo) {
        // Stores the value only: no dirty bit is set, no rebind is requested, and executeBindings
        // never reads this field.
        this.communityInfo = communityInfo;
    }
    @Override
    public void setUserOverview(@Nullable DsApiUserOverview userOverview) {
        this.userOverview = userOverview;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 1, 21, 38 and 75 are the ones the matching setters pass to notifyPropertyChanged;
        // any other id returns false.
        if (1 == variableId) {
            setLastUpdated((Date) variable);
        }
        else if (21 == variableId) {
            setBroadcastDetails((DsApiBroadcastDetails) variable);
        }
        else if (38 == variableId) {
            setUserOverview((DsApiUserOverview) variable);
        }
        else if (75 == variableId) {
            setBroadcastViewModel((BroadcastDetailFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeDetails((BroadcastAttachmentPreviewBindingBase) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDetails(BroadcastAttachmentPreviewBindingBase Details, int fieldId) {
        // A fieldId 0 change from the included binding sets bit 1. No mask below contains bit 1,
        // so such a change leads only to the closing executeBindingsOn call.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the bits under the lock, so changes made during the pass are kept
            // for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DsApiBroadcastDetails broadcastDetails = this.broadcastDetails;
        Date lastUpdated = this.lastUpdated;
        BroadcastDetailFragment broadcastViewModel = this.broadcastViewModel;
        DsApiUserOverview userOverview = this.userOverview;

        String broadcastDetailsCustomMessage = null;
        String broadcastDetailsFormattedPriority = null;
        String broadcastDetailsHeadline = null;
        String formattedHeadline = null;
        boolean recipientsVisible = false;
        String reportRecipientSummary = null;
        CharSequence formattedDate = null;
        String joinedDisplayName = null;
        boolean lastUpdatedBoolean = false;
        DsApiEnums.UserNotificationPriorityEnum broadcastDetailsPriority = null;
        ArrayList<DsApiDivision> broadcastDetailsDivisions = null;
        DsApiBroadcastRecipients broadcastDetailsRecipients = null;
        DsApiUserOverview broadcastDetailsRecipientsOrgHierarchyManager = null;
        DsApiEnums.OrganizationalSearchTypeEnum broadcastDetailsRecipientsOrgHierarchyType = null;
        String broadcastDetailsRecipientsOrgHierarchyManagerDisplayName = null;
        boolean broadcastDetailsDivisionsTPBoolean = false;

        // 74 is 64, 8 and 2: the block also reruns when only the fragment changes, because the
        // recipient summary needs both the details and the fragment.
        if ((dirtyFlags & 74) != 0) {
            // 66 is 64 and 2: the header texts and the priority depend on the details alone.
            if ((dirtyFlags & 66) != 0) {

                    if (broadcastDetails != null) {
                        broadcastDetailsCustomMessage = broadcastDetails.customMessage;
                        broadcastDetailsPriority = broadcastDetails.getPriority();
                        broadcastDetailsHeadline = broadcastDetails.headline;
                    }
                // This local holds the formatted customMessage, which ends up in mHeaderSubtitle.
                broadcastDetailsFormattedPriority = BroadcastDetailFragment.formatText(broadcastDetailsCustomMessage);
                formattedHeadline = BroadcastDetailFragment.formatText(broadcastDetailsHeadline);
            }

                    if (broadcastDetails != null) {
                        broadcastDetailsDivisions = broadcastDetails.divisions;
                        broadcastDetailsRecipients = broadcastDetails.recipients;
                    }

                    // Runs only on a details change or a full invalidate; the bit chosen below
                    // goes into the local copy only, so it never outlives this pass.
                    if ((dirtyFlags & 66) != 0) {
                        broadcastDetailsDivisionsTPBoolean = broadcastDetailsDivisions != null;
                        // 0x100: divisions present, 0x80: fall back to the org hierarchy manager
                        if (broadcastDetailsDivisionsTPBoolean) {
                            dirtyFlags |= 256;
                        } else {
                            dirtyFlags |= 128;
                        }
                    }

                    if (broadcastDetailsRecipients != null) {
                        broadcastDetailsRecipientsOrgHierarchyManager = broadcastDetailsRecipients.orgHierarchyManager;
                        broadcastDetailsRecipientsOrgHierarchyType = broadcastDetailsRecipients.getOrgHierarchyType();
                    }


                    if (broadcastDetailsRecipientsOrgHierarchyManager != null) {
                        broadcastDetailsRecipientsOrgHierarchyManagerDisplayName = broadcastDetailsRecipientsOrgHierarchyManager.displayName;
                    }

                    // Without a fragment the summary stays null, and reportCount's text is set to
                    // null under mask 74.
                    if (broadcastViewModel != null) {
                        reportRecipientSummary = broadcastViewModel.buildRecipientSummary(broadcastDetailsDivisions, broadcastDetailsRecipientsOrgHierarchyManagerDisplayName, broadcastDetailsRecipientsOrgHierarchyType);
                    }
            }
        // 68 is 64 and 4. Example: setLastUpdated(null) sets bit 4, so reportDate gets the
        // formatDate(null) result and false is passed for its visibility.
        if ((dirtyFlags & 68) != 0) {
                lastUpdatedBoolean = lastUpdated != null;
                formattedDate = BroadcastDetailFragment.formatDate(lastUpdated);
            }
        // 96 is 64 and 32; a null overview leaves the name null when it reaches setTextOrHide.
        if ((dirtyFlags & 96) != 0) {
                if (userOverview != null) {
                    joinedDisplayName = userOverview.displayName;
                }
            }
        if ((dirtyFlags & 66) != 0) {
                // Example: details with null divisions and a non-null
                // recipients.orgHierarchyManager take the 128 branch and give true; with no
                // manager either, false goes to ImageViewHelper.setVisible for reportCount.
                if (broadcastDetailsDivisionsTPBoolean) {
                    recipientsVisible = true;
                } else if ((dirtyFlags & 128) != 0) {
                    recipientsVisible = broadcastDetailsRecipientsOrgHierarchyManager != null;
                }
        }

        // The click listeners are fixed, so they are attached only on a full invalidate.
        if ((dirtyFlags & 64) != 0) {
            reportTitle.setOnClickListener(this.mActionClickListener);
            bodyLayout.setOnClickListener(this.mDetailsClickListener);
        }
        if ((dirtyFlags & 68) != 0) {
            TextViewBindingAdapter.setText(reportDate, formattedDate);
            ImageViewHelper.setVisible((View) reportDate, lastUpdatedBoolean);
        }
        if ((dirtyFlags & 96) != 0) {
            TextViewBindingAdapter.setText(authorName, joinedDisplayName);
            ImageViewHelper.setTextOrHide(authorName, joinedDisplayName);
        }
        if ((dirtyFlags & 66) != 0) {
            ImageViewHelper.setVisible((View) reportCount, recipientsVisible);
            // The priority enum read from the details picks the icon; with null details, null is
            // passed.
            BroadcastDetailFragment.setPriorityIcon(iconImage, broadcastDetailsPriority);
            BroadcastDetailFragment.setTextIfPresent(mHeaderTitle, formattedHeadline);
            ImageViewHelper.setTextOrHide(mHeaderTitle, formattedHeadline);
            BroadcastDetailFragment.setTextIfPresent(mHeaderSubtitle, broadcastDetailsFormattedPriority);
            ImageViewHelper.setTextOrHide(mHeaderSubtitle, broadcastDetailsFormattedPriority);
        }

        // Uses the same mask as the block that computes the summary, so a fragment change alone
        // refreshes reportCount's text without touching the header views.
        if ((dirtyFlags & 74) != 0) {
            TextViewBindingAdapter.setText(reportCount, reportRecipientSummary);
            }
        if ((dirtyFlags & 72) != 0) {

            // The fragment itself serves as the refresh listener; a null fragment is passed on as
            // it is.
            this.swipeRefresh.setOnRefreshListener(broadcastViewModel);
        }
        // Runs the toolbar binding's pending work after this binding's own views are updated.
        executeBindingsOn(this.toolbar);
    }
    @Override
    public final void onItemClick(final int sourceId, final View callbackView) {
        // sourceId is the number each ClickListener was built with in the constructor.
        switch (sourceId) {
            case 1: {

                final BroadcastDetailFragment broadcastViewModel = this.broadcastViewModel;
                boolean broadcastViewModelJavaLangObjectNull = false;

                broadcastViewModelJavaLangObjectNull = (broadcastViewModel) == (null);
                // A click that arrives before a fragment is set, or after it is cleared, is
                // ignored.
                if (!broadcastViewModelJavaLangObjectNull) {
                    broadcastViewModel.onClick(callbackView);
                }
                break;
            }
            case 2: {

                final BroadcastDetailFragment broadcastViewModel = this.broadcastViewModel;
                boolean broadcastViewModelJavaLangObjectNull = false;

                broadcastViewModelJavaLangObjectNull = (broadcastViewModel) == (null);
                if (!broadcastViewModelJavaLangObjectNull) {
                    broadcastViewModel.openReportStats();
                }
                break;
            }
        }
    }
}
