/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. Sign-in: the web sign-in page, access tokens, refresh tokens with device
 * ids, the login verifier and the usage compliance gate. Passwords and refresh tokens are kept in
 * the "accounts" and "devices" collections, never sent.
 */
package com.garlevio.backend;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

final class Auth {

    private Auth() {
    }

    static void register(BackendServer s) {
        s.openApi("GET", "login/verifier", r -> {
            String token = UUID.randomUUID().toString();
            r.add("verifiers", Json.obj("token", token));
            return Json.obj("token", token);
        });
        s.openApi("POST", "login/token", Auth::loginToken);
        s.api("POST", "users/me/password", Auth::changePassword);
        s.api("POST", "users/me/logincompliance", r -> {
            if (Json.bool(r.body, "agreed")) {
                account(r, r.myId()).addProperty("complianceRequired", false);
            }
            return new JsonObject();
        });
        s.open("GET", "s/{sphere}/Auth/LogIn", r -> {
            r.sphere = r.need("spheres", "id", r.var("sphere"));
            return page(r, null);
        });
        s.open("POST", "s/{sphere}/Auth/LogIn", Auth::webLogin);
    }

    // --- tokens

    /** The user of a valid access token, in the request's community; null otherwise. */
    static JsonObject userOf(Req r, String token) {
        if (token == null) {
            return null;
        }
        JsonObject issued = r.store.first("tokens", t -> token.equals(Json.str(t, "token")));
        if (issued == null || Json.num(issued, "expires") <= System.currentTimeMillis()) {
            return null;
        }
        return r.userOrNull(Json.num(issued, "userId"));
    }

    static JsonObject relayUser(Req r, String token) {
        JsonObject issued = token == null ? null : r.store.first("relayTokens", t -> token.equals(Json.str(t, "token")));
        return issued == null ? null : r.userOrNull(Json.num(issued, "userId"));
    }

    static void checkCompliance(Req r, String path) {
        JsonObject account = account(r, r.myId());
        if (Json.bool(account, "complianceRequired") && !path.endsWith("/users/me/logincompliance")) {
            JsonObject data = Json.child(account, "compliance");
            throw new Req.ApiError(403, "usage_compliance_required", "The usage terms must be accepted first.",
                    data != null ? data : new JsonObject());
        }
    }

    static JsonObject account(Req r, long userId) {
        JsonObject account = r.store.first("accounts", a -> Json.num(a, "userId") == userId);
        if (account == null) {
            account = r.store.add("accounts", Json.obj("userId", userId));
        }
        return account;
    }

    /**
     * Issues an access token for the user. A known device keeps its refresh token and device id;
     * otherwise a new device is recorded. Answers a DsApiLogin.
     */
    static JsonObject issue(Req r, JsonObject user, JsonObject device) {
        long userId = Json.num(user, "id");
        if (device == null) {
            device = r.store.add("devices", Json.obj("userId", userId,
                    "refreshToken", UUID.randomUUID().toString(), "deviceId", UUID.randomUUID().toString()));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + BackendServer.TOKEN_LIFETIME_MS;
        r.store.add("tokens", Json.obj("token", token, "userId", userId, "expires", expires));
        r.me = user;
        return Json.obj("token", token, "expiration", new Date(expires),
                "refreshToken", Json.str(device, "refreshToken"), "deviceId", Json.str(device, "deviceId"),
                "user", Views.user(r, user));
    }

    /**
     * POST login/token: username and password are either a refresh token and its device id (the
     * app's stored sign-in) or a user's e-mail or user name and password. The verifier comes
     * sealed with the app's key, which the stand-in does not hold: it must be present, and one
     * issued verifier is used up per sign-in.
     */
    private static Object loginToken(Req r) {
        String username = r.b("username");
        String password = r.b("password");
        if (r.b("verifier") == null || r.b("verifier").isEmpty()) {
            throw Req.badRequest("A login verifier is required.");
        }
        JsonObject verifier = r.find("verifiers", "sphereId", Json.num(r.sphere, "id"));
        if (verifier == null) {
            throw Req.error(400, "login_failed", "No login verifier was issued.");
        }
        r.store.remove("verifiers", v -> v == verifier);

        JsonObject device = r.store.first("devices", d -> username != null
                && username.equals(Json.str(d, "refreshToken")) && username.length() > 0
                && password != null && password.equals(Json.str(d, "deviceId")));
        JsonObject user = device != null ? r.userOrNull(Json.num(device, "userId")) : passwordUser(r, username, password);
        if (user == null) {
            throw Req.error(400, "login_failed", "The sign-in details are not valid.");
        }
        if (device != null) {
            // The stored sign-in of a user held to the usage terms meets the hold as well.
            r.me = user;
            checkCompliance(r, "login/token");
        }
        return issue(r, user, device);
    }

    private static JsonObject passwordUser(Req r, String login, String password) {
        if (login == null || password == null) {
            return null;
        }
        for (JsonObject user : r.list("users")) {
            boolean named = login.equalsIgnoreCase(Json.str(user, "email")) || login.equalsIgnoreCase(Json.str(user, "userName"));
            if (named && password.equals(Json.str(account(r, Json.num(user, "id")), "password"))) {
                return user;
            }
        }
        return null;
    }

    private static Object changePassword(Req r) {
        String current = r.b("currentPassword");
        String replacement = r.b("newPassword");
        if (current == null || current.isEmpty()) {
            throw Req.error(400, "missing_current_password", "The current password is required.");
        }
        if (replacement == null || replacement.isEmpty()) {
            throw Req.error(400, "missing_new_password", "A new password is required.");
        }
        JsonObject account = account(r, r.myId());
        if (!current.equals(Json.str(account, "password"))) {
            throw Req.error(400, "login_failed", "The current password is not correct.");
        }
        account.addProperty("password", replacement);
        return issue(r, r.me, null);
    }

    // --- the web sign-in page (LoginDialogs.startWebLogin)

    private static Object webLogin(Req r) throws UnsupportedEncodingException {
        r.sphere = r.need("spheres", "id", r.var("sphere"));
        JsonObject user = passwordUser(r, r.b("email"), r.b("password"));
        String returnUrl = r.b("returnUrl");
        if (user == null) {
            return page(r, "The e-mail address or password is not correct.");
        }
        JsonObject login = issue(r, user, null);
        StringBuilder location = new StringBuilder(returnUrl == null || returnUrl.isEmpty() ? "voicestorm://login" : returnUrl);
        location.append(location.indexOf("?") < 0 ? '?' : '&');
        for (String key : new String[]{"token", "expiration", "refreshToken", "deviceId"}) {
            location.append(key).append('=').append(URLEncoder.encode(Json.str(login, key), "UTF-8")).append('&');
        }
        location.setLength(location.length() - 1);
        return new BackendServer.Reply(302, null, null, location.toString());
    }

    private static Object page(Req r, String problem) {
        String email = r.q("email") != null ? r.q("email") : r.b("email");
        String returnUrl = r.q("returnUrl") != null ? r.q("returnUrl") : r.b("returnUrl");
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Sign in</title></head><body><h1>" + escape(Json.str(r.sphere, "name")) + "</h1>"
                + (problem != null ? "<p class=\"error\">" + escape(problem) + "</p>" : "")
                + "<form method=\"post\" action=\"LogIn\">"
                + "<label>E-mail <input type=\"email\" name=\"email\" value=\"" + escape(email) + "\"></label>"
                + "<label>Password <input type=\"password\" name=\"password\"></label>"
                + "<input type=\"hidden\" name=\"returnUrl\" value=\"" + escape(returnUrl) + "\">"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
        return new BackendServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
