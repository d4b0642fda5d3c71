/*
 * Shows the contacts an invitation was sent for, read as a Contact list from the fragment
 * arguments under SELECTED_CONTACTS. The list goes to InvitedContactsAdapter, which inflates one
 * InvitedContactBinding per row. onBindViewHolder binds each Contact and shows or hides the
 * invited label by its checked flag.
 */
package com.garlevio.android.voicestorm.contacts;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.databinding.FragmentInvitedContactsBinding;
import com.garlevio.android.voicestorm.databinding.InvitedContactBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the contacts that were picked for an invitation once the invitations are sent. The
 * invited label shows on the contacts that were invited (checked); skipped ones are listed
 * without it.
 */
public class InviteContactsFragment extends BaseFragment {
	/**
	 * Built from the class name, so it is distinct from other fragments' tags.
	 */
	public static final String FRAGMENT_TAG = InviteContactsFragment.class.getName() + ".FRAGMENT_TAG";
	public static final String SELECTED_CONTACTS = "BUNDLE_SELECTED_CONTACTS";

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		FragmentInvitedContactsBinding binding = FragmentInvitedContactsBinding.inflate(inflater, container, false);
		// When the arguments lack the list, this is null and the adapter gets an empty list, so
		// the screen shows no rows instead of failing.
		List<Contact> contacts = getArgs().getParcelableArrayList(SELECTED_CONTACTS);
		binding.invitedContactsList.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.invitedContactsList.setAdapter(new InvitedContactsAdapter(contacts != null ? contacts : new ArrayList<>()));
		return binding.getRoot();
	}

	private static class InvitedContactsAdapter extends RecyclerView.Adapter<InvitedContactsAdapter.ViewHolder> {
		private final List<Contact> contacts;

		InvitedContactsAdapter(List<Contact> contacts) {
			this.contacts = contacts;
		}

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ViewHolder(InvitedContactBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			Contact contact = contacts.get(position);
			holder.binding.setContact(contact);
			// Set on every bind, because a recycled holder still has the label state of the
			// contact it showed before.
			holder.binding.mInvitedLabel.setVisibility(contact.checked ? View.VISIBLE : View.GONE);
			// Applies the new contact now instead of on the next frame, so the row is measured
			// with its own data.
			holder.binding.executePendingBindings();
		}

		@Override
		public int getItemCount() {
			return contacts.size();
		}

		static class ViewHolder extends RecyclerView.ViewHolder {
			final InvitedContactBinding binding;

			ViewHolder(InvitedContactBinding binding) {
				super(binding.getRoot());
				this.binding = binding;
			}
		}
	}
}
