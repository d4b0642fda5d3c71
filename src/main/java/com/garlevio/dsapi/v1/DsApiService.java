/*
 * Declares the profile-question, target, time-zone and user calls the app makes against the API.
 * Each call returns a DsApiResponse that holds either the parsed result type or the failure,
 * instead of throwing.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionsInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetsInfo;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiUserQuestionAnswerUpdate;

import java.util.List;

public interface DsApiService {
    DsApiResponse<DsApiProfileQuestions> getProfileQuestions();
    
    DsApiResponse<DsApiUserProfileQuestions> getUserProfileQuestions(long userId);
    DsApiResponse<DsApiUserProfileQuestions> updateUserProfileQuestions(long userId, List<DsApiUserQuestionAnswerUpdate> answers);

    DsApiResponse<DsApiTargetDefinitionsInfo> getTargetDefinitions(Boolean includeDeleted);
    DsApiResponse<DsApiTimeZones> getTimeZones();
    DsApiResponse<DsApiUser> postUser(DsApiUser user);

    DsApiResponse<DsApiTargetsInfo> getTargets(long userId);
    /**
     * Returns only a DsApiSuccess rather than the updated targets, so callers must call getTargets
     * again to read the new state.
     */
    DsApiResponse<DsApiSuccess> updateTargets(long userId, List<Long> targetDefinitionIds);
}
