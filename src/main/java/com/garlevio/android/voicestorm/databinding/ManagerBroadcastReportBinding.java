/*
 * Declares the typed handle for the broadcast report screen. It exposes its views as final fields:
 * the title, header, date, author avatar and name, body, count and icon views, the swipe-refresh
 * and scroll containers, the attachments and documents views, and the footer. The toolbar is
 * itself a nested binding, registered with setContainedBinding so its pending updates run along
 * with this binding's. Five variables feed the layout's expressions through the abstract setters:
 * the detail fragment, the broadcast details, the author overview, the community info and a
 * last-updated date. Instances are created with the inflate methods, which use the report layout
 * resource.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.broadcast.BroadcastDetailFragment;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.Date;

public abstract class ManagerBroadcastReportBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView reportTitle;

    /**
     * Holds an included layout's binding rather than a view; the toolbar's own views are reached
     * through it.
     */
    @NonNull
    public final BroadcastAttachmentPreviewBindingBase toolbar;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final DsTextView reportDate;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final DsTextView authorName;

    @NonNull
    public final LinearLayout bodyLayout;

    @NonNull
    public final DsTextView reportCount;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout attachmentsLayout;

    @NonNull
    public final DocumentsView documentsView;

    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Hold the values of the five variables declared by the setters below, and are protected so a
     * subclass can read them while rebinding.
     */
    protected BroadcastDetailFragment broadcastViewModel;
    protected DsApiBroadcastDetails broadcastDetails;
    protected DsApiUserOverview userOverview;
    protected DsApiCommunityInfo communityInfo;
    protected Date lastUpdated;

    /**
     * Receives views that the subclass has already located; it only stores them and links the
     * toolbar binding.
     */
    protected ManagerBroadcastReportBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount,
            final DsTextView reportTitle, final BroadcastAttachmentPreviewBindingBase toolbar, final LinearLayout headerLayout,
            final DsTextView reportDate, final ImageView avatarImage, final DsTextView authorName,
            final LinearLayout bodyLayout, final DsTextView reportCount, final ImageView iconImage,
            final SwipeRefreshLayout swipeRefresh, final NestedScrollView scrollView, final LinearLayout attachmentsLayout,
            final DocumentsView documentsView, final LinearLayout footerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.reportTitle = reportTitle;
        this.toolbar = toolbar;
        // Has to come after the toolbar assignment, because before it the final field would still
        // be null. Once linked, this binding runs the toolbar's pending updates during its own
        // executeBindings.
        setContainedBinding(this.toolbar);
        this.headerLayout = headerLayout;
        this.reportDate = reportDate;
        this.avatarImage = avatarImage;
        this.authorName = authorName;
        this.bodyLayout = bodyLayout;
        this.reportCount = reportCount;
        this.iconImage = iconImage;
        this.swipeRefresh = swipeRefresh;
        this.scrollView = scrollView;
        this.attachmentsLayout = attachmentsLayout;
        this.documentsView = documentsView;
        this.footerLayout = footerLayout;
    }

    public abstract void setBroadcastViewModel(@Nullable BroadcastDetailFragment broadcastViewModel);

    public abstract void setBroadcastDetails(@Nullable DsApiBroadcastDetails broadcastDetails);

    public abstract void setUserOverview(@Nullable DsApiUserOverview userOverview);

    public abstract void setCommunityInfo(@Nullable DsApiCommunityInfo communityInfo);

    public abstract void setLastUpdated(@Nullable Date lastUpdated);

    @NonNull
    public static ManagerBroadcastReportBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Same as the four-argument form, using the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ManagerBroadcastReportBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the report layout and returns the binding matching that layout
        // id.
        return DataBindingUtil.<ManagerBroadcastReportBinding>inflate(inflater, R.layout.fragment_manager_broadcast_report, root, attachToRoot, bindingComponent);
    }
}
