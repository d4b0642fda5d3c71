/*
 * Stand-in for the Adaptive Cards library (io.adaptivecards:adaptivecards-android 1.2.8). Its
 * object model is native code built for Android devices only and cannot load on this JVM, so the
 * library is replaced here by a plain stand-in under its real names, with only the members the
 * app calls. Cards are parsed with org.json and rendered as simple views.
 */
package io.adaptivecards.objectmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdaptiveCard {
    private final JSONObject json;
    private final ActionParserRegistration actionParserRegistration;

    AdaptiveCard(JSONObject json, ActionParserRegistration actionParserRegistration) {
        this.json = json;
        this.actionParserRegistration = actionParserRegistration;
    }

    public static ParseResult DeserializeFromString(String jsonText, String rendererVersion,
            ElementParserRegistration elementParserRegistration,
            ActionParserRegistration actionParserRegistration) throws IOException {
        try {
            return new ParseResult(new AdaptiveCard(new JSONObject(jsonText), actionParserRegistration));
        } catch (JSONException | NullPointerException e) {
            throw new IOException("Invalid adaptive card: " + e.getMessage(), e);
        }
    }

    /** The card's JSON, read by the stand-in renderer. */
    public JSONObject getJson() {
        return json;
    }

    /**
     * The card's actions, read by the stand-in renderer: the built-in types, and any type that has
     * a parser in the registration the card was parsed with. Other types are left out.
     */
    public List<BaseActionElement> getActions() {
        List<BaseActionElement> actions = new ArrayList<>();
        JSONArray array = json.optJSONArray("actions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject action = array.optJSONObject(i);
            if (action == null) {
                continue;
            }
            String type = action.optString("type");
            BaseActionElement element = null;
            ActionElementParser parser = actionParserRegistration != null ? actionParserRegistration.GetParser(type) : null;
            if (parser != null) {
                element = parser.Deserialize(null, actionParserRegistration, new AdaptiveCardParseWarningVector(), new JsonValue(action.toString()));
            } else if ("Action.ShowCard".equals(type)) {
                JSONObject card = action.optJSONObject("card");
                element = new ShowCardAction(new AdaptiveCard(card != null ? card : new JSONObject(), actionParserRegistration));
            } else if ("Action.Submit".equals(type)) {
                Object data = action.opt("data");
                element = new SubmitAction(data != null ? data.toString() : "{}");
            } else if ("Action.OpenUrl".equals(type)) {
                element = new OpenUrlAction(action.optString("url"));
            }
            if (element != null) {
                if (parser == null) {
                    element.SetElementTypeString(type);
                    element.SetTitle(action.optString("title"));
                    element.SetId(action.optString("id"));
                    element.setAdditionalProperties(new JsonValue(action.toString()));
                }
                actions.add(element);
            }
        }
        return actions;
    }
}
