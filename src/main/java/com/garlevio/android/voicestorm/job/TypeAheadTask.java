/*
 * Runs a type-ahead search as a background job on the app's job queue and hands the merged result
 * to the caller on the main thread. fetchResponse runs a Tag search when that type is requested,
 * then always a User search, then optional Group and Email searches, and appends every successful
 * result list into the User response it returns. The static entry points first cancel all jobs
 * with the shared tag and enqueue the new task only once that cancellation has finished, so a
 * fresh query replaces any pending one. Results go either to a Callback together with the
 * activity, or to a weakly held ResultListener. ScopedTypeAheadTask repeats the same sequence but
 * limits each search to a list of scope ids.
 */
package com.garlevio.android.voicestorm.job;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TypeAheadTask extends AbstractApiRequest<DsApiTypeAhead> {
	public interface ResultListener {
		void onResult(String text, DsApiResponse<DsApiTypeAhead> response);
	}

	/**
	 * Shared tag put on every task; the entry points cancel by it before enqueueing, and
	 * fetchResponse uses it as the log tag.
	 */
	public static transient String JOB_TAG = "com.garlevio.android.voicestorm.e.m";
	/**
	 * Held weakly so a queued search does not keep a listener alive; it is null for activity-based
	 * tasks.
	 */
	private WeakReference<ResultListener> listenerRef;
	/**
	 * Set only by the activity constructor; when present it takes precedence over the listener in
	 * runOnSuccess.
	 */
	private Callback callback;
	private String query;
	private DsApiEnums.SearchRequestResponseType[] types;


	/**
	 * Same search sequence as the base class, but every request is limited to the given scope ids.
	 */
	static class ScopedTypeAheadTask extends TypeAheadTask {
		private List<Long> scopeIds;

		private ScopedTypeAheadTask(@NonNull AppCompatActivity context, @NonNull String query, @Nullable List<Long> scopeIds, @NonNull Callback callback, @Nullable DsApiEnums.SearchRequestResponseType... types) {
			super(context, query, callback, types);
			this.scopeIds = scopeIds;
		}

		@Override
		public DsApiResponse<DsApiTypeAhead> fetchResponse() {
			ArrayList<DsApiTypeAheadResult> results = new ArrayList<>();
			DsApiResponse<DsApiTypeAhead> response;
			if (hasResponseType(DsApiEnums.SearchRequestResponseType.Tag)) {
				// Scoped Tag search; a usage-compliance failure returns that error response at
				// once, so the remaining searches are skipped.
				response = DsApiUtils.logResponse(JOB_TAG, JOB_TAG, DsApiRequests.searchTypeAheadInScope(getScopeIds(), getQuery(), DsApiEnums.SearchRequestType.Tag, 10, true, true, true, null,
						true, 33, true));
				if (DsApiUtils.isSuccessful(response))
					results.addAll(response.result.results);
				else if (ErrorMessages.isUsageComplianceRequired(response.error))
					return response;
			}
			// The User search always runs, and its response is the object that is returned,
			// carrying the merged list.
			response = DsApiUtils.logResponse(JOB_TAG, JOB_TAG, DsApiRequests.searchTypeAheadInScope(getScopeIds(), getQuery(), DsApiEnums.SearchRequestType.User, 10, true, true, true, null,
					true, 33, false));
			if (DsApiUtils.isSuccessful(response))
				results.addAll(response.result.results);
			if (hasResponseType(DsApiEnums.SearchRequestResponseType.Group)) {
				DsApiResponse<DsApiTypeAhead> groupResponse = DsApiUtils.logResponse(JOB_TAG, JOB_TAG, DsApiRequests.searchTypeAheadInScope(getScopeIds(), getQuery(), DsApiEnums.SearchRequestType.Group, 10, true, true, true, null,
						true, 33, true));
				if (DsApiUtils.isSuccessful(groupResponse))
					results.addAll(groupResponse.result.results);
			}
			if (hasResponseType(DsApiEnums.SearchRequestResponseType.Email)) {
				DsApiResponse<DsApiTypeAhead> emailResponse = DsApiUtils.logResponse(JOB_TAG, JOB_TAG, DsApiRequests.searchTypeAheadInScope(getScopeIds(), getQuery(), DsApiEnums.SearchRequestType.Email, 10, true, true, true, null,
						true, 33, true));
				if (DsApiUtils.isSuccessful(emailResponse))
					results.addAll(emailResponse.result.results);
			}

			// Results are appended in request order: Tag, User, Group, Email.
			if (results.size() > 0) response.result.results = results;

			return response;
		}

		public List<Long> getScopeIds() {
			return scopeIds;
		}
	}

	public static TypeAheadTask executeForActivity(@NonNull AppCompatActivity context, @NonNull String query, @Nullable List<Long> scopeIds, @NonNull Callback callback, @Nullable DsApiEnums.SearchRequestResponseType... types) {
		TypeAheadTask task = new ScopedTypeAheadTask(context, query, scopeIds, callback, types);
		// The job is added only from the cancellation callback, so the new search is queued after
		// the older tagged jobs have been cancelled.
		VoiceStormApp.fromContext(context).getJobManager().cancelJobsInBackground(result -> TypeAheadTask.enqueueForActivity(context, task, result), TagConstraint.ALL, new String[]{JOB_TAG});
		return task;
	}

	/**
	 * The CancelResult is ignored; receiving it only signals that the cancel step is done.
	 */
	private static void enqueueForActivity(@NonNull AppCompatActivity context, TypeAheadTask task, CancelResult result) {
		VoiceStormApp.fromContext(context).getJobManager().addJobInBackground(task);
	}

	public static TypeAheadTask executeWithListener(@NonNull String query, @NonNull ResultListener listener, @Nullable DsApiEnums.SearchRequestResponseType... types) {
		TypeAheadTask task = new TypeAheadTask(query, listener, types);
		// Same cancel-then-enqueue order as executeForActivity, using the application instance
		// because no activity is given.
		VoiceStormApp.fromContext(VoiceStormApp.getInstance()).getJobManager().cancelJobsInBackground(result -> TypeAheadTask.enqueueForListener(task, result), TagConstraint.ALL, new String[]{JOB_TAG});
		return task;
	}

	private static void enqueueForListener(TypeAheadTask task, CancelResult result) {
		VoiceStormApp.fromContext(VoiceStormApp.getInstance()).getJobManager().addJobInBackground(task);
	}

	private TypeAheadTask(@NonNull AppCompatActivity context, @NonNull String query, @NonNull Callback callback, @Nullable DsApiEnums.SearchRequestResponseType... types) {
		// Params(5) sets the job priority, and the shared tag lets the next query cancel this one.
		super(context, new Params(5).addTags(new String[]{JOB_TAG}));
		this.types = types;
		this.callback = callback;
		this.query = query;

	}

	private TypeAheadTask(@NonNull String query, @NonNull ResultListener listener, @Nullable DsApiEnums.SearchRequestResponseType... types) {
		// No context is passed, so delivery relies only on the weak listener.
		super(null, new Params(5).addTags(new String[]{JOB_TAG}));
		this.listenerRef = new WeakReference<>(listener);
		this.types = types;
		this.query = query;
	}

	public String getQuery() {
		return query;
	}


	/**
	 * Linear scan of the requested types; an empty array returns false, in which case only the
	 * User search runs.
	 */
	protected boolean hasResponseType(DsApiEnums.SearchRequestResponseType type) {
		for (DsApiEnums.SearchRequestResponseType search : types)
			if (search == type) return true;
		return false;
	}

	@Override
	public DsApiResponse<DsApiTypeAhead> fetchResponse() {
		ArrayList<DsApiTypeAheadResult> results = new ArrayList<>();
		DsApiResponse<DsApiTypeAhead> response;
		// Example: types {Tag, Email} runs Tag, User and Email searches and skips Group.
		if (hasResponseType(DsApiEnums.SearchRequestResponseType.Tag)) {
			response = DsApiUtils.logResponse(JOB_TAG, JOB_TAG, DsApiRequests.searchTypeAhead(getQuery(), DsApiEnums.SearchRequestType.Tag, 10, true, true, true, null, true, 33, true));
			if (DsApiUtils.isSuccessful(response)) results.addAll(response.result.results);
			else if (ErrorMessages.isUsageComplianceRequired(response.error))
				return response;
		}
		response = DsApiUtils.logResponse(JOB_TAG, JOB_TAG, DsApiRequests.searchTypeAhead(getQuery(), DsApiEnums.SearchRequestType.User, 10, true, true, true, null, true, 33, false));
		if (DsApiUtils.isSuccessful(response)) results.addAll(response.result.results);
		if (hasResponseType(DsApiEnums.SearchRequestResponseType.Group)) {
			DsApiResponse<DsApiTypeAhead> groupResponse = DsApiUtils.logResponse(JOB_TAG, JOB_TAG, DsApiRequests.searchTypeAhead(getQuery(), DsApiEnums.SearchRequestType.Group, 10, true, true, true, null, true, 33, false));
			if (DsApiUtils.isSuccessful(groupResponse)) results.addAll(groupResponse.result.results);

		}
		if (hasResponseType(DsApiEnums.SearchRequestResponseType.Email)) {
			DsApiResponse<DsApiTypeAhead> emailResponse = DsApiUtils.logResponse(JOB_TAG, JOB_TAG, DsApiRequests.searchTypeAhead(getQuery(), DsApiEnums.SearchRequestType.Email, 10, true, true, true, null, true, 33, true));
			if (DsApiUtils.isSuccessful(emailResponse))
				results.addAll(emailResponse.result.results);
		}

		// The gathered list is written only when the User response has a result object; otherwise
		// that response is returned unchanged and the gathered results are dropped.
		if (results.size() > 0 && response.result != null) response.result.results = results;

		return response;
	}

	@Override
	protected void onSuccess() {
		runOnSuccess();
	}

	private void runOnSuccess() {
		// Delivery is posted to the main thread; the weak listener is checked here and again when
		// the posted call runs.
		if (callback != null)
			mainHandler.post(this::invokeCallback);
		else if (listenerRef != null) {
			ResultListener listener = listenerRef.get();
			if (listener != null)
				mainHandler.post(this::invokeWeakListener);
		}
	}

	private void invokeCallback() {
		// The callback receives the context cast to Activity, plus an array holding the query and
		// the response.
		callback.invoke((Activity) getContext(), new Object[]{query, getResponse()});
	}

	private void invokeWeakListener() {
		// Read again because the listener may have been collected between posting and running.
		ResultListener listener = listenerRef.get();
		if (listener != null)
			listener.onResult(query, getResponse());
	}

	@Override
	protected void onFailure() {
		// A usage-compliance error is delivered like a success, so the caller receives the error
		// response.
		if (getResponse() != null && ErrorMessages.isUsageComplianceRequired(getResponse().error))
			runOnSuccess();
		else
			mainHandler.postDelayed(this::retryFetch, 2_000);
	}

	private void retryFetch() {
		int lastErrorCode = this.lastErrorCode;
	}

	@Override
	protected void onCancel(int errorCode, @Nullable Throwable throwable) {
		super.onCancel(errorCode, throwable);
		// Records the cancel error code for retryFetch to read.
		lastErrorCode = errorCode;
	}


	private int lastErrorCode;
}
