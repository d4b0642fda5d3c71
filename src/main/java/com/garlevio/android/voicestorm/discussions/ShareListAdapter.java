/*
 * Lists the users who shared a post: position 0 is a summary text row, and positions 1 onward are
 * users whose overviews are read from AppDataCache by id. setUsers and appendUsers store the
 * overviews in the cache and keep only the returned ids. setSummary supplies the counts and date
 * used by the summary row and by the current user's row. Each of these three setters refreshes the
 * whole list, and setUsers has to run before the list is laid out, since getItemCount reads
 * userIds.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.databinding.ItemUserBinding;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.Date;
import java.util.List;

public class ShareListAdapter extends ScrollEndAdapter{

    private static final String TAG = DiscussionCommentsAdapter.class.getSimpleName();

    private Context context;
    /**
     * Id of the viewing user; that user's row gets a self mark and, when they shared, a
     * description.
     */
    private final long currentUserId;
    private List<Long> userIds;
    private Date sharedDate;
    /**
     * How many times the current user shared the post; a value above zero adds a description to
     * their row.
     */
    private int selfShareCount;
    private int shareCount;
    /**
     * Total number of users as passed with the latest page, shown in the summary row.
     */
    private int totalCount;

    public ShareListAdapter(@NonNull long currentUserId, @NonNull Context context) {
        this.currentUserId = currentUserId;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 11110 for the summary and 999999 for users; any
        // other value throws.
        switch (viewType) {
            case 999999: {
                ItemUserBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_user, parent, false);
                return new ShareUserViewHolder(binding);
            }
            case 11110:
                return new ShareSummaryViewHolder(ViewUtils.createNormalText(context, ""));
        }
        throw new RuntimeException("No match for "+viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ShareSummaryViewHolder) {
            ((ShareSummaryViewHolder)holder).bindSummary(totalCount, shareCount);
        } else if (holder instanceof ShareUserViewHolder) {
            // Positions are shifted by one for the summary row, so position 3 reads userIds index
            // 2.
            DsApiUserOverview user = AppDataCache.getUserOverview(userIds.get(position - 1));
            String subtitle = DsApiUtils.getUserOverviewName(context, user);

            // For the current user, selfShareCount 2, for example, sets the name to the plural
            // self description followed by the posted-date byline with the relative share time.
            // Every other user's name is set to null.
            if (user.userId == currentUserId) {
                subtitle += " " + context.getString(R.string.share_list_self_mark);
                if (selfShareCount > 0) {
                    String description = context.getResources().getQuantityString(R.plurals.share_list_self_description, selfShareCount, selfShareCount)
                            + " "
                            + context.getString(R.string.post_byline_posted_date,
                            "", DateHelper.getRelativeTimeString(context, sharedDate.getTime()));

                    ((ShareUserViewHolder)holder).binding.setName(description);
                }
            } else {
                ((ShareUserViewHolder)holder).binding.setName(null);
            }
            ((ShareUserViewHolder)holder).binding.setSubtitle(subtitle);
            ((ShareUserViewHolder)holder).binding.setImages(user.profilePictureImages);
            ((ShareUserViewHolder)holder).binding.setUserId(user.userId);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the summary.
        return userIds.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Uses the same one-row offset as binding, so a user's id is the item id.
        return userIds.get(position - 1);
    }

    void setUsers(List<DsApiUserOverview> users, int totalCount) {
        this.totalCount = totalCount;
        // putUserOverviews caches the overviews and returns their ids; setUsers replaces the whole
        // id list.
        userIds = AppDataCache.putUserOverviews(users);
        notifyDataSetChanged();
    }

    void setSummary(int shareCount, int selfShareCount, Date sharedDate) {
        this.shareCount = shareCount;
        this.selfShareCount = selfShareCount;
        this.sharedDate = sharedDate;
        notifyDataSetChanged();
    }

    void appendUsers(List<DsApiUserOverview> users, int totalCount) {
        this.totalCount = totalCount;
        // Ids from a new page are appended after the existing ones, keeping earlier rows in place.
        userIds.addAll(AppDataCache.putUserOverviews(users));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the summary.
        if (position == 0) {
            return 11110;
        } else {
            return 999999;
        }
    }

    class ShareSummaryViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        public ShareSummaryViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.primary_gray));
        }

        public void bindSummary(int totalCount, int shareCount) {
            // shareCount 0 shows the empty text. When totalCount is 1, the single-user plural is
            // picked by shareCount. Otherwise both totalCount and shareCount are formatted into
            // the description.
            if (shareCount == 0) {
                textView.setText(context.getString(R.string.empty_share_list_text));
                textView.setPadding(Utilities.dpToPx(context, 8), Utilities.dpToPx(context, 18), 0, 0);
            } else {
                // Only one user has shared this post.
                if (totalCount == 1) {
                    textView.setText(context.getResources().getQuantityString(R.plurals.share_list_single_user_description, shareCount, shareCount));
                } else {
                    textView.setText(context.getString(R.string.share_list_description, totalCount, shareCount));
                }
                textView.setPadding(Utilities.dpToPx(context, 8), Utilities.dpToPx(context, 18), 0, 0);
            }
        }
    }

    class ShareUserViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-visible so that onBindViewHolder can set the row's name, subtitle, images and
         * user id.
         */
        ItemUserBinding binding;

        public ShareUserViewHolder(ItemUserBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
