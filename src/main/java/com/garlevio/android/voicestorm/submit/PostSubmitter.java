/*
 * Creates a post through the DS API and then, only if creation succeeded, attaches at most one
 * image or video to it. submitPost calls createPostRequest, then either uploadPostImage, which
 * sends a URL or the file bytes, or uploadPostVideo, which starts an upload, streams the file
 * through uploadMedia and then completes the upload with video metadata. When both URIs are given,
 * the image is uploaded and the video is ignored. Both responses are returned together in a
 * PostSubmitResult. Every call blocks on the network, so these methods must run off the main
 * thread.
 */
package com.garlevio.android.voicestorm.submit;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.media.MediaMetadataHelper;
import com.garlevio.android.voicestorm.media.MediaSource;
import com.garlevio.android.voicestorm.util.IoUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiStartUploadPostVideo;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiTargetOverview;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Submits a post to the DS API
 */
public class PostSubmitter {

	private static final String TAG = "com.garlevio.android.voicestorm.submit.d";

	/**
	 * Pairs the create response with the media upload response, so a caller can tell a failed post
	 * from a post whose image or video failed. upload stays null when creation failed, when no
	 * media was given, or when image bytes could not be read.
	 */
	public static class PostSubmitResult {
		/**
		 * post submit result
		 */
		public DsApiResponse<DsApiPost> post;
		/**
		 * image or video upload result, if applicable
		 */
		public DsApiResponse<DsApiSuccess> upload;

		public PostSubmitResult(DsApiResponse<DsApiPost> post, DsApiResponse<DsApiSuccess> upload) {
			this.post = post;
			this.upload = upload;
		}
	}
	/**
	 * Send request to API to post the content.
	 * @param title
	 * @param description
	 * @param content
	 * @param url
	 * @param sharable
	 * @param tagList
	 * @param categoryIdList
	 * @param prototype original post being edited, or null if creating a new post
	 * @param activityId activity id from the launch extras; not sent
	 * @param imageUri if selected
	 * @param videoUri if selected  @return DsApiResponse indicating success or failure and the definition
	 * of what was submitted
	 */
	@WorkerThread
	public static PostSubmitResult submitPost(
			String title,
			String description,
			String content,
			String url,
			Boolean sharable,
			List<DsApiPostTag> tagList,
			List<Long> categoryIdList,
			@Nullable DsApiPost prototype,
			Long activityId,
			@Nullable Uri imageUri, @Nullable Uri videoUri
	) {
		// The application context is used only by the upload steps, to read the media through the
		// content resolver.
		Context context = getAppContext();
		// (1) create the post
		boolean mayHaveVideo = (null != videoUri);
		// The post type depends only on videoUri. With both URIs set, the post is created as Video
		// even though only the image is uploaded below.
		DsApiResponse<DsApiPost> createResponse = createPostRequest(title, description, content, url, sharable, tagList, categoryIdList, activityId, mayHaveVideo, prototype);

		// (2) upload image or video, if any
		DsApiResponse<DsApiSuccess> uploadResponse = null;
		// No upload is attempted for a post that was not created, because the upload calls need
		// the new postId.
		if (DsApiUtils.isSuccessful(createResponse)) {
			if (imageUri != null) {
				uploadResponse = uploadPostImage(context, createResponse.result.postId, imageUri);
				// if upload is successful, set image in returned post
				if (DsApiUtils.isSuccessful(uploadResponse)) {
					DsApiImageInfo imageInfo = new DsApiImageInfo();
					imageInfo.url = imageUri.toString();
					// Puts the local URI string into the returned post's images map under the
					// original-size key, so the result shows the selected image without fetching
					// the post again.
					createResponse.result.images.put(DsApiUtils.originalImageSize, imageInfo);
				}
			} else if (null != videoUri) {
				uploadResponse = uploadPostVideo(context, createResponse.result.postId, videoUri);
			}
		}
		return new PostSubmitResult(createResponse, uploadResponse);
	}

	/**
	 * With no original, this sends only the description, content, title, type, sharable flag, tags and
	 * categories. With an original, most fields are copied from it, the content comes from
	 * original.content instead of the argument, and url is sent only in this case.
	 */
	@WorkerThread
	private static DsApiResponse<DsApiPost> createPostRequest(String title, String description, String content, String url, Boolean sharable, List<DsApiPostTag> tagList, List<Long> categoryIdList, Long activityId, Boolean mayHaveVideo, @Nullable DsApiPost original) {
		// most request items are taken from the original post, if any, and may be null
		DsApiEnums.ArticleTypeEnum postType = (null != mayHaveVideo && mayHaveVideo) ? DsApiEnums.ArticleTypeEnum.Video : DsApiEnums.ArticleTypeEnum.Text;
		// Stays null unless an original post exists and is either a hosted video post being given
		// a new video, or already of type Video.
		String videoPermaLink = null;
		if (original != null) {
			// These changes are made on the caller's prototype object itself. The request below
			// reads the approval state, and reads original.sharable when sharable is null.
			if (mayHaveVideo && VideoPostHelper.HostedVideoSource.isHostedVideoPost(original)) {
				// hosted video post: keep its permalink and reset approval and sharing
				videoPermaLink = original.permaLink;
				// The request below sends original.getApprovalState(), so this Pending value is
				// what the server receives. An explicit sharable argument still overrides the
				// false set on the next line.
				original.setApprovalState(DsApiEnums.ApprovalStateEnum.Pending);
				original.sharable = false;
			} else if (original.getPostType() == DsApiEnums.ArticleTypeEnum.Video) {
				// mayHaveVideo is tested first, so a hosted video post edited without a new video
				// reaches this branch and keeps its permalink.
				videoPermaLink = original.permaLink;
			}
		}
		// Re-sends the ids of the original's attached documents. The list stays null with no
		// original or no documents, and is empty when the documents list is empty.
		List<String> fileIdList = null;
		if (original != null) {
			List<DsApiDocumentInfo> documents = original.documents;
			if (documents != null) {
				fileIdList = new ArrayList<>(documents.size());
				for (DsApiDocumentInfo documentInfo : documents) {
					fileIdList.add(documentInfo.id);
				}
			}
		}
		// Null when there is no original or the original has no creatorInfo, in which case no
		// creator id is sent.
		Long creatorUserId = null;
		if (original != null) {
			if (original.creatorInfo != null) {
				creatorUserId = original.creatorInfo.userId;
			}
		}
		// Same pattern as fileIdList, carrying the original's target ids into the edit request.
		List<Long> targetIdList = null;
		if (original != null) {
			List<DsApiTargetOverview> targets = original.targets;
			if (targets != null) {
				targetIdList = new ArrayList<>(targets.size());
				for (DsApiTargetOverview targetOverview : targets) {
					targetIdList.add(targetOverview.id);
				}
			}
		}
		// Only an edit sends a provider. For example, "GenericUrl" (in any case) or an empty
		// provider on a non-media channel is sent as "InApp", and any other value is sent
		// unchanged.
		String provider = null;
		if (original != null) {
			provider = original.provider;
			if (!ChannelTypeHelper.isMediaChannel(provider)
					&& (TextUtils.isEmpty(provider)
					|| "GenericUrl".equalsIgnoreCase(provider))) {
				provider = "InApp";
			}
		}
		// Arguments are positional and must match postPost's parameter order. An explicit
		// sharable overrides original.sharable.
		DsApiResponse<DsApiPost> result = DsApiRequests.postPost(
				description,
				(original != null) ? original.tagLine : null,
				(original != null) ? original.content : content,
				(original != null) ? url : null,
				(original != null) ? original.location : null,
				(original != null) ? original.permaLink : null,
				null, null, title,
				videoPermaLink,
				(original != null) ? original.getPostType() : postType,
				(original != null) ? original.getPostBylineType() : null,
				provider,
				(original != null) ? original.getApprovalState() : null,
				(original != null) ? original.getDisplayMode() : null,
				(sharable != null) ? sharable : (original != null) ? original.sharable : null,
				(original != null) ? original.startDate : null,
				(original != null) ? original.endDate : null,
				(original != null) ? original.eventStartDate : null,
				(original != null) ? original.eventEndDate : null,
				(original != null) ? original.providerTimeStamp : null,
				(original != null) ? original.suggestedShareText : null,
				(original != null) ? original.shortSuggestedShareText : null,
				(original != null) ? original.sharePoints : null,
				(original != null) ? original.clickPoints : null,
				(original != null) ? original.providerPostId : null,
				(original != null) ? original.classification : null,
				(original != null) ? original.shareWithImages : null,
				(original != null) ? original.shareImagesOnly : null,
				(original != null) ? original.links : null, tagList,
				(original != null) ? original.largeImageAssetId : null,
				(original != null) ? original.language : null,
				fileIdList,
				(original != null) ? original.author : null,
				creatorUserId,
				null,
				categoryIdList,
				targetIdList
		);
		// The response is only logged and then returned as is. Callers judge success with
		// DsApiUtils.isSuccessful.
		DsApiUtils.logResponse(TAG, "postPost", result);
		return result;
	}

	/**
	 * If IoUtils.isHttpUri accepts the URI, the server is given the URL string. Otherwise the
	 * bytes are read from a content or file URI and uploaded with a MIME type. Any other scheme,
	 * or a read that yields no bytes, only logs a warning and returns null.
	 */
	@WorkerThread
	private static DsApiResponse<DsApiSuccess> uploadPostImage(Context context, String postId, Uri imageUri) {
		DsApiResponse<DsApiSuccess> uploadResponse = null;
		// The scheme is used only in the warning message below.
		String uriScheme = imageUri.getScheme();
		if (IoUtils.isHttpUri(imageUri)) {
			uploadResponse = DsApiRequests.postPostImageUrl(postId, imageUri.toString());
			DsApiUtils.logResponse(TAG, "postPostImageUrl", uploadResponse);
		} else {
			byte[] contentBytes = null;
			if (IoUtils.isContentUri(imageUri)) {
				contentBytes = IoUtils.readUriBytes(context, imageUri);
			} else if (IoUtils.isFileUri(imageUri)) {
				contentBytes = IoUtils.readFileBytes(context, imageUri.getPath());
			}
			// Null or zero-length content covers an unreadable URI, an unsupported scheme and an
			// empty file. In every one of these cases the upload is skipped.
			if (contentBytes != null && contentBytes.length > 0) {
				String mimeType = context.getContentResolver().getType(imageUri);
				// When the content resolver reports no type, the bytes are sent as image/jpeg.
				if (TextUtils.isEmpty(mimeType)) {
					mimeType = "image/jpeg";
				}
				uploadResponse = DsApiRequests.putPostImage(postId, contentBytes, mimeType);
				DsApiUtils.logResponse(TAG, "putPostImage", uploadResponse);
			} else {
				Log.w(TAG, "postPost: unable to process Uri scheme: " + uriScheme);
			}
		}
		return uploadResponse;
	}

	/**
	 * Uploads in three server steps: start (returns an upload url and a ticket), raw upload to
	 * that url, then complete with the ticket. The first failing step's response is returned. A
	 * file URI is sized with File.length() and always typed video/mp4, while a content URI takes
	 * its size and type from the content resolver.
	 */
	@WorkerThread
	private static DsApiResponse<DsApiSuccess> uploadPostVideo(Context context, String postId, Uri videoUri) {
		long contentSize = 0;
		String mimeType;
		if (IoUtils.isFileUri(videoUri)) {
			contentSize = new File(videoUri.getPath()).length();
			mimeType = "video/mp4";
		} else if (IoUtils.isContentUri(videoUri)) {
			contentSize = IoUtils.getContentSize(context, videoUri);
			mimeType = context.getContentResolver().getType(videoUri);
		} else {
			// Schemes other than file and content fail here, before any server call.
			return new DsApiResponse<>(new DsApiError("invalid_media_source"), null);
		}
		DsApiResponse<DsApiStartUploadPostVideo> startResponse = DsApiRequests.postPostStartVideo(postId, mimeType, contentSize);
		DsApiUtils.logResponse(TAG, "postPostStartVideo", startResponse);
		if (DsApiUtils.isSuccessful(startResponse)) {
			// The listener passed is a no-op, so upload progress is never reported.
			DsApiResponse<DsApiSuccess> uploadedResponse = uploadMedia(context, videoUri, startResponse.result.url, mimeType, contentSize,
					new IoUtils.ProgressListener() {
						@Override
						public void onProgress(int progress) {
							// upload progress is not reported
						}
					});
			if (DsApiUtils.isSuccessful(uploadedResponse)) {
				// Width, height and duration are read from the same URI only after the bytes are
				// uploaded, and are sent with the completion call.
				MediaMetadataHelper mediaMetadata = MediaMetadataHelper.create(MediaSource.ofUri(context, videoUri));
				int videoWidth = mediaMetadata.getVideoWidth();
				int videoHeight = mediaMetadata.getVideoHeight();
				long duration = mediaMetadata.getDuration();
				// The ticket from the start response links this completion to the upload started
				// above.
				DsApiResponse<DsApiSuccess> confirmResponse = DsApiRequests.postPostCompleteVideo(
						postId,
						startResponse.result.ticket,
						videoWidth, videoHeight, mimeType, duration
				);
				DsApiUtils.logResponse(TAG, "postPostCompleteVideo", confirmResponse);
				return confirmResponse;
			} else {
				return uploadedResponse;
			}
		} else {
			// Re-wraps the start failure's error and exception, because the start response has a
			// different result type than this method returns.
			return new DsApiResponse<>(startResponse.error, startResponse.exception);
		}
	}

	/**
	 * Turns IoUtils.uploadFile's boolean into a response: true gives a success, false gives an
	 * upload_video_error error, and an IOException is wrapped in the response rather than thrown.
	 */
	private static DsApiResponse<DsApiSuccess> uploadMedia(Context context, Uri mediaUri, String url, String contentType, long contentLength, @Nullable  IoUtils.ProgressListener listener) {
		try {
			InputStream inputStream = IoUtils.openInputStream(context, mediaUri);
			boolean uploadSuccess = IoUtils.uploadFile(inputStream, url, contentType, contentLength, listener);
			return (uploadSuccess)
					? new DsApiResponse<>(new DsApiSuccess())
					: new DsApiResponse<>(new DsApiError("upload_video_error"));
		} catch (IOException e) {
			Log.e(TAG, "uploadMedia: uploading " + mediaUri, e);
			return new DsApiResponse<>(e);
		}
	}

	/**
	 * Uses the application singleton, so the uploads do not depend on any Activity context.
	 */
	private static Context getAppContext() {
		return VoiceStormApp.getInstance();
	}

}
