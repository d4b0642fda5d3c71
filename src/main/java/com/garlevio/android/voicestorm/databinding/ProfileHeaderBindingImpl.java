/*
 * Loads the user's profile image into the header's avatar and reports the load result back to a
 * ProfileFragment. setProfileData and setProfileStats store their variables, set bits 0x1 and 0x2,
 * and request a rebind. executeBindings takes and clears the bits under the lock. When any of the
 * three bits is set, it reads the image URL and user from the profile data and calls
 * ImageViewHelper.loadImage with a listener wired to the fragment.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.profile.CurrentUserRef;
import com.garlevio.android.voicestorm.profile.ProfileFragment;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

public class ProfileHeaderBindingImpl extends ProfileHeaderBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// Only slots 2 and 3 are looked up by id. Slot 0 is the root frame layout and slot 1 is
		// the image view.
		sViewsWithIds.put(R.id.profile_header_title, 2);
		sViewsWithIds.put(R.id.profile_header_edit, 3);
	}
	// views
	@NonNull
	private final FrameLayout rootLayout;
	// listeners
	private ProfileImageListener profileImageListener;
	// status bits: 0x1 profileData, 0x2 profileStats, 0x4 rebind everything
	private long mDirtyFlags = -1L;

	public ProfileHeaderBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
	}
	private ProfileHeaderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
		super(bindingComponent, view, 0
				, (DsTextView) bindings[3]
				, (ImageView) bindings[1]
				, (DsTextView) bindings[2]
		);
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.avatar.setTag(null);
		setRootTag(view);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x4L;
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

	@Override
	public void setProfileData(@Nullable CurrentUserRef profileData) {
		this.profileData = profileData;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(71);
		super.requestRebind();
	}
	@Override
	public void setProfileStats(@Nullable ProfileFragment profileStats) {
		this.profileStats = profileStats;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(75);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		CurrentUserRef paramProfileData = profileData;
		ProfileFragment paramProfileStats = profileStats;

		String userProfileImageUrl = null;
		long userId = 0;
		ProfileImageListener profileImageListenerSetProfileImageParamStats = null;
		// 0x7 covers both variable bits and the rebind-everything bit, so a change to either
		// variable reloads the image.
		if ((dirtyFlags & 0x7) != 0) {
			DsApiUser User = null;
			// With null profile data, the URL stays null and the user id stays 0. A null user from
			// getUser also leaves the id at 0.
			if (paramProfileData != null) {
				userProfileImageUrl = paramProfileData.getProfileImageUrl();
				User = paramProfileData.getUser();
			}
			if (paramProfileStats != null) {
				// The listener is created lazily on the first pass with non-null stats and kept in
				// the field, so later passes reuse it instead of allocating a new one.
				ProfileImageListener temp = profileImageListener;
				if (temp == null) {
					temp = new ProfileImageListener();
					this.profileImageListener = temp;
				}
				// bind points the shared listener at the current fragment and returns it. With
				// null stats this is skipped and the load gets a null callback.
				profileImageListenerSetProfileImageParamStats = temp.bind(paramProfileStats);
			}
			if (User != null) {
				userId = User.id;
			}
		}
		if ((dirtyFlags & 0x7) != 0) {
			// For example, profile data whose user has id 42, with stats set, passes that URL, id
			// 42 and the listener. The remaining arguments are fixed literals.
			ImageViewHelper.loadImage(this.avatar, userProfileImageUrl, "drawable/ic_user", profileImageListenerSetProfileImageParamStats, userId, false, "square");
		}
	}
	public static class ProfileImageListener implements ImageViewHelper.ImageLoadCallback2 {
		private ProfileFragment callback;
		public ProfileImageListener bind(ProfileFragment val) {
			callback = val;
			// Returns null for a null fragment so the caller can pass no callback at all.
			return val == null? null : this;
		}
		@Override
		public void onLoaded(boolean hasImage) {
			// Forwards whether an image was loaded to the fragment set by the last bind call.
			callback.onProfileImage(hasImage);
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		if (71 == variableId) {
			setProfileData((CurrentUserRef) variable);
		}
		else if (75 == variableId) {
			setProfileStats((ProfileFragment) variable);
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
}
