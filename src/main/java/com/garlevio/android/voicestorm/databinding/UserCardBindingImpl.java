/*
 * Binds a user card. The avatar, display name and point balance come from a CurrentUserInfo, while
 * the points container's background color comes from the separate points variable. setUser marks
 * bit 0x1, setPoints marks 0x2 and 0x4 is a full refresh. executeBindings takes and clears the
 * bits under the lock, then updates the user views on mask 0x5 and the background on mask 0x6.
 * setVariable maps ids 30 and 37 to the two setters.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.CurrentUserInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

public class UserCardBindingImpl extends UserCardBinding {
	@Nullable
	private final static ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private final static SparseIntArray sViewsWithIds = null;

	// views
	@NonNull
	private final FrameLayout container;
	@NonNull
	private final LinearLayout pointsContainer;

	private long mDirtyFlags = -1L;

	public UserCardBindingImpl(@Nullable DataBindingComponent bindings, @NonNull View root) {
		this(bindings, root, mapBindings(bindings, root, 5, sIncludes, sViewsWithIds));
	}

	private UserCardBindingImpl(DataBindingComponent bindings, View root, Object[] objects) {
		// Slots 2 to 4 go to the base class's public view fields, while slots 0 and 1 stay private
		// here.
		super(bindings, root, 0, (ImageView) objects[2], (DsTextView) objects[3], (DsTextView) objects[4]);
		container = (FrameLayout) objects[0];
		container.setTag(null);
		pointsContainer = (LinearLayout) objects[1];
		pointsContainer.setTag(null);
		avatarImage.setTag(null);
		nameText.setTag(null);
		pointsText.setTag(null);

		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 4L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	// value setters

	@Override
	public void setUser(@Nullable CurrentUserInfo User) {
		this.user = User;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(37);
		super.requestRebind();
	}
	@Override
	public void setPoints(@Nullable Integer Points) {
		this.points = Points;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(30);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		CurrentUserInfo user = this.user;
		long userPoints = 0;
		String pointsTextResourcesGetStringRStringUserPointsUserPointsString = null;
		java.lang.Integer points = this.points;
		boolean pointsPointsNull = false;
		int pointsContainerPointsIntGetColorPointsContainerContextR_color_primary = 0;
		java.lang.String userGetProfilePictureUrlString = null;
		DsApiUser userUser = null;
		long userSUserGetUserId = 0L;
		java.lang.String userGetDisplayNameUserIString = null;


		if ((dirtyFlags & 0x5L) != 0) {

			// With a null user, the id stays 0, the name and picture URL stay null, and the
			// balance below stays 0.
			if (user != null) {
				// read user.getUserId()
				userSUserGetUserId = user.getUserId();
				// read user.getDisplayName(getRoot().getContext())
				userGetDisplayNameUserIString = user.getDisplayName(getRoot().getContext());
				// read user.getProfilePictureUrl()
				userGetProfilePictureUrlString = user.getProfilePictureUrl();
				// read user.getUser()
				userUser = user.getUser();
			}

			// A missing nested user also leaves the balance at 0, so the points text gets
			// user_points formatted with a number, never null.
			if (userUser != null) {
				// read user.getUser().pointBalance
				userPoints = userUser.pointBalance;
			}

			// read pointsText.getResources().getString(R.string.user_points, user.getUser().pointBalance)
			pointsTextResourcesGetStringRStringUserPointsUserPointsString = pointsText.getResources().getString(R.string.user_points, userPoints);
		}
		if ((dirtyFlags & 0x6L) != 0) {

			// read (Points) == (null)
			pointsPointsNull = (points) == (null);
			if ((dirtyFlags & 0x6L) != 0) {
				if (pointsPointsNull) {
					dirtyFlags |= 0x10L;
				} else {
					dirtyFlags |= 0x8L;
				}
			}
		}
		// batch finished

		if ((dirtyFlags & 0x6L) != 0) {

			// A null points value resolves R.color.primary against the container; otherwise its
			// int is used as the color. Example: setPoints(null) alone leaves 0x2, which matches
			// 0x6 but not 0x5, so only the background is redrawn and the texts keep their values.
			pointsContainerPointsIntGetColorPointsContainerContextR_color_primary = pointsPointsNull ? getColorFromResource(pointsContainer, R.color.primary) : points.intValue();
		}
		// batch finished
		if ((dirtyFlags & 0x6L) != 0) {
			ViewBindingAdapter.setBackground(pointsContainer, Converters.convertColorToDrawable(pointsContainerPointsIntGetColorPointsContainerContextR_color_primary));
		}
		if ((dirtyFlags & 0x5L) != 0) {
			// Passes the picture URL, "drawable/ic_user" as the fallback name, no callback, the
			// user id and "circle". For a null user, the URL is null and the id is 0.
			ImageViewHelper.loadImage(this.avatarImage, userGetProfilePictureUrlString, "drawable/ic_user", (ImageViewHelper.ImageLoadCallback2) null, userSUserGetUserId, false, "circle");
			TextViewBindingAdapter.setText(this.nameText, userGetDisplayNameUserIString);
			TextViewBindingAdapter.setText(this.pointsText, pointsTextResourcesGetStringRStringUserPointsUserPointsString);
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// A null value is passed through as null to either setter. Unknown ids return false and
		// change nothing.
		if (30 == variableId) {
			setPoints((Integer) variable);
		}
		else if (37 == variableId) {
			setUser((CurrentUserInfo) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are tracked, which matches the local field count of 0 given to the
		// super constructor.
		return false;
	}
}
