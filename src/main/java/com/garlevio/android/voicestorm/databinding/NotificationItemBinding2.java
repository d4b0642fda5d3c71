/*
 * Holds a notification list item, giving typed access to its header, creator, context, snippet and
 * status views. A subclass finds every view in the inflated tree and passes them all through the
 * protected constructor. The class itself declares no variables, bound values or inflate helpers.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class NotificationItemBinding2 extends ViewDataBinding {
  @NonNull
  public final DsTextView actionText;

  @NonNull
  public final DsTextView attachedDocument;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final DsTextView contextText;

  @NonNull
  public final DsTextView contextTitle;

  @NonNull
  public final DsTextView createdDate;

  @NonNull
  public final ImageView creatorImage;

  @NonNull
  public final DsTextView creatorName;

  @NonNull
  public final DsTextView creatorText;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView priorityIcon;

  @NonNull
  public final ImageView snippetImage;

  @NonNull
  public final DsTextView snippetText;

  @NonNull
  public final LinearLayout snippetView;

  @NonNull
  public final RelativeLayout topSection;

  @NonNull
  public final DsTextView notificationType;

  @NonNull
  public final ImageView unreadIndicator;

  /**
   * The parameters start with attachedDocument, container and actionText, which differs from the
   * field order. A subclass must pass views by parameter position, and swapping two DsTextView
   * arguments would still compile while binding the wrong views.
   */
  protected NotificationItemBinding2(DataBindingComponent bindingComponent, View root,
      int localFieldCount, DsTextView attachedDocument, LinearLayout container,
      DsTextView actionText, DsTextView contextText, DsTextView contextTitle,
      DsTextView createdDate, ImageView creatorImage, DsTextView creatorName,
      DsTextView creatorText, View divider, ImageView priorityIcon, ImageView snippetImage,
      DsTextView snippetText, LinearLayout snippetView, RelativeLayout topSection,
      DsTextView notificationType, ImageView unreadIndicator) {
    super(bindingComponent, root, localFieldCount);
    this.actionText = actionText;
    this.attachedDocument = attachedDocument;
    this.container = container;
    this.contextText = contextText;
    this.contextTitle = contextTitle;
    this.createdDate = createdDate;
    this.creatorImage = creatorImage;
    this.creatorName = creatorName;
    this.creatorText = creatorText;
    this.divider = divider;
    this.priorityIcon = priorityIcon;
    this.snippetImage = snippetImage;
    this.snippetText = snippetText;
    this.snippetView = snippetView;
    this.topSection = topSection;
    this.notificationType = notificationType;
    this.unreadIndicator = unreadIndicator;
  }
}
