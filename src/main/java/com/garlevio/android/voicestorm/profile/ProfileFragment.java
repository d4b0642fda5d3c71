/*
 * Shows a user's profile screen inside the host activity's collapsing app bar, for either the
 * signed-in user or another user chosen by an intent extra. Loading runs as a chain of
 * task-fragment callbacks: the user is fetched if unknown, then the profile (from AppDataCache or
 * the network), and each callback re-enters loadProfile until both are present and the details,
 * points, leaderboards and contact buttons can be bound. The signed-in user can edit the profile
 * and replace the avatar. Avatar replacement goes image picker, size check, optional resize
 * dialog, resize, crop screen, then upload. Leaderboard data is refreshed in stages through the
 * shared AppDataCache stale flags before it is rendered.
 */
package com.garlevio.android.voicestorm.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LeaderboardHistory;
import com.garlevio.android.voicestorm.BranchDialog;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.databinding.ActivityMainBaseBinding;
import com.garlevio.android.voicestorm.databinding.ItemProfileFieldBinding;
import com.garlevio.android.voicestorm.databinding.ItemProfileLeaderboardBinding;
import com.garlevio.android.voicestorm.databinding.ProfileBinding;
import com.garlevio.android.voicestorm.databinding.ProfileHeaderBinding;
import com.garlevio.android.voicestorm.leaderboard.LeaderboardTaskFragment;
import com.garlevio.android.voicestorm.messaging.ConversationMessageListActivity;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.IoUtils;
import com.garlevio.android.voicestorm.util.ProfileField;
import com.garlevio.android.voicestorm.util.ShareUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiIUserDetails;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;
import com.squareup.picasso.Picasso;
import com.voicestorm.fiestanews.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MessageDialogFragment.DialogCallback, BaseActivity.ActivityInputListener {
    public static final String FRAGMENT_TAG = ProfileFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Saved-state key holding whether the app bar header was last left expanded.
     */
    private static final String BUNDLE_EXPAND_HEADER = "BUNDLE_EXPAND_HEADER";

    private ProfileBinding binding;
    private ProfileHeaderBinding headerBinding;
    private boolean expandHeader;
    private long userId;
    /**
     * Tracks which toolbar background was last applied, so the offset listener changes it only
     * when the app bar crosses fully expanded or fully collapsed.
     */
    private HeaderState headerState = HeaderState.COLLAPSED;
    /**
     * Toolbar background captured the first time the header expands, and restored when it
     * collapses again.
     */
    private ColorDrawable defaultBackground = null;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    /**
     * Stays null until the viewed user is known; loadProfile uses null as the signal to fetch the
     * user first.
     */
    private CurrentUserRef user = null;
    /**
     * Cropped image returned by the crop screen; kept so onSaveImage can store its string form as
     * the new picture URL after the upload succeeds.
     */
    private Uri imageUri;
    /**
     * Number of profile detail rows shown. It starts at 3 and is raised to the full count by the
     * show-more label, and it keeps that value for later reloads of this fragment instance.
     */
    private int detailsLimit = 3;

    @Override
    public void onDialogButtonPressed(Bundle dialogArgs) {
        // Reached from the oversized-image dialog built in onPickImage, whose arguments carry the
        // picked image Uri under the same key read below.
        int button = dialogArgs.getInt(MessageDialogFragment.BUTTON_WHICH);
        if(button == DialogInterface.BUTTON_POSITIVE) {
            ImageTaskFragment imageTaskFragment = ImageTaskFragment.getOrCreate(getFragmentManager());
            // Resizes to the 2097152-byte (2 × 1024 × 1024) limit and feeds the result back into
            // onPickImage with RESULT_OK bound as its first argument. That makes the resized file
            // take the normal path into resize and crop.
            imageTaskFragment.resizeImage((Uri)dialogArgs.getParcelable("com.garlevio.android.voicestorm.ImageUri"), 2097152, createCallback("onPickImage").withArgs(Activity.RESULT_OK));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        setHasOptionsMenu(true);
        // A fresh start expands the header; after recreation the last saved expansion state is
        // kept.
        expandHeader = (savedState == null) || savedState.getBoolean(BUNDLE_EXPAND_HEADER);

        DsApiCurrentUser currentUser = DsApiHelper.getInstance(getContext()).getSession();
        // Without the extra, the viewed id falls back to the session user's id, which opens the
        // signed-in user's own profile.
        userId = getActivity().getIntent().getLongExtra("com.garlevio.android.voicestorm.UserId", currentUser.getUser().id);
        // Only the signed-in user can be wrapped at once from the session; any other id leaves
        // user null so loadProfile first requests it from the server.
        if(userId == currentUser.getUserId()) {
            user = new CurrentUserRef(currentUser);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(BUNDLE_EXPAND_HEADER, expandHeader);
    }

    @Override
    public void onDestroyView() {
        // The app bar belongs to the activity and outlives this view, so the listener must be
        // detached here. Otherwise it would keep touching this fragment's state after the view is
        // gone.
        ActivityMainBaseBinding mainBinding = getMainBinding();
        if (mainBinding != null) {
            mainBinding.appBar.removeOnOffsetChangedListener(offsetListener);
        }
        offsetListener = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Result of the crop screen started by onResizeImage. The avatar shows the cropped
                // image straight away, before the upload finishes.
                case 1111: {
                    imageUri = data.getParcelableExtra("com.garlevio.android.voicestorm.ImageUri");

                    headerBinding.avatar.setImageURI(imageUri);
                    saveProfileImage();
                    break;
                }
                // Result of the edit-profile screen started from the edit button; the whole chain
                // is run again to pick up the changes.
                case 1011: {
                    reloadProfile();
                    break;
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        binding = ProfileBinding.inflate(inflater, container, false);
        binding.setListener(this);
        binding.swipeRefresh.setColorSchemeColors(VoiceStormApp.getThemeColor());
        binding.swipeRefresh.setOnRefreshListener(this);
        // The header binding must exist before loadProfile, because loadProfile can bind the
        // header right away when both user and profile are already cached.
        setupHeaderBinding(inflater);
        loadProfile();
        // Animates only when the header is meant to be expanded; a collapsed restore is applied
        // instantly.
        getMainBinding().appBar.setExpanded(expandHeader, expandHeader);
        getMainBinding().collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

        // Registers this fragment with the host activity, which sends its touch and key events to
        // onTouchEvent and onKeyEvent.
        getHostActivity().setInputListener(this);
        return binding.getRoot();
    }

    @Override
    public boolean onTouchEvent(BaseActivity activity, MotionEvent event) {
        // Returning false leaves touch handling to the activity's default behaviour.
        return false;
    }

    @Override
    public boolean onKeyEvent(BaseActivity activity, int keyCode, KeyEvent event) {
        // Only forward focus moves (D-pad down or Tab) can push the focused view below the visible
        // area.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_TAB) {
            View view = getHostActivity().getCurrentFocus();
            if (view != null) {
                Rect scrollBounds = new Rect();
                view.getGlobalVisibleRect(scrollBounds);
                // collapse the header once the focused view leaves the screen
                if (!scrollBounds.intersect(new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels))) {
                    getMainBinding().appBar.setExpanded(expandHeader = false, true);
                }
            }
        }
        // Always returns false, so the key event is still delivered normally after the header
        // check.
        return false;
    }

    /**
     * Each pass through this method does one of three things: it requests the missing user,
     * requests the missing profile, or binds everything. The network callbacks call back in
     * through reloadProfile, so a cold open of another user's profile takes three passes.
     */
    private void loadProfile() {
        if (user == null) {
            ProfileTaskFragment.findOrAddFragment(getFragmentManager()).loadUser(userId, createCallback("onGetSelectedUser"));
            // Sets the leaderboard-members forced flag that updateLeaderboards clears when it
            // starts a member reload, so the rankings are fetched for the newly chosen user.
            AppDataCache.setLeaderboardMembersForced(true);
            return;
        }
        DsApiProfile profile = AppDataCache.getProfile(userId);
        if (profile == null) {
            ProfileTaskFragment.findOrAddFragment(getFragmentManager()).loadProfile(userId, createCallback("onGetProfile"));
            return;
        }

        // The binding order matters: bindHeader needs user, and setupProfile attaches the app bar
        // listener and contact buttons that rely on the views bound before it.
        binding.setProfileData(user);
        binding.setLoading(user.isFromSession());
        bindHeader();
        populateDetails(profile);
        bindPoints();
        bindLeaderboards();
        bindSharePrivileges();
        setupProfile(profile);
        headerBinding.subtitleText.setText(user.getUser().displayName);
    }

    @CallbackKeep
    private void onGetSelectedUser(DsApiResponse<DsApiUser> response) {
        // On success the fetched user replaces the null reference, so the next loadProfile pass
        // moves on to the profile stage.
        if (DsApiUtils.isSuccessful(response)) {
            user = new CurrentUserRef(response.result);
            // The dialog cannot be cancelled, so its only way out is OK, which closes the whole
            // activity. Meanwhile the reload below still goes ahead.
            if (user.getUser().getStatus() == DsApiEnums.UserStatusEnum.Suspended) {
                // Display this dialog if we are viewing a user's profile who is suspended and not ourselves.
                new StyledAlertDialogBuilder(getContext())
                        .setMessage(R.string.profile_suspended_msg)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            onSuspendedDialogClosed(dialog, which);
                        })
                        .setCancelable(false)
                        .show();
            }
            reloadProfile();
        } else {
            // Passes loadProfile as the retry callback, so a retry starts the chain again from the
            // user fetch.
            handleErrors(true, getString(R.string.profile_load_error_default), createCallback("loadProfile"), response.error);
        }
    }

    private void onSuspendedDialogClosed(DialogInterface dialog, int which) {
        getHostActivity().finish();
    }

    private void setupAppBarListener() {
        // setupProfile runs on every reload, so the previous listener is removed before a new one
        // is added. This avoids stacking duplicates.
        getMainBinding().appBar.removeOnOffsetChangedListener(offsetListener);
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded. The toolbar is made
                // transparent so the header content shows through it.
                if (verticalOffset == 0) {
                    if (headerState != HeaderState.EXPANDED) {
                        /*header is expended*/
                        if (defaultBackground == null) {
                            // This cast assumes the toolbar background is a ColorDrawable; it is
                            // read only once, before the first transparent background replaces it.
                            defaultBackground = (ColorDrawable) getMainBinding().toolbar.getBackground();
                        }
                        getMainBinding().toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        headerState = HeaderState.EXPANDED;
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (headerState != HeaderState.COLLAPSED) {
                        /*Header is collapse*/
                        getMainBinding().toolbar.setBackground(defaultBackground);
                        headerState = HeaderState.COLLAPSED;
                    }
                }
            }
        };
        getMainBinding().appBar.addOnOffsetChangedListener(offsetListener);
    }

    private void setupAvatarClickListener() {
        // Only the signed-in user gets a listener. For anyone else null is passed, which clears
        // any listener left from an earlier binding.
        View.OnClickListener listener = user.isFromSession() ? v -> showImagePicker(v) : null;
        headerBinding.nameText.setOnClickListener(listener);
    }

    private void showImagePicker(View v) {
        // Branch ids 4 and 5 are the values that onPickImageBranch switches on: pick from the
        // gallery, or take a photo.
        BranchDialog.builder()
                .addBranchRes(R.string.pick_image_choose_image, 4)
                .addBranchRes(R.string.pick_image_take_photo, 5)
                .setCallback(createCallback("onPickImageBranch"))
                .show(getFragmentManager());
    }

    private void bindProfileDetails(DsApiProfile profile) {
        // Own profile: the contact buttons are replaced by the edit button, which opens the edit
        // screen for result 1011 so onActivityResult reloads the profile afterwards.
        if (user.isFromSession()) {
            binding.buttonsContainer.setVisibility(View.GONE);
            binding.editProfileButton.setVisibility(View.VISIBLE);
            binding.editProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = ScreenNavigator.createScreenIntent(getContext(), ScreenNavigator.Screen.ProfileEdit, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1011);
                    Analytics.AnalyticsEvent.EditProfileTap.track();
                }
            });
        } else {
            binding.messageButtonContainer.setVisibility(View.GONE);
            binding.emailButtonContainer.setVisibility(View.GONE);
            binding.phoneButtonContainer.setVisibility(View.GONE);

            // Collects the available contact channels under the keys MESSAGE, EMAIL and PHONE.
            // Which buttons appear, and which get dividers, depends only on the keys present here.
            final Map<String, String> contacts = new HashMap<>();

            if (DsApiSession.getInstance().getPrivateCommunity().isMemberToMemberMessagesEnabled) {
                contacts.put("MESSAGE", Long.toString(user.getUser().id));
            }

            // Scans every detail, not just the displayed ones, and matches by field name. If a
            // name repeats, the later field overwrites the earlier value.
            for (DsApiIUserDetails details : profile.details) {
                ProfileField field = ProfileField.create(getContext(), details);
                switch (field.getName()) {
                    case "Phone Number":
                        if (field.getValues() != null) {
                            contacts.put("PHONE", field.joinValues());
                        }
                        break;
                    case "Email":
                        if (field.getValues() != null) {
                            contacts.put("EMAIL", field.joinValues());
                        }
                        break;
                }
            }

            if (contacts.containsKey("MESSAGE")) {
                binding.messageButtonContainer.setVisibility(View.VISIBLE);
                binding.twitterButton.setOnClickListener(v -> openMessages(v));
            }

            if (contacts.containsKey("EMAIL")) {
                binding.emailButtonContainer.setVisibility(View.VISIBLE);
                // A button gets a left divider only when some button is shown to its left. For
                // example, with EMAIL and PHONE but no MESSAGE, the email button has no divider
                // and the phone button has one.
                if (contacts.containsKey("MESSAGE")) {
                    binding.emailButtonContainer.setBackgroundResource(R.drawable.bg_left_vertical_divider);
                }
                binding.facebookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = String.valueOf(contacts.get("EMAIL"));
                        String[] TO = {email};
                        startActivity(ShareUtils.createEmailIntent(getContext(), null, null, TO, null));
                    }
                });
            }

            if (contacts.containsKey("PHONE")) {
                binding.phoneButtonContainer.setVisibility(View.VISIBLE);
                if (contacts.containsKey("MESSAGE") || contacts.containsKey("EMAIL")) {
                    binding.phoneButtonContainer.setBackgroundResource(R.drawable.bg_left_vertical_divider);
                }
                binding.linkedinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // Opens the dialer with the number filled in, instead of placing the call
                        // directly.
                        callIntent.setData(Uri.parse("tel:" + contacts.get("PHONE")));
                        startActivity(callIntent);
                    }
                });
            }
            binding.editProfileButton.setVisibility(View.GONE);
            // The whole button row is hidden when no channel was found.
            binding.buttonsContainer.setVisibility(((contacts.size() == 0) ? View.GONE : View.VISIBLE));
        }
    }

    private void openMessages(View v) {
        // Opens a member-to-member conversation with the viewed user, using the display name from
        // DsApiUtils as the conversation title.
        String userName = DsApiUtils.getUserName(getContext(), user.getUser());
        ConversationMessageListActivity.startConversation(getHostActivity(), userName, null, DsApiEnums.ConversationTypeEnum.MemberToMember, null, user.getUser().id);
    }

    private void setupProfile(DsApiProfile profile) {
        // Called at the end of every loadProfile binding pass, so each step here must be safe to
        // repeat.
        setupAppBarListener();
        setupAvatarClickListener();
        bindProfileDetails(profile);
    }

    @CallbackKeep
    private void onPickImageBranch(int branch) {
        ImageTaskFragment imageFragment = ImageTaskFragment.getOrCreate(getFragmentManager());
        FragmentCallback onPickImageCallback = createCallback("onPickImage");
        switch (branch) {
            case 4:
                imageFragment.pickImage(onPickImageCallback);
                break;
            case 5:
                imageFragment.capturePhoto(true, onPickImageCallback);
                break;
            // Ids 6 and 7 are accepted silently; any other id is logged as unexpected.
            case 6:
            case 7:
                break;
            default:
                Log.e(FRAGMENT_TAG, "onPickImageBranch: unknown branch ID: " + branch);
                break;
        }
    }

    @CallbackKeep
    private void onPickImage(int resultCode, Uri uri) {
        if (resultCode == Activity.RESULT_OK) {
            // A successful result with no Uri means the image could not be obtained, so an error
            // message is shown.
            if (uri == null) {
                MessageDialogFragment.showMessage(getActivity(), ErrorMessages.getMessageById(getContext(), R.string.error_load_image), true);
            } else {
                // Files larger than 2097152 bytes are not resized silently. The user is asked
                // first, and the Uri rides along in the dialog arguments for
                // onDialogButtonPressed.
                if (2097152L < IoUtils.getFileSize(getContext(), uri)) {
                    MessageDialogFragment fragment = MessageDialogFragment.newInstance(null, getString(R.string.profile_image_size_exceeded_error), null);
                    fragment.setPositiveButton(getString(R.string.image_resize));
                    fragment.setNegativeButton(getString(R.string.cancel));
                    fragment.mergeArguments(ResultBundle.of().putParcelable("com.garlevio.android.voicestorm.ImageUri", uri).getBundle());
                    fragment.setDialogCallback(this, this);
                    fragment.show(getFragmentManager(), MessageDialogFragment.FRAGMENT_TAG);
                } else {
                    // Posting to the root view runs the resize on the main thread's queue after
                    // the current callback has returned. When it finishes, onResizeImage opens the
                    // crop screen.
                    binding.getRoot().post(new Runnable() {
                        @Override
                        public void run() {
                            ImageTaskFragment.getOrCreate(getFragmentManager()).resizeImage(uri, 2097152, createCallback("onResizeImage"));
                        }
                    });
                }
            }
        }
    }

    @CallbackKeep
    public void onResizeImage(Uri data) {
        // The crop screen gets the resized image and reports back through onActivityResult with
        // request code 1111.
        Intent cropIntent = ScreenNavigator.createScreenIntent(getActivity(), ScreenNavigator.Screen.ImageCrop, ResultBundle.of().putParcelable("com.garlevio.android.voicestorm.ImageUri", data).getBundle(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(cropIntent, 1111);
    }

    private void saveProfileImage() {
        DsApiCurrentUser currentUser = DsApiHelper.getInstance(getContext()).getSession();
        if (imageUri != null) {
            // The current picture URL is captured now and bound as the first callback argument.
            // That way onSaveImage can still evict the old image from Picasso's cache after the
            // session URL changes.
            FragmentCallback flushImagesCallback = createCallback("onSaveImage").withArgs(currentUser.getProfilePictureUrl());
            ProfileTaskFragment.findOrAddFragment(getFragmentManager()).uploadProfileImage(getContext(), imageUri, flushImagesCallback);
        }
    }

    @CallbackKeep
    private void onSaveImage(String oldImagePath, Bitmap bitmap, DsApiResponse<DsApiSuccess> response) {
        if (DsApiUtils.isSuccessful(response)) {
            Analytics.AnalyticsEvent.ProfileUpdatedProfilePhoto.track();
            // An empty old path means there is no earlier cached image to evict.
            if (!TextUtils.isEmpty(oldImagePath)) {
                Picasso.get().invalidate(oldImagePath);
            }
            // The session picture URL becomes the local cropped image's Uri string.
            DsApiCurrentUser.getInstance().setProfilePictureUrl(imageUri.toString());
        } else {
            handleErrors(true, null, null, response.error);
        }
    }

    /**
     * Builds a single theme-coloured, non-underlined link over the joined values. Tapping it
     * always opens the profile for the first id in the field.
     */
    private CharSequence buildReportsToSpan(ProfileField field) {
        SpannableBuilder builder = new SpannableBuilder();
        builder.pushSpan(new ForegroundColorSpan(VoiceStormApp.getThemeColor()));
        builder.pushSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ScreenNavigator.openProfile(getContext(), field.getIds().get(0));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(field.joinValues());
        builder.popSpan();
        builder.popSpan();
        return builder.finish();
    }

    private CharSequence buildDirectReportsText(ProfileField field) {
        SpannableBuilder builder = new SpannableBuilder();
        // Each name gets its own clickable span that opens the profile at the same index in
        // getIds(), which relies on ids and values lining up.
        String[] arrayValues = field.getValues().toArray(new String[field.getValues().size()]);
        for (int i = 0; i < arrayValues.length; i++) {
            builder.pushSpan(new ForegroundColorSpan(VoiceStormApp.getThemeColor()));
            int finalI = i;
            builder.pushSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ScreenNavigator.openProfile(getContext(), field.getIds().get(finalI));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(arrayValues[i]);
            builder.popSpan();
            // Puts separators only between names, so values A, B and C become "A, B, C" with no
            // trailing comma.
            if (i < arrayValues.length - 1) {
                builder.append(", ");
            }
        }
        return builder.finish();
    }

    /**
     * Keeps each link target and range but swaps its URLSpan for a subclass that draws without an
     * underline. The text is copied into a new SpannableString and set back on the view so the new
     * spans take effect.
     */
    private void makeLinksNoUnderline(TextView textView) {
        Spannable spannable = new SpannableString(textView.getText());
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan urlSpan : spans) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            class URLSpanNoUnderline extends URLSpan {
                public URLSpanNoUnderline(String url) {
                    super(url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }
            urlSpan = new URLSpanNoUnderline(urlSpan.getURL());
            spannable.setSpan(urlSpan, start, end, 0);
        }
        textView.setText(spannable);
    }

    private void populateDetails(DsApiProfile profile) {
        // Clears earlier rows first, because the show-more click calls this method again on the
        // same container.
        binding.profileFields.removeAllViews();

        // Shows at most detailsLimit rows. For example, with 5 details and a limit of 3, rows 0 to
        // 2 are shown and the show-more label appears.
        for (int i = 0; i < profile.details.size() && i < detailsLimit; i++) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ItemProfileFieldBinding fieldBinding = ItemProfileFieldBinding.inflate(inflater, binding.profileFields, true);
            ProfileField field = ProfileField.create(getContext(), profile.details.get(i));
            fieldBinding.name.setText(field.getName());

            CharSequence text;
            switch (field.getName()) {
                case "Direct Reports":
                    text = buildDirectReportsText(field);
                    break;
                case "Reports to":
                    text = buildReportsToSpan(field);
                    break;
                default:
                    text = field.joinValues();
                    break;
            }

            fieldBinding.value.setText(text);
            // Needed so that clickable spans in the text react to taps.
            fieldBinding.value.setMovementMethod(LinkMovementMethod.getInstance());

            switch (field.getName()) {
                case "Phone Number":
                    // Phone numbers become tappable links in the theme colour, and then lose their
                    // underline.
                    Linkify.addLinks(fieldBinding.value, Linkify.PHONE_NUMBERS);
                    fieldBinding.value.setLinkTextColor(VoiceStormApp.getThemeColor());
                    makeLinksNoUnderline(fieldBinding.value);
                    break;
                case "Email":
                    // For email fields the movement method is removed, so a tap anywhere on the
                    // value reaches the click listener. That listener composes an email to the
                    // displayed text.
                    fieldBinding.value.setMovementMethod(null);
                    fieldBinding.value.setTextColor(VoiceStormApp.getThemeColor());
                    fieldBinding.value.setOnClickListener(view -> onEmailClick(fieldBinding, view));
                    break;
            }
        }

        if (profile.details.size() > detailsLimit) {
            binding.nameLabel.setVisibility(View.VISIBLE);
            binding.nameLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Raising the limit to the full count and rebinding shows every row. The label
                    // then hides itself, because the size is no longer greater than the limit.
                    detailsLimit = profile.details.size();
                    populateDetails(profile);
                }
            });
        } else {
            binding.nameLabel.setVisibility(View.GONE);
        }
    }

    private void onEmailClick(ItemProfileFieldBinding fieldBinding, View view) {
        String email = fieldBinding.value.getText().toString();
        String[] TO = {email};
        startActivity(ShareUtils.createEmailIntent(getContext(), null, null, TO, null));
    }

    @CallbackKeep
    private void onGetProfile(DsApiResponse<DsApiProfile> response) {
        if (!DsApiUtils.isSuccessful(response)) {
            handleErrors(true, getString(R.string.profile_load_error_default), createCallback("onRefresh"), response.error);
            return;
        }
        // Caches the profile under the id from the response, so the following loadProfile pass
        // finds it and moves on to binding.
        AppDataCache.putProfile(response.result.userId, response.result);
        reloadProfile();
    }

    private void bindPoints() {
        DsApiUser apiUser = user.getUser();
        // The three cases: no redeemed or unredeemed points and a zero balance hides the points
        // section; a nonzero balance alone shows only the summary; any redeemed or unredeemed
        // points show the three-value layout.
        if (apiUser != null) {
            if (apiUser.unredeemedPoints == 0 && apiUser.redeemedPoints == 0) {
                if (apiUser.pointBalance == 0) {
                    binding.pointsContainer.setVisibility(View.GONE);
                } else {
                    binding.threePointsContainer.setVisibility(View.GONE);
                    binding.summaryContainer.setVisibility(View.VISIBLE);
                }
            } else {
                binding.threePointsContainer.setVisibility(View.VISIBLE);
                binding.summaryContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-running loadProfile moves the loading chain forward: each pass either fetches the next
     * missing piece or binds everything.
     */
    private void reloadProfile() {
        loadProfile(); // request again.
    }

    private void bindLeaderboards() {
        // Stale data is fetched first. The update and bind methods call each other until both
        // caches are fresh, and only then are rows rendered here.
        if (AppDataCache.isLeaderboardsStale() || AppDataCache.isLeaderboardMembersStale()) {
            updateLeaderboards();
        } else if (!AppDataCache.hasLeaderboards()) {
            binding.leaderboardLayout.setVisibility(View.GONE);
        } else {
            int i = 0;

            Map<Long, DsApiUserLeaderboardMember> userLeaderboardsMap = AppDataCache.getLeaderboardMembers();
            if (userLeaderboardsMap != null && userLeaderboardsMap.size() > 0) {
                binding.leaderboards.removeAllViews();
                final List<DsApiLeaderboard> leaderboards = AppDataCache.getSortedLeaderboards();
                // The loop walks the sorted leaderboards in order and skips those where the user
                // has no membership, stopping once three rows are shown.
                int shown = 0;
                // show at most three leaderboards the user is ranked in
                for (; i < leaderboards.size() && shown < 3; i++) {
                    DsApiLeaderboard leaderboard = leaderboards.get(i);
                    DsApiUserLeaderboardMember member = userLeaderboardsMap.get(leaderboard.leaderboardId);
                    if (member != null) {
                        ItemProfileLeaderboardBinding leaderInfo = ItemProfileLeaderboardBinding.inflate(LayoutInflater.from(getContext()), binding.leaderboards, true);
                        leaderInfo.primaryText.setText("#" + member.rank);
                        leaderInfo.secondaryText.setText(leaderboard.title);
                        ++shown;
                    }
                }
                // After the loop, i holds the number of rows shown, not the loop position, so the
                // divider check below means "nothing shown". For example, if the user ranks in
                // only the 2nd and 4th of five leaderboards, two rows appear and i becomes 2. When
                // the member map is missing or empty, i stays 0.
                i = shown;
            }
            if (i == 0) {
                binding.divider2.setVisibility(View.GONE);
            }

            binding.viewLeaderboardsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the viewed user's id and display name to the all-leaderboards screen.
                    Bundle bundle = ResultBundle.of()
                            .putLong("com.garlevio.android.voicestorm.UserId", userId)
                            .putString("com.garlevio.android.voicestorm.UserName", user.getUser().displayName)
                            .getBundle();

                    ScreenNavigator.startActivityWithFlags(getActivity(), ScreenNavigator.Screen.AllLeaderboards, bundle, null);
                }
            });
        }
    }

    /**
     * Loads at most one stale piece per call, leaderboards before members, and clears the forced
     * flag before each request. Each result callback calls this method again. Once nothing is
     * stale it binds the rows.
     */
    @CallbackKeep
    private void updateLeaderboards() {
        if (AppDataCache.isLeaderboardsStale()) {
            AppDataCache.setLeaderboardsForced(false);
            LeaderboardTaskFragment.getInstance(getFragmentManager()).loadLeaderboards(
                    createCallback("onLeaderboards"),
                    createCallback("onErrorInProfileLeaderBoard"));
        } else if (AppDataCache.getLeaderboardCount() > 0 && AppDataCache.isLeaderboardMembersStale()) {
            AppDataCache.setLeaderboardMembersForced(false);
            LeaderboardTaskFragment.getInstance(getFragmentManager()).loadUserRankingsFor(user.getUser().id, createCallback("onUserRankings"), null);
        } else {
            bindLeaderboards();
        }
    }

    @CallbackKeep
    private void onLeaderboards(DsApiResponse<DsApiLeaderboardList> response) {
        AppDataCache.setLeaderboards(response.result.leaderboards);
        updateLeaderboards();
    }

    @CallbackKeep
    private void onUserRankings(DsApiResponse<DsApiUserLeaderboards> response) {
        AppDataCache.setLeaderboardMembers(response.result.leaderboards);
        // Records this user's rankings in LeaderboardHistory along with the user object.
        LeaderboardHistory.getInstance().push(userId, user.getUser(), response.result.leaderboards);
        updateLeaderboards();
    }

    @CallbackKeep
    private void onErrorInProfileLeaderBoard(DsApiError error) {
        // Retrying resumes the staged leaderboard update instead of reloading the whole profile.
        handleErrors(true, getString(R.string.profile_load_error_default), createCallback("updateLeaderboards"), error);
    }

    /**
     * The share section is visible only when the user has the canSharePosts privilege and at least
     * one of the share, click, reaction or impression counts is nonzero.
     */
    private void bindSharePrivileges() {
        boolean hasSharePrivilege = false;
        boolean hasNoStats = false;
        if (user.getUser().privileges != null && user.getUser().privileges.canSharePosts) {
            hasSharePrivilege = true;
        }
        if (user.getUser().statistics.shareCount == 0 && user.getUser().statistics.clickCount == 0 && user.getUser().statistics.reactionCount == 0 && user.getUser().statistics.impressionCount == 0) {
            hasNoStats = true;
        }
        binding.setVisible(hasSharePrivilege && !hasNoStats);
    }

    private void setupHeaderBinding(LayoutInflater inflater) {
        // The header is inflated into the activity's shared header container and attached at once.
        // It exists before any profile data arrives.
        headerBinding = DataBindingUtil.inflate(inflater, R.layout.profile_header, getMainBinding().headerContainer, true);
        headerBinding.nameText.setBackgroundTintList(ViewUtils.createFocusedColorStateList(Color.BLACK));
        headerBinding.setProfileStats(this);
        ViewGroup.LayoutParams params = getMainBinding().headerContainer.getLayoutParams();
        if (params instanceof CollapsingToolbarLayout.LayoutParams) {
            CollapsingToolbarLayout.LayoutParams collapsingParams = (CollapsingToolbarLayout.LayoutParams) params;
            // Turning collapse mode off lets the header scroll away with the app bar instead of
            // staying pinned or moving with parallax.
            collapsingParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_OFF);
        }
    }

    public void bindHeader() {
        headerBinding.setProfileData(user);

        getMainBinding().collapsingToolbar.setTitle(user.getUser().displayName);

        // On a light bar colour, the activity's inverse toolbar colour is used for the title, both
        // expanded and collapsed, so it stays readable.
        if (Utilities.isLightColor(getMainBinding().getColor())) {
            int color = getHostActivity().getToolbarInverseColor();
            getMainBinding().collapsingToolbar.setExpandedTitleColor(color);
            getMainBinding().collapsingToolbar.setCollapsedTitleTextColor(color);
        }
        headerBinding.getRoot().setVisibility(View.VISIBLE);

        // nameText is the view that opens the image picker, so it is shown only on the user's own
        // profile and only when the community allows editing the profile image.
        if (!user.isFromSession() || !DsApiSession.getInstance().getPrivateCommunity().isEditProfileImageEnabled) {
            headerBinding.nameText.setVisibility(View.GONE);
        }

        // Expands the header with animation only when the collapsing toolbar sits directly in an
        // AppBarLayout, and records that state for saving.
        if (getMainBinding().collapsingToolbar.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
            getMainBinding().appBar.setExpanded(expandHeader = true, true);
        }
    }

    @CallbackKeep
    public void onProfileImage(boolean isImageExist) {
        if (isImageExist) {
            ActivityMainBaseBinding mainBinding = getMainBinding();
            // The main binding can be null when this arrives without a view, so the header is
            // expanded only when the binding exists.
            if (mainBinding != null) {
                mainBinding.appBar.setExpanded(expandHeader = true, true);
            }
        }
    }

    @Override
    @CallbackKeep
    public void onRefresh() {
        refreshProfile();
    }

    private void refreshProfile() {
        // The refresh indicator is stopped at once instead of waiting for the requests. The
        // profile reload then runs through onGetProfile and the normal loadProfile chain.
        binding.swipeRefresh.setRefreshing(false);
        ProfileTaskFragment.findOrAddFragment(getFragmentManager()).loadProfile(userId, createCallback("onGetProfile"));
        // Only the signed-in user's own session record is refreshed; other users update through
        // the profile reload alone.
        if (user.isFromSession()) {
            ProfileTaskFragment.findOrAddFragment(getFragmentManager()).refreshCurrentUser(createCallback("onGetCurrentUser"));
        }
    }

    @CallbackKeep
    public void onGetCurrentUser(DsApiResponse<DsApiUser> response) {
        if (DsApiUtils.isSuccessful(response)) {
            // Rebuilds the reference from the refreshed session singleton, then rebinds the header
            // and main views and reloads the avatar into the header.
            user = new CurrentUserRef(DsApiCurrentUser.getInstance());
            bindHeader();
            binding.setProfileData(user);
            Picasso.get().load(Utilities.getProfilePictureUrl(user.getUser(), "ProfileFragment")).into(headerBinding.avatar);
        } else {
            // The first argument is false here, and the toast appears only when handleErrors
            // returns false.
            if (!handleErrors(false, null, createCallback("onRefresh"), response.error)) {
                ViewUtils.showToast(getContext(), ErrorMessages.buildMessage(getContext(), getString(R.string.profile_load_error_default), response.error));
            }
        }
    }

    /**
     * The two toolbar states the app bar listener switches between. Offsets between the two
     * extremes keep the last state.
     */
    private enum HeaderState {
        EXPANDED, COLLAPSED
    }
}
