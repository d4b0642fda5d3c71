/*
 * A headless fragment, retained across configuration changes, that runs the contacts load and the
 * invitation request for ContactPickerFragment. getInstance finds it by tag or adds a new retained
 * one. startContactsLoad starts a ContactsLoadTask on the thread pool, and inviteContacts
 * schedules an invite job through runWhenReady. Both the job's success and failure paths call back
 * with the response and the email list.
 */
package com.garlevio.android.voicestorm.contacts;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

import java.util.List;

/**
 * allows fragments to delegate certain tasks (like reading contacts and calling the API) to a
 * retained, headless fragment. this fragment can outlive a UI fragment like during screen rotation
 */
@SuppressWarnings("WeakerAccess")
public class ContactsTaskFragment extends BaseScheduledFragment {
    public static final String FRAGMENT_TAG = ContactsTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * returns the retained instance, creating and adding it if it is not there yet
     */
    public static ContactsTaskFragment getInstance(FragmentManager manager) {
        // The tag lookup lets every caller reuse the same instance. add() without a container
        // keeps the fragment headless.
        ContactsTaskFragment result = (ContactsTaskFragment) manager.findFragmentByTag(FRAGMENT_TAG);

        if (result == null) {
            result = new ContactsTaskFragment();
            result.setRetainInstance(true);
            manager.beginTransaction().add(result, FRAGMENT_TAG).commit();
        }

        return result;
    }

    public void startContactsLoad(Activity activity, FragmentCallback callback) {
        // The thread pool executor lets the load run alongside other AsyncTasks instead of
        // queueing behind them on the serial executor.
        new ContactQueries.ContactsLoadTask(activity, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void sendInvitations(final List emails, final Callback onDone) {
        final VoiceStormApp app = VoiceStormApp.fromActivity(getActivity());
        app.getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>() {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                // Builds and logs one invitation request covering the whole email list.
                return DsApiUtils.logResponse(
                        "ContactsTaskFragment",
                        "postPrivateMobileInvitecontacts",
                        DsApiRequests.createInvitationRequests(emails));
            }

            @Override
            protected void onSuccess() {
                // Both outcomes are deferred through runWhenReady and deliver {response, emails},
                // the argument order onInviteContacts expects.
                runWhenReady(() -> notifySuccess(onDone, emails));
            }

            private void notifySuccess(final Callback onDone, List invitee) {
                // The activity is read at delivery time, so after rotation the retained fragment
                // hands over the new activity.
                onDone.invoke(ContactsTaskFragment.this.getActivity(), new Object[]{getResponse(), invitee});
            }

            @Override
            protected void onFailure() {
                runWhenReady(() -> notifyFailure(onDone, emails));
            }

            private void notifyFailure(final Callback onDone, List invitee) {

                onDone.invoke(ContactsTaskFragment.this.getActivity(), new Object[]{getResponse(), invitee});
            }

        });
    }

    public void inviteContacts(final List<String> emails, final Callback onDone) {
        // sendInvitations itself is deferred because it needs getActivity() to reach the app's job
        // manager.
        runWhenReady(() -> sendInvitations(emails, onDone));
    }
}
