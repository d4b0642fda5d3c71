/*
 * Feeds a toolbar spinner with categories plus one extra trailing row for managing subscriptions.
 * getCount reports one more item than the list holds. Every position accessor treats index
 * categories.size() as that extra row and returns a null item or id 0 for it. The drop-down view
 * indents sub-categories, hides the landing-page category when it is unsubscribed and not
 * expanded, and shows the extra row only once all categories are loaded.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class SubscriptionSpinnerAdapter extends BaseAdapter
{
    private Context context;
    private List<DsApiCategory> categories;

    public SubscriptionSpinnerAdapter(@NonNull Context context, @NonNull List<DsApiCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    private Context getContext() {
        return context;
    }
    @Nullable
    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @NonNull
    @Override public View getView(int position, @Nullable View viewIn, @NonNull ViewGroup parent) {
        // Reuses the recycled view when the spinner supplies one and inflates only otherwise.
        View view = viewIn != null
                ? viewIn
                : LayoutInflater.from(getContext()).inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
        if (view instanceof ViewGroup) {
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            // The extra row's index fails this check, so its text is not set here.
            if (position >= 0 && position < categories.size())
                textView.setText(categories.get(position).name);
        }
        return view;
    }

    @NonNull @Override public View getDropDownView(
            int position,
            @Nullable View viewIn,
            @NonNull ViewGroup parent) {
        View view = viewIn != null
                ? viewIn
                : LayoutInflater.from(getContext()).inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
        if (view instanceof ViewGroup) {
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            View lineSeparator = view.findViewById(R.id.line_separator);
            // This is the extra trailing row, labelled with the manage-subscription string.
            if (position == categories.size()) {
                if (AppDataCache.isAllCategoriesLoaded()) {
                    textView.setText(getContext().getResources().getString(R.string.manage_subscription));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    textView.setTextColor(VoiceStormApp.getThemeColor());
                    textView.setVisibility(View.VISIBLE);
                    lineSeparator.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                    lineSeparator.setVisibility(View.GONE);
                }
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                DsApiCategory category = getCategory(position);
                if (category != null) {
                    // indent sub categories
                    if(category.parentCategoryId != 0) {
                        textView.setPadding(Utilities.dpToPx(getContext(), 32),
                                Utilities.dpToPx(getContext(), 4),
                                0,
                                Utilities.dpToPx(getContext(), 8));

                    } else {
                        textView.setPadding(Utilities.dpToPx(getContext(), 16),
                                Utilities.dpToPx(getContext(), 8),
                                Utilities.dpToPx(getContext(), 16),
                                Utilities.dpToPx(getContext(), 8));
                    }
                    textView.setText(category.name);
                    // The row is hidden only when all three hold: it is the landing-page category,
                    // it is not subscribed, and it is not expanded.
                    if(category.id != AppDataCache.getLandingPageCategoryId() ||  category.isSubscribed || AppDataCache.isCategoryExpanded(category.id)) {
                        textView.setVisibility(View.VISIBLE);
                        lineSeparator.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                        lineSeparator.setVisibility(View.GONE);
                    }
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_gray));
                }
            }
        }
        // The background is reset on every call, for recycled views as well as new ones.
        view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_item_spinner));
        return view;
    }

    /**
     * Stable ids come from category ids, and the extra row always returns 0.
     */
    @Override public long getItemId(int position) {
        if (position >= 0 && position < categories.size())
            return categories.get(position).id;
        else
            return 0;
    }

    @Nullable
    public DsApiCategory getCategory(int position) {
        if (position >= 0 && position < categories.size())
            return categories.get(position);
        else
            return null;
    }

    @Override public boolean hasStableIds() {
        return true;
    }

    @Override public int getCount() {
        // Return "spinner item" for manage subscriptions.
        return categories.size() + 1;
    }

    /**
     * A category can be chosen only if it is subscribed or forced. The extra row is always
     * enabled, and any other position is not.
     */
    @Override public boolean isEnabled(int position) {
        if (position >= 0 && position < categories.size()) {
            DsApiCategory category = categories.get(position);
            return category.isSubscribed || category.isForced;
        } else {
            return position == categories.size();
        }
    }
}
