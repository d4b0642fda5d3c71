package com.garlevio.android.voicestorm;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;

/**
 * Base adapter that reports when the last or first position is bound. Subclasses must call
 * super.onBindViewHolder to get these callbacks.
 */
public abstract class ScrollEndAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ScrollListener scrollListener;
    private int lastLoadPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        // lastLoadPosition stops repeated onReachedEnd calls for the same last position; call
        // resetLoadPosition when the data is replaced. It starts at -1 so that a one-item list
        // also reports its end.
        if (position == getItemCount() - 1 && position != lastLoadPosition)
        {
            if (scrollListener != null)
            {
                lastLoadPosition = position;
                scrollListener.onReachedEnd();
                // A bind that reports the end skips the start check below.
                return;
            }
        }
        if (getItemCount() != 0 && position == 0)
        {
            if (scrollListener != null)
            {
                scrollListener.onReachedStart();
            }
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    protected void resetLoadPosition(){
        lastLoadPosition = -1;
    }

    public interface ScrollListener {
        void onReachedEnd();

        void onReachedStart();
    }
}
