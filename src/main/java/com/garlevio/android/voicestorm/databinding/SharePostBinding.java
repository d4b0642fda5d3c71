/*
 * Abstract binding for the share-post screen that exposes 39 views of the fragment_share_post
 * layout as public final fields, among them text inputs, buttons, a progress bar and a
 * character-progress view. Unlike the other binding bases here, it also holds two variables, a
 * ShareViewFragment and a Boolean, in protected fields. Callers set those variables through
 * abstract setters that the concrete subclass implements, so how a set value schedules a rebind is
 * decided there. The static inflate methods go through DataBindingUtil and cast the result to this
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.TwitterCharProgressView;
import com.garlevio.android.voicestorm.sharepost.ShareViewFragment;
import com.voicestorm.fiestanews.R;

public abstract class SharePostBinding extends ViewDataBinding {
	@NonNull
	public final LinearLayout accountBar;

	@NonNull
	public final LinearLayout accountContainer;

	@NonNull
	public final DsTextView accountName;

	@NonNull
	public final RelativeLayout accountRow;

	@NonNull
	public final EditText messageInput;

	@NonNull
	public final ImageButton emojiButton;

	@NonNull
	public final LinearLayout mediaContainer;

	@NonNull
	public final DsTextView charCountText;

	@NonNull
	public final DsTextView warningText;

	@NonNull
	public final RelativeLayout messageRow;

	@NonNull
	public final EditText titleInput;

	@NonNull
	public final ImageButton clearButton;

	@NonNull
	public final LinearLayout titleContainer;

	@NonNull
	public final DsTextView titleCountText;

	@NonNull
	public final FrameLayout imageFrame;

	@NonNull
	public final DsButton submitButton;

	@NonNull
	public final LinearLayout toolbar;

	@NonNull
	public final LinearLayout shareChannelRow;

	@NonNull
	public final LinearLayout linkRow;

	@NonNull
	public final LinearLayout tagRow;

	@NonNull
	public final LinearLayout mentionRow;

	@NonNull
	public final LinearLayout optionsRow;

	@NonNull
	public final DsTextView optionsLabel;

	@NonNull
	public final LinearLayout attachmentContainer;

	@NonNull
	public final LinearLayout attachmentBar;

	@NonNull
	public final LinearLayout attachmentList;

	@NonNull
	public final DsTextView attachmentLabel;

	@NonNull
	public final LinearLayout footerRow;

	@NonNull
	public final DsTextView footerLabel;

	@NonNull
	public final ProgressBar progressBar;

	@NonNull
	public final EditText urlInput;

	@NonNull
	public final FrameLayout urlFrame;

	/**
	 * Typed as plain View, so the field accepts any kind of view placed at that spot in the
	 * layout.
	 */
	@NonNull
	public final View divider;

	@NonNull
	public final TwitterCharProgressView charProgress;

	@NonNull
	public final RelativeLayout linkRow2;

	@NonNull
	public final EditText linkInput;

	@NonNull
	public final ImageButton linkClearButton;

	@NonNull
	public final LinearLayout linkContainer;

	@NonNull
	public final DsTextView linkLabel;
	// variables
	protected ShareViewFragment sharePost;
	/**
	 * shareEnabled is a boxed Boolean and, like sharePost, starts out null; code that reads it
	 * must check for null before unboxing, or a NullPointerException follows.
	 */
	protected Boolean shareEnabled;

	/**
	 * All 39 views must be passed in exactly this order. Many of them share a type (LinearLayout,
	 * DsTextView, EditText, ImageButton), so if two arguments are swapped the code still compiles
	 * but each field holds the wrong view.
	 */
	protected SharePostBinding(DataBindingComponent _bindingComponent
		, View root_view
		, int localFieldCount
		, LinearLayout accountBar
		, LinearLayout accountContainer
		, DsTextView accountName
		, RelativeLayout accountRow
		, EditText messageInput
		, ImageButton emojiButton
		, LinearLayout mediaContainer
		, DsTextView charCountText
		, DsTextView warningText
		, RelativeLayout messageRow
		, EditText titleInput
		, ImageButton clearButton
		, LinearLayout titleContainer
		, DsTextView titleCountText
		, FrameLayout imageFrame
		, DsButton submitButton
		, LinearLayout toolbar
		, LinearLayout shareChannelRow
		, LinearLayout linkRow
		, LinearLayout tagRow
		, LinearLayout mentionRow
		, LinearLayout optionsRow
		, DsTextView optionsLabel
		, LinearLayout attachmentContainer
		, LinearLayout attachmentBar
		, LinearLayout attachmentList
		, DsTextView attachmentLabel
		, LinearLayout footerRow
		, DsTextView footerLabel
		, ProgressBar progressBar
		, EditText urlInput
		, FrameLayout urlFrame
		, View divider
		, TwitterCharProgressView charProgress
		, RelativeLayout linkRow2
		, EditText linkInput
		, ImageButton linkClearButton
		, LinearLayout linkContainer
		, DsTextView linkLabel
	) {
		// localFieldCount is passed through unchanged and sets how many observable values the
		// subclass can register.
		super(_bindingComponent, root_view, localFieldCount);
		this.accountBar = accountBar;
		this.accountContainer = accountContainer;
		this.accountName = accountName;
		this.accountRow = accountRow;
		this.messageInput = messageInput;
		this.emojiButton = emojiButton;
		this.mediaContainer = mediaContainer;
		this.charCountText = charCountText;
		this.warningText = warningText;
		this.messageRow = messageRow;
		this.titleInput = titleInput;
		this.clearButton = clearButton;
		this.titleContainer = titleContainer;
		this.titleCountText = titleCountText;
		this.imageFrame = imageFrame;
		this.submitButton = submitButton;
		this.toolbar = toolbar;
		this.shareChannelRow = shareChannelRow;
		this.linkRow = linkRow;
		this.tagRow = tagRow;
		this.mentionRow = mentionRow;
		this.optionsRow = optionsRow;
		this.optionsLabel = optionsLabel;
		this.attachmentContainer = attachmentContainer;
		this.attachmentBar = attachmentBar;
		this.attachmentList = attachmentList;
		this.attachmentLabel = attachmentLabel;
		this.footerRow = footerRow;
		this.footerLabel = footerLabel;
		this.progressBar = progressBar;
		this.urlInput = urlInput;
		this.urlFrame = urlFrame;
		this.divider = divider;
		this.charProgress = charProgress;
		this.linkRow2 = linkRow2;
		this.linkInput = linkInput;
		this.linkClearButton = linkClearButton;
		this.linkContainer = linkContainer;
		this.linkLabel = linkLabel;
	}
	/**
	 * Accepts null. The subclass that implements this stores the fragment in sharePost and
	 * schedules the rebind.
	 */
	public abstract void setSharePost(@Nullable ShareViewFragment SharePost);

	/**
	 * Takes a nullable Boolean, so a null value stays possible for the subclass to handle.
	 */
	public abstract void setShareEnabled(@Nullable Boolean ShareEnabled);

	@NonNull
	public static SharePostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Delegates with DataBindingUtil's default component.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static SharePostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// The cast relies on fragment_share_post being a data-binding layout that maps to this
		// class. When attachToRoot is true, the inflated tree is added to root.
		return (SharePostBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_share_post, root, attachToRoot, bindingComponent);
	}

}
