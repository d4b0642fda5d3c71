/*
 * Sends HTTP requests to the session's API and parses JSON replies into a type chosen by the
 * caller. request turns a parameter map into a query string for GET or DELETE, or into a UTF-8
 * JSON body for POST or PUT, and then calls execute. execute resolves the path against baseUrl,
 * escapes it, sets headers and the access token, writes any body and passes the connection to
 * readResponse. readResponse parses the success stream into T, or the error stream into
 * DsApiError. A failure at any step comes back as a DsApiResponse that carries the exception
 * rather than being thrown.
 */
package com.garlevio.dsapi.v1;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class DsApiHttpClient<T>
{
    /**
     * Set only when the secure-mode TLS setup in the constructor fails. From then on, readResponse
     * returns it for every request made by this client, in place of the parsed reply.
     */
    private DsApiResponse<T> initError = null;
    /**
     * Passed to Gson so the success body is parsed into T.
     */
    private Class<T> responseType;

    protected String baseUrl;
    /**
     * Starts true. While it is true, execute adds an Authorization header from the current user's
     * token. Because the field is protected, subclasses can change it.
     */
    protected boolean authEnabled;

    public DsApiHttpClient(Class<T> responseClass)
    {
        this.responseType = responseClass;

        // Read once at construction, so a later change to the session's URL does not reach an
        // existing client.
        baseUrl = DsApiSession.getInstance().buildUrl();

        this.authEnabled = true;

        if (DsApiSession.getInstance().isSecureMode())
        {
            try {
                // A null array makes the context use the platform's default trust managers.
                TrustManager trustManagers[] = null;
                SSLSocketFactory factory = null;
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustManagers, new SecureRandom());
                factory = sc.getSocketFactory();
                // The default factory is process-wide, so it applies to every HttpsURLConnection
                // opened after this call, not just those of this client.
                HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            }
            catch (Exception ex)
            {
                // The exception is kept rather than thrown, so it only shows up once readResponse
                // runs for the first request.
                initError = new DsApiResponse<T>(ex);
            }
        }
    }

    /**
     * If params is null or empty, nothing is added to the path or body. For methods other than
     * GET, DELETE, POST and PUT, params are ignored.
     */
    public DsApiResponse<T> request(String path, String method, HashMap<String, Object> params)
    {
        String contentType = null;
        byte[] bodyData = null;

        try {
            if ((params != null) && !params.isEmpty()) {
                if (method.equalsIgnoreCase("GET") || method.equalsIgnoreCase("DELETE")) {
                    // Picks the separator. With params {a=1}, "users" becomes "users?a=1" and
                    // "users?x=1" becomes "users?x=1&a=1". A path that already ends in "?" or "&"
                    // gets no separator.
                    if (path.contains("?") == false)
                        path = path + "?";
                    else if ((!path.endsWith("?")) && (!path.endsWith("&")))
                        path = path + "&";

                    path = path + DsApiHttpClient.buildQuery(params);
                } else if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
                    Gson gson = DsApiUtils.createGson();
                    String json = gson.toJson(params);

                    // An UnsupportedEncodingException from getBytes is caught below and returned
                    // as a failed response.
                    bodyData = json.getBytes("UTF-8");
                    contentType = "application/json";
                }
            }

            return this.execute(path, method, bodyData, contentType);
        }
        catch (Exception ex) {
            return new DsApiResponse<T>(ex);
        }
    }

    /**
     * A path that starts with "http" is used as it is. Otherwise a leading slash is added and
     * baseUrl is prepended, so "me" becomes baseUrl + "/me".
     */
    public DsApiResponse<T> execute(String path, String method, byte[] data, String contentType) {
        HttpURLConnection connection = null;
        URL url;

        try {
            // Uppercasing lets the "GET" check below match a method passed as "get".
            method = method.toUpperCase();

            if (path.startsWith("http") == false) {
                if (path.startsWith("/") == false)
                    path = "/" + path;

                path = this.baseUrl + path;
            }

            // Escape the path so that characters outside ASCII are sent in a valid form.

            path = DsApiHttpClient.normalizeUrl(path);
            url = new URL(path);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);

            // setHeader skips null or empty values, so Content-Type is left out when there is no
            // body.
            this.setHeader(connection, "Content-Type", contentType);
            this.setHeader(connection, "Accept", "application/json");
            this.setHeader(connection, "User-Agent", DsApiSession.getInstance().getUserAgent());
            this.setHeader(connection, "X-Client-Version", DsApiSession.getInstance().getClientVersion());
            this.setHeader(connection, "Accept-Language", Locale.getDefault().getLanguage());

            if (this.authEnabled) {
                String accessToken = DsApiCurrentUser.getInstance().getAccessToken();

                if ((accessToken != null) && (accessToken.isEmpty() == false))
                    this.setHeader(connection, "Authorization", "AccessToken " + accessToken);
            }

            // A body is written only for methods other than GET that have data. DELETE calls made
            // through request never carry data.
            if (method.equals("GET") == false) {
                if (data != null) {
                    connection.setDoOutput(true);
                    // Sends a Content-Length equal to data.length and streams the body instead of
                    // letting the connection buffer it.
                    connection.setFixedLengthStreamingMode(data.length);

                    OutputStream out = new BufferedOutputStream(connection.getOutputStream());

                    try {
                        out.write(data);
                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            }

            return this.readResponse(url, connection);
        }
        catch (Exception ex) {
            // On failure the connection is closed here. On success, readResponse closes it.
            if (connection != null)
                connection.disconnect();
            return new DsApiResponse<T>(ex);
        }
    }


    /**
     * HttpURLConnection.getInputStream throws IOException for error statuses such as 404 or 500.
     * That lands in the first catch, where the error stream is read instead.
     */
    private DsApiResponse<T> readResponse(URL url, HttpURLConnection connection)
    {
        if (this.initError != null)
            return this.initError;

        DsApiResponse<T> response;
        BufferedReader reader = null;
        Gson gson = DsApiUtils.createGson();

        try {
            InputStream inStream = new BufferedInputStream(connection.getInputStream());

            reader = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8));

            // Compares the requested host with the host the connection ended at after redirects.
            // If they differ, the body is not parsed and the result is an "unexpected_redirect"
            // error. A change of scheme or path alone still passes.
            if ((url.getHost().equals(connection.getURL().getHost()) == false)) {
                response = new DsApiResponse<T>(new DsApiError("unexpected_redirect"));
            } else {
                long msStart = System.currentTimeMillis();

                T obj = gson.fromJson(reader, this.responseType);

                long msEnd = System.currentTimeMillis();

                response = new DsApiResponse<T>(obj);
            }
        }
        catch (IOException ex)
        {
            // Tries to parse the error body as DsApiError. If that yields null, or there is no
            // error stream, only the original exception is kept. If parsing throws, that inner
            // exception replaces it.
            BufferedReader errorReader = null;

            try {
                InputStream errStream = connection.getErrorStream();

                if (errStream != null) {
                    errorReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(errStream), StandardCharsets.UTF_8));

                    DsApiError error = gson.fromJson(errorReader, DsApiError.class);

                    if (error != null)
                        response = new DsApiResponse<T>(error, ex);
                    else
                        response = new DsApiResponse<T>(ex);
                } else
                    response = new DsApiResponse<T>(ex);
            } catch (Exception innerEx) {
                response = new DsApiResponse<T>(innerEx);
            } finally {
                if (errorReader != null) {
                    try {
                        errorReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Catches other failures, such as a malformed JSON success body.
            response = new DsApiResponse<T>(ex);
        }
        finally
        {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }

            // Runs on both the success and the error path once reading is finished.
            connection.disconnect();
        }

        return response;
    }

    /**
     * Entries with a null key are skipped, and a null value becomes an empty string. Each key and
     * value is URL-encoded, then the trailing "&" is removed. For example, {a="x y", b=null} gives
     * "a=x+y&b=". Order follows HashMap iteration, not insertion order.
     */
    private static String buildQuery(HashMap<String, Object> params) {
        StringBuilder queryString;
        String key;
        Object value;

        try {
            if (params == null)
                return "";

            queryString = new StringBuilder();

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();

                if (key == null)
                    continue;

                if (value == null)
                    value = "";

                queryString.append(URLEncoder.encode(key, "UTF-8"));
                queryString.append("=");
                queryString.append(URLEncoder.encode(value.toString(), "UTF-8"));
                queryString.append("&");
            }

            if (queryString.length() > 0)
                queryString.setLength(queryString.length() - 1);
        } catch (UnsupportedEncodingException ex) {
            // utf-8 should always be available, but we have to catch it anyway:
            return "";
        }

        return queryString.toString();
    }

    /**
     * Returns the input unchanged when it is not http or https, has no host followed by a slash,
     * already contains "%" in its path, or makes URI construction fail. Otherwise it rebuilds
     * scheme, host, port and path through the multi-argument URI constructor, so illegal and
     * non-ASCII characters are percent-escaped. The query is appended back without change.
     */
    private static String normalizeUrl(String url)
    {
        String scheme;
        
        if (url.startsWith("http://"))
            scheme = "http";
        else if (url.startsWith("https://"))
            scheme = "https";
        else
            return url;
        
        String remainder = url.substring(scheme.length() + 3);
        
        // Split host and path:
        int slashIndex = remainder.indexOf('/');
        if (slashIndex < 1 /*no host*/)
            return url;
        
        String host = remainder.substring(0, slashIndex);
        String path = remainder.substring(slashIndex);
        
        // Split port from host:
        String portStr = "-1";
        int colonIndex = host.indexOf(':');
        if (colonIndex > 0) {
            portStr = host.substring(colonIndex + 1);
            host = host.substring(0, colonIndex);
        }
        
        // Split query string from path:
        String queryString = null;
        int qmIndex = path.indexOf('?');
        // The path starts with "/", so a "?" is never at index 0.
        if (qmIndex > 0) {
            queryString = path.substring(qmIndex + 1);
            path = path.substring(0, qmIndex);
        }

        // The URI constructor always quotes "%", so an already escaped "%20" would otherwise turn
        // into "%2520".
        if (path.contains("%")) {
            // Don't attempt anything special with pre-escaped paths.
            return url;
        }

        URI uri;
        try
        {
            // A port that is not a number makes parseInt throw, and the catch below returns the
            // URL unchanged.
            uri = new URI(scheme, null, host, Integer.parseInt(portStr), path, null, null);
        }
        catch (java.lang.Exception e)
        {
            // Invalid port or URI: fall back to the original URL.
            return url;
        }

        String escapedUrl = uri.toASCIIString();

        if (queryString != null)
            escapedUrl += "?" + queryString;

        return escapedUrl;
    }
    
    private void setHeader(HttpURLConnection conn, String header, String value) {
        if ((value == null) || value.isEmpty())
            return;

        conn.setRequestProperty(header, value);
    }
}
