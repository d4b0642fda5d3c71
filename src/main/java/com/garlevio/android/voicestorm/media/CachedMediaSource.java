package com.garlevio.android.voicestorm.media;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.c.f.v;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.e.b.j;
import com.google.android.exoplayer2.e.i;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.h.l;
import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.h.q;
import com.google.android.exoplayer2.i.t;
import com.google.android.exoplayer2.n;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * Instances are shared through MediaCache, keyed by URI without its query, so the same media
 * reuses one instance.
 */
public class CachedMediaSource extends x {
    public static CachedMediaSource create(@NonNull Context ctx, @NonNull Uri uri, @Nullable String type, @Nullable Map<String, String> headers, @Nullable String language) {
        MediaCache.CacheEntry entry;
        // A cached instance is returned as it is. The type, headers and language passed in are
        // ignored in that case.
        if (MediaCache.contains(uri)) {
            entry = MediaCache.get(uri);
            entry.mediaSource.a_(true);
        } else {
            f_2 renderersFactory = new f_2(ctx);
            com.google.android.exoplayer2.g.c renderTrackSelector = buildTrackSelector(language);
            e_2 loadControl = new e_2();
            CachedMediaSource mediaSource = new CachedMediaSource(renderersFactory, renderTrackSelector, loadControl);
            // Text tracks start disabled on every new instance.
            mediaSource.setTextEnabled(false);
            com.google.android.exoplayer2.h.g.a_2 dataSourceFactory = buildDataSourceFactory(ctx, headers);
            // Only the exact, case-sensitive MIME "application/x-mpegURL" selects HLS. Anything
            // else, including null, goes through the extractors path.
            SourceType sourceType = "application/x-mpegURL".equals(type)
                    ? SourceType.Hls
                    : SourceType.Extractors;

            i mediaSourceToEnqueue;
            switch (sourceType) {
                case Hls:
                    mediaSourceToEnqueue = buildHlsSource(uri, dataSourceFactory);
                    break;
                default:
                    com.google.android.exoplayer2.c.c_2 extractorsFactory = new com.google.android.exoplayer2.c.c_2();
                    mediaSourceToEnqueue = new com.google.android.exoplayer2.e.g(uri, dataSourceFactory, extractorsFactory, null, null);
                    break;
            }

            mediaSource.a(mediaSourceToEnqueue);
            entry = MediaCache.put(uri, mediaSource);
        }

        return (CachedMediaSource) entry.mediaSource;
    }

    @NonNull
    private static i buildHlsSource(@NonNull Uri uri, com.google.android.exoplayer2.h.g.a_2 dataSourceFactory) {
        com.google.android.exoplayer2.e.b.b_2 hlsDataSource = new com.google.android.exoplayer2.e.b.b_2(dataSourceFactory);
        com.google.android.exoplayer2.e.b.f extractorsFactory = new com.google.android.exoplayer2.e.b.f() {
            @Override
            public Pair<com.google.android.exoplayer2.c.e_2, Boolean> a(com.google.android.exoplayer2.c.e_2 previousExtractor, Uri uri, Format format, List<Format> muxedCaptionFormats, DrmInitData drmInitData, t timestampAdjuster) {
                // A null caption format list is replaced with an empty one.
                List<Format> formats = muxedCaptionFormats == null ? Collections.emptyList() : muxedCaptionFormats;
                return Pair.create(new v(2, timestampAdjuster, new com.google.android.exoplayer2.c.f.e(57, formats)), false);
            }
        };

        com.google.android.exoplayer2.e.b.a.d playlistParserFactory = new com.google.android.exoplayer2.e.b.a.d();

        return new j(uri, hlsDataSource,
                    extractorsFactory,
                    3,
                    null,
                    null,
                    playlistParserFactory
        );
    }

    @NonNull
    private static com.google.android.exoplayer2.g.c buildTrackSelector(@Nullable String language) {
        com.google.android.exoplayer2.g.a_2.a_3 trackSelectionFactory = new com.google.android.exoplayer2.g.a_2.a_3(new l());
        com.google.android.exoplayer2.g.c trackSelector = new com.google.android.exoplayer2.g.c(trackSelectionFactory);
        setPreferredLanguage(trackSelector, language);
        return trackSelector;
    }

    private static void setPreferredLanguage(@NonNull com.google.android.exoplayer2.g.c trackSelector, String language) {
        // Null or empty leaves the current preference unchanged.
        if (!TextUtils.isEmpty(language)) {
            // Locale gives the three-letter ISO 639 code, for example "en" becomes "eng".
            String language3Letters = new Locale(language).getISO3Language();
            trackSelector.a(new com.google.android.exoplayer2.g.c.c_2()
                    .a(language3Letters)
                    .b(language3Letters));
        }
    }

    private static com.google.android.exoplayer2.h.g.a_2 buildDataSourceFactory(Context ctx, Map<String, String> headers) {
        String userAgent = com.google.android.exoplayer2.i.w.a(ctx, "VoiceStorm");
        q.a_2 factory = new CustomHttpDataSourceFactory(userAgent);
        if (headers != null && !headers.isEmpty()) {
            // Entries are joined using Map.Entry.toString with no spaces. {a=1, b=2} becomes the
            // single header "a=1;b=2", in the map's iteration order.
            String cookieHeader = TextUtils.join(";", headers.entrySet());
            factory.c().a("Cookie", cookieHeader);
        }

        return new com.google.android.exoplayer2.h.n(ctx, null, factory);
    }

    private Stack<s.b_2> activeListeners;
    private com.google.android.exoplayer2.g.c trackSelector;

    private CachedMediaSource(w renderersFactory, com.google.android.exoplayer2.g.c renderTrackSelector, n loadControl) {
        super(renderersFactory, renderTrackSelector, loadControl);
        this.trackSelector = renderTrackSelector;
        initListeners();
    }

    private void initListeners() {
        this.activeListeners = new Stack<>();
    }

    @Override
    public void a(s.b_2 listener) {
        // Each listener is registered once. The stack records registration order for
        // isMostRecentOfType.
        if (activeListeners.contains(listener)) return;
        activeListeners.push(listener);
        super.a(listener);
    }

    @Override
    public void b(s.b_2 listener) {
        // Only listeners registered through this class are passed on for removal.
        if (activeListeners.remove(listener))
            super.b(listener);
    }

    /**
     * Scans from newest to oldest and answers whether this is the newest listener of exactly its
     * class. Subclasses count as different classes. Returns false if no listener of that class is
     * registered.
     */
    public boolean isMostRecentOfType(s.b_2 listener) {
        int size = activeListeners.size();
        for (int i = size - 1; i > -1; i--) {
            s.b_2 previous = activeListeners.get(i);
            if (previous.getClass().equals(listener.getClass())) {
                return previous == listener;
            }
        }
        return false;
    }

    private static class CustomHttpDataSourceFactory extends q.a_2 {

        @Override
        protected q b(q.f listener) {
            return createHttpDataSource(listener);
        }

        private String userAgent;
        public CustomHttpDataSourceFactory(String userAgent)
        {
            super();
            this.userAgent = userAgent;
        }
        protected o createHttpDataSource(q.f listener) {
            boolean allowCrossProtocolRedirects = true;
            return new o(userAgent, null, null, 8000, 8000, allowCrossProtocolRedirects, listener);
        }
    }

    public enum SourceType { Hls, Extractors }

    public void setLanguage(String language) {
        if (null != trackSelector)
            setPreferredLanguage(trackSelector, language);
    }

    // Track type 3 is text.
    public void setTextEnabled(boolean enabled) {
        trackSelector.b(getRendererIndex(3), !enabled);
    }

    public boolean isTextEnabled() {
        return !trackSelector.a(getRendererIndex(3));
    }

    public boolean hasTextTracks() {
        com.google.android.exoplayer2.g.e.a_2 trackInfo = trackSelector.a();
        // Missing track info counts as having no text tracks.
        return (null != trackInfo ? trackInfo.b(3) : 0) != 0;
    }


    private int[] rendererIndexes;

    /**
     * Maps each track type (0 to 4) to the index of the renderer handling it,
     * or -1 if no renderer handles that type. The result is cached.
     */
    @NonNull
    public int[] getRendererIndexes() {
        // Computed once, so the renderer set is taken as fixed. When several renderers share a
        // type, the last one wins. Types outside 0 to 4 are ignored.
        if (null == rendererIndexes) {
            int rendererCount = p();
            rendererIndexes = new int[5];
            Arrays.fill(rendererIndexes, -1);
            int currentTrackType;
            for (int r = 0; r < rendererCount; r++) {
                currentTrackType = c(r);
                if (currentTrackType >= 0 && currentTrackType <= 4)
                    rendererIndexes[currentTrackType] = r;
            }
        }
        return rendererIndexes;
    }
    
    public int getRendererIndex(int trackType) {
        return trackType >= 0 && trackType <= 4 ? getRendererIndexes()[trackType] : -1;
    }

    private static class MediaCache {
        /**
         * This is a static, unsynchronized map. Entries stay until removeFromCache is called.
         */
        private static Map<String, CacheEntry> entries = new HashMap<>();

        /**
         * Here we want to remove any query portions of the string.
         */
        static String cacheKey(Uri uri) {
            if (uri.getPath().equals("/imgproxy")) {
                String url = uri.getQueryParameter("u");
                if (!TextUtils.isEmpty(url)) {
                    int queryStart = url.indexOf('?');
                    return queryStart > 0 ? url.substring(0, queryStart) : url;
                } else
                    return uri.toString();

            } else {
                String url = uri.toString();
                // queryStart > 0 means a string that begins with '?' is kept whole.
                int queryStart = url.indexOf('?');
                return queryStart > 0 ? url.substring(0, queryStart) : url;
            }
        }

        public static CacheEntry put(Uri uri, x mediaSource){
            CacheEntry entry = new CacheEntry(uri, mediaSource);
            entries.put(cacheKey(uri), entry);
            return entry;
        }

        private static class CacheEntry {
            Uri uri;
            s mediaSource;
            CacheEntry(Uri uri, x mediaSource){
                this.uri = uri;
                this.mediaSource = mediaSource;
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

        public static void removeByMediaSource(x mediaSource) {
            // Matches by identity and removes only the first matching entry.
            Iterator<CacheEntry> iterator = entries.values().iterator();
            while (iterator.hasNext())
                if (mediaSource == iterator.next().mediaSource) {
                    iterator.remove();
                    break;
                }
        }
    }

    public static void removeFromCache(CachedMediaSource cachedMediaSource) {
        MediaCache.removeByMediaSource(cachedMediaSource);
    }
}
