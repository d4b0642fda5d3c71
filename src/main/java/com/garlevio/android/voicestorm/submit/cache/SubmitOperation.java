package com.garlevio.android.voicestorm.submit.cache;

/**
 * Common base for the submit caches, holding the operation states.
 */
public class SubmitOperation {
    /**
     * OpStarted marks a queued submission. OpCompleted is set once its result arrives.
     */
    public enum OperationState {OpStarted, OpCompleted}
}
