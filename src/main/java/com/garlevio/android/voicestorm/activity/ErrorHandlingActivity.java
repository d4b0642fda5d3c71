/*
 * Reacts to API errors for the activity and its BaseFragment children. handleErrors walks the
 * error array, and the first usage-compliance or unauthorized error either opens the compliance
 * screen for a result or restarts the main screen in a fresh task. Results from that screen return
 * through onActivityResult to dispatchActivityResult. That method runs the callback carried in the
 * result, or else offers the result to each BaseFragment.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.EventLogger;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.cache.DsApiHelper;

import java.util.List;

public class ErrorHandlingActivity extends AppCompatActivity {

  private static final String BUNDLE_CALLBACK = "com.garlevio.android.voicestorm.Callback";
  private static final int RC_MEMBER_USAGE_COMPLIANCE = 4735;

  public boolean handleErrors(boolean restartOnUnauthorized, String defaultMessage, Callback callback, DsApiError... errors) {
    // A null or empty array, or one for which Utilities.allNull holds, is ignored and false is
    // returned.
    if (errors != null && errors.length > 0 && !Utilities.allNull(errors)) {
      for (DsApiError error : errors) {
        if (ErrorMessages.isUsageComplianceRequired(error)) {
          // The callback is packed into the launch bundle under BUNDLE_CALLBACK, the same key
          // dispatchActivityResult reads back from the result Intent.
          startActivityForResult(
                  ScreenNavigator.createScreenIntent(this, ScreenNavigator.Screen.MemberUsageCompliance,
                          ResultBundle.of(new String[]{"com.garlevio.android.voicestorm.Data", error.data.toString()})
                                  .putParcelable(BUNDLE_CALLBACK, callback).getBundle(), Intent.FLAG_ACTIVITY_CLEAR_TOP),
                  RC_MEMBER_USAGE_COMPLIANCE);
          return true;
        } else if (ErrorMessages.isUnauthorized(error)) {
          // Account state is saved before finishing, and the restart clears the task so no older
          // screen remains on the back stack.
          DsApiHelper.saveAccountState(this);
          finish();
          ScreenNavigator.startActivityWithFlags(this, ScreenNavigator.Screen.Main, null,
                  Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
          EventLogger.logEvent("Unauthorized",
                  "Reason", ErrorMessages.getReason(error.data));
          return true;
        }
      }
      // Reached only when no error matched above; a message is shown only if restartOnUnauthorized
      // is true, and the method still returns false.
      if (restartOnUnauthorized) {
        String message = ErrorMessages.buildMessage(this, defaultMessage, errors);
        if (!TextUtils.isEmpty(message)) {
          MessageDialogFragment.showMessage(this, message, false);
        }
      }
    }
    return false;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode,
                                            Intent data) {
    switch (requestCode) {
      case RC_MEMBER_USAGE_COMPLIANCE:
        dispatchActivityResult(resultCode, data);
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  protected void dispatchActivityResult(int resultCode, Intent data) {
    // Non-OK results are dropped; with no callback extra, the first BaseFragment whose
    // handleActivityResult returns true stops the loop.
    if (resultCode == RESULT_OK) {
      if (data != null && data.hasExtra(BUNDLE_CALLBACK)) {
        Callback callback = data.getParcelableExtra(BUNDLE_CALLBACK);
        callback.invoke(this, new Object[0]);
      } else {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
          if (fragment instanceof BaseFragment) {
            if (((BaseFragment) fragment).handleActivityResult(resultCode, data)) {
              return;
            }
          }
        }
      }
    }
  }
}
