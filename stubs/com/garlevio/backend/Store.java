/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. The in-memory store: named collections of JSON records, seeded from the
 * data file handed to BackendServer. Record fields carry the names of the client's model classes
 * (com.garlevio.dsapi.v1.type); a record with a "sphereId" belongs to that community only.
 */
package com.garlevio.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {

    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private long nextId = 1;

    /**
     * The seed is one JSON object whose array members are the collections (spheres, users,
     * accounts, posts, comments, ...). Generated ids continue above the largest seeded number.
     */
    Store(Reader seed) {
        JsonObject root = new JsonParser().parse(seed).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            if (!entry.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> records = all(entry.getKey());
            for (JsonElement e : entry.getValue().getAsJsonArray()) {
                records.add(e.getAsJsonObject());
                raiseIds(e);
            }
        }
    }

    private void raiseIds(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                String key = field.getKey();
                JsonElement value = field.getValue();
                if ((key.equals("id") || key.endsWith("Id")) && value.isJsonPrimitive()) {
                    try {
                        nextId = Math.max(nextId, Long.parseLong(value.getAsString()) + 1);
                    } catch (NumberFormatException ignored) {
                    }
                } else {
                    raiseIds(value);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                raiseIds(item);
            }
        }
    }

    synchronized long newId() {
        return nextId++;
    }

    /** The live list of a collection (created empty on first use). */
    synchronized List<JsonObject> all(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    synchronized List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : all(collection)) {
            if (test.test(o)) {
                found.add(o);
            }
        }
        return found;
    }

    synchronized JsonObject first(String collection, Predicate<JsonObject> test) {
        for (JsonObject o : all(collection)) {
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    synchronized JsonObject add(String collection, JsonObject record) {
        all(collection).add(record);
        return record;
    }

    synchronized void remove(String collection, Predicate<JsonObject> test) {
        all(collection).removeIf(test);
    }
}
