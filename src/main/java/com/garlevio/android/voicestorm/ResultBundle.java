/*
 * Wraps an Android Bundle in chained put methods that quietly skip null values, so result data can
 * be built in one expression and then read back out with getBundle(). The wrapper holds one
 * Bundle, which either it creates or a caller passes in, and every put writes straight into it.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultBundle {
    public static final String resultCodeKey = ResultBundle.class.getName() + ".RESULT_CODE";

    private Bundle bundle;

    /**
     * Arguments are read as key, value pairs, so their count must be even. A null value is skipped
     * by putString, so ("a", null) leaves "a" absent.
     */
    public static ResultBundle of(String... keyAndValueStrings) {
        ResultBundle item = new ResultBundle();
        for (int i = 0; i < keyAndValueStrings.length; i += 2) {
            item.putString(keyAndValueStrings[i], keyAndValueStrings[i + 1]);
        }
        return item;
    }

    public static ResultBundle wrap(Bundle bundle) {
        return new ResultBundle(bundle);
    }

    public ResultBundle() {
        this.bundle = new Bundle();
    }

    public ResultBundle(Bundle bundle) {
        // A null bundle is replaced by an empty one, so the field is never null.
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public ResultBundle merge(Bundle dataResult) {
        if (dataResult != null) {
            // Keys that exist in both bundles take the value from dataResult.
            this.bundle.putAll(dataResult);
        }
        return this;
    }

    /**
     * Boxed puts leave the key absent for null, unlike the primitive puts, which always write a
     * value.
     */
    public ResultBundle putBoxedBoolean(String key, Boolean value) {
        if (value != null) {
            bundle.putBoolean(key, value);
        }
        return this;
    }

    public ResultBundle putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public ResultBundle putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public ResultBundle putBoxedLong(String key, Long value) {
        if (value != null) {
            bundle.putLong(key, value);
        }
        return this;
    }

    public ResultBundle putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public ResultBundle putLongs(String key, long... value) {
        bundle.putLongArray(key, value);
        return this;
    }

    public ResultBundle putString(String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
        return this;
    }

    public ResultBundle putStringList(String key, List<String> value) {
        if (value != null) {
            // Lists that are not ArrayLists are copied into one, because Bundle stores only
            // ArrayLists.
            bundle.putStringArrayList(key, value instanceof ArrayList ? (ArrayList<String>) value : new ArrayList<>(value));
        }
        return this;
    }

    public ResultBundle putCharSequence(String key, CharSequence value) {
        if (value != null) {
            bundle.putCharSequence(key, value);
        }
        return this;
    }

    public ResultBundle putBundle(String key, Bundle value) {
        if (value != null) {
            bundle.putBundle(key, value);
        }
        return this;
    }

    public ResultBundle putParcelable(String key, Parcelable value) {
        if (value != null) {
            bundle.putParcelable(key, value);
        }
        return this;
    }

    public ResultBundle putSerializable(String key, Serializable value) {
        if (value != null) {
            bundle.putSerializable(key, value);
        }
        return this;
    }

    public ResultBundle putParcelableList(String key, ArrayList<? extends Parcelable> value) {
        if (value != null) {
            bundle.putParcelableArrayList(key, value);
        }
        return this;
    }

    public ResultBundle putEnum(String key, Enum value) {
        if (value != null) {
            // Stores only the constant's name; readers get the value back through the enum's
            // valueOf.
            bundle.putString(key, value.name());
        }
        return this;
    }

    public ResultBundle clear() {
        bundle.clear();
        return this;
    }

    /**
     * Returns the wrapped bundle itself, so later puts on this ResultBundle also show up in the
     * returned bundle.
     */
    public Bundle getBundle() {
        return bundle;
    }
}
