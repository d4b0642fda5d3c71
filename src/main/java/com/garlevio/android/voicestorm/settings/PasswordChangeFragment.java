/*
 * Runs the change-password form. All three password fields get the same listener setup, which
 * shows and hides a per-field clear button; only the new-password field also gets a requirements
 * text built from the community's password complexity. The Done menu item and the keyboard's go or
 * enter action both call submitPasswordChange. That method checks the fields locally and, only if
 * they pass, hands the passwords to PasswordChangeTaskFragment. The task answers through
 * onChangePassword, which either finishes the host activity or shows a message in the error
 * container that typing in any field hides again.
 */
package com.garlevio.android.voicestorm.settings;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.databinding.PasswordSettingBinding;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiPasswordComplexity;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

public class PasswordChangeFragment extends BaseFragment {

	public static final String FRAGMENT_TAG = PasswordChangeFragment.class.getName() + ".FRAGMENT_TAG";

	private PasswordSettingBinding binding;

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Without this call the fragment would not receive the menu callbacks that add the Done
		// action.
		setHasOptionsMenu(true);
		binding = PasswordSettingBinding.inflate(inflater, container, false);

		// Both start hidden; text changes and focus changes reveal them later.
		binding.errorContainer.setVisibility(View.GONE);
		binding.newPwdRequirements.setVisibility(View.GONE);

		// UI configuration for the current password field.
		setupPasswordField(binding.currentPwdEdit, binding.currentPwdClearButton, null);

		// UI configuration for the new password field.
		setupPasswordField(binding.newPwdEdit, binding.newPwdClearButton, binding.newPwdRequirements);

		// The verify password also minimally requires a clear button (no detailed requirements).
		setupPasswordField(binding.verifyPwdEdit, binding.verifyPwdClearButton, null);

		return binding.getRoot();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// The menu is cleared first, so the Done item replaces any entries the host activity
		// already added.
		menu.clear();
		inflater.inflate(R.menu.menu_done, menu);
		getHostActivity().tintToolbarMenu();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.menu_done) {
			submitPasswordChange();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void submitPasswordChange() {
		String currentPassword = binding.currentPwdEdit.getText().toString();
		String newPassword = binding.newPwdEdit.getText().toString();
		String verifyPassword = binding.verifyPwdEdit.getText().toString();

		// Checks run in this order and only the first failure is shown. For example, a filled
		// current field, a new value of "abc" and a verify value of "abd" reach the no-match
		// message.
		if (TextUtils.isEmpty(currentPassword)) {
			showError(R.string.em_missing_current_password);
		} else if (TextUtils.isEmpty(newPassword)) {
			showError(R.string.em_missing_new_password);
		} else if (TextUtils.isEmpty(verifyPassword)) {
			showError(R.string.em_missing_verify_password);
		} else if (!newPassword.equals(verifyPassword)) {
			showError(R.string.em_verify_password_no_match);
		} else {
			// The progress view stays visible until onChangePassword hides it, whatever the
			// outcome.
			binding.pwdProgress.setVisibility(View.VISIBLE);
			PasswordChangeTaskFragment task = PasswordChangeTaskFragment.obtain(getFragmentManager());
			task.startPasswordChange(getContext(), currentPassword, newPassword, createCallback("onChangePassword"));
		}
	}

	/**
	 * Invoked through the "onChangePassword" name passed to createCallback, hence the unused
	 * suppression and the keep annotation.
	 */
	@SuppressWarnings("unused")
	@CallbackKeep
	private void onChangePassword(final DsApiResponse<DsApiUser> response) {
		binding.pwdProgress.setVisibility(View.GONE);
		if (DsApiUtils.isSuccessful(response)) {
			Analytics.AnalyticsEvent.ChangePasswordUpdate.track();
			BaseActivity activity = getHostActivity();
			if (activity != null) {
				// A null activity skips the keyboard, toast and finish steps.
				activity.setSoftInputHidden();
				Toast.makeText(activity, R.string.password_success_message, Toast.LENGTH_LONG).show();
				activity.finish();
			}
		} else {
			// When handleErrors returns false, the first message in the response error is shown in
			// the form.
			if (!handleErrors(false, null, null, response.error)) {
				showErrorMessage(response.error.messages.get(0));
			}
		}
	}

	private void setupPasswordField(final EditText passwordEdit, final Button clearButton,
	@Nullable final TextView requirementsView) {
		// Clear button starts out hidden.
		hideButton(clearButton);

		// Handle pressing the soft keyboard's "go" button or the enter key.
		passwordEdit.setOnEditorActionListener((view, actionId, keyEvent) -> {
			return onEditorAction(view, actionId, keyEvent);
		});

		// Remove error message and display clear button when user enters text.
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
				// Any non-empty text hides the error and shows the clear button again; showButton
				// reattaches its click listener and touch area on every such change.
				if (charSequence.length() != 0) {
					binding.errorContainer.setVisibility(View.GONE);
					showButton(clearButton, passwordEdit);
				} else {
					hideButton(clearButton);
				}
			}

			@Override
			public void afterTextChanged(final Editable editable) {
			}
		});

		// Show clear button only if field has focus and text to be cleared.
		passwordEdit.setOnFocusChangeListener((view, hasFocus) -> {
			onFocusChanged(passwordEdit, clearButton, requirementsView, view, hasFocus);
		});
	}

	private boolean onEditorAction(final TextView view, final int actionId, final KeyEvent keyEvent) {
		return isSubmitKey(view, actionId, keyEvent);
	}

	private void onFocusChanged(final EditText passwordEdit, final Button clearButton, final TextView requirementsView,
	final View view, final boolean hasFocus) {
		// The requirements text is rebuilt on each focus gain, so it reflects the session's
		// complexity settings at that moment.
		if (hasFocus) {
			if (passwordEdit.getText().length() != 0) {
				showButton(clearButton, passwordEdit);
			}
			if (requirementsView != null) {
				requirementsView.setVisibility(View.VISIBLE);
				requirementsView.setText(buildPasswordRequirements());
			}
		} else {
			hideButton(clearButton);
			if (requirementsView != null) {
				requirementsView.setVisibility(View.GONE);
			}
		}
	}

	public boolean isSubmitKey(final TextView textView, final int actionId, final KeyEvent keyEvent) {
		// An IME go action arrives without a KeyEvent, while the Enter key delivers both down and
		// up events. Submitting only for a null event or ACTION_DOWN avoids a second submit on key
		// up, and returning true consumes the event either way.
		if (actionId == EditorInfo.IME_ACTION_GO || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				submitPasswordChange();
			}
			return true;
		}
		return false;
	}

	private void hideButton(final Button button) {
		// INVISIBLE keeps the button's layout space, and dropping the listener stops a hidden
		// button from clearing the field.
		button.setVisibility(View.INVISIBLE);
		button.setOnClickListener(null);
	}

	private void showButton(final Button clearButton, final EditText passwordEdit) {
		clearButton.setVisibility(View.VISIBLE);
		attachTouchArea(clearButton);

		// Clear text when user clicks the clear button.
		clearButton.setOnClickListener((view) -> {
			clearField(passwordEdit, clearButton, view);
		});
	}

	private void clearField(final EditText passwordEdit, final Button clearButton, final View view) {
		// Clearing the text also fires onTextChanged with empty text, which hides the button as
		// well.
		passwordEdit.setText("");
		hideButton(clearButton);
	}

	// Expand clear button's touch area to reduce chance of hitting embedded text field.
	private void attachTouchArea(final Button button) {
		// Use button's parent which is assumed to be the border around the text field.
		final View border = (View) button.getParent();
		// Posting waits until the border has been laid out, so getHitRect returns real bounds
		// instead of an empty rectangle.
		border.post(() -> expandTouchTarget(button, border));
	}

	private static void expandTouchTarget(final Button button, final View border) {
		Rect clearButtonTouchArea = new Rect();
		button.getHitRect(clearButtonTouchArea);
		// Grows the hit rectangle by 100 pixels on each side, for example a rect of (10, 10, 50,
		// 50) becomes (-90, -90, 150, 150). Each call replaces the border's previous delegate.
		clearButtonTouchArea.top -= 100;
		clearButtonTouchArea.left -= 100;
		clearButtonTouchArea.bottom += 100;
		clearButtonTouchArea.right += 100;
		border.setTouchDelegate(new TouchDelegate(clearButtonTouchArea, button));
	}

	private String buildPasswordRequirements() {
		StringBuilder passwordRequirements = new StringBuilder();
		DsApiPasswordComplexity complexity = DsApiSession.getInstance().getCommunity().passwordComplexity;

		// These two lines always appear; each complexity rule below is added only when its minimum
		// is above zero.
		passwordRequirements.append(getString(R.string.password_requirements_no_angle_brackets)).append("\n");
		passwordRequirements.append(getString(R.string.password_requirements_no_common_phrases)).append("\n");

		if (complexity.minLength > 0) {
			passwordRequirements.append(getString(R.string.password_requirements_length, complexity.minLength)).append("\n");
		}

		if (complexity.minUpper > 0) {
			passwordRequirements.append(getPluralRequirement(R.plurals.password_requirements_upper, complexity.minUpper)).append("\n");
		}

		if (complexity.minLower > 0) {
			passwordRequirements.append(getPluralRequirement(R.plurals.password_requirements_lower, complexity.minLower)).append("\n");
		}

		if (complexity.minNumber > 0) {
			passwordRequirements.append(getPluralRequirement(R.plurals.password_requirements_number, complexity.minNumber)).append("\n");
		}

		if (complexity.minSpecial > 0) {
			// No newline follows the special-character line, but if that rule is absent the text
			// ends with the newline of the last rule added.
			passwordRequirements.append(getPluralRequirement(R.plurals.password_requirements_special, complexity.minSpecial));
		}
		return passwordRequirements.toString();
	}

	private String getPluralRequirement(@PluralsRes int id, final int value) {
		// The value is used both as the plural quantity and as the format argument, so a minimum
		// of 2 selects the plural form and prints 2.
		return getResources().getQuantityString(id, value, value);
	}

	private void showError(@StringRes final int messageRes) {
		showErrorMessage(getString(messageRes));
	}

	private void showErrorMessage(final String message) {
		binding.errorContainer.setVisibility(View.VISIBLE);
		binding.errorMessage.setText(message);
	}
}
