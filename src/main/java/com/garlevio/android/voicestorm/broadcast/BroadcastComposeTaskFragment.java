/*
 * Runs the broadcast-composition network calls in the background and hands each result to a
 * caller-supplied Callback. A headless, retained instance is found or added by obtain. Each public
 * method defers its work through runWhenReady, then queues an AbstractApiRequest (or a
 * TypeAheadTask) on the app's job manager. The blocking API calls run in fetchResponse, and
 * request results pass through runWhenReady again before the callback is invoked with the current
 * getActivity(). Posting chains an optional image upload before the broadcast call and gathers
 * both responses in a PostResult, while loading permissions also fetches the current user's
 * divisions.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.net.Uri;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.job.TypeAheadTask;
import com.garlevio.android.voicestorm.util.IoUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfoList;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOrganizationalHierarchy;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiUploadBroadcastImage;
import com.garlevio.dsapi.v1.type.DsApiUserPermissionsInfo;

import java.util.List;

public class BroadcastComposeTaskFragment extends BaseScheduledFragment {

  /**
   * Used to look up the single instance in the FragmentManager and, in uploadPostImage, as the log
   * tag.
   */
  public static final String FRAGMENT_TAG = BroadcastComposeTaskFragment.class.getName() + ".FRAGMENT_TAG";

  public BroadcastComposeTaskFragment() {
  }

  /**
   * Reuses the instance registered under FRAGMENT_TAG; otherwise it creates one, retains it across
   * configuration changes and adds it with no view. The add is committed, not executed at once, so
   * findFragmentByTag only sees it after the transaction runs.
   */
  public static BroadcastComposeTaskFragment obtain(FragmentManager fragmentManager) {

    BroadcastComposeTaskFragment fragment = (BroadcastComposeTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    if (fragment == null) {
      fragment = new BroadcastComposeTaskFragment();
      fragment.setRetainInstance(true);
      fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
    }
    return fragment;
  }

  private void loadUserPermissions(final Callback callback) {
    final AbstractApiRequest<DsApiUserPermissionsInfo> request = new AbstractApiRequest<DsApiUserPermissionsInfo>(getActivity()) {

      // Written in fetchResponse on the worker thread and read later in onSuccess or onFailure, so
      // the divisions response can travel alongside the permissions response.
      DsApiResponse secondaryResponse;

      @Override
      public DsApiResponse<DsApiUserPermissionsInfo> fetchResponse() {

        DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
        final DsApiResponse<DsApiUserPermissionsInfo> result = DsApiRequests.getUserPermissions(currentUser.getUserId());
        // Both calls run one after the other on the same thread, and the divisions call is made
        // whatever the permissions call returned. Only result is returned, so the divisions
        // response reaches the callback solely through secondaryResponse.
        this.secondaryResponse = DsApiRequests.getCurrentUserDivisions();

        return result;
      }

      @Override
      protected void onSuccess() {
        BroadcastComposeTaskFragment.this.runWhenReady(() -> {
          // The callback gets [permissionsResponse, divisionsResponse] on both paths, so it must
          // check each response for success itself.
          callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{getResponse(), this.secondaryResponse});
        });
      }

      @Override
      protected void onFailure() {
        BroadcastComposeTaskFragment.this.runWhenReady(() -> {
          callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{getResponse(), this.secondaryResponse});
        });
      }
    };
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(request);
  }

  public void requestUserPermissions(Callback callback) {
    runWhenReady(() -> {
      loadUserPermissions(callback);
    });
  }

  /**
   * Limits the type-ahead search to Tag and Group results; delivery of results to the callback is
   * left to TypeAheadTask.
   */
  private void searchTagsAndGroups(final String filterName, final List<Long> excludeIds, final Callback callback) {
    TypeAheadTask.executeForActivity(getHostActivity(), filterName, excludeIds, callback,
        DsApiEnums.SearchRequestResponseType.Tag, DsApiEnums.SearchRequestResponseType.Group);

  }

  /**
   * Takes excludeIds before filterName, the reverse of the private method it calls.
   */
  public void searchRecipients(final List<Long> excludeIds, final String filterName, final Callback callback) {
    runWhenReady(() -> {
      searchTagsAndGroups(filterName, excludeIds, callback);
    });
  }

  public void searchUsers(final String filterName, final Callback callback) {
    runWhenReady(new Runnable() {
      @Override
      public void run() {

        final AbstractApiRequest<DsApiTypeAhead> request = new AbstractApiRequest<DsApiTypeAhead>(getContext()) {
          @Override
          public DsApiResponse<DsApiTypeAhead> fetchResponse() {

            // The user's text is sent as the filter with the User request type; every other
            // argument is the same on each call.
            return DsApiRequests.getTypeAhead(null, filterName,
                DsApiEnums.SearchRequestType.User, 10, true, true, true, true, true, 33, true);
          }

          @Override
          protected void onSuccess() {
            BroadcastComposeTaskFragment.this.runWhenReady(() -> {
              // Passes filterName back with the result list, letting the receiver compare it with
              // the query currently typed.
              callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{filterName, getResponse().result.results});
            });
          }

          @Override
          protected void onFailure() {

          }
        };
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(request);
      }
    });
  }

  /**
   * Runs entirely inside one background request: the optional upload, then the broadcast call. The
   * callback always receives the PostResult, whatever the outcome.
   */
  private void postBroadcastNow(final BroadcastComposeHelper.PostBroadcastParams params, final Callback callback) {

    final AbstractApiRequest<PostResult> request = new AbstractApiRequest<PostResult>() {

      @Override
      public DsApiResponse<PostResult> fetchResponse() {

        // Both responses start null; upload stays null when there is no attachment.
        PostResult postResult = new PostResult(null, null);

        if (params.attachmentUri != null) {
          postResult.upload = uploadPostImage(params.attachmentUri);
          // Upload failure stops here, before the broadcast call, returning a PostResult whose
          // info and params are still null. The receiver then treats the post as failed and
          // reports the upload error.
          if (!DsApiUtils.isSuccessful(postResult.upload)) {
            return new DsApiResponse<>(postResult);
          }
        }

        DsApiOrganizationalHierarchy searchEntity = null;
        // searchEntity is only built when a message is set; otherwise null is passed. Enum valueOf
        // throws IllegalArgumentException if params.message is not a constant name.
        if (params.message != null) {
          searchEntity = new DsApiOrganizationalHierarchy();
          searchEntity.managerId = params.sendTime > 0 ? params.sendTime : DsApiCurrentUser.getInstance().getUserId();
          searchEntity.setSearchType(DsApiEnums.OrganizationalSearchTypeEnum.valueOf(params.message));
        }
        // pageFlags entries are Boolean and may be null for channels that were hidden. The
        // explicit check on index 4 avoids unboxing null, so a null or false entry passes null for
        // that argument. The image identifier is only read when an upload was made, which by this
        // point succeeded.
        postResult.info = DsApiRequests.postManageBroadcast(params.subject, params.subject, params.label, params.subject,
                                      params.subject, (params.pageFlags[4] != null && params.pageFlags[4]) ? params.subject : null, 
                                      params.userIds,
                                      params.groupIds, params.divisionIds, params.pageFlags[2], params.pageFlags[1], params.pageFlags[3], params.pageFlags[4], params.scheduledDate, params.sendReady,
                                 params.getPriority(), params.replyAllowed, params.tagIds,
                                      params.userId, searchEntity, false, postResult.upload != null ? postResult.upload.result.imageIdentifier : null, params.postId, null);

        DsApiUtils.logResponse("BroadcastComposeTaskFragment", "postManageBroadcast", postResult.info);

        // params is attached only on this path, after the broadcast call; the receiver reads it
        // only when info succeeded.
        postResult.params = params;
        return new DsApiResponse<>(postResult);
      }

      // The callback is posted to mainHandler here for both outcomes, and then deferred through
      // runWhenReady, so onSuccess and onFailure are left empty.
      @Override
      protected void notifyResult(boolean success) {
        // fetchResponse returns a PostResult on both of its return paths, so this single callback
        // argument is that PostResult.
        mainHandler.post(() -> {
          BroadcastComposeTaskFragment.this.runWhenReady(() -> {
            callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{getResponse().result});
          });
        });
      }

      @Override
      protected void onSuccess() {

      }

      @Override
      protected void onFailure() {

      }
    };
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(request);
  }

  /**
   * Fields are package-private and read by the channel-selection screen. upload is null when
   * nothing was attached. info is null when the upload failed.
   */
  public static class PostResult {

    DsApiResponse<DsApiUploadBroadcastImage> upload;
    DsApiResponse<DsApiBroadcastInfo> info;
    BroadcastComposeHelper.PostBroadcastParams params;

    PostResult(DsApiResponse<DsApiUploadBroadcastImage> uploadResponse, DsApiResponse<DsApiBroadcastInfo> infoResponse) {
      this.upload = uploadResponse;
      this.info = infoResponse;
    }
  }

  /**
   * Entry point for sending. The callback receives a PostResult, and the receiver must check info
   * for success.
   */
  public void postBroadcast(final BroadcastComposeHelper.PostBroadcastParams params, final Callback callback) {
    runWhenReady(() -> {
      postBroadcastNow(params, callback);
    });
  }

  /**
   * Called from fetchResponse, so reading the bytes and uploading both block the worker thread.
   */
  @WorkerThread
  private DsApiResponse<DsApiUploadBroadcastImage> uploadPostImage(Uri attachmentUri) {

    final String scheme = attachmentUri.getScheme();
    byte[] imageBytes = null;
    DsApiResponse<DsApiUploadBroadcastImage> response = null;
    // Only content and file URIs are read; content goes through the URI reader, file through its
    // path. Any other scheme leaves imageBytes null.
    if ("content".equalsIgnoreCase(scheme)) {
      imageBytes = IoUtils.readUriBytes(getContext(), attachmentUri);
    } else if ("file".equalsIgnoreCase(scheme)) {
      imageBytes = IoUtils.readFileBytes(getContext(), attachmentUri.getPath());
    }

    if (imageBytes != null) {
      String contentType = getContext().getContentResolver().getType(attachmentUri);
      // When the content resolver reports no MIME type, the upload falls back to image/jpeg.
      if (contentType == null) {
        contentType = "image/jpeg";
      }
      response = DsApiRequests.putPostImage(imageBytes, contentType);

      DsApiUtils.logResponse(FRAGMENT_TAG, "putPostImage", response);
    } else {
      // In this case the method returns null, and the caller's isSuccessful check decides whether
      // posting stops.
      Log.w(FRAGMENT_TAG, "postPost: unable to process Uri scheme: " + scheme);
    }
    return response;
  }

  private void loadManagerBroadcasts(final Integer skip, final Integer take, final Callback callback) {

    final AbstractApiRequest<DsApiBroadcastInfoList> request = new AbstractApiRequest<DsApiBroadcastInfoList>() {
      @Override
      public DsApiResponse<DsApiBroadcastInfoList> fetchResponse() {

        // skip and take are passed through unchanged and may be null.
        final DsApiResponse<DsApiBroadcastInfoList> result = DsApiRequests.getManagerBroadcasts(skip, take);
        DsApiUtils.logResponse("BroadcastComposeTaskFragment", "getManagerBroadcasts", result);
        return result;
      }

      @Override
      protected void onSuccess() {
        BroadcastComposeTaskFragment.this.runWhenReady(() -> {
          // The raw response is handed over on success and failure alike; callers check it
          // themselves.
          callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{getResponse()});
        });
      }

      @Override
      protected void onFailure() {
        BroadcastComposeTaskFragment.this.runWhenReady(() -> {
          callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{getResponse()});
        });
      }
    };
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(request);
  }

  /**
   * Takes the callback first, unlike the other public methods.
   */
  public void getManagerBroadcasts(final Callback callback,  final Integer skip, final Integer take) {
    runWhenReady(() -> {
      loadManagerBroadcasts(skip, take, callback);
    });
  }

  /**
   * Fetches one broadcast's details and hands the raw response to the callback whether or not it
   * succeeded.
   */
  private void loadManagerBroadcast(final long broadcastId, final Callback callback) {

    final AbstractApiRequest<DsApiBroadcastDetails> request = new AbstractApiRequest<DsApiBroadcastDetails>() {
      @Override
      public DsApiResponse<DsApiBroadcastDetails> fetchResponse() {

        final DsApiResponse<DsApiBroadcastDetails> result = DsApiRequests.getManagerBroadcast(broadcastId);
        DsApiUtils.logResponse("BroadcastComposeTaskFragment", "getManagerBroadcast", result);
        return result;
      }

      @Override
      protected void onSuccess() {
        BroadcastComposeTaskFragment.this.runWhenReady(() -> {
          callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{getResponse()});
        });
      }

      @Override
      protected void onFailure() {
        BroadcastComposeTaskFragment.this.runWhenReady(() -> {
          callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{getResponse()});
        });
      }
    };
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(request);
  }

  public void getManagerBroadcast(final long broadcastId, final Callback callback) {
    runWhenReady(() -> {
      loadManagerBroadcast(broadcastId, callback);
    });
  }

  /**
   * The four Boolean filters may be null and are forwarded unchanged along with the paging values.
   */
  private void loadManagerBroadcastRecipients(final long broadcastId, final int skip, final int take,
                                              final Boolean read, final Boolean notread,
                                              final Boolean replied, final Boolean notreplied, final Callback callback) {

    final AbstractApiRequest<DsApiBroadcastRecipientList> request = new AbstractApiRequest<DsApiBroadcastRecipientList>() {
      @Override
      public DsApiResponse<DsApiBroadcastRecipientList> fetchResponse() {

        final DsApiResponse<DsApiBroadcastRecipientList> result = DsApiRequests.getManagerBroadcastRecipients(broadcastId, skip, take, read, notread, replied, notreplied);
        DsApiUtils.logResponse("BroadcastComposeTaskFragment", "getManagerBroadcastRecipients", result);
        return result;
      }

      @Override
      protected void onSuccess() {
        BroadcastComposeTaskFragment.this.runWhenReady(() -> {
          // As with the other loaders, both outcomes deliver the same single-element array holding
          // the raw response.
          callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{getResponse()});
        });
      }

      @Override
      protected void onFailure() {
        BroadcastComposeTaskFragment.this.runWhenReady(() -> {
          callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{getResponse()});
        });
      }
    };
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(request);
  }

  public void getManagerBroadcastRecipients(final long broadcastId, final int skip, final int take,
                                            final Boolean read, final Boolean notread,
                                            final Boolean replied, final Boolean notreplied, final Callback callback) {
    runWhenReady(() -> {
      loadManagerBroadcastRecipients(broadcastId, skip, take, read, notread, replied, notreplied, callback);
    });
  }
}
