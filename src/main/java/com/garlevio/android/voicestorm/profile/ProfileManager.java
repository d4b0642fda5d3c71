/*
 * Process-wide holder for a user's profile question answers, targets and time zone, which fetches
 * from DsApiService on worker threads, keeps results in three stores and answers UI lookups from
 * them. getInstance lazily builds a singleton wired through ProfileManagerFactory, and execute()
 * drops it so the next call builds fresh stores. Question and target loads share one pattern:
 * return the store unless it is expired; otherwise clear it, fetch all definitions, then fetch the
 * user's selections, and clear requireUpdate only when both succeed. Save methods post changes and
 * on success update the store, from the server's reply for answers and from the ids sent for
 * targets. Getters such as getProfileQuestion or getTarget read only the stores and make no
 * network calls.
 */
package com.garlevio.android.voicestorm.profile;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.DeferredAction;
import com.garlevio.android.voicestorm.profile.edit.TimeZoneState;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiService;
import com.garlevio.dsapi.v1.DsApiServiceImpl;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiIUserDetails;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionsInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetsInfo;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiUserQuestionAnswerUpdate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ProfileManager extends DeferredAction {
   /**
    * Set by getInstance and cleared by execute.
    */
   private static ProfileManager instance;

   /**
    * The four fields below are assigned only in initialize.
    */
   private ProfileQuestionCache questionStore;
   private TargetCache targetStore;
   private TimeZoneState timeZoneStore;
   private DsApiService api;

   public static ProfileManager getInstance() {
      if (instance == null) {
         instance = new ProfileManager(new ProfileManagerFactory());
      }
      return instance;
   }

   /**
    * Leaves every store and the api null; initialize must be called before any other method is
    * used.
    */
   public ProfileManager() {
   }

   /**
    * Used only by getInstance, so the singleton is always fully initialized.
    */
   private ProfileManager(ProfileManagerFactory factory) {
      initialize(factory);
   }

   /**
    * Each store starts with requireUpdate set. Successful loads of questions and targets clear it on
    * their own store.
    */
   public void initialize(ProfileManagerFactory factory) {
      this.questionStore = factory.createQuestionStore();
      this.questionStore.setRequireUpdate(true);
      this.targetStore = factory.createTargetStore();
      this.targetStore.setRequireUpdate(true);
      this.timeZoneStore = factory.createTimeZoneStore();
      // The time zone store starts with loading set, which findTimeZone's isBusy() check gates its
      // fetch on.
      this.timeZoneStore.setLoading(true);
      this.api = factory.createApi();
   }

   @WorkerThread
   public DsApiResponse<ProfileQuestionCache> loadProfileQuestions(long userId) {
      // Returns the cached store with no network call whenever isExpired() is false. Otherwise it
      // clears the store and refetches.
      if (!this.questionStore.isExpired()) {
         // The store object itself is wrapped, so callers see later changes to it.
         return new DsApiResponse<>(questionStore);
      }
      // The store is cleared before fetching. If either request fails, the store keeps whatever
      // was loaded so far and requireUpdate stays set.
      this.questionStore.clear();

      DsApiResponse<DsApiProfileQuestions> allQuestionsResponse = api.getProfileQuestions();
      if (!isSuccess(allQuestionsResponse)) {
         // Only the error and exception are copied, into a response of the method's own result
         // type.
         return new DsApiResponse<>(allQuestionsResponse.error, allQuestionsResponse.exception);
      }

      for (DsApiProfileQuestion questionDefinition : allQuestionsResponse.result.profileQuestions) {
         this.questionStore.putQuestion(questionDefinition);
      }

      DsApiResponse<DsApiUserProfileQuestions> userResponse = api.getUserProfileQuestions(userId);
      if (!isSuccess(userResponse)) {
         return new DsApiResponse<>(userResponse.error, userResponse.exception);
      }

      // Definitions are in place before the user's answers are loaded onto them.
      this.questionStore.loadQuestions(userResponse.result.profileQuestions);
      this.questionStore.setRequireUpdate(false);
      return new DsApiResponse<>(this.questionStore);
   }

   @WorkerThread
   public DsApiResponse<List<Long>> loadAnswerIds(long userId) {
      // Reloads under the same isExpired() condition that loadProfileQuestions uses for its
      // refetch path.
      if (this.questionStore.isExpired()) {
         // A failed reload returns its error; otherwise the ids come from the refreshed store.
         DsApiResponse<ProfileQuestionCache> cacheResponse = loadProfileQuestions(userId);
         if (!isSuccess(cacheResponse)) {
            return new DsApiResponse<>(cacheResponse.error, cacheResponse.exception);
         }
      }

      return new DsApiResponse<>(this.questionStore.getQuestionIds());
   }

   public DsApiProfileQuestion getProfileQuestion(long questionId) {
      return this.questionStore.getQuestion(questionId);
   }

   @NonNull
   public Set<Long> getSelectedAnswers(long questionId) {
      // Questions without an answer give an empty immutable set instead of querying the store.
      if (this.questionStore.hasAnswer(questionId)) {
         return this.questionStore.getAnswerIds(questionId);
      }

      return Collections.emptySet();
   }

   @NonNull
   public String getFreeText(long questionId) {
      if (this.questionStore.hasAnswer(questionId)) {
         return this.questionStore.getFreeText(questionId);
      }

      // Unanswered questions read as an empty string.
      return "";
   }

   @WorkerThread
   public DsApiResponse<DsApiUserProfileQuestions> saveAnswers(long userId, List<Long> newAnswerIds) {
      // build a set of the answer ids that should be selected
      DsApiUserQuestionAnswerUpdate[] parameters = new DsApiUserQuestionAnswerUpdate[newAnswerIds.size()];
      for (int i = 0; i < newAnswerIds.size(); ++i) {
         parameters[i] = new DsApiUserQuestionAnswerUpdate();
         parameters[i].answerId = newAnswerIds.get(i);
      }

      // notify server of changes
      DsApiResponse<DsApiUserProfileQuestions> response = api.updateUserProfileQuestions(userId, Arrays.asList(parameters));
      if (isSuccess(response)) {
         // On failure the store is left as it was; the raw response is returned either way.
         this.questionStore.loadQuestions(response.result.profileQuestions);
      }

      return response;
   }

   @WorkerThread
   public DsApiResponse<DsApiProfileQuestion> saveFreeTextAnswer(long userId, long questionId, long answerId, String freeText) {
      DsApiUserQuestionAnswerUpdate update = new DsApiUserQuestionAnswerUpdate();
      update.answerId = answerId;
      update.freeText = freeText;
      DsApiResponse<DsApiUserProfileQuestions> response = api.updateUserProfileQuestions(userId, Collections.singletonList(update));
      if (isSuccess(response)) {
         this.questionStore.loadQuestions(response.result.profileQuestions);

         for (DsApiProfileQuestion question : response.result.profileQuestions) {
            if (question.question.questionId == questionId) {
               return new DsApiResponse<>(question);
            }
         }
      }

      return new DsApiResponse<>(response.error, response.exception);
   }

   @WorkerThread
   public DsApiResponse<TargetCache> loadTargets(long userId) {
      // Same cache rule as loadProfileQuestions. The fetch happens only when isExpired() is true.
      if (!this.targetStore.isExpired()) {
         return new DsApiResponse<>(targetStore);
      }

      this.targetStore.clear();

      DsApiResponse<DsApiTargetDefinitionsInfo> allTargetsResponse = api.getTargetDefinitions(null);
      if (!isSuccess(allTargetsResponse)) {
         return new DsApiResponse<>(allTargetsResponse.error, allTargetsResponse.exception);
      }

      for (DsApiTargetDefinitionInfo definition : allTargetsResponse.result.definitions) {
         this.targetStore.putTargetDefinition(definition);
      }

      DsApiResponse<DsApiTargetsInfo> userResponse = api.getTargets(userId);
      if (!isSuccess(userResponse)) {
         return new DsApiResponse<>(userResponse.error, userResponse.exception);
      }

      // The user's targets are set only after every definition has been stored.
      this.targetStore.setTargetIds(userResponse.result.targets);
      this.targetStore.setRequireUpdate(false);
      return new DsApiResponse<>(this.targetStore);
   }

   @WorkerThread
   public DsApiResponse<List<Long>> loadTargetIds(long userId) {
      // Same reload rule as loadAnswerIds, applied to the target store.
      if (this.targetStore.isExpired()) {
         DsApiResponse<TargetCache> cacheResponse = loadTargets(userId);
         if (!isSuccess(cacheResponse)) {
            return new DsApiResponse<>(cacheResponse.error, cacheResponse.exception);
         }
      }

      return new DsApiResponse<>(this.targetStore.getTargetIds());
   }

   @WorkerThread
   public DsApiResponse<DsApiSuccess> saveTargets(long userId, List<Long> newTargetIds) {
      // notify server of changes
      DsApiResponse<DsApiSuccess> response = api.updateTargets(userId, newTargetIds);
      if (isSuccess(response)) {
         List<DsApiTargetInfo> targetInfos = new ArrayList<>();
         // Each new id is resolved against the store through getTarget, so the cache is rebuilt
         // from local target info rather than from the server's reply.
         for (long id : newTargetIds) {
            targetInfos.add(getTarget(id));
         }
         this.targetStore.setTargetIds(targetInfos);
      }

      return response;
   }

   public DsApiTargetInfo getTarget(long targetId) {
      return this.targetStore.findChildTarget(targetId);
   }

   public DsApiTargetDefinitionInfo getTargetDefinition(long definitionId) {
      return this.targetStore.getTargetDefinition(definitionId);
   }

   public boolean hasTarget(long targetId) {
      return this.targetStore.containsTarget(targetId);
   }

   public List<Long> getTargetIds() {
      return this.targetStore.getRootTargetIds();
   }

   /**
    * Filters the root target ids by definition; with roots 3 and 7 under definitions 1 and 2,
    * asking for 2 returns [7].
    */
   public List<Long> getTargetIdsForDefinition(long definitionId) {
      List<Long> targetIds = new ArrayList<>();
      for (long id : getTargetIds()) {
         DsApiTargetInfo target = this.targetStore.findChildTarget(id);
         if (target.definitionId == definitionId) {
            targetIds.add(id);
         }
      }

      return targetIds;
   }

   @WorkerThread
   private DsApiResponse<TimeZoneState> findTimeZone(String preselectTimeZoneId) {
      // Once the store is no longer busy, the cached state is returned and preselectTimeZoneId is
      // ignored.
      if (!this.timeZoneStore.isBusy()) {  // cached
         return new DsApiResponse<>(this.timeZoneStore);
      }

      DsApiResponse<DsApiTimeZones> response = api.getTimeZones();
      if (isSuccess(response)) {
         this.timeZoneStore.setZones(response.result);

         for (DsApiTimeZone zone : response.result.timeZones) {
            // The first zone whose id equals the preselect id becomes selected; if none matches,
            // the selection is left unchanged.
            if (Utilities.objectsEqual(zone.id, preselectTimeZoneId)) {
               this.timeZoneStore.setSelectedZone(zone);
               break;
            }
         }
      } else {
         return new DsApiResponse<>(response.error, response.exception);
      }

      return new DsApiResponse<>(this.timeZoneStore);
   }

   @WorkerThread
   public DsApiResponse<DsApiTimeZones> getTimeZones(String selectedZoneId) {
      DsApiResponse<TimeZoneState> stateResponse = findTimeZone(selectedZoneId);
      if (!isSuccess(stateResponse)) {
         return new DsApiResponse<>(stateResponse.error, stateResponse.exception);
      }

      // Unwraps the zone list from the state for callers that need only the zones.
      return new DsApiResponse<>(stateResponse.result.getZones());
   }

   public boolean isCurrentTimeZone(DsApiTimeZone zone) {
      // Matches by id through Utilities.objectsEqual rather than by object identity.
      return Utilities.objectsEqual(zone.id, this.timeZoneStore.getSelectedZone().id);
   }

   public DsApiTimeZone getCurrentTimeZone() {
      return this.timeZoneStore.getSelectedZone();
   }

   @WorkerThread
   public DsApiResponse<DsApiUser> saveUserTimeZone(DsApiUser user, DsApiTimeZone newZone) {
      // The copy from Utilities.deepCopy is what gets posted, so the caller's user changes only
      // after the server accepts; then the store, the user and the cached profile are updated
      // together.
      DsApiUser detachedCopy = Utilities.deepCopy(user);
      detachedCopy.timeZone = newZone.id;
      DsApiResponse<DsApiUser> response = this.api.postUser(detachedCopy);

      if (isSuccess(response)) {
         this.timeZoneStore.setSelectedZone(newZone);
         user.timeZone = newZone.id;

         // Only the first Email details entry of the cached profile gets the new zone.
         for (DsApiIUserDetails details : AppDataCache.getProfile(user.id).details) {
            if (details.getType() == DsApiEnums.UserDetailsTypeEnum.Email) {
               details.timeZone = newZone.id;
               break;
            }
         }
      }
      return response;
   }

   /**
    * Single place where every API response's success is judged.
    */
   private boolean isSuccess(DsApiResponse<?> response) {
      return DsApiUtils.isSuccessful(response);
   }

   @Override
   public void execute() {
      // Later getInstance calls build a new manager with fresh stores; references already held
      // keep the old one.
      instance = null;
   }

   /**
    * Public non-final methods let a subclass supply other stores or another api to initialize.
    */
   public static class ProfileManagerFactory {
      public ProfileQuestionCache createQuestionStore() {
         return new ProfileQuestionCache();
      }

      public TargetCache createTargetStore() {
         return new TargetCache();
      }

      public TimeZoneState createTimeZoneStore() {
         return new TimeZoneState();
      }

      public DsApiService createApi() {
         return new DsApiServiceImpl();
      }
   }
}
