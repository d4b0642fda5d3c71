/*
 * Keeps a chosen time zone while the user edits it, and saves it. loadTimeZones and saveTimeZone
 * each queue a SubmitJob on the app's JobManager; the job's onRun calls ProfileManager, then posts
 * the result through the UI dispatcher. There the callback gets the zone list, the saved notice,
 * or an error with a retry. The selection starts unset and is filled from ProfileManager's current
 * zone after the first successful load or by resetSelection.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.arch.lifecycle.ViewModel;

import com.birbit.android.jobqueue.JobManager;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.profile.ProfileManager;
import com.garlevio.android.voicestorm.submit.SubmitJob;
import com.garlevio.android.voicestorm.dispatch.Dispatcher;
import com.garlevio.android.voicestorm.dispatch.MainThreadDispatcher;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.List;

public class TimeZoneEditViewModel extends ViewModel {

    private Dispatcher uiDispatcher;
    private TimeZoneCallback callback;
    /**
     * Null until a successful load or resetSelection; selectZone and isSelected read its id, so
     * they need it set first.
     */
    private DsApiTimeZone selectedZone;
    private ProfileManager profileManager;
    private JobManager submitter;
    private DsApiUser user;

    public TimeZoneEditViewModel() {
        this.profileManager = ProfileManager.getInstance();
        this.submitter = VoiceStormApp.getInstance().getJobManager();
        this.user = DsApiCurrentUser.getInstance().getUser();
        this.uiDispatcher = MainThreadDispatcher.getInstance();
    }

    public void setCallback(TimeZoneCallback callback) {
        this.callback = callback;
    }

    public boolean selectZone(DsApiTimeZone zone) {
        // The view is told only when the id changes, comparing ids with Utilities.objectsEqual;
        // picking the same zone again sends nothing, and the method always returns true.
        if (!Utilities.objectsEqual(zone.id, this.selectedZone.id)) {
            this.selectedZone = zone;
            callback.showSelectedZone(this.selectedZone);
        }
        return true;
    }

    public DsApiTimeZone getSelectedZone() {
        return this.selectedZone;
    }

    public boolean isSelected(DsApiTimeZone timeZone) {
        return Utilities.objectsEqual(timeZone.id, this.selectedZone.id);
    }

    public void loadTimeZones() {
        submitter.addJobInBackground(new SubmitJob() {
            @Override
            public void onRun() {
                // The user's stored time zone is passed with the request.
                DsApiResponse response = profileManager.getTimeZones(TimeZoneEditViewModel.this.user.timeZone);
                uiDispatcher.execute(() -> handleResponse(response));
            }

            private void handleResponse(DsApiResponse response) {
                if (DsApiUtils.isSuccessful(response)) {
                    // On success, an unset selection comes from ProfileManager's current zone, not from
                    // the response. The response result is cast to DsApiTimeZones.
                    if (TimeZoneEditViewModel.this.selectedZone == null) {
                        TimeZoneEditViewModel.this.selectedZone = profileManager.getCurrentTimeZone();
                    }
                    callback.showTimeZones(((DsApiTimeZones) response.result).timeZones);
                } else {
                    // Retry goes through the outer loadTimeZones, so a fresh job is queued each
                    // time.
                    callback.showError(response, () -> retryLoadTimeZones());
                }
            }

            private void retryLoadTimeZones() {
                TimeZoneEditViewModel.this.loadTimeZones();
            }
        });
    }

    public boolean hasChanges() {
        return !this.profileManager.isCurrentTimeZone(this.selectedZone);
    }

    /**
     * Discards an unsaved pick; the view is not notified.
     */
    public void resetSelection() {
        this.selectedZone = this.profileManager.getCurrentTimeZone();
    }

    public void saveTimeZone() {
        this.submitter.addJobInBackground(new SubmitJob() {
            @Override
            public void onRun() {
                // Sends the selection as it stands when the job runs, not as it was when
                // saveTimeZone was called.
                final DsApiResponse result = profileManager.saveUserTimeZone(
                        TimeZoneEditViewModel.this.user,
                        TimeZoneEditViewModel.this.selectedZone);
                uiDispatcher.execute(() -> handleResponse(result));
            }

            private void handleResponse(DsApiResponse result) {
                if (DsApiUtils.isSuccessful(result)) {
                    callback.onSaved();
                } else {
                    // Retry queues a new save job through saveTimeZone.
                    callback.showError(result, () -> retrySave());
                }
            }

            private void retrySave() {
                TimeZoneEditViewModel.this.saveTimeZone();
            }
        });
    }

    @Override
    protected void onCleared() {
        // Responses posted after clearing reach a no-op callback instead of the old view's.
        callback = new EmptyTimeZoneCallback();
        super.onCleared();
    }

    interface TimeZoneCallback {
        void showError(DsApiResponse response, Runnable retry);
        void showSelectedZone(DsApiTimeZone timeZone);
        void showTimeZones(List<DsApiTimeZone> timeZones);
        void onSaved();
    }

    static class EmptyTimeZoneCallback implements TimeZoneCallback {

        @Override
        public void showError(DsApiResponse response, Runnable retry) {
        }

        @Override
        public void showSelectedZone(DsApiTimeZone timeZone) {
        }

        @Override
        public void showTimeZones(List<DsApiTimeZone> timeZones) {
        }

        @Override
        public void onSaved() {
        }
    }
}
