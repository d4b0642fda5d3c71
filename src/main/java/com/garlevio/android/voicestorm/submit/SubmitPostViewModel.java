/*
 * Holds two observable values for the submit screen: a status code and a submit-enabled flag
 * derived from it. Both are created lazily; creating the status attaches a callback that
 * recomputes the flag from the status and the shareable policy on every status change.
 */
package com.garlevio.android.voicestorm.submit;

import android.arch.lifecycle.ViewModel;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;

/**
 * Holds UI state for submitting a post.
 */
public class SubmitPostViewModel extends ViewModel {

  private ObservableBoolean submitEnabled;
  private ObservableInt statusCode;

  public ObservableBoolean getSubmitEnabled() {
    if (submitEnabled == null) {
      submitEnabled = new ObservableBoolean();
    }
    return submitEnabled;
  }

  public ObservableInt getStatus() {
    if (statusCode == null) {
      statusCode = new ObservableInt(0);
      // Submit is enabled while the status is not 2 and the policy lets posts be set shareable.
      statusCode.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
          getSubmitEnabled().set(statusCode.get() != 2 && SubmitPostPolicy.canSetPostShareable());
        }
      });
      // Fires the callback once so the flag holds its first value before anyone reads it.
      statusCode.notifyChange();
    }
    return statusCode;
  }

  public boolean isSubmitAllowed() {
    // Follows the default-shareable policy, not the observable status.
    return SubmitPostPolicy.isDefaultShareable();
  }
}
