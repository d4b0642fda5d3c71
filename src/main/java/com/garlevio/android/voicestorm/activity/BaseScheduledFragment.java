/*
 * Defers Runnables until the fragment has an Activity. runWhenReady runs an action at once when
 * getActivity() is non-null and otherwise queues it in pendingActions. onAttach and
 * onActivityCreated drain the queue in FIFO order, and onDestroy drops whatever is still queued.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseScheduledFragment extends BaseFragment {

    /**
     * Queue of deferred actions, also used as the lock for every read and write; LinkedList keeps
     * insertion order, so remove(0) yields the oldest action.
     */
    protected List<Runnable> pendingActions = new LinkedList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        runPendingActions();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        runPendingActions();
    }

    /**
     * Each action is taken under the lock but run outside it, so a running action can queue
     * further work, which this loop then picks up.
     */
    protected void runPendingActions() {
        Runnable pendingAction;
        while ((pendingAction = pollPendingAction()) != null) {
            pendingAction.run();
        }
    }

    private Runnable pollPendingAction() {
        synchronized (pendingActions) {
            if (!pendingActions.isEmpty()) {
                return pendingActions.remove(0);
            } else {
                return null;
            }
        }
    }

    public void runWhenReady(Runnable action) {
        if (getActivity() != null) {
            action.run();
        } else {
            synchronized (pendingActions) {
                pendingActions.add(action);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Actions still queued at destroy are discarded and never run.
        synchronized (pendingActions) {
            pendingActions.clear();
        }
    }
}
