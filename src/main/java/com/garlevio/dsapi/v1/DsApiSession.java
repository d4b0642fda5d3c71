/*
 * A process-wide singleton holding connection settings and server-supplied metadata for the API
 * client. Tenant, host and urlFormat build the base URL, while the user agent and client version
 * are read by the network layer for request headers. Sphere, community, providers, languages,
 * locales and divisions are stored as set by callers. setSphere and setSphereId keep the sphere id
 * and SSO flag consistent. getAccentColor and getUserOverview combine this state with
 * DsApiCurrentUser.
 */
package com.garlevio.dsapi.v1;

import android.databinding.ObservableField;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiLanguage;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.List;

public class DsApiSession {

    /**
     * Eagerly created, so getInstance returns the same object for the life of the class loader.
     */
    private static DsApiSession instance = new DsApiSession();

    private DsApiSession() {
        reset();
    }

    public static DsApiSession getInstance() {
        return instance;
    }

    /**
     * Leaves previewMode, networkId, debugLogging, locales and ready untouched, so those survive a
     * reset.
     */
    public void reset() {
        this.tenant = null;
        this.host = null;
        this.urlFormat = null;
        this.authBaseUrl = null;
        this.secureMode = false;
        this.offline = false;
        // Matches the fallback used by setUserAgent when no app version is given.
        this.userAgent = "VoiceStorm/0.0";
        this.clientVersion = null;
        this.sphereId = 0L;
        this.sphere = null;
        this.ssoEnabled = false;
        this.community = null;
        this.privateCommunity = null;
        this.providers = null;
        this.languages = null;
        this.divisionsHolder = null;
    }

    private String tenant;

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    private String host;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    private String urlFormat;

    public void setUrlFormat(String urlFormat) { this.urlFormat = urlFormat; }

    public String buildUrl() {
        if (urlFormat == null || host == null)
            return null;

        if (host.contains(".") || tenant == null)
            return String.format(urlFormat, host);
        return String.format(urlFormat, host + "." + tenant);
    }

    public String getApiRootUrl() {
        return getInstance().buildUrl().replaceFirst("/v\\d+$", "");
    }

    private String authBaseUrl;

    public String getAuthBaseUrl() {
        return authBaseUrl;
    }

    public void setAuthBaseUrl(String authBaseUrl) {
        this.authBaseUrl = authBaseUrl;
    }

    private boolean secureMode;

    public boolean isSecureMode() {
        return secureMode;
    }

    public void setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
    }

    private boolean offline;

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    // Build settings copied from EndpointConfig when DsApiHelper configures the session.
    private boolean previewMode;

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    private String networkId;

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    private boolean debugLogging;

    public void setDebugLogging(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    private String userAgent;

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Example: ("2.3", "phone") gives "VoiceStorm/2.3 (phone)", and (null, null) gives
     * "VoiceStorm/0.0".
     */
    public void setUserAgent(String appVersion, String deviceInfo) {
        if (appVersion != null && !appVersion.isEmpty())
            userAgent = "VoiceStorm/" + appVersion;
        else
            userAgent = "VoiceStorm/0.0";

        if (deviceInfo != null && !deviceInfo.isEmpty())
            userAgent += " (" + deviceInfo + ")";
    }

    private String clientVersion;

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    private long sphereId;

    public long getSphereId() {
        return sphereId;
    }

    public void setSphereId(long sphereId) {
        this.sphereId = sphereId;
        // A cached sphere for a different id is discarded along with its SSO flag, so the two
        // never disagree with sphereId.
        if (this.sphere != null && this.sphere.id != sphereId) {
            this.sphere = null;
            this.ssoEnabled = false;
        }
    }

    private DsApiAuthGetSphere sphere;

    public DsApiAuthGetSphere getSphere() {
        return sphere;
    }

    public void setSphere(DsApiAuthGetSphere sphere) {
        this.sphere = sphere;
        // Passing null clears the id to 0 and the SSO flag to false.
        this.sphereId = sphere != null ? sphere.id : 0L;
        this.ssoEnabled = sphere != null ? sphere.ssoEnabled : false;
    }

    private boolean ssoEnabled;

    public boolean isSsoCertificateEnabled() {
        // Reads the private community rather than ssoEnabled, so setPrivateCommunity must have
        // stored a non-null value first.
        return privateCommunity.isSsoCertificateAuthenticationEnabled;
    }

    public DsApiCommunityInfo getCommunity() {
        return community;
    }

    public void setCommunity(DsApiCommunityInfo community) {
        this.community = community;
    }

    private DsApiPrivateMobileCommunityInfo privateCommunity;

    public DsApiPrivateMobileCommunityInfo getPrivateCommunity() {
        return privateCommunity;
    }

    public void setPrivateCommunity(DsApiPrivateMobileCommunityInfo privateCommunity) {
        this.privateCommunity = privateCommunity;
    }

    public Integer getAccentColor() {
        DsApiUser user = DsApiCurrentUser.getInstance().getUser();
        DsApiPrivateMobileCommunityInfo community = getPrivateCommunity();
        String themeColor = null;
        // A user theme takes precedence even when its color is empty, in which case the community
        // color is not consulted and null is returned.
        if (user != null && user.theme != null) {
            themeColor = user.theme.primaryColorMobile;
        } else if (community != null){
            themeColor = community.mobileAccentColor;
        }
        if (!TextUtils.isEmpty(themeColor)) {
            return Utilities.parseColorOrNull(themeColor);
        }

        return null;
    }

    private DsApiCommunityInfo community;

    /**
     * The signed-in user as an overview, built from DsApiCurrentUser each call. Null when no user
     * is signed in.
     */
    public DsApiUserOverview getUserOverview() {
        DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
        DsApiUser user = currentUser.getUser();
        if (user == null)
            return null;

        DsApiUserOverview overview = new DsApiUserOverview();
        overview.userId = user.id;
        overview.displayName = user.displayName;
        // The picture list is assigned by reference, so the overview and the user share it.
        overview.profilePictureImages = user.profilePictureImages;
        overview.createdDate = user.createdDate;
        overview.isActive = true;
        return overview;
    }

    private DsApiProviders providers;

    public DsApiProviders getProviders() {
        return providers;
    }

    public void setProviders(DsApiProviders providers) {
        this.providers = providers;
    }

    private List<DsApiLanguage> languages;

    public List<DsApiLanguage> getLanguages() {
        return languages;
    }

    public void setLanguages(List<DsApiLanguage> items) {
        languages = items;
    }

    private List<String> locales;

    public void setLocales(List<String> items) {
        locales = items;
    }

    private boolean ready;

    public void setReady(boolean value) {
        ready = value;
    }

    public List<String> getLocales() {
        return locales;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Created lazily by setDivisions and cleared to null by reset.
     */
    private ObservableField<DsApiDivisions> divisionsHolder;

    public DsApiDivisions getDivisions() {
        return divisionsHolder != null ? divisionsHolder.get() : null;
    }

    public void setDivisions(DsApiDivisions divisions) {
        if (divisionsHolder == null)
            divisionsHolder = new ObservableField<>();
        divisionsHolder.set(divisions);
    }

    public boolean hasDivisions() {
        // Reports whether setDivisions was called since the last reset, not whether divisions are
        // non-null: after setDivisions(null) this is true while getDivisions returns null.
        return divisionsHolder != null;
    }

    public boolean isLanguageSupported(String isoCode) {
        if (languages == null || TextUtils.isEmpty(isoCode))
            return false;

        for (DsApiLanguage lang : languages) {
            // The comparison is exact and case-sensitive, so "en" does not match "EN".
            if (lang.isoCode.equals(isoCode))
                return true;
        }
        return false;
    }
}
