/*
 * Base for screens that edit one profile question's answer. A subclass keeps the pending answer,
 * while this class owns the executor for saves, the main-thread dispatcher for results, and the
 * callbacks. setQuestion stores the question, lets the subclass load its saved answer in
 * onQuestionSet, and then reports validity through notifyChanged, so callbacks must be set first.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.arch.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.dispatch.Dispatcher;
import com.garlevio.android.voicestorm.dispatch.MainThreadDispatcher;
import com.garlevio.android.voicestorm.profile.ProfileManager;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ProfileQuestionEditViewModel extends ViewModel {
    // Dependencies
    protected Executor executor;
    protected ProfileManager profileRepository;
    protected Dispatcher asyncRunner;
    protected QuestionEditCallbacks callbacks;

    // State
    protected DsApiProfileQuestion question;
    /**
     * Holds the last validity value reported, starting at false, not whether the answer was
     * edited.
     */
    protected boolean changed;

    public ProfileQuestionEditViewModel() {
        executor = createExecutor();
        profileRepository = createProfileRepository();
        asyncRunner = createAsyncRunner();
    }

    public void setCallbacks(QuestionEditCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void loadQuestion(long questionId) {
        // The question is read from the repository synchronously, on the calling thread.
        setQuestion(profileRepository.getProfileQuestion(questionId));
    }

    public void setQuestion(DsApiProfileQuestion question) {
        this.question = question;
        onQuestionSet();
        notifyChanged();
    }

    public void notifyQuestionLoaded() {
        // Not called by setQuestion, so the screen decides when to show the loaded question.
        callbacks.onQuestionLoaded(question);
    }

    // Reports only when the validity state flips
    protected void notifyChanged() {
        // Example: changed is false and the loaded answer is valid, so the flag becomes true and
        // the callback receives true. A later edit that stays valid reports nothing.
        if (changed != isValid()) {
            changed = !changed;
            callbacks.onChangedStateChanged(changed);
        }
    }

    public abstract boolean isValid();

    public abstract boolean hasChanged();

    public void reset() {
    }

    public abstract void save();

    protected ProfileManager createProfileRepository() {
        return ProfileManager.getInstance();
    }

    protected Executor createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    protected Dispatcher createAsyncRunner() {
        return MainThreadDispatcher.getInstance();
    }

    protected void onQuestionSet() {
    }

    @Override
    protected void onCleared() {
        // No-op callbacks absorb save results posted after clearing, and shutdown still lets an
        // already queued save finish.
        callbacks = new NoOpQuestionCallbacks();
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
        super.onCleared();
    }

    interface QuestionEditCallbacks {
        void onQuestionLoaded(DsApiProfileQuestion question);
        void onSaveFailed(DsApiResponse<?> result, Runnable retry);
        void onAnswersChanged(Set<Long> selectedIds);
        void onChangedStateChanged(boolean changed);
        void onSaved();
    }

    static class NoOpQuestionCallbacks implements QuestionEditCallbacks {
        @Override
        public void onQuestionLoaded(DsApiProfileQuestion question) {}

        @Override
        public void onSaveFailed(DsApiResponse<?> result, Runnable retry) {}

        @Override
        public void onAnswersChanged(Set<Long> selectedIds) {}

        @Override
        public void onChangedStateChanged(boolean changed) {}

        @Override
        public void onSaved() {}
    }
}
