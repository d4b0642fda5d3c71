/*
 * Implements DsApiService by forwarding each call to the static DsApiRequests helpers. postUser is
 * the exception: it delegates to ProfileTaskFragment.postUser instead. The class keeps no fields,
 * so every instance behaves the same. Results and failures pass through unchanged as DsApiResponse
 * objects from the helpers.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionsInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetsInfo;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiUserQuestionAnswerUpdate;

import java.util.List;

public class DsApiServiceImpl implements DsApiService
{
    /**
     * There is no state to set up, so instances can be created freely and are interchangeable.
     */
    public DsApiServiceImpl() {}

    @Override
    public DsApiResponse<DsApiUserProfileQuestions> getUserProfileQuestions(long userId) {
        return DsApiRequests.getUserProfileQuestions(userId);
    }

    @Override
    public DsApiResponse<DsApiProfileQuestions> getProfileQuestions() {
        return DsApiRequests.getProfileQuestions();
    }

    @Override
    public DsApiResponse<DsApiUserProfileQuestions> updateUserProfileQuestions(long userId, List<DsApiUserQuestionAnswerUpdate> answers) {
        return DsApiRequests.updateUserProfileQuestions(userId, answers);
    }

    @Override
    public DsApiResponse<DsApiTargetDefinitionsInfo> getTargetDefinitions(Boolean includeDeleted) {
        return DsApiRequests.getTargetDefinitions(includeDeleted);
    }

    @Override
    public DsApiResponse<DsApiTargetsInfo> getTargets(long userId) {
        return DsApiRequests.getTargets(userId);
    }

    @Override
    public DsApiResponse<DsApiSuccess> updateTargets(long userId, List<Long> targetDefinitionIds)
    {
        return DsApiRequests.updateTargets(userId, targetDefinitionIds);
    }

    @Override
    public DsApiResponse<DsApiTimeZones> getTimeZones() {
        return DsApiRequests.getTimeZones();
    }

    /**
     * This is the only call here that goes through a UI-package class rather than DsApiRequests,
     * so changes to that fragment's method affect this service.
     */
    @Override
    public DsApiResponse<DsApiUser> postUser(DsApiUser user) {
        // The update request (DsApiRequests.updateUser) is built from the user's fields there.
        return ProfileTaskFragment.postUser(user);
    }
}
