/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. Connecting a social account (AddChannelActivity's web page
 * SocialProvider/Popup/{provider}): the social network's own sign-in and consent cannot be had,
 * so the page is a plain form that names the account to connect. Posting it adds a channel of
 * that provider to the signed-in user (the user of the Fluent_UI_Auth cookie that the app sets)
 * and goes back to the page's selector with #VoiceStormSocialCallback and the new userChannelId,
 * or the error.
 */
package com.garlevio.backend;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class ChannelRoutes {

    private ChannelRoutes() {
    }

    static void register(BackendServer s) {
        s.open("GET", "s/{sphere}/SocialProvider/Popup/{provider}", r -> {
            JsonObject provider = provider(r);
            if (provider == null) {
                throw Req.notFound("Provider " + r.var("provider"));
            }
            String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>Connect</title></head><body><h1>" + escape(Json.str(provider, "displayName")) + "</h1>"
                    + "<form method=\"post\">"
                    + "<label>Account <input type=\"text\" name=\"account\"></label>"
                    + "<input type=\"hidden\" name=\"selector\" value=\"" + escape(r.q("selector")) + "\">"
                    + "<button type=\"submit\">Connect</button></form></body></html>";
            return new BackendServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
        });
        s.open("POST", "s/{sphere}/SocialProvider/Popup/{provider}", ChannelRoutes::connect);
    }

    private static Object connect(Req r) throws UnsupportedEncodingException {
        // The selector travels encoded once more than a query value.
        String selector = r.b("selector") == null ? "" : URLDecoder.decode(r.b("selector"), "UTF-8");
        StringBuilder back = new StringBuilder(selector).append("#VoiceStormSocialCallback&");
        JsonObject user = Auth.userOf(r, cookie(r, "Fluent_UI_Auth"));
        JsonObject provider = provider(r);
        String account = r.b("account");
        String problem = user == null ? "You are not signed in."
                : provider == null ? "This provider cannot be connected."
                : account == null || account.trim().isEmpty() ? "The account was not authorized." : null;
        if (problem != null) {
            String error = Json.obj("code", "add_channel_failed", "messages", Arrays.asList(problem)).toString();
            back.append("error=").append(URLEncoder.encode(error, "UTF-8"));
        } else {
            long channelId = r.store.newId();
            Json.list(user, "channels").add(Json.obj("userChannelId", channelId, "userId", Json.num(user, "id"),
                    "provider", Json.str(provider, "canonicalName"), "displayName", account.trim(), "name", account.trim(),
                    "sharable", Json.bool(provider, "canShare"), "sharingDefault", false, "status", "Active", "followers", 0,
                    "createdDate", Json.now()));
            back.append("userChannelId=").append(channelId);
        }
        return new BackendServer.Reply(302, null, null, back.toString());
    }

    /** The community's provider of the path that can be added as a channel; null otherwise. */
    private static JsonObject provider(Req r) {
        JsonObject provider = Json.child(Json.child(Json.child(r.sphere, "providers"), "providers"), r.var("provider"));
        return provider != null && Json.list(provider, "dispositions").contains(Json.el("AddChannel")) ? provider : null;
    }

    private static String cookie(Req r, String name) {
        String header = r.exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
