package com.garlevio.dsapi.v1;

/**
 * The wrapper DS API call that uses the authentication base path of the session
 * as opposed to the regular one, and sends requests without authentication.
 *
 * @param <T> Type of result.
 */

public class DsApiAuthRequest<T> extends DsApiHttpClient<T> {

  public DsApiAuthRequest(Class<T> type) {
    super(type);
    // Requests go to the session's auth base URL and carry no authentication.
    baseUrl = DsApiSession.getInstance().getAuthBaseUrl();
    authEnabled = false;
  }
}
