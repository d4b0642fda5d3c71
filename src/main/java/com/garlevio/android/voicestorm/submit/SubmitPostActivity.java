/*
 * Hosts the multi-step flow for writing a post and sends it through the shared SubmitPostCache.
 * onCreate preloads tags and categories the policy allows, observes the submit result and adds the
 * first fragment. Fragments derived from BaseSubmitFragment switch between one another by tag
 * inside the same container, hiding the current one. Their menu actions call startSubmit(), which
 * may ask for confirmation before uploading video over a mobile network. submitPost() gathers
 * input from the fragments and caches, and onSubmitResponse() shows success or errors and clears
 * the submit cache.
 */
package com.garlevio.android.voicestorm.submit;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.databinding.SubmitListBinding;
import com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper;
import com.garlevio.android.voicestorm.media.MediaSource;
import com.garlevio.android.voicestorm.submit.cache.CategoryCache;
import com.garlevio.android.voicestorm.submit.cache.ImportLinkCache;
import com.garlevio.android.voicestorm.submit.cache.PostTagCache;
import com.garlevio.android.voicestorm.submit.cache.SubmitOperation;
import com.garlevio.android.voicestorm.submit.cache.SubmitPostCache;
import com.garlevio.android.voicestorm.util.ConnectivityUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.voicestorm.fiestanews.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the fragments that collect a new post and submits it.
 */
public class SubmitPostActivity extends BaseActivity implements MessageDialogFragment.DialogCallback {

  /**
   * Character limit past which the sent description is cut and the full text sent as well.
   */
  private static final int MAX_DESCRIPTION = 300;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A logged-out user is redirected and none of the setup below runs.
    if (getLifecycleHelper().redirectIfLoggedOut()) {
      return;
    }

    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
    }

    tintToolbar();

    overridePendingTransition(R.anim.slide_up_enter, R.anim.still_exit);

    // Preload tags and categories when the policy enables them.
    if (SubmitPostPolicy.getTagsPermission() != DsApiEnums.AllowOrRequireEnum.Disabled) {
      PostTagCache.getInstance().fetchTags();
    }

    if (SubmitPostPolicy.getCategoriesPermission() != DsApiEnums.AllowOrRequireEnum.Disabled) {
      CategoryCache.getInstance().fetchCategories();
    }

    // Observe updates to the post cache that indicate success/failure of the background operation.
    SubmitPostCache.getInstance().observeSubmitResult(getLifecycle(), this::onSubmitResult);

    // On recreation the fragment manager restores the fragments, so the first one is added only on
    // a fresh start, with the intent extras as its arguments.
    if (savedInstanceState == null) {
      SubmitPostFragment fragment = new SubmitPostFragment();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, SubmitPostFragment.FRAGMENT_TAG)
        .commit();
    }
  }

  private void onSubmitResult(PostSubmitter.PostSubmitResult result) {
    onSubmitResponse(result.post, result.upload);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Returning false lets the visible fragment's own handler take home and apply its back
      // logic.
      case android.R.id.home:
        return false;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Returns the first visible submit fragment in the manager's list order, or null when none is
   * visible.
   */
  @Nullable
  private BaseSubmitFragment findVisibleBaseFragment() {
    FragmentManager fm = getSupportFragmentManager();
    if (fm != null) {
      for (Fragment f : fm.getFragments()) {
        if (f.isVisible() && f instanceof BaseSubmitFragment) {
          return ((BaseSubmitFragment)f);
        }
      }
    }
    return null;
  }

  @Override
  public void onBackPressed() {

    // Back goes to the visible submit fragment, which may switch steps or finish; only without one
    // does default handling apply.
    BaseSubmitFragment fragment = findVisibleBaseFragment();
    if (fragment != null) {
      fragment.handleBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Only on a real finish, not a configuration change, are the shared caches and tag and
    // category selections reset.
    if (isFinishing()) {
      ImportLinkCache.reset();
      SubmitPostCache.reset();
      PostTagCache.getInstance().resetSelection();
      CategoryCache.getInstance().resetSelection();
    }
  }

  /**
   * Does nothing when the main submit fragment is missing; a chosen video goes through the network
   * check first.
   */
  public void startSubmit() {
    SubmitPostFragment fragment = (SubmitPostFragment)getSupportFragmentManager()
      .findFragmentByTag(SubmitPostFragment.FRAGMENT_TAG);
    if (fragment != null) {
      if (fragment.getVideoSource() != null) {
        confirmVideoUploadIfNeeded();
      } else {
        submitPost();
      }
    }
  }

  /**
   * No connection shows an error; 3G or LTE asks for confirmation; any other connection type
   * submits at once.
   */
  private void confirmVideoUploadIfNeeded() {
    DsApiEnums.LiveStreamConnectionType networkType = ConnectivityUtils.getConnectionType(this);
    if (networkType == null) {
      MessageDialogFragment.showMessage(this, getString(R.string.error_no_internet), false);
    } else if (networkType == DsApiEnums.LiveStreamConnectionType._3G
      || networkType == DsApiEnums.LiveStreamConnectionType.LTE) {
      showConfirmVideoUploadDialog(newActivityCallback("onConfirmVideoUpload"));
    } else {
      submitPost();
    }
  }

  public void showConfirmVideoUploadDialog(Callback callback) {
    new com.garlevio.android.voicestorm.MessageDialogFragment.Builder().setMessageRes(R.string.submit_post_confirm_video_upload)
      .setPositiveButtonRes(R.string.yes).setNegativeButtonRes(R.string.no).setCallback(callback)
      .show(getSupportFragmentManager());
  }

  @CallbackKeep
  public void onConfirmVideoUpload(int which) {
    // Only the positive button submits; any other button leaves the post unsent.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      submitPost();
    }
  }

  @Override
  public void onDialogButtonPressed(Bundle args) {
    int button = args.getInt(MessageDialogFragment.BUTTON_WHICH);
    if (button == DialogInterface.BUTTON_POSITIVE) {
      submitPost();
    }
  }

  /**
   * Collect user input from the fragments and start the background service to submit it.
   */
  public void submitPost() {

    // Fields stay null when the main fragment is missing, and are then sent as null.
    String title = null;
    String description = null;
    String creatorComments = null;
    DsApiPost importLink;
    Uri videoUri = null;
    Uri imageUri = null;

    FragmentManager fm = getSupportFragmentManager();

    SubmitPostFragment submitPostFragment = (SubmitPostFragment)fm.findFragmentByTag(SubmitPostFragment.FRAGMENT_TAG);
    if (submitPostFragment != null) {
      title = submitPostFragment.getTitle();
      description = submitPostFragment.getDescription();
      creatorComments = submitPostFragment.getCreatorComments();
      imageUri = submitPostFragment.getImageUri();
      MediaSource videoSource = submitPostFragment.getVideoSource();
      if (videoSource != null) {
        videoUri = videoSource.getUri();
      }
      importLink = submitPostFragment.getPost();
    } else {
      importLink = null;
    }

    List<DsApiPostTag> tags = null;
    List<Long> categoryIds = null;
    Boolean imagesOnly = Boolean.FALSE;

    SubmitOptionsFragment optionsFragment = (SubmitOptionsFragment)fm.findFragmentByTag(SubmitOptionsFragment.FRAGMENT_TAG);
    // Tags and categories are built only when the options fragment exists; otherwise both are null
    // and imagesOnly stays FALSE.
    if (optionsFragment != null) {
      tags = new ArrayList<>();
      if (importLink != null && importLink.tags != null) {
        // An imported link's own tags come first, then the user's selected tags are appended after
        // them.
        tags.addAll(importLink.tags);
      }
      tags.addAll(PostTagCache.getInstance().getSelectedTags());
      categoryIds = CategoryCache.getInstance().getSelectedIds();
      imagesOnly = optionsFragment.getImagesOnlyValue();
    }

    // Descriptions over the limit are truncated and the full text is sent separately; imported links send no full text.
    String fullDescription;
    if (importLink != null) {
      fullDescription = null;
    } else if (description != null && MAX_DESCRIPTION < description.length()) {
      fullDescription = description;
      description = description.substring(0, MAX_DESCRIPTION);
    } else {
      fullDescription = description;
    }

    Intent intent = getIntent();
    Bundle extras = orEmptyBundle(intent.getExtras());
    // Null when the extras hold no activity id.
    Long activityId = (Long)extras.get("com.garlevio.android.voicestorm.ActivityId");

    SubmitPostCache.getInstance()
      .submit(title, description, fullDescription, creatorComments, imagesOnly, tags, categoryIds, importLink, activityId, imageUri, videoUri);
  }

  private void onSubmitResponse(DsApiResponse<DsApiPost> postResponse, DsApiResponse<DsApiSuccess> uploadResponse) {

    // Success needs a successful post response and, when a video or image upload took place, a
    // successful upload response too.
    if (DsApiUtils.isSuccessful(postResponse) && (uploadResponse == null || DsApiUtils.isSuccessful(uploadResponse))) {
      DsApiPost post = postResponse.result;
      AppDataCache.putPost(post);
      // The post id and type are passed as callback arguments and reach onSuccess ahead of the
      // pressed button.
      showSubmitSuccessDialog(newActivityCallback("onSuccess").setArgs(
        new Object[] {post.postId, post.postType}));
    } else {
      // Both the post error and any upload error go to the handler, with a default message as
      // fallback.
      handleErrors(true,
        getString(R.string.submit_post_submit_error_default),
        null,
        postResponse.error,
        uploadResponse != null ? uploadResponse.error : null);
    }

    // Runs after both outcomes, so each result is handled once.
    SubmitPostCache.getInstance().clear();
  }

  private void showSubmitSuccessDialog(Callback callback) {
    new com.garlevio.android.voicestorm.MessageDialogFragment.Builder().setTitleRes(SubmitPostPolicy.getSubmitTitleResId())
      .setMessage(SubmitPostPolicy.getSubmissionConfirmation(getActivityContext()))
      .setPositiveButtonRes(R.string.ok)
      .setCallback(callback)
      .show(getSupportFragmentManager());
  }

  /**
   * Runs when the success dialog is dismissed: it tidies up, optionally opens the broadcast
   * composer, then closes this screen.
   */
  @CallbackKeep
  private void onSuccess(String objectId, String postType, int which) {

    FragmentManager fm = getSupportFragmentManager();

    // Delete a recorded video file once the post has been submitted.
    SubmitPostFragment submitPostFragment = (SubmitPostFragment)fm.findFragmentByTag(SubmitPostFragment.FRAGMENT_TAG);
    if (submitPostFragment != null) {
      MediaSource videoSource = submitPostFragment.getVideoSource();
      // Only a video recorded to a local file is deleted; other video sources are left alone.
      if (videoSource instanceof MediaSource.FileMediaSource) {
        File videoFile = ((MediaSource.FileMediaSource)videoSource).getFile();
        videoFile.delete();
      }
    }

    // Open the broadcast composer when the post was marked shareable.
    SubmitOptionsFragment submitOptionsFragment = (SubmitOptionsFragment)fm.findFragmentByTag(SubmitOptionsFragment.FRAGMENT_TAG);
    if (submitOptionsFragment != null) {
      Boolean shareable = submitOptionsFragment.getSharableValue();
      // Null counts as not shareable.
      if (shareable != null && shareable) {
        // The composer waits for readiness only for posts whose type equals the Video enum name.
        Bundle bundle = ResultBundle
          .of()
          .putString("com.garlevio.android.voicestorm.PostId", objectId)
          .putBoolean(BroadcastComposeHelper.WAIT_UNTIL_READY, DsApiEnums.ArticleTypeEnum.Video.name().equals(postType))
          .getBundle();
        ScreenNavigator.startActivityWithBundle(getActivityContext(),
          ScreenNavigator.Screen.BroadcastCompose,
          bundle);
      }
    }

    finish();
  }

  /**
   * Detail steps such as categories, which render rows into a shared list binding and go back to
   * the options step.
   */
  public static class SubmitPostDetailsFragment extends BaseSubmitFragment {

    protected SubmitListBinding binding;

    @Override
    protected String getFragmentTag() {
      // Makes handleBack() return to the options fragment rather than finish the activity.
      return SubmitOptionsFragment.FRAGMENT_TAG;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      binding = SubmitListBinding.inflate(inflater, container, false);
      return binding.getRoot();
    }
  }

  /**
   * Base class for submit post fragments
   */
  public static class BaseSubmitFragment extends BaseFragment {

    /**
     * Pairs the one menu item to show with whether it is enabled.
     */
    protected static class MenuState {
      @IdRes
      private int actionId;
      private boolean enabled;

      public MenuState(@IdRes int actionResId, boolean enabled) {
        this.actionId = actionResId;
        this.enabled = enabled;
      }

      @IdRes
      public int getActionId() {
        return this.actionId;
      }

      public boolean isEnabled() {
        return this.enabled;
      }
    }

    @Override
    public void onCreate(@Nullable Bundle savedDataState) {
      super.onCreate(savedDataState);
      // Without this the fragment's menu callbacks below are not called.
      setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.menu_submit, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

      // Subclasses decide which item is shown; the base state has id 0 and is disabled.
      MenuState menuState = createMenuState();

      // Show only the item of the current menu state and style its action view.
      for (int i = 0; i < menu.size(); i++) {
        MenuItem item = menu.getItem(i);
        item.setVisible(item.getItemId() == menuState.getActionId());
        // The enabled flag applies to every item, hidden ones included.
        item.setEnabled(menuState.isEnabled());
        View view = item.getActionView();
        if (view instanceof TextView) {
          ((TextView)view).setText(item.getTitle());
          ((TextView)view).setTextColor(menuState.isEnabled() ? 0xffffffff : 0x80ffffff);
        } else if (view instanceof ImageView) {
          // mutate() keeps the tint from reaching other users of the same drawable.
          Drawable icon = item.getIcon().mutate();
          // Enabled action views are drawn in opaque white and disabled ones with the same white
          // at lower alpha.
          icon.setTint(menuState.isEnabled() ? 0xffffffff : 0x80ffffff);
          ((ImageView)view).setImageDrawable(icon);
        } else if (view instanceof ProgressBar) {
          ((ProgressBar)view).setProgressTintList(ColorStateList.valueOf(0xffffffff));
          ((ProgressBar)view).setProgressBackgroundTintList(ColorStateList.valueOf(VoiceStormApp.getThemeColor()));
        } else {
          Log.w("BaseSubmitFragment", "onPrepareOptionsMenu: menu item " + i + " action view is wrong class: " + view);
        }
        view.setEnabled(menuState.isEnabled());
        // Clicks on a custom action view go through the same path as a normal menu selection.
        view.setOnClickListener(v -> onMenuActionClicked(item, v));
      }

      super.onPrepareOptionsMenu(menu);
      getHostActivity().tintToolbarMenu();
    }

    private void onMenuActionClicked(MenuItem menuItem, View v) {
      onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
        case R.id.menu_submit_post:
        case R.id.menu_submit_submit:
          // After starting a submit, the menu is rebuilt on each status change of the submit
          // operation.
          getSubmitActivity().startSubmit();
          SubmitPostCache.getInstance().observeStatus(getLifecycle(), this::onCacheUpdated);
          break;
        case R.id.menu_submit_done:
          // the default menu_submit_done just pops back the previous.
          handleBack();
          return true;
        case R.id.menu_submit_next:
          // Shows the options fragment, creating it only when no fragment has that tag yet.
          showSubmitFragment(SubmitOptionsFragment.FRAGMENT_TAG, () -> createNextFragment());
          break;
        case android.R.id.home:
          handleBack();
          return true;
      }
      // Submit and next fall through here after their own work.
      return super.onOptionsItemSelected(item);
    }

    private void onCacheUpdated(SubmitOperation.OperationState state) {
      refreshOptionsMenu();
    }

    static private BaseSubmitFragment createNextFragment() {
      return new SubmitOptionsFragment();
    }

    @StringRes
    protected int getTitleResId() {
      return 0;
    }

    protected void refreshOptionsMenu() {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        activity.invalidateOptionsMenu();
      }
    }

    @NonNull
    protected MenuState createMenuState() {
      return new MenuState(0, false);
    }

    protected void updateTitle() {
      int resourceId = getTitleResId();
      // A resource id of 0 means no title, and null is set.
      String title = resourceId != 0 ? getString(resourceId) : null;
      getHostActivity().setTitle(title);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
      // Fragments are swapped by hide and show, so the title is refreshed when this one is shown
      // again.
      if (!hidden) {
        updateTitle();
      }
    }

    public void handleBack() {
      String tag = getFragmentTag();
      // An empty or null tag finishes the activity; otherwise the tagged fragment is shown and is
      // not created if missing.
      if (!TextUtils.isEmpty(tag)) {
        showSubmitFragment(tag, null);
      } else {
        getActivity().finish();
      }
    }

    protected String getFragmentTag() {
      return null;
    }

    /**
     * A found fragment is shown and this one hidden; a missing one is built by the provider and
     * added under the tag; with no provider nothing changes except a log entry.
     */
    protected void showSubmitFragment(String tag, SubmitPostPolicy.ValueProvider<? extends BaseSubmitFragment> ifNotFound) {

      FragmentManager fm = getFragmentManager();
      if (fm != null) {

        BaseSubmitFragment frag = (BaseSubmitFragment)fm.findFragmentByTag(tag);

        if (frag != null) {
          FragmentTransaction transaction = fm.beginTransaction().hide(BaseSubmitFragment.this);
          transaction.show(frag);
          transaction.commit();
        } else {
          if (ifNotFound != null) {
            BaseSubmitFragment fragment = ifNotFound.get();
            fm.beginTransaction()
              .hide(BaseSubmitFragment.this)
              .add(R.id.container, fragment, tag)
              .commit();
          } else {
            Log.e(getClass().getSimpleName(), "showSubmitFragment: can't find or create fragment tag: " + tag);
          }
        }
      }
    }

    @NonNull
    SubmitPostActivity getSubmitActivity() {
      FragmentActivity activity = getActivity();
      if (!(activity instanceof SubmitPostActivity)) {
        // Calls from a fragment hosted by any other activity fail here.
        throw new IllegalStateException();
      }
      return ((SubmitPostActivity) activity);
    }
  }
}
