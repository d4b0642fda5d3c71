/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. Conversations and their messages: each participant has the conversation
 * open ("Active") or in the member list ("Archived") and a last read message; a new message goes
 * to the participants' relay streams.
 */
package com.garlevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ConversationRoutes {

    private ConversationRoutes() {
    }

    static void register(BackendServer s) {
        s.api("GET", "conversations", r -> {
            boolean archived = Boolean.TRUE.equals(r.qBool("memberList"));
            String query = r.q("query") == null ? null : r.q("query").toLowerCase();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : r.list("conversations")) {
                JsonObject me = participant(c, r.myId());
                boolean listed = me != null && (r.q("memberList") == null || archived == "Archived".equals(Json.str(me, "status")));
                if (listed && (query == null || text(r, c).contains(query))) {
                    mine.add(c);
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject c) -> Json.time(last(r, c), "createdDate")).reversed());
            int offset = r.qInt("offset", 0);
            List<JsonObject> page = Req.page(mine, offset, r.qInt("limit", 25));
            JsonArray summaries = new JsonArray();
            for (JsonObject c : page) {
                summaries.add(summary(r, c));
            }
            return Json.obj("conversations", summaries, "next", offset + page.size() < mine.size() ? offset + page.size() : -1);
        });
        s.api("POST", "conversations", r -> {
            Set<Long> people = new LinkedHashSet<>();
            people.add(r.myId());
            for (long userId : Json.longs(r.body, "userIds")) {
                people.add(Json.num(r.need("users", "id", userId), "id"));
            }
            for (String email : Json.strings(r.body, "emails")) {
                JsonObject u = r.store.first("users", x -> r.inSphere(x) && email.equalsIgnoreCase(Json.str(x, "email")));
                if (u == null) {
                    throw Req.notFound("A member with the e-mail address " + email);
                }
                people.add(Json.num(u, "id"));
            }
            if (people.size() < 2) {
                throw Req.badRequest("A conversation needs another member.");
            }
            JsonArray participants = new JsonArray();
            for (long userId : people) {
                participants.add(Json.obj("userId", userId, "status", "Active", "lastReadMessageId", 0));
            }
            JsonObject c = r.add("conversations", Json.obj("conversationId", String.valueOf(r.store.newId()),
                    "conversationType", r.b("conversationType") != null ? r.b("conversationType") : "MemberToMember",
                    "subject", r.b("subject"), "participants", participants, "createdDate", Json.now()));
            post(r, c);
            return conversation(r, c, 0, (int) Math.max(1, Json.num(r.body, "count")));
        });
        s.api("GET", "conversations/{conversationId}", r -> conversation(r, mine(r), r.qInt("start", 0), r.qInt("count", 25)));
        s.api("POST", "conversations/{conversationId}/messages", r -> post(r, mine(r)));
        s.api("POST", "conversations/{conversationId}/read", r -> {
            JsonObject c = mine(r);
            JsonObject last = last(r, c);
            participant(c, r.myId()).addProperty("lastReadMessageId", last == null ? 0 : Long.parseLong(Json.str(last, "conversationMessageId")));
            return new JsonObject();
        });
        s.api("POST", "conversations/{conversationId}/archive", r -> {
            JsonObject c = mine(r);
            boolean archived = !r.body.has("archived") || Json.bool(r.body, "archived");
            participant(c, r.myId()).addProperty("status", archived ? "Archived" : "Active");
            return summary(r, c);
        });
    }

    private static JsonObject mine(Req r) {
        JsonObject c = r.need("conversations", "conversationId", r.var("conversationId"));
        if (participant(c, r.myId()) == null) {
            throw Req.notFound("Conversation " + r.var("conversationId"));
        }
        return c;
    }

    private static JsonObject participant(JsonObject c, long userId) {
        for (JsonElement p : Json.list(c, "participants")) {
            if (Json.num(p.getAsJsonObject(), "userId") == userId) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds the request's message to the conversation and relays it to the participants. */
    private static JsonObject post(Req r, JsonObject c) {
        String text = r.b("messageText");
        if ((text == null || text.trim().isEmpty()) && r.b("postId") == null) {
            throw Req.badRequest("The message is empty.");
        }
        if (r.b("postId") != null) {
            r.need("posts", "postId", r.b("postId"));
        }
        JsonObject m = r.add("messages", Json.obj("conversationMessageId", String.valueOf(r.store.newId()),
                "conversationId", Json.str(c, "conversationId"), "userId", r.myId(), "messageText", text,
                "postId", r.b("postId"), "createdDate", Json.now()));
        JsonObject me = participant(c, r.myId());
        me.addProperty("lastReadMessageId", Long.parseLong(Json.str(m, "conversationMessageId")));
        JsonObject view = message(r, m);
        for (JsonElement p : Json.list(c, "participants")) {
            JsonObject other = p.getAsJsonObject();
            other.addProperty("status", "Active");
            r.server.relay.send(Json.num(other, "userId"), "conversationMessage", view);
        }
        return view;
    }

    private static List<JsonObject> messages(Req r, JsonObject c) {
        List<JsonObject> all = r.list("messages", "conversationId", Json.str(c, "conversationId"));
        all.sort(Comparator.comparingLong(m -> Long.parseLong(Json.str(m, "conversationMessageId"))));
        return all;
    }

    private static JsonObject last(Req r, JsonObject c) {
        List<JsonObject> all = messages(r, c);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static int unread(Req r, JsonObject c) {
        long lastRead = Json.num(participant(c, r.myId()), "lastReadMessageId");
        int count = 0;
        for (JsonObject m : messages(r, c)) {
            if (Json.num(m, "userId") != r.myId() && Long.parseLong(Json.str(m, "conversationMessageId")) > lastRead) {
                count++;
            }
        }
        return count;
    }

    private static String text(Req r, JsonObject c) {
        StringBuilder all = new StringBuilder(String.valueOf(Json.str(c, "subject")));
        for (JsonElement p : Json.list(c, "participants")) {
            JsonObject u = r.userOrNull(Json.num(p.getAsJsonObject(), "userId"));
            all.append(' ').append(u == null ? "" : Views.displayName(u));
        }
        for (JsonObject m : messages(r, c)) {
            all.append(' ').append(Json.str(m, "messageText"));
        }
        return all.toString().toLowerCase();
    }

    private static String square40(JsonObject u) {
        return Json.str(Json.child(Json.child(u, "profilePictureImages"), "Square40"), "url");
    }

    private static JsonArray participants(Req r, JsonObject c) {
        JsonArray list = new JsonArray();
        for (JsonElement p : Json.list(c, "participants")) {
            JsonObject u = r.userOrNull(Json.num(p.getAsJsonObject(), "userId"));
            if (u != null) {
                list.add(Json.obj("userId", Json.num(u, "id"), "fullName", Views.displayName(u), "userProfilePictureSquare40Url", square40(u),
                        "isActive", !"Deleted".equals(Json.str(u, "status")), "status", Json.str(p.getAsJsonObject(), "status")));
            }
        }
        return list;
    }

    /** A DsApiConversationMessage. */
    private static JsonObject message(Req r, JsonObject m) {
        JsonObject u = r.userOrNull(Json.num(m, "userId"));
        JsonObject post = Json.str(m, "postId") == null ? null : r.find("posts", "postId", Json.str(m, "postId"));
        return Json.obj("conversationMessageId", Json.str(m, "conversationMessageId"), "conversationId", Json.str(m, "conversationId"),
                "userId", Json.num(m, "userId"), "userDisplayName", u == null ? null : Views.displayName(u),
                "userProfilePictureSquare40Url", square40(u), "messageText", Json.str(m, "messageText"), "postId", Json.str(m, "postId"),
                "post", post == null ? null : Views.post(r, post), "createdDate", Json.str(m, "createdDate"));
    }

    /** A DsApiConversationSummary. */
    private static JsonObject summary(Req r, JsonObject c) {
        JsonObject last = last(r, c);
        JsonObject preview = null;
        if (last != null) {
            preview = message(r, last);
            preview.add("messageTextPreview", preview.remove("messageText"));
            preview.remove("conversationId");
            preview.remove("post");
        }
        return Json.obj("conversationId", Json.str(c, "conversationId"), "conversationType", Json.str(c, "conversationType"),
                "participants", participants(r, c), "lastMessage", preview, "messageCount", messages(r, c).size(),
                "unreadMessageCount", unread(r, c));
    }

    /** A DsApiConversation with count messages, newest first, start messages back from the newest. */
    private static JsonObject conversation(Req r, JsonObject c, int start, int count) {
        List<JsonObject> all = messages(r, c);
        int to = Math.max(0, all.size() - Math.max(0, start));
        int from = Math.max(0, to - Math.max(1, count));
        JsonArray page = new JsonArray();
        // Newest first, as the app lists them; an older page goes after it.
        for (int i = to - 1; i >= from; i--) {
            page.add(message(r, all.get(i)));
        }
        JsonObject last = last(r, c);
        return Json.obj("conversationId", Json.str(c, "conversationId"), "conversationType", Json.str(c, "conversationType"),
                "participants", participants(r, c), "messages", page, "unreadMessageCount", unread(r, c),
                "lastPostingUserId", last == null ? 0 : Json.num(last, "userId"),
                "lastMessageDate", last == null ? null : Json.str(last, "createdDate"), "currentTime", Json.now(),
                "total", all.size(), "next", from > 0 ? start + page.size() : -1);
    }
}
