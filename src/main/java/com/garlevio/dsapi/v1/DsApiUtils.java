/*
 * Static helpers used around the API client. They cover six jobs: turning flag bits and
 * collections into query-string values, formatting and leniently parsing UTC dates and wiring both
 * into a Gson instance, logging and checking DsApiResponse outcomes, copying streams, choosing or
 * scaling post images by width, and resolving display names with a localized anonymous fallback.
 * Image choice runs getPostImage → getOrCreatePostImage → pickImageForWidth, and the pick is
 * cached in the caller's own images map under "imageSizePostLocal", so later calls on that map
 * reuse the first choice.
 */
package com.garlevio.dsapi.v1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.voicestorm.fiestanews.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DsApiUtils {

    /**
     * Key of the Original CDN size in an images map; pickImageForWidth falls back to this entry
     * and hasSameAspectRatio uses it as the reference shape.
     */
    public static final String originalImageSize = DsApiEnums.CdnArticleImageSizeEnum.Original.name();


    /**
     * Each set bit adds one name, in fixed bit order, and the trailing comma is cut; e.g. flags
     * 0x21 (1 | 0x20) give "images,users". Bits above 0x100 are ignored, so a value holding only
     * such bits returns "".
     */
    public static String toIncludeString(int includeFlags) {
        if (includeFlags == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        if ((includeFlags & 1) != 0) {
            sb.append("images,");
        }
        if ((includeFlags & 2) != 0) {
            sb.append("channels,");
        }
        if ((includeFlags & 4) != 0) {
            sb.append("affiliations,");
        }
        if ((includeFlags & 8) != 0) {
            sb.append("address,");
        }
        if ((includeFlags & 0x10) != 0) {
            sb.append("content,");
        }
        if ((includeFlags & 0x20) != 0) {
            sb.append("users,");
        }
        if ((includeFlags & 0x40) != 0) {
            sb.append("watchVideo,");
        }
        if ((includeFlags & 0x80) != 0) {
            sb.append("documents,");
        }
        if ((includeFlags & 0x100) != 0) {
            sb.append("survey,");
        }
        // Needed because flags may be non-zero yet hold no known bit, leaving nothing to trim.
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Items are joined with commas through toString, and Date items go through formatUtcDate; null
     * or empty input gives "".
     */
    public static String joinValues(Collection<?> collection) {
        if (collection == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (Object item : collection) {
            Object toAdd = item;
            if (item instanceof Date) {
                toAdd = formatUtcDate((Date) item);
            }
            sb.append(toAdd.toString());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * A fresh SimpleDateFormat per call avoids sharing its mutable state between threads; the
     * output has whole-second precision and a literal Z, which parseLenient can read back.
     */
    public static String formatUtcDate(Date date) {
        if (date == null)
            return "";
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        simpleDateFormat.setTimeZone(utcTimeZone);
        return simpleDateFormat.format(date);
    }

    /**
     * A string that no pattern parses comes back as the epoch (new Date(0)), not null, so callers
     * cannot tell a failed parse from a real epoch value; a null string throws at length().
     */
    public static Date parseDate(String dateStr) {
        return new DsApiUtils.IsoDateDeserializer().parseLenient(dateStr);
    }

    /**
     * Gson applies the serializer when writing Date fields and the deserializer when reading them,
     * so dates round-trip through the same UTC text form.
     */
    public static com.google.gson.Gson createGson() {
        return new com.google.gson.GsonBuilder()
                .registerTypeAdapter(Date.class, new DateSerializer())
                .registerTypeAdapter(Date.class, new IsoDateDeserializer())
                .create();
    }

    /**
     * Only problem cases are logged, at warning level, and the same response is returned so the
     * call can wrap a request inline; a failed response carrying neither error nor exception logs
     * nothing.
     */
    public static <T> DsApiResponse<T> logResponse(String tag, String operation, DsApiResponse<T> response) {
        if (response == null) {
            Log.w(tag, operation + ": null response");
        } else if (response.success) {
            if (response.result == null) {
                Log.w(tag, operation + ": success is true but null result");
            }
        } else {
            if (response.error != null) {
                Log.w(tag,
                        operation + ": error code: " + response.error.code + ", messages: " + response.error.messages
                        + ", stack: " + response.error.stack + ", data: " + response.error.data);
            }
            if (response.exception != null) {
                Log.w(tag, operation + ": " + response.exception.toString(), response.exception);
            }
        }
        return response;
    }

    /**
     * Stricter than the success flag alone: a successful response with a null result, the case
     * logResponse warns about, counts as a failure.
     */
    public static boolean isSuccessful(DsApiResponse<?> response) {
        return response != null && response.success && response.result != null;
    }

    /**
     * Reads 4096-byte chunks until read returns -1 and returns the total count; neither stream is
     * flushed or closed here, so the caller owns both.
     */
    public static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        final int bufferSize = 4096;
        final byte[] buffer = new byte[bufferSize];
        long totalBytes = 0;
        while (true) {
            int bytesRead = inputStream.read(buffer);
            if (bytesRead == -1) {
                return totalBytes;
            }
            outputStream.write(buffer, 0, bytesRead);
            totalBytes += bytesRead;
        }
    }

    /**
     * Holds the whole stream in memory, so input size is bounded only by heap.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        copyStream(inputStream, bout);
        return bout.toByteArray();
    }

    /**
     * Prefers the images map; only when it yields nothing are the post's media entries searched by
     * width and the match converted to an image info. Returns null when both fail; post must not
     * be null.
     */
    public static DsApiImageInfo getPostImage(DsApiPost post, int widthForStreamBubble) {
        DsApiImageInfo rval = getOrCreatePostImage(post.images, widthForStreamBubble);
        if (rval == null) {
            DsApiPostMedia media = VideoPostHelper.selectMediaByWidth(post.media, widthForStreamBubble, Collections.singletonList(""), null, "image");
            rval = toImageInfo(media);
        }
        return rval;
    }

    /**
     * Writes into the caller's map: the first pick is stored under "imageSizePostLocal" and later
     * calls return it whatever width they ask for. If the pick is null, null is stored and the
     * next call computes it again.
     */
    public static DsApiImageInfo getOrCreatePostImage(Map<String, DsApiImageInfo> imagesMap, int width) {
        if (imagesMap == null || imagesMap.isEmpty())
            return null;
        DsApiImageInfo rval = imagesMap.get("imageSizePostLocal");
        if (rval == null) {
            rval = pickImageForWidth(imagesMap, width);
            imagesMap.put("imageSizePostLocal", rval);
        }
        return rval;
    }

    /**
     * Keeps entries under the memory limit whose shape matches the Original entry, sorts them by
     * width ascending and returns the first at least as wide as requested; e.g. widths 320, 640,
     * 1280 and width 500 give the 640 entry. When none is wide enough, the Original entry is
     * returned, which may be null.
     */
    public static DsApiImageInfo pickImageForWidth(Map<String, DsApiImageInfo> imagesMap, int width) {
        if (imagesMap == null || imagesMap.isEmpty())
            return null;
        List<DsApiImageInfo> validList = new ArrayList<>();
        for (DsApiImageInfo imageInfo : imagesMap.values()) {
            if (!isWithinMemoryLimit(imageInfo))
                continue;
            if (!hasSameAspectRatio(imagesMap, imageInfo))
                continue;
            validList.add(imageInfo);
        }
        Collections.sort(validList, (o1, o2) -> compareWidth(o1, o2));
        for (DsApiImageInfo imageInfo : validList) {
            if (imageInfo != null && width <= imageInfo.width) {
                return imageInfo;
            }
        }
        return imagesMap.get(originalImageSize);
    }

    private static int compareWidth(DsApiImageInfo o1, DsApiImageInfo o2) {
        return Integer.compare(o1.width, o2.width);
    }

    // decoded ARGB bitmap must stay below 100 MB
    private static boolean isWithinMemoryLimit(DsApiImageInfo imageInfo) {
        // E.g. 4000×3000 needs 48,000,000 bytes and passes; 6000×5000 needs 120,000,000 and is
        // dropped.
        return (imageInfo.height * 4 * imageInfo.width) < (100L * 1024 * 1024);
    }

    /**
     * Copies size and location fields from the media entry and tags it with the local size key, so
     * it reads like a picked image; null media gives null.
     */
    private static DsApiImageInfo toImageInfo(final DsApiPostMedia media) {
        if (media == null) {
            return null;
        }
        DsApiImageInfo imageInfo = new DsApiImageInfo();
        imageInfo.height = media.height;
        imageInfo.width = media.width;
        imageInfo.mimeType = media.mimeType;
        imageInfo.url = media.url;
        imageInfo.size = "imageSizePostLocal";
        return imageInfo;
    }

    /**
     * Shapes are compared as truncated integer quotients of width by height, so 1600×900 and
     * 800×450 both give 1 and match. An Original with a non-positive side lets every candidate
     * through; a candidate with a non-positive side is rejected.
     */
    private static boolean hasSameAspectRatio(Map<String, DsApiImageInfo> images, DsApiImageInfo imageInfo) {
        DsApiImageInfo refInfo = images.get(originalImageSize);
        boolean sameAspectRatio = true;
        if (refInfo.height <= 0 || refInfo.width <= 0)
            return true;
        if (imageInfo.height <= 0 || imageInfo.width <= 0)
            return false;
        try {
            final int refRatio = refInfo.width / refInfo.height;
            final int subRatio = imageInfo.width / imageInfo.height;
            sameAspectRatio = (refRatio == subRatio);
        } catch (Exception e) {
            sameAspectRatio = false;
        }
        return sameAspectRatio;
    }

    @NonNull
    public static String getUserOverviewName(Context context, @NonNull DsApiUserOverview userOverview) {
        return getNameOrAnonymous(context, userOverview.displayName);
    }

    @NonNull
    public static String getUserName(Context context, @NonNull DsApiUser user) {
        if (!TextUtils.isEmpty(user.displayName)) {
            return user.displayName;
        }
        if (!TextUtils.isEmpty(user.email)) {
            return user.email;
        }
        return context.getString(R.string.anonymous_user);
    }

    /**
     * Only a null name falls through to the email; an empty or "null" name goes straight to the
     * anonymous string even when an email is present.
     */
    @NonNull
    public static String getTypeAheadName(Context context, @NonNull DsApiTypeAheadResult typeAheadResult) {
        if (typeAheadResult.name != null) {
            return getNameOrAnonymous(context, typeAheadResult.name);
        }
        if (typeAheadResult.email != null) {
            return getNameOrAnonymous(context, typeAheadResult.email);
        }
        return getNameOrAnonymous(context, (String) null);
    }

    @NonNull
    public static String getParticipantName(Context context, @NonNull DsApiConversationParticipant participant) {
        return getNameOrAnonymous(context, participant.fullName);
    }

    /**
     * Null, empty, or the text "null" in any case with surrounding spaces count as missing;
     * otherwise the name is returned untrimmed.
     */
    @NonNull
    public static String getNameOrAnonymous(Context context, @Nullable String fullName) {
        if (TextUtils.isEmpty(fullName) || fullName.trim().equalsIgnoreCase("null")) {
            return context.getString(R.string.anonymous_user);
        } else
            return fullName;
    }

    /**
     * Both filters are passed as null, and the raw response is returned without logging.
     */
    public static DsApiResponse fetchNotificationCounts() {
        return DsApiRequests.getNotificationCounts((Long) null, (List) null);
    }

    /**
     * A parent id of 0 marks a top-level comment; a null comment is never top-level.
     */
    public static boolean isTopLevelComment(DsApiDiscussionComment comment) {
        return (comment != null && comment.parentCommentId == 0L);
    }

    /**
     * Returns a new list in input order; entries already within bounds are the same objects, not
     * copies.
     */
    public static List<DsApiImageInfo> resizeAll(@NonNull List<DsApiImageInfo> imageInfoList, int targetWidth, int targetHeight) {
        List<DsApiImageInfo> resizedList = new ArrayList<>();
        for (DsApiImageInfo imageInfo : imageInfoList) {
            resizedList.add(DsApiUtils.scaleToFit(imageInfo, targetWidth, targetHeight));
        }
        return resizedList;
    }

    /**
     * Returns the input itself when it already fits both bounds; otherwise a landscape image
     * scales to the target width, a portrait image to the target height, and a square one to the
     * smaller target. E.g. 2000×1000 into 640×640 gives scale 0.32 and 640×320.
     */
    public static DsApiImageInfo scaleToFit(DsApiImageInfo imageInfo, float targetWidth, float targetHeight) {
        DsApiImageInfo resizedImageInfo = new DsApiImageInfo();
        if (imageInfo.height <= targetHeight && imageInfo.width <= targetWidth)
            return imageInfo;
        float scale = 1;
        if (imageInfo.width > imageInfo.height) {
            scale = targetWidth / imageInfo.width;
        }
        if (imageInfo.width < imageInfo.height) {
            scale = targetHeight / imageInfo.height;
        }
        if (imageInfo.width == imageInfo.height) {
            if (targetHeight < targetWidth) {
                scale = targetHeight / imageInfo.height;
            } else {
                scale = targetWidth / imageInfo.width;
            }
        }
        resizedImageInfo.width = Math.round(imageInfo.width * scale);
        resizedImageInfo.height = Math.round(imageInfo.height * scale);
        // Tier by longest side: 640 is not above 640 but is above 320, so the 640×320 example gets
        // Box320.
        int scaledSize = Math.max(resizedImageInfo.width, resizedImageInfo.height);
        if (scaledSize > 1280) {
            resizedImageInfo.size = String.valueOf(DsApiEnums.CdnArticleImageSizeEnum.Box1280);
        } else if (scaledSize > 960) {
            resizedImageInfo.size = String.valueOf(DsApiEnums.CdnArticleImageSizeEnum.Box960);
        } else if (scaledSize > 640) {
            resizedImageInfo.size = String.valueOf(DsApiEnums.CdnArticleImageSizeEnum.Box640);
        } else if (scaledSize > 320) {
            resizedImageInfo.size = String.valueOf(DsApiEnums.CdnArticleImageSizeEnum.Box320);
        } else if (scaledSize > 100) {
            resizedImageInfo.size = String.valueOf(DsApiEnums.CdnArticleImageSizeEnum.Box100);
        } else if (scaledSize > 80) {
            resizedImageInfo.size = String.valueOf(DsApiEnums.CdnArticleImageSizeEnum.Box80);
        } else {
            resizedImageInfo.size = String.valueOf(DsApiEnums.CdnArticleImageSizeEnum.Box40);
        }
        // Keeps the URL up to its last '/' and appends the size query; url must be non-null and
        // contain '/', or substring throws.
        resizedImageInfo.url = imageInfo.url.substring(0, imageInfo.url.lastIndexOf('/')) + "/?Size=" + resizedImageInfo.size;
        resizedImageInfo.mimeType = imageInfo.mimeType;
        return resizedImageInfo;
    }

    public static class DateSerializer implements JsonSerializer<Date> {

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(formatUtcDate(src));
        }
    }

    /**
     * Gson calls deserialize, which reads the element as a string and hands it to parseLenient.
     */
    public static class IsoDateDeserializer implements JsonDeserializer {

        /**
         * Patterns are tried in this order, and the first that parses wins.
         */
        private String[] dateFormats = {"", "", "",
                ""};

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return deserializeDate(json, typeOfT, context);
        }

        public Date deserializeDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return parseLenient(json.getAsString());
        }

        /**
         * Each pattern's length with quote marks removed sets the text length it expects: shorter
         * input skips it, and longer input is cut to that length. E.g. formatUtcDate's pattern
         * yyyy-MM-dd'T'HH:mm:ss'Z' strips to 20 characters, so any extra tail such as fractional
         * seconds is ignored. Text without a zone is read as UTC.
         */
        public Date parseLenient(String string) {
            int len = string.length();
            Date parsed = null;
            TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");


            for (String format : dateFormats) {
                SimpleDateFormat tryFormat = new SimpleDateFormat(format);
                tryFormat.setTimeZone(utcTimeZone);
                int strippedFormatLength = format.replace("'", "").length();
                if (len >= strippedFormatLength) {
                    String checkStr = (len > strippedFormatLength) ? string.substring(0, strippedFormatLength) : string;
                    try {
                        parsed = tryFormat.parse(checkStr);
                    } catch (ParseException e) {
                    }
                    if (parsed != null) {
                        return parsed;
                    }
                }
            }
            parsed = new Date(0);
            return parsed;
        }
    }

}
