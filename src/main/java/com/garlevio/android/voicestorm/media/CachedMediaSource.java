/*
 * Builds ExoPlayer instances that are cached per media address, so a second request for the same
 * media reuses the already prepared player and starts it playing. create chooses an HLS source
 * when the MIME type is the HLS playlist type and a progressive source otherwise; the source reads
 * over HTTP with the given headers sent as a Cookie. Each new player starts with text rendering
 * disabled and audio and text preferences set to the requested language. The player also records
 * the order in which listeners were added, so callers can ask whether a listener is the newest of
 * its class. A lazily built table maps track types to renderer indexes for enabling text and
 * checking text support.
 */
package com.garlevio.android.voicestorm.media;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class CachedMediaSource extends SimpleExoPlayer {
    public static CachedMediaSource create(@NonNull Context ctx, @NonNull Uri uri, @Nullable String type, @Nullable Map<String, String> headers, @Nullable String language) {
        MediaCache.CacheEntry entry;
        // Cache hit: the stored player is reused as is and only told to play when ready; the type,
        // headers and language arguments are ignored.
        if (MediaCache.contains(uri)) {
            entry = MediaCache.get(uri);
            entry.player.setPlayWhenReady(true);
        } else {
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(ctx);
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector renderTrackSelector = buildTrackSelector(language);
            DefaultLoadControl loadControl = new DefaultLoadControl();
            CachedMediaSource player = new CachedMediaSource(ctx, renderersFactory, renderTrackSelector, loadControl);
            // Text starts disabled; this relies on trackSelector being set in the constructor and
            // on getRendererIndexes reading the new player's renderers.
            player.setTextEnabled(false);
            com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory = buildDataSourceFactory(ctx, headers);
            // Only an exact match on the HLS MIME type selects HLS; a null or any other type uses
            // the progressive extractors.
            SourceType sourceType = "application/x-mpegURL".equals(type)
                    ? SourceType.Hls
                    : SourceType.Extractors;

            MediaSource mediaSourceToEnqueue;
            switch (sourceType) {
                case Hls:
                    mediaSourceToEnqueue = buildHlsSource(uri, dataSourceFactory);
                    break;
                default:
                    com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
                    mediaSourceToEnqueue = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(uri);
                    break;
            }

            player.prepare(mediaSourceToEnqueue);
            // put replaces any entry with the same cache key.
            entry = MediaCache.put(uri, player);
        }

        // The cast holds because only CachedMediaSource instances are ever put in the cache.
        return (CachedMediaSource) entry.player;
    }

    @NonNull
    private static MediaSource buildHlsSource(@NonNull Uri uri, com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory) {
        com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory hlsDataSource = new com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory(dataSourceFactory);
        com.google.android.exoplayer2.source.hls.HlsExtractorFactory extractorsFactory = new com.google.android.exoplayer2.source.hls.HlsExtractorFactory() {
            @Override
            public com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor createExtractor(Uri uri, Format format, List<Format> muxedCaptionFormats, TimestampAdjuster timestampAdjuster, Map<String, List<String>> responseHeaders, com.google.android.exoplayer2.extractor.ExtractorInput extractorInput) {
                // A null caption format list becomes an empty list before it is handed to the TS
                // payload reader factory.
                List<Format> formats = muxedCaptionFormats == null ? Collections.emptyList() : muxedCaptionFormats;
                // Each HLS chunk is read as a transport stream in HLS mode, sharing the timestamp
                // adjuster with the wrapping extractor.
                return new com.google.android.exoplayer2.source.hls.BundledHlsMediaChunkExtractor(new TsExtractor(TsExtractor.MODE_HLS, timestampAdjuster, new com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory(57, formats)), format, timestampAdjuster);
            }
        };

        com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory playlistParserFactory = new com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory();

        return new HlsMediaSource.Factory(hlsDataSource)
                    .setExtractorFactory(extractorsFactory)
                    .setLoadErrorHandlingPolicy(new com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy(3))
                    .setPlaylistParserFactory(playlistParserFactory)
                    .createMediaSource(uri);
    }

    @NonNull
    private static com.google.android.exoplayer2.trackselection.DefaultTrackSelector buildTrackSelector(@Nullable String language) {
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);
        setPreferredLanguage(trackSelector, language);
        return trackSelector;
    }

    private static void setPreferredLanguage(@NonNull com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector, String language) {
        if (!TextUtils.isEmpty(language)) {
            // Converts the code to the three-letter ISO 639-2 form, e.g. "en" becomes "eng", and
            // uses it for both audio and text; an empty or null language leaves the current
            // preferences as they are.
            String language3Letters = new Locale(language).getISO3Language();
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setPreferredAudioLanguage(language3Letters)
                    .setPreferredTextLanguage(language3Letters));
        }
    }

    private static com.google.android.exoplayer2.upstream.DataSource.Factory buildDataSourceFactory(Context ctx, Map<String, String> headers) {
        String userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(ctx, "VoiceStorm");
        HttpDataSource.BaseFactory factory = new CustomHttpDataSourceFactory(userAgent);
        if (headers != null && !headers.isEmpty()) {
            // Each map entry is joined by its string form, which for standard map entries is
            // key=value, so {a=1, b=2} yields "a=1;b=2" in the map's iteration order.
            String cookieHeader = TextUtils.join(";", headers.entrySet());
            // Set on the factory's default request properties, so every data source the factory
            // creates sends this Cookie.
            factory.getDefaultRequestProperties().set("Cookie", cookieHeader);
        }

        // The default factory wraps the HTTP factory, so non-HTTP addresses such as local files
        // are handled as well.
        return new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(ctx, null, factory);
    }

    /**
     * Mirrors the listeners passed to addListener, in insertion order, so isMostRecentOfType can
     * search from the newest.
     */
    private Stack<Player.EventListener> activeListeners;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;

    private CachedMediaSource(Context ctx, RenderersFactory renderersFactory, com.google.android.exoplayer2.trackselection.DefaultTrackSelector renderTrackSelector, LoadControl loadControl) {
        super(new SimpleExoPlayer.Builder(ctx, renderersFactory).setTrackSelector(renderTrackSelector).setLoadControl(loadControl));
        this.trackSelector = renderTrackSelector;
        initListeners();
    }

    private void initListeners() {
        this.activeListeners = new Stack<>();
    }

    @Override
    public void addListener(Player.EventListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is registered with the player
        // at most once.
        if (activeListeners.contains(listener)) return;
        activeListeners.push(listener);
        super.addListener(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        // Forwarded to the player only if the listener was tracked, keeping the stack and the
        // player's listeners in step.
        if (activeListeners.remove(listener))
            super.removeListener(listener);
    }

    /**
     * Scans from the newest entry down to the first listener with exactly the same runtime class
     * and returns whether it is this instance. Example: stack [A1, B1, A2] gives true for A2 and
     * false for A1; a class not on the stack gives false.
     */
    public boolean isMostRecentOfType(Player.EventListener listener) {
        int size = activeListeners.size();
        for (int i = size - 1; i > -1; i--) {
            Player.EventListener previous = activeListeners.get(i);
            if (previous.getClass().equals(listener.getClass())) {
                return previous == listener;
            }
        }
        return false;
    }

    /**
     * Creates DefaultHttpDataSource instances with the stored user agent, the default timeouts and
     * the factory's shared request properties.
     */
    private static class CustomHttpDataSourceFactory extends HttpDataSource.BaseFactory {

        @Override
        protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
            return createHttpDataSource(defaultRequestProperties);
        }

        private String userAgent;
        public CustomHttpDataSourceFactory(String userAgent)
        {
            super();
            this.userAgent = userAgent;
        }
        protected DefaultHttpDataSource createHttpDataSource(HttpDataSource.RequestProperties defaultRequestProperties) {
            // Allows redirects that switch between http and https.
            boolean allowCrossProtocolRedirects = true;
            return new DefaultHttpDataSource(userAgent, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, allowCrossProtocolRedirects, defaultRequestProperties);
        }
    }

    public enum SourceType { Hls, Extractors }

    public void setLanguage(String language) {
        // Returns without effect when no track selector is set.
        if (null != trackSelector)
            setPreferredLanguage(trackSelector, language);
    }

    // Track type 3 is text.
    public void setTextEnabled(boolean enabled) {
        // Disables or enables the text renderer through the track selector parameters.
        trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(getRendererIndex(com.google.android.exoplayer2.C.TRACK_TYPE_TEXT), !enabled));
    }

    public boolean isTextEnabled() {
        return !trackSelector.getParameters().getRendererDisabled(getRendererIndex(com.google.android.exoplayer2.C.TRACK_TYPE_TEXT));
    }

    public boolean hasTextTracks() {
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Before tracks are mapped getCurrentMappedTrackInfo is null, so this returns false until
        // the player has prepared its tracks.
        return (null != trackInfo ? trackInfo.getTypeSupport(com.google.android.exoplayer2.C.TRACK_TYPE_TEXT) : 0) != 0;
    }


    /**
     * Built on first use by getRendererIndexes and then reused.
     */
    private int[] rendererIndexes;

    /**
     * Maps each track type (0 to 4) to the index of the renderer handling it,
     * or -1 if no renderer handles that type. The result is cached.
     */
    @NonNull
    public int[] getRendererIndexes() {
        if (null == rendererIndexes) {
            int rendererCount = getRendererCount();
            rendererIndexes = new int[5];
            Arrays.fill(rendererIndexes, -1);
            int currentTrackType;
            for (int r = 0; r < rendererCount; r++) {
                currentTrackType = getRendererType(r);
                // Types outside 0 to 4 are skipped; when several renderers share a type the last
                // one wins. Example: renderer types [2, 1, 3] give [-1, 1, 0, 2, -1].
                if (currentTrackType >= 0 && currentTrackType <= 4)
                    rendererIndexes[currentTrackType] = r;
            }
        }
        return rendererIndexes;
    }
    
    public int getRendererIndex(int trackType) {
        // Any type outside 0 to 4 returns -1 without building the table.
        return trackType >= 0 && trackType <= 4 ? getRendererIndexes()[trackType] : -1;
    }

    /**
     * Static map from cache key to entry, shared by every player this class creates.
     */
    private static class MediaCache {
        private static Map<String, CacheEntry> entries = new HashMap<>();

        /**
         * Here we want to remove any query portions of the string.
         */
        static String cacheKey(Uri uri) {
            // For the /imgproxy path the key comes from the "u" parameter with its query removed,
            // e.g. u="x.mp4?s=2" gives "x.mp4"; an empty or missing "u" uses the whole address.
            if (uri.getPath().equals("/imgproxy")) {
                String url = uri.getQueryParameter("u");
                if (!TextUtils.isEmpty(url)) {
                    int queryStart = url.indexOf('?');
                    return queryStart > 0 ? url.substring(0, queryStart) : url;
                } else
                    return uri.toString();

            } else {
                String url = uri.toString();
                int queryStart = url.indexOf('?');
                // The query is cut only when '?' is after position 0, e.g. "a/b.mp4?t=1" becomes
                // "a/b.mp4".
                return queryStart > 0 ? url.substring(0, queryStart) : url;
            }
        }

        public static CacheEntry put(Uri uri, SimpleExoPlayer player){
            CacheEntry entry = new CacheEntry(uri, player);
            entries.put(cacheKey(uri), entry);
            return entry;
        }

        private static class CacheEntry {
            Uri uri;
            Player player;
            CacheEntry(Uri uri, SimpleExoPlayer player){
                this.uri = uri;
                this.player = player;
            }
        }

        public static boolean contains(Uri uri) {
            Log.i("PlayerCache", "contains: uri: " + uri);
            Log.i("PlayerCache", "contains: items currently has " + entries.size() + " entries: " + entries);
            return entries.containsKey(cacheKey(uri));
        }

        public static CacheEntry get(Uri uri) {
            return entries.get(cacheKey(uri));
        }

        public static void removeByPlayer(SimpleExoPlayer player) {
            Iterator<CacheEntry> iterator = entries.values().iterator();
            // Matches on player identity and removes only the first matching entry.
            while (iterator.hasNext())
                if (player == iterator.next().player) {
                    iterator.remove();
                    break;
                }
        }
    }

    /**
     * Removes the player's entry so the next create for that media builds a new player.
     */
    public static void removeFromCache(CachedMediaSource cachedMediaSource) {
        MediaCache.removeByPlayer(cachedMediaSource);
    }
}
