/*
 * Binds a NavItem to a frame item view. The container is tagged with the handler, and the icon
 * gets the handler's drawable, its title as content description and a tint from its observable
 * icon color; the text view shows the observable badge text. Setting the handler, or a change in
 * either observable, sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears the flags under the lock and updates only the views whose masks match. Observable
 * slot 0 tracks iconColor and slot 1 tracks badgeText.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.customviews.DsTextView;

public class FrameItemBindingImpl extends FrameItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 8. Bit 1
     * means the icon color changed, 2 the badge text changed, 4 the handler was replaced and 8 a
     * full refresh.
     */
    private long mDirtyFlags = -1L;

    public FrameItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three view slots are filled from the inflated tree: 0 container, 1 icon, 2 label. None
        // is looked up by id, because sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FrameItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (FrameLayout)bindings[0], (DsTextView)bindings[2]
                , (ImageView)bindings[1]);
        // Mapped views have their tags cleared; afterwards the container's tag carries the
        // handler, set in executeBindings.
        this.container.setTag((Object)null);
        this.label.setTag((Object)null);
        this.icon.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 8L;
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
    public void setHandler(@Nullable NavigationActivity.NavItem Handler) {
        this.handler = Handler;
        synchronized(this) {
            // Bit 4 is in masks 13, 12 and 14, so a new handler refreshes tint, drawable, content
            // description and badge together.
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (69 == variableId) {
            setHandler((NavigationActivity.NavItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onHandlerIconChanged((ObservableField)object, fieldId);
            case 1:
                return this.onHandlerLabelChanged((ObservableField)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onHandlerIconChanged(ObservableField<Integer> ifield, int fieldId) {
        // Only fieldId 0, a change of the whole observable value, marks the tint dirty; any other
        // id is reported as no change.
        if(fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
    }

    private boolean onHandlerLabelChanged(ObservableField<String> ifield, int fieldId) {
        if(fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        int iconColorId = 0;
        NavigationActivity.NavItem handler = this.handler;
        CharSequence titleString = null;
        boolean bindingsHasBadge = false;
        String badgeString = null;
        Drawable icon = null;
        // Mask 15 covers all four bits. Example: if only the icon color changed, dirtyFlags is 1,
        // so only the mask-13 branch runs and the final step reapplies just the tint.
        if((dirtyFlags & 15L) != 0L) {
            if((dirtyFlags & 13L) != 0L) {
                ObservableField<Integer> iconColor = null;
                if(handler != null) {
                    iconColor = handler.iconColor;
                }

                // Observe the icon color so that changes trigger a rebind
                this.updateRegistration(0, iconColor);
                Integer iconColorResId = null;
                if(iconColor != null) {
                    iconColorResId = (Integer)iconColor.get();
                }

                // safeUnbox turns a null color, or a missing handler, into 0.
                iconColorId = ViewDataBinding.safeUnbox(iconColorResId);
            }

            // With a null handler, icon and title stay null, which clears the drawable and the
            // description.
            if((dirtyFlags & 12L) != 0L && handler != null) {
                icon = handler.icon;
                titleString = handler.title;
            }

            if((dirtyFlags & 14L) != 0L) {
                ObservableField<String> badgeText = null;
                if(handler != null) {
                    badgeText = handler.badgeText;
                }

                this.updateRegistration(1, badgeText);
                if(badgeText != null) {
                    badgeString = (String)badgeText.get();
                }

                // Bits 32 and 16 record whether badge text exists; only bit 32 lets the visibility
                // check below run.
                bindingsHasBadge = badgeString != null;
                if((dirtyFlags & 14L) != 0L) {
                    if(bindingsHasBadge) {
                        dirtyFlags |= 32L;
                    } else {
                        dirtyFlags |= 16L;
                    }
                }
            }
        }

        // The badge is shown only when its text is neither null nor empty
        boolean bindingsHasBadgeAndBindingsBadgeVisible = false;
        // Example: null text gives false; an empty string passes the null test but fails the
        // equality check; "3" shows the badge.
        if((dirtyFlags & 14L) != 0L) {
            if(bindingsHasBadge) {
                if((dirtyFlags & 32L) != 0L) {
                    bindingsHasBadgeAndBindingsBadgeVisible = !"".equals(badgeString);
                }
            }
        }

        if((dirtyFlags & 12L) != 0L) {
            this.container.setTag(handler);
            ImageViewBindingAdapter.setImageDrawable(this.icon, icon);
            // The content description is set only when the build SDK level reported by the base
            // class is at least 4.
            if(this.getBuildSdkInt() >= 4) {
                this.icon.setContentDescription(titleString);
            }
        }

        if((dirtyFlags & 14L) != 0L) {
            // The label view receives the badge text, not the handler's title.
            TextViewBindingAdapter.setText(this.label, badgeString);
            ImageViewHelper.setVisible((View) this.label, bindingsHasBadgeAndBindingsBadgeVisible);
        }

        if((dirtyFlags & 13L) != 0L) {
            ImageViewHelper.setImageTint(this.icon, iconColorId);
        }

    }
}
