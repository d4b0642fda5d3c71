/*
 * Binds one leaderboard row onto five views found by position in the inflated layout: a user's
 * rank, name, points and avatar, plus colors and sizing. Each setter stores its value, sets one
 * bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only the views whose mask matches. The bits are 0x1 secondary color,
 * 0x2 score, 0x4 primary color, 0x8 max score, 0x10 user and 0x20 full refresh. setVariable routes
 * numeric ids to the same setters, and each id matches the one that setter passes to
 * notifyPropertyChanged.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

import java.util.Map;

public class LeaderboardUserItemBinding extends LeaderboardUserBinding {
	@Nullable
	private final static ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private final static SparseIntArray sViewsWithIds = null;

	// views
	@NonNull
	private final LinearLayout container;
	@NonNull
	private final ImageView avatarImage;
	@NonNull
	private final DsTextView rankText;
	@NonNull
	private final DsTextView nameText;
	@NonNull
	private final DsTextView pointsText;

	/**
	 * Starts with every bit set, so hasPendingBindings reports true until the constructor's
	 * invalidateAll narrows the value to the full-refresh bit.
	 */
	private long mDirtyFlags = -1L;

	public LeaderboardUserItemBinding(@Nullable DataBindingComponent bindings, @NonNull View root) {
		// mapBindings returns an array of five views, and the private constructor reads slots 0 to
		// 4 in that order.
		this(bindings, root, mapBindings(bindings, root, 5, sIncludes, sViewsWithIds));
	}

	private LeaderboardUserItemBinding(DataBindingComponent bindings, View root, Object[] objects) {
		super(bindings, root, 0);
		// The tag is cleared after the cast because mapBindings has already used it to find the
		// view.
		container = (LinearLayout) objects[0];
		container.setTag(null);
		avatarImage = (ImageView) objects[1];
		avatarImage.setTag(null);
		rankText = (DsTextView) objects[2];
		rankText.setTag(null);
		nameText = (DsTextView) objects[3];
		nameText.setTag(null);
		pointsText = (DsTextView) objects[4];
		pointsText.setTag(null);

		// setRootTag links this binding to the root view. invalidateAll runs last so that all five
		// view fields are assigned before the first bind is scheduled.
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x20 is part of every binding mask, so all bindings run again
			mDirtyFlags = 0x20L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Any remaining bit, including the all-set starting value, means a bind is still due.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	// value setters

	@Override
	public void setSecondaryColor(@Nullable Integer SecondaryColor) {
		// Null is allowed; executeBindings then falls back to a color resource for the three text
		// views.
		this.mSecondaryColor = SecondaryColor;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(32);
		super.requestRebind();
	}
	@Override
	public void setScore(float score) {
		this.mScore = score;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(52);
		super.requestRebind();
	}
	@Override
	public void setPrimaryColor(@Nullable Integer PrimaryColor) {
		this.mPrimaryColor = PrimaryColor;
		synchronized (this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(63);
		super.requestRebind();
	}
	@Override
	public void setMaxScore(float MaxScore) {
		this.mMaxScore = MaxScore;
		synchronized (this) {
			mDirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(61);
		super.requestRebind();
	}
	@Override
	public void setUser(@Nullable DsApiLeaderboardUser User) {
		// Null is allowed; executeBindings then passes true to setInvisible and binds rank 0,
		// points "0" and a null name.
		this.mUser = User;
		synchronized (this) {
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(29);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// The snapshot and the reset happen together under the lock, so a setter called while
			// views update sets a fresh bit for the next pass instead of being lost. Example:
			// after only setScore the snapshot is 0x2, which matches just the 0x22 mask, so only
			// keepWidthRatio runs.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		int secondaryColorName = 0;
		java.lang.Integer secondaryColor = mSecondaryColor;
		float score = mScore;
		java.lang.Integer primaryColor = mPrimaryColor;
		float maxScore = mMaxScore;
		String subtitleUserCallGetSubtitleDisplayNameRankString = null;
		int secondaryColorName3Int = 0;
		int secondaryColorName2 = 0;
		int primaryColorInt = 0;
		DsApiLeaderboardUser user = mUser;
		long userId = 0L;
		Map<String, DsApiImageInfo> userCallGetProfilePictureImages = null;
		boolean userEqualsNull = false;
		boolean secondaryColorNameSecondaryColorNull = false;
		DsApiUser userUser = null;
		java.lang.String userTemp123String = null;
		java.lang.String userPointsString = null;
		boolean primaryColorPrimaryColorNull = false;
		long userPoints = 0;
		long userRankLong = 0;

		if ((dirtyFlags & 0x21L) != 0) {

			// read secondaryColor == null
			secondaryColorNameSecondaryColorNull = (secondaryColor) == (null);

			if ((dirtyFlags & 0x21L) != 0) {
				if (secondaryColorNameSecondaryColorNull) {
					dirtyFlags |= 0x80L;
					dirtyFlags |= 0x800L;
					dirtyFlags |= 0x2000L;
				} else {
					dirtyFlags |= 0x40L;
					dirtyFlags |= 0x400L;
					dirtyFlags |= 0x1000L;
				}
			}

			// A null secondary color resolves primary_text_light separately against each text
			// view; otherwise the one boxed value is unboxed for all three views.
			secondaryColorName = secondaryColorNameSecondaryColorNull ? getColorFromResource(nameText, R.color.primary_text_light) : secondaryColor;
			secondaryColorName3Int = secondaryColorNameSecondaryColorNull ? getColorFromResource(rankText, R.color.primary_text_light) : secondaryColor;
			secondaryColorName2 = secondaryColorNameSecondaryColorNull ? getColorFromResource(pointsText, R.color.primary_text_light) : secondaryColor.intValue();
		}

		if ((dirtyFlags & 0x24L) != 0) {

			// read primaryColor == null
			primaryColorPrimaryColorNull = (primaryColor) == (null);

			if ((dirtyFlags & 0x24L) != 0) {
				if (primaryColorPrimaryColorNull) {
					dirtyFlags |= 0x200L;
				} else {
					dirtyFlags |= 0x100L;
				}
			}

			// A null primary color falls back to primary_app_bar_bg_light for the row background.
			primaryColorInt = primaryColorPrimaryColorNull ? getColorFromResource(container, R.color.primary_app_bar_bg_light) : primaryColor;
		}

		if ((dirtyFlags & 0x30L) != 0) {

			// A null user leaves points and rank at 0 and userUser null, so the rank text becomes
			// leaderboard_rank_format filled with 0 and the points text becomes "0".
			if (user != null) {
				// read user.points
				userPoints = user.points;
				// read user.rank
				userRankLong = user.rank;
				// read user.user
				userUser = user.user;
			}

			// Called even when user is null, and the result goes straight to loadProfileImage
			// below.
			userCallGetProfilePictureImages = com.garlevio.android.voicestorm.leaderboard.LeaderboardFragment.getProfilePictureImages(user);

			// read (user) == (null)
			userEqualsNull = (user) == (null);

			// read Long.toString(user.points)
			userPointsString = java.lang.Long.toString(userPoints);
			// read rankText.getResources().getString(R.string.leaderboard_rank_format, user.rank)
			userTemp123String = rankText.getResources().getString(R.string.leaderboard_rank_format, userRankLong);

			// Without a nested user, the name stays null and the id passed to the image loader
			// stays 0.
			if (userUser != null) {
				// read user.user.displayName
				subtitleUserCallGetSubtitleDisplayNameRankString = userUser.displayName;
				// read user.user.id
				userId = userUser.id;
			}
		}
		// batch finished

		if ((dirtyFlags & 0x30L) != 0) {
			// setInvisible receives true exactly when no user is bound.
			ImageViewHelper.setInvisible(container, userEqualsNull);
			// Passes the user's picture map, "drawable/ic_user" as the fallback name, no callback,
			// the user id and "circle". With no user, the id is 0.
			ImageViewHelper.loadProfileImage(this.avatarImage, userCallGetProfilePictureImages, "drawable/ic_user", (ImageViewHelper.ImageLoadCallback2) null, userId, false, "circle");
			TextViewBindingAdapter.setText(this.rankText, userTemp123String);
			TextViewBindingAdapter.setText(this.nameText, subtitleUserCallGetSubtitleDisplayNameRankString);
			TextViewBindingAdapter.setText(this.pointsText, userPointsString);
		}
		// batch finished
		if ((dirtyFlags & 0x24L) != 0) {
			// View.setBackground exists only from API 16, so on older builds the primary color is
			// not applied.
			if (getBuildSdkInt() >= 16) {
				this.container.setBackground(Converters.convertColorToDrawable(primaryColorInt));
			}
		}
		if ((dirtyFlags & 0x22L) != 0) {

			// Runs on a score change or a full refresh. Max score drives the avatar size
			// separately in the next block.
			ImageViewHelper.keepWidthRatio(container, score, true);
		}
		if ((dirtyFlags & 0x28L) != 0) {

			ImageViewHelper.setSquareSize(avatarImage, maxScore);
		}
		if ((dirtyFlags & 0x21L) != 0) {
			this.rankText.setTextColor(secondaryColorName3Int);
			nameText.setTextColor(secondaryColorName);
			pointsText.setTextColor(secondaryColorName2);
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		if (29 == variableId) {
			// An unknown id leaves everything unchanged and returns false.
			setUser((DsApiLeaderboardUser) variable);
		}
		else if (32 == variableId) {
			setSecondaryColor((Integer) variable);
		}
		else if (52 == variableId) {
			// safeUnbox turns a null Float into 0, so a null score or max score sets 0 instead of
			// throwing.
			setScore(safeUnbox((Float) variable));
		}
		else if (61 == variableId) {
			setMaxScore(safeUnbox((Float) variable));
		}
		else if (63 == variableId) {
			setPrimaryColor((Integer) variable);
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
