/*
 * Binds a post to the live stream waiting screen: a badge image, a profile icon taken from the
 * post's images, and a text saying whether the stream start is scheduled. It reuses the view
 * fields and the post variable of PostBaseBinding. setPost marks bit 0x1 and requests a rebind.
 * executeBindings recomputes all three views whenever that bit or the full-refresh bit 0x2 is set.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

import java.util.Date;
import java.util.HashMap;

public class LiveStreamWaitingBindingImpl extends PostBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Id-only views take slots 4 to 7, and the root and the three views with expressions fill
        // slots 0 to 3, hence the array length of 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cross_button, 4);
        sViewsWithIds.put(R.id.live_stream_waiting_info, 5);
        sViewsWithIds.put(R.id.live_stream_waiting_time, 6);
        sViewsWithIds.put(R.id.live_stream_waiting_date, 7);
    }
    // views
    @NonNull
    private final FrameLayout mRootLayout;

    public LiveStreamWaitingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LiveStreamWaitingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in the base constructor's order; slots 1 to 3 hold the three views whose
        // tags are cleared below.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (TextView) bindings[7]
            , (ImageView) bindings[3]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            );
        this.badgeImage.setTag(null);
        this.iconImage.setTag(null);
        this.timeText.setTag(null);
        this.mRootLayout = (FrameLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public void setPost(@Nullable DsApiPost Post) {
        this.post = Post;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 13 is the only variable id this binding accepts; any other id returns false and changes
        // nothing.
        if (13 == variableId) {
            setPost((DsApiPost) variable);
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
        // The flags are taken and cleared under the lock, so a setPost during the pass marks the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DsApiPost post = this.post;
        Date postEventStartDate = null;
        boolean postImagesIsEmpty = false;
        String timeTextPostEventStartDateTimeTextHasStarted = null;
        boolean timeTextAndroidStringLiveStreamWaitingScheduledTimeTextAndroidStringLiveStreamWaitingNotScheduled = false;
        boolean postImagesIsEmpty_1 = false;
        HashMap<String, DsApiImageInfo> postImages = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null post leaves both the start date and the images null, which gives the
                // not-scheduled text and passes true to the badge call. Both strings are read
                // through the time text view's resources.
                if (post != null) {
                    // read post.eventStartDate
                    postEventStartDate = post.eventStartDate;
                    // read post.images
                    postImages = post.images;
                }

                // read post.eventStartDate != null
                timeTextAndroidStringLiveStreamWaitingScheduledTimeTextAndroidStringLiveStreamWaitingNotScheduled = (postEventStartDate) != (null);
                // read post.images == null
                postImagesIsEmpty = (postImages) == (null);

                // These bits record the two null tests; of them only 0x4 is read later, to guard
                // the isEmpty call.
                if((dirtyFlags & 0x3L) != 0) {
                    if(timeTextAndroidStringLiveStreamWaitingScheduledTimeTextAndroidStringLiveStreamWaitingNotScheduled) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(postImagesIsEmpty) {
                        dirtyFlags |= 0x8L;
                    } else {
                        dirtyFlags |= 0x4L;
                    }
                }

                // read post.eventStartDate != null ? @string/live_stream_waiting_scheduled : @string/live_stream_waiting_not_scheduled
                timeTextPostEventStartDateTimeTextHasStarted = ((timeTextAndroidStringLiveStreamWaitingScheduledTimeTextAndroidStringLiveStreamWaitingNotScheduled) ? (timeText.getResources().getString(R.string.live_stream_waiting_scheduled)) : (timeText.getResources().getString(R.string.live_stream_waiting_not_scheduled)));
        }

        // Bit 0x4 was set only for a non-null images map, so isEmpty is called only then.
        if ((dirtyFlags & 0x4L) != 0) {

                    // read post.images.isEmpty()
                    postImagesIsEmpty_1 = ((postImages) != (null)) ? (postImages.isEmpty()) : (false);
        }
        // A null map counts as empty. A post whose images map has two entries gives false, and one
        // with no map or an empty map gives true.
        if ((dirtyFlags & 0x3L) != 0) {

                // read post.images == null ? true : post.images.isEmpty()
                postImagesIsEmpty_1 = postImagesIsEmpty ? true : postImagesIsEmpty_1;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The badge gets the emptiness flag, while the icon helpers get the images map itself,
            // which may be null.
            ImageViewHelper.setVisible(this.badgeImage, postImagesIsEmpty_1);
            ImageViewHelper.setVisibleIfNotEmpty(this.iconImage, postImages);
            // Only the images map varies here; the other arguments are fixed nulls, zero and
            // false.
            ImageViewHelper.loadProfileImage(this.iconImage, postImages, (String) null, null, 0L, false, (String) null);
            TextViewBindingAdapter.setText(this.timeText, timeTextPostEventStartDateTimeTextHasStarted);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
