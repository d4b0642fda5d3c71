/*
 * Opens the screen that shows one conversation's messages and hosts its single fragment. The
 * static starters pack the title, recipient ids, conversation type and id, the screen to return to
 * and an optional post id into a bundle, and ScreenNavigator launches this screen with it.
 * onCreate then hands those same intent extras to a ConversationMessageFragment as its arguments.
 * Up navigation first lets ScreenNavigator act on the intent and otherwise hides the keyboard and
 * finishes.
 */
package com.garlevio.android.voicestorm.messaging;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public class ConversationMessageListActivity extends BaseActivity {

  /**
   * Convenience form of startConversationForPost that passes a null post id.
   */
  public static void startConversation(
    FragmentActivity activity,
    CharSequence title,
    String conversationId,
    DsApiEnums.ConversationTypeEnum conversationType,
    @Nullable String navigatedFromScreen,
    Long... recipientUserIds
  ) {
    startConversationForPost(activity, title, conversationId, conversationType, navigatedFromScreen, null, recipientUserIds);
  }

  public static void startConversationForPost(
    FragmentActivity activity,
    CharSequence title,
    String conversationId,
    DsApiEnums.ConversationTypeEnum conversationType,
    @Nullable String navigatedFromScreen,
    String postId,
    Long... recipientUserIds
  ) {
    // The extras are not read here; onCreate forwards the whole extras bundle to the fragment, so
    // these keys are what the fragment reads. The type is stored as its string form and the
    // recipient varargs as one serializable array.
    ScreenNavigator.startActivityWithBundle(
      activity,
      ScreenNavigator.Screen.ConversationMessageList,
      ResultBundle.of()
        .putCharSequence("com.garlevio.android.voicestorm.Title", title)
        .putSerializable("com.garlevio.android.voicestorm.RecipientsUserId", recipientUserIds)
        .putString("com.garlevio.android.voicestorm.ConversationType", conversationType.toString())
        .putString("com.garlevio.android.voicestorm.ConversationId", conversationId)
        .putString("com.garlevio.android.voicestorm.HomeUpActivity", navigatedFromScreen)
        .putString("com.garlevio.android.voicestorm.PostId", postId)
        .getBundle()
    );
  }

  @Override
  protected int getTitleResId() {
    return 0;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // After a configuration change the fragment manager restores the tagged fragment, so a new one
    // is only created on the first launch and no duplicate is stacked.
    if (getSupportFragmentManager().findFragmentByTag(ConversationMessageFragment.TAG) == null) {
      // Create new start fragment
      ConversationMessageFragment fragment = new ConversationMessageFragment();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, ConversationMessageFragment.TAG).commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The home event is consumed either way; only when ScreenNavigator does not handle the
      // intent is the keyboard hidden and the activity finished.
      if (!ScreenNavigator.handleNavigationIntent(this, getIntent())) {
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, which is only available while some view
        // has focus.
        if (getCurrentFocus() != null) {
          imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        finish();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
