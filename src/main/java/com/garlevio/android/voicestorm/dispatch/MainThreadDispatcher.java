package com.garlevio.android.voicestorm.dispatch;

import android.os.Handler;
import android.os.Looper;

/**
 * {@link Dispatcher} that executes the {@link Runnable} on the main thread
 */
public class MainThreadDispatcher implements Dispatcher {

    private static Dispatcher instance;

    /**
     * Gets the singleton instance
     *
     * @return singleton instance
     */
    public static Dispatcher getInstance() {
        if (null == instance) {
            instance = new MainThreadDispatcher();
        }
        return instance;
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadDispatcher() {
    }

    @Override
    public void execute(Runnable runnable) {
        // Runs inline when already on the main thread; from any other thread it is queued on the
        // main looper and runs later.
        if (Thread.currentThread() != handler.getLooper().getThread()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
