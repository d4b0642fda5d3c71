/*
 * Supplies fixed production endpoint settings, which EndpointConfig reads until another
 * ConfigSource is installed. The preview, debug, staging and offline flags return false,
 * production returns true, and the host, domain, login address and template are constant strings.
 * Only the override flag and the login override change, and they are held per instance.
 */
package com.garlevio.dsapi.v1.config;

public class DefaultEndpointConfig implements EndpointConfig.ConfigSource {

    /**
     * Starts false and changes only through setOverrideEnabled. Once EndpointConfig switches to
     * another provider, readers see that provider's value instead of this one.
     */
    private boolean overrideEnabled;
    /**
     * Null until setLoginOverride is called. It is stored independently of overrideEnabled, and
     * neither setter changes the other.
     */
    private String loginOverride;

    @Override
    public boolean isPreviewMode() {
        return Boolean.valueOf("false");
    }

    @Override
    public boolean isDebugLogging() {
        return Boolean.valueOf("false");
    }

    @Override
    public boolean isStaging() {
        return Boolean.valueOf("false");
    }

    @Override
    public boolean isOfflineMode() {
        return Boolean.valueOf("false");
    }

    @Override
    public boolean isProduction() {
        return Boolean.valueOf("true");
    }

    @Override
    public boolean isOverrideEnabled() {
        return overrideEnabled;
    }

    @Override
    public void setOverrideEnabled(boolean overrideEnabled) {
        this.overrideEnabled = overrideEnabled;
    }

    @Override
    public void setLoginOverride(String loginOverride) {
        this.loginOverride = loginOverride;
    }

    @Override
    public String getLoginOverride() {
        return loginOverride;
    }

    @Override
    public String getLoginUrl() {
        return "https://login.platform.example/v1";
    }

    @Override
    public String getDomain() {
        return "platform.example";
    }

    // Formatted with a host name.
    @Override
    public String getUrlTemplate() {
        return "https://%s/v1";
    }

    @Override
    public String getHost() {
        return "community.platform.example";
    }

    @Override
    public String getNetworkId() {
        return "YOUR_NETWORK_ID";
    }
}
