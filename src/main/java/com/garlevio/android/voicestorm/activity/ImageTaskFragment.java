/*
 * Runs image and video picking, camera capture and image resizing from a retained fragment with no
 * view, handing each outcome to a Callback. Each public request stores its callback and parameters
 * in fields, then via runWhenReady starts a chooser or camera Intent, asks for the storage
 * permission, or starts a resize task. Results arrive in onRequestPermissionsResult and
 * onActivityResult, which invoke the stored callback and clear it. Only one request is tracked at
 * a time, since a new request replaces the pending callback. The fields go into the saved-instance
 * Bundle so a pending request survives recreation.
 */
package com.garlevio.android.voicestorm.activity;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.media.MediaMetadataHelper;
import com.garlevio.android.voicestorm.media.MediaSource;
import com.garlevio.android.voicestorm.util.BitmapUtils;
import com.garlevio.android.voicestorm.util.IoUtils;
import com.voicestorm.fiestanews.R;

import java.io.File;
import java.io.IOException;

public class ImageTaskFragment extends BaseScheduledFragment {
  public static final String FRAGMENT_TAG =
      ImageTaskFragment.class.getName() + ".FRAGMENT_TAG";

  private static final String TAG = "ImageTaskFragment";

  /**
   * Request codes route results; capture and resize codes double as permission request codes so
   * onRequestPermissionsResult can resume the same action.
   */
  private static final int REQUEST_PICK_PHOTO = 10;
  private static final int REQUEST_PICK_VIDEO = 11;
  private static final int REQUEST_CAPTURE_PHOTO = 20;
  private static final int REQUEST_CAPTURE_VIDEO = 21;
  private static final int REQUEST_IMAGE_LOAD = 32;

  /**
   * Pending request state shared by every flow; each is saved in onSaveInstanceState and restored
   * in onCreate.
   */
  private Callback callback;
  private Uri imageUri;
  private File captureFile;
  private int maxSize;
  private boolean useFrontCamera;

  private static final String BUNDLE_CALLBACK =
      "com.garlevio.android.voicestorm.Callback";
  private static final String BUNDLE_IMAGE_URI =
      "com.garlevio.android.voicestorm.ImageUri";
  private static final String BUNDLE_VIDEO_PATH =
      "com.garlevio.android.voicestorm.VideoPath";
  private static final String BUNDLE_MAX_SIZE =
      "BUNDLE_MAX_SIZE";
  private static final String BUNDLE_USE_FRONT_FACING_CAMERA =
      "BUNDLE_USE_FRONT_FACING_CAMERA";

  public static ImageTaskFragment getOrCreate(FragmentManager fm) {
    ImageTaskFragment fragment = (ImageTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);
    if (fragment == null) {
      fragment = new ImageTaskFragment();
      // Retaining the instance keeps the fields across configuration changes; commit() only
      // schedules the add, so the returned fragment may not be attached yet.
      fragment.setRetainInstance(true);
      fm.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
    }
    return fragment;
  }

  public void pickImage(final Callback callback) {
    startPick("image/*", REQUEST_PICK_PHOTO, callback);
  }

  public void pickVideo(final Callback callback) {
    startPick("video/*", REQUEST_PICK_VIDEO, callback);
  }

  private void startPick(final String type, final int requestCode,
      final Callback callback) {
    // Stored before deferring so onActivityResult can find it; if no app handles
    // ACTION_GET_CONTENT for the type, nothing starts and this callback is never invoked.
    this.callback = callback;
    runWhenReady(new Runnable() {
      public void run() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
          startActivityForResult(intent, requestCode);
        }
      }
    });
  }

  public void capturePhoto(boolean useFrontCamera, final Callback callback) {
    this.useFrontCamera = useFrontCamera;
    requestStoragePermission(REQUEST_CAPTURE_PHOTO, callback);
  }

  public void captureVideo(final Callback callback) {
    requestStoragePermission(REQUEST_CAPTURE_VIDEO, callback);
  }

  private void requestStoragePermission(final int requestCode,
      final Callback callback) {
    this.callback = callback;
    runWhenReady(new Runnable() {
      @Override public void run() {
        // With WRITE_EXTERNAL_STORAGE already granted the camera starts at once; otherwise
        // requestCode (20 or 21) returns in onRequestPermissionsResult, which starts the camera
        // then.
        if (ActivityCompat.checkSelfPermission(getContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED) {
          launchCamera(requestCode);
        } else {
          requestPermissions(
              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
              requestCode);
        }
      }
    });
  }

  public void resizeImage(Uri imageUri, final int maxSize,
      Callback callback) {
    // imageUri and maxSize are kept in fields because a permission prompt resumes through
    // REQUEST_IMAGE_LOAD, which reads them back.
    this.imageUri = imageUri;
    this.maxSize = maxSize;
    this.callback = callback;
    runWhenReady(new Runnable() {
      @Override public void run() {
        if (ActivityCompat.checkSelfPermission(getContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED) {
          resizeAndReturn(ImageTaskFragment.this.imageUri, maxSize);
        } else {
          requestPermissions(
              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
              REQUEST_IMAGE_LOAD);
        }
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      @NonNull String permissions[], @NonNull int[] grantResults) {
    // Only the first grant result is checked, since each request here asks for a single
    // permission; an empty array counts as denied.
    boolean granted =
        grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    if (granted) {
      switch (requestCode) {
        case REQUEST_CAPTURE_PHOTO:
        case REQUEST_CAPTURE_VIDEO:
          launchCamera(requestCode);
          break;
        case REQUEST_IMAGE_LOAD:
          resizeAndReturn(imageUri, maxSize);
          break;
        default:
          // A grant for an unknown code is only logged and leaves the callback pending.
          Log.w(TAG,
              "onRequestPermissionsResult: unknown request code: " +
                  requestCode);
          break;
      }
    } else if (callback != null) {
      // Denial reports {RESULT_CANCELED, null} and clears the callback so it fires once.
      callback.invoke(getActivity(), new Object[]{RESULT_CANCELED, null});
      callback = null;
    }
  }

  // Launches the camera app for the given capture request code.
  private void launchCamera(int requestCode) {
    try {
      Intent intent;
      switch (requestCode) {
        case REQUEST_CAPTURE_PHOTO:
          intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          // The file is kept in a field because the camera writes into it and onActivityResult
          // reads it back.
          captureFile = IoUtils.createPhotoFile();
          putFrontCameraExtra(intent, useFrontCamera);
          break;
        case REQUEST_CAPTURE_VIDEO:
          intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
          captureFile = IoUtils.createVideoFile();
          break;
        default:
          return;
      }
      // The camera app gets a FileProvider content URI with write permission; the result is later
      // reported as a file URI of the same file.
      Uri uri = FileProvider
          .getUriForFile(getContext(), IoUtils.getFileProviderAuthority(), captureFile);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      if (intent.resolveActivity(getContext().getPackageManager()) != null) {
        startActivityForResult(intent, requestCode);
      } else {
        // With no camera app the error is only logged and the callback stays pending.
        Log.e(TAG,
            "doTakeMedia: can't find an activity for: " + intent);
      }
    } catch (IOException e) {
      Log.e(TAG, "java.io.IOException", e);
      // File creation failure reports {RESULT_CANCELED, null} to the callback and clears it.
      if (callback != null) {
        callback.invoke(getActivity(), new Object[]{RESULT_CANCELED, null});
        callback = null;
      }
    }
  }

  private static void putFrontCameraExtra(Intent intent, boolean useFrontCamera) {
    intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", useFrontCamera);
  }

  @Override public void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    boolean isPick = requestCode == REQUEST_PICK_PHOTO ||
        requestCode == REQUEST_PICK_VIDEO;
    boolean isCapture = requestCode == REQUEST_CAPTURE_PHOTO ||
        requestCode == REQUEST_CAPTURE_VIDEO;
    // Example: REQUEST_CAPTURE_VIDEO (21) makes isCapture and isVideo true, REQUEST_PICK_PHOTO
    // (10) makes only isPick true; any other code leaves uri null and reports {resultCode, null}.
    boolean isVideo =
        requestCode == REQUEST_PICK_VIDEO || requestCode == REQUEST_CAPTURE_VIDEO;
    boolean ok = resultCode == RESULT_OK;
    Uri uri = null;
    if (isPick) {
      if (ok && data != null) {
        uri = data.getData();
      }
    } else if (isCapture) {
      if (ok) {
        // Capture reads the file created in launchCamera(int), restored from saved state if the
        // process was recreated.
        IoUtils.scanFile(getContext(), captureFile);
        uri = Uri.fromFile(captureFile);
        captureFile = null;
      } else {
        //noinspection ResultOfMethodCallIgnored
        captureFile.delete();
        captureFile = null;
      }
    }
    if (isVideo && ok) {
      // Videos are reported in two steps: setArgs stores {resultCode, uri}, and the callback is
      // later invoked with {metadata} once extraction ends. The field is cleared now while
      // extractMetadata keeps its own reference.
      MediaSource mediaSource =
          MediaSource.ofUri(getContext(), uri);
      if (callback != null) {
        callback.setArgs(new Object[]{resultCode, mediaSource.getUri()});
      }
      extractMetadata(mediaSource, callback);
      callback = null;
    } else if (callback != null) {
      // Photos, and any request that did not succeed, report {resultCode, uri}; e.g. a confirmed
      // photo capture gives {RESULT_OK, file URI of captureFile}.
      callback.invoke(getActivity(), new Object[]{resultCode, uri});
      callback = null;
    }
  }

  private void resizeAndReturn(final Uri imageUri, final int maxSize) {
    runWhenReady(new Runnable() {
      @Override public void run() {
        // The application context is captured for the background step so it does not depend on the
        // fragment's activity.
        final Context applicationContext = getContext().getApplicationContext();
        new AsyncTask<Void, Void, Uri>() {
          @Override protected void onPreExecute() {
            super.onPreExecute();
            MessageDialogFragment
                .showFragment(getActivity(), getString(R.string.image_resizing), true);
          }

          @Override protected Uri doInBackground(Void... params) {
            return BitmapUtils.processImageForUpload(applicationContext, imageUri, maxSize);
          }

          @Override protected void onPostExecute(Uri resizedImageUri) {
            super.onPostExecute(resizedImageUri);
            // If the fragment lost its activity meanwhile, the result is dropped and the request
            // fields are kept.
            if (getActivity() == null) return;
            MessageDialogFragment fragment =
                (MessageDialogFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(MessageDialogFragment.FRAGMENT_TAG);
            if (fragment != null) {
              fragment.dismiss();
            }
            // On failure an alert is shown and imageUri, callback and maxSize stay set, so the
            // callback is not invoked.
            if (resizedImageUri == null) {
              MessageDialogFragment
                  .showAlert(getActivity(), getString(R.string.error_image_resizing),
                      true);
            } else {
              callback.invoke(getActivity(), new Object[]{resizedImageUri});
              ImageTaskFragment.this.imageUri = null;
              ImageTaskFragment.this.callback = null;
              ImageTaskFragment.this.maxSize = 0;
            }
          }
        }.execute();
      }
    });
  }

  public void extractMetadata(final MediaSource mediaSource,
      final Callback callback) {
    // Runs on the thread-pool executor, so extraction is not queued behind tasks started with
    // execute(), such as the resize task.
    new AsyncTask<Void, Void, MediaMetadataHelper>() {
      @Override
      protected MediaMetadataHelper doInBackground(Void... voids) {
        MediaMetadataHelper metadata = null;
        try {
          metadata = MediaMetadataHelper.create(mediaSource);
        } catch (Exception e) {
          Log.e(TAG,
              "MediaMetadataHelper.create: " + mediaSource,
              e);
        }
        return metadata;
      }

      @Override
      protected void onPostExecute(
          final MediaMetadataHelper metadata) {
        if (callback != null) {
          runWhenReady(new Runnable() {
            @Override public void run() {
              callback.invoke(getActivity(), new Object[]{metadata});
            }
          });
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    if (callback != null) {
      outState.putParcelable(BUNDLE_CALLBACK, callback);
    }
    if (imageUri != null) {
      outState.putParcelable(BUNDLE_IMAGE_URI, imageUri);
    }
    if (captureFile != null) {
      // The path is stored under BUNDLE_VIDEO_PATH for photos and videos alike; onCreate rebuilds
      // captureFile from it.
      outState.putString(BUNDLE_VIDEO_PATH, captureFile.getAbsolutePath());
    }
    // maxSize is saved only when positive; 0 means no resize is pending, and getInt returns 0 for
    // a missing key.
    if (maxSize > 0) {
      outState.putInt(BUNDLE_MAX_SIZE, maxSize);
    }
    outState.putBoolean(BUNDLE_USE_FRONT_FACING_CAMERA, useFrontCamera);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With setRetainInstance(true), onCreate does not run again on configuration changes, so this
    // restore applies when the fragment is rebuilt from saved state, e.g. after the process was
    // killed.
    if (savedInstanceState != null) {
      callback = savedInstanceState.getParcelable(BUNDLE_CALLBACK);
      imageUri = savedInstanceState.getParcelable(BUNDLE_IMAGE_URI);
      String videoPath = savedInstanceState.getString(BUNDLE_VIDEO_PATH);
      if (!TextUtils.isEmpty(videoPath)) {
        captureFile = new File(videoPath);
      }
      maxSize = savedInstanceState.getInt(BUNDLE_MAX_SIZE);
      useFrontCamera = savedInstanceState.getBoolean(BUNDLE_USE_FRONT_FACING_CAMERA);
    }
  }
}
