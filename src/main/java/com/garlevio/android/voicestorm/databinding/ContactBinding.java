/*
 * Exposes the four views of a contact row: a profile image, name and email text, and an invited
 * checkbox. A subclass finds them and passes them in. There are no variables, so callers set each
 * view's content through these fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class ContactBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView email;
  @NonNull
  public final CheckBox invited;
  @NonNull
  public final DsTextView nameText;
  @NonNull
  public final ImageView profileImage;

  /**
   * The order is email, invited, name, profile image, and each is stored unchanged in its field.
   */
  protected ContactBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , DsTextView email,  CheckBox invited,  DsTextView nameText
    ,  ImageView profileImage
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.email = email;
    this.invited = invited;
    this.nameText = nameText;
    this.profileImage = profileImage;
  }

}
