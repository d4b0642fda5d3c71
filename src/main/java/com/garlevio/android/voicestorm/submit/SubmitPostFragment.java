/*
 * Drives the post composer screen, where the user enters a title and free text, can turn a pasted
 * or typed URL into an imported link post, and can attach an image or a video. A typed link goes
 * from the single text field into link entry mode, then `submitLink` hands it to
 * `ImportLinkCache`; the observed response comes back through `handleImportResult` into
 * `applyPost`, which fills the title, creator comments and a pager of candidate images. Media
 * pickers report through callbacks whose method names are passed as strings to `createCallback`.
 * Glide loads each result, and only then does the code set `imageUri` or `videoSource` and the
 * shared view-model status (1 image, 2 video). `postState` tracks the link flow: 0 plain, 1 link
 * entry, 2 importing, 3 imported. The host reads the composed post through the public getters.
 */
package com.garlevio.android.voicestorm.submit;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.PatternsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garlevio.android.voicestorm.BranchDialog;
import com.garlevio.android.voicestorm.MessageDialogFragment;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.databinding.SubmitPostBinding;
import com.garlevio.android.voicestorm.media.MediaMetadataHelper;
import com.garlevio.android.voicestorm.media.MediaSource;
import com.garlevio.android.voicestorm.media.VideoCompressor;
import com.garlevio.android.voicestorm.submit.cache.CategoryCache;
import com.garlevio.android.voicestorm.submit.cache.ImportLinkCache;
import com.garlevio.android.voicestorm.submit.cache.PostTagCache;
import com.garlevio.android.voicestorm.submit.cache.SubmitOperation;
import com.garlevio.android.voicestorm.submit.cache.SubmitPostCache;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.IoUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.viewpost.FullscreenImageActivity;
import com.garlevio.android.voicestorm.viewpost.FullscreenVideoActivity;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostCandidateImage;
import com.garlevio.dsapi.v1.type.DsApiPostTags;
import com.voicestorm.fiestanews.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Allow the user to create a new post.
 */
public class SubmitPostFragment extends SubmitPostActivity.BaseSubmitFragment implements VideoCompressor.CompressorListener {
  public static final String FRAGMENT_TAG = SubmitPostFragment.class.getName() + ".FRAGMENT_TAG";
  private SubmitPostViewModel viewModel;
  /**
   * Link-flow state: 0 before any link, 1 while link entry is shown or after a failed import, 2
   * while an import request runs, 3 after a successful import; attaching media puts it back to 0.
   */
  private ObservableInt postState = new ObservableInt(0);
  /**
   * Imported post, or null when none; the pager adapter reads its candidate images on every count
   * and page request.
   */
  private ObservableField<DsApiPost> postLiveData = new ObservableField<>();
  /**
   * True after a successful import; the remove-image option clears it so `getSelectedCandidateUri`
   * stops offering a candidate, though the pager still shows them.
   */
  private ObservableBoolean hasImage = new ObservableBoolean(false);
  /**
   * Set only once Glide has decoded the picked image, so a failed load leaves the previous value
   * in place.
   */
  private Uri imageUri;
  /**
   * Either the original URI source or, after compression, the compressed cache file; the type
   * decides which key is saved and passed to the video viewer.
   */
  private MediaSource videoSource;
  /**
   * Scale factor computed in `applyPost` from the widest candidate and the available width;
   * `createCandidateView` multiplies every candidate's size by it.
   */
  private float imageScale;
  /**
   * Full imported title kept while the title field shows a truncated form; null when no truncation
   * is active.
   */
  private CharSequence titleOverride;
  /**
   * Null until `onCreateView`, which is why `isTitleEmpty` checks it before reading the title
   * field.
   */
  private SubmitPostBinding binding;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getHostActivity().getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeAsUpIndicator(R.drawable.ic_cross);
    }
    // Scoped to the host activity, so the status set here is shared with anything else in that
    // activity using the same view model.
    viewModel = ViewModelProviders.of(getActivity()).get(SubmitPostViewModel.class);
    // Each creation starts with no attached media, whatever an earlier fragment left in the shared
    // status.
    viewModel.getStatus().set(0);

    // Each observer is bound to this fragment's lifecycle; tags and categories only affect which
    // submit menu item is shown, while import responses drive the link flow.
    PostTagCache.getInstance().observeTags(getLifecycle(), this::onTagsLoaded);
    CategoryCache.getInstance().observeCategories(getLifecycle(), this::onCategoriesLoaded);
    ImportLinkCache.getInstance().observeImportLink(getLifecycle(), this::onImportResponse);
  }

  private void onTagsLoaded(DsApiPostTags tags) {
    refreshOptionsMenu();
  }

  private void onCategoriesLoaded(DsApiCategories categories) {
    refreshOptionsMenu();
  }

  private void onImportResponse(DsApiResponse<DsApiPost> response) {
    handleImportResult(response);
  }

  @Override
  @NonNull
  protected MenuState createMenuState() {
    if (SubmitPostCache.getInstance().getStatus() == SubmitOperation.OperationState.OpStarted) {
      return new MenuState(R.id.menu_submit_progress, true);
    }
    boolean enabled = !isTitleEmpty() && !VideoCompressor.getInstance().isCompressing();
    if (viewModel.getSubmitEnabled().get()
        || SubmitPostPolicy.isApprovalOptional()
        || PostTagCache.getInstance().hasTags()
        || CategoryCache.getInstance().hasSelectableCategory()) {
      return new MenuState(R.id.menu_submit_next, enabled);
    } else {
      return new MenuState(SubmitPostPolicy.getSubmitMenuId(), enabled);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    binding = SubmitPostBinding.inflate(inflater, container, false);
    binding.setFragment(this);
    binding.setViewModel(viewModel);
    // The adapter holds no data of its own and reads `postLiveData`, so changes appear only after
    // `refreshPagerAdapter` re-sets it.
    binding.mediaPager.setAdapter(new PostImagePagerAdapter());

    binding.titleInput.requestFocus();

    showDescriptionField(getDescriptionHintRes());

    // Runs after the binding exists, because restoring media ends in Glide callbacks that write
    // into the bound views.
    restoreInstanceState(savedInstanceState);

    return binding.getRoot();
  }

  @Nullable
  private SpannableString buildHint(int hintResId) {
    SpannableString hint = null;
    if (0 != hintResId) {
      String hintText = getResources().getString(hintResId);
      hint = new SpannableString(hintText);
      hint.setSpan(new TextAppearanceSpan(getContext(), R.style.text_16_normal_gray), 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    DsApiCommunityInfo community = DsApiSession.getInstance().getCommunity();
    if (null != community && null != community.postGuidelineText) {
      SpannableStringBuilder sb = new SpannableStringBuilder();
      if (0 != hintResId) {
        sb.append(hint);
        sb.append("\n\n");
      }
      SpannableString guidelineText = new SpannableString(community.postGuidelineText);
      guidelineText.setSpan(new TextAppearanceSpan(getContext(), R.style.text_12_normal_gray_secondary), 0, community.postGuidelineText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      sb.append(guidelineText);
      hint = SpannableString.valueOf(sb);
    }
    return hint;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The compressor is a shared singleton; this fragment listens only between start and stop, so
    // the listener is never left registered on a stopped fragment.
    VideoCompressor.getInstance().addListener(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    VideoCompressor.getInstance().removeListener(this);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);

    if (null != videoSource) {
      if (videoSource instanceof MediaSource.UriMediaSource) {
        outState.putParcelable("com.garlevio.android.voicestorm.VideoUrl", videoSource.getUri());
      } else if (videoSource instanceof MediaSource.FileMediaSource) {
        outState.putString("com.garlevio.android.voicestorm.VideoPath", ((MediaSource.FileMediaSource)videoSource).getFile().getAbsolutePath());
      }
    }
    if (null != imageUri) {
      outState.putParcelable("com.garlevio.android.voicestorm.ImageUri", imageUri);
    }
  }

  /**
   * A saved video URI wins over a saved path. A path is only reloaded if the cache file still
   * exists, since the compressed file may have been removed meanwhile.
   */
  private void restoreInstanceState(@Nullable Bundle savedState) {
    if (null != savedState) {
      if (savedState.containsKey("com.garlevio.android.voicestorm.VideoUrl")) {
        Uri videoUrl = savedState.getParcelable("com.garlevio.android.voicestorm.VideoUrl");
        if (null != videoUrl) {
          handleVideo(videoUrl, null);
        }
      } else if (savedState.containsKey("com.garlevio.android.voicestorm.VideoPath")) {
        String videoPath = savedState.getString("com.garlevio.android.voicestorm.VideoPath");
        if (!TextUtils.isEmpty(videoPath)) {
          File file = new File(videoPath);
          if (file.exists()) {
            loadVideoFile(file);
          } else {
            Log.w(SubmitPostFragment.class.getSimpleName(), "restoreInstanceState: file not found: " + file);
          }
        }
      }
      if (savedState.containsKey("com.garlevio.android.voicestorm.ImageUri")) {
        Uri imageUri = savedState.getParcelable("com.garlevio.android.voicestorm.ImageUri");
        if (null != imageUri) {
          loadImage(imageUri);
        }
      }
    }
  }

  /**
   * Both answers come straight from `SubmitPostPolicy`; the fragment adds no checks of its own.
   */
  public boolean createNextFragment() {
    return SubmitPostPolicy.isImageSubmissionEnabled();
  }

  public boolean canPickVideo() {
    return SubmitPostPolicy.canUploadVideo();
  }

  /**
   * Applies only to imported titles longer than 80 characters. On focus the full text (kept
   * override, else the post title) is shown for editing. On blur, text still over 80 characters is
   * saved as the override and replaced by the truncated format of its first 80; otherwise the user
   * has shortened it and the override is dropped.
   */
  public void onTitleFocusChanged(View v, boolean focused) {
    DsApiPost post = postLiveData.get();
    if (null != post && !TextUtils.isEmpty(post.title) && 80 < post.title.length()) {
      if (focused) {
        if (TextUtils.isEmpty(titleOverride)) {
          titleOverride = post.title;
        }
        binding.titleInput.setText(titleOverride);
      } else {
        if (80 < binding.titleInput.length()) {
          titleOverride = binding.titleInput.getText();
          String title = getString(R.string.submit_import_truncated_title_format,
              titleOverride.subSequence(0, 80));
          binding.titleInput.setText(title);
        } else {
          titleOverride = null;
        }
      }
    }
  }

  /**
   * Refreshes the menu only when the title switches between empty and non-empty, since that is
   * what enables or disables submit.
   */
  public void onTitleTextChanged(CharSequence s, int start, int before, int count) {
    boolean[] action = new boolean[1];
    if (isTextCleared(s, start, before, count, action)) {
      refreshState(action[0]);
    }
  }

  /**
   * Detects a change that replaced the whole text. Clearing "a" gives start 0, before 1, count 0,
   * length 0, so it returns true and sets action[0] true. Typing "a" into empty gives start 0,
   * count 1, length 1, before 0, so it returns true and sets action[0] false. Typing a second
   * character starts at 1, so it returns false.
   */
  private static boolean isTextCleared(CharSequence s, int start, int before, int count, boolean[] action) {
    int length = s.length();
    if (0 == start && start + count == length) {
      if (0 == length && 0 < before) {
        if (null != action && 1 == action.length) {
          action[0] = true;
        }
        return true;
      } else if (0 < length && 0 == before) {
        if (null != action && 1 == action.length) {
          action[0] = false;
        }
        return true;
      }
    }
    return false;
  }

  private void refreshState(boolean active) {
    refreshOptionsMenu();
  }

  /**
   * Treated as empty before the view exists, so the submit item stays disabled until there is a
   * title field to read.
   */
  private boolean isTitleEmpty() {
    return null == binding || 0 == binding.titleInput.length();
  }

  private String getBodyText() {
    return binding.bodyInput.getText().toString().trim();
  }

  /**
   * The whole trimmed string must match the web URL pattern; text that merely contains a URL is
   * rejected.
   */
  private static boolean isValidUrl(@Nullable CharSequence text) {
    return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text).matches();
  }

  public void onDescriptionTextChanged(CharSequence s, int start, int before, int count) {
    if (0 != viewModel.getStatus().get()) {
      return;
    }
    if ((1 == count && Character.isWhitespace(s.charAt(start))) || 1 < count - before) {
      String link = binding.bodyInput.getText().toString().trim();
      boolean validUrl = isValidUrl(link);
      int textColor = ContextCompat.getColor(getContext(), validUrl ? R.color.link : R.color.black);
      binding.bodyInput.setTextColor(textColor);
      submitLink(link);
    }
  }

  /**
   * Ignored once media is attached. A typed whitespace rescans the whole text from 0; otherwise
   * only a net insertion of two or more characters (a paste) continues, searched from the paste
   * position. The text left after removing a matched link must fit in 250 characters. For example,
   * 300 characters with a 60-character link leaves 240, which passes.
   */
  public void onLinkTextChanged(CharSequence s, int start, int before, int count) {
    if (0 != viewModel.getStatus().get()) {
      return;
    }
    if (1 == count && Character.isWhitespace(s.charAt(start))) {
      start = 0;
    } else if (1 >= count - before) {
      return;
    }
    Editable text = binding.linkInput.getText();
    int[] range = findLinkRange(start, text);
    CharSequence span = null;
    if (null == range) {
      span = findUrlSpan(start, text);
      if (TextUtils.isEmpty(span)) {
        return;
      }
    }
    if (null != range) {
      Log.i(SubmitPostFragment.class.getSimpleName(), "link match range: " + Arrays.toString(range) +
          ", \"" + text.subSequence(range[0], range[1]) + "\"");
    } else {
      Log.i(SubmitPostFragment.class.getSimpleName(), "span link: \"" + span + "\"");
    }
    int length = text.length();
    if (null != range) {
      // Only a pattern match is subtracted. A link found through a `URLSpan` stays in the field,
      // so its length counts toward the limit.
      length -= range[1] - range[0];
    }
    if (250 < length) {
      showTitleTooLongError();
    } else {
      if (null != range) {
        span = text.subSequence(range[0], range[1]);
        // The matched link text is cut out of this field so it appears only once, in the body
        // field that `showLinkEntry` prefills.
        text.delete(range[0], range[1]);
      }
      showLinkEntry(span);
    }
  }

  private static Pattern autolinkPattern() {
    return PatternsCompat.AUTOLINK_WEB_URL;
  }

  /**
   * Checks only the first autolink match at or after `start`. If that match directly follows '@'
   * the method returns null rather than trying later matches.
   */
  private static int[] findLinkRange(int start, Editable text) {
    int[] range = null;
    Matcher matcher = autolinkPattern().matcher(text);
    if (matcher.find(start)) {
      int rangeStart = matcher.start();
      int rangeEnd = matcher.end();
      // Reject mentions.
      if (0 == rangeStart || '@' != text.charAt(rangeStart - 1)) {
        range = new int[] {rangeStart, rangeEnd};
      }
    }
    return range;
  }

  /**
   * Returns the URL of the first span from `start` to the end whose scheme is missing, "http" or
   * "https", so spans such as mail or phone links are skipped.
   */
  private static String findUrlSpan(int start, Editable text) {
    Object[] spans = text.getSpans(start, text.length(), URLSpan.class);
    for (int i = 0; i < spans.length; ++i) {
      String url = ((URLSpan)spans[i]).getURL();
      if (!TextUtils.isEmpty(url)) {
        Uri uri = Uri.parse(url);
        if (null != uri) {
          String scheme = uri.getScheme();
          if (null == scheme || TextUtils.isEmpty(scheme) || "http".equals(scheme) || "https".equals(scheme)) {
            return url;
          }
        }
      }
    }
    return null;
  }

  private void showTitleTooLongError() {
    new MessageDialogFragment.Builder()
        .setTitleRes(R.string.submit_import_error_description_too_long_title)
        .setMessageRes(R.string.submit_import_error_description_too_long_message)
        .setPositiveButtonRes(R.string.ok)
        .show(getFragmentManager());
  }

  /**
   * Switches to link entry. The body field has just gone from GONE to VISIBLE and is not laid out
   * yet, so the prefill waits for its first layout. It then fills the link only if the body is
   * still empty, and the listener removes itself so this runs once.
   */
  private void showLinkEntry(@Nullable CharSequence link) {
    postState.set(1);
    showLinkFields();

    // Move link into body EditText as soon as it's laid out.
    binding.bodyInput.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (0 == binding.bodyInput.length() && !TextUtils.isEmpty(link)) {
          binding.bodyInput.setText(link);
          binding.bodyInput.setSelection(0);
        }
        // Give focus to the EditText in case there wasn't a link, but it's
        // still empty.
        binding.bodyInput.requestFocus();

        // View is laid out, remove this listener.
        binding.bodyInput.removeOnLayoutChangeListener(this);
      }
    });
  }

  /**
   * Handles the Go action or an Enter key. It submits only on key down (or with no event), so the
   * matching key up does not submit twice, and it consumes both.
   */
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (EditorInfo.IME_ACTION_GO == actionId || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
      if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
        String link = getBodyText();
        submitLink(link);
      }
      return true;
    }
    return false;
  }

  /**
   * Plain hint text followed by the "required" marker in italics.
   */
  public CharSequence getTitleHint() {
    return new SpannableBuilder()
        .append(getString(R.string.submit_edit_title_hint))
        .pushSpan(new StyleSpan(Typeface.ITALIC)).append(getString(R.string.submit_edit_title_hint_required)).popSpan()
        .finish();
  }

  public ObservableInt getPostState() {
    return postState;
  }

  public ObservableField<DsApiPost> getPostLiveData() {
    return postLiveData;
  }

  /**
   * Opens the attached media full screen. A video is passed by URI or file path under the same
   * keys used for saved state, with the viewer's exit option turned off.
   */
  public void onAttachedMediaClick() {
    // Status 2: video attached, 1: image attached.
    if (2 == viewModel.getStatus().get()) {
      if (null == videoSource) {
        Log.e(SubmitPostFragment.class.getSimpleName(), "onClickAttachedMedia: videoSource is null");
        return;
      }
      Intent intent = new Intent(getContext(), FullscreenVideoActivity.class);
      Bundle bundle = new Bundle();
      if (videoSource instanceof MediaSource.UriMediaSource) {
        bundle.putParcelable("com.garlevio.android.voicestorm.VideoUrl", videoSource.getUri());
      } else if (videoSource instanceof MediaSource.FileMediaSource) {
        bundle.putString("com.garlevio.android.voicestorm.VideoPath", ((MediaSource.FileMediaSource)videoSource).getFile().getAbsolutePath());
      }
      bundle.putBoolean("BUNDLE_ENABLE_FULLSCREEN_EXIT", false);
      intent.putExtras(bundle);
      startActivity(intent);
    } else if (1 == viewModel.getStatus().get()) {
      if (null == imageUri) {
        Log.e(SubmitPostFragment.class.getSimpleName(), "onClickAttachedMedia: imageUri is null");
        return;
      }
      Intent intent = new Intent(getContext(), FullscreenImageActivity.class);
      intent.putExtra("com.garlevio.android.voicestorm.ImageUri", imageUri);
      startActivity(intent);
    }
  }

  /**
   * Drops the attached media and returns both states to 0 before choosing the hint, so the hint
   * offers the description-or-link text again.
   */
  public void resetPost() {
    postState.set(0);
    viewModel.getStatus().set(0);

    imageUri = null;
    videoSource = null;
    refreshOptionsMenu();
    showDescriptionField(getDescriptionHintRes());
  }

  /**
   * Before link entry (state 0 or below), text over 250 characters is refused with the length
   * dialog; otherwise link entry opens with nothing to prefill.
   */
  public void onNextClicked() {
    if (0 >= postState.get() && 250 < binding.linkInput.length()) {
      showTitleTooLongError();
    } else {
      showLinkEntry(null);
    }
  }

  /**
   * Without a camera the choice dialog would offer nothing extra, so it goes straight to the
   * gallery branch.
   */
  public void onAddImageClicked() {
    showDescriptionHint();

    if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      showImagePicker();
    } else {
      onPickImageBranch(IMAGE_BRANCH_PICK_IMAGE);
    }
  }

  private void showDescriptionHint() {
    showDescriptionField(R.string.submit_edit_description_hint);
  }

  /**
   * Initial layout: the link field is the single text field, and the body and creator-comment
   * fields stay hidden until link entry.
   */
  private void showDescriptionField(int hintResId) {
    binding.bodyInput.setVisibility(View.GONE);
    binding.tagsInput.setVisibility(View.GONE);
    binding.linkInput.setVisibility(View.VISIBLE);

    SpannableString hint = buildHint(hintResId);
    binding.linkInput.setHint(hint);
  }

  /**
   * The description-or-link hint is offered only when there is no link flow and no attached media.
   */
  private int getDescriptionHintRes() {
    int hintResId;
    if (0 == postState.get() && 0 == viewModel.getStatus().get()) {
      hintResId = R.string.submit_edit_description_or_link_hint;
    } else {
      hintResId = R.string.submit_edit_description_hint;
    }
    return hintResId;
  }

  /**
   * Link-entry layout. `tagsInput` holds the creator comments: `applyPost` fills it from the post
   * and `getCreatorComments` reads it. Its note hint appears only when the user's defaults show
   * creator comments; otherwise only the guideline, if any, is shown.
   */
  private void showLinkFields() {
    binding.linkInput.setVisibility(View.GONE);
    binding.bodyInput.setVisibility(View.VISIBLE);
    binding.tagsInput.setVisibility(View.VISIBLE);

    int hintResId;
    DsApiCurrentUser user = DsApiCurrentUser.getInstance();
    if (user.getUser().defaults.defaultPostShowCreatorComments) {
      hintResId = R.string.submit_edit_note_hint;
    } else {
      hintResId = 0;
    }
    SpannableString hint = buildHint(hintResId);
    binding.tagsInput.setHint(hint);
  }

  public void onAddVideoClicked() {
    showDescriptionHint();

    if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      showVideoPicker();
    } else {
      onPickVideoBranch(VIDEO_BRANCH_PICK_VIDEO);
    }
  }

  public ObservableBoolean getHasImage() {
    return hasImage;
  }

  public void onDiscardClicked() {
    clearPost();
  }

  /**
   * Shown on long press of a candidate image; each branch id is delivered to
   * `onPickImportImagesAction`.
   */
  public void showImportOptions() {
    BranchDialog.builder()
        .addBranchRes(R.string.submit_import_remove_image, IMPORT_OPTIONS_ACTION_REMOVE_IMAGE)
        .addBranchRes(R.string.submit_import_remove_post, IMPORT_OPTIONS_ACTION_REMOVE_POST)
        .addBranchRes(R.string.cancel, IMPORT_OPTIONS_ACTION_CANCEL)
        .setCallback(createCallback("onPickImportImagesAction"))
        .show(getFragmentManager());
  }

  private static final int IMPORT_OPTIONS_ACTION_CANCEL = 0;
  private static final int IMPORT_OPTIONS_ACTION_REMOVE_IMAGE = 1;
  private static final int IMPORT_OPTIONS_ACTION_REMOVE_POST = 2;

  @SuppressWarnings("unused")
  @CallbackKeep
  private void onPickImportImagesAction(int action) {
    switch (action) {
      default:
      case IMPORT_OPTIONS_ACTION_CANCEL:
        // Nothing.
        break;
      case IMPORT_OPTIONS_ACTION_REMOVE_IMAGE:
        clearImageFlag();
        break;
      case IMPORT_OPTIONS_ACTION_REMOVE_POST:
        clearPost();
        break;
    }
  }

  private void clearImageFlag() {
    hasImage.set(false);
  }

  /**
   * Resets every piece of import state before `showDescriptionField`, so the hint is chosen from
   * postState 0. Clearing `postLiveData` before `refreshPagerAdapter` makes the pager count 0,
   * which empties it. The keyboard opens only if focus landed in an edit text.
   */
  private void clearPost() {
    postState.set(0);
    hasImage.set(false);
    postLiveData.set(null);
    titleOverride = null;
    PostTagCache.getInstance().setTagFilter((List) null);

    binding.titleInput.setText(null);
    binding.titleInput.requestFocus();
    binding.bodyInput.setText(null);
    showDescriptionField(getDescriptionHintRes());
    refreshPagerAdapter();

    View focus = binding.getRoot().findFocus();
    if (focus instanceof AppCompatEditText) {
      getHostActivity().showKeyboard(focus);
    }
  }

  /**
   * Setting the same adapter again makes the pager rebuild every page from the current post. The
   * offscreen limit keeps all pages alive: 5 candidates give a limit of 4, and fewer than 3 give
   * the minimum of 1.
   */
  private void refreshPagerAdapter() {
    PagerAdapter adapter = binding.mediaPager.getAdapter();
    binding.mediaPager.setAdapter(adapter);
    if (null != adapter) {
      binding.mediaPager.setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));
    }
  }

  /**
   * Moves back one page, staying put on the first page.
   */
  public void onPreviousImage() {
    PagerAdapter adapter = binding.mediaPager.getAdapter();
    int size = adapter.getCount();
    int page = binding.mediaPager.getCurrentItem() - 1;
    if (0 <= page) {
      binding.mediaPager.setCurrentItem(page);
    }
  }

  /**
   * Moves forward one page, stopping at the last index, size - 1.
   */
  public void onNextImage() {
    PagerAdapter adapter = binding.mediaPager.getAdapter();
    int size = adapter.getCount();
    int page = binding.mediaPager.getCurrentItem() + 1;
    if (page <= size - 1) {
      binding.mediaPager.setCurrentItem(page);
    }

  }

  /**
   * Only a valid URL starts an import; state 2 marks the request in flight, and the response
   * arrives through the observer registered in `onCreate`.
   */
  private void submitLink(@Nullable CharSequence link) {
    if (isValidUrl(link)) {
      getHostActivity().hideKeyboard(binding.bodyInput);
      postState.set(2);
      ImportLinkCache.getInstance().importLink(link.toString());
    }
  }

  /**
   * Success moves to state 3, marks an image as available and shows the link fields before
   * `applyPost`. Failure returns to state 1 so the user can edit the link. Errors the host handles
   * itself get no dialog here. The cached result is cleared after either path.
   */
  private void handleImportResult(DsApiResponse<DsApiPost> response) {
    if (DsApiUtils.isSuccessful(response)) {
      postState.set(3);
      hasImage.set(true);
      showLinkFields();
      applyPost(response.result);
    } else {
      postState.set(1);
      boolean isAuthError = getHostActivity().handleErrors(false, null, null, response.error);
      if (!isAuthError) {
        showImportError(response, createCallback("onErrorImportLink"));
      }
    }
    ImportLinkCache.getInstance().clearResult();
  }

  /**
   * The dialog offers "open existing" only when the error data carries a non-empty `duplicateId`.
   * That id, or an empty string, is bound as the first argument of `onErrorImportLink`.
   */
  private void showImportError(DsApiResponse<DsApiPost> response, Callback callback) {
    String message = ErrorMessages.getMessage(getContext(), R.string.submit_post_import_error_default, response.error);
    Log.e(SubmitPostFragment.class.getSimpleName(), "showErrorImportLink: " + message);
    MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder()
        .setMessage(message)
        .setPositiveButtonRes(R.string.ok)
        .setCallback(callback);
    String duplicateId = "";
    if (null != response.error) {
      duplicateId = ErrorMessages.getJsonString(response.error.data, "duplicateId");
      if (!TextUtils.isEmpty(duplicateId)) {
        builder.setNegativeButtonRes(R.string.submit_import_error_open_existing);
      }
    }
    callback.setArgs(duplicateId);
    builder.show(getFragmentManager());
  }

  @SuppressWarnings("unused")
  @CallbackKeep
  private void onErrorImportLink(String duplicateId, int result) {
    switch (result) {
      case DialogInterface.BUTTON_NEGATIVE:
        if (!TextUtils.isEmpty(duplicateId)) {
          Bundle bundle = ResultBundle.of()
              .putString("com.garlevio.android.voicestorm.HomeUpActivity", ScreenNavigator.Screen.SubmitPost.name())
              .putString("com.garlevio.android.voicestorm.PostId", duplicateId)
              .getBundle();
          ScreenNavigator.startActivityWithBundle(getActivity(), ScreenNavigator.Screen.ViewPostFull, bundle);
        }
        break;
    }
  }

  /**
   * Loads an imported post into the form without overwriting what the user typed. Title and
   * comments are filled only into empty fields. Candidate images are measured, the pager is sized
   * and the candidates are sorted, and a potential duplicate triggers a warning.
   */
  private void applyPost(@NonNull DsApiPost post) {
    postLiveData.set(post);
    titleOverride = null;

    if (null != post.tags) {
      post.tags.isEmpty();
    }

    if (!TextUtils.isEmpty(post.title) && 0 == binding.titleInput.length()) {
      // The length limit is lifted so the full title fits. A focused field shows it in full;
      // otherwise the first 80 characters are shown in the truncated format and the full title is
      // kept in `titleOverride` for `getTitle`.
      if (80 < post.title.length()) {
        ViewUtils.setMaxLength(binding.titleInput, Integer.MAX_VALUE);
        if (binding.titleInput.hasFocus()) {
          binding.titleInput.setText(post.title);
          binding.titleInput.setSelection(0);
        } else {
          String title = getString(R.string.submit_import_truncated_title_format,
              post.title.substring(0, 80));
          binding.titleInput.setText(title);
          binding.titleInput.setSelection(0);
          titleOverride = post.title;
        }
      } else {
        ViewUtils.setMaxLength(binding.titleInput, 80);
        binding.titleInput.setText(post.title);
        binding.titleInput.setSelection(0);
      }
    }

    if (!TextUtils.isEmpty(post.creatorComments) && 0 == binding.tagsInput.length()) {
      binding.tagsInput.setText(post.creatorComments);
      binding.tagsInput.setSelection(0);
    }

    post.largeImageAssetId = null;

    if (null != post.candidateImages && !post.candidateImages.isEmpty()) {
      // Available width is the screen width minus the root layout's start and end margins and the
      // layout widths of the media and progress containers. For example, 1080 minus 32 + 32
      // margins minus two 100-pixel containers leaves 816.
      DisplayMetrics metrics = Utilities.getScreenMetrics(getContext());
      int screenWidth = metrics.widthPixels;
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)binding.rootLayout.getLayoutParams();
      screenWidth -= lp.getMarginStart() + lp.getMarginEnd();
      screenWidth -= binding.mediaContainer.getLayoutParams().width;
      screenWidth -= binding.progressContainer.getLayoutParams().width;

      int maxWidth = 0;
      int maxHeight = 0;
      // The widest and tallest values are found independently, so they may come from different
      // candidates; the pager height is sized for the tallest candidate at this scale.
      for (int i = 0; i < post.candidateImages.size(); ++i) {
        DsApiPostCandidateImage candidate = post.candidateImages.get(i);
        if (maxWidth < candidate.width) {
          maxWidth = candidate.width;
        }
        if (maxHeight < candidate.height) {
          maxHeight = candidate.height;
        }
      }
      imageScale = Utilities.intRatio(screenWidth, maxWidth);
      binding.mediaPager.getLayoutParams().height = Math.round(imageScale * maxHeight);

      // Sorted widest first, so page 0 is the widest candidate, and the pager index used by
      // `getSelectedCandidateUri` refers to this sorted order.
      Collections.sort(post.candidateImages, (o1, o2) -> Integer.compare(o2.width, o1.width));
    }

    refreshPagerAdapter();

    if (post.isPotentialDuplicate) {
      showDuplicateDialog(createCallback("onPotentialDuplicateDialog"));
    }
  }

  private void showDuplicateDialog(Callback callback) {
    new MessageDialogFragment.Builder()
        .setMessageRes(R.string.submit_import_duplicate_post_warn)
        .setCallback(callback)
        .setPositiveButtonRes(R.string.continue_label)
        .setNegativeButtonRes(R.string.cancel)
        .show(getFragmentManager());
  }

  @SuppressWarnings("unused")
  @CallbackKeep
  private void onPotentialDuplicateDialog(int result) {
    switch (result) {
      case DialogInterface.BUTTON_NEGATIVE:
        clearPost();
        break;
    }
  }

  @NonNull
  private View createCandidateView(ViewGroup container, int position, DsApiPostCandidateImage candidate) {
    ImageView view = new ImageView(getContext());
    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    Glide.with(this)
        .load(Uri.parse(candidate.url))
        .into(view);

    int width = Math.round(imageScale * candidate.width);
    int height = Math.round(imageScale * candidate.height);
    container.addView(view, width, height);
    view.setOnLongClickListener(this::onCandidateLongClick);

    return view;
  }

  private boolean onCandidateLongClick(View view) {
    showImportOptions();
    return true;
  }

  @Nullable
  private Uri getSelectedCandidateUri() {
    if (null != hasImage && hasImage.get()) {
      DsApiPost post = postLiveData.get();
      if (null != post && null != post.candidateImages && !post.candidateImages.isEmpty()) {
        int index = binding.mediaPager.getCurrentItem();
        if (0 <= index && index < post.candidateImages.size()) {
          DsApiPostCandidateImage candidate = post.candidateImages.get(index);
          if (!TextUtils.isEmpty(candidate.url)) {
            Uri uri = Uri.parse(candidate.url);
            if (null != uri) {
              return uri;
            }
          }
        }
      }
    }
    return null;
  }

  private void showImagePicker() {
    BranchDialog.builder()
        .setTitleRes(R.string.submit_post_pick_image_title)
        .addBranchRes(R.string.pick_image_choose_image, IMAGE_BRANCH_PICK_IMAGE)
        .addBranchRes(R.string.pick_image_take_photo, IMAGE_BRANCH_CAPTURE_PHOTO)
        .setCallback(createCallback("onPickImageBranch"))
        .show(getFragmentManager());
  }

  /**
   * Values 4 and 5 differ from the import actions (0–2) and the video branches (6–7).
   */
  private static final int IMAGE_BRANCH_PICK_IMAGE = 4;
  private static final int IMAGE_BRANCH_CAPTURE_PHOTO = 5;

  @SuppressWarnings("unused")
  @CallbackKeep
  private void onPickImageBranch(int branch) {
    ImageTaskFragment task = ImageTaskFragment.getOrCreate(getFragmentManager());
    FragmentCallback callback = createCallback("onPickImage");
    switch (branch) {
      default:
        Log.e(SubmitPostFragment.class.getSimpleName(), "onPickImageBranch: unknown branch ID: " + branch);
        break;
      case IMAGE_BRANCH_PICK_IMAGE:
        task.pickImage(callback);
        break;
      case IMAGE_BRANCH_CAPTURE_PHOTO:
        task.capturePhoto(false, callback);
        break;
    }
  }

  @SuppressWarnings("unused")
  @CallbackKeep
  private void onPickImage(int resultCode, Uri uri) {
    if (Activity.RESULT_OK == resultCode) {
      if (null != uri) {
        if (5242880L < IoUtils.getFileSize(getContext(), uri)) {
          showImageSizeDialog(createCallback("onConfirmImageResize").withArgs(uri));
        } else {
          binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
              ImageTaskFragment task = ImageTaskFragment.getOrCreate(getFragmentManager());
              task.resizeImage(uri, 5242880,
                  createCallback("onResizeImage"));
            }
          });
        }
      } else {
        com.garlevio.android.voicestorm.activity.MessageDialogFragment.showMessage(
            getActivity(),
            ErrorMessages.getMessage(getContext(), R.string.error_load_image),
            true);
      }
    }
  }

  private void showImageSizeDialog(Callback callback) {
    new MessageDialogFragment.Builder()
        .setMessageRes(R.string.submit_post_error_image_size_exceeded)
        .setPositiveButtonRes(R.string.image_resize)
        .setNegativeButtonRes(R.string.cancel)
        .setCallback(callback)
        .show(getFragmentManager());
  }

  @SuppressWarnings("unused")
  @CallbackKeep
  private void onConfirmImageResize(Uri uri, int result) {
    if (Activity.RESULT_OK == result) {
      ImageTaskFragment task = ImageTaskFragment.getOrCreate(getFragmentManager());
      task.resizeImage(uri, 5242880,
          createCallback("onResizeImage"));
    }
  }

  @SuppressWarnings("unused")
  @CallbackKeep
  private void onResizeImage(Uri uri) {
    loadImage(uri);
  }

  /**
   * State is updated only once Glide has a drawable, so the image URI and status 1 never point at
   * an image that failed to load.
   */
  private void loadImage(Uri uri) {
    Glide.with(this)
        .load(uri)
        .into(new SimpleTarget<Drawable>() {
          @Override
          public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            imageUri = uri;
            viewModel.getStatus().set(1);
            showAttachedImage(uri, resource);
          }
        });
  }

  /**
   * Shared by images and video thumbnails. An animated drawable starts now and is then started and
   * stopped with the lifecycle. Attaching media leaves link mode (state 0), clears the body and
   * refreshes the menu.
   */
  private void showAttachedImage(Uri uri, Drawable resource) {
    if (null != resource) {
      int shortSize = getResources().getDimensionPixelSize(R.dimen.submit_image_short);
      int longSize = getResources().getDimensionPixelSize(R.dimen.submit_image_long);
      sizeImageView(binding.avatar, resource, shortSize, longSize);
      binding.avatar.setVisibility(View.VISIBLE);
      binding.avatar.setImageDrawable(resource);
      if (resource instanceof Animatable) {
        Animatable animatable = (Animatable)resource;
        animatable.start();
        getLifecycle().addObserver(new AnimatableStarter(animatable));
      }
      postState.set(0);
      binding.bodyInput.setText(null);
      refreshOptionsMenu();
    }
  }

  private static void sizeImageView(ImageView view, Drawable resource, int shortSize, int longSize) {
    if (null != resource) {
      Size size = computeImageSize(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), shortSize, longSize);
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      lp.width = size.getWidth();
      lp.height = size.getHeight();
      view.setLayoutParams(lp);
    }
  }

  /**
   * Lifecycle observer that restarts the animation on start and stops it on stop; a null
   * animatable makes both a no-op.
   */
  private static class AnimatableStarter implements LifecycleObserver {
    @Nullable
    private Animatable animatable;

    public AnimatableStarter(@Nullable Animatable animatable) {
      this.animatable = animatable;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
      if (null != animatable) {
        animatable.start();
      }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
      if (null != animatable) {
        animatable.stop();
      }
    }
  }

  /**
   * Portrait or square images (height ≥ width) get `longSize` as height, landscape ones
   * `shortSize`. For example, 300x400 uses `longSize` and 400x300 uses `shortSize`; the width is
   * that height times the ratio of image width to height from `Utilities.intRatio`.
   */
  private static Size computeImageSize(int imageWidth, int imageHeight, int shortSize, int longSize) {
    int targetDimension = imageHeight >= imageWidth ? longSize : shortSize;
    float ratio = Utilities.intRatio(imageWidth, imageHeight);
    return new Size(Math.round(targetDimension * ratio), targetDimension);
  }

  /**
   * Log text such as "BitmapDrawable{640x480}", or "null"; drawables without an intrinsic size
   * report -1 for it.
   */
  public static String describeDrawable(Drawable drawable) {
    StringBuilder sb = new StringBuilder();
    if (null != drawable) {
      int width = drawable.getIntrinsicWidth();
      int height = drawable.getIntrinsicHeight();
      sb.append(drawable.getClass().getSimpleName()).append("{").append(width).append("x").append(height).append("}");
    } else {
      sb.append("null");
    }
    return sb.toString();
  }

  private void showVideoPicker() {
    BranchDialog.builder()
        .setTitleRes(R.string.submit_post_dialog_video)
        .addBranchRes(R.string.pick_image_choose_video, VIDEO_BRANCH_PICK_VIDEO)
        .addBranchRes(R.string.pick_image_record_video, VIDEO_BRANCH_RECORD_VIDEO)
        .setCallback(createCallback("onPickVideoBranch"))
        .show(getFragmentManager());
  }

  private static final int VIDEO_BRANCH_PICK_VIDEO = 6;
  private static final int VIDEO_BRANCH_RECORD_VIDEO = 7;

  @SuppressWarnings("unused")
  @CallbackKeep
  private void onPickVideoBranch(int branch) {
    ImageTaskFragment task = ImageTaskFragment.getOrCreate(getFragmentManager());
    FragmentCallback callback = createCallback("onPickVideo");
    switch (branch) {
      default:
        Log.e(SubmitPostFragment.class.getSimpleName(), "onPickVideoBranch: unknown branch ID: " + branch);
        break;
      case VIDEO_BRANCH_PICK_VIDEO:
        task.pickVideo(callback);
        break;
      case VIDEO_BRANCH_RECORD_VIDEO:
        task.captureVideo(callback);
        break;
    }
  }

  @SuppressWarnings({"unused", "UnusedParameters"})
  @CallbackKeep
  private void onPickVideo(int resultCode, Uri uri, MediaMetadataHelper metadata) {
    if (Activity.RESULT_OK == resultCode) {
      if (null == uri || null == metadata) {
        com.garlevio.android.voicestorm.activity.MessageDialogFragment.showMessage(
            getActivity(),
            ErrorMessages.getMessage(getContext(), R.string.error_load_video),
            true);
      } else {
        long duration = metadata.getDuration();
        Log.w(SubmitPostFragment.class.getSimpleName(), "VideoDuration (ms): " + duration + ", max: 241000");
        if (241000L < duration) {
          com.garlevio.android.voicestorm.activity.MessageDialogFragment.showAlert(
              getActivity(),
              getString(R.string.submit_post_error_video_duration_exceeded),
              false);
        } else {
          handleVideo(uri, metadata);
        }
      }
    }
  }

  /**
   * Shows a thumbnail from the original URI right away, then starts compression. A compressed
   * result later replaces the source through `checkCompressedSize` and `loadVideoFile`.
   */
  private void handleVideo(Uri uri, MediaMetadataHelper metadata) {
    MediaSource source = MediaSource.ofUri(getContext(), uri);
    loadVideoSource(source, metadata);
    compressVideo(uri, metadata);
  }

  private void loadVideoFile(File file) {
    loadVideoSource(MediaSource.ofFile(file), null);
  }

  /**
   * Glide decodes a frame from the video URI. `videoSource` and status 2 are set only when that
   * frame is ready, and the metadata is not used here.
   */
  private void loadVideoSource(MediaSource source, MediaMetadataHelper metadata) {
    Glide.with(this)
        .load(source.getUri())
        .into(new SimpleTarget<Drawable>() {
          @Override
          public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            Log.d(SimpleTarget.class.getSimpleName(), "onResourceReady: resource: " + describeDrawable(resource) + ", transition: " + transition);
            videoSource = source;
            viewModel.getStatus().set(2);
            showAttachedImage(source.getUri(), resource);
          }
        });
  }

  /**
   * Only one compression runs at a time, so a new video picked meanwhile is not compressed. A
   * non-empty cached file with the derived name is reused without recompressing, an empty one is
   * deleted and redone, and an empty name skips compression entirely.
   */
  private void compressVideo(@NonNull Uri uri, @NonNull MediaMetadataHelper metadata) {
    VideoCompressor compressor = VideoCompressor.getInstance();
    if (compressor.isCompressing()) {
      return;
    }
    if (VideoCompressor.needsCompression(getContext(), uri, metadata)) {
      String name = VideoCompressor.buildCompressedName(uri);
      if (!TextUtils.isEmpty(name)) {
        File file = new File(getContext().getCacheDir(), name);
        if (file.exists()) {
          if (0 < file.length()) {
            checkCompressedSize(uri, file);
            return;
          } else {
            file.delete();
          }
        }
        compressor.compress(getContext(), uri, metadata, file);
      }
    }
  }

  /**
   * Progress value for the layout, 0 to 100: reset to 0 on error and set to 100 when done.
   */
  ObservableInt compressionProgress = new ObservableInt(0);

  public ObservableInt getCompressionProgress() {
    return compressionProgress;
  }

  @Override
  public void onProgress(int state) {
    compressionProgress.set(state);
  }

  @Override
  public void onCompressed(Uri uri, File compressedFile) {
    compressionProgress.set(100);
    refreshOptionsMenu();

    checkCompressedSize(uri, compressedFile);
    VideoCompressor.getInstance().clearResult();
  }

  @Override
  public void onError(String error) {
    Log.e(SubmitPostFragment.class.getSimpleName(), "onCompressVideoError: compressError: " + error);
    compressionProgress.set(0);
    com.garlevio.android.voicestorm.activity.MessageDialogFragment.showDialogWithCallback(
        getActivity(),
        getString(R.string.submit_post_error_video_compression),
        error,
        true,
        createCallback("onErrorDismissed"));
    VideoCompressor.getInstance().clearResult();
  }

  @SuppressWarnings("unused")
  @CallbackKeep
  private void onErrorDismissed(Bundle unused) {
    FragmentActivity activity = getActivity();
    if (null != activity) {
      activity.finish();
    }
  }

  /**
   * The original size is only logged. The limit is shown in whole MiB by integer division, so
   * 52428800 bytes reads as 50. A file over the limit gets a dialog that ends the activity;
   * otherwise the compressed file becomes the video source.
   */
  private void checkCompressedSize(Uri uri, File compressedFile) {
    long originalSize = IoUtils.getFileSize(getContext(), uri);
    long compressedSize = compressedFile.length();
    long maxFileSize = VideoCompressor.getMaxFileSize();
    Log.i(SubmitPostFragment.class.getSimpleName(), "onCompressVideo: original file: " + originalSize + " bytes, compressed to: " + compressedSize + " bytes, max: " + maxFileSize);
    if (maxFileSize < compressedSize) {
      int compressLimitMb = (int)(maxFileSize / (1024 * 1024));
      com.garlevio.android.voicestorm.activity.MessageDialogFragment.showDialogWithCallback(
          getActivity(),
          getString(R.string.submit_post_error_video_size_exceeded, compressLimitMb),
          null,
          false,
          createCallback("onErrorDismissed"));
    } else {
      loadVideoFile(compressedFile);
    }
  }

  /**
   * For a long imported title with the field unfocused, returns the full `titleOverride` rather
   * than the truncated text on screen; a focused field already holds the full text.
   */
  public String getTitle() {
    DsApiPost post = postLiveData.get();
    if (null != post && !TextUtils.isEmpty(post.title) && 80 < post.title.length()) {
      if (!binding.titleInput.hasFocus() && !TextUtils.isEmpty(titleOverride)) {
        return titleOverride.toString();
      } else {
        return binding.titleInput.getText().toString();
      }
    } else {
      return binding.titleInput.getText().toString();
    }
  }

  /**
   * With an imported post the description comes from the post; otherwise it is the text of the
   * initial single field.
   */
  public String getDescription() {
    DsApiPost post = getPost();
    if (null != post) {
      return post.description;
    } else {
      return binding.linkInput.getText().toString();
    }
  }

  public String getCreatorComments() {
    return binding.tagsInput.getText().toString();
  }

  /**
   * A selected import candidate takes priority over a picked image.
   */
  public Uri getImageUri() {
    Uri candidateUri = getSelectedCandidateUri();
    if (null != candidateUri) {
      return candidateUri;
    } else {
      return imageUri;
    }
  }

  public MediaSource getVideoSource() {
    return videoSource;
  }

  public DsApiPost getPost() {
    return postLiveData.get();
  }

  /**
   * Builds one page per candidate image straight from `postLiveData`; `refreshPagerAdapter` must
   * run after the post changes.
   */
  private class PostImagePagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      DsApiPost post = getPostLiveData().get();
      return (null != post && null != post.candidateImages ? post.candidateImages.size() : 0);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // The count is non-zero only when the post and its candidate list exist, so a requested
      // position always has a candidate.
      DsApiPost post = getPostLiveData().get();
      DsApiPostCandidateImage candidate = post.candidateImages.get(position);
      return createCandidateView(container, position, candidate);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      if (object instanceof View) {
        container.removeView((View)object);
      }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      // `instantiateItem` returns the page view itself, so identity is the match.
      return view == object;
    }
  }
}
