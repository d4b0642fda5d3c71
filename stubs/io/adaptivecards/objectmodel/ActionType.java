/*
 * Stand-in for the Adaptive Cards library (io.adaptivecards:adaptivecards-android 1.2.8). Its
 * object model is native code built for Android devices only and cannot load on this JVM, so the
 * library is replaced here by a plain stand-in under its real names, with only the members the
 * app calls. Cards are parsed with org.json and rendered as simple views.
 */
package io.adaptivecards.objectmodel;

public enum ActionType {
    Unsupported, ShowCard, Submit, OpenUrl, Custom
}
