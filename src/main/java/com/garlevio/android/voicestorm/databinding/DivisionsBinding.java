/*
 * Declares the views and variables of the fragment_divisions layout. The views are a container,
 * prompt text, a DivisionsView and a SwipeRefreshLayout. The four variables are a listener
 * fragment, a user, a title and divisions. The setters are abstract, so the subclass can mark the
 * matching dirty bit and request a rebind. Only the title has a getter here, and instances come
 * from the inflate helpers.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ProfileDivisionsFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

public abstract class DivisionsBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final DsTextView promptText;
    @NonNull
    public final DivisionsView divisionsView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * These fields are protected so the subclass setters can write them and its executeBindings
     * can read them.
     */
    protected ProfileDivisionsFragment divisionsListener;
    protected DsApiUser user;
    protected String title;
    protected DsApiDivisions divisions;

    /**
     * The subclass passes the views from its mapped array in the order of this parameter list.
     */
    protected DivisionsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout container
        , DsTextView promptText
        , DivisionsView divisionsView
        , SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.promptText = promptText;
        this.divisionsView = divisionsView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public abstract void setDivisionsListener(@Nullable ProfileDivisionsFragment divisionsListener);

    public abstract void setUser(@Nullable DsApiUser user);

    public abstract void setTitle(@Nullable String title);
    @Nullable
    public String getTitle() {
        // Returns the stored title, which is null until setTitle is called with a value.
        return title;
    }

    public abstract void setDivisions(@Nullable DsApiDivisions divisions);

    @NonNull
    public static DivisionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DivisionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Resolves the fragment_divisions layout and returns its binding, cast to this type.
        return DataBindingUtil.<DivisionsBinding>inflate(inflater, R.layout.fragment_divisions, root, attachToRoot, bindingComponent);
    }
}
