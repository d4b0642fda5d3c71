/*
 * Shows a mixed list of section headers and checkbox rows for choosing targets, picking each row's
 * layout from the item's type. setItems replaces the items wholesale. Selection is never stored in
 * the adapter. It is read from the shared TargetEditViewModel on bind and written to it on click.
 * A checkbox tap asks the model to select or deselect, and the box then shows whatever the model
 * accepted.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlevio.dsapi.v1.type.DsApiTargetInfo;
import com.voicestorm.fiestanews.R;

import java.util.Collections;
import java.util.List;

/**
 * The adapter is not generic, so onBindViewHolder dispatches on the holder's class.
 */
class TargetEditAdapter extends RecyclerView.Adapter {

	private TargetEditViewModel viewModel;
	private List<TypedItem> items;

	public TargetEditAdapter(TargetEditViewModel viewModel) {
		this.viewModel = viewModel;
		// Starts empty so getItemCount returns 0 before the first setItems.
		this.items = Collections.emptyList();
	}

	public void setItems(List<TypedItem> items) {
		this.items = items;
		// A full refresh with no diffing: every visible row is rebound.
		notifyDataSetChanged();
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		// view type TITLE is a header row, anything else a checkbox row
		if (viewType == TypedItem.TITLE) {
			viewHolder = new TargetHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target_header, parent, false));
		} else {
			viewHolder = new TargetCheckBoxViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox, parent, false));
		}

		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the item's own type keeps header and checkbox holders in separate recycling
		// pools.
		return getItem(position).getType();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof TargetHeaderViewHolder) {
			((TargetHeaderViewHolder) holder).bind(getItem(position));

		} else if (holder instanceof TargetCheckBoxViewHolder) {
			((TargetCheckBoxViewHolder) holder).bind(getItem(position));

		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	private TypedItem getItem(int position) {
		return items.get(position);
	}

	class TargetCheckBoxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TypedItem<DsApiTargetInfo> item;
		TextView nameView;
		CheckBox checkBox;

		TargetCheckBoxViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(android.support.v4.R.id.text);
			checkBox = itemView.findViewById(android.support.design.R.id.checkbox);
			checkBox.setOnClickListener(this);
		}

		void bind(TypedItem<DsApiTargetInfo> item) {
			this.item = item;
			nameView.setText(this.item.getValue().name);
			checkBox.setChecked(viewModel.isSelected(this.item.getValue().id));
		}

		@Override
		public void onClick(View view) {
			boolean changeApplied;
			// The model decides whether the change is allowed, and the box is set from its answer.
			// If deselect returns false, the box stays checked (!false is true). If select returns
			// false, the box stays unchecked.
			if (viewModel.isSelected(item.getValue().id)) {
				changeApplied = viewModel.deselect(item.getValue().id);
				checkBox.setChecked(!changeApplied);
			} else {
				changeApplied = viewModel.select(item.getValue().id);
				checkBox.setChecked(changeApplied);
			}
		}
	}

	class TargetHeaderViewHolder extends RecyclerView.ViewHolder {
		View topLine;
		TextView titleView;

		TargetHeaderViewHolder(View itemView) {
			super(itemView);
			topLine = itemView.findViewById(R.id.header_top_line);
			titleView = itemView.findViewById(R.id.header_view);
		}

		void bind(TypedItem item) {
			// The header text is the item's value via toString; when that is empty, the title is
			// hidden.
			titleView.setText(item.getValue().toString());
			titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
			// The divider above a header is hidden only at position 0, so the first row has no
			// line over it.
			topLine.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
		}
	}
}
