/*
 * Adapts a mixed drawer list in which each row has a label in ArrayAdapter's own list and an id at
 * the same index in itemIds. The id is a string resource id, a custom link id, 0 for plain strings
 * or -1 for dividers. Rows built from a layout keep their view in viewCache under that same id.
 * getView returns the cached view when there is one and otherwise falls back to ArrayAdapter's
 * text view. Section header rows are reported as disabled.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlevio.android.voicestorm.databinding.CommunityLinksNavDrawerBinding;
import com.garlevio.android.voicestorm.databinding.GreyNavDrawerBinding;
import com.garlevio.android.voicestorm.databinding.NavDrawerBadgeBinding;
import com.garlevio.android.voicestorm.databinding.SmallNavDrawerBinding;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomLinkAdapter extends ArrayAdapter {
    /**
     * Row indexes of section headers, which isEnabled reports as not clickable.
     */
    private Set<Integer> sectionPositions = new HashSet<>();
    /**
     * Kept parallel to the adapter's items: every add path pushes one id and one label, so index i
     * here matches row i.
     */
    private List<Integer> itemIds = new ArrayList<>();
    /**
     * To avoid recreating views
     */
    private SparseArray<View> viewCache = new SparseArray<View>();

    /**
     * Limits the text of link rows to 25 characters through the filter.
     */
    private InputFilter[] linkFilters =
        { new ViewUtils.SurrogateSafeLengthFilter(25) };

    public CustomLinkAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override public boolean isEnabled(int position) {
        return !sectionPositions.contains(position);
    }

    @Override public void add(Object object) {
        // Routed through addStringItem so that a matching id is pushed alongside the label.
        addStringItem((String) object);
    }

    @Override public void addAll(Object... items) {
        // The array is copied as String[], so any non-String element throws ArrayStoreException.
        addStrings(Arrays.copyOf(items, items.length, String[].class));
    }

    @Override public void addAll(Collection collection) {
    }

    public void insertStringRes(@StringRes int idRes, int position) {
        // The id is inserted at the same position as the label to keep both lists aligned;
        // notify-on-change is switched on so the insert refreshes the list.
        itemIds.add(position, idRes);
        setNotifyOnChange(true);
        super.insert(getContext().getString(idRes), position);
    }

    public void addStringRes(@StringRes int idRes) {
        itemIds.add(idRes);
        super.add(getContext().getString(idRes));
    }

    public void addCustomLink(DsApiCustomLink link) {
        itemIds.add((int) link.id); // Risky.
        super.add(link.name);
    }

    public void addSectionHeader(@StringRes int stringRes) {
        GreyNavDrawerBinding itemView =
            GreyNavDrawerBinding.inflate(LayoutInflater.from(getContext()));
        itemView.text.setText(getContext().getString(stringRes).toUpperCase());
        // The current id count is the index this header is about to occupy.
        sectionPositions.add(itemIds.size());
        addViewItem(stringRes, itemView.getRoot());
    }

    public void addTwoLineItem(@StringRes int stringRes, @StringRes int badgeRes) {
        NavDrawerBadgeBinding itemView =
            NavDrawerBadgeBinding.inflate(LayoutInflater.from(getContext()));
        itemView.text.setText(getContext().getString(stringRes));
        itemView.textBadge.setText(getContext().getString(badgeRes));
        addViewItem(stringRes, itemView.getRoot());
    }

    /**
     * The row view is tagged with its link, so a click handler can get the DsApiCustomLink back
     * from the view.
     */
    public void addLinkWithInput(DsApiCustomLink link, View rootView, TextView textView) {
        addLinkView(link, rootView);

        textView.setFilters(linkFilters);
        textView.setText(link.name);
        rootView.setTag(link);
    }

    public void addDivider() {
        // Dividers use id -1 and an empty label; getView draws them with the line background.
        itemIds.add(-1);
        super.add("");
    }

    public void addViewItem(@StringRes int stringRes, View view) {
        viewCache.put(stringRes, view);
        addStringRes(stringRes);
    }

    private void addLinkView(DsApiCustomLink link, View view) {
        viewCache.put((int) link.id, view);
        addCustomLink(link);
    }

    public void addTextItem(@StringRes int stringRes) {
        SmallNavDrawerBinding itemView =
            SmallNavDrawerBinding.inflate(LayoutInflater.from(getContext()));
        itemView.text.setText(getContext().getString(stringRes));
        addViewItem(stringRes, itemView.getRoot());
    }

    public void addLinkItem(DsApiCustomLink link) {
        CommunityLinksNavDrawerBinding linkItemView =
            CommunityLinksNavDrawerBinding.inflate(LayoutInflater.from(getContext()));
        addLinkWithInput(link, linkItemView.getRoot(), linkItemView.text);
    }

    public void addStringItem(String name) {
        // 0 is never a resource id, so this row has no prebuilt view.
        itemIds.add(0);
        super.add(name);
    }

    public void addStrings(String... names) {
    }

    @Override public long getItemId(int position) {
        // Returns the parallel id rather than the position, so resource ids, link ids, 0 and -1
        // all come back as stored.
        return itemIds.get(position);
    }

    @NonNull @Override public View getView(int position, @Nullable View convertView,
        @NonNull ViewGroup parent) {
        View view;
        // Id 0 has no cached view unless one was put there, so plain strings take the default
        // path. The default view is always created fresh, and convertView is never reused.
        if (viewCache.get((int) getItemId(position)) != null) {
            view = viewCache.get((int) getItemId(position));
        } else {
            view = super.getView(position, null /** always create new */, parent);
        }
        if (getItemId(position) == -1) {
            view.setBackgroundResource(R.drawable.bg_line);
        }
        return view;
    }
}
