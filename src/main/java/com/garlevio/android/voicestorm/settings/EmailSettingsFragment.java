/*
 * Lets the signed-in user change, delete and verify the email on their profile, starting from the
 * user held by DsApiCurrentUser. Edits in the field clear emailVerified and rebuild the options
 * menu. The Done item then validates and saves through ProfileTaskFragment.saveUser, or deletes
 * the saved email when the field is empty. Resend and PIN entry go through EmailTaskFragment. Each
 * request names its result handler by string in createCallback; verify and delete refresh the
 * current user before the UI changes. The fields email and emailVerified hold the last saved
 * server state, and they decide whether Done is offered.
 */
package com.garlevio.android.voicestorm.settings;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.databinding.EmailSettingBinding;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

public class EmailSettingsFragment extends BaseFragment implements MessageDialogFragment.DialogCallback {
  public static final String FRAGMENT_TAG = EmailSettingsFragment.class.getName() + ".FRAGMENT_TAG";
  private EmailSettingBinding binding;
  /**
   * Last email saved on the server, as opposed to the text in the field; null when none is stored.
   */
  private String email;
  private boolean emailVerified;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = EmailSettingBinding.inflate(inflater, container, false);

    binding.alertContainer.setVisibility(View.GONE);
    hideClearButton();

    DsApiUser user = DsApiCurrentUser.getInstance().getUser();
    // An email that exists but is unverified opens the PIN entry straight away, with a prompt to
    // verify.
    if (!user.isEmailVerified && user.email != null) {
      showError(R.string.message_verify_email_address);
      binding.verificationContainer.setVisibility(View.VISIBLE);
      binding.pinEntry.requestFocus();
    } else {
      binding.verificationContainer.setVisibility(View.GONE);
    }
    emailVerified = user.isEmailVerified;
    email = user.email;

    // The text is set before the watcher is attached, so this initial fill does not reset
    // emailVerified or rebuild the menu.
    binding.emailEdit.setText(email);
    binding.emailEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() != 0) {
          showClearButton();
        } else {
          hideClearButton();
        }
        // Rebuilding the menu re-runs onCreateOptionsMenu, so Done can appear as soon as the text
        // changes.
        getActivity().invalidateOptionsMenu();
        binding.alertContainer.setVisibility(View.GONE);
        // Any edit counts as a new, unverified address, including clearing the field with the
        // clear button.
        emailVerified = false;
      }

      @Override
      public void afterTextChanged(Editable s) { }
    });
    binding.emailEdit.setOnFocusChangeListener(this::onEmailFocusChanged);
    binding.pinEntry.setOnPinEnteredListener(this::submitPin);
    binding.resendButton.setOnClickListener(this::resendEmail);
    return binding.getRoot();
  }

  private void onEmailFocusChanged(View v, boolean hasFocus) {
    if (hasFocus) {
      if (binding.emailEdit.getText().length() != 0) {
        showClearButton();
      }
    } else {
      hideClearButton();
    }
  }

  private void submitPin(String pin) {
    // The string passed to createCallback matches a @CallbackKeep method below, so rename both
    // together.
    EmailTaskFragment.getInstance(getFragmentManager()).verifyEmail(DsApiCurrentUser.getInstance().getUser().id, pin,
                                                                    createCallback("onVerifyEmail"));
  }

  private void resendEmail(View v) {
    EmailTaskFragment emailTaskFragment = EmailTaskFragment.getInstance(getFragmentManager());
    DsApiUser dsApiUser = DsApiCurrentUser.getInstance().getUser();
    // Resend uses whatever is typed now, not the saved email.
    String email = binding.emailEdit.getText().toString();
    emailTaskFragment.sendVerifyEmail(dsApiUser.id, email, createCallback("onResendEmail"));
  }

  private void showSuccess(int messageId) {
    binding.alertContainer.setVisibility(View.VISIBLE);

    binding.successContainer.setVisibility(View.VISIBLE);
    binding.successText.setText(messageId);

    binding.failureContainer.setVisibility(View.GONE);
  }

  private void showError(int messageId) {
    binding.alertContainer.setVisibility(View.VISIBLE);

    binding.successContainer.setVisibility(View.GONE);

    binding.failureContainer.setVisibility(View.VISIBLE);
    binding.failureText.setText(messageId);
  }

  private void hideClearButton() {
    binding.clearButton.setVisibility(View.INVISIBLE);
    // The click listener is detached while the button is hidden and reattached in showClearButton.
    binding.clearButton.setOnClickListener(null);
  }

  private void showClearButton() {
    binding.clearButton.setVisibility(View.VISIBLE);
    expandClearButtonTouchArea();
    binding.clearButton.setOnClickListener(this::clearEmailField);
  }

  private void clearEmailField(View v) {
    binding.emailEdit.setText("");
  }

  /**
   * Expand the touch area for the clear button.
   */
  private void expandClearButtonTouchArea() {
    final View parent = (View) binding.clearButton.getParent();
    // Posting defers the work until after pending layout, so getHitRect reads the button's
    // laid-out bounds.
    parent.post(() -> expandTouchArea(parent));
  }

  private void expandTouchArea(final View parent) {
    Rect touchRect = new Rect();
    binding.clearButton.getHitRect(touchRect);
    // Grows the parent-relative hit rectangle by 100 pixels per side; a 48x48 button becomes
    // 248x248. The parent holds one TouchDelegate, so each call replaces the previous one.
    touchRect.top -= 100;
    touchRect.left -= 100;
    touchRect.bottom += 100;
    touchRect.right += 100;
    parent.setTouchDelegate(new TouchDelegate(touchRect, binding.clearButton));
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
    // Done shows only while unverified and with a saved email or typed text. For example, a
    // verified user sees no Done until they type, because typing clears emailVerified.
    if (!emailVerified && (email != null || !TextUtils.isEmpty(binding.emailEdit.getText()))) {
      inflater.inflate(R.menu.menu_done, menu);
    }
    getHostActivity().tintToolbarMenu();
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_done) {
      // This local shadows the field; this.email below is the saved address.
      String email = binding.emailEdit.getText().toString();
      if (!TextUtils.isEmpty(email)) {
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
          binding.alertContainer.setVisibility(View.GONE);
          sendEmail(email);
          return true;
        }
        // An invalid address shows an error and falls through to the superclass result without
        // sending anything.
        showError(R.string.message_enter_valid_email_address);
      } else if (!TextUtils.isEmpty(this.email)) {
        EmailTaskFragment.getInstance(getFragmentManager()).deleteEmail(DsApiCurrentUser.getInstance().getUser().id,
                                                                        createCallback("onDeleteEmail"));
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @CallbackKeep
  private void onDeleteEmail(DsApiResponse<DsApiUser> response) {
    if(DsApiUtils.isSuccessful(response)) {
      ProfileTaskFragment.findOrAddFragment(getFragmentManager())
                         .refreshCurrentUser(createCallback("onRefreshDeleteUser"));
    } else {
      handleErrors(true, null, null, response.error);
    }
  }

  @CallbackKeep
  private void onRefreshDeleteUser() {
    getActivity().invalidateOptionsMenu();
    showSuccess(R.string.message_email_deleted);
    // Clearing the saved copy stops a later empty Done from requesting another delete.
    email = null;
  }

  private void sendEmail(String email) {
    ProfileTaskFragment profileTaskFragment = ProfileTaskFragment.findOrAddFragment(getFragmentManager());
    DsApiUser dsApiUser = DsApiCurrentUser.getInstance().getUser();
    // Mutates the shared current-user object before saving; onSendEmail restores the old value if
    // the save fails.
    dsApiUser.email = email;
    profileTaskFragment.saveUser(dsApiUser, true, createCallback("onSendEmail"));
  }

  @Override
  public void onDialogButtonPressed(Bundle bundle) {
    // Runs when the verification-email dialog is acknowledged, so the user can type the emailed
    // PIN.
    binding.verificationContainer.setVisibility(View.VISIBLE);
    binding.pinEntry.requestFocus();
  }

  @CallbackKeep
  private void onVerifyEmail(DsApiResponse<DsApiSuccess> response) {
    if(DsApiUtils.isSuccessful(response)) {
      ProfileTaskFragment.findOrAddFragment(getFragmentManager())
                         .refreshCurrentUser(createCallback("onRefreshVerifyUser"));
    } else {
      showError(R.string.message_verification_failed);
      binding.verificationContainer.setVisibility(View.VISIBLE);
      binding.pinEntry.requestFocus();
    }
  }

  @CallbackKeep
  private void onRefreshVerifyUser() {
    // Takes the address from the refreshed user rather than from the field.
    this.email = DsApiCurrentUser.getInstance().getUser().email;
    emailVerified = true;
    getActivity().invalidateOptionsMenu();
    showSuccess(R.string.message_verification_successful);
    binding.verificationContainer.setVisibility(View.GONE);
    // Puts the cursor at the end of the text.
    binding.emailEdit.setSelection(binding.emailEdit.length());
  }

  private void showVerificationEmailDialog() {
    MessageDialogFragment dialog=MessageDialogFragment.newInstance(null,
      getString(R.string.message_verification_email_title),
      getString(R.string.message_verification_email_content));
    dialog.setPositiveButton(getString(R.string.ok));
    dialog.setDialogCallback(this, this);
    dialog.show(getFragmentManager(), MessageDialogFragment.FRAGMENT_TAG);
  }

  @CallbackKeep
  private void onResendEmail(DsApiResponse<DsApiSuccess> response) {
    if (DsApiUtils.isSuccessful(response)) {
      showVerificationEmailDialog();
    } else {
      handleErrors(true, null, null, response.error);
    }
  }

  @CallbackKeep
  private void onSendEmail(DsApiResponse<DsApiUser> response) {
    if (DsApiUtils.isSuccessful(response)) {
      // The server's copy becomes the saved email.
      this.email = response.result.email;
      showVerificationEmailDialog();
    } else {
      // Rolls back the change made in sendEmail.
      DsApiCurrentUser.getInstance().getUser().email = this.email;
      handleErrors(true, null, null, response.error);
    }
  }
}
