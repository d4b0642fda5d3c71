/*
 * Holds the state for the profile edit list. It builds the editable fields off the main thread,
 * publishes them on the main thread, and lets edit screens push new values back into single
 * fields. load runs loadFields on a single-thread executor, which calls the profile repository in
 * sequence and posts either the finished list or an error with a retry through the main-thread
 * dispatcher. Later setters update one field in place, set the changed flag and report the field's
 * index. setCallbacks must be called before load, since every result and error goes through
 * callbacks.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.StringRes;

import com.garlevio.android.voicestorm.ProfileDivisionsFragment;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.dispatch.Dispatcher;
import com.garlevio.android.voicestorm.dispatch.MainThreadDispatcher;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.profile.ProfileManager;
import com.garlevio.android.voicestorm.util.ProfileField;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestionAnswer;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProfileEditViewModel extends ViewModel {
    // Dependencies
    private DsApiUser user;
    private DsApiSession api;
    private List<ProfileField> fields;
    /**
     * pendingFields collects fields during one loadFields run. fields is only replaced with it on
     * the main thread, so readers never see a half-built list.
     */
    private List<ProfileField> pendingFields;
    private Executor executor;
    private Dispatcher asyncRunner;
    private ProfileManager profileRepository;
    private DsApiCommunityInfo communityInfo;
    private EditCallbacks callbacks;

    // Fields
    private ListEditItem firstNameField;
    private ListEditItem lastNameField;
    private EditItem divisionsField;
    private EditItem timeZoneField;
    /**
     * Both lists are built by loadFields and searched by id in selectQuestionAnswer and
     * selectTarget.
     */
    private List<EditItem> questionFields;
    private List<EditItem> targetFields;

    // State
    private boolean changed;
    /**
     * Written on the executor thread after every field is built, and reset to false at the start
     * of each run.
     */
    private boolean fieldsLoaded;

    /**
     * Each dependency comes from an overridable create method, so a subclass can supply its own
     * instances.
     */
    public ProfileEditViewModel() {
        user = createUser();
        api = createApi();
        executor = createExecutor();
        asyncRunner = createAsyncRunner();
        communityInfo = createCommunityInfo();
        profileRepository = createProfileRepository();
        fields = new ArrayList<>();
    }

    public void setCallbacks(EditCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void load() {
        // Every call queues a full rebuild. The retry handed to the error callbacks calls this
        // again.
        executor.execute(this::loadFields);
    }

    /**
     * Runs on the executor thread. Fields are added in this order: first name, last name,
     * divisions, targets, time zone, questions. A fresh list is built each time so that a retry
     * rebuilds it from scratch; it replaces fields on the main thread once loaded.
     */
    private void loadFields() {
        pendingFields = new ArrayList<>();
        fieldsLoaded = false;

        // Name and division fields come from already loaded user and session data, so they go in
        // before any repository request.
        buildBaseFields();

        DsApiResponse<List<Long>> idResult = profileRepository.loadTargetIds(user.id);
        // If loading target ids fails, nothing after this point runs: no time zone, no questions,
        // and fields keeps its previous contents.
        if (DsApiUtils.isSuccessful(idResult)) {

            targetFields = new ArrayList<>();
            List<Long> ids = idResult.result;
            for (Long id : ids) {
                DsApiTargetDefinitionInfo def = profileRepository.getTargetDefinition(id);
                // Only target definitions that require user confirmation become editable fields.
                if (!def.getUserConfirmation) {
                    continue;
                }
                // The shown values are the names of every descendant target the user holds,
                // gathered by collectTargetNames.
                EditItem targetEditItem = new EditItem(def.name, getChildTargetNames(def).toArray(new String[0]));
                targetEditItem.setId(def.id);
                targetEditItem.setFragmentClass(TargetEditFragment.class);
                addField(targetEditItem);
                targetFields.add(targetEditItem);
            }

            DsApiResponse timeZoneResult = profileRepository.getTimeZones(user.timeZone);
            if (DsApiUtils.isSuccessful(timeZoneResult)) {
                timeZoneField =
                    new EditItem(getString(R.string.profile_field_time_zone), profileRepository.getCurrentTimeZone().fullName);
                timeZoneField.setFragmentClass(TimeZoneEditFragment.class);
                timeZoneField.setId(2131821294L);
                addField(timeZoneField);
            } else {
                // The error is shown, but loading continues with the profile questions
                asyncRunner.execute(() -> showTimeZoneError(timeZoneResult));
            }

            DsApiResponse<List<Long>> questionIdsResult = profileRepository.loadAnswerIds(user.id);
            // A failure here posts the questions error and leaves fieldsLoaded false, even though
            // the name, target and time zone fields were already built.
            if (DsApiUtils.isSuccessful(questionIdsResult)) {
                questionFields = new ArrayList<>();
                for (Long id : questionIdsResult.result) {
                    DsApiProfileQuestion question = profileRepository.getProfileQuestion(id.longValue());
                    // Questions that are not publicly visible get no field.
                    if (!question.question.isPubliclyVisible) {
                        continue;
                    }
                    EditItem questionEditItem = new EditItem(question.question.name, getAnswerValues(question));
                    // Free-text questions open the free-text editor; every other type opens the
                    // select editor.
                    questionEditItem.setFragmentClass(question.question.getQuestionType() == DsApiEnums.ProfileQuestionTypeEnum.FreeText
                            ? ProfileQuestionFreeTextEditFragment.class : ProfileQuestionSelectEditFragment.class);
                    questionEditItem.setMaxLength(150);
                    questionEditItem.setId(question.question.questionId);
                    addField(questionEditItem);
                    questionFields.add(questionEditItem);
                }
                fieldsLoaded = true;
                // The list is captured in a local so that the main-thread task publishes exactly
                // the list this run built, even if a retry has already replaced pendingFields.
                List<ProfileField> loaded = pendingFields;
                asyncRunner.execute(() -> {
                    fields = loaded;
                    notifyFieldsLoaded();
                });
            } else {
                asyncRunner.execute(() -> showQuestionsError(questionIdsResult));
            }
        } else {
            asyncRunner.execute(() -> showTargetsError(idResult));
        }
    }

    private void showTargetsError(DsApiResponse<List<Long>> idResult) {
        // The retry re-runs the whole load, not just the failed request.
        callbacks.onRequestFailed(idResult, this::load);
    }

    private void showTimeZoneError(DsApiResponse<String> timeZoneResult) {
        callbacks.onRequestFailed(timeZoneResult, this::load);
    }

    private void showQuestionsError(DsApiResponse<?> result) {
        callbacks.onRequestFailed(result, this::load);
    }

    private void notifyFieldsLoaded() {
        callbacks.onFieldsUpdated(getFields());
    }

    private ArrayList<String> getChildTargetNames(DsApiTargetDefinitionInfo def) {
        return collectTargetNames(def.childTargets, new ArrayList<>());
    }

    /**
     * Walks the target tree depth first. It adds a target's name when the user holds it and always
     * descends into the children, held or not. For A (held) with children B (not held) and C
     * (held), the result is [A, C]. A null child list ends that branch.
     */
    private ArrayList<String> collectTargetNames(List<DsApiTargetInfo> childTargets, ArrayList<String> names) {
        if (childTargets == null) {
            return names;
        }
        for (DsApiTargetInfo target : childTargets) {
            if (profileRepository.hasTarget(target.id)) {
                names.add(target.name);
            }
            collectTargetNames(target.childTargets, names);
        }
        return names;
    }

    /**
     * For single and multiple answer questions, the array has one slot per selected id and is
     * filled in the order of question.answers. For example, selected {7, 3} with answers ordered
     * 3, 5, 7 yields the texts of 3, then 7. Free text gives a one-element array holding the saved
     * text; any other type gives an empty array.
     */
    private String[] getAnswerValues(DsApiProfileQuestion question) {
        int i = 0;
        switch (question.question.getQuestionType()) {
            case SingleAnswer:
            case MultipleAnswer:
                Set<Long> selected = profileRepository.getSelectedAnswers(question.question.questionId);
                String[] answerStrings = new String[selected.size()];
                for (DsApiUserProfileQuestionAnswer answer : question.answers) {
                    if (selected.contains(answer.answerId)) {
                        answerStrings[i++] = answer.answer;
                    }
                }
                return answerStrings;
            case FreeText:
                String value = profileRepository.getFreeText(question.question.questionId);
                return new String[] { value };
        }
        return new String[0];
    }

    private void buildBaseFields() {
        String firstName = getString(R.string.profile_edit_first_name);
        firstNameField = new ListEditItem(firstName, new String[] { user.firstName });
        firstNameField.setId(2131821281L);
        // Marking both name fields selected makes getRequiredError treat an empty value as an
        // error.
        firstNameField.setSelected(true);
        addField(firstNameField);

        String lastName = getString(R.string.profile_edit_last_name);
        lastNameField = new ListEditItem(lastName, new String[] { user.lastName });
        lastNameField.setId(2131821282L);
        lastNameField.setSelected(true);
        addField(lastNameField);

        // The divisions field appears only when the community enables divisions and the session
        // has selectable divisions. A user with a null division list gets a single empty value.
        if (communityInfo.enableDivisons && DivisionsView.hasSelectableDivisions(api.getDivisions())) {
            if (user.divisions != null) {
                String[] divisionStrings = new String[user.divisions.size()];
                for (int j = 0; j < user.divisions.size(); j++) {
                    divisionStrings[j] = user.divisions.get(j).name;
                }
                String divisions = getString(R.string.profile_field_divisions);
                divisionsField = new EditItem(divisions, divisionStrings);
            } else {
                String divisions = getString(R.string.profile_field_divisions);
                divisionsField = new EditItem(divisions, new String[] { "" });
            }
            divisionsField.setFragmentClass(ProfileDivisionsFragment.class);
            divisionsField.setId(2131821286L);
            addField(divisionsField);
        }
    }

    private void addField(ProfileField field) {
        pendingFields.add(field);
    }

    public DsApiUser getUser() {
        return user;
    }

    public List<ProfileField> getFields() {
        return fields;
    }

    public int indexOfField(ProfileField field) {
        // Returns -1 when the field is not in the published list, for example before loading
        // finishes.
        return fields.indexOf(field);
    }

    /**
     * Returns the required message only for a selected item whose first value is null or empty;
     * otherwise it returns null.
     */
    public String getRequiredError(ListEditItem item) {
        if ((item.getFirstValue() == null || item.getFirstValue().length() == 0) && item.isSelected()) {
            return getString(R.string.profile_field_required);
        }
        return null;
    }

    /**
     * Relies on the divisions field existing, which happens only when buildBaseFields added it.
     */
    public void setDivisions(List<DsApiDivision> divisions) {
        changed = true;
        List<String> divisionStrings = new ArrayList<>();
        Utilities.forEachItem(divisions, d -> divisionStrings.add(d.name));
        divisionsField.setValues(divisionStrings);
        callbacks.onFieldUpdated(indexOfField(divisionsField), divisionsField);
    }

    /**
     * Rebuilds the values from the repository's current holdings, not from an argument. An id that
     * matches no target field changes nothing and leaves changed false.
     */
    public void selectTarget(long id) {
        for (ProfileField field : targetFields) {
            if (field.getId() == id) {
                changed = true;
                DsApiTargetDefinitionInfo def = profileRepository.getTargetDefinition(id);
                field.setValues(getChildTargetNames(def));
                callbacks.onFieldUpdated(indexOfField(field), field);
                return;
            }
        }
    }

    public void selectQuestionAnswer(long id) {
        for (ProfileField field : questionFields) {
            if (field.getId() == id) {
                changed = true;
                DsApiProfileQuestion question = profileRepository.getProfileQuestion(id);
                field.setValues(Arrays.asList(getAnswerValues(question)));
                callbacks.onFieldUpdated(indexOfField(field), field);
                return;
            }
        }
    }

    public void setTimeZone(DsApiTimeZone timeZone) {
        changed = true;
        timeZoneField.setValues(Collections.singletonList(timeZone.fullName));
        callbacks.onFieldUpdated(indexOfField(timeZoneField), timeZoneField);
    }

    /**
     * Only ListEditItem fields are checked, and in the built list those are the first and last
     * name fields.
     */
    public boolean allFieldsValid() {
        for (ProfileField field : fields) {
            if (field instanceof ListEditItem
             && !((ListEditItem) field).isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only name edits count here; edits made through the other setters are reported by isChanged.
     */
    public boolean hasChangedFields() {
        for (ProfileField field : fields) {
            if (field instanceof ListEditItem
                    && ((ListEditItem) field).isFirstValueChanged()) {
                return true;
            }
        }
        return false;
    }

    public boolean isFieldsLoaded() {
        return fieldsLoaded;
    }

    /**
     * Strings come from the application instance because a ViewModel holds no context.
     */
    protected String getString(@StringRes int stringResId) {
        return VoiceStormApp.getInstance().getString(stringResId);
    }

    public ListEditItem getFirstNameField() {
        return firstNameField;
    }

    public ListEditItem getLastNameField() {
        return lastNameField;
    }

    public boolean isNameChanged() {
        // The null checks cover calls made before the first load has built the name fields.
        return (firstNameField != null && firstNameField.isFirstValueChanged())
            || (lastNameField != null && lastNameField.isFirstValueChanged());
    }

    public boolean isChanged() {
        return changed;
    }

    protected ProfileManager createProfileRepository() {
        return ProfileManager.getInstance();
    }

    protected DsApiUser createUser() {
        return DsApiCurrentUser.getInstance().getUser();
    }

    protected DsApiSession createApi() {
        return DsApiSession.getInstance();
    }

    protected DsApiCommunityInfo createCommunityInfo() {
        return DsApiSession.getInstance().getCommunity();
    }

    protected Executor createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    protected Dispatcher createAsyncRunner() {
        return MainThreadDispatcher.getInstance();
    }

    @Override
    protected void onCleared() {
        // With no-op callbacks in place, main-thread posts still queued, or a load still running,
        // report to nothing once the view is gone. shutdown refuses new tasks but lets a queued
        // load finish.
        callbacks = new NoOpEditCallbacks();
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
        super.onCleared();
    }

    public static class NoOpEditCallbacks implements EditCallbacks {
        @Override
        public void onRequestFailed(DsApiResponse<?> result, Runnable retry) {}

        @Override
        public void onFieldsUpdated(List<ProfileField> fields) {}

        @Override
        public void onFieldUpdated(int index, ProfileField field) {}
    }

    /**
     * Load results and errors arrive on the main thread through the dispatcher. onFieldUpdated
     * runs synchronously on the thread that called the setter.
     */
    interface EditCallbacks {
        void onRequestFailed(DsApiResponse<?> result, Runnable retry);
        void onFieldsUpdated(List<ProfileField> fields);
        void onFieldUpdated(int index, ProfileField field);
    }
}
