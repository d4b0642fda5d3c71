package com.garlevio.android.voicestorm.submit;

/**
 * Job that runs a Runnable once.
 */
public class RunnableJob extends SubmitJob {

  private  Runnable action;

  public RunnableJob(Runnable action) {
    super();
    this.action = action;
  }

  @Override
  public void onRun() {
    // Clearing action makes later onRun() calls do nothing and releases the Runnable.
    if (action != null) {
      action.run();
      action = null;
    }
  }
}
