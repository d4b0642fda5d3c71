/*
 * Runs the profile edit screen: it lists the fields of an activity-scoped ProfileEditViewModel
 * through ProfileEditAdapter, lets the user pick, resize and crop a new profile picture, and saves
 * the result through ProfileTaskFragment. Image handling is a chain of callbacks named by string:
 * onImageClick, onPickImageBranch, onPickImage, optionally onDialogButtonPressed, then
 * onResizeImage, and finally onActivityResult, which stores the cropped imageUri. saveProfile
 * starts up to three requests and counts them in pendingSaves; each success callback lowers the
 * count, and the last one calls finishEditing, which sets the activity result from changed and
 * closes the activity. Failures go through handleErrors, which re-enables input and hides
 * progress.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.BranchDialog;
import com.garlevio.android.voicestorm.ProfileDivisionsFragment;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.SpacingDecoration;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.SaveablePageFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.databinding.ProfileEditBinding;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.IoUtils;
import com.garlevio.android.voicestorm.util.ProfileField;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.squareup.picasso.Picasso;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class ProfileEditFragment extends SaveablePageFragment
        implements MessageDialogFragment.DialogCallback, ProfileEditViewModel.EditCallbacks, ProfileEditAdapter.ProfileEditListener {
    public static final String TAG = ProfileEditFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * URI of the cropped picture that has not been uploaded yet; while it is null, saveProfile
     * sends no image.
     */
    private Uri imageUri;


    private ProfileEditBinding binding;
    private ProfileEditViewModel viewModel;
    private ProfileEditAdapter adapter;

    /**
     * Wall-clock time when the progress dialog was last shown, used by showProgress to keep it on
     * screen for a minimum time.
     */
    long progressStartTime = 0L;
    /**
     * Number of save requests still waiting for a successful reply; reset to zero at the start of
     * each saveProfile.
     */
    private int pendingSaves;
    /**
     * Once true, finishEditing reports RESULT_OK to the calling activity; set when a save starts
     * or a field is updated.
     */
    private boolean changed;
    /**
     * Retry action from the last failed view-model request, run by handleActivityResult on
     * RESULT_OK.
     */
    @Nullable
    Runnable pendingAction;

    @SuppressWarnings("NullableProblems")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to the host activity rather than this fragment, so the question screens opened
        // from onItemClick share the same instance; ProfileQuestionEditFragment.onSaved reaches it
        // the same way.
        viewModel = ViewModelProviders.of(getHostActivity()).get(ProfileEditViewModel.class);
        // Loading starts here; onFieldsUpdated later hides the loading dialog opened in
        // onCreateView.
        viewModel.load();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getHostActivity().setTitle(null);
        getHostActivity().hideKeyboard(null);
        getHostActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps a cropped but unsaved picture across recreation; onCreateView reads it back under
        // the same key.
        if (imageUri != null) {
            outState.putParcelable("com.garlevio.android.voicestorm.ImageUri", imageUri);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ProfileEditBinding.inflate(inflater, container, false);
        binding.setListener(this);

        // Starts from the session's picture URL; a restored imageUri replaces it so the unsaved
        // crop stays visible.
        String imageUrl = DsApiHelper.getInstance(getContext()).getSession().getProfilePictureUrl();
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("com.garlevio.android.voicestorm.ImageUri");
            if (imageUri != null) {
                imageUrl = imageUri.toString();
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            binding.setImageUrl(imageUrl);
        }

        // When the community setting disallows picture edits, the image container is disabled and
        // the camera button is hidden.
        if (DsApiSession.getInstance().getPrivateCommunity().isEditProfileImageEnabled) {
            binding.container.setEnabled(true);
            binding.cameraButton.setVisibility(View.VISIBLE);
        } else {
            binding.container.setEnabled(false);
            binding.cameraButton.setVisibility(View.GONE);
        }

        adapter = new ProfileEditAdapter(viewModel);
        binding.fieldRecyclerView.setAdapter(adapter);
        binding.fieldRecyclerView.setNestedScrollingEnabled(false);
        binding.fieldRecyclerView.addItemDecoration(new SpacingDecoration(Utilities.dpToPx(getContext(), 1.0F), ContextCompat.getColor(getHostActivity(), R.color.divider)));
        adapter.setListener(this);
        // Callbacks are set after the adapter exists, because onFieldsUpdated and onFieldUpdated
        // notify it.
        viewModel.setCallbacks(this);

        // If the view model already holds its fields, no loading dialog is shown.
        if (!viewModel.isFieldsLoaded()) {
            showProgress(getString(R.string.progress_bar_loading), true);
        }
        return binding.getRoot();
    }

    private void showProgress(String text, boolean show) {
        if (show) {
            progressStartTime = System.currentTimeMillis();
            MessageDialogFragment.showFragment(getHostActivity(), text, false);
        } else {
            // Example: shown at 1000 ms and asked to hide at 1200 ms; the gap of 200 is under 500,
            // so dismissal is posted a full 500 ms later, at 1700 ms. A gap of 600 dismisses at
            // once.
            if ((System.currentTimeMillis() - progressStartTime) < 500) {    // 500ms minimum progress bar display time
                binding.getRoot().postDelayed(this::dismissProgress, 500);
            } else {
                MessageDialogFragment.dismissByTag(getFragmentManager());
            }
        }
    }

    private void dismissProgress() {
        MessageDialogFragment.dismissByTag(getFragmentManager());
    }


    @Override
    public boolean handleBackPressed() {
        // Always returns true. When the base class does not take the back press, this either saves pending
        // edits or closes the screen.
        if(!super.handleBackPressed()){
           if(viewModel.isChanged()){
               saveProfile();
           }else {
               finishEditing();
           }
        }
        return true;
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Uses hasChangedFields, while handleBackPressed uses isChanged to choose between saving
        // and closing.
        return viewModel.hasChangedFields();
    }

    @Override
    public void saveChanges() {
       saveProfile();
    }

    @Override
    public void discardChanges() {
        finishEditing();
    }

    @Override
    public String getTextError(ListEditItem item, int position) {
        // The row position is ignored; validity depends only on the field, as judged by the view
        // model.
        return viewModel.getRequiredError(item);
    }

    @Override
    public void onItemClick(EditItem field, int position) {
        // Nothing happens when the field opens no screen, or when the fragment has no fragment
        // manager.
        if (field.getFragmentClass() != null && getFragmentManager() != null) {
            try {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
                // Known screens are built by their factory with the field id and get a back-stack
                // tag; any other class is built through its no-argument constructor with no tag.
                if (field.getFragmentClass() == TargetEditFragment.class) {
                    transaction.replace(R.id.container, TargetEditFragment.newInstance(field.getId()));
                    transaction.addToBackStack(TargetEditFragment.TAG);
                } else if (field.getFragmentClass() == ProfileDivisionsFragment.class) {
                    transaction.replace(R.id.container, new ProfileDivisionsFragment());
                    transaction.addToBackStack(ProfileDivisionsFragment.TAG);
                } else if (field.getFragmentClass() == ProfileQuestionSelectEditFragment.class) {
                    transaction.replace(R.id.container, ProfileQuestionSelectEditFragment.newInstance(field.getId()));
                    transaction.addToBackStack(ProfileQuestionSelectEditFragment.TAG);
                } else if (field.getFragmentClass() == ProfileQuestionFreeTextEditFragment.class) {
                    transaction.replace(R.id.container, ProfileQuestionFreeTextEditFragment.newInstance(field.getId()));
                    transaction.addToBackStack(ProfileQuestionFreeTextEditFragment.TAG);
                } else {
                    // Reflective creation throws if the class lacks an accessible no-argument
                    // constructor; the catch below only prints the trace, so the tap then does
                    // nothing.
                    transaction.replace(R.id.container, (Fragment) field.getFragmentClass().newInstance());
                    transaction.addToBackStack(null);
                }
                transaction.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    // start of image picker code

    // onImageClick entry point for callback
    // branch ids: 4 = choose image, 5 = take photo
    @SuppressWarnings("unused")
    @CallbackKeep
    public void onImageClick(View container) {
        // The string given to createCallback matches the handler method's name, here
        // onPickImageBranch, and the same holds for the other callbacks below; the @CallbackKeep
        // methods must keep those names.
        BranchDialog.builder()
                .addBranchRes(R.string.pick_image_choose_image, 4)
                .addBranchRes(R.string.pick_image_take_photo, 5)
                .setCallback(createCallback("onPickImageBranch"))
                .show(getFragmentManager());
    }

    // callback invoked by onImageClick to handle menu selection
    @SuppressWarnings("unused")
    @CallbackKeep
    private void onPickImageBranch(int itemId) {
        // Both branches report to onPickImage with a result code and the chosen URI.
        ImageTaskFragment imageTaskFragment = ImageTaskFragment.getOrCreate(getFragmentManager());
        FragmentCallback callback = createCallback("onPickImage");
        switch (itemId) {
            case 4:
                imageTaskFragment.pickImage(callback);
                break;
            case 5:
                imageTaskFragment.capturePhoto(true, callback);
                break;

            // Ids 6 and 7 are accepted and ignored without logging; any other id is logged as
            // unknown.
            case 6:
            case 7:
                break;

            default:
                Log.e(TAG, "onPickImageBranch: unknown branch ID: " + itemId);
                break;
        }
    }

    // callback invoked by ImageTaskFragment.capturePhoto or pickImage
    @SuppressWarnings("unused")
    @CallbackKeep
    private void onPickImage(int resultCode, final Uri selectedImageUri) {

        // Any result other than RESULT_OK, such as a cancelled picker, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (selectedImageUri != null) {

                // Example: a 3,000,000-byte file exceeds the 2,097,152-byte limit and asks the
                // user to resize; a 1,500,000-byte file goes straight to resizeImage with the same
                // limit.
                long imageSizeInBytes = IoUtils.getFileSize(getContext(), selectedImageUri);
                long maximumSizeInBytes = 2097152;
                if (maximumSizeInBytes < imageSizeInBytes) { // !!! keep the value in sync with reaction logic below
                    MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(null, getString(R.string.profile_image_size_exceeded_error), null);
                    dialogFragment.setPositiveButton(getString(R.string.image_resize));
                    dialogFragment.setNegativeButton(getString(R.string.cancel));
                    // The chosen URI travels in the dialog's arguments so onDialogButtonPressed
                    // can read it back under the same key.
                    dialogFragment.mergeArguments(ResultBundle.of()
                            .putParcelable("com.garlevio.android.voicestorm.ImageUri", selectedImageUri).getBundle());
                    dialogFragment.setDialogCallback(this, this);
                    dialogFragment.show(getFragmentManager(), MessageDialogFragment.FRAGMENT_TAG);
                } else {
                    binding.getRoot().post(new Runnable() {
                        @Override
                        public void run() {
                            ImageTaskFragment.getOrCreate(getFragmentManager()).resizeImage(selectedImageUri, 2097152, createCallback("onResizeImage"));
                        }
                    });
                }
            } else {
                MessageDialogFragment.showMessage(getActivity(), ErrorMessages.getMessageById(getContext(), R.string.error_load_image), true);
            }
        }
    }

    // callback invoked by ImageTaskFragment.resizeImage
    @SuppressWarnings("unused")
    @CallbackKeep
    public void onResizeImage(Uri resizedImageUri) {
        Intent intent = ScreenNavigator.createScreenIntent(getActivity(), ScreenNavigator.Screen.ImageCrop,
                ResultBundle.of().putParcelable("com.garlevio.android.voicestorm.ImageUri", resizedImageUri).getBundle(),
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 1111 ties this request to the check in onActivityResult.
        startActivityForResult(intent, 1111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop result is handled; the picture is shown here and uploaded later by
        // saveProfile.
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
            imageUri = data.getParcelableExtra("com.garlevio.android.voicestorm.ImageUri");
            binding.setImageUrl(imageUri.toString());
        }
    }

    // callback invoked by MessageDialogFragment, which is launched from onPickImage if the selected image file
    // size is greater than 2MB.  resizeImage to 2MB and call onResizeImage upon completion.
    @CallbackKeep
    @Override
    public void onDialogButtonPressed(Bundle bundle) {
        // Only the resize button acts; cancel leaves the current picture unchanged.
        if (bundle.getInt(MessageDialogFragment.BUTTON_WHICH) == Dialog.BUTTON_POSITIVE) { // resize
            Uri selectedImageUri = bundle.getParcelable("com.garlevio.android.voicestorm.ImageUri");
            ImageTaskFragment.getOrCreate(getFragmentManager()).resizeImage(selectedImageUri, 2097152, createCallback("onResizeImage"));
        }
    }

    // end of image picker code

    private void setSaveEnabled(boolean saveEnabled) {
        // Toggles whether the container reacts to taps; it is turned off while saves run and
        // turned back on by finishEditing and handleErrors.
        binding.container.setClickable(saveEnabled);
    }

    public void finishEditing() {
        setSaveEnabled(true);
        // Hides any progress dialog while keeping the minimum display time from showProgress.
        showProgress(null, false);
        // RESULT_OK if a save started or a field changed, otherwise RESULT_CANCELED.
        getHostActivity().setResult(changed ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        getHostActivity().finish();
        getHostActivity().hideKeyboard(null);
    }

    // start of api code

    // invoked by saveChanges and handleBackPressed
    public void saveProfile() {

        // field values are updated on every keystroke;
        // just verify the values are satisfactory and trigger the save

        if (!viewModel.allFieldsValid()) {
            // Invalid fields end the save here, with no request sent and the screen left open.
            return;
        }

        host.hideKeyboard(null); // hide keyboard before processing

        // Counting restarts from zero, so a retried save does not add to what is left from an
        // earlier attempt.
        pendingSaves = 0;
        if (imageUri != null) {
            pendingSaves++;
            DsApiCurrentUser session = DsApiHelper.getInstance(getContext()).getSession();
            // The current picture URL is bound as the first callback argument now, before the
            // upload replaces it, so onSaveImage can drop the old URL from the image cache.
            FragmentCallback callback = createCallback("onSaveImage").withArgs(session.getProfilePictureUrl());
            com.garlevio.android.voicestorm.profile.ProfileTaskFragment.findOrAddFragment(getFragmentManager()).uploadProfileImage(getContext(), imageUri, callback);
        }
        // The name request is sent only when isNameChanged() is true. Other field edits are covered
        // by the isChanged() branch.
        if(viewModel.isNameChanged()) {
            pendingSaves++;
            com.garlevio.android.voicestorm.profile.ProfileTaskFragment.findOrAddFragment(getFragmentManager())
                    .setName(viewModel.getFirstNameField().getFirstValue() , viewModel.getLastNameField().getFirstValue(), createCallback("onSaveUser"));
        }
        if(viewModel.isChanged()){
            pendingSaves++;
            // This branch reloads the user's profile by id, and onGetProfile stores it in
            // AppDataCache.
            com.garlevio.android.voicestorm.profile.ProfileTaskFragment.findOrAddFragment(getFragmentManager()).loadProfile(viewModel.getUser().id, createCallback("onGetProfile"));

        }
        // Example: a new picture and a new name with nothing else changed give pendingSaves 2, and
        // the screen closes after the second success; with no requests the screen closes at once.
        if(pendingSaves > 0){
            changed = true;
            setSaveEnabled(false);
            showProgress(getString(R.string.progress_bar_saving), true);
        }else  {
            finishEditing();
        }
    }

    // callback invoked by ProfileTaskFragment's com.garlevio.android.voicestorm.profile.ProfileTaskFragment.uploadProfileImage
    @SuppressWarnings("unused")
    @CallbackKeep
    private void onSaveImage(String previousImageUrl, Bitmap unused, DsApiResponse<DsApiSuccess> response) {
        // Decremented only on success, so a failed request stays pending and keeps the screen open.
        if (DsApiUtils.isSuccessful(response)) {
            pendingSaves--;
            Analytics.AnalyticsEvent.EditProfileUpdatedProfilePhoto.track();
            if (!TextUtils.isEmpty(previousImageUrl)) {
                // Drops the old picture from Picasso's cache, so a later load of that URL is
                // fetched again instead of served from the cache.
                Picasso.get().invalidate(previousImageUrl);
            }
            // Picasso caches by URL, so store the new local URI as the profile picture URL
            DsApiCurrentUser.getInstance().setProfilePictureUrl(imageUri.toString());
            if(pendingSaves  == 0){
                finishEditing();
            }
        } else {
            handleErrors(true, null, null, response.error);
        }

    }
    @SuppressWarnings("unused")
    @CallbackKeep
    private void onSaveUser(DsApiResponse<DsApiUser> response) {
        if (DsApiUtils.isSuccessful(response)) {
            pendingSaves--;
            // Each name part that differs from its loaded value is tracked separately.
            if(viewModel.getFirstNameField().isFirstValueChanged()){
                Analytics.AnalyticsEvent.EditProfileUpdatedFirstName.track();
            }
            if(viewModel.getLastNameField().isFirstValueChanged()){
                Analytics.AnalyticsEvent.EditProfileUpdatedLastName.track();
            }
            // Stores the user returned by the server in the session.
            DsApiHelper.getInstance(getContext()).getSession().setUser(response.result);
            if(pendingSaves  == 0){
                finishEditing();
            }
        } else {
            handleErrors(true, null, null, response.error);
        }
    }

    @SuppressWarnings("unused")
    @CallbackKeep
    private void onGetProfile(DsApiResponse<DsApiProfile> response) {
        if (DsApiUtils.isSuccessful(response)) {
            pendingSaves--;
            // Cached under the profile's user id.
            AppDataCache.putProfile(response.result.userId, response.result);
            if (pendingSaves == 0) {
                finishEditing();
            }
        } else {
            // Unlike the other failures, this one passes a default message and the saveProfile
            // callback to handleErrors as the dismiss callback.
            handleErrors(true, getString(R.string.profile_load_error_default), createCallback("saveProfile"), response.error);
        }
    }


    // re-enables saving and hides progress before the default error handling of SaveablePageFragment
    @Override
    public boolean handleErrors(boolean clickToDismiss, String bodyText, Callback dismissCallback, DsApiError... errors) {
        setSaveEnabled(true);
        showProgress(null, false);
        return super.handleErrors(clickToDismiss, bodyText, dismissCallback, errors);
    }

    @Override
    public void onFieldsUpdated(List<ProfileField> fields) {
        showProgress(null, false);
        // The adapter reads the view model's list directly, so a full refresh is enough and the
        // fields argument is not used.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFieldUpdated(int position, ProfileField field) {
        // Any single field update marks the screen changed, so finishEditing reports RESULT_OK
        // even if no save is sent.
        changed = true;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onRequestFailed(DsApiResponse response, Runnable action) {
        pendingAction = action;
        // When the base class does not handle the error, a plain message dialog built from it is
        // shown instead.
        if(!handleErrors(response.error) ){
            MessageDialogFragment.showMessage(getHostActivity(), ErrorMessages.buildMessage(getHostActivity(), null, response.error), false);
        }

    }

    @Override
    protected boolean handleActivityResult(int resultCode, Intent data) {
        // If a failed request left an action, it is rerun instead of the default handling.
        if(resultCode == Activity.RESULT_OK && pendingAction != null){
            pendingAction.run();
            return true;
        }
        return super.handleActivityResult(resultCode, data);
    }
}
