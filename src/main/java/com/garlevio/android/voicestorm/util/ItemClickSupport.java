/*
 * Adds item-level click callbacks to a RecyclerView. It installs shared View listeners on each
 * child view as the view is attached, then turns a click on that view into its adapter position.
 * One instance is kept per RecyclerView in a view tag, so obtain returns the same object on
 * repeated calls and every row shares the listener fields. A click listener is installed only on
 * children attached after one has been set, so it should be set before rows appear.
 */
package com.garlevio.android.voicestorm.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.voicestorm.fiestanews.R;

public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {

                // getChildViewHolder finds the holder from the clicked row view itself, so one
                // listener object can serve every row without storing positions.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            if (onItemLongClickListener != null) {

                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                return onItemLongClickListener.onItemLongClicked(recyclerView, holder.getAdapterPosition(), v);
            }
            // Returning false tells the framework the long click was not consumed, so its default
            // handling still runs.
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {

            if (onItemClickListener != null) {
                // Each attached child gets the same shared listener instance rather than a new
                // object per row.
                view.setOnClickListener(clickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {}
    };

    private ItemClickSupport(RecyclerView recyclerView) {

        this.recyclerView = recyclerView;
        // Storing itself under R.id.item_click_support lets obtain find this instance again
        // instead of creating a second one with its own attach-state listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    public static ItemClickSupport obtain(RecyclerView recyclerView) {

        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {

        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
