/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. What reaches the user: notifications, broadcasts and their recipients,
 * surveys and answers, leaderboards, conversations and messages, and the relay stream that
 * carries new messages.
 */
package com.garlevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class InboxRoutes {

    private InboxRoutes() {
    }

    static void register(BackendServer s) {
        // Notifications; the literal paths come before notifications/{notificationId}.
        s.api("GET", "notifications/counts", r -> {
            JsonObject totals = new JsonObject();
            List<String> states = r.qList("states");
            for (String state : new String[]{"New", "Acknowledged", "Read", "Hidden"}) {
                if (states.isEmpty() || states.contains(state)) {
                    totals.addProperty(state, notifications(r, r.userParam()).stream().filter(n -> state.equals(state(n))).count());
                }
            }
            return Json.obj("totals", totals);
        });
        s.api("GET", "notifications/summary", r -> {
            Map<String, JsonArray> byPriority = new LinkedHashMap<>();
            for (JsonObject n : notifications(r, r.userParam())) {
                if ("New".equals(state(n))) {
                    String priority = Json.str(n, "priority") != null ? Json.str(n, "priority") : "Normal";
                    byPriority.computeIfAbsent(priority, k -> new JsonArray()).add(id(n));
                }
            }
            JsonArray summary = new JsonArray();
            for (Map.Entry<String, JsonArray> entry : byPriority.entrySet()) {
                summary.add(Json.obj("priority", entry.getKey(), "ids", entry.getValue()));
            }
            return Json.obj("notifications", summary);
        });
        s.api("POST", "notifications/read", r -> {
            for (JsonObject n : chosen(r)) {
                if (!n.has("groupedReadDate")) {
                    n.addProperty("groupedReadDate", Json.now());
                }
            }
            return new JsonObject();
        });
        s.api("POST", "notifications/acknowledge", r -> {
            for (JsonObject n : chosen(r)) {
                String now = Json.now();
                n.addProperty("groupedAcknowledgementDate", now);
                if (!n.has("groupedReadDate")) {
                    n.addProperty("groupedReadDate", now);
                }
                n.add("acknowledgementComment", Json.el(r.b("comment")));
            }
            return new JsonObject();
        });
        s.api("GET", "notifications", r -> {
            List<String> states = r.qList("states");
            Long since = r.qLong("sinceId");
            Long until = r.qLong("untilId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : notifications(r, r.userParam())) {
                if ((states.isEmpty() || states.contains(state(n))) && (since == null || id(n) > since) && (until == null || until <= 0 || id(n) < until)) {
                    found.add(n);
                }
            }
            found.sort(Comparator.comparingLong(InboxRoutes::id).reversed());
            List<JsonObject> page = Req.page(found, 0, r.qInt("limit", 25));
            long newest = page.isEmpty() ? 0 : id(page.get(0));
            long oldest = page.isEmpty() || page.size() == found.size() ? 0 : id(page.get(page.size() - 1));
            return Json.obj("notifications", Req.array(page), "cursors", Json.obj("afterId", newest, "beforeId", oldest));
        });
        s.api("GET", "notifications/{notificationId}", InboxRoutes::notification);
        // The app confirms that the user read a broadcast with a delete under the broadcast's id
        // (ArticleBroadcastFragment: NotificationRequestFragment.deleteUserNotification(broadcastInfo.id));
        // the id of a notification deletes it.
        s.api("DELETE", "notifications/{notificationId}", r -> {
            long id = r.id("notificationId");
            JsonObject b = r.store.first("notifications", n -> Json.longs(n, "notificationIds").contains(id)) == null
                    ? r.find("broadcasts", "id", id) : null;
            if (b == null) {
                JsonObject n = notification(r);
                r.store.remove("notifications", x -> x == n);
                return new JsonObject();
            }
            JsonObject n = broadcastNotification(r, b, r.myId());
            if (n == null) {
                throw Req.notFound("Broadcast " + id);
            }
            String now = Json.now();
            n.addProperty("groupedAcknowledgementDate", now);
            n.addProperty("readConfirmationDate", now);
            return new JsonObject();
        });

        // Broadcasts
        s.api("GET", "broadcasts/{broadcastId}", r -> {
            JsonObject b = r.need("broadcasts", "id", r.var("broadcastId"));
            if (Json.num(b, "senderUserId") != r.myId() && !Json.longs(b, "recipientIds").contains(r.myId())) {
                throw Req.notFound("Broadcast " + r.var("broadcastId"));
            }
            return broadcast(r, b);
        });
        s.api("POST", "broadcasts/{broadcastId}/dismiss", r -> {
            JsonObject b = r.need("broadcasts", "id", r.var("broadcastId"));
            JsonObject n = broadcastNotification(r, b, Json.num(r.userParam(), "id"));
            if (n == null) {
                throw Req.notFound("Broadcast " + r.var("broadcastId"));
            }
            n.addProperty("groupedHiddenDate", Json.now());
            return new JsonObject();
        });
        s.api("GET", "manager/broadcasts", r -> {
            manager(r);
            List<JsonObject> sent = PostRoutes.newestFirst(r.list("broadcasts", "senderUserId", r.myId()), "sentDate");
            JsonArray list = new JsonArray();
            for (JsonObject b : Req.page(sent, r.qInt("skip", 0), r.qInt("take", 25))) {
                list.add(broadcast(r, b));
            }
            return Json.obj("broadcasts", list);
        });
        s.api("POST", "manager/broadcasts", InboxRoutes::sendBroadcast);
        s.api("GET", "manager/broadcasts/{broadcastId}", r -> {
            JsonObject b = managed(r);
            List<Long> recipients = Json.longs(b, "recipientIds");
            int read = 0;
            int confirmed = 0;
            for (long userId : recipients) {
                JsonObject n = broadcastNotification(r, b, userId);
                read += n != null && n.has("groupedReadDate") ? 1 : 0;
                confirmed += n != null && n.has("groupedAcknowledgementDate") ? 1 : 0;
            }
            Set<Long> sharers = postUsers(r, b, true);
            Set<Long> viewers = postUsers(r, b, false);
            JsonObject details = broadcast(r, b);
            JsonObject hierarchy = Json.child(b, "organizationalHierarchy");
            details.add("recipients", Json.obj("total", recipients.size(), "orgHierarchyType", Json.str(hierarchy, "searchType"),
                    "orgHierarchyManager", hierarchy == null ? null : Views.overview(r, Json.num(hierarchy, "managerId"))));
            details.add("stats", Json.obj("views", read, "readConfirmations", confirmed, "uniquePostShares", sharers.size(),
                    "uniquePostViews", viewers.size()));
            JsonArray divisions = new JsonArray();
            for (long divisionId : Json.longs(b, "divisionIds")) {
                JsonObject d = r.find("divisions", "divisionId", divisionId);
                if (d != null) {
                    divisions.add(d);
                }
            }
            details.add("divisions", divisions);
            return details;
        });
        s.api("GET", "manager/broadcasts/{broadcastId}/recipients", r -> {
            JsonObject b = managed(r);
            Set<Long> sharers = postUsers(r, b, true);
            Set<Long> viewers = postUsers(r, b, false);
            List<JsonObject> matching = new ArrayList<>();
            for (long userId : Json.longs(b, "recipientIds")) {
                JsonObject n = broadcastNotification(r, b, userId);
                boolean read = n != null && n.has("groupedReadDate");
                boolean acknowledged = n != null && n.has("groupedAcknowledgementDate");
                boolean wanted = (!Boolean.TRUE.equals(r.qBool("read")) || read) && (!Boolean.TRUE.equals(r.qBool("acknowledged")) || acknowledged)
                        && (!Boolean.TRUE.equals(r.qBool("viewedPost")) || viewers.contains(userId))
                        && (!Boolean.TRUE.equals(r.qBool("sharedPost")) || sharers.contains(userId));
                JsonObject user = r.userOrNull(userId);
                if (wanted && user != null) {
                    matching.add(Json.obj("user", Views.overview(r, user)));
                }
            }
            int skip = r.qInt("skip", 0);
            List<JsonObject> page = Req.page(matching, skip, r.qInt("take", 25));
            return Json.obj("recipients", Req.array(page), "total", matching.size(),
                    "next", skip + page.size() < matching.size() ? skip + page.size() : 0);
        });

        // Surveys
        s.api("GET", "surveys/{surveyId}", r -> survey(r, survey(r), Boolean.TRUE.equals(r.qBool("includeAnswers"))));
        s.api("GET", "surveys/{surveyId}/results", r -> {
            JsonObject survey = survey(r);
            long surveyId = Json.num(survey, "id");
            List<JsonObject> answers = r.list("surveyAnswers", "surveyId", surveyId);
            Set<Long> participants = new LinkedHashSet<>();
            answers.forEach(a -> participants.add(Json.num(a, "userId")));
            JsonArray questions = new JsonArray();
            for (JsonElement q : Json.list(survey, "questions")) {
                JsonArray counts = new JsonArray();
                for (JsonElement o : Json.list(q.getAsJsonObject(), "options")) {
                    long optionId = Json.num(o.getAsJsonObject(), "optionId");
                    long count = answers.stream().filter(a -> Json.num(a, "optionId") == optionId).count();
                    counts.add(Json.obj("optionId", optionId, "text", Json.str(o.getAsJsonObject(), "text"), "count", count));
                }
                questions.add(Json.obj("answers", counts));
            }
            return Json.obj("participants", participants.size(), "totalCompleted", r.list("surveyCompletions", "surveyId", surveyId).size(),
                    "questions", questions);
        });
        s.api("POST", "surveys/{surveyId}/questions/{questionId}/answers", r -> {
            JsonObject survey = survey(r);
            long surveyId = Json.num(survey, "id");
            long userId = Json.num(r.userParam(), "id");
            JsonObject question = null;
            for (JsonElement q : Json.list(survey, "questions")) {
                if (Json.num(q.getAsJsonObject(), "id") == r.id("questionId")) {
                    question = q.getAsJsonObject();
                }
            }
            if (question == null) {
                throw Req.notFound("Question " + r.var("questionId"));
            }
            JsonObject completion = completion(r, surveyId, userId);
            if (completion.has("userCompleteDate") && !Json.bool(Json.child(survey, "settings"), "isEditableAfterComplete")) {
                throw Req.error(400, "already_completed", "The survey is already complete.");
            }
            long questionId = Json.num(question, "id");
            r.store.remove("surveyAnswers", a -> Json.num(a, "surveyId") == surveyId && Json.num(a, "questionId") == questionId
                    && Json.num(a, "userId") == userId);
            JsonArray saved = new JsonArray();
            for (JsonElement e : Json.list(r.body, "answers")) {
                JsonObject submitted = e.getAsJsonObject();
                JsonObject option = null;
                for (JsonElement o : Json.list(question, "options")) {
                    if (Json.num(o.getAsJsonObject(), "optionId") == Json.num(submitted, "optionId")) {
                        option = o.getAsJsonObject();
                    }
                }
                if (option == null) {
                    throw Req.badRequest("Option " + Json.num(submitted, "optionId") + " is not part of the question.");
                }
                boolean freeForm = Json.bool(option, "isFreeForm");
                JsonObject answer = r.add("surveyAnswers", Json.obj("surveyId", surveyId, "userId", userId, "questionId", questionId,
                        "optionId", Json.num(option, "optionId"), "displayOrder", Json.num(option, "displayOrder"), "isFreeForm", freeForm,
                        "text", freeForm ? Json.str(submitted, "freeFormText") : Json.str(option, "text")));
                saved.add(answerView(answer));
            }
            return Json.obj("answers", saved);
        });
        s.api("POST", "surveys/{surveyId}/complete", r -> {
            JsonObject survey = survey(r);
            JsonObject user = r.userParam();
            JsonObject completion = completion(r, Json.num(survey, "id"), Json.num(user, "id"));
            if (!completion.has("userCompleteDate")) {
                completion.addProperty("userCompleteDate", Json.now());
                user.addProperty("pointBalance", Json.num(user, "pointBalance") + Json.num(Json.child(survey, "settings"), "pointsAwarded"));
            }
            return new JsonObject();
        });

        // Leaderboards: users ranked by their points.
        s.api("GET", "leaderboards", r -> {
            JsonObject boards = new JsonObject();
            for (JsonObject board : r.list("leaderboards")) {
                if (!board.has("published") || Json.bool(board, "published")) {
                    // Ranks are computed when asked for, so they are up to date now.
                    boards.add(String.valueOf(Json.num(board, "leaderboardId")), Json.merge(board.deepCopy(), Json.obj("userRanksLastUpdateDate", Json.now())));
                }
            }
            return Json.obj("leaderboards", boards);
        });
        s.api("GET", "leaderboards/{leaderboardId}/rankings", r -> {
            JsonObject board = r.need("leaderboards", "leaderboardId", r.var("leaderboardId"));
            List<JsonObject> ranked = ranked(r, board);
            List<JsonObject> rankings = new ArrayList<>();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject u = ranked.get(i);
                rankings.add(Json.obj("rank", i + 1, "points", Json.num(u, "pointBalance"), "user", Views.user(r, u)));
            }
            String sort = r.q("sortMode");
            if ("JoinDateDescending".equals(sort)) {
                rankings.sort(Comparator.comparingLong((JsonObject o) -> Json.time(Json.child(o, "user"), "createdDate")).reversed());
            } else if ("AlphabeticalByUserName".equals(sort)) {
                rankings.sort(Comparator.comparing(o -> Views.displayName(Json.child(o, "user")).toLowerCase()));
            }
            return Json.obj("rankings", Req.array(Req.page(rankings, r.qInt("offset", 0), r.qInt("limit", 25))));
        });
        s.api("GET", "users/{userId}/leaderboards", r -> {
            JsonObject user = r.user(r.var("userId"));
            JsonArray memberships = new JsonArray();
            for (JsonObject board : r.list("leaderboards")) {
                int rank = ranked(r, board).indexOf(user);
                if (rank >= 0) {
                    memberships.add(Json.obj("leaderboardId", Json.num(board, "leaderboardId"), "rank", rank + 1));
                }
            }
            return Json.obj("leaderboards", memberships);
        });

        s.open("POST", "s/{sphere}/relay", s.relay);
        s.open("GET", "s/{sphere}/relay", s.relay);
    }

    // --- notifications

    static long id(JsonObject n) {
        return Json.longs(n, "notificationIds").isEmpty() ? 0 : Json.longs(n, "notificationIds").get(0);
    }

    static String state(JsonObject n) {
        if (n.has("groupedHiddenDate")) {
            return "Hidden";
        } else if (n.has("groupedAcknowledgementDate")) {
            return "Acknowledged";
        } else if (n.has("groupedReadDate")) {
            return "Read";
        }
        return "New";
    }

    /** The user's notifications that are due (a scheduled broadcast shows from its date on). */
    private static List<JsonObject> notifications(Req r, JsonObject user) {
        long now = System.currentTimeMillis();
        long userId = Json.num(user, "id");
        return r.store.where("notifications", n -> r.inSphere(n) && Json.num(n, "userId") == userId
                && Json.time(n, "groupedCreatedDate") <= now);
    }

    private static JsonObject notification(Req r) {
        long id = r.id("notificationId");
        for (JsonObject n : notifications(r, r.userParam())) {
            if (Json.longs(n, "notificationIds").contains(id)) {
                return n;
            }
        }
        throw Req.notFound("Notification " + id);
    }

    private static List<JsonObject> chosen(Req r) {
        List<Long> ids = Json.longs(r.body, "notificationIds");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : notifications(r, r.userParam())) {
            if (ids.contains(id(n))) {
                found.add(n);
            }
        }
        if (found.size() < ids.size()) {
            throw Req.notFound("Notification");
        }
        return found;
    }

    /** Adds a notification for a user; field names the part of DsApiUserNotification it fills. */
    static JsonObject notify(Req r, long userId, String type, String field, JsonObject payload) {
        return notify(r, userId, type, field, payload, Json.now());
    }

    private static JsonObject notify(Req r, long userId, String type, String field, JsonObject payload, String date) {
        long id = r.store.newId();
        return r.add("notifications", Json.obj("notificationIds", Json.el(java.util.Arrays.asList(id)), "userId", userId,
                "notificationType", type, "priority", "Normal", "groupedCreatedDate", date, field, payload));
    }

    // --- broadcasts

    private static void manager(Req r) {
        if (!AccountRoutes.canBroadcast(r.me)) {
            throw Req.error(403, "forbidden", "The user may not send broadcasts.");
        }
    }

    private static JsonObject managed(Req r) {
        manager(r);
        JsonObject b = r.need("broadcasts", "id", r.var("broadcastId"));
        if (Json.num(b, "senderUserId") != r.myId()) {
            throw Req.notFound("Broadcast " + r.var("broadcastId"));
        }
        return b;
    }

    private static JsonObject broadcastNotification(Req r, JsonObject b, long userId) {
        long id = Json.num(b, "id");
        return r.store.first("notifications", n -> Json.num(n, "userId") == userId
                && Json.num(Json.child(n, "broadcast"), "broadcastId") == id);
    }

    /** The recipients of the broadcast who shared its posts (shares) or viewed them. */
    private static Set<Long> postUsers(Req r, JsonObject b, boolean shares) {
        List<Long> recipients = Json.longs(b, "recipientIds");
        Set<Long> users = new LinkedHashSet<>();
        for (String postId : Json.strings(b, "postIds")) {
            for (JsonObject o : shares ? Views.completedShares(r, postId) : r.list("postViews", "postId", postId)) {
                long userId = Json.num(o, shares ? "postUserId" : "userId");
                if (recipients.contains(userId)) {
                    users.add(userId);
                }
            }
        }
        return users;
    }

    /** A DsApiBroadcastInfo for the requesting user. */
    private static JsonObject broadcast(Req r, JsonObject b) {
        JsonArray posts = new JsonArray();
        for (String postId : Json.strings(b, "postIds")) {
            JsonObject p = r.find("posts", "postId", postId);
            if (p != null) {
                posts.add(Views.post(r, p));
            }
        }
        JsonObject mine = broadcastNotification(r, b, r.myId());
        JsonObject images = Json.child(b, "images");
        if (images == null && Json.str(b, "imageIdentifier") != null) {
            String url = AccountRoutes.fileUrl(r, Json.str(b, "imageIdentifier"));
            images = Json.obj("Original", Json.obj("size", "Original", "url", url));
        }
        return Json.obj("id", Json.num(b, "id"), "headline", Json.str(b, "headline"), "customMessage", Json.str(b, "customMessage"),
                "priority", Json.str(b, "priority"), "senderInfo", Views.overview(r, Json.num(b, "senderUserId")),
                "sentDate", Json.str(b, "sentDate"), "readConfirmationRequested", Json.bool(b, "readConfirmationRequested"),
                "readConfirmationDate", mine == null ? null : Json.str(mine, "groupedAcknowledgementDate"),
                // The app takes any posts list, an empty one too, for a broadcast of a post.
                "posts", posts.size() == 0 ? null : posts,
                "surveyIds", b.get("surveyIds"), "newsletterIds", b.get("newsletterIds"), "images", images,
                "documents", b.get("documents"));
    }

    /** POST manager/broadcasts: the recipients are named, in divisions or under a manager. */
    private static Object sendBroadcast(Req r) {
        manager(r);
        if (r.b("headline") == null && r.b("customMessage") == null) {
            throw Req.badRequest("A broadcast needs a headline or a message.");
        }
        Set<Long> recipients = new LinkedHashSet<>(Json.longs(r.body, "userIds"));
        List<Long> divisionIds = Json.longs(r.body, "divisionIds");
        for (JsonObject u : r.list("users")) {
            for (long divisionId : divisionIdsOf(u)) {
                if (divisionIds.contains(divisionId)) {
                    recipients.add(Json.num(u, "id"));
                }
            }
        }
        for (long groupId : Json.longs(r.body, "groupIds")) {
            recipients.addAll(Json.longs(r.need("groups", "id", groupId), "memberIds"));
        }
        JsonObject hierarchy = Json.child(r.body, "organizationalHierarchy");
        if (hierarchy != null) {
            for (JsonObject u : AccountRoutes.reports(r, Json.num(hierarchy, "managerId"), Json.str(hierarchy, "searchType"))) {
                recipients.add(Json.num(u, "id"));
            }
        }
        if (Json.bool(r.body, "isTest")) {
            recipients.clear();
            recipients.add(r.myId());
        }
        if (recipients.isEmpty()) {
            throw Req.badRequest("The broadcast has no recipients.");
        }
        String sent = r.b("scheduledDate") != null ? r.b("scheduledDate") : Json.now();
        JsonObject b = Json.merge(new JsonObject(), r.body);
        Json.merge(b, Json.obj("id", r.store.newId(), "senderUserId", r.myId(), "sentDate", sent,
                "priority", r.b("priority") != null ? r.b("priority") : "Normal",
                "postIds", r.b("postId") == null ? null : Json.el(java.util.Arrays.asList(r.b("postId"))),
                "recipientIds", Json.el(new ArrayList<>(recipients))));
        r.add("broadcasts", b);
        JsonObject post = r.b("postId") == null ? null : r.find("posts", "postId", r.b("postId"));
        List<Long> surveyIds = Json.longs(r.body, "surveyIds");
        JsonObject survey = surveyIds.isEmpty() ? null : r.find("surveys", "id", surveyIds.get(0));
        for (long userId : recipients) {
            JsonObject n = notify(r, userId, "ArticleBroadcast", "broadcast", Json.obj("broadcastId", Json.num(b, "id"),
                    "headline", Json.str(b, "headline"), "customMessage", Json.str(b, "customMessage"),
                    "senderInfo", Views.overview(r, r.me), "post", Views.postBase(r, post),
                    "survey", survey == null ? null : Json.obj("surveyId", Json.num(survey, "id"), "title", Json.str(survey, "title"),
                            "type", Json.str(survey, "type"), "status", Json.str(survey, "status"),
                            "questionCount", Json.list(survey.deepCopy(), "questions").size(), "settings", survey.get("settings"))), sent);
            n.addProperty("priority", Json.str(b, "priority"));
            n.addProperty("readConfirmationRequested", Json.bool(b, "readConfirmationRequested"));
            Json.child(n, "broadcast").addProperty("applicationNotificationId", id(n));
        }
        return broadcast(r, b);
    }

    private static List<Long> divisionIdsOf(JsonObject u) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement d : Json.list(u.deepCopy(), "divisions")) {
            ids.add(Json.num(d.getAsJsonObject(), "divisionId"));
        }
        return ids;
    }

    // --- surveys

    private static JsonObject survey(Req r) {
        return r.need("surveys", "id", r.var("surveyId"));
    }

    private static JsonObject completion(Req r, long surveyId, long userId) {
        JsonObject c = r.store.first("surveyCompletions", x -> Json.num(x, "surveyId") == surveyId && Json.num(x, "userId") == userId);
        if (c == null) {
            c = r.add("surveyCompletions", Json.obj("surveyId", surveyId, "userId", userId, "userStartDate", Json.now()));
        }
        return c;
    }

    private static JsonObject answerView(JsonObject a) {
        return Json.obj("questionId", Json.num(a, "questionId"), "optionId", Json.num(a, "optionId"), "displayOrder", Json.num(a, "displayOrder"),
                "isFreeForm", Json.bool(a, "isFreeForm"), "text", Json.str(a, "text"));
    }

    /** A DsApiSurveyWithAnswers for the requesting user. */
    static JsonObject survey(Req r, JsonObject survey, boolean withAnswers) {
        JsonObject v = survey.deepCopy();
        long surveyId = Json.num(survey, "id");
        long me = r.me == null ? 0 : r.myId();
        v.addProperty("questionCount", Json.list(v, "questions").size());
        v.addProperty("totalCompleted", r.store.where("surveyCompletions", c -> Json.num(c, "surveyId") == surveyId
                && c.has("userCompleteDate")).size());
        JsonObject mine = r.store.first("surveyCompletions", c -> Json.num(c, "surveyId") == surveyId && Json.num(c, "userId") == me);
        v.add("userStartDate", Json.el(Json.str(mine, "userStartDate")));
        v.add("userCompleteDate", Json.el(Json.str(mine, "userCompleteDate")));
        if (withAnswers) {
            JsonArray answers = new JsonArray();
            for (JsonObject a : r.store.where("surveyAnswers", a -> Json.num(a, "surveyId") == surveyId && Json.num(a, "userId") == me)) {
                answers.add(answerView(a));
            }
            v.add("answers", answers);
        }
        return v;
    }

    // --- leaderboards

    private static List<JsonObject> ranked(Req r, JsonObject board) {
        List<JsonObject> users = new ArrayList<>();
        long threshold = Json.num(board, "rankingThreshold");
        for (JsonObject u : r.list("users")) {
            if (Json.num(u, "pointBalance") >= threshold) {
                users.add(u);
            }
        }
        users.sort(Comparator.comparingLong((JsonObject u) -> Json.num(u, "pointBalance")).reversed());
        return users;
    }
}
