package com.garlevio.android.voicestorm.discussions;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;

import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.voicestorm.fiestanews.R;

/**
 * Shows the single placeholder row that DiscussionCommentsAdapter uses when a discussion has no
 * comments, as a small gray TextView styled once in the constructor.
 */
class EmptyCommentViewHolder extends RecyclerView.ViewHolder {
    private TextView textView;
    private DiscussionCommentsAdapter adapter;
    public EmptyCommentViewHolder(DiscussionCommentsAdapter adapter, TextView itemView) {
        super(itemView);
        textView = itemView;
        this.adapter = adapter;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.primary_gray));
        textView.setPadding(Utilities.dpToPx(itemView.getContext(), 20), Utilities.dpToPx(itemView.getContext(), 18), 0, 0);
    }

    public void updateText() {
        // When PostHelper.canCommentPosts() is false, the cannot-comment message is shown. When it
        // is true and the adapter's count is zero or less, the plain empty-list message is shown.
        textView.setText(adapter.getContext().getString(PostHelper.canCommentPosts()
                        ? adapter.count <=0 ? R.string.empty_comment_list_text : adapter.count
                        : R.string.empty_comment_list_text_cannot_comment));
    }
}
