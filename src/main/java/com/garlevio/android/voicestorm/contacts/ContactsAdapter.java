/*
 * Shows a list of Contact rows, each with a checkbox, and keeps each Contact's checked field in
 * step with what the user sees. The list passed in is used directly and not copied, so selection
 * changes land on the caller's Contact objects. Each change, whether from a row tap, setAllChecked
 * or uncheckById, is also reported through the optional ContactCheckListener. DividerDecoration
 * reads the last-row flag that bind stores in each holder, and uses it to leave and paint a gap
 * under every row except the final one.
 */
package com.garlevio.android.voicestorm.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.util.ImageLoader;
import com.voicestorm.fiestanews.R;

import java.util.List;

class ContactsAdapter extends RecyclerView.Adapter {
    private ContactCheckListener listener;
    private List<Contact> contacts;

    public ContactsAdapter(List<Contact> contacts, ContactCheckListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    /**
     * Only view type 0 exists, which matches getItemViewType; any other type leaves the holder
     * null. A parent without a context also returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (context == null) {
            return null;
        }
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    View contactItem = LayoutInflater.from(context).inflate(R.layout.item_contacts, parent, false);
                    viewHolder = new ContactViewHolder(contactItem);
                    break;
            }
            return viewHolder;
        }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * The row at position size minus one is marked as last. For example, with three contacts only
     * position 2 is flagged, and DividerDecoration then skips its divider.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (contacts != null && !contacts.isEmpty()) {
            ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            boolean isLast = position == contacts.size() - 1;
            contactViewHolder.bind(contacts.get(position), isLast);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        int size = 0;
        if (this.contacts != null && !this.contacts.isEmpty()) {
            size += this.contacts.size();
        }
        return size;
    }

    /**
     * The listener is called once for each contact before the rows are refreshed, so the host sees
     * every change, even for contacts that are off screen.
     */
    public void setAllChecked(boolean checked) {
        updateCheckedState(checked);
        notifyItemRangeChanged(0, contacts.size());
    }

    private void updateCheckedState(boolean checked) {
        for (Contact contact : contacts) {
            contact.checked = checked;
            notifyCheckChanged(contact, checked);
        }
    }

    private void notifyCheckChanged(Contact contact, boolean checked) {
        if (listener != null) {
            listener.onCheckChanged(contact, checked);
        }
    }

    /**
     * Clears the first contact whose id matches and reports the change to the listener. Returns
     * false when the list is null, empty or has no contact with that id.
     */
    public boolean uncheckById(long contactId) {
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = contacts.get(i);
                if (contact.id == contactId) {
                    notifyItemChanged(i);
                    contacts.get(i).checked = false;
                    notifyCheckChanged(contacts.get(i), false);
                    return true;
                }
            }
        }
        return false;
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private boolean last;

        private ImageView avatar;
        private TextView nameView;
        private TextView emailView;
        private CompoundButton checkBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                avatar = (ImageView) itemView.findViewById(R.id.item_contact_profile_image);
                nameView = (TextView) itemView.findViewById(R.id.item_contact_name);
                emailView = (TextView) itemView.findViewById(R.id.item_contact_email);
                checkBox = (CompoundButton) itemView.findViewById(R.id.item_contact_invited);
                // Taps on the checkbox itself are turned off, so the whole row, through onClick,
                // is the only way to toggle. This keeps a single path that updates both the box
                // and the Contact.
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
            }
        }

        public void bind(Contact contact, boolean last) {
            this.last = last;
            if (!TextUtils.isEmpty(contact.name)) {
                nameView.setText(contact.name);
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(contact.email)) {
                emailView.setText(contact.email);
                emailView.setVisibility(View.VISIBLE);
            } else {
                emailView.setVisibility(View.GONE);
            }
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(contact.checked);
            ImageLoader.loadProfileImage(avatar, contact.avatarUrl, contact.id);
            // The holder is its own click listener, and it is set again on every bind.
            itemView.setOnClickListener(this);
        }

        public boolean isLast() {
            return last;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is negative while a change is pending, and the list may have
            // shrunk, so both bounds are checked before indexing.
            int pos = getAdapterPosition();
            if (pos >= 0 && pos < contacts.size()) {
                // After toggling, the new state is read back from the box and written to the
                // Contact, so the view and the model stay equal.
                checkBox.toggle();
                contacts.get(pos).checked = checkBox.isChecked();
                notifyCheckChanged(contacts.get(pos), checkBox.isChecked());
            }
        }
    }

    /**
     * Simple dividers for the RecyclerView.
     */
    static class DividerDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private int dividerColor;

        public DividerDecoration(int dSize, int dColor) {
            dividerHeight = dSize;
            dividerColor = dColor;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The rect is cleared first, so the last row and any other view type get no offset.
            outRect.setEmpty();
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            switch (holder.getItemViewType()) {
                case 0:
                    ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                    if (!contactViewHolder.isLast()) {
                        // Reserves room below the row, which onDrawOver then fills.
                        outRect.bottom = dividerHeight;
                    }
                    break;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // A new Paint is made on each draw pass, using the colour given to the constructor.
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dividerColor);

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                switch (holder.getItemViewType()) {
                    case 0:
                        ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                        if (!contactViewHolder.isLast()) {
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                            // The divider fills the reserved gap. For example, a child bottom of
                            // 100, a margin of 0 and a height of 2 give a rect from 100 to 102
                            // across the padded width.
                            int top = child.getBottom() + params.bottomMargin;
                            int bottom = top + dividerHeight;
                            c.drawRect(left, top, right, bottom, paint);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Listener which notifies the host about one of the selection changes in the list.
     */
    public interface ContactCheckListener {
        /**
         * Called when list item check is changed.
         *
         * @param contact contact that has been selected or deselected
         * @param checked true if it has been selected, false if deselected
         */
        void onCheckChanged(Contact contact, boolean checked);
    }
}
