/*
 * Binds a broadcast list row from values set on it: the formatted date, the creator's display
 * name, the headline, a survey or newsletter tag chosen from the broadcast's survey ids, the tag's
 * visibility, and a ripple background on the footer. Most setters store a value, set one bit in
 * mDirtyFlags and request a rebind. executeBindings takes and clears the flags under the lock,
 * derives the texts, then updates only the views whose masks include a set bit. Bit 64, set by
 * invalidateAll, is in every mask, and it is the only trigger for the footer background.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.broadcast.BroadcastDetailFragment;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastListFragment;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Date;

public class ManagerBroadcastItemBindingImpl extends ManagerBroadcastItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bits: 1 date, 2 broadcast, 4 visible, 8 date formatter, 32 user overview, 64 full refresh.
     * Bits 128 to 1024 are set only in executeBindings' local copy.
     */
    private long mDirtyFlags = -1L;

    static {
        // Creator image, creator container and priority icon are found by id into slots 5 to 7;
        // none of them is bound in executeBindings.
        sViewsWithIds.put(R.id.broadcast_creator_image, 5);
        sViewsWithIds.put(R.id.broadcast_creator_container, 6);
        sViewsWithIds.put(R.id.broadcast_priority_icon, 7);
    }

    public ManagerBroadcastItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ManagerBroadcastItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: footer comes from slot 0, creatorName from 1,
        // headline from 2, dateText from 3 and attachedTag from 4.
        super(bindingComponent, root, 0, (LinearLayout)bindings[6], (DsTextView)bindings[3]
                , (ImageView)bindings[5], (DsTextView)bindings[1], (ImageView)bindings[7]
                , (DsTextView)bindings[2], (LinearLayout)bindings[0], (DsTextView)bindings[4]);
        this.dateText.setTag((Object)null);
        this.creatorName.setTag((Object)null);
        this.headline.setTag((Object)null);
        this.footer.setTag((Object)null);
        this.attachedTag.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 64L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void setDate(@Nullable Date Date) {
        this.date = Date;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setBroadcast(@Nullable DsApiBroadcastInfo broadcast) {
        this.broadcast = broadcast;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        synchronized(this) {
            this.mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setDateFormatter(@Nullable ManagerBroadcastListFragment dateFormatter) {
        this.dateFormatter = dateFormatter;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public void setCommunity(@Nullable DsApiCommunityInfo community) {
        this.community = community;
    }

    @Override
    public void setUserOverview(@Nullable DsApiUserOverview userOverview) {
        this.userOverview = userOverview;

        synchronized(this) {
            this.mDirtyFlags |= 32L;
        }

        this.notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        CharSequence dateText = null;
        boolean bindingsHaveDate = false;
        Date date = this.date;
        String attachedTagText = null;
        String headline = null;
        boolean bindingsAreSurvey = false;
        DsApiBroadcastInfo broadcast = this.broadcast;
        int surveyIdCount = 0;
        boolean attachedVisible = this.visible;
        ManagerBroadcastListFragment dateFormatter = this.dateFormatter;
        ArrayList<Long> surveyIds = null;
        DsApiUserOverview userOverview = this.userOverview;
        String creatorName = null;
        boolean bindingsAreSurveyAndBindingsHaveSurveyId = false;
        boolean enclosureText = false;

        // Mask 73 means date, formatter or full refresh. The formatter is called even with a null
        // date; in that case the mask-65 step below hides the date view.
        if ((dirtyFlags & 73L) != 0L) {
            if ((dirtyFlags & 65L) != 0L) {
                bindingsHaveDate = date != null;
            }

            if (dateFormatter != null) {
                dateText = dateFormatter.formatDate(date);
            }
        }

        // Mask 66 means broadcast or full refresh; a null broadcast leaves headline and surveyIds
        // null.
        if ((dirtyFlags & 66L) != 0L) {
            if (broadcast != null) {
                headline = broadcast.headline;
                surveyIds = broadcast.surveyIds;
            }

            // enclosureText is true whenever surveyIds is non-null, even for an empty list; bit
            // 256 then lets the count below run, while bit 128 skips it.
            enclosureText = surveyIds != null;

            if ((dirtyFlags & 66L) != 0L) {
                if (enclosureText) {
                    dirtyFlags |= 256L;
                } else {
                    dirtyFlags |= 128L;
                }
            }
        }

        // A null overview leaves creatorName null, and both text calls below receive null.
        if ((dirtyFlags & 96L) != 0L && userOverview != null) {
            creatorName = userOverview.displayName;
        }

        // Example: surveyIds [7] gives count 1 and the survey tag. An empty list gives count 0,
        // and a null list skips this step; both lead to the newsletter tag.
        if ((dirtyFlags & 256L) != 0L) {
            if (surveyIds != null) {
                surveyIdCount = surveyIds.size();
            }

            bindingsAreSurvey = surveyIdCount > 0;
        }

        if ((dirtyFlags & 66L) != 0L) {
            // The survey tag is used only when at least one survey is attached; otherwise the newsletter tag
            bindingsAreSurveyAndBindingsHaveSurveyId = enclosureText && bindingsAreSurvey;

            if ((dirtyFlags & 66L) != 0L) {
                if (bindingsAreSurveyAndBindingsHaveSurveyId) {
                    dirtyFlags |= 1024L;
                } else {
                    dirtyFlags |= 512L;
                }
            }

            if (bindingsAreSurveyAndBindingsHaveSurveyId) {
                // The tag text comes from string resources, read through the attached tag view's
                // own Resources.
                attachedTagText = this.attachedTag.getResources().getString(R.string.survey_attached_tag);
            } else {
                attachedTagText = this.attachedTag.getResources().getString(R.string.newsletter_attached_tag);
            }
        }

        if ((dirtyFlags & 73L) != 0L) {
            TextViewBindingAdapter.setText(this.dateText, dateText);
        }

        // Only a change of the date itself, or a full refresh, recomputes visibility; a new
        // formatter alone leaves it as it is.
        if ((dirtyFlags & 65L) != 0L) {
            ImageViewHelper.setVisible((View) this.dateText, bindingsHaveDate);
        }

        if ((dirtyFlags & 96L) != 0L) {
            TextViewBindingAdapter.setText(this.creatorName, creatorName);
            ImageViewHelper.setTextOrHide(this.creatorName, creatorName);
        }

        if ((dirtyFlags & 66L) != 0L) {
            ImageViewHelper.setTextOrHide(this.headline, headline);
            BroadcastDetailFragment.setTextIfPresent(this.headline, headline);
            TextViewBindingAdapter.setText(this.attachedTag, attachedTagText);
        }

        // The ripple background is applied only on a full refresh, so it is created once per
        // invalidateAll rather than once per data change.
        if ((dirtyFlags & 64L) != 0L) {
            ViewBindingAdapter.setBackground(this.footer, ViewUtils.createRippleBackground());
        }

        // Mask 68: the tag's visibility follows the visible flag, whichever tag text was chosen.
        if ((dirtyFlags & 68L) != 0L) {
            ImageViewHelper.setVisible((View) this.attachedTag, attachedVisible);
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setDate((Date) variable);
        }
        else if (2 == variableId) {
            // safeUnbox maps a null Boolean to false.
            setVisible(safeUnbox((Boolean) variable));
        }
        else if (38 == variableId) {
            setUserOverview((DsApiUserOverview) variable);
        }
        else if (49 == variableId) {
            setBroadcast((DsApiBroadcastInfo) variable);
        }
        else if (75 == variableId) {
            setDateFormatter((ManagerBroadcastListFragment) variable);
        }
        else {
            // Unlisted ids return false and leave every field unchanged.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable slots (localFieldCount 0), so field changes never mark anything
        // dirty.
        return false;
    }
}
