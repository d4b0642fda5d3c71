/*
 * Turns a video post into a chosen media item and embed HTML by picking a provider-specific
 * VideoSource subclass. bindVideo tries the post's own provider first, then each media item's
 * provider, then a YouTube check on the permalink. createResolver maps a channel type to a source
 * and falls back to HostedVideoSource for in-app posts with playable media. Each subclass narrows
 * the post's media through selectMediaByWidth, which filters by mime type in priority order, by
 * url pattern and by role, then takes the narrowest item that covers the target width. Sources
 * keep the chosen item in selectedMedia, so an overriding buildHtml reuses what selectMedia found
 * or runs it itself.
 */
package com.garlevio.android.voicestorm;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.util.IoUtils;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPostHelper {
    /**
     * Fills postMediaItem from a video post and reports whether it ended up with media. A
     * non-video post returns false without touching the item. Resolvers are searched in this
     * order: the post's provider, then the first media item whose non-empty provider yields one,
     * then a YouTube match on cleanPermaLink. isYouTube reflects only the post's own provider, not
     * whichever provider produced the resolver.
     */
    public static boolean bindVideo(DsApiPost post, int targetWidth, PostMediaItem postMediaItem) {
        if (post.getPostType() != DsApiEnums.ArticleTypeEnum.Video) {
            return false;
        } else {
            postMediaItem.isLiveStream = post.isLiveStream;
            // A stream counts as completed only when the post is a live stream and its state is
            // Completed. A finished non-live video stays false.
            postMediaItem.isCompletedLiveStream = post.isLiveStream && post.getLiveStreamState() == DsApiEnums.LiveStreamStateEnum.Completed;
            VideoSource systemProviderResolver = createResolver(post, post.provider, targetWidth);
            if (systemProviderResolver == null && post.media != null) {
                // Fall back to the provider of the first media item that yields a resolver
                for (DsApiPostMedia next : post.media) {
                    if (next != null && !TextUtils.isEmpty(next.provider)) {
                        systemProviderResolver = createResolver(post, next.provider, targetWidth);
                        if (systemProviderResolver != null) {
                            break;
                        }
                    }
                }
            }
            if (systemProviderResolver == null && YouTubeVideoSource.isYouTubeUrl(post.cleanPermaLink)) {
                systemProviderResolver = new YouTubeVideoSource(post, targetWidth);
            }
            if (systemProviderResolver == null) {
                return false;
            } else {
                // selectMedia runs before buildHtml so that sources which cache selectedMedia
                // build their HTML from the same item. The YouTube source substitutes the
                // permalink when nothing matches.
                postMediaItem.media = systemProviderResolver.selectMedia();
                postMediaItem.embedHtml = systemProviderResolver.buildHtml();
                postMediaItem.isYouTube = post.provider.equals(DsApiEnums.ChannelTypeEnum.YouTube.toString());
                return postMediaItem.hasMedia();
            }
        }
    }

    /**
     * Returns null for channel types with no case here, unless the post qualifies as a hosted
     * video. The hosted check runs only when the switch produced nothing, so a post whose provider
     * is Instagram, Facebook, Twitter or YouTube never gets a HostedVideoSource here.
     */
    private static VideoSource createResolver(DsApiPost post, String channelType, int targetWidth) {
        VideoSource systemProviderResolver = null;
        switch (ChannelTypeHelper.toChannelType(channelType)) {
            case Instagram:
                systemProviderResolver = new InstagramVideoSource(post, targetWidth);
                break;
            case Facebook:
            case FacebookPage:
                systemProviderResolver = new FacebookVideoSource(post, targetWidth);
                break;
            case Twitter:
                systemProviderResolver = new TwitterVideoSource(post, targetWidth);
                break;
            case YouTube:
                systemProviderResolver = new YouTubeVideoSource(post, targetWidth);
                break;
        }
        return systemProviderResolver == null && HostedVideoSource.isHostedVideoPost(post) ? new HostedVideoSource(post, targetWidth) : systemProviderResolver;
    }

    /**
     * Returns the first media item that has cookies and a non-empty url, or null if none does.
     * Because it reads post.media.size() directly, the caller must ensure post.media is not null.
     */
    public static DsApiPostMedia findMediaWithCookies(DsApiPost post) {
        for (int i = 0; i < post.media.size(); i++) {
            DsApiPostMedia postMedia = post.media.get(i);
            if (postMedia != null && postMedia.cookies != null && !TextUtils.isEmpty(postMedia.url)) {
                return postMedia;
            }
        }
        return null;
    }

    /**
     * Picks a media item of the first mime type that has matches, optionally filtered by url pattern and role,
     * preferring items at least as wide as the target width.
     */
    @Nullable
    public static DsApiPostMedia selectMediaByWidth(List<DsApiPostMedia> mediaList, int targetWidth, List<String> allowedMimeTypes, @Nullable String filterUrlPattern, @Nullable String filterRole) {
        // A null or empty list returns null before any filtering.
        if (mediaList == null || mediaList.isEmpty()) {
            return null;
        } else {
            List<DsApiPostMedia> filterMedia = null;
            // Mime types are tried in the caller's order, and the first type with any match wins
            // outright. For example, with Twitter's list, if any HLS item matches, mp4 items are
            // never considered even if they fit the width better. An empty allowedMimeTypes leaves
            // filterMedia null, which returns null below.
            for (String mimeType : allowedMimeTypes) {
                filterMedia = filterMedia(mediaList, mimeType, filterUrlPattern);
                if (!filterMedia.isEmpty()) {
                    break;
                }
            }
            // Drops items whose role lacks filterRole as a substring, while items with a null role
            // are kept. The list comes fresh from filterMedia, so removing from it does not touch
            // the post. The i-- keeps the loop from skipping the element that shifts into the
            // removed slot.
            for (int i = 0; filterRole != null && filterMedia != null && i < filterMedia.size(); i++) {
                if (filterMedia.get(i).role != null && !filterMedia.get(i).role.contains(filterRole)) {
                    filterMedia.remove(i);
                    i--;
                }
            }
            DsApiPostMedia selectedMedia = null;
            // The role filter can empty a list that passed the mime step, so this check comes
            // after it.
            if (filterMedia == null || filterMedia.isEmpty()) {
                return null;
            }
            DsApiPostMedia[] mediaAvailable = filterMedia.toArray(new DsApiPostMedia[filterMedia.size()]);
            // Sorts ascending by width. Arrays.sort on objects is stable, so items of equal width
            // keep their list order.
            Arrays.sort(mediaAvailable, new Comparator<DsApiPostMedia>() {
                @Override
                public int compare(DsApiPostMedia m1, DsApiPostMedia m2) {
                    return Integer.compare(m1.width, m2.width);
                }
            });
            DsApiPostMedia[] arr = mediaAvailable;
            int len = arr.length;
            // Picks the narrowest item at least as wide as the target. With widths 320, 640 and
            // 1280, a target of 600 selects 640.
            for (int i = 0; i < len; i++) {
                DsApiPostMedia candidate = arr[i];
                if (targetWidth <= candidate.width) {
                    selectedMedia = candidate;
                    break;
                }
            }
            // When nothing is wide enough, the widest item is used. With widths 320, 640 and 1280,
            // a target of 2000 selects 1280.
            if (selectedMedia == null) {
                selectedMedia = mediaAvailable[mediaAvailable.length - 1];
            }
            return selectedMedia;
        }
    }

    @NonNull
    private static List<DsApiPostMedia> filterMedia(@NonNull List<DsApiPostMedia> mediaList, @NonNull String mimeType, @Nullable String filterUrlPattern) {
        List<DsApiPostMedia> filteredList = new ArrayList<>(mediaList.size());
        for (DsApiPostMedia media : mediaList) {
            if (!(media == null || TextUtils.isEmpty(media.url))) {
                if (filterUrlPattern == null || media.url.matches(filterUrlPattern)) {
                    if (mimeType.equalsIgnoreCase(media.mimeType)) {
                        filteredList.add(media);
                    }
                }
            }
        }
        return filteredList;
    }

    /**
     * Looks only at the path, so query and fragment do not affect the result. Lowercasing with
     * Locale.US means an upper-case M3U8 extension also counts, and any extension starting with
     * m3u passes.
     */
    public static boolean isM3u8Uri(@NonNull Uri uri) {
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            String fileExtension = IoUtils.getFileExtension(path);
            if (!TextUtils.isEmpty(fileExtension)) {
                return fileExtension.toLowerCase(Locale.US).startsWith("m3u");
            }
        }
        return false;
    }

    /**
     * Returns true at the first media item flagged with hasVideoUrl. Both the list and its items
     * must be non-null.
     */
    public static boolean hasVideoUrl(DsApiPost post) {
        for (DsApiPostMedia media : post.media) {
            if (media.hasVideoUrl) {
                return true;
            }
        }
        return false;
    }

    /**
     * Provider names must match one of the four entries exactly, including case. Null providers
     * are skipped.
     */
    public static boolean hasSocialProvider(DsApiPost post) {
        List<String> validProviders = Arrays.asList("Facebook", "LinkedIn", "Twitter", "YouTube");
        for (DsApiPostMedia media : post.media) {
            if (media.provider != null && validProviders.contains(media.provider)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the post and target width given at construction, plus the media item that the latest
     * selectMedia call chose. Subclasses override buildHtml; the base version produces no markup.
     */
    public static abstract class VideoSource {
        DsApiPostMedia selectedMedia;
        DsApiPost post;
        int targetWidth;

        public abstract DsApiPostMedia selectMedia();

        public VideoSource(DsApiPost post, int targetWidth) {
            this.post = post;
            this.targetWidth = targetWidth;
        }

        public String buildHtml() {
            return "";
        }
    }

    public static class YouTubeVideoSource extends VideoSource {
        private static final List<String> MIME_TYPES = Arrays.asList("application/x-shockwave-flash", "");
        /**
         * Used both to recognise YouTube permalinks and as the whole-url filter for media, so the
         * url must start with the www host.
         */
        private static final String YOUTUBE_URL_PATTERN = "https?://www.youtube.com/([^\\?\\s]+)(\\?.*)?$";

        public YouTubeVideoSource(DsApiPost post, int targetWidth) {
            super(post, targetWidth);
        }

        public static boolean isYouTubeUrl(String url) {
            return url != null && url.matches(YOUTUBE_URL_PATTERN);
        }

        @Override
        public DsApiPostMedia selectMedia() {
            // When nothing matches, a bare media item carrying only the permalink url is created.
            // As a result, this selectMedia never returns null.
            this.selectedMedia = selectMediaFrom(this.post.media, this.targetWidth);
            if (this.selectedMedia == null) {
                // No matching media: fall back to the post's permalink
                this.selectedMedia = new DsApiPostMedia();
                this.selectedMedia.url = this.post.cleanPermaLink;
            }
            return this.selectedMedia;
        }

        public static DsApiPostMedia selectMediaFrom(List<DsApiPostMedia> mediaList, int targetWidth) {
            return VideoPostHelper.selectMediaByWidth(mediaList, targetWidth, MIME_TYPES, YOUTUBE_URL_PATTERN, null);
        }

        /** Extracts the video id from "/v/", "?v=" or short "be/" style urls. */
        public static String extractVideoId(DsApiPostMedia media) {
            // The three forms are checked in order and the first found wins. ".../v/abc?x=1" gives
            // "abc", "watch?v=abc&t=5" gives "abc", and ".../be/abc" gives everything after "be/",
            // including any query. A url with none of these markers returns null.
            String id = null;
            if (!TextUtils.isEmpty(media.url)) {
                int index = media.url.indexOf("/v/");
                if (index >= 0) {
                    int idStart = index + 3;
                    int end = media.url.indexOf("?", idStart);
                    if (end == -1) {
                        end = media.url.length();
                    }
                    id = media.url.substring(idStart, end);
                } else {
                    int paramIndex = media.url.indexOf("?v=");
                    if (paramIndex >= 0) {
                        int end = media.url.indexOf("&", paramIndex + 3);
                        if (end == -1) {
                            end = media.url.length();
                        }
                        id = media.url.substring(paramIndex + 3, end);
                    } else {
                        int shortLinkIndex = media.url.indexOf("be/");
                        if (shortLinkIndex >= 0) {
                            id = media.url.substring(shortLinkIndex + 3);
                        }
                    }
                }
            }
            return id;
        }

        @Override
        public String buildHtml() {
            String videoId;
            // providerPostId takes precedence. Media is selected only when it is empty, and that
            // selection reuses a cached selectedMedia when there is one.
            if (!TextUtils.isEmpty(this.post.providerPostId)) {
                videoId = this.post.providerPostId;
            } else {
                if (this.selectedMedia == null) {
                    this.selectedMedia = selectMedia();
                }
                videoId = this.selectedMedia != null ? extractVideoId(this.selectedMedia) : null;
            }
            return buildEmbedHtml(videoId);
        }

        public static String buildEmbedHtml(String videoId) {
            // A null or empty id yields null rather than an iframe. bindVideo then stores that
            // null as embedHtml.
            if (TextUtils.isEmpty(videoId)) {
                return null;
            }
            // The doubled percent signs are literal percents for String.format. The id is
            // Uri-encoded into the player url, and the whole url is then HTML-encoded so that its
            // ampersands are valid inside the src attribute.
            return String.format("<style> body{margin:0; background-color:black;}div{width:100%%; height:100%%; background-color:black}iframe{ width:100%%; height:100%%; border:none; overflow:hidden; }</style><div><iframe src=\"%s\" frameborder=\"0\" allowfullscreen=\"allowfullscreen\" webkitallowfullscreen=\"webkitallowfullscreen\"></iframe></div>", TextUtils.htmlEncode(String.format("http://www.youtube-nocookie.com/embed/%s?autoplay=1&rel=0&app=youtube_gdata&fs=1", Uri.encode(videoId))));
        }
    }

    public static class TwitterVideoSource extends VideoSource {
        private static final List<String> MIME_TYPES = Arrays.asList("application/x-mpegURL", "video/mp4");
        private static final String TWITTER_URL_PATTERN = "https?://twitter.com/([^\\?\\s]+)(\\?.*)?$";

        public TwitterVideoSource(DsApiPost post, int targetWidth) {
            super(post, targetWidth);
        }

        @Override
        public DsApiPostMedia selectMedia() {
            this.selectedMedia = VideoPostHelper.selectMediaByWidth(this.post.media, this.targetWidth, MIME_TYPES, TWITTER_URL_PATTERN, null);
            return this.selectedMedia;
        }

        @Override
        public String buildHtml() {
            // Selects lazily if selectMedia has not run yet and returns null when no media
            // matches. Otherwise it wraps the media's own html fragment in a full-size black
            // container.
            this.selectedMedia = this.selectedMedia != null ? this.selectedMedia : selectMedia();
            if (this.selectedMedia == null) {
                return null;
            }
            return String.format("<style>body{margin:0; background-color:black;} video{width:100%%; height:100%%;}</style><div>%s</div>", this.selectedMedia.html);
        }
    }

    public static class InstagramVideoSource extends VideoSource {
        private static final List<String> MIME_TYPES = Arrays.asList("video/mp4");
        private static final String INSTAGRAM_URL_PATTERN = "https?://scontent.cdninstagram.com/([^\\?\\s]+)(\\?.*)?$";

        public InstagramVideoSource(DsApiPost post, int targetWidth) {
            super(post, targetWidth);
        }

        @Override
        public DsApiPostMedia selectMedia() {
            this.selectedMedia = VideoPostHelper.selectMediaByWidth(this.post.media, this.targetWidth, MIME_TYPES, INSTAGRAM_URL_PATTERN, null);
            return this.selectedMedia;
        }

        @Override
        public String buildHtml() {
            // Works the same way as the Twitter source: it selects lazily, returns null when
            // nothing matches, and otherwise wraps the media's html fragment.
            this.selectedMedia = this.selectedMedia != null ? this.selectedMedia : selectMedia();
            if (this.selectedMedia == null) {
                return null;
            }
            return String.format("<style>body{margin:0; background-color:black;} video{width:100%%; height:100%%;}</style><div>%s</div>", this.selectedMedia.html);
        }
    }

    public static class FacebookVideoSource extends VideoSource {
        private static final List<String> MIME_TYPES = Arrays.asList("");
        /**
         * Case-insensitive, it captures the numeric id that follows "/videos/" in a facebook.com
         * url.
         */
        private static final Pattern VIDEO_URL_PATTERN = Pattern.compile("https?://www.facebook.com/.*/videos/([0-9]+)", Pattern.CASE_INSENSITIVE);
        private static final String FACEBOOK_EMBED_PLAYER_URL = "https://www.facebook.com/video/embed?video_id=%s&show_text=false&fs=1&autoplay=true";
        private static final String FACEBOOK_URL_PATTERN = "https?://www.facebook.com/([^\\?\\s]+)(\\?.*)?$";

        private String videoId;

        public FacebookVideoSource(DsApiPost post, int targetWidth) {
            super(post, targetWidth);
        }

        @Override
        public DsApiPostMedia selectMedia() {
            this.selectedMedia = VideoPostHelper.selectMediaByWidth(this.post.media, this.targetWidth, MIME_TYPES, FACEBOOK_URL_PATTERN, null);
            return this.selectedMedia;
        }

        @Override
        public String buildHtml() {
            // Returns null when no media matches or when the chosen url carries no numeric video
            // id.
            this.selectedMedia = this.selectedMedia != null ? this.selectedMedia : selectMedia();
            if (this.selectedMedia == null) {
                return null;
            }
            Matcher matcher = VIDEO_URL_PATTERN.matcher(this.selectedMedia.url);
            if (matcher.find()) {
                this.videoId = matcher.group(1);
            } else {
                return null;
            }
            return String.format("<style> body{margin:0; background-color:black;} div{width:100%%; height:100%%; background-color:black}iframe{ width:100%%; height:100%%; border:none; overflow:hidden; }</style><div><iframe src=\"%s\" frameborder=\"0\" allowfullscreen=\"allowfullscreen\" webkitallowfullscreen=\"webkitallowfullscreen\"></iframe></div>", TextUtils.htmlEncode(String.format(FACEBOOK_EMBED_PLAYER_URL, this.videoId)));
        }
    }

    public static class HostedVideoSource extends VideoSource {
        /**
         * This order is the mime preference passed to selectMediaByWidth, so HLS items win over
         * webm, which win over mp4, then webrtc.
         */
        public static final List<String> MIME_TYPES = Arrays.asList("application/x-mpegURL", "video/webm", "video/mp4", "video/webrtc");
        public static final String[] LIVESTREAM_ROLES = {"video-livestream-hosted", "livestream"};
        /**
         * Includes both livestream roles, so livestream media also count as hosted in
         * isPlayableMedia.
         */
        public static final List<String> HOSTED_ROLES = Arrays.asList("video-advanced-hls-hosted", "video-advanced-webm-hosted", "video-advanced-hosted", LIVESTREAM_ROLES[0], LIVESTREAM_ROLES[1]);

        public HostedVideoSource(DsApiPost post, int targetWidth) {
            super(post, targetWidth);
        }

        @Override
        public DsApiPostMedia selectMedia() {
            // No url pattern or role filter applies here; only the mime preference and width
            // decide.
            this.selectedMedia = selectMediaFrom(this.post.media, this.targetWidth);
            return this.selectedMedia;
        }

        public static DsApiPostMedia selectMediaFrom(List<DsApiPostMedia> mediaList, int targetWidth) {
            return VideoPostHelper.selectMediaByWidth(mediaList, targetWidth, MIME_TYPES, null, null);
        }

        public static boolean isHostedVideoPost(@NonNull DsApiPost post) {
            // All three conditions must hold: a video post, an in-app provider as judged by
            // PostHelper, and at least one playable media item.
            return post.getPostType() == DsApiEnums.ArticleTypeEnum.Video && PostHelper.isInAppSource(post.provider) && hasPlayableMedia(post);
        }

        private static boolean hasPlayableMedia(@NonNull DsApiPost post) {
            if (post.media == null || post.media.isEmpty()) {
                return false;
            }
            for (DsApiPostMedia m : post.media) {
                if (m != null && isPlayableMedia(m)) {
                    return true;
                }
            }
            return false;
        }

        /** Hosted media is playable if its mime type is supported or its url points to an m3u playlist. */
        public static boolean isPlayableMedia(@NonNull DsApiPostMedia media) {
            // Media must either come from origin "API" (compared case-insensitively) or carry one
            // of the hosted roles. Otherwise it is rejected before its type is examined.
            if (!"API".equalsIgnoreCase(media.origin) && !HOSTED_ROLES.contains(media.role)) {
                return false;
            }
            // This check is exact and case-sensitive, unlike the case-insensitive comparison in
            // filterMedia.
            if (!TextUtils.isEmpty(media.mimeType) && MIME_TYPES.contains(media.mimeType)) {
                return true;
            }
            if (TextUtils.isEmpty(media.url) || !VideoPostHelper.isM3u8Uri(Uri.parse(media.url))) {
                return false;
            }
            // The item's mime type is rewritten to HLS so that a later selectMediaByWidth with
            // MIME_TYPES can find an m3u playlist that arrived with no usable type. This mutates
            // the post's media.
            media.mimeType = "application/x-mpegURL";
            return true;
        }

        public static boolean isLivestreamMedia(@NonNull DsApiPostMedia media) {
            // Matches the role exactly against the two livestream roles. A null role returns
            // false.
            return Arrays.asList(LIVESTREAM_ROLES).contains(media.role);
        }
    }
}
