/*
 * A Callback that stores only a view's id, not the view, so it can be parceled and later run
 * against whichever view has that id in the given activity. writeToParcel appends the id after the
 * superclass fields, and the private parcel constructor reads it back in the same order.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import java.util.Arrays;

public class ViewCallback extends Callback {
    private static final String TAG = ViewCallback.class.getSimpleName();
    
    @Override
    public Callback setArgs(Object[] args) {
        // withArgs calls the base setArgs and casts the result, so both entry points return this
        // ViewCallback.
        return withArgs(args);
    }

    private int viewId;

    public ViewCallback withArgs(Object... args) {
        return (ViewCallback) super.setArgs(args);
    }

    public ViewCallback(String methodName, View view) {
        super(methodName);
        this.viewId = view.getId();
    }

    @Override
    public boolean invoke(Activity activity, Object... args) {
        // The view is looked up at invoke time; if none has the id, the call logs and returns
        // false without invoking.
        View v = activity.findViewById(this.viewId);
        if (v == null) {
            Log.w(TAG, "invoke: no view: " + toString());
            return false;
        }
        return invokeMethod(v, args);
    }

    @Override
    public String toString() {
        return getMethodName() + ", view Id:" + this.viewId + ", " + Arrays.toString(getArgs());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Must stay after the superclass write, since the parcel constructor reads viewId only
        // after super(in).
        out.writeInt(this.viewId);
    }

    /**
     * The raw Creator type makes the two standard methods return Object, so each one delegates to
     * a typed helper.
     */
    public static final Parcelable.Creator<ViewCallback> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return createViewCallback(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newViewCallbackArray(size);
        }

        public ViewCallback createViewCallback(Parcel source) {
            return new ViewCallback(source);
        }

        public ViewCallback[] newViewCallbackArray(int size) {
            return new ViewCallback[size];
        }
    };

    private ViewCallback(Parcel in) {
        super(in);
        viewId = in.readInt();
    }
}
