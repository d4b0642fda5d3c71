/*
 * Entry screen for writing a new message, which carries an optional post id into the view model.
 * When member-to-member messaging is off, it opens the manager conversation straight away and
 * finishes itself. Otherwise it shows the new message fragment.
 */
package com.garlevio.android.voicestorm.messaging;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.voicestorm.fiestanews.R;

public class NewMessageActivity extends BaseActivity {

  NewMessageViewModel viewModel;

  @Override
  protected int getTitleResId() {
    return 0;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    viewModel = ViewModelProviders.of(this).get(NewMessageViewModel.class);
    viewModel.setPostId(getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId"));
    // finish closes this screen, so the user returns from the manager conversation to where they
    // started.
    if (!NewMessageViewModel.isMemberToMemberEnabled()) {
      ConversationMessageListActivity.startConversation(this,
        getString(R.string.new_message_select_community_managers), viewModel.getManagerConversationId(),
        DsApiEnums.ConversationTypeEnum.ManagerToMember,
        null);
      finish();
    }
    else if (getSupportFragmentManager().findFragmentByTag(NewMessageFragment.TAG) == null) {
      // The tag lookup stops a second fragment being added when the activity is recreated with its
      // fragments restored.
      getSupportFragmentManager().beginTransaction()
        .add(R.id.container, NewMessageFragment.newInstance(), NewMessageFragment.TAG).commit();
    }
  }
}
