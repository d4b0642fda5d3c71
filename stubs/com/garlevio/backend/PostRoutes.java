/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. Posts and what hangs on them: the feeds, search and type-ahead, new posts
 * with their images and videos, comments, likes, views, subscriptions, shares and scheduled
 * shares.
 */
package com.garlevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class PostRoutes {

    private PostRoutes() {
    }

    static void register(BackendServer s) {
        // Literal paths first: they share their shape with posts/{postId}.
        s.api("POST", "posts/import", r -> {
            String url = r.b("url");
            if (url == null || url.isEmpty()) {
                throw Req.badRequest("A url is required.");
            }
            JsonObject fields = r.body.deepCopy();
            fields.addProperty("permaLink", url);
            fields.addProperty("cleanPermaLink", url);
            fields.addProperty("postSourceType", "Import");
            if (r.b("title") == null) {
                fields.addProperty("title", url);
            }
            return Views.post(r, create(r, fields));
        });
        s.api("GET", "posts", r -> {
            JsonArray posts = new JsonArray();
            for (String id : r.qList("ids")) {
                JsonObject p = r.find("posts", "postId", id);
                if (p != null) {
                    posts.add(Views.post(r, p));
                }
            }
            return Json.obj("posts", posts);
        });
        s.api("POST", "posts", r -> Views.post(r, create(r, r.body.deepCopy())));
        s.api("GET", "posts/{postId}", r -> Views.post(r, post(r)));
        s.openApi("GET", "public/posts", r -> {
            if (r.me == null && !Json.bool(AccountRoutes.settings(r, "mobile"), "isAnonymousNewsFeedAccessAllowed")) {
                throw Req.error(401, "unauthorized", "Sign in to read the news feed.");
            }
            List<JsonObject> posts = feed(r, null, Boolean.FALSE.equals(r.qBool("loadRead")), 0);
            Long anchor = r.qLong("anchorPostId");
            if (anchor != null) {
                boolean newer = r.qInt("direction", 0) > 0;
                posts.removeIf(p -> newer ? Long.parseLong(Json.str(p, "postId")) <= anchor : Long.parseLong(Json.str(p, "postId")) >= anchor);
            }
            return Json.obj("posts", Views.posts(r, Req.page(posts, 0, r.qInt("count", 25))));
        });
        s.api("GET", "categories/{categoryId}/posts", r -> {
            // Category 0 is the user's own feed: every category the user subscribes to.
            long categoryId = Long.parseLong(r.var("categoryId"));
            List<Long> categories = categoryId == 0 ? AccountRoutes.subscriptions(r, r.user(String.valueOf(r.myId())))
                    : Collections.singletonList(categoryId);
            List<JsonObject> posts = feed(r, categories, Boolean.FALSE.equals(r.qBool("loadRead")), 0);
            return Json.obj("posts", Views.posts(r, Req.page(posts, r.qInt("offset", 0), r.qInt("limit", 25))));
        });
        s.api("GET", "users/{userId}/posts", r -> {
            // The posts the user submitted that are published, each with the user's share comments.
            JsonObject user = r.user(r.var("userId"));
            Map<String, List<JsonObject>> byPost = new LinkedHashMap<>();
            for (JsonObject share : newestFirst(r.list("shares", "postUserId", Json.num(user, "id")), "createdDate")) {
                byPost.computeIfAbsent(Json.str(share, "postId"), k -> new ArrayList<>()).add(share);
            }
            List<JsonObject> shared = new ArrayList<>();
            for (JsonObject p : newestFirst(r.list("posts", "creatorUserId", Json.num(user, "id")), "publishDate")) {
                if ("Published".equals(Json.str(p, "approvalState"))) {
                    shared.add(p);
                }
            }
            int offset = r.qInt("offset", 0);
            JsonArray posts = new JsonArray();
            for (JsonObject p : Req.page(shared, offset, r.qInt("limit", 25))) {
                JsonObject v = Views.post(r, p);
                JsonArray social = new JsonArray();
                for (JsonObject share : byPost.getOrDefault(Json.str(p, "postId"), new ArrayList<>())) {
                    social.add(Json.obj("comment", Json.str(share, "comment"), "channels", share.get("channels"),
                            "creator", Json.obj("id", Json.num(user, "id"), "displayName", Views.displayName(user))));
                }
                v.add("socialComments", social);
                posts.add(v);
            }
            return Json.obj("posts", posts, "next", offset + posts.size());
        });
        s.api("GET", "users/{userId}/comments", r -> {
            JsonObject user = r.user(r.var("userId"));
            List<JsonObject> shares = newestFirst(r.list("shares", "postUserId", Json.num(user, "id")), "createdDate");
            int start = r.qInt("start", 0);
            JsonArray comments = new JsonArray();
            for (JsonObject share : Req.page(shares, start, r.qInt("end", shares.size()) - start)) {
                comments.add(Views.share(r, share));
            }
            return Json.obj("comments", comments);
        });
        s.api("GET", "search", r -> {
            String text = r.q("text") == null ? "" : r.q("text").toLowerCase();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : feed(r, null, false, 0)) {
                if (matches(p, text)) {
                    hits.add(p);
                }
            }
            if ("DateOldest".equals(r.q("sortMode"))) {
                java.util.Collections.reverse(hits);
            } else if (!"DateNewest".equals(r.q("sortMode"))) {
                hits.sort(Comparator.comparing(p -> !String.valueOf(Json.str(p, "title")).toLowerCase().contains(text)));
            }
            JsonArray results = new JsonArray();
            for (JsonObject p : Req.page(hits, r.qInt("offset", 0), r.qInt("limit", 25))) {
                results.add(Json.obj("post", Views.post(r, p)));
            }
            return Json.obj("results", results);
        });
        s.api("GET", "typeahead/managed", r -> typeAhead(r, true));
        s.api("GET", "typeahead", r -> typeAhead(r, false));

        s.api("POST", "posts/{postId}/image", r -> {
            setImage(post(r), r.b("url"), null);
            return new JsonObject();
        });
        s.api("PUT", "posts/{postId}/image", r -> {
            JsonObject p = post(r);
            setImage(p, AccountRoutes.fileUrl(r, AccountRoutes.storeFile(r)), AccountRoutes.contentType(r));
            return new JsonObject();
        });
        s.api("POST", "posts/{postId}/video/start", r -> {
            JsonObject p = post(r);
            String ticket = UUID.randomUUID().toString();
            r.add("uploads", Json.obj("ticket", ticket, "postId", Json.str(p, "postId"), "userId", r.myId(),
                    "mimeType", r.b("mimeType"), "contentLength", r.body.get("contentLength")));
            return Json.obj("url", r.server.getUploadRootUrl(Json.num(r.sphere, "id")) + "/uploads/" + ticket, "ticket", ticket);
        });
        s.open("PUT", "s/{sphere}/uploads/{ticket}", r -> {
            // The ticket is the upload's credential (IoUtils.uploadFile sends no token).
            JsonObject upload = r.need("uploads", "ticket", r.var("ticket"));
            String fileId = String.valueOf(r.store.newId());
            AccountRoutes.storeBytes(fileId, r.raw);
            r.add("files", Json.obj("id", fileId, "contentType", AccountRoutes.contentType(r), "length", r.raw.length));
            upload.addProperty("fileId", fileId);
            return new JsonObject();
        });
        s.api("POST", "posts/{postId}/video/complete", r -> {
            JsonObject p = post(r);
            JsonObject upload = r.need("uploads", "ticket", r.b("ticket"));
            if (!Json.str(p, "postId").equals(Json.str(upload, "postId")) || Json.str(upload, "fileId") == null) {
                throw Req.badRequest("The video upload is not complete.");
            }
            Json.list(p, "media").add(Json.obj("url", AccountRoutes.fileUrl(r, Json.str(upload, "fileId")),
                    "mimeType", r.b("mimeType") != null ? r.b("mimeType") : Json.str(upload, "mimeType"),
                    "width", r.body.get("width"), "height", r.body.get("height"), "duration", r.body.get("duration"),
                    "role", "video-advanced-hosted", "origin", "Upload", "hasVideoUrl", true));
            return new JsonObject();
        });
        s.api("GET", "posts/{postId}/likes", r -> users(r, Views.postLikes(r, Json.str(post(r), "postId"))));
        s.api("GET", "posts/{postId}/usersshared", r -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject share : Views.completedShares(r, Json.str(post(r), "postId"))) {
                JsonObject u = r.userOrNull(Json.num(share, "postUserId"));
                if (u != null && !users.contains(u)) {
                    users.add(u);
                }
            }
            int offset = r.qInt("offset", 0);
            JsonArray page = new JsonArray();
            for (JsonObject u : Req.page(users, offset, r.qInt("limit", 25))) {
                page.add(Views.overview(r, u));
            }
            return Json.obj("users", page, "next", offset + page.size() < users.size() ? offset + page.size() : 0, "total", users.size());
        });
        s.api("POST", "posts/{postId}/reactions/{targetId}", r -> {
            JsonObject p = post(r);
            String postId = Json.str(p, "postId");
            long targetId = r.id("targetId");
            JsonObject comment = targetId == 0 ? null : comment(r, postId, r.var("targetId"));
            if (r.store.first("reactions", l -> postId.equals(Json.str(l, "postId")) && Json.num(l, "targetId") == targetId
                    && Json.num(l, "userId") == r.myId()) == null) {
                r.add("reactions", Json.obj("id", r.store.newId(), "postId", postId, "targetId", targetId, "userId", r.myId(),
                        "createdDate", Json.now()));
                if (comment != null && Json.num(comment, "userId") != r.myId()) {
                    JsonObject base = Views.postBase(r, p);
                    InboxRoutes.notify(r, Json.num(comment, "userId"), "ArticleCommentLike", "likeOnComment",
                            Json.merge(base, Json.obj("originalComment", Views.comment(r, comment), "likes", Json.el(java.util.Arrays.asList(Views.overview(r, r.me))))));
                }
            }
            return new JsonObject();
        });
        s.api("DELETE", "posts/{postId}/reactions/{targetId}", r -> {
            String postId = Json.str(post(r), "postId");
            long targetId = r.id("targetId");
            r.store.remove("reactions", l -> postId.equals(Json.str(l, "postId")) && Json.num(l, "targetId") == targetId
                    && Json.num(l, "userId") == r.myId());
            return new JsonObject();
        });
        // The app likes a post through its subscription (ToggleSubscriptionJob): the like of the
        // post itself, a reaction with targetId 0.
        s.api("POST", "posts/{postId}/subscription", r -> {
            String postId = Json.str(post(r), "postId");
            if (r.store.first("reactions", l -> postId.equals(Json.str(l, "postId")) && Json.num(l, "targetId") == 0
                    && Json.num(l, "userId") == r.myId()) == null) {
                r.add("reactions", Json.obj("id", r.store.newId(), "postId", postId, "targetId", 0, "userId", r.myId(),
                        "createdDate", Json.now()));
            }
            return new JsonObject();
        });
        s.api("DELETE", "posts/{postId}/subscription", r -> {
            String postId = Json.str(post(r), "postId");
            r.store.remove("reactions", l -> postId.equals(Json.str(l, "postId")) && Json.num(l, "targetId") == 0
                    && Json.num(l, "userId") == r.myId());
            return new JsonObject();
        });
        s.api("POST", "posts/{postId}/views", r -> view(r, false));
        s.api("POST", "posts/{postId}/discussion/views", r -> view(r, true));
        s.api("POST", "posts/{postId}/shares", PostRoutes::share);
        s.api("POST", "posts/{postId}/providerreactions", r -> {
            r.add("providerReactions", Json.merge(Json.obj("postId", Json.str(post(r), "postId"), "userId", r.myId(),
                    "createdDate", Json.now()), r.body));
            return new JsonObject();
        });
        s.api("POST", "posts/{postId}/shorturl", r -> {
            JsonObject p = post(r);
            String target = Json.str(p, "permaLink") != null ? Json.str(p, "permaLink")
                    : r.server.getRootUrl(Json.num(r.sphere, "id")) + "/posts/" + Json.str(p, "postId");
            return Json.obj("shortUrl", AccountRoutes.shortUrl(r, target));
        });
        s.api("POST", "posts/{postId}/livestream/startview", r -> {
            JsonObject p = post(r);
            if (!Json.bool(p, "isLiveStream")) {
                throw Req.badRequest("The post is not a live stream.");
            }
            if ("Completed".equals(Json.str(p, "liveStreamState"))) {
                throw Req.error(400, "already_completed", "The live stream has ended.");
            }
            r.add("liveStreamViews", Json.obj("postId", Json.str(p, "postId"), "userId", r.myId(),
                    "connectionType", r.b("connectionType"), "createdDate", Json.now()));
            JsonObject stream = Json.child(p, "liveStream");
            return Json.merge(Json.obj("id", Json.str(p, "postId"), "token", UUID.randomUUID().toString(),
                    "statisticsHost", r.server.getRootUrl(Json.num(r.sphere, "id")) + "/stats"), stream);
        });
        s.open("POST", "s/{sphere}/stats/intervals", r -> {
            // DsApiStats.postIntervals, against the statisticsHost of the live stream.
            if (r.me == null) {
                throw Req.error(401, "unauthorized", "The access token is missing, unknown or expired.");
            }
            r.add("streamIntervals", Json.merge(Json.obj("createdDate", Json.now()), r.body));
            return new JsonObject();
        });
        s.api("POST", "media/{mediaId}/events", r -> {
            r.add("mediaEvents", Json.merge(Json.obj("mediaId", r.var("mediaId"), "userId", r.myId(), "createdDate", Json.now()), r.body));
            return new JsonObject();
        });

        // Comments
        s.api("GET", "posts/{postId}/comments", r -> {
            String postId = Json.str(post(r), "postId");
            long parent = r.qLong("parentCommentId") == null ? 0 : r.qLong("parentCommentId");
            List<JsonObject> all = r.store.where("comments", c -> r.inSphere(c) && postId.equals(Json.str(c, "postId"))
                    && Json.num(c, "parentCommentId") == parent);
            JsonObject page = cursorPage(r, all, "commentId");
            JsonArray comments = new JsonArray();
            for (JsonElement c : page.getAsJsonArray("items")) {
                comments.add(Views.comment(r, c.getAsJsonObject()));
            }
            return Json.obj("comments", comments, "cursors", page.get("cursors"));
        });
        s.api("GET", "posts/{postId}/comments/{commentId}", r -> {
            JsonObject c = comment(r, Json.str(post(r), "postId"), r.var("commentId"));
            JsonObject parent = r.find("comments", "commentId", Json.num(c, "parentCommentId"));
            return Json.obj("comment", Views.comment(r, c), "parentComment", Views.comment(r, parent));
        });
        s.api("POST", "posts/{postId}/comments", r -> {
            JsonObject p = post(r);
            String postId = Json.str(p, "postId");
            String text = r.b("commentText");
            if (text == null || text.trim().isEmpty()) {
                throw Req.badRequest("The comment text is empty.");
            }
            long parentId = Json.num(r.body, "parentCommentId");
            JsonObject parent = parentId == 0 ? null : comment(r, postId, String.valueOf(parentId));
            String now = Json.now();
            JsonObject c = r.add("comments", Json.obj("commentId", r.store.newId(), "postId", postId, "parentCommentId", parentId,
                    "commentText", text, "commentTextWithEntities", r.b("commentTextWithEntities"), "userId", r.myId(),
                    "createdDate", now, "modifiedDate", now, "visibilityStatus", "Visible"));
            if (parent != null && Json.num(parent, "userId") != r.myId()) {
                InboxRoutes.notify(r, Json.num(parent, "userId"), "ArticleCommentReply", "replyToComment",
                        Json.merge(Views.postBase(r, p), Json.obj("originalComment", Views.comment(r, parent),
                                "replies", Json.el(java.util.Arrays.asList(Views.comment(r, c))))));
            }
            return Views.comment(r, c);
        });
        s.api("PUT", "posts/{postId}/comments/{commentId}", r -> {
            JsonObject c = comment(r, Json.str(post(r), "postId"), r.var("commentId"));
            if (Json.num(c, "userId") != r.myId()) {
                throw Req.error(403, "forbidden", "Only the author may edit this comment.");
            }
            if (r.b("commentText") == null || r.b("commentText").trim().isEmpty()) {
                throw Req.badRequest("The comment text is empty.");
            }
            c.addProperty("commentText", r.b("commentText"));
            c.add("commentTextWithEntities", Json.el(r.b("commentTextWithEntities")));
            c.addProperty("modifiedDate", Json.now());
            return Views.comment(r, c);
        });
        s.api("DELETE", "posts/{postId}/comments/{commentId}", r -> {
            JsonObject p = post(r);
            JsonObject c = comment(r, Json.str(p, "postId"), r.var("commentId"));
            if (Json.num(c, "userId") != r.myId() && Json.num(p, "creatorUserId") != r.myId()) {
                throw Req.error(403, "forbidden", "Only the author may delete this comment.");
            }
            long id = Json.num(c, "commentId");
            r.store.remove("comments", x -> x == c || Json.num(x, "parentCommentId") == id);
            r.store.remove("reactions", l -> Json.str(p, "postId").equals(Json.str(l, "postId")) && Json.num(l, "targetId") == id);
            return new JsonObject();
        });
        s.api("GET", "posts/{postId}/comments/{commentId}/likes", r -> {
            JsonObject c = comment(r, Json.str(post(r), "postId"), r.var("commentId"));
            return users(r, Views.commentLikes(r, c));
        });

        // Scheduled shares; shares/scheduled comes before shares/{shareId}.
        s.api("GET", "shares/scheduled", r -> {
            JsonObject user = r.userParam();
            List<String> postIds = r.qList("postIds");
            JsonArray shares = new JsonArray();
            for (JsonObject x : r.list("scheduledShares", "userId", Json.num(user, "id"))) {
                if (postIds.isEmpty() || postIds.contains(Json.str(x, "postId"))) {
                    shares.add(x);
                }
            }
            return Json.obj("shares", shares);
        });
        s.api("PUT", "shares/{shareId}", r -> {
            JsonObject x = scheduled(r);
            List<String> dates = Json.strings(r.body, "scheduledDates");
            if (dates.isEmpty()) {
                throw Req.badRequest("No dates were given.");
            }
            schedule(x, dates);
            for (JsonObject share : r.list("shares", "scheduledShareId", Json.num(x, "id"))) {
                share.add("shareDate", Json.el(dates));
                share.addProperty("modifiedDate", Json.now());
            }
            return x;
        });
        s.api("DELETE", "shares/{shareId}", r -> {
            JsonObject x = scheduled(r);
            r.store.remove("scheduledShares", o -> o == x);
            r.store.remove("shares", o -> Json.num(o, "scheduledShareId") == Json.num(x, "id"));
            return new JsonObject();
        });
    }

    // --- helpers

    private static JsonObject post(Req r) {
        return r.need("posts", "postId", r.var("postId"));
    }

    private static JsonObject comment(Req r, String postId, String commentId) {
        JsonObject c = r.find("comments", "commentId", commentId);
        if (c == null || !postId.equals(Json.str(c, "postId"))) {
            throw Req.notFound("Comment " + commentId);
        }
        return c;
    }

    static List<JsonObject> newestFirst(List<JsonObject> records, String dateKey) {
        List<JsonObject> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparingLong((JsonObject o) -> Json.time(o, dateKey)).reversed());
        return sorted;
    }

    /**
     * The published posts of the sphere, pinned then newest first; optionally only those of the
     * given categories (uncategorized posts always show), unread ones, or ones at most maxAgeDays old.
     */
    private static List<JsonObject> feed(Req r, List<Long> categoryIds, boolean unreadOnly, int maxAgeDays) {
        long now = System.currentTimeMillis();
        long me = r.me == null ? 0 : r.myId();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : r.list("posts")) {
            String state = Json.str(p, "approvalState");
            boolean published = state == null || "Published".equals(state);
            boolean live = Json.time(p, "startDate") <= now && (Json.time(p, "endDate") == 0 || Json.time(p, "endDate") > now);
            List<Long> postCategories = Json.longs(p, "categoryIds");
            boolean inCategories = categoryIds == null || postCategories.isEmpty() || postCategories.stream().anyMatch(categoryIds::contains);
            boolean fresh = maxAgeDays <= 0 || Json.time(p, "createdDate") >= now - maxAgeDays * 86400000L;
            boolean unread = !unreadOnly || r.store.first("postViews", v -> Json.str(p, "postId").equals(Json.str(v, "postId"))
                    && Json.num(v, "userId") == me && !Json.bool(v, "discussion")) == null;
            if (published && live && inCategories && fresh && unread && !Json.bool(p, "userHidden")) {
                posts.add(p);
            }
        }
        posts = newestFirst(posts, "createdDate");
        posts.sort(Comparator.comparing(p -> !Json.bool(p, "pinned")));
        return posts;
    }

    private static boolean matches(JsonObject p, String text) {
        if (text.isEmpty()) {
            return true;
        }
        StringBuilder all = new StringBuilder();
        for (String key : new String[]{"title", "tagLine", "description", "content"}) {
            all.append(' ').append(Json.str(p, key));
        }
        for (JsonElement tag : Json.list(p.deepCopy(), "tags")) {
            all.append(' ').append(Json.str(tag.getAsJsonObject(), "name"));
        }
        return all.toString().toLowerCase().contains(text);
    }

    /** Creates a post from the request fields for the signed-in user. */
    private static JsonObject create(Req r, JsonObject fields) {
        JsonObject me = r.me;
        boolean canSubmit = Json.bool(me, "canSubmitPosts") || Json.bool(Json.child(me, "privileges"), "canSubmitPosts");
        if (!canSubmit) {
            throw Req.error(403, "forbidden", "The user may not submit posts.");
        }
        if (Json.str(fields, "title") == null && Json.str(fields, "content") == null && Json.str(fields, "url") == null) {
            throw Req.badRequest("A post needs a title, content or url.");
        }
        String now = Json.now();
        JsonObject p = Json.obj("postId", String.valueOf(r.store.newId()), "creatorUserId", r.myId(),
                "createdDate", now, "modifiedDate", now, "publishDate", now, "startDate", now, "status", "Active",
                "visible", true, "internalDiscussionsEnabled", true, "userCommentable", true, "isLikeable", true, "userLikeable", true,
                "images", new JsonObject());
        Json.merge(p, fields);
        // A post made in the app (the app sends no provider) has the provider "InApp".
        if (Json.str(p, "provider") == null) {
            p.addProperty("provider", "InApp");
        }
        p.addProperty("approvalState", fields.has("approvalState") ? Json.str(fields, "approvalState")
                : Json.bool(me, "postsRequireApproval") ? "Pending" : "Published");
        if (fields.has("bylineType")) {
            p.add("postBylineType", fields.get("bylineType"));
        }
        if (fields.has("sharable")) {
            p.add("userShareable", fields.get("sharable"));
        }
        if (!fields.has("author")) {
            p.add("author", Json.obj("userId", r.myId(), "author", Views.displayName(me)));
        }
        if (Json.str(fields, "url") != null && !fields.has("permaLink")) {
            p.addProperty("permaLink", Json.str(fields, "url"));
        }
        if (Json.str(fields, "imageUrl") != null) {
            setImage(p, Json.str(fields, "imageUrl"), null);
        }
        JsonArray documents = new JsonArray();
        for (String fileId : Json.strings(fields, "fileIds")) {
            JsonObject file = r.need("files", "id", fileId);
            documents.add(Json.obj("id", fileId, "mimeType", Json.str(file, "contentType"), "fileName", Json.str(file, "fileName")));
        }
        if (documents.size() > 0) {
            p.add("documents", documents);
        }
        return r.add("posts", p);
    }

    private static void setImage(JsonObject p, String url, String mimeType) {
        if (url == null || url.isEmpty()) {
            throw Req.badRequest("An image url is required.");
        }
        JsonObject images = Json.child(p, "images");
        if (images == null) {
            images = new JsonObject();
            p.add("images", images);
        }
        images.add("Original", Json.obj("size", "Original", "url", url, "mimeType", mimeType));
    }

    private static Object view(Req r, boolean discussion) {
        String postId = Json.str(post(r), "postId");
        if (r.store.first("postViews", v -> postId.equals(Json.str(v, "postId")) && Json.num(v, "userId") == r.myId()
                && Json.bool(v, "discussion") == discussion) == null) {
            r.add("postViews", Json.obj("postId", postId, "userId", r.myId(), "discussion", discussion,
                    "broadcastId", r.body.get("broadcastId"), "createdDate", Json.now()));
        }
        return new JsonObject();
    }

    /** The users of like records, in cursor pages (DsApiContinuableUserOverview). */
    private static Object users(Req r, List<JsonObject> likes) {
        JsonObject page = cursorPage(r, likes, "id");
        JsonArray users = new JsonArray();
        for (JsonElement like : page.getAsJsonArray("items")) {
            users.add(Views.overview(r, Json.num(like.getAsJsonObject(), "userId")));
        }
        return Json.obj("users", users, "cursors", page.get("cursors"));
    }

    /**
     * One page of records ordered by an id: "after" gives the first ones after it, "before" (or
     * neither) the last ones before it. The cursors name the page's ends where more records lie
     * beyond them, else 0.
     */
    private static JsonObject cursorPage(Req r, List<JsonObject> all, String idKey) {
        List<JsonObject> sorted = new ArrayList<>(all);
        sorted.sort(Comparator.comparingLong(o -> Json.num(o, idKey)));
        Long after = r.qLong("afterId") != null ? r.qLong("afterId") : r.qLong("after");
        Long before = r.qLong("beforeId") != null ? r.qLong("beforeId") : r.qLong("before");
        int limit = r.qInt("limit", 25);
        List<JsonObject> page = new ArrayList<>();
        if (after != null && after > 0) {
            for (JsonObject o : sorted) {
                if (Json.num(o, idKey) > after && page.size() < limit) {
                    page.add(o);
                }
            }
        } else {
            for (int i = sorted.size() - 1; i >= 0 && page.size() < limit; i--) {
                if (before == null || before <= 0 || Json.num(sorted.get(i), idKey) < before) {
                    page.add(0, sorted.get(i));
                }
            }
        }
        long first = page.isEmpty() ? 0 : Json.num(page.get(0), idKey);
        long last = page.isEmpty() ? 0 : Json.num(page.get(page.size() - 1), idKey);
        boolean older = !page.isEmpty() && Json.num(sorted.get(0), idKey) < first;
        boolean newer = !page.isEmpty() && Json.num(sorted.get(sorted.size() - 1), idKey) > last;
        return Json.obj("items", Req.array(page), "cursors", Json.obj("beforeId", older ? first : 0, "afterId", newer ? last : 0));
    }

    /** POST posts/{postId}/shares: shares now, or schedules the share for the given dates. */
    private static Object share(Req r) {
        JsonObject p = post(r);
        if (!Json.bool(p, "userShareable") && !Json.bool(p, "sharable")) {
            throw Req.error(400, "not_shareable", "This post cannot be shared.");
        }
        JsonArray channels = new JsonArray();
        List<Long> channelIds = Json.longs(r.body, "userChannelIds");
        for (long channelId : channelIds) {
            JsonObject channel = null;
            for (JsonElement c : Json.list(r.me.deepCopy(), "channels")) {
                if (Json.num(c.getAsJsonObject(), "userChannelId") == channelId) {
                    channel = c.getAsJsonObject();
                }
            }
            if (channel == null) {
                throw Req.notFound("Channel " + channelId);
            }
            channels.add(Json.obj("provider", Json.str(channel, "provider"), "displayName", Json.str(channel, "displayName")));
        }
        List<String> dates = Json.strings(r.body, "scheduledDates");
        String type = r.b("scheduleType");
        boolean scheduled = type != null && !"Now".equals(type);
        if (scheduled && dates.isEmpty() && "Manual".equals(type)) {
            throw Req.badRequest("A scheduled share needs its dates.");
        }
        if (scheduled && dates.isEmpty()) {
            // Auto: the best time is the next full hour.
            long hour = 60L * 60 * 1000;
            dates = java.util.Arrays.asList(Json.date(new java.util.Date((System.currentTimeMillis() / hour + 1) * hour)));
        }
        String now = Json.now();
        JsonObject share = Json.obj("id", r.store.newId(), "postId", Json.str(p, "postId"), "postUserId", r.myId(),
                "comment", r.b("message"), "channels", channels, "createdDate", now, "modifiedDate", now,
                "scheduled", scheduled, "shareDate", scheduled ? dates : java.util.Arrays.asList(now),
                "sharableItemType", "Article", "status", scheduled ? "Scheduled" : "Completed",
                "visibility", r.b("visibility"), "groupIds", r.body.get("groupIds"), "groupName", r.b("groupName"));
        if (scheduled) {
            JsonObject x = r.add("scheduledShares", Json.obj("id", r.store.newId(), "postId", Json.str(p, "postId"),
                    "postCommentIds", Json.el(java.util.Arrays.asList(Json.num(share, "id"))), "userId", r.myId(),
                    "userChannelIds", Json.el(channelIds), "comment", r.b("message"), "visibility", r.b("visibility"),
                    "scheduleType", type, "priority", 0, "sharesCompleted", 0, "sharesAttempted", 0));
            schedule(x, dates);
            share.addProperty("scheduledShareId", Json.num(x, "id"));
        } else {
            r.me.addProperty("pointBalance", Json.num(r.me, "pointBalance") + Json.num(p, "sharePoints"));
        }
        r.add("shares", share);
        return Views.share(r, share);
    }

    private static void schedule(JsonObject x, List<String> dates) {
        List<String> sorted = new ArrayList<>(dates);
        sorted.sort(Comparator.comparingLong(Json::time));
        x.add("shareDates", Json.el(sorted));
        x.addProperty("sharesRequested", sorted.size());
        x.add("nextShareDate", Json.el(sorted.isEmpty() ? null : sorted.get(0)));
    }

    private static JsonObject scheduled(Req r) {
        JsonObject x = r.need("scheduledShares", "id", r.var("shareId"));
        if (Json.num(x, "userId") != r.myId()) {
            throw Req.notFound("Share " + r.var("shareId"));
        }
        return x;
    }

    /** GET typeahead: users, posts, tags, groups or an e-mail address matching the query. */
    private static Object typeAhead(Req r, boolean managedOnly) {
        String query = r.q("query") == null ? "" : r.q("query").toLowerCase();
        String type = r.q("type") == null ? "All" : r.q("type");
        List<String> scope = r.qList("scopeIds");
        JsonArray results = new JsonArray();
        if ("User".equals(type) || "All".equals(type)) {
            List<JsonObject> users = managedOnly ? AccountRoutes.reports(r, r.myId(), "ExtendedReports") : r.list("users");
            for (JsonObject u : users) {
                boolean hit = (!Boolean.FALSE.equals(r.qBool("matchName")) && Views.displayName(u).toLowerCase().contains(query))
                        || (Boolean.TRUE.equals(r.qBool("matchEmail")) && String.valueOf(Json.str(u, "email")).toLowerCase().contains(query))
                        || (Boolean.TRUE.equals(r.qBool("matchHandle")) && String.valueOf(Json.str(u, "handle")).toLowerCase().contains(query))
                        || (Boolean.TRUE.equals(r.qBool("matchTitle")) && String.valueOf(Json.str(u, "title")).toLowerCase().contains(query));
                boolean self = Json.num(u, "id") == r.myId() && Boolean.TRUE.equals(r.qBool("excludeCurrentUser"));
                boolean inScope = scope.isEmpty() || scope.contains(String.valueOf(Json.num(u, "id")));
                if (hit && !self && inScope) {
                    results.add(Json.obj("id", String.valueOf(Json.num(u, "id")), "type", "User", "name", Views.displayName(u),
                            "email", Json.str(u, "email"), "images", r.include("images") ? u.get("profilePictureImages") : null));
                }
            }
        }
        if (("Post".equals(type) || "All".equals(type)) && !managedOnly) {
            for (JsonObject p : feed(r, null, false, 0)) {
                if (String.valueOf(Json.str(p, "title")).toLowerCase().contains(query)) {
                    results.add(Json.obj("id", Json.str(p, "postId"), "type", "Post", "name", Json.str(p, "title"),
                            "images", r.include("images") ? p.get("images") : null));
                }
            }
        }
        if (("Tag".equals(type) || "All".equals(type)) && !managedOnly) {
            for (JsonObject tag : r.list("tags")) {
                if (String.valueOf(Json.str(tag, "name")).toLowerCase().contains(query)) {
                    results.add(Json.obj("id", Json.str(tag, "urlSafeName"), "type", "Tag", "name", Json.str(tag, "name")));
                }
            }
        }
        if (("Group".equals(type) || "All".equals(type)) && !managedOnly) {
            for (JsonObject group : r.list("groups")) {
                if (String.valueOf(Json.str(group, "name")).toLowerCase().contains(query)) {
                    results.add(Json.obj("id", String.valueOf(Json.num(group, "id")), "type", "Group", "name", Json.str(group, "name")));
                }
            }
        }
        if (("Email".equals(type) || "All".equals(type)) && query.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            String domain = query.substring(query.indexOf('@') + 1);
            boolean whitelisted = Json.strings(AccountRoutes.settings(r, "mobile"), "whitelistDomains").stream().anyMatch(domain::equalsIgnoreCase);
            results.add(Json.obj("id", query, "type", "Email", "name", query, "email", query, "isWhitelisted", whitelisted));
        }
        int limit = r.qInt("limit", 25);
        while (results.size() > limit) {
            results.remove(results.size() - 1);
        }
        return Json.obj("results", results);
    }
}
