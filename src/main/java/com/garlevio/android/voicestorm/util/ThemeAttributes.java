/*
 * Resolves a theme attribute that refers to a style and reads the requested attributes from that
 * style. resolve must run first; attributes is set only when it returns true. recycle must follow
 * use, and only after a successful resolve.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class ThemeAttributes {
    public Resources.Theme theme;
    public int attrResId;
    public int[] attrIds;
    public TypedArray attributes;
    public ThemeAttributes(Context context, int attrResId, int... attrIds) {
        theme = context.getTheme();
        this.attrResId = attrResId;
        this.attrIds = attrIds;
    }
    public boolean resolve() {
        final TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(attrResId, typedValue, true)) {
            // typedValue.data holds the resolved style resource id, which becomes the style that
            // attrIds are read from.
            attributes = theme.obtainStyledAttributes(typedValue.data, attrIds);
            return true;
        }
        return false;
    }
    /**
     * Maps an attribute id to its index in attributes, or returns -1 if it was not requested.
     */
    public int indexOfAttr(int attr) {
        for (int ii = 0; ii < attrIds.length; ++ii) {
            if (attrIds[ii] == attr) {
                return ii;
            }
        }
        return -1;
    }
    public void recycle() {
        attributes.recycle();
    }
}
