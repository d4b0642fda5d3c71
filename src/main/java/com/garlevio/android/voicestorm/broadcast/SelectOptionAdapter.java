/*
 * Backs the option list in OrganizationSelectFragment. Each row is a SelectOption pairing a string
 * resource with a recipient count. The row id is that resource id, which lets click handlers
 * switch on it. A count is shown as a plural string only when it is positive.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.voicestorm.fiestanews.R;

public class SelectOptionAdapter extends ArrayAdapter {

    static class SelectOption {
        /**
         * -1 for options added through addOption. Any value of zero or less hides the count view.
         */
        int recipientCount;
        @StringRes int labelRes;

        SelectOption(@StringRes int labelRes, int recipientCount) {
            this.labelRes = labelRes;
            this.recipientCount = recipientCount;
        }
    }

    public SelectOptionAdapter(@NonNull Context context) {
        // No layout resource is given to the base class, because getView inflates its own row
        // layout.
        super(context, -1);
    }


    @NonNull
    public SelectOption getOption(int position) {
        return (SelectOption) super.getItem(position);
    }

    @Override
    @NonNull
    public Object getItem(int position) {
        return getOption(position);
    }

    @Override
    public long getItemId(int position) {
        // Returning the label resource makes the long id passed to onItemClick equal that resource
        // id.
        return getOption(position).labelRes;
    }

    public void addOption(@StringRes int optionRes) {
        super.add(new SelectOption(optionRes, -1));
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses recycled rows and inflates only when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_broadcast_select_organization, parent, false);
        }

        TextView nameView = (TextView) convertView.findViewById(R.id.broadcast_select_option);
        nameView.setText(getOption(position).labelRes);

        TextView countView = (TextView) convertView.findViewById(R.id.broadcast_select_option_count);
        // getQuantityString picks the plural form from the count: 1 uses the singular form and 5
        // the plural. A count of 0 hides the view instead of showing it.
        if (getOption(position).recipientCount > 0) {
            countView.setText(getContext().getResources().getQuantityString(
                    R.plurals.broadcast_select_option_recipients_count,
                    getOption(position).recipientCount, getOption(position).recipientCount));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
