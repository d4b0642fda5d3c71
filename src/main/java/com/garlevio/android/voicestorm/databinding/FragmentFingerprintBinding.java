/*
 * Declares the fingerprint screen's binding type, which holds an icon and two text views that a
 * subclass passes to the constructor. The three-argument inflate forwards to the four-argument one
 * with DataBindingUtil's default component. That one inflates R.layout.fragment_fingerprint
 * through DataBindingUtil and casts the result to this type, which throws ClassCastException if
 * the layout's binding is of another type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class FragmentFingerprintBinding extends ViewDataBinding {
    @NonNull
    public final ImageView fingerprintIcon;
    @NonNull
    public final DsTextView fingerprintStatus;
    @NonNull
    public final DsTextView fingerprintText;

    protected FragmentFingerprintBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView fingerprintIcon, DsTextView fingerprintStatus, DsTextView fingerprintText) {
        super(bindingComponent, root, localFieldCount);
        this.fingerprintIcon = fingerprintIcon;
        this.fingerprintStatus = fingerprintStatus;
        this.fingerprintText = fingerprintText;
    }

    @NonNull
    public static FragmentFingerprintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is read from DataBindingUtil on every call, so a component set
        // there later applies to later inflations.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentFingerprintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (FragmentFingerprintBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_fingerprint, root,
                attachToRoot, component);
    }
}
