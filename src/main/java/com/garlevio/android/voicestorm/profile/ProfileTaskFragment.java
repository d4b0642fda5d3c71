/*
 * Runs the current user's profile network work off the main thread and hands results back to a
 * Callback. A retained fragment, found or added by tag, hosts the work, and callbacks are reached
 * through runWhenReady, with the activity read at that moment. Edits copy the current user, change
 * fields and go through saveUser, whose task posts the user, re-fetches it and, on request, the
 * providers, then stores them in the DsApiCurrentUser and DsApiSession singletons. Loading other
 * users and profiles goes through the app's job manager instead.
 */
package com.garlevio.android.voicestorm.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.squareup.picasso.Picasso;
import com.voicestorm.fiestanews.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class ProfileTaskFragment extends BaseScheduledFragment {

    public static final String fragmentTag = ProfileTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Reuses the instance registered under fragmentTag, and setRetainInstance keeps it across
     * configuration changes so running tasks keep their callbacks; commitAllowingStateLoss lets
     * this run even after state has been saved.
     */
    public static ProfileTaskFragment findOrAddFragment(FragmentManager fm) {
        ProfileTaskFragment fragment = (ProfileTaskFragment) fm.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = new ProfileTaskFragment();
            fragment.setRetainInstance(true);
            fm.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Update the user profile photo using the specified URI.
     *
     * @param context context
     * @param uri     The URI must point to a readable image file.
     */
    public void uploadProfileImage(Context context, final Uri uri, final Callback callback) {
        // The user id is read on the calling thread before the task starts, so the upload uses the
        // session as it was at call time.
        final long userId = DsApiHelper.getInstance(context).getSession().getUserId();
        new AsyncTask<Void, Void, ImageUploadResult>() {

            // Runs on the worker thread and reports a failed load as an error result instead of
            // throwing.
            protected ImageUploadResult uploadImage(Void... voids) {
                Bitmap bitmap = null;
                try {
                    // load bitmap from file using Picasso
                    bitmap = Picasso.get().load(uri).get();
                } catch (IOException e) {
                    // A load failure yields a null bitmap and an error response carrying the
                    // exception, so no upload is attempted.
                    return new ImageUploadResult(null, new DsApiResponse<DsApiSuccess>(new DsApiError("Picasso-exception"), e));
                }
                DsApiResponse<DsApiSuccess> response = postImage(userId, bitmap);
                return new ImageUploadResult(bitmap, response);
            }

            protected void deliverResult(final ImageUploadResult result) {
                runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is looked up when the runnable runs, not when the task
                        // finishes.
                        callback.invoke(getActivity(), result.bitmap, result.response);
                    }
                });
            }

            @Override
            protected void onPostExecute(ImageUploadResult result) {
                deliverResult(result);
            }

            @Override
            protected ImageUploadResult doInBackground(Void... voids) {
                return uploadImage(voids);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static DsApiResponse<DsApiSuccess> postImage(long userId, Bitmap bitmap) {
        // With a null bitmap the callback receives a null response alongside it.
        if (bitmap == null) {
            return null; // not executed
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 80 out of 100; a false return means encoding failed and
        // nothing is sent.
        boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        if (!compress) {
            return new DsApiResponse<>(new DsApiError("bitmap-compress-error"));
        }
        byte[] imageBytes = baos.toByteArray();
        if (imageBytes == null || imageBytes.length <= 0) {
            return new DsApiResponse<>(new DsApiError("no-bitmap-error"));
        }
        // The content type passed here must match the JPEG format chosen above.
        DsApiResponse<DsApiSuccess> putResponse = DsApiRequests.putUserProfileImage(userId, imageBytes, "image/jpeg");
        DsApiUtils.logResponse("ProfileTaskFragment", "putUserProfileImage", putResponse);
        return putResponse;
    }

    public void setPrimaryLanguage(String language, Callback callback) {
        // set user primary language
        DsApiUser user = Utilities.deepCopy(DsApiCurrentUser.getInstance().getUser());
        user.primaryLanguage = language;
        // Among these setters, only the language change asks for providers to be re-fetched as
        // well.
        saveUser(user, true, callback);
    }

    public void setName(String firstName, String lastName, final Callback callback) {
        // update API user
        DsApiUser user = Utilities.deepCopy(DsApiCurrentUser.getInstance().getUser());
        user.firstName = firstName;
        user.lastName = lastName;
        saveUser(user, false, callback);
    }

    public void setDivisions(Collection<DsApiDivision> divisions, Callback callback) {
        // set member divisions
        ArrayList<DsApiDivision> divisionList = new ArrayList<>(divisions);
        DsApiUser user = Utilities.deepCopy(DsApiCurrentUser.getInstance().getUser());
        // add hidden memberships as well
        for (DsApiDivision division : user.divisions) {
            if (division.memberHidden) {
                divisionList.add(division);
            }
        }
        user.divisions = divisionList;
        saveUser(user, false, callback);
    }

    public void saveUser(DsApiUser user, boolean fetchProviders, Callback callback) {
        new ProfileUpdateTask(callback, fetchProviders)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user);
    }

    public void refreshCurrentUser(Callback callback) {
        // With no user passed, doInBackground gets an empty array, so nothing is posted and the
        // user is only re-fetched.
        new ProfileUpdateTask(callback, false)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void reloadCurrentUser(Callback callback) {
        new ProfileUpdateTask(callback, false)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DsApiCurrentUser.getInstance().getUser());
    }

    /**
     * Note this gets called on non-UI thread.
     */
    @WorkerThread
    public static DsApiResponse<DsApiUser> postUser(DsApiUser user) {
        // primaryLanguage must be non-null, since it is lowercased before sending.
        DsApiResponse<DsApiUser> updateResponse = DsApiRequests.updateUser(user.id,
                user.address,
                user.affiliations,
                user.apiInfo,
                user.birthday,
                user.divisions,
                user.email,
                user.externalApiUserId,
                user.firstName,
                user.getGender(),
                user.languages,
                user.lastName,
                user.location,
                user.managerUserId,
                user.phoneNumber,
                user.primaryLanguage.toLowerCase(),
                user.profileUrls,
                user.timeZone,
                user.title,
                user.scheduleSettings);
        DsApiUtils.logResponse("ProfileTaskFragment", "postUser", updateResponse);
        return updateResponse;
    }

    /**
     * The background result is a three-slot array holding the update response, the re-fetched user
     * response and the providers response, each null when its step was skipped.
     */
    private class ProfileUpdateTask extends AsyncTask<DsApiUser, Integer, DsApiResponse<?>[]> {

        private Callback callback;
        private boolean fetchProviders;

        public ProfileUpdateTask(Callback callback, boolean fetchProviders) {
            this.callback = callback;
            this.fetchProviders = fetchProviders;
        }

        protected DsApiResponse<?>[] fetchUserAndProviders(DsApiUser... updatedUsers) {
            DsApiResponse<DsApiUser> updateResponse = null;
            DsApiResponse<DsApiUser> userResponse = null;
            DsApiResponse<DsApiProviders> providersResponse = null;
            if (updatedUsers != null && updatedUsers.length > 0) {
                updateResponse = postUser(updatedUsers[0]);
            }
            // A null update means nothing was posted, so the re-fetch still runs; a failed update
            // skips all later steps.
            if (updateResponse == null || DsApiUtils.isSuccessful(updateResponse)) {
                userResponse = DsApiRequests.getCurrentUser(3);
                DsApiUtils.logResponse("PostCurrentUserTask", "getUser", userResponse);
                // Providers are requested only after a successful user fetch and only when the
                // task was asked for them.
                if (DsApiUtils.isSuccessful(userResponse) && fetchProviders) {
                    providersResponse = DsApiRequests.getProviders(DsApiEnums.ProviderListTypeEnum.All);
                    DsApiUtils.logResponse("PostCurrentUserTask", "getProviders", providersResponse);
                }
            }
            // deliverResult reads these slots by position and casts them, so this order must stay
            // the same.
            return new DsApiResponse<?>[]{updateResponse, userResponse, providersResponse};
        }

        protected void deliverResult(DsApiResponse<?>[] responses) {
            final DsApiResponse<?> first = responses[0];
            // In this branch the user fetch always ran, so userResponse is non-null.
            if (first == null || DsApiUtils.isSuccessful(first)) {

                final DsApiResponse<DsApiUser> userResponse = (DsApiResponse<DsApiUser>) responses[1];
                final DsApiResponse<DsApiProviders> providersResponse = (DsApiResponse<DsApiProviders>) responses[2];

                DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
                DsApiSession session = DsApiSession.getInstance();
                if (DsApiUtils.isSuccessful(userResponse)) {
                    // Only a successful fetch replaces the held current user; on failure it stays
                    // as before while providers are cleared.
                    currentUser.setUser(userResponse.result); // user response can replace current user in holder
                    if (fetchProviders) {
                        if (DsApiUtils.isSuccessful(providersResponse)) {
                            session.setProviders(providersResponse.result);
                        } else {
                            // error from provider
                            session.setProviders((DsApiProviders) null);
                            // The providers error is copied onto the user response so the
                            // callback, which receives only that response, sees the failure; the
                            // current user has already been replaced by then.
                            userResponse.success = false;
                            userResponse.error = providersResponse.error;
                        }
                    }
                } else {
                    session.setProviders((DsApiProviders) null);
                }
                // Without a callback the singletons are still updated; only delivery is skipped.
                if (callback != null) {
                    runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            callback.invoke(getActivity(), userResponse);
                        }
                    });
                }
            } else {
                // error at first
                if (callback != null) {
                    runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            // A failed update leaves the current user and providers untouched and
                            // hands the update error to the callback.
                            callback.invoke(getActivity(), first);
                        }
                    });
                }
            }
        }

        @Override
        protected void onPostExecute(DsApiResponse<?>[] responses) {
            deliverResult(responses);
        }

        @Override
        protected DsApiResponse<?>[] doInBackground(DsApiUser... user) {
            return fetchUserAndProviders(user);
        }
    }

    /**
     * Pairs the loaded bitmap with the upload response; bitmap is null when loading failed.
     */
    private static class ImageUploadResult {
        private Bitmap bitmap;
        private DsApiResponse<DsApiSuccess> response;

        ImageUploadResult(Bitmap bitmap, DsApiResponse<DsApiSuccess> response) {
            this.bitmap = bitmap;
            this.response = response;
        }
    }


    /**
     * Fetches a user by id as a background job; success and failure both pass the job's response
     * to the callback, which must be non-null here.
     */
    private void fetchUser(final long userId, final Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiUser>() {

            @Override
            public DsApiResponse<DsApiUser> fetchResponse() {
                DsApiResponse<DsApiUser> userResponse = DsApiRequests.getUserById(userId, 3);
                DsApiUtils.logResponse("ProfileTaskFragment", "getUser", userResponse);
                return userResponse;
            }

            private void deliverSuccess(Callback callback) {
                callback.invoke(getActivity(), response);
            }

            @Override
            protected void onSuccess() {
                runWhenReady(() -> deliverSuccess(callback));
            }

            private void deliverFailure(Callback callback) {
                callback.invoke(getActivity(), response);
            }

            @Override
            protected void onFailure() {
                runWhenReady(() -> deliverFailure(callback));
            }
        });
    }

    public void loadUser(final long userId, final Callback callback) {
        // Deferred through runWhenReady because fetchUser needs getActivity() to reach the job
        // manager.
        runWhenReady(() -> fetchUser(userId, callback));
    }

    private void fetchProfile(final long userId, final Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiProfile>() {

            @Override
            public DsApiResponse<DsApiProfile> fetchResponse() {
                DsApiResponse<DsApiProfile> userProfileResponse = DsApiRequests.getProfile(userId);
                DsApiUtils.logResponse("ProfileTaskFragment", "getProfile", userProfileResponse);
                return userProfileResponse;
            }

            private void deliverSuccess(Callback callback) {
                callback.invoke(getActivity(), response);
            }

            @Override
            protected void onSuccess() {
                runWhenReady(() -> deliverSuccess(callback));
            }

            // On failure the caller's callback is not invoked. Retrying after handleErrors repeats
            // this fetch.
            @Override
            protected void onFailure() {
                // The name string and arguments given to createCallback mirror this method's own
                // name and parameters.
                handleErrors(true, getString(R.string.profile_load_error_default),
                        createCallback("fetchProfile").withArgs(userId, callback), response.error);
            }
        });
    }

    public void loadProfile(final long userId, final Callback callback) {
        // Deferred for the same reason as loadUser, since fetchProfile also needs getActivity().
        runWhenReady(() -> fetchProfile(userId, callback));
    }

}
