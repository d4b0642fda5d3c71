/*
 * Stand-in for the Adaptive Cards library (io.adaptivecards:adaptivecards-android 1.2.8). Its
 * object model is native code built for Android devices only and cannot load on this JVM, so the
 * library is replaced here by a plain stand-in under its real names, with only the members the
 * app calls. Cards are parsed with org.json and rendered as simple views.
 */
package io.adaptivecards.objectmodel;

public class BaseActionElement {
    private final ActionType type;
    private String id;
    private String elementTypeString;
    private String title;
    private JsonValue additionalProperties = new JsonValue("{}");

    public BaseActionElement(ActionType type) {
        this.type = type;
    }

    public ActionType GetElementType() {
        return type;
    }

    /** Custom actions are their own Java objects here, so the implementation is this object. */
    public BaseActionElement findImplObj() {
        return this;
    }

    public String GetElementTypeString() {
        return elementTypeString;
    }

    public void SetElementTypeString(String elementTypeString) {
        this.elementTypeString = elementTypeString;
    }

    public String GetTitle() {
        return title;
    }

    public void SetTitle(String title) {
        this.title = title;
    }

    public void SetId(String id) {
        this.id = id;
    }

    public JsonValue GetAdditionalProperties() {
        return additionalProperties;
    }

    void setAdditionalProperties(JsonValue additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
