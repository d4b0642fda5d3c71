/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. The answers for users, posts, comments and shares: a copy of the stored
 * record plus what is computed from the other records for the requesting user (counts, likes,
 * bookmarks, names), with the optional parts the request's "include" leaves out removed.
 */
package com.garlevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Views {

    private Views() {
    }

    static String displayName(JsonObject u) {
        String name = Json.str(u, "displayName");
        if (name == null || name.isEmpty()) {
            String first = Json.str(u, "firstName");
            String last = Json.str(u, "lastName");
            name = ((first != null ? first : "") + " " + (last != null ? last : "")).trim();
        }
        return name.isEmpty() ? Json.str(u, "email") : name;
    }

    /** A DsApiUserOverview; an unknown user gives null. */
    static JsonObject overview(Req r, JsonObject u) {
        if (u == null) {
            return null;
        }
        return Json.obj("userId", Json.num(u, "id"), "displayName", displayName(u),
                "profilePictureImages", u.get("profilePictureImages"), "isActive", !"Deleted".equals(Json.str(u, "status")),
                "createdDate", u.get("createdDate"));
    }

    static JsonObject overview(Req r, long userId) {
        return overview(r, r.userOrNull(userId));
    }

    /** A DsApiUser. */
    static JsonObject user(Req r, JsonObject u) {
        JsonObject v = u.deepCopy();
        long userId = Json.num(u, "id");
        v.addProperty("displayName", displayName(u));
        v.addProperty("fullName", displayName(u));
        v.addProperty("hasPassword", Json.str(Auth.account(r, userId), "password") != null);
        JsonArray affiliations = new JsonArray();
        for (JsonObject answer : r.list("userAnswers", "userId", userId)) {
            JsonObject question = AccountRoutes.questionOf(r, Json.num(answer, "answerId"));
            if (question != null) {
                affiliations.add(Json.obj("question", question.get("question"), "answer",
                        Json.obj("answerId", Json.num(answer, "answerId"), "answer", AccountRoutes.answerText(question, Json.num(answer, "answerId")),
                                "freeText", answer.get("freeText"))));
            }
        }
        v.add("affiliations", affiliations);
        // The user's sharing statistics (a DsApiPostStatistics over the user's own activity).
        JsonObject stats = new JsonObject();
        stats.addProperty("shareCount", r.store.where("shares", s -> Json.num(s, "postUserId") == userId && !Json.bool(s, "scheduled")).size());
        stats.addProperty("commentCount", r.list("comments", "userId", userId).size());
        stats.addProperty("likeCount", r.list("reactions", "userId", userId).size());
        v.add("statistics", stats);
        // A user whose record names no post defaults has the plain ones (nothing set).
        if (!v.has("defaults")) {
            v.add("defaults", new JsonObject());
        }
        // A user whose record names no privileges has those of its own flags.
        if (!v.has("privileges")) {
            JsonObject privileges = new JsonObject();
            for (String flag : new String[] {"canBroadcast", "canManageOrganization", "canSharePosts", "canSubmitPosts", "canSetPostShareable"}) {
                privileges.addProperty(flag, Json.bool(u, flag));
            }
            v.add("privileges", privileges);
        }
        omit(r, v, "images", "profilePictureImages");
        omit(r, v, "channels", "channels");
        omit(r, v, "affiliations", "affiliations");
        omit(r, v, "address", "address");
        return v;
    }

    private static void omit(Req r, JsonObject v, String part, String field) {
        if (!r.include(part)) {
            v.remove(field);
        }
    }

    /** A DsApiPost for the requesting user. */
    static JsonObject post(Req r, JsonObject p) {
        JsonObject v = p.deepCopy();
        String postId = Json.str(p, "postId");
        long me = r.me == null ? 0 : r.myId();

        JsonObject stats = Json.child(p, "statistics") != null ? Json.child(p, "statistics").deepCopy() : new JsonObject();
        List<JsonObject> likes = postLikes(r, postId);
        List<JsonObject> comments = r.list("comments", "postId", postId);
        List<JsonObject> shares = completedShares(r, postId);
        List<JsonObject> views = r.list("postViews", "postId", postId);
        stats.addProperty("likeCount", likes.size());
        stats.addProperty("commentCount", comments.size());
        stats.addProperty("shareCount", shares.size());
        stats.addProperty("totalInAppShareCount", shares.size());
        stats.addProperty("viewedCount", views.size());
        stats.addProperty("reactionCount", r.list("providerReactions", "postId", postId).size());
        v.add("statistics", stats);

        v.addProperty("isLikedByUser", likes.stream().anyMatch(l -> Json.num(l, "userId") == me));
        v.addProperty("isCommentedByUser", comments.stream().anyMatch(c -> Json.num(c, "userId") == me));
        v.addProperty("isViewedByUser", views.stream().anyMatch(x -> Json.num(x, "userId") == me && !Json.bool(x, "discussion")));
        v.addProperty("isDiscussionViewedByUser", views.stream().anyMatch(x -> Json.num(x, "userId") == me && Json.bool(x, "discussion")));
        v.addProperty("isBookmarkedByUser", r.list("bookmarks", "itemId", postId).stream().anyMatch(b -> Json.num(b, "userId") == me));
        int myShares = 0;
        String lastShare = null;
        for (JsonObject share : shares) {
            if (Json.num(share, "postUserId") == me) {
                myShares++;
                lastShare = Json.str(share, "createdDate");
            }
        }
        v.addProperty("isSharedByUser", myShares > 0);
        v.add("userShareInfo", Json.obj("shareCount", myShares, "pointsEarned", myShares * Json.num(p, "sharePoints"),
                "mostRecentShareDate", lastShare));
        long creator = Json.num(p, "creatorUserId");
        if (creator != 0) {
            v.add("creatorInfo", overview(r, creator));
            v.addProperty("userEditable", creator == me);
            if (!v.has("author")) {
                JsonObject u = r.userOrNull(creator);
                v.add("author", Json.obj("userId", creator, "author", u == null ? null : displayName(u)));
            }
        }
        JsonArray categories = new JsonArray();
        for (long categoryId : Json.longs(p, "categoryIds")) {
            JsonObject category = r.find("categories", "id", categoryId);
            if (category != null) {
                categories.add(Json.obj("id", categoryId, "name", Json.str(category, "name")));
            }
        }
        v.add("categories", categories);
        // The comment limit of each provider the community shares to.
        JsonArray rules = new JsonArray();
        JsonObject providers = r.sphere == null ? null : Json.child(Json.child(r.sphere, "providers"), "providers");
        if (providers != null) {
            for (String name : providers.keySet()) {
                JsonObject provider = providers.getAsJsonObject(name);
                if (Json.bool(provider, "canShare")) {
                    rules.add(Json.obj("provider", name, "shareMaxCharacterLimit", Json.num(provider, "shareMaxCharacterLimit")));
                }
            }
        }
        v.add("shareCommentRules", rules);
        // A post without media has an empty list of it.
        Json.list(v, "media");
        // The suggested share texts: the post's own list, else its one suggested text.
        for (String field : new String[] {"suggestedShareText", "shortSuggestedShareText"}) {
            if (!v.has(field + "List")) {
                JsonArray texts = new JsonArray();
                if (Json.str(p, field) != null) {
                    texts.add(Json.str(p, field));
                }
                v.add(field + "List", texts);
            }
        }
        v.addProperty("currentTime", Json.now());
        if (!r.include("content")) {
            v.remove("content");
            v.remove("rawContent");
        }
        if (!r.include("images")) {
            v.remove("images");
            v.remove("imageGallery");
        }
        if (!r.include("documents")) {
            v.remove("documents");
        }
        JsonObject survey = r.find("surveys", "id", Json.num(p, "surveyId"));
        if (survey != null && r.include("survey")) {
            v.add("survey", InboxRoutes.survey(r, survey, true));
        }
        return v;
    }

    static JsonArray posts(Req r, List<JsonObject> posts) {
        JsonArray array = new JsonArray();
        for (JsonObject p : posts) {
            array.add(post(r, p));
        }
        return array;
    }

    /** The likes of a post itself (targetId 0); a like with a comment id is on that comment. */
    static List<JsonObject> postLikes(Req r, String postId) {
        return r.store.where("reactions", l -> r.inSphere(l) && postId.equals(Json.str(l, "postId")) && Json.num(l, "targetId") == 0);
    }

    static List<JsonObject> completedShares(Req r, String postId) {
        return r.store.where("shares", s -> r.inSphere(s) && postId.equals(Json.str(s, "postId")) && !Json.bool(s, "scheduled"));
    }

    /** The short form of a post that notifications carry (DsApiNotificationPostBase). */
    static JsonObject postBase(Req r, JsonObject p) {
        if (p == null) {
            return null;
        }
        JsonObject author = Json.child(p, "author");
        return Json.obj("postId", Json.str(p, "postId"), "title", Json.str(p, "title"), "description", Json.str(p, "description"),
                "images", p.get("images"), "author", author, "provider", Json.str(p, "provider"),
                "isSocialPost", Json.bool(p, "isSocialPost"), "userShareable", Json.bool(p, "userShareable"));
    }

    /** A DsApiDiscussionComment for the requesting user. */
    static JsonObject comment(Req r, JsonObject c) {
        if (c == null) {
            return null;
        }
        long commentId = Json.num(c, "commentId");
        long me = r.me == null ? 0 : r.myId();
        JsonObject v = c.deepCopy();
        List<JsonObject> likes = commentLikes(r, c);
        v.addProperty("numberOfLikes", likes.size());
        v.addProperty("isLikedByUser", likes.stream().anyMatch(l -> Json.num(l, "userId") == me));
        v.addProperty("numberOfReplies", r.store.where("comments", x -> r.inSphere(x) && Json.num(x, "parentCommentId") == commentId).size());
        v.add("creatorInfo", overview(r, Json.num(c, "userId")));
        if (!v.has("visibilityStatus")) {
            v.addProperty("visibilityStatus", "Visible");
        }
        return v;
    }

    static List<JsonObject> commentLikes(Req r, JsonObject c) {
        long commentId = Json.num(c, "commentId");
        String postId = Json.str(c, "postId");
        return r.store.where("reactions", l -> r.inSphere(l) && postId.equals(Json.str(l, "postId")) && Json.num(l, "targetId") == commentId);
    }

    /** A DsApiPostComment (one share of a post). */
    static JsonObject share(Req r, JsonObject s) {
        JsonObject v = s.deepCopy();
        JsonObject post = r.find("posts", "postId", Json.str(s, "postId"));
        v.addProperty("totalPoints", Json.bool(s, "scheduled") || post == null ? 0 : Json.num(post, "sharePoints"));
        JsonObject user = r.userOrNull(Json.num(s, "postUserId"));
        if (user != null && r.include("users")) {
            v.add("postUser", Json.obj("id", Json.num(user, "id"), "displayName", displayName(user),
                    "profilePictureImages", user.get("profilePictureImages")));
        }
        return v;
    }

    static JsonArray ids(List<JsonObject> records, String key) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            JsonElement id = record.get(key);
            if (id != null) {
                array.add(id);
            }
        }
        return array;
    }
}
