/*
 * Edits a free-text question answer. The working text starts as a copy of the saved answer, each
 * edit rechecks validity, and save sends the text on the executor and reports the result on the
 * main thread.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.text.TextUtils;

import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;

public class ProfileQuestionFreeTextEditViewModel extends ProfileQuestionEditViewModel {
    private String text;

    @Override
    protected void onQuestionSet() {
        super.onQuestionSet();
        text = Utilities.deepCopy(loadSavedText());
    }

    private String loadSavedText() {
        return profileRepository.getFreeText(question.question.questionId);
    }

    @Override
    public boolean hasChanged() {
        // Compares against the repository's saved text on every call, so a successful save makes
        // this false again.
        return !Utilities.objectsEqual(text, loadSavedText());
    }

    @Override
    public boolean isValid() {
        // Optional questions are always valid; required ones need non-empty text.
        return !question.question.required || !TextUtils.isEmpty(text);
    }

    public void setText(String text) {
        this.text = text;
        notifyChanged();
    }

    public String getText() {
        return text;
    }

    @Override
    public void reset() {
        super.reset();
        text = Utilities.deepCopy(loadSavedText());
    }

    @Override
    public void save() {
        executor.execute(this::sendText);
    }

    private void sendText() {
        // The answer id comes from the question's first answer, so the question must have at least
        // one answer.
        DsApiResponse result =
                profileRepository.saveFreeTextAnswer(DsApiCurrentUser.getInstance().getUser().id,
                        question.question.questionId, question.answers.get(0).answerId, text);
        asyncRunner.execute(() -> onSaveResult(result));
    }

    private void onSaveResult(DsApiResponse<Boolean> result) {
        if (DsApiUtils.isSuccessful(result)) {
            // After success, the working text is reloaded from the repository. On failure, the
            // retry runs save again with the current text.
            text = Utilities.deepCopy(loadSavedText());
            callbacks.onSaved();
        } else {
            callbacks.onSaveFailed(result, this::save);
        }
    }
}
