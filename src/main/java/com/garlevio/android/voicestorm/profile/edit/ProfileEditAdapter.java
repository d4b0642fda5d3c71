/*
 * Shows the profile fields held by ProfileEditViewModel as a list with two row kinds: an editable
 * text row for ListEditItem fields, and a tappable row for every other field, which is cast to
 * EditItem. The adapter keeps no copy of the fields and reads the view model's list on every count
 * and lookup. Text edits are written straight into the field and checked through
 * ProfileEditListener.getTextError. Taps on the other rows go to ProfileEditListener.onItemClick.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.databinding.ItemProfileEditNextBinding;
import com.garlevio.android.voicestorm.databinding.ItemProfileEditTextBinding;
import com.garlevio.android.voicestorm.util.ProfileField;

public class ProfileEditAdapter extends RecyclerView.Adapter<ProfileEditAdapter.ProfileEditViewHolder> {

    private ProfileEditViewModel viewModel;
    /**
     * Set after construction by setListener; question rows ignore taps while it is null.
     */
    private ProfileEditListener listener;

    public ProfileEditAdapter(ProfileEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setListener(ProfileEditListener listener) {
        this.listener = listener;
    }

    // view types: 2 = text field, 3 = question opening a further screen
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof ListEditItem) {
            return 2;
        }
        return 3;
    }

    @NonNull
    @Override
    public ProfileEditViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any type other than 3 gets a text row, which matches getItemViewType, since that method
        // only ever returns 2 or 3.
        if (viewType != 3) {
            return new ProfileTextViewHolder(ItemProfileEditTextBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
        } else {
            return new ProfileQuestionViewHolder(ItemProfileEditNextBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileEditViewHolder profileEditViewHolder, int position) {
        profileEditViewHolder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        // Read live from the view model, so when the field list changes the owner must call a
        // notify method such as notifyDataSetChanged.
        return viewModel.getFields().size();
    }

    public ProfileField getItem(int position) {
        return viewModel.getFields().get(position);
    }


    class ProfileTextViewHolder extends ProfileEditViewHolder implements TextWatcher {
        ItemProfileEditTextBinding binding;
        ListEditItem item;

        ProfileTextViewHolder(ItemProfileEditTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The watcher is added once per holder and stays through rebinds, so it always writes
            // into whichever item was bound last.
            this.binding.editText.addTextChangedListener(this);
        }

        @Override
        public void bind(ProfileField field) {
            // item is assigned before setText because setText fires onTextChanged, which writes
            // into item; in this order the new field gets its own value back instead of the
            // previously bound field receiving it.
            item = (ListEditItem) field;
            binding.label.setText(field.getName());
            binding.editText.setText(field.getFirstValue());
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            //unused
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Each keystroke updates the field's first value, so the view model holds the current
            // text without a separate save step.
            item.setFirstValue(charSequence.toString());
            String errorMessage = listener.getTextError(item, getAdapterPosition());
            if (!TextUtils.isEmpty(errorMessage))
                binding.editText.setError(errorMessage);
        }


        @Override
        public void afterTextChanged(Editable editable) {
            //unused
        }
    }

    class ProfileQuestionViewHolder extends ProfileEditViewHolder implements View.OnClickListener {
        ItemProfileEditNextBinding binding;
        EditItem item;

        ProfileQuestionViewHolder(ItemProfileEditNextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.value.setOnClickListener(this);
            this.binding.edit.setOnClickListener(this);
        }

        @Override
        public void bind(ProfileField field) {
            // Every field that is not a ListEditItem must be an EditItem, or this cast throws.
            item = (EditItem) field;
            binding.label.setText(field.getName());
            binding.value.setText(field.joinValues());
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the holder's current position, which can differ from the
            // one it was bound at after the list changes.
            if(listener != null)
            listener.onItemClick(item, getAdapterPosition());
        }


    }

    abstract static class ProfileEditViewHolder extends RecyclerView.ViewHolder{

        public ProfileEditViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(ProfileField field);
    }

    interface ProfileEditListener{
        void onItemClick(EditItem item, int position);
        String getTextError(ListEditItem item, int position);
    }
}
