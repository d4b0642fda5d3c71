/*
 * Gives the rest of the program static access to endpoint settings by forwarding each call to one
 * replaceable ConfigSource, which starts as a DefaultEndpointConfig. Replacing it with setProvider
 * redirects every later read and write, including the override setters, so state stored on the
 * previous source is no longer seen.
 */
package com.garlevio.dsapi.v1.config;

public class EndpointConfig {
    private static ConfigSource provider = new DefaultEndpointConfig();

    /**
     * Accepts any value without a check. Passing null makes every later forwarding method throw
     * NullPointerException when it dereferences provider.
     */
    public static void setProvider(ConfigSource configSource) {
        provider = configSource;
    }

    public static String getDomain() {
        return provider.getDomain();
    }

    public static String getUrlTemplate() {
        return provider.getUrlTemplate();
    }

    public static String getLoginUrl() {
        return provider.getLoginUrl();
    }

    public static String getHost() {
        return provider.getHost();
    }

    public static String getNetworkId() {
        return provider.getNetworkId();
    }

    public static boolean isPreviewMode() {
        return provider.isPreviewMode();
    }

    public static boolean isDebugLogging() {
        return provider.isDebugLogging();
    }

    public static boolean isStaging() {
        return provider.isStaging();
    }

    public static boolean isOfflineMode() {
        return provider.isOfflineMode();
    }

    public static boolean isProduction() {
        return provider.isProduction();
    }

    public static boolean isOverrideEnabled() {
        return provider.isOverrideEnabled();
    }

    /**
     * Writes through to the current provider. The value is kept there and not here, so it belongs
     * to whichever source was installed at call time.
     */
    public static void setOverrideEnabled(boolean overrideEnabled) {
        provider.setOverrideEnabled(overrideEnabled);
    }

    public static void setLoginOverride(String loginOverride) {
        provider.setLoginOverride(loginOverride);
    }

    /**
     * Returns null until some setLoginOverride call has reached the provider that is current now.
     */
    public static String getLoginOverride() {
        return provider.getLoginOverride();
    }

    // Supplies endpoint addresses and build flags; replaceable through setProvider.
    public interface ConfigSource {
        String getLoginUrl();

        void setLoginOverride(String override);
        
        void setOverrideEnabled(boolean enabled);

        String getDomain();

        boolean isPreviewMode();

        String getUrlTemplate();

        String getHost();

        String getNetworkId();

        boolean isDebugLogging();

        boolean isStaging();

        boolean isOfflineMode();

        boolean isProduction();

        boolean isOverrideEnabled();

        String getLoginOverride();
    }
}
