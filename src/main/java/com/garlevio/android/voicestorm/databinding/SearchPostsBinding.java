/*
 * Holds typed references to the search input and the post list of the
 * fragment_broadcast_search_posts layout, assigned once by a subclass constructor. Callers use the
 * inflate overloads, which inflate that layout through DataBindingUtil and cast the result. The
 * layout has no view-model slot, so nothing beyond these view references is exposed.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.voicestorm.fiestanews.R;

public abstract class SearchPostsBinding extends ViewDataBinding {


    //region 变量 Fields

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final RecyclerView postsList;

    //endregion

    //region 构造方法 Methods
    protected SearchPostsBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , EditText searchInput
        , RecyclerView postsList
        ) {
        // localFieldCount counts the observable fields the subclass watches;
        // SearchPostsBindingImpl passes 0.
        super(bindingComponent, root, localFieldCount);
            this.searchInput = searchInput;
            this.postsList = postsList;
    }

    @NonNull
    public static SearchPostsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, which is null unless one has been
        // set.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchPostsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast requires fragment_broadcast_search_posts to map to a SearchPostsBinding
        // subclass.
        return (SearchPostsBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_search_posts, root, attachToRoot, bindingComponent);
    }
    //endregion



}
