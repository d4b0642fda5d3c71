/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. The director, the community settings and the user's own records: profile,
 * channels, e-mail, profile questions, targets, category subscriptions, bookmarks, notification
 * preferences, devices, uploads and the small community calls.
 */
package com.garlevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Registers the account and community routes on a BackendServer. Each handler lambda reads a Req
 * (its path variables, query and body) and reads or writes named record lists in the in-memory
 * store. It returns either a JsonObject or a BackendServer.Reply carrying a status, a content
 * type, bytes and a redirect location. Routes that change a user's own records first pass through
 * own(r), which throws 403 unless the addressed user is the signed-in one. Verification pins,
 * pending and secondary e-mail addresses and chosen notification preferences are kept on the Auth
 * account record rather than the user record. Uploaded bytes live in a static map keyed by file
 * id, shared by storeFile and the files route, so they last only as long as the process.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        // Director (login URL); no access token.
        s.open("GET", "v1/director/getbyemaildomain/{domain}", r -> {
            String domain = r.var("domain").toLowerCase();
            for (JsonObject sphere : r.store.all("spheres")) {
                for (String known : Json.strings(sphere, "emailDomains")) {
                    if (known.equalsIgnoreCase(domain)) {
                        return directory(r, sphere);
                    }
                }
            }
            throw Req.notFound("A community for " + domain);
        });
        s.open("GET", "v1/director/getbyid/{id}", r -> directory(r, r.need("spheres", "id", r.var("id"))));
        s.open("GET", "v1/director/match/{url*}", r -> {
            // The url is a community address, or a URL template whose %s stands for any host name.
            String url = r.var("url");
            for (JsonObject sphere : r.store.all("spheres")) {
                String root = r.server.getRootUrl(Json.num(sphere, "id"));
                String pattern = Pattern.quote(url).replace("%s", "\\E.+\\Q");
                if (Pattern.matches(pattern, root + "/v1") || Pattern.matches(pattern, root) || url.equalsIgnoreCase(Json.str(sphere, "url"))) {
                    return directory(r, sphere);
                }
            }
            throw Req.notFound("A community at " + url);
        });

        // Community settings; the first two are read before sign-in.
        s.openApi("GET", "community", r -> Json.merge(settings(r, "community"), Json.obj("currentTime", Json.now())));
        s.openApi("GET", "community/mobile", r -> settings(r, "mobile"));
        s.api("GET", "community/customlinks", r -> settings(r, "customLinks"));
        s.api("GET", "providers", r -> {
            JsonObject all = settings(r, "providers");
            String type = r.q("type");
            JsonObject providers = new JsonObject();
            JsonObject stored = Json.child(all, "providers");
            if (stored != null) {
                for (Map.Entry<String, JsonElement> entry : stored.entrySet()) {
                    List<String> dispositions = Json.strings(entry.getValue().getAsJsonObject(), "dispositions");
                    if (type == null || "All".equals(type) || dispositions.contains(type)) {
                        providers.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            return Json.obj("providers", providers, "whitelistDomains", all.get("whitelistDomains"));
        });
        s.openApi("GET", "utility/languages", r -> settings(r, "languages"));
        s.openApi("GET", "utility/timezones", r -> Json.obj("timeZones", Req.array(r.list("timeZones"))));
        s.api("GET", "divisions", r -> Json.merge(Json.obj("divisions", Req.array(r.list("divisions"))), settings(r, "divisionSettings")));
        s.api("GET", "tags", r -> {
            JsonObject tags = new JsonObject();
            for (JsonObject tag : r.list("tags")) {
                tags.add(Json.str(tag, "urlSafeName"), tag);
            }
            return Json.obj("tags", tags);
        });
        s.api("GET", "categories", r -> categories(r, r.me));
        s.api("GET", "profilequestions", r -> Json.obj("profileQuestions", Req.array(r.list("profileQuestions"))));
        s.api("GET", "targetdefinitions", r -> {
            boolean deleted = Boolean.TRUE.equals(r.qBool("includeDeleted"));
            return Json.obj("definitions", Req.array(r.store.where("targetDefinitions", d -> r.inSphere(d) && (deleted || !Json.bool(d, "deleted")))));
        });
        s.api("GET", "custompages/{pageId}/sections", r -> r.need("customPages", "id", r.var("pageId")));
        s.api("POST", "scripts/{name}/run", r -> {
            JsonObject script = r.need("scripts", "name", r.var("name"));
            JsonObject run = r.add("scriptRuns", Json.obj("executionHistoryId", String.valueOf(r.store.newId()),
                    "userId", r.myId(), "parameter", r.body.get("parameter"), "createdDate", Json.now()));
            return Json.obj("executionHistoryId", Json.str(run, "executionHistoryId"), "data", script.get("data"));
        });
        s.api("GET", "invitelink", r -> {
            String type = r.q("type") != null ? r.q("type") : "Registration";
            String target = "Downloads".equals(type) ? Json.str(settings(r, "mobile"), "appDownloadsUrl")
                    : r.server.getRootUrl(Json.num(r.sphere, "id")) + "/Auth/LogIn?fromInvite=true&invitedBy=" + r.myId();
            return Json.obj("shortUrl", shortUrl(r, target));
        });
        s.api("POST", "invitations", r -> {
            List<String> emails = Json.strings(r.body, "emails");
            if (emails.isEmpty()) {
                throw Req.badRequest("No e-mail addresses were given.");
            }
            for (String email : emails) {
                r.add("invitations", Json.obj("email", email, "invitedBy", r.myId(), "createdDate", Json.now()));
            }
            return new JsonObject();
        });
        s.api("GET", "newsletters/{newsletterId}", r -> r.need("newsletters", "id", r.var("newsletterId")));
        s.api("GET", "documents/{documentId}", r -> Json.obj("url", Json.str(r.need("documents", "id", r.var("documentId")), "url")));
        s.api("GET", "directory/users", AccountRoutes::directoryUsers);
        s.api("POST", "mobile/devices", r -> {
            r.store.remove("mobileDevices", d -> Json.num(d, "userId") == r.myId() && String.valueOf(r.b("token")).equals(Json.str(d, "token")));
            r.add("mobileDevices", Json.obj("userId", r.myId(), "deviceType", r.b("deviceType"), "token", r.b("token"), "packageName", r.b("packageName")));
            return new JsonObject();
        });
        s.api("GET", "mobile/devices", r -> {
            if (r.store.first("mobileDevices", d -> Json.num(d, "userId") == r.myId() && String.valueOf(r.q("token")).equals(Json.str(d, "token"))) == null) {
                throw Req.notFound("The device");
            }
            return new JsonObject();
        });
        s.api("POST", "events/loginbiometric", r -> event(r, "loginbiometric"));
        s.api("POST", "events/click", r -> event(r, "click"));
        s.api("GET", "relay/auth", r -> {
            String token = UUID.randomUUID().toString();
            r.add("relayTokens", Json.obj("token", token, "userId", r.myId()));
            return Json.obj("url", r.server.getRootUrl(Json.num(r.sphere, "id")) + "/relay", "token", token);
        });
        s.api("PUT", "images", r -> Json.obj("imageIdentifier", storeFile(r)));
        s.open("GET", "s/{sphere}/files/{fileId}", r -> {
            JsonObject file = r.need("files", "id", r.var("fileId"));
            return new BackendServer.Reply(200, Json.str(file, "contentType"), fileBytes.get(Json.str(file, "id")), null);
        });
        // The seed's pictures and videos, kept in media/ beside seed.json.
        s.open("GET", "s/{sphere}/media/{name}", r -> {
            java.io.File file = new java.io.File(MEDIA, r.var("name"));
            if (!file.isFile()) {
                throw Req.notFound("Media " + r.var("name"));
            }
            String type = file.getName().endsWith(".mp4") ? "video/mp4" : java.net.URLConnection.guessContentTypeFromName(file.getName());
            return new BackendServer.Reply(200, type, java.nio.file.Files.readAllBytes(file.toPath()), null);
        });
        s.open("GET", "s/{sphere}/u/{code}", r -> new BackendServer.Reply(302, null, null, Json.str(r.need("shortUrls", "code", r.var("code")), "url")));

        // Users; "me" stands for the signed-in user.
        s.api("GET", "users/{userId}", r -> Views.user(r, r.user(r.var("userId"))));
        s.api("PUT", "users/{userId}", r -> {
            JsonObject user = own(r);
            long manager = Json.num(user, "managerUserId");
            if (r.b("email") != null && !r.b("email").equalsIgnoreCase(Json.str(user, "email"))) {
                // A changed address is unverified until the code mailed to it is entered.
                user.addProperty("isEmailVerified", false);
                mailPin(Auth.account(r, r.myId()), r.b("email"));
            }
            Json.merge(user, r.body);
            if (Json.num(r.body, "managerUserId") == 0) {
                user.addProperty("managerUserId", manager);
            }
            user.addProperty("modifiedDate", Json.now());
            return Views.user(r, user);
        });
        s.api("GET", "users/{userId}/profile", r -> {
            JsonObject u = r.user(r.var("userId"));
            return Json.obj("userId", Json.num(u, "id"), "firstName", Json.str(u, "firstName"), "lastName", Json.str(u, "lastName"),
                    "email", Json.str(u, "email"), "userMessageable", Json.bool(settings(r, "mobile"), "isMemberToMemberMessagesEnabled"),
                    "phoneNumbers", phoneNumbers(u), "profilePictureImages", u.get("profilePictureImages"), "details", details(r, u));
        });
        s.api("PUT", "users/{userId}/profileimage", r -> {
            JsonObject user = own(r);
            String fileId = storeFile(r);
            JsonObject images = new JsonObject();
            for (String size : new String[]{"Original", "Square160", "Square80", "Square40", "Square20"}) {
                images.add(size, Json.obj("size", size, "url", fileUrl(r, fileId), "mimeType", contentType(r)));
            }
            user.add("profilePictureImages", images);
            return new JsonObject();
        });
        s.api("GET", "users/{userId}/permissions", r -> {
            JsonObject u = r.user(r.var("userId"));
            List<JsonObject> sent = r.list("broadcasts", "senderUserId", Json.num(u, "id"));
            return Json.obj("editBroadcast", canBroadcast(u) ? Views.ids(sent, "id") : new JsonArray());
        });
        s.api("GET", "users/{userId}/orgreportcounts", r -> {
            JsonObject u = r.user(r.var("userId"));
            JsonObject top = u;
            Set<Long> seen = new HashSet<>();
            while (Json.num(top, "managerUserId") != 0 && seen.add(Json.num(top, "id")) && r.userOrNull(Json.num(top, "managerUserId")) != null) {
                top = r.userOrNull(Json.num(top, "managerUserId"));
            }
            return Json.obj("directReports", r.list("users", "managerUserId", Json.num(u, "id")).size(),
                    "extendedReports", reports(r, Json.num(u, "id")).size(), "fullOrganization", reports(r, Json.num(top, "id")).size() + 1);
        });
        s.api("DELETE", "users/{userId}/channels/{userChannelId}", r -> {
            JsonArray channels = Json.list(own(r), "channels");
            for (int i = 0; i < channels.size(); i++) {
                if (Json.num(channels.get(i).getAsJsonObject(), "userChannelId") == r.id("userChannelId")) {
                    channels.remove(i);
                    return new JsonObject();
                }
            }
            throw Req.notFound("Channel " + r.var("userChannelId"));
        });
        s.api("POST", "users/{userId}/defaultsharingchannels", r -> {
            List<Long> chosen = Json.longs(r.body, "userChannelIds");
            for (JsonElement channel : Json.list(own(r), "channels")) {
                JsonObject c = channel.getAsJsonObject();
                c.addProperty("sharingDefault", chosen.contains(Json.num(c, "userChannelId")));
            }
            return new JsonObject();
        });
        s.api("POST", "users/{userId}/email", r -> {
            own(r);
            mailPin(Auth.account(r, r.myId()), r.b("email"));
            return new JsonObject();
        });
        s.api("POST", "users/{userId}/email/verify", r -> {
            JsonObject user = own(r);
            JsonObject account = Auth.account(r, r.myId());
            if (r.b("pin") == null || !r.b("pin").equals(Json.str(account, "pin"))) {
                throw Req.error(400, "invalid_pin", "The verification code is not correct.");
            }
            if (Json.bool(r.body, "makePrimary")) {
                user.addProperty("email", Json.str(account, "pendingEmail"));
            } else if (!Json.str(account, "pendingEmail").equalsIgnoreCase(Json.str(user, "email"))) {
                account.addProperty("secondaryEmail", Json.str(account, "pendingEmail"));
            }
            user.addProperty("isEmailVerified", true);
            account.remove("pin");
            account.remove("pendingEmail");
            return new JsonObject();
        });
        s.api("DELETE", "users/{userId}/email", r -> {
            JsonObject user = own(r);
            JsonObject account = Auth.account(r, r.myId());
            account.remove("secondaryEmail");
            account.remove("pendingEmail");
            return Views.user(r, user);
        });
        s.api("GET", "users/{userId}/profilequestions", r -> userQuestions(r, r.user(r.var("userId"))));
        s.api("PUT", "users/{userId}/profilequestions", r -> {
            JsonObject user = own(r);
            long userId = Json.num(user, "id");
            // The answers sent replace the user's answers to the questions they belong to (all of a
            // multiple-answer question's chosen answers come together).
            for (JsonElement e : Json.list(r.body, "answers")) {
                JsonObject question = questionOf(r, Json.num(e.getAsJsonObject(), "answerId"));
                if (question == null) {
                    throw Req.notFound("Answer " + Json.num(e.getAsJsonObject(), "answerId"));
                }
                r.store.remove("userAnswers", a -> Json.num(a, "userId") == userId && questionOf(r, Json.num(a, "answerId")) == question);
            }
            for (JsonElement e : Json.list(r.body, "answers")) {
                JsonObject update = e.getAsJsonObject();
                r.add("userAnswers", Json.obj("userId", userId, "answerId", Json.num(update, "answerId"), "freeText", update.get("freeText")));
            }
            return userQuestions(r, user);
        });
        s.api("GET", "users/{userId}/targets", r -> {
            List<Long> chosen = Json.longs(r.user(r.var("userId")), "targets");
            JsonArray targets = new JsonArray();
            for (JsonObject definition : r.list("targetDefinitions")) {
                collectTargets(definition, chosen, targets);
            }
            return Json.obj("targets", targets);
        });
        s.api("PUT", "users/{userId}/targets", r -> {
            JsonArray targets = new JsonArray();
            for (long id : Json.longs(r.body, "targetDefinitionIds")) {
                targets.add(Json.obj("id", id));
            }
            own(r).add("targets", targets);
            return new JsonObject();
        });
        s.api("GET", "users/{userId}/categories", r -> categories(r, r.user(r.var("userId"))));
        s.api("PUT", "users/{userId}/categories", r -> {
            JsonObject user = own(r);
            user.add("subscribedCategoryIds", Json.el(Json.longs(r.body, "categoryIds")));
            return categories(r, user);
        });
        s.api("GET", "users/{userId}/categories/default", r -> {
            long id = Json.num(settings(r, "categorySettings"), "landingPageDefaultCategory");
            return category(r, r.need("categories", "id", id), subscriptions(r, r.user(r.var("userId"))));
        });
        s.api("GET", "users/{userId}/bookmarks", r -> {
            JsonObject user = r.user(r.var("userId"));
            List<String> types = r.qList("types");
            JsonArray bookmarks = new JsonArray();
            for (JsonObject b : r.list("bookmarks", "userId", Json.num(user, "id"))) {
                JsonObject post = r.find("posts", "postId", Json.str(b, "itemId"));
                if (post != null && (types.isEmpty() || types.contains(Json.str(b, "type")))) {
                    JsonObject original = Json.child(Json.child(post, "images"), "Original");
                    bookmarks.add(Json.obj("bookmarkId", Json.num(b, "bookmarkId"), "post", Json.obj("postId", Json.str(post, "postId"),
                            "title", Json.str(post, "title"), "permaLink", Json.str(post, "permaLink"),
                            "postImageUrlBase", Json.str(original, "url"))));
                }
            }
            return Json.obj("bookmarks", bookmarks);
        });
        s.api("DELETE", "users/{userId}/bookmarks/{bookmarkId}", r -> {
            JsonObject b = r.need("bookmarks", "bookmarkId", r.var("bookmarkId"));
            if (Json.num(b, "userId") != Json.num(own(r), "id")) {
                throw Req.notFound("Bookmark " + r.var("bookmarkId"));
            }
            r.store.remove("bookmarks", x -> x == b);
            return new JsonObject();
        });
        s.api("POST", "bookmarklists/{listId}/items", r -> {
            String itemId = r.b("itemId");
            r.need("posts", "postId", itemId);
            if (r.store.first("bookmarks", b -> Json.num(b, "userId") == r.myId() && itemId.equals(Json.str(b, "itemId"))) == null) {
                r.add("bookmarks", Json.obj("bookmarkId", r.store.newId(), "listId", r.id("listId"), "userId", r.myId(),
                        "type", r.b("type") != null ? r.b("type") : "Post", "itemId", itemId, "createdDate", Json.now()));
            }
            return new JsonObject();
        });
        s.api("DELETE", "bookmarklists/{listId}/items/{itemId}", r -> {
            JsonObject b = r.store.first("bookmarks", x -> Json.num(x, "userId") == r.myId() && r.var("itemId").equals(Json.str(x, "itemId")));
            if (b == null) {
                throw Req.notFound("Bookmark of " + r.var("itemId"));
            }
            r.store.remove("bookmarks", x -> x == b);
            return new JsonObject();
        });
        s.api("GET", "users/{userId}/notificationpreferences", r -> preferences(r, r.user(r.var("userId"))));
        s.api("POST", "users/{userId}/notificationpreferences", r -> {
            JsonObject user = own(r);
            JsonObject account = Auth.account(r, Json.num(user, "id"));
            JsonObject chosen = Json.child(account, "preferences");
            if (chosen == null) {
                chosen = new JsonObject();
                account.add("preferences", chosen);
            }
            Json.merge(chosen, Json.child(r.body, "preferences"));
            for (String key : new String[]{"emailEnabled", "pushEnabled", "smsEnabled", "quietHoursStart", "quietHoursEnd", "timeZone"}) {
                if (r.body.has(key)) {
                    account.add(key, r.body.get(key));
                }
            }
            return preferences(r, user);
        });
    }

    // --- helpers

    /** Mails a verification code for the address (the stand-in logs it and keeps it, see BackendServer.mailedPin). */
    private static void mailPin(JsonObject account, String email) {
        String pin = String.format("%06d", new Random().nextInt(1000000));
        account.addProperty("pendingEmail", email);
        account.addProperty("pin", pin);
        System.out.println("[backend] verification pin for " + email + ": " + pin);
    }

    /** The sphere as the director answers it (DsApiAuthGetSphere): its plain fields and host name. */
    private static JsonObject directory(Req r, JsonObject sphere) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> field : sphere.entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                v.add(field.getKey(), field.getValue());
            }
        }
        v.addProperty("hostName", r.server.getHostName(Json.num(sphere, "id")));
        return v;
    }

    /** A settings object of the request's sphere (a copy; an absent one is empty). */
    static JsonObject settings(Req r, String name) {
        JsonObject o = Json.child(r.sphere, name);
        return o == null ? new JsonObject() : o.deepCopy();
    }

    /** The addressed user, who must be the signed-in user. */
    private static JsonObject own(Req r) {
        JsonObject user = r.user(r.var("userId"));
        if (Json.num(user, "id") != r.myId()) {
            throw Req.error(403, "forbidden", "Only the user may change this.");
        }
        return user;
    }

    static boolean canBroadcast(JsonObject u) {
        return Json.bool(u, "canBroadcast") || Json.bool(Json.child(u, "privileges"), "canBroadcast");
    }

    private static Object event(Req r, String type) {
        r.add("events", Json.merge(Json.obj("type", type, "userId", r.myId(), "createdDate", Json.now()), r.body));
        return new JsonObject();
    }

    static String shortUrl(Req r, String target) {
        String code = Long.toString(r.store.newId(), 36);
        r.add("shortUrls", Json.obj("code", code, "url", target, "userId", r.myId()));
        return r.server.getRootUrl(Json.num(r.sphere, "id")) + "/u/" + code;
    }

    static final java.io.File MEDIA = new java.io.File("stubs/com/garlevio/backend/media");

    // Uploaded bytes, kept beside the "files" records.
    private static final Map<String, byte[]> fileBytes = new java.util.concurrent.ConcurrentHashMap<>();

    static String storeFile(Req r) {
        if (r.raw.length == 0) {
            throw Req.badRequest("The upload is empty.");
        }
        String id = String.valueOf(r.store.newId());
        fileBytes.put(id, r.raw);
        r.add("files", Json.obj("id", id, "contentType", contentType(r), "length", r.raw.length, "userId", r.myId()));
        return id;
    }

    static void storeBytes(String id, byte[] bytes) {
        fileBytes.put(id, bytes);
    }

    static String fileUrl(Req r, String fileId) {
        return r.server.getRootUrl(Json.num(r.sphere, "id")) + "/files/" + fileId;
    }

    static String contentType(Req r) {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        return type != null ? type : "application/octet-stream";
    }

    private static List<JsonObject> reports(Req r, long managerId) {
        List<JsonObject> all = new ArrayList<>();
        List<Long> queue = new ArrayList<>();
        queue.add(managerId);
        Set<Long> seen = new HashSet<>(queue);
        while (!queue.isEmpty()) {
            for (JsonObject report : r.list("users", "managerUserId", queue.remove(0))) {
                if (seen.add(Json.num(report, "id"))) {
                    all.add(report);
                    queue.add(Json.num(report, "id"));
                }
            }
        }
        return all;
    }

    static List<JsonObject> reports(Req r, long managerId, String searchType) {
        if ("DirectReports".equals(searchType)) {
            return r.list("users", "managerUserId", managerId);
        }
        return reports(r, managerId);
    }

    private static JsonArray phoneNumbers(JsonObject u) {
        JsonArray numbers = new JsonArray();
        String primary = Json.str(Json.child(u, "phoneNumber"), "primaryNumber");
        if (primary != null) {
            numbers.add(primary);
        }
        return numbers;
    }

    /** The profile details of a user (DsApiIUserDetails). */
    private static JsonArray details(Req r, JsonObject u) {
        JsonArray details = new JsonArray();
        details.add(Json.obj("type", "Email", "email", Json.str(u, "email")));
        if (Json.str(u, "title") != null) {
            details.add(Json.obj("type", "Attribute", "name", "Title", "displayName", "Title", "value", Json.str(u, "title")));
        }
        if (phoneNumbers(u).size() > 0) {
            details.add(Json.obj("type", "PhoneNumber", "phoneNumbers", phoneNumbers(u)));
        }
        List<String> divisions = new ArrayList<>();
        for (JsonElement d : Json.list(u.deepCopy(), "divisions")) {
            divisions.add(Json.str(d.getAsJsonObject(), "name"));
        }
        if (!divisions.isEmpty()) {
            details.add(Json.obj("type", "Division", "divisions", divisions));
        }
        JsonObject manager = r.userOrNull(Json.num(u, "managerUserId"));
        if (manager != null) {
            details.add(Json.obj("type", "OrganizationalManager", "userId", Json.num(manager, "id"), "displayName", Views.displayName(manager),
                    "email", Json.str(manager, "email")));
        }
        if (Json.str(u, "timeZone") != null) {
            details.add(Json.obj("type", "TimeZone", "timeZone", Json.str(u, "timeZone")));
        }
        return details;
    }

    private static Object directoryUsers(Req r) {
        String query = r.q("query") == null ? "" : r.q("query").toLowerCase();
        boolean startsWith = "StartsWith".equals(r.q("type"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : r.list("users")) {
            boolean hit = false;
            for (String text : new String[]{Json.str(u, "firstName"), Json.str(u, "lastName"), Views.displayName(u), Json.str(u, "email")}) {
                String t = text == null ? "" : text.toLowerCase();
                hit |= startsWith ? t.startsWith(query) : t.contains(query);
            }
            if (hit) {
                found.add(u);
            }
        }
        int offset = r.qInt("offset", 0);
        List<JsonObject> page = Req.page(found, offset, r.qInt("limit", 25));
        JsonArray users = new JsonArray();
        for (JsonObject u : page) {
            users.add(Json.obj("userId", Json.num(u, "id"), "firstName", Json.str(u, "firstName"), "lastName", Json.str(u, "lastName"),
                    "profilePictureImages", u.get("profilePictureImages"), "details", details(r, u)));
        }
        return Json.obj("users", users, "next", offset + page.size() < found.size() ? offset + page.size() : 0);
    }

    /** The profile question (with its answer options) that an answer id belongs to. */
    static JsonObject questionOf(Req r, long answerId) {
        for (JsonObject question : r.list("profileQuestions")) {
            for (JsonElement answer : Json.list(question, "answers")) {
                if (Json.num(answer.getAsJsonObject(), "answerId") == answerId) {
                    return question;
                }
            }
        }
        return null;
    }

    static String answerText(JsonObject question, long answerId) {
        for (JsonElement answer : Json.list(question, "answers")) {
            if (Json.num(answer.getAsJsonObject(), "answerId") == answerId) {
                return Json.str(answer.getAsJsonObject(), "answer");
            }
        }
        return null;
    }

    /** Every profile question with the answers this user gave (DsApiUserProfileQuestions). */
    private static JsonObject userQuestions(Req r, JsonObject user) {
        JsonArray questions = new JsonArray();
        List<JsonObject> given = r.list("userAnswers", "userId", Json.num(user, "id"));
        for (JsonObject question : r.list("profileQuestions")) {
            JsonArray answers = new JsonArray();
            for (JsonObject a : given) {
                if (questionOf(r, Json.num(a, "answerId")) == question) {
                    answers.add(Json.obj("answerId", Json.num(a, "answerId"), "answer", answerText(question, Json.num(a, "answerId")),
                            "freeText", a.get("freeText")));
                }
            }
            questions.add(Json.obj("question", question.get("question"), "answers", answers));
        }
        return Json.obj("profileQuestions", questions);
    }

    private static void collectTargets(JsonObject node, List<Long> chosen, JsonArray into) {
        for (JsonElement child : Json.list(node.deepCopy(), "childTargets")) {
            JsonObject target = child.getAsJsonObject();
            if (chosen.contains(Json.num(target, "id"))) {
                into.add(target);
            }
            collectTargets(target, chosen, into);
        }
    }

    static List<Long> subscriptions(Req r, JsonObject user) {
        if (user != null && user.has("subscribedCategoryIds")) {
            return Json.longs(user, "subscribedCategoryIds");
        }
        // Until the user chooses, every category is subscribed.
        List<Long> ids = new ArrayList<>();
        for (JsonObject c : r.list("categories")) {
            ids.add(Json.num(c, "id"));
        }
        return ids;
    }

    private static JsonObject category(Req r, JsonObject c, List<Long> subscribed) {
        JsonObject v = c.deepCopy();
        v.addProperty("isSubscribed", subscribed.contains(Json.num(c, "id")) || Json.bool(c, "isForced"));
        JsonArray children = new JsonArray();
        for (JsonObject child : r.list("categories", "parentCategoryId", Json.num(c, "id"))) {
            children.add(category(r, child, subscribed));
        }
        v.add("childCategories", children);
        return v;
    }

    /** The category tree (DsApiCategories) with the user's subscriptions. */
    private static JsonObject categories(Req r, JsonObject user) {
        List<Long> subscribed = subscriptions(r, user);
        JsonArray top = new JsonArray();
        for (JsonObject c : r.list("categories")) {
            if (Json.num(c, "parentCategoryId") == 0 && !Json.bool(c, "isHidden")) {
                top.add(category(r, c, subscribed));
            }
        }
        return Json.merge(Json.obj("categories", top), settings(r, "categorySettings"));
    }

    private static JsonObject preferences(Req r, JsonObject user) {
        JsonObject chosen = Json.child(Auth.account(r, Json.num(user, "id")), "preferences");
        JsonArray list = new JsonArray();
        for (JsonObject p : r.list("notificationPreferences")) {
            JsonObject v = p.deepCopy();
            String id = Json.str(p, "id");
            if (chosen != null && chosen.has(id)) {
                v.addProperty("enabled", chosen.get(id).getAsBoolean());
            }
            list.add(v);
        }
        return Json.obj("preferences", list);
    }
}
