/*
 * A vertical widget that shows a clickable count title above a non-scrolling list of document
 * rows, each row showing a file name and a MIME-type icon. setDocuments hides the whole widget for
 * a null or empty list. Otherwise it passes the list to the inner adapter and sets the title from
 * a plural resource. The adapter caps the row count at maxItems and builds each row as a TextView,
 * using padding and background values the outer view computes in its constructor. Title clicks,
 * clicks routed to onClick from other views, and row clicks all go to one optional
 * DocumentsEventListener.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.Styleables.FrameStyleables;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description - This view populates with the documents passed to below method
 *              {@link #setDocuments(ArrayList)}
 *              To handle when user clicks on title or any other view
 *              Register to listener interface {@link DocumentsEventListener} using below method
 *              {@link #setEventListener(DocumentsEventListener)}
 */
public class DocumentsView extends LinearLayout implements View.OnClickListener {
	/**
	 * Upper bound on shown rows, read from the maxDocuments attribute. It defaults to
	 * Integer.MAX_VALUE, so no cap applies unless the attribute is set, and it is forced to 1 in
	 * the layout editor.
	 */
	Integer maxItems;
	/**
	 * Background for every row; the -1 is always overwritten in the constructor by the
	 * documentBackground attribute or bg_document.
	 */
	int backgroundResId = -1;
	TextView titleView;
	RecyclerView recyclerView;

	DocumentsAdapter adapter;
	/**
	 * Pixel sizes from 16dp and 10dp, computed once in the constructor and read by each row's
	 * bind.
	 */
	int textPadding, drawablePadding;

	// Events listener(call back)
	DocumentsEventListener listener;

	public DocumentsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DocumentsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The TypedArray must be recycled after reading, which happens right after the two
		// attributes are read.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				FrameStyleables.DocumentsView, defStyleAttr, 0);
		maxItems = a.getInteger(R.styleable.DocumentsView_maxDocuments, Integer.MAX_VALUE);
		backgroundResId = a.getResourceId(R.styleable.DocumentsView_documentBackground,
				R.drawable.bg_document);
		a.recycle();

		titleView = new ViewUtils.TextViewBuilder(getContext()).build();

		recyclerView = new RecyclerView(getContext());
		adapter = new DocumentsAdapter();
		textPadding = Utilities.dpToPx(getContext(), 16);
		drawablePadding = Utilities.dpToPx(getContext(), 10);

		setOrientation(LinearLayout.VERTICAL);
		// the title is told apart from other clicked views by this id
		titleView.setId(1);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(ContextCompat.getColor(context, R.color.primary_black));
		titleView.setOnClickListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, false));
		// RelativeLayout params because the list is placed inside a RelativeLayout container
		// further down, not directly in this LinearLayout.
		recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// With nested scrolling off, an enclosing scrolling parent handles scroll gestures instead
		// of this list.
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setAdapter(adapter);
		addView(titleView);
		RelativeLayout recycleViewContainer = new RelativeLayout(getContext());
		recycleViewContainer.addView(recyclerView);
		addView(recycleViewContainer);

		// In the layout editor a single sample document is shown so the preview has content;
		// maxItems of 1 limits the preview to that one row.
		if (isInEditMode()) {
			maxItems = 1;
			ArrayList<DsApiDocumentInfo> dsDocumentList = new ArrayList<>();
			DsApiDocumentInfo dsDocumentInfo = new DsApiDocumentInfo();
			dsDocumentInfo.extension = ".doc";
			dsDocumentInfo.fileName = "document.doc";
			dsDocumentInfo.mimeType = "text/doc";
			dsDocumentInfo.id = "id";
			dsDocumentList.add(dsDocumentInfo);
			setDocuments(dsDocumentList);
		}
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the title (id 1) is reported as a general click, passing
		// this whole view rather than the clicked child.
		if (v.getId() != 1) {
			if (listener != null)
				listener.onClick(this);
		} else {
			if (listener != null)
				listener.onTitleClicked(this);
		}
	}

	public void setDocuments(ArrayList<DsApiDocumentInfo> documentIds) {
		// Null or empty input hides the whole view, title included, and leaves the adapter's
		// previous list untouched.
		if (documentIds == null || documentIds.size() <= 0) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		adapter.setDocuments(documentIds);
		// Example: 3 documents selects the plural form for 3 and formats 3 into it, even when
		// maxItems shows fewer rows.
		titleView.setText(getContext().getResources().getQuantityString(R.plurals.document_view_number_of_documents, documentIds.size(), documentIds.size()));
	}

	public void setTitleViewVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	private class DocumentsAdapter extends RecyclerView.Adapter {
		List<DsApiDocumentInfo> documents;

		private DocumentsAdapter() {
			// Stable ids come from getItemId, which hashes each document's id string.
			setHasStableIds(true);
		}

		private void setDocuments(@NonNull List<DsApiDocumentInfo> documents) {
			// Stores the caller's list reference as given, so the adapter reads that same list on
			// every later bind and count.
			this.documents = documents;
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Rows are plain TextViews; the holder relies on this, since its constructor takes a
			// TextView.
			TextView view = new ViewUtils.TextViewBuilder(getContext()).build();
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, Utilities.dpToPx(getContext(), 5), 0, 0);
			view.setLayoutParams(layoutParams);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setTextColor(Color.BLACK);
			// The single-argument setTextSize uses scaled pixels, so this is 12sp like the 16sp
			// title.
			view.setTextSize(12);
			view.setMaxLines(2);
			view.setEllipsize(TextUtils.TruncateAt.END);
			view.setBackgroundResource(backgroundResId);
			view.setFocusable(true);
			return new DocumentViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof DocumentViewHolder) {
				((DocumentViewHolder) holder).bind(getDocument(position));
			}
		}

		@Override
		public int getItemCount() {
			// Example: 5 documents with maxItems 3 gives 3 rows, 2 documents gives 2, and before
			// any setDocuments call the count is 0.
			return documents == null ? 0 : documents.size() < maxItems ? documents.size() : maxItems;
		}

		@Override
		public long getItemId(int position) {
			// Requires each document's id to be non-null; two documents with equal ids get equal
			// item ids.
			return documents.get(position).id.hashCode();
		}

		public DsApiDocumentInfo getDocument(int position) {
			return documents.get(position);
		}

		class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			TextView titleView;

			private DocumentViewHolder(TextView itemView) {
				super(itemView);
				this.titleView = itemView;
				titleView.setOnClickListener(this);
			}

			public void bind(DsApiDocumentInfo documentInfo) {
				titleView.setText(documentInfo.fileName);
				// Works out to 8dp left and right and 16dp top and bottom from the 16dp
				// textPadding.
				titleView.setPadding(textPadding / 2, textPadding, textPadding / 2, textPadding);
				// The icon goes at the start edge (left in left-to-right layouts, right in
				// right-to-left) at its intrinsic size, chosen by MIME type.
				TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(titleView,
						ContextCompat.getDrawable(getContext(), PostHelper.getMimeIconRes(documentInfo.mimeType)), null, null, null);
				titleView.setCompoundDrawablePadding(drawablePadding);
			}

			@Override
			public void onClick(View v) {
				// getAdapterPosition gives NO_POSITION while the row is detached or pending an
				// update, so such clicks are dropped instead of indexing the list.
				int position = getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.onDocumentClicked(DocumentsView.this, getDocument(position));
				}
			}
		}
	}

	/**
	 * Receives the three kinds of clicks this view reports; every callback gets the DocumentsView
	 * itself so one listener can serve several views.
	 */
	public interface DocumentsEventListener {
		void onTitleClicked(DocumentsView documents);
		void onDocumentClicked(DocumentsView documents,
		                       DsApiDocumentInfo documentsInfo);
		void onClick(View documentsView);
	}

	/**
	 * @param listener Listener to notifies events back to user
	 */
	public void setEventListener(DocumentsEventListener listener) {
		// Each click path checks for null, so passing null silences title, row and general clicks
		// alike.
		this.listener = listener;
	}
}
