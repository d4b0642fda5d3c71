package com.garlevio.android.voicestorm.submit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.b.a.a.i_2;
import com.b.a.a.o;
import com.b.a.a.q;

/**
 * Base class for the background jobs of the submit flow.
 */
public abstract class SubmitJob extends i_2  {

  public SubmitJob() {
    // The default constructor passes an o built with 5.
    super(new o(5) );
  }

  public SubmitJob(o params) {
    super(params);
  }

  @Override
  public void f() {
  }

  @Override
  protected void a(int cancelReason, @Nullable Throwable throwable) {
  }

  @Override
  protected q a(@NonNull Throwable throwable, int runCount, int maxRunCount) {
    // Returns q.b for every throwable, whatever the run counts.
    return q.b;
  }
}
