/*
 * Sends the HTTP calls described by Request objects and turns each reply into a DsApiResponse.
 * execute sends requests with params down one path: GET and DELETE put them in the query string,
 * while POST and PUT send them as a UTF-8 JSON body. Requests without params send their raw body
 * bytes, or nothing. sendRequest resolves the path against baseUrl, normalizes it, sets headers
 * from DsApiSession and DsApiCurrentUser, writes any body and hands the open connection to
 * readResponse. readResponse parses the success body with Gson into the requested class, or the
 * error body into DsApiError, and disconnects in its finally block. Failures in the send and read
 * steps come back as a DsApiResponse carrying the exception rather than being thrown.
 */
package com.garlevio.dsapi.v1;

import android.util.Log;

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
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DsApiNetworkDefault implements DsApiNetwork {

    /**
     * Prefix joined to every relative path in sendRequest; paths that already start with "http"
     * bypass it.
     */
    private String baseUrl;

    public DsApiNetworkDefault(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public <T> DsApiResponse<T> execute(Request<T> request) {
        return executeRequest(request);
    }

    private <T> DsApiResponse<T> executeRequest(final Request<T> request) {
        // Params win over body bytes: when a request has both, its body bytes are not sent.
        if (request.getParams() != null && !request.getParams().isEmpty()) {
            return requestWithParams(
                    request.getResponseClass(),
                    request.getPath(),
                    request.getHttpMethod(),
                    request.getParams(),
                    request.isNeedsAuth()
            );
        } else if (request.getBodyBytes() != null && request.getBodyBytes().length > 0) {
            return sendRequest(
                    request.getResponseClass(),
                    request.getPath(),
                    request.getHttpMethod(),
                    request.getBodyBytes(),
                    request.getContentType(),
                    request.isNeedsAuth()
            );
        } else {
            // With no params and no body, the null content type makes setHeader leave Content-Type
            // off.
            return sendRequest(
                    request.getResponseClass(),
                    request.getPath(),
                    request.getHttpMethod(),
                    null,
                    null,
                    request.isNeedsAuth()
            );
        }
    }

    private <T> DsApiResponse<T> requestWithParams(Class<T> responseClass, String path, String httpMethod, Map<String, Object> params, boolean appendAccessToken) {
        try {
            String json = null;
            String contentType = null;
            if (params != null && !params.isEmpty()) {
                // The query is appended after the right separator: "items" becomes "items?a=1",
                // "items?x=2" becomes "items?x=2&a=1", and "items?" or "items?x=2&" gets the query
                // with no extra separator.
                if (httpMethod.equalsIgnoreCase("GET") || httpMethod.equalsIgnoreCase("DELETE")) {
                    if (!path.contains("?")) {
                        path += "?";
                    } else if (!path.endsWith("?") && !path.endsWith("&")) {
                        path += "&";
                    }
                    path += toQueryString(params);
                } else if (httpMethod.equalsIgnoreCase("POST") || httpMethod.equalsIgnoreCase("PUT")) {
                    json = DsApiUtils.createGson().toJson(params);
                    contentType = "application/json";
                    // Methods other than GET, DELETE, POST and PUT skip both branches and reach
                    // the send below with their params dropped.
                    return sendRequest(responseClass, path, httpMethod, json.getBytes("UTF-8"), contentType, appendAccessToken);
                }
            }
            return sendRequest(responseClass, path, httpMethod, null, null, appendAccessToken);
        } catch (Exception e) {
            // Wraps the UnsupportedEncodingException that getBytes("UTF-8") declares, and any
            // other failure, instead of throwing.
            return new DsApiResponse<>(e);
        }
    }

    private <T> DsApiResponse<T> sendRequest(Class<T> responseClass, String path, String httpMethod, byte[] rawData, String contentType, boolean appendAccessToken) {
        try {
            if (!path.startsWith("http")) {
                if (!path.startsWith("/")) {
                    path = "/" + path;
                }
                path = baseUrl + path;
            }
            String normalizedPath = normalizeUrl(path);
            final URL url = new URL(normalizedPath);
            final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // HttpURLConnection accepts only upper-case method names and throws ProtocolException
            // for others, so "post" must become "POST".
            urlConnection.setRequestMethod(httpMethod.toUpperCase());

            // setHeader skips null or empty values, so unset session values and bodyless requests
            // add no header.
            setHeader(urlConnection, "Content-Type", contentType);
            setHeader(urlConnection, "Accept", "application/json");
            setHeader(urlConnection, "User-Agent", DsApiSession.getInstance().getUserAgent());
            setHeader(urlConnection, "X-Client-Version", DsApiSession.getInstance().getClientVersion());
            setHeader(urlConnection, "Accept-Language", Locale.getDefault().getLanguage());

            // The token is sent under the "AccessToken" scheme and only when it is non-empty;
            // otherwise the request goes out without Authorization.
            if (appendAccessToken) {
                final String accessToken = DsApiCurrentUser.getInstance().getAccessToken();
                if (accessToken != null && !accessToken.isEmpty()) {
                    setHeader(urlConnection, "Authorization", "AccessToken " + accessToken);
                }
            }

            // A GET never writes a body, even when rawData is passed.
            if (!httpMethod.equalsIgnoreCase("GET")) {
                if (rawData != null) {
                    urlConnection.setDoOutput(true);

                    // The body length is known in advance, so it is streamed without buffering.
                    urlConnection.setFixedLengthStreamingMode(rawData.length);

                    try {
                        OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                        try {
                            outputStream.write(rawData);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        // readResponse, which normally disconnects, is not reached on this path,
                        // so the connection is closed here before the rethrow is caught below.
                        urlConnection.disconnect();
                        throw e;
                    }
                }
            }

            return readResponse(responseClass, url, urlConnection);
        } catch (Exception e) {
            return new DsApiResponse<>(e);
        }
    }

    /**
     * Parses the reply of an already configured connection: success bodies become responseClass,
     * error bodies become DsApiError.
     */
    private static <T> DsApiResponse<T> readResponse(Class<T> responseClass, URL url, HttpURLConnection urlConnection) {
        BufferedReader reader = null;
        try {
            final Gson gson = DsApiUtils.createGson();
            InputStream in;
            try {
                // getResponseCode sends the request if it has not gone out yet; the status line
                // and headers are only logged.
                int responseCode = urlConnection.getResponseCode();
                String responseMessage = urlConnection.getResponseMessage();
                String contentType = urlConnection.getContentType();
                int contentLength = urlConnection.getContentLength();
                boolean doInput = urlConnection.getDoInput();
                Log.d("DsApiNetworkDefault", "getResponseHelper: url: " + url + ", responseCode: " + responseCode + ", responseMessage: " + responseMessage + ", contentType: " + contentType + ", contentLength: " + contentLength + ", doInput: " + doInput);

                in = new BufferedInputStream(urlConnection.getInputStream());
                // The getInputStream call above throws IOException for error statuses such as 404
                // or 500, which sends control to the error-stream branch.
                reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));

                // After reading, getURL reflects any redirect that was followed. A move to another
                // host, such as api.h to login.h, yields "unexpected_redirect" instead of parsing
                // that host's body.
                URL afterRedirectUrl = urlConnection.getURL();
                if (!url.getHost().equals(afterRedirectUrl.getHost())) {
                    return new DsApiResponse<>(new DsApiError("unexpected_redirect"));
                } else {
                    // An empty body makes Gson return null, which is wrapped like any other
                    // result.
                    T object = gson.fromJson(reader, responseClass);
                    return new DsApiResponse<>(object);
                }
            } catch (IOException ex) {
                BufferedReader errorReader = null;
                try {
                    // With no error body the stream is null, and the original IOException is
                    // returned below.
                    InputStream errorStream = urlConnection.getErrorStream();
                    if (errorStream != null) {
                        errorReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(errorStream), StandardCharsets.UTF_8));
                        // An error body that is not valid JSON makes Gson throw, and that parse
                        // exception is returned instead of the HTTP failure.
                        DsApiError apiError = gson.fromJson(errorReader, DsApiError.class);
                        if (apiError != null) {
                            return new DsApiResponse<>(apiError, ex);
                        }
                    }
                } catch (Exception err) {
                    return new DsApiResponse<>(err);
                } finally {
                    if (errorReader != null) {
                        try {
                            errorReader.close();
                        } catch (IOException ignored) {
                        }
                    }

                }

                return new DsApiResponse<>(ex);
            } catch (Exception e) {
                return new DsApiResponse<>(e);
            }
        } finally {
            // Runs on every return path, so the reader is closed and the connection disconnected
            // once parsing ends.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }

            urlConnection.disconnect();
        }
    }

    /**
     * Null or empty values are skipped so that optional headers can be passed unconditionally.
     */
    private static void setHeader(HttpURLConnection urlConnection, String key, String value) {
        if (value != null && !value.isEmpty()) {
            urlConnection.setRequestProperty(key, value);
        }

    }

    /**
     * Builds a form-encoded query: entries with null keys are skipped and null values become empty
     * strings. For example, {q: "a b", n: null} gives "q=a+b&n=", in the map's iteration order. A
     * null or empty map yields "".
     */
    private static String toQueryString(Map<String, Object> map) {
        try {
            if (map == null) {
                return "";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                Set entries = map.entrySet();
                Iterator iterator = entries.iterator();

                while (iterator.hasNext()) {
                    Entry<String, Object> entry = (Entry) iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null) {
                        if (value == null) {
                            value = "";
                        }

                        stringBuilder.append(URLEncoder.encode(key, "UTF-8"));
                        stringBuilder.append("=");
                        stringBuilder.append(URLEncoder.encode(value.toString(), "UTF-8"));
                        stringBuilder.append("&");
                    }
                }

                if (stringBuilder.length() > 0) {
                    // Drops the trailing "&" added after the last pair.
                    stringBuilder.setLength(stringBuilder.length() - 1);
                }

                return stringBuilder.toString();
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch only satisfies the checked
            // exception.
            return "";
        }
    }

    private static String normalizeUrl(String urlString) {
        String scheme = null;
        if (urlString.startsWith("http://")) {
            scheme = "http";
        } else {
            if (!urlString.startsWith("https://")) {
                return urlString;
            }
            scheme = "https";
        }

        String remainder = urlString.substring(scheme.length() + 3);
        int pos = remainder.indexOf('/');
        if (pos < 1) {
            return urlString;
        } else {
            String host = remainder.substring(0, pos);
            String path = remainder.substring(pos);
            // The string "-1" parses to -1, which URI treats as no port.
            String portString = "-1";
            pos = host.indexOf(':');
            if (pos > 0) {
                portString = host.substring(pos + 1);
                host = host.substring(0, pos);
            }

            String queryString = null;
            pos = path.indexOf('?');
            // The path always starts with "/", so a '?' can only be found at index 1 or later.
            if (pos > 0) {
                queryString = path.substring(pos + 1);
                path = path.substring(0, pos);
            }

            // Already encoded paths are left untouched.
            if (path.contains("%")) {
                return urlString;
            } else {
                URI uri;
                try {
                    uri = new URI(scheme, (String) null, host, Integer.parseInt(portString), path, (String) null, (String) null);
                } catch (Exception e) {
                    // A non-numeric port makes parseInt throw, and a URISyntaxException is handled
                    // the same way; both return the original string.
                    return urlString;
                }

                remainder = uri.toASCIIString();
                if (queryString != null) {
                    remainder += "?" + queryString;
                }

                return remainder;
            }
        }
    }
}
