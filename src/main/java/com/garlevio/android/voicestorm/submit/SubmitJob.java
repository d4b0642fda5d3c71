package com.garlevio.android.voicestorm.submit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

/**
 * Base class for the background jobs of the submit flow.
 */
public abstract class SubmitJob extends Job  {

  public SubmitJob() {
    // The default constructor passes a Params built with 5.
    super(new Params(5) );
  }

  public SubmitJob(Params params) {
    super(params);
  }

  @Override
  public void onAdded() {
  }

  @Override
  protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
  }

  @Override
  protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
    // Returns RetryConstraint.CANCEL for every throwable, whatever the run counts.
    return RetryConstraint.CANCEL;
  }
}
