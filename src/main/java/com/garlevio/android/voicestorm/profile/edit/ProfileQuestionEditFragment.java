/*
 * Base screen for editing the answer to one profile question, identified by the long argument
 * stored under the ProfileQuestionId key. A subclass supplies the ProfileQuestionEditViewModel.
 * This class loads the question in onCreate, shows its text once the view exists, enables the done
 * button from the view model's state, and saves or resets through it. After a save it tells the
 * activity-scoped ProfileEditViewModel which question was answered and goes back; a failed save
 * keeps a retry action for handleActivityResult.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.SaveablePageFragment;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.voicestorm.fiestanews.R;

import java.util.Set;

abstract public class ProfileQuestionEditFragment extends SaveablePageFragment implements ProfileQuestionEditViewModel.QuestionEditCallbacks {
    private ProfileQuestionEditViewModel viewModel;
    protected TextView questionText;
    protected View saveButton;
    @Nullable
    Runnable pendingAction;

    /**
     * Called once in onCreate, and the result is kept for the fragment's life.
     */
    abstract protected ProfileQuestionEditViewModel createViewModel();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = createViewModel();
        viewModel.setCallbacks(this);
        viewModel.loadQuestion(getArgs().getLong("com.garlevio.android.voicestorm.ProfileQuestionId"));
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        questionText = view.findViewById(R.id.profile_question);
        // Asked only after questionText is found, because onQuestionLoaded writes into it.
        viewModel.notifyQuestionLoaded();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The done view exists only once the menu is built; until then onChangedStateChanged skips
        // it.
        saveButton = getDoneView();
        // The initial state comes from isValid; later updates come from onChangedStateChanged.
        saveButton.setEnabled(viewModel.isValid());
    }

    @Override
    public void onChangedStateChanged(boolean changed) {
        if(saveButton != null) saveButton.setEnabled(changed);
    }

    @Override
    public void onAnswersChanged(Set<Long> selectedIds) {
        //unused
    }

    @Override
    public void onSaved() {
        Analytics.AnalyticsEvent.EditProfileUpdatedProfileQuestionsAnswer.track();
       // Gets the same activity-scoped view model that ProfileEditFragment uses, so the parent
       // list learns which question was answered.
       ViewModelProviders.of(getHostActivity()).get(ProfileEditViewModel.class).selectQuestionAnswer(getArgs().getLong("com.garlevio.android.voicestorm.ProfileQuestionId"));
        getHostActivity().onBackPressed();
    }

    @Override
    public void onQuestionLoaded(DsApiProfileQuestion question) {
        questionText.setText(question.question.name);
    }

    @Override
    public void onSaveFailed(DsApiResponse response, Runnable action) {
        pendingAction = action;
        if(!handleErrors(response.error) ){
            // If the base class leaves the error unhandled, a message dialog shows it.
            MessageDialogFragment.showMessage(getHostActivity(), ErrorMessages.buildMessage(getHostActivity(), null, response.error), false);
        }
    }


    @Override
    protected boolean handleActivityResult(int resultCode, Intent data) {
        // A stored failed save is retried instead of the default handling.
        if(resultCode == Activity.RESULT_OK && pendingAction != null){
            pendingAction.run();
            return true;
        }
        return super.handleActivityResult(resultCode, data);
    }

    @Override
    public void saveChanges() {
        viewModel.save();
    }

    @Override
    public boolean hasUnsavedChanges() {
        return viewModel.hasChanged();
    }

    @Override
    public void discardChanges() {
        // Resetting first drops the edits, so going back leaves the view model as it was loaded.
        viewModel.reset();
        getHostActivity().onBackPressed();
    }
}
