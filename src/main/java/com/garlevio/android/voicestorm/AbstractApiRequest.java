package com.garlevio.android.voicestorm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;

import java.lang.ref.WeakReference;

/**
 * Abstract base class for asynchronous API requests run as background jobs.
 * @param <T> the result of the call, or Void if there is no result
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractApiRequest<T> extends Job
{
    /** Logging tag. */
    public static final String TAG = "m";

    /** The API response. This may be null if the job has not yet run. */
    protected transient DsApiResponse<T> response;

    /**
     * Null unless a Context constructor was used, in which case getContext throws.
     */
    protected WeakReference<Context> contextRef;

    /** Handler for sync on main/UI thread. */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** True if the request successfully executed. */
    protected boolean success;

    /**
     * Create the request.
     */
    public AbstractApiRequest()
    {
        super(new Params(5));
    }

    /**
     * Create the request with the specified tag.
     * @param tag An additional tag to pass along to the job parameters
     */
    public AbstractApiRequest(String tag)
    {
        super(new Params(5).addTags(tag));
    }

    /**
     * Create the request.
     * Be careful when passing a Context or any other object that will be cleaned up.
     * @param context the context to keep a reference to weakly
     */
    public AbstractApiRequest(Context context)
    {
        super(new Params(5));
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Create the request.
     * @param params the parameters to use in constructing the job
     */
    public AbstractApiRequest(Params params)
    {
        super(params);
    }

    /**
     * Create the request.
     * Be careful when passing a Context or any other object that will be cleaned up.
     * @param context the context to keep a reference to weakly
     * @param params the parameters to use in constructing the job
     */
    public AbstractApiRequest(Context context, Params params)
    {
        super(params);
        this.contextRef = new WeakReference<>(context);
    }

    /** Handle anything that needs to happen before we call API. Default does nothing */
    @Override
    public void onAdded()
    {
    }

    /**
     * Execute the network request.
     */
    @Override
    public void onRun() {
        // The response is kept for getResponse. It is transient, so it is not part of any
        // serialized form of the job.
        response = fetchResponse();
        notifyResult(DsApiUtils.isSuccessful(response));
    }

    /**
     * Marks the request as failed and notifies the failure.
     */
    @Override
    protected void onCancel(int runCount, @Nullable Throwable throwable)
    {
        // Runs the failure callback even when onRun() never completed.
        success = false;
        notifyResult(false);
    }

    /** {@inheritDoc} */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount)
    {
        return RetryConstraint.CANCEL;
    }

    /** {@inheritDoc} */
    @Override
    protected int getRetryLimit()
    {
        return 0;
    }

    /** Returns the DsAPI response. */
    public DsApiResponse<T> getResponse()
    {
        return response;
    }

    protected Context getContext()
    {
        // Returns null once the context has been garbage-collected.
        return contextRef.get();
    }

    protected void notifyResult(boolean success)
    {
        // When isCancelled() returns true, no callback is posted and success keeps its earlier value.
        if (isCancelled()) return;
        this.success = success;
        if (success)
        {
            // Callbacks are posted to the main looper, so they run after this method returns and
            // not on the job's thread. The context may already be gone by the time they run.
            mainHandler.post(this::runOnSuccess);
        }
        else
        {
            mainHandler.post(this::runOnFailure);
        }
    }

    /** Called on the UI thread in {@link #notifyResult(boolean)} to handle on success. */
    protected abstract void onSuccess();

    /** Called on the UI thread in {@link #notifyResult(boolean)} to handle on failure. */
    protected abstract void onFailure();

    private void runOnSuccess()
    {
        onSuccess();
    }

    private void runOnFailure()
    {
        onFailure();
    }

    /** Implementation executed within {@code onRun()} */
    public abstract DsApiResponse<T> fetchResponse();
}
