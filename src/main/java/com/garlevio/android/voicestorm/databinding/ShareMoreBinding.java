/*
 * Abstract binding for the share-more screen that exposes an included share-title binding, seven
 * share-channel rows and the root LinearLayout. The constructor registers the included binding as
 * contained right after storing it, which ties the include to this binding. The static inflate
 * methods go through DataBindingUtil with R.layout.fragment_share_more and cast the result to this
 * type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.voicestorm.fiestanews.R;

public abstract class ShareMoreBinding extends ViewDataBinding {
	@NonNull
	public final ShareTitleBindingBase includeShareTop;

	@NonNull
	public final LinearLayout shareChannelCopyLink;

	@NonNull
	public final LinearLayout shareChannelEmail;

	@NonNull
	public final LinearLayout shareChannelFacebook;

	@NonNull
	public final LinearLayout shareChannelLinkedin;

	@NonNull
	public final LinearLayout shareChannelMore;

	@NonNull
	public final LinearLayout shareChannelTwitter;

	@NonNull
	public final LinearLayout shareChannelXing;

	@NonNull
	public final LinearLayout rootLayout;

	protected ShareMoreBinding(DataBindingComponent _bindingComponent
		, View root_view
		, int localFieldCount
		, ShareTitleBindingBase includeShareTop
		, LinearLayout shareChannelCopyLink
		, LinearLayout shareChannelEmail
		, LinearLayout shareChannelFacebook
		, LinearLayout shareChannelLinkedin
		, LinearLayout shareChannelMore
		, LinearLayout shareChannelTwitter
		, LinearLayout shareChannelXing
		, LinearLayout rootLayout
	) {
		super(_bindingComponent, root_view, localFieldCount);
		this.includeShareTop = includeShareTop;
		// Registers this binding as the include's container, so the include's rebind requests pass
		// through this parent rather than being scheduled on their own.
		setContainedBinding(this.includeShareTop);
		this.shareChannelCopyLink = shareChannelCopyLink;
		this.shareChannelEmail = shareChannelEmail;
		this.shareChannelFacebook = shareChannelFacebook;
		this.shareChannelLinkedin = shareChannelLinkedin;
		this.shareChannelMore = shareChannelMore;
		this.shareChannelTwitter = shareChannelTwitter;
		this.shareChannelXing = shareChannelXing;
		// Unlike the other bindings here, the root is a public field; the subclass passes the view
		// from slot 0.
		this.rootLayout = rootLayout;
	}

	@NonNull
	public static ShareMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Delegates with DataBindingUtil's default component.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ShareMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// The cast relies on fragment_share_post... no, on fragment_share_more being a
		// data-binding layout that maps to this class.
		return (ShareMoreBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_share_more, root, attachToRoot, bindingComponent);
	}

}
