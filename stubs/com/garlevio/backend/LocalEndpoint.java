/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. The app's endpoint setting pointed at a running BackendServer, set the way
 * the debug screen sets its endpoints:
 *
 *     EndpointConfig.setProvider(new LocalEndpoint(server));
 *
 * before DsApiHelper.getInstance (or followed by DsApiHelper.reset), which copies these values
 * into the session. The director lookups then answer each sphere's host name under the server.
 * The other values, isProduction() among them, are those of the shipped configuration.
 */
package com.garlevio.backend;

import com.garlevio.dsapi.v1.config.DefaultEndpointConfig;

public class LocalEndpoint extends DefaultEndpointConfig {

    private final BackendServer server;

    public LocalEndpoint(BackendServer server) {
        this.server = server;
    }

    @Override
    public String getLoginUrl() {
        return server.getLoginUrl();
    }

    @Override
    public String getUrlTemplate() {
        return server.getUrlTemplate();
    }

    // Host names from the director contain a dot, so the domain is never appended to them.
    @Override
    public String getDomain() {
        return "127.0.0.1";
    }

    @Override
    public String getHost() {
        return server.getHostName(server.getFirstSphereId());
    }
}
