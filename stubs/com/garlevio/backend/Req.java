/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. One request as the handlers see it: path variables, query, body, the
 * community (sphere) of the path and the signed-in user of the access token.
 */
package com.garlevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Req {

    final BackendServer server;
    final Store store;
    final HttpExchange exchange;
    final String method;
    final Map<String, String> vars = new HashMap<>();
    final Map<String, String> query;
    /** The JSON body, or the fields of a form body; empty when there is none. */
    final JsonObject body;
    final byte[] raw;
    JsonObject sphere;
    JsonObject me;

    Req(BackendServer server, HttpExchange exchange, Map<String, String> query, JsonObject body, byte[] raw) {
        this.server = server;
        this.store = server.store;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.query = query;
        this.body = body;
        this.raw = raw;
    }

    /** Thrown by handlers; the server answers with the error JSON the client reads as DsApiError. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final JsonObject data;

        ApiError(int status, String code, String message, JsonObject data) {
            super(message);
            this.status = status;
            this.code = code;
            this.data = data;
        }
    }

    static ApiError error(int status, String code, String message) {
        return new ApiError(status, code, message, null);
    }

    static ApiError notFound(String what) {
        return error(404, "not_found", what + " was not found.");
    }

    static ApiError badRequest(String message) {
        return error(400, "invalid_request", message);
    }

    // --- path and query

    String var(String name) {
        return vars.get(name);
    }

    long id(String name) {
        try {
            return Long.parseLong(vars.get(name));
        } catch (NumberFormatException e) {
            throw notFound(name + " " + vars.get(name));
        }
    }

    String q(String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    int qInt(String name, int fallback) {
        String value = q(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    Long qLong(String name) {
        String value = q(name);
        return value == null ? null : Long.valueOf(value);
    }

    Boolean qBool(String name) {
        String value = q(name);
        return value == null ? null : Boolean.valueOf(value);
    }

    List<String> qList(String name) {
        String value = q(name);
        return value == null ? Collections.emptyList() : Arrays.asList(value.split(","));
    }

    /** The optional parts a request names in "include"; with no include every part is sent. */
    boolean include(String part) {
        String value = q("include");
        return value == null || Arrays.asList(value.split(",")).contains(part);
    }

    String b(String key) {
        return Json.str(body, key);
    }

    // --- records of this request's community

    boolean inSphere(JsonObject record) {
        return !record.has("sphereId") || sphere == null
                || Json.num(record, "sphereId") == Json.num(sphere, "id");
    }

    List<JsonObject> list(String collection) {
        return store.where(collection, this::inSphere);
    }

    List<JsonObject> list(String collection, String key, Object value) {
        String text = String.valueOf(value);
        return store.where(collection, o -> inSphere(o) && Objects.equals(Json.str(o, key), text));
    }

    JsonObject find(String collection, String key, Object value) {
        List<JsonObject> found = list(collection, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    JsonObject need(String collection, String key, Object value) {
        JsonObject found = find(collection, key, value);
        if (found == null) {
            throw notFound(collection.replaceAll("s$", "") + " " + value);
        }
        return found;
    }

    /** Stores a new record in this request's community. */
    JsonObject add(String collection, JsonObject record) {
        if (sphere != null) {
            record.addProperty("sphereId", Json.num(sphere, "id"));
        }
        return store.add(collection, record);
    }

    // --- users

    long myId() {
        return Json.num(me, "id");
    }

    /** A user by id, where "me" is the signed-in user. */
    JsonObject user(String idOrMe) {
        if ("me".equals(idOrMe)) {
            return me;
        }
        return need("users", "id", idOrMe);
    }

    JsonObject userOrNull(long id) {
        return find("users", "id", id);
    }

    /** The query's userId, or the signed-in user when it is absent. */
    JsonObject userParam() {
        Long userId = qLong("userId");
        if (userId == null && body.has("userId")) {
            userId = Json.num(body, "userId");
        }
        return userId == null || userId == 0 ? me : user(String.valueOf(userId));
    }

    static List<JsonObject> page(List<JsonObject> all, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        return new ArrayList<>(all.subList(from, to));
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }
}
