/*
 * Declares the views and bound variables of the broadcast attachment preview layout and leaves the
 * setters to a subclass, which marks each one dirty and schedules a rebind. The fifteen view
 * fields are final, set once by the constructor and never reassigned. The five protected variables
 * hold the latest values that a binding pass reads. The static methods bind an already existing
 * view to this layout rather than inflating a new one.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.SocialReactionsView;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.voicestorm.fiestanews.R;

public abstract class BroadcastAttachmentPreviewBindingBase extends ViewDataBinding {
  @NonNull
  public final View authorView;
  @NonNull
  public final DsTextView captionView;
  @NonNull
  public final View streamStatusView;
  @NonNull
  public final View watchLiveContainer;
  @NonNull
  public final DsTextView scheduledDayView;
  @NonNull
  public final MediaView mediaView;
  @NonNull
  public final LinearLayout mediaContainer;
  @NonNull
  public final DsTextView streamStatusText;
  @NonNull
  public final DsTextView messageView;
  @NonNull
  public final DsButton watchLiveButton;
  @NonNull
  public final LinearLayout scheduledContainer;
  @NonNull
  public final DsTextView scheduledDayText;
  @NonNull
  public final DsTextView scheduledMonthText;
  @NonNull
  public final DsTextView publishDateView;
  @NonNull
  public final SocialReactionsView socialReactionsView;
  /**
   * Latest values stored by the setters. The subclass binding pass copies them into locals before
   * use, so a value changed during a pass is still marked dirty for the next one.
   */
  protected View.OnClickListener clickListener;
  protected PostMediaItem post;
  protected CharSequence message;
  protected boolean isLiveStream;
  protected CharSequence caption;

  protected BroadcastAttachmentPreviewBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    , View authorView
    , DsTextView captionView
    , View streamStatusView
    , View watchLiveContainer
    , DsTextView scheduledDayView
    , MediaView mediaView
    , LinearLayout mediaContainer
    , DsTextView streamStatusText
    , DsTextView messageView
    , DsButton watchLiveButton
    , LinearLayout scheduledContainer
    , DsTextView scheduledDayText
    , DsTextView scheduledMonthText
    , DsTextView publishDateView
    , SocialReactionsView socialReactionsView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorView = authorView;
    this.captionView = captionView;
    this.streamStatusView = streamStatusView;
    this.watchLiveContainer = watchLiveContainer;
    this.scheduledDayView = scheduledDayView;
    this.mediaView = mediaView;
    this.mediaContainer = mediaContainer;
    this.streamStatusText = streamStatusText;
    this.messageView = messageView;
    this.watchLiveButton = watchLiveButton;
    this.scheduledContainer = scheduledContainer;
    this.scheduledDayText = scheduledDayText;
    this.scheduledMonthText = scheduledMonthText;
    this.publishDateView = publishDateView;
    this.socialReactionsView = socialReactionsView;
  }
  /**
   * Each setter stores its value and requests a rebind; getPost is the only getter declared here.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
  public abstract void setPost(@Nullable PostMediaItem post);
  @Nullable
  public PostMediaItem getPost() {
    return post;
  }
  public abstract void setMessage(@Nullable CharSequence message);
  /**
   * Takes a primitive, so the stored flag stays false until it is set.
   */
  public abstract void setLiveStream(boolean liveStream);
  public abstract void setCaption(@Nullable CharSequence caption);
  /**
   * Binds the given, already inflated view rather than creating one, using the default binding
   * component.
   */
  public static BroadcastAttachmentPreviewBindingBase inflate(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  public static BroadcastAttachmentPreviewBindingBase bind (@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Delegates to the protected ViewDataBinding.bind with this layout's id and casts the result
    // to this base type.
    return (BroadcastAttachmentPreviewBindingBase)bind(bindingComponent, view, R.layout.broadcast_attachment_preview);
  }
}
