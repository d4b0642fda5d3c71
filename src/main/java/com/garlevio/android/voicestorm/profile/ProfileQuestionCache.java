/*
 * Holds one user's profile questions and their answers in expiring in-memory stores. Questions are
 * added one at a time with putQuestion, which also appends the id to an ordered id list, while
 * loadQuestions rebuilds the answer maps from a full list of questions. Free-text questions keep a
 * single string and all other types keep a set of chosen answer ids, and hasAnswer looks in both.
 */
package com.garlevio.android.voicestorm.profile;

import com.garlevio.android.voicestorm.messaging.ExpiringCaches;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestionAnswer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All user's answers to profile questions. In-mem for now.
 * For free text questions, there will be only one profile answer.
 */
public class ProfileQuestionCache {

    private ExpiringCaches.ExpiringValue<List<Long>> questionIds;
    private ExpiringCaches.ExpiringMap<Long, Set<Long>> answerIdsByQuestion;
    private ExpiringCaches.ExpiringMap<Long, String/*freeText*/> freeTextByQuestion;
    private ExpiringCaches.ExpiringMap<Long, DsApiProfileQuestion> questions;

    public ProfileQuestionCache() {
        questionIds = new ExpiringCaches.ExpiringValue<>();
        answerIdsByQuestion = new ExpiringCaches.ExpiringMap<>();
        freeTextByQuestion = new ExpiringCaches.ExpiringMap<>();
        questions = new ExpiringCaches.ExpiringMap<>();

        questionIds.setValue(new ArrayList<Long>());
    }

    public List<Long> getQuestionIds() {
        return questionIds.getValue();
    }

    public void addQuestionId(long id) {
        questionIds.getValue().add(id);
    }

    public void putQuestion(DsApiProfileQuestion profileQuestion) {
        questions.putItem(profileQuestion.question.questionId, profileQuestion);
        // No duplicate check, so putting the same question twice lists its id twice.
        addQuestionId(profileQuestion.question.questionId);
    }

    public DsApiProfileQuestion getQuestion(long questionId) {
        return questions.getItem(questionId);
    }

    public void loadQuestions(List<DsApiProfileQuestion> profileQuestions) {
        // Answers are replaced wholesale on each load, but cached questions and question ids are
        // kept.
        answerIdsByQuestion.clear();
        freeTextByQuestion.clear();
        for (DsApiProfileQuestion profileQuestion : profileQuestions) {
            if (profileQuestion.question.getQuestionType() == DsApiEnums.ProfileQuestionTypeEnum.FreeText) {
                // A free-text question with no answers gets no entry, so hasAnswer reports false
                // for it.
                if (profileQuestion.answers.size() > 0) {
                    freeTextByQuestion.putItem(profileQuestion.question.questionId, profileQuestion.answers.get(0).freeText);
                }
            } else {
                // Other types always get a set, even an empty one; for example, a choice question
                // with zero answers still makes hasAnswer true.
                answerIdsByQuestion.putItem(profileQuestion.question.questionId, new HashSet<Long>());
                for (DsApiUserProfileQuestionAnswer answer : profileQuestion.answers) {
                    answerIdsByQuestion.getItem(profileQuestion.question.questionId).add(answer.answerId);
                }
            }
        }
    }

    public Set<Long> getAnswerIds(long questionId) {
        return answerIdsByQuestion.getItem(questionId);
    }

    public String getFreeText(long questionId) {
        return freeTextByQuestion.getItem(questionId);
    }

    public boolean hasAnswer(long questionId) {
        return answerIdsByQuestion.containsKey(questionId) || freeTextByQuestion.containsKey(questionId);
    }

    public void clear() {
        questions.clearItems();
        answerIdsByQuestion.clearItems();
        freeTextByQuestion.clearItems();
        // Resets to a new empty list rather than clearing, matching the constructor's starting
        // state.
        questionIds.setValue(new ArrayList<Long>());
    }

    /**
     * Free-text answers take no part in expiry here, nor in setRequireUpdate below.
     */
    public boolean isExpired() {
        return questionIds.isExpired() || questions.isExpired() || answerIdsByQuestion.isExpired();
    }

    public void setRequireUpdate(boolean requireUpdate) {
        questions.setRequireUpdate(requireUpdate);
        answerIdsByQuestion.setRequireUpdate(requireUpdate);
        questionIds.setRequireUpdate(requireUpdate);
    }
}
