package com.garlevio.android.voicestorm.dispatch;

/**
 * Strategy for executing a {@link Runnable}
 */
public interface Dispatcher {

    /**
     * Executes the given runnable
     *
     * @param runnable to execute
     */
    void execute(Runnable runnable);
}
