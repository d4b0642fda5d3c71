/*
 * Edits a single or multiple answer question as a set of selected answer ids, seeded from the
 * saved selection when the question is set. select and deselect change the set and recheck
 * validity. save sends the ids on the executor, and the result reaches the callbacks on the main
 * thread.
 */
package com.garlevio.android.voicestorm.profile.edit;

import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileQuestionSelectEditViewModel extends ProfileQuestionEditViewModel {
    private Set<Long> selectedIds;

    public ProfileQuestionSelectEditViewModel() {
        selectedIds = new HashSet<>();
    }

    @Override
    protected void onQuestionSet() {
        super.onQuestionSet();
        selectedIds.addAll(loadSavedIds());
    }

    public boolean isSelected(long id) {
        return selectedIds.contains(id);
    }

    public boolean deselect(long id) {
        // A required question with exactly one selection refuses any deselect and returns false,
        // whatever id is passed.
        if (question.question.required && selectedIds.size() == 1) {
            return false;
        }
        boolean removed = selectedIds.remove(id);
        if (removed) {
            notifyChanged();
        }
        return removed;
    }

    public boolean select(long answerId) {
        if (question.question.getQuestionType() == DsApiEnums.ProfileQuestionTypeEnum.SingleAnswer) {
            // For a single answer question, the old choice is cleared and reported as an empty set
            // before the new id is added. Selecting 9 over {4} reports {} and leaves {9}.
            if (selectedIds.size() > 0) {
                selectedIds.clear();
                callbacks.onAnswersChanged(selectedIds);
            }
        }
        selectedIds.add(answerId);
        notifyChanged();
        return true;
    }

    private Set<Long> loadSavedIds() {
        return profileRepository.getSelectedAnswers(question.question.questionId);
    }

    @Override
    public boolean isValid() {
        // Required questions need at least one id, and single answer questions allow at most one.
        if (question.question.required && selectedIds.size() < 1) {
            return false;
        } else if (question.question.getQuestionType() == DsApiEnums.ProfileQuestionTypeEnum.SingleAnswer) {
            return selectedIds.size() <= 1;
        }
        return true;
    }

    @Override
    public boolean hasChanged() {
        // Changed when any saved id is missing or the sizes differ. Saved {1,2} against selected
        // {1,3} is missing 2; saved {1} against {1,3} differs in size.
        Set<Long> savedIds = profileRepository.getSelectedAnswers(question.question.questionId);
        for (Long savedId : savedIds) {
            if (!selectedIds.contains(savedId)) {
                return true;
            }
        }
        return selectedIds.size() != profileRepository.getSelectedAnswers(question.question.questionId).size();
    }

    @Override
    public void reset() {
        super.reset();
        selectedIds.clear();
        selectedIds.addAll(loadSavedIds());
    }

    @Override
    public void save() {
        executor.execute(this::sendSelection);
    }

    private void sendSelection() {
        // The set is copied into a list on the executor thread before the request is sent.
        List<Long> ids = new ArrayList<>();
        for (Long id : selectedIds) {
            ids.add(id);
        }
        DsApiResponse result = profileRepository.saveAnswers(DsApiCurrentUser.getInstance().getUser().id, ids);
        asyncRunner.execute(() -> onSaveResult(result));
    }

    private void onSaveResult(DsApiResponse<Boolean> result) {
        if (DsApiUtils.isSuccessful(result)) {
            callbacks.onSaved();
        } else {
            callbacks.onSaveFailed(result, this::save);
        }
    }
}
