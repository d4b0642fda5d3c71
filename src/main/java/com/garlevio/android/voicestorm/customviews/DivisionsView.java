/*
 * Displays a vertical list of divisions the user can pick from, and reports whether the current
 * pick is valid and differs from where it started. bindDivisions or setDivisions builds the list
 * and a map of selected ids, records a copy of those ids as the initial selection, and hands the
 * map to an inner adapter. Row clicks then edit that same map in place and call
 * notifySelectionChanged, which applies the requireSelection and allowMultiple rules before
 * calling the SelectionListener. A selection saved in instance state is held until the next bind,
 * where it replaces the bound selection but not the recorded initial one.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.databinding.DivisionItemBinding;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.voicestorm.fiestanews.R;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DivisionsView extends RecyclerView
{
	// Non-null when a selection restored from saved state is still to be applied
	private SavedState savedState;

	// Used to detect when selection of divisions has effectively changed.
	private Set<Long> initialSelectedIds;

	/**
	 * Rows are enabled and clickable only in edit mode; the constructor starts it as true.
	 */
	private boolean editMode;

	/**
	 * Set from the API in bindDivisions and reset to false by setDivisions; read by row clicks and
	 * notifySelectionChanged.
	 */
	private boolean requireSelection;
	private boolean allowMultiple;

	private SelectionListener selectionListener;

	public DivisionsView( Context context, @Nullable AttributeSet attrs )
	{
		super( context, attrs );
		configureLayoutManager();
	}

	private void configureLayoutManager()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager( getContext(), LinearLayoutManager.VERTICAL, false );
		// Auto-measure lets the list size itself to its items.
		layoutManager.setAutoMeasureEnabled( true );
		setLayoutManager( layoutManager );
		editMode = true;
	}

	/**
	 * True only when the API object is present, lets users choose, and has at least one division.
	 */
	public static boolean hasSelectableDivisions( DsApiDivisions apiDivisions )
	{
		return null != apiDivisions
				&& apiDivisions.showUserDivisionSelection
				&& null != apiDivisions.divisions
				&& !apiDivisions.divisions.isEmpty();
	}

	/**
	 * When the divisions are not selectable or the user list is null, nothing is bound and any
	 * earlier adapter stays.
	 */
	public static void applyDivisionsIfSelectable( @NonNull DivisionsView divisionsView, DsApiDivisions apiDivisions, List<DsApiDivision> userDivisions )
	{
		if ( hasSelectableDivisions( apiDivisions ) && null != userDivisions )
			divisionsView.bindDivisions( apiDivisions, userDivisions );
	}

	public void bindDivisions( @NonNull DsApiDivisions apiDivisions, @NonNull List<DsApiDivision> userDivisions )
	{
		requireSelection = apiDivisions.requireUserDivisionSelection;
		allowMultiple = apiDivisions.allowMultipleDivisions;

		// The user's divisions are filtered keeping top-level ones. If any of them is top-level,
		// top-level divisions also stay in the list shown; hidden divisions are dropped in both.
		boolean hasTopLevel = false;
		List<DsApiDivision> safeUserDivisions = filterDivisions( userDivisions, true );
		Map<Long, DsApiDivision> idsToSelected = new HashMap<>();
		for ( DsApiDivision d : safeUserDivisions )
		{
			idsToSelected.put( d.divisionId, d );
			if ( isTopLevelDivision( d ) )
				hasTopLevel = true;
		}

		List<DsApiDivision> visibleDivisions = filterDivisions( apiDivisions.divisions, hasTopLevel );
		// The initial set is copied before saved state is applied, so a restored selection still
		// counts as changed against the bound one. The map itself goes to the adapter and is
		// edited in place by clicks.
		setInitialSelection( idsToSelected.keySet() );

		if ( null != savedState )
		{
			// savedState is cleared after one use, so only the first bind after a restore applies
			// it.
			if ( null != savedState.adapterState )
				idsToSelected = Parcels.unwrap( savedState.adapterState );
			savedState = null;
		}
		setAdapter( new DivisionsAdapter( idsToSelected, visibleDivisions, true ) );
		notifySelectionChanged( idsToSelected );
	}

	/**
	 * Shows the given divisions unfiltered, with nothing selected at first, multiple picks allowed
	 * and no pick required.
	 */
	public void setDivisions( @NonNull List<DsApiDivision> userDivisions )
	{
		requireSelection = false;
		allowMultiple = true;

		Map<Long, DsApiDivision> idsToSelected = new HashMap<>();
		setInitialSelection( idsToSelected.keySet() );

		if ( null != savedState )
		{
			if ( null != savedState.adapterState )
				idsToSelected = Parcels.unwrap( savedState.adapterState );
			savedState = null;
		}
		setAdapter( new DivisionsAdapter( idsToSelected, userDivisions, true ) );
		notifySelectionChanged( idsToSelected );
	}

	/**
	 * Refresh selected state from {@link #getDivisions()}.
	 */
	public void refreshSelectionState()
	{
		// Every division in the current list ends up selected, since the new map is built from
		// that same list; an adapter must already be set.
		Map<Long, DsApiDivision> idsToSelected = new HashMap<>();
		for ( DsApiDivision d : getDivisions() )
			idsToSelected.put( d.divisionId, d );

		DivisionsAdapter adapter = ( DivisionsAdapter ) getAdapter();
		adapter.update( idsToSelected, getDivisions() );
	}

	public void setEditMode( boolean editMode )
	{
		// Rebinding is skipped when the mode is unchanged; otherwise every row picks up the new
		// enabled state.
		if ( this.editMode == editMode )
			return;

		this.editMode = editMode;
		if ( null != getAdapter() )
			getAdapter().notifyDataSetChanged();
	}

	@NonNull
	private static List<DsApiDivision> filterDivisions( @NonNull List<DsApiDivision> allDivisions, boolean includeTopLevel )
	{
		// Works on a copy, leaving the input list unchanged. Example: with includeTopLevel false,
		// a division whose parentDivisionId is 0 is dropped, and one with memberHidden set is
		// dropped either way.
		List<DsApiDivision> visibleDivisions = new ArrayList<>( allDivisions );
		for ( Iterator<DsApiDivision> iterator = visibleDivisions.iterator(); iterator.hasNext(); )
		{
			DsApiDivision division = iterator.next();
			if ( isTopLevelDivision( division ) && !includeTopLevel )
				// exclude top-level divisions from display unless included
				iterator.remove();
			else if ( division.memberHidden )
				// exclude non-visible divisions from display
				iterator.remove();
		}
		return visibleDivisions;
	}

	private static boolean isTopLevelDivision( DsApiDivision d )
	{
		return 0 == d.parentDivisionId;
	}

	public static void applySelectionListener( @NonNull DivisionsView view, SelectionListener listener )
	{
		if ( null != listener )
			view.setOnSelectionChangedListener( listener );
	}

	public void setOnSelectionChangedListener( SelectionListener selectionListener )
	{
		this.selectionListener = selectionListener;
	}

	private void notifySelectionChanged( Map<Long, DsApiDivision> newSelectedDivisions )
	{
		// Three outcomes. An empty required selection reports false with a message worded for
		// single or multiple mode. A single-select map holding two or more entries reports false
		// with no message. Otherwise the ids are compared to the initial set; example: initial
		// {4}, a click on 7 in multiple mode gives {4, 7} and true, and a second click on 7
		// returns to {4} and false.
		if ( null != selectionListener )
		{
			if ( requireSelection && newSelectedDivisions.isEmpty() )
			{
				int resId = allowMultiple
						? R.string.divisions_error_at_least_one_required
						: R.string.divisions_error_one_required;
				String reason = getContext().getString( resId );
				selectionListener.onSelectionChanged( false, reason );
			}
			else if ( !allowMultiple && 1 < newSelectedDivisions.size() )
			{
				selectionListener.onSelectionChanged( false, null );
			}
			else
			{
				// A selection equal to the initial one is reported as unchanged
				Set<Long> newDivisionIds = newSelectedDivisions.keySet();
				boolean selectionChanged = !newDivisionIds.equals( initialSelectedIds );
				selectionListener.onSelectionChanged( selectionChanged, null );
			}
		}
		else
		{
			Log.d( "DivisionsView", "onSelectionChanged: no onSelectionChangedListener" );
		}
	}

	public boolean hasSelectionChanged()
	{
		// Compares the live selection with the copy taken at bind time; needs an adapter.
		DivisionsAdapter adapter = ( DivisionsAdapter ) getAdapter();
		return !adapter.getSelectedIds().equals( initialSelectedIds );
	}

	public Collection<DsApiDivision> getSelectedDivisions()
	{
		// Returns the map's values in map order, not list order; getOrderedSelectedDivisions gives
		// list order.
		DivisionsAdapter adapter = ( DivisionsAdapter ) getAdapter();
		return adapter.getSelectedValues();
	}

	/**
	 * @return List of selected divisions, in the order of {@link #getDivisions()}
	 */
	public List<DsApiDivision> getOrderedSelectedDivisions()
	{
		DivisionsAdapter adapter = ( DivisionsAdapter ) getAdapter();
		return adapter.getOrderedSelection();
	}

	public List<DsApiDivision> getDivisions()
	{
		DivisionsAdapter adapter = ( DivisionsAdapter ) getAdapter();
		return adapter.getDivisionList();
	}

	public void setInitialSelection( @Nullable Set<Long> selectedIds )
	{
		DivisionsAdapter adapter = ( DivisionsAdapter ) getAdapter();
		// Null takes the adapter's current selection, which needs an adapter. The ids are copied
		// so later clicks do not change the initial set.
		if ( null == selectedIds )
			selectedIds = adapter.getSelectedIds();

		initialSelectedIds = new HashSet<>( selectedIds );
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState( superState );
		// Without an adapter no selection is saved and adapterState stays null, which the bind
		// methods then skip.
		if ( null != getAdapter() )
		{
			DivisionsAdapter divisionsAdapter = ( DivisionsAdapter ) getAdapter();

			// Keep the current selection so it can be restored
			ss.adapterState = Parcels.wrap( divisionsAdapter.selectedById );
		}
		return ss;
	}

	@Override
	protected void onRestoreInstanceState( Parcelable state )
	{
		if ( !( state instanceof SavedState ) )
		{
			super.onRestoreInstanceState( state );
			return;
		}

		// The state is kept rather than applied here; the next bindDivisions or setDivisions call
		// applies it to the new adapter.
		savedState = ( SavedState ) state;
		super.onRestoreInstanceState( savedState.getSuperState() );
	}

	/**
	 * Holds the shown list and the live selection map, which is the same map object the outer view
	 * passed in.
	 */
	private class DivisionsAdapter extends Adapter
	{
		@NonNull
		private Map<Long, DsApiDivision> selectedById;

		@NonNull
		private List<DsApiDivision> divisions;
		private boolean selectable;

		public DivisionsAdapter( @NonNull Map<Long, DsApiDivision> selectedById, @NonNull List<DsApiDivision> divisions, boolean selectable )
		{
			this.selectedById = selectedById;
			this.divisions = divisions;
			this.selectable = selectable;
		}

		void update( @NonNull Map<Long, DsApiDivision> selectedById, @NonNull List<DsApiDivision> divisions )
		{
			this.selectedById = selectedById;
			this.divisions = divisions;
			notifyDataSetChanged();
		}

		@NonNull
		public Set<Long> getSelectedIds()
		{
			return selectedById.keySet();
		}

		@NonNull
		public Collection<DsApiDivision> getSelectedValues()
		{
			return selectedById.values();
		}

		public List<DsApiDivision> getOrderedSelection()
		{
			// Walks the display list so the result keeps its order, adding only entries whose id
			// is selected.
			List<DsApiDivision> orderedSelection = new ArrayList<>( selectedById.size() );
			for ( DsApiDivision d : divisions )
				if ( selectedById.containsKey( d.divisionId ) )
					orderedSelection.add( d );
			return orderedSelection;
		}

		private void refreshVisibleChecks()
		{
			// Only rows currently attached are updated; rows off screen get their checked state
			// when they are bound again.
			int childCount = getChildCount();
			for ( int n = 0; n < childCount; n++ )
			{
				View child = getChildAt( n );
				ViewHolder vh = getChildViewHolder( child );

				boolean isChecked = false;
				if ( vh instanceof DivisionViewHolder )
				{
					DivisionViewHolder dvh = ( DivisionViewHolder ) vh;
					DsApiDivision d = dvh.binding.getDivision();
					if ( null != d )
						isChecked = selectedById.containsKey( d.divisionId );
					dvh.binding.setChecked( isChecked );
				}
			}
		}

		@Override
		public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
		{
			LayoutInflater inflater = LayoutInflater.from( getContext() );
			DivisionItemBinding binding = DivisionItemBinding.inflate( inflater, parent, false );
			return new DivisionViewHolder( binding );
		}

		@Override
		public void onBindViewHolder( ViewHolder holder, int position )
		{
			DsApiDivision division = getDivisionAt( position );
			DivisionViewHolder divisionHolder = ( DivisionViewHolder ) holder;
			divisionHolder.bind( division );
		}

		@Override
		public void onViewRecycled( ViewHolder holder )
		{
			// Binding null clears the division and leaves the row unchecked.
			if ( holder instanceof DivisionViewHolder )
				// unbind from DS API Division object
				( ( DivisionViewHolder ) holder ).bind( null );

			super.onViewRecycled( holder );
		}

		private List<DsApiDivision> getDivisionList()
		{
			return divisions;
		}

		private DsApiDivision getDivisionAt( int index )
		{
			return getDivisionList().get( index );
		}

		@Override
		public int getItemCount()
		{
			return getDivisionList().size();
		}

		private class DivisionViewHolder extends ViewHolder implements View.OnClickListener
		{
			DivisionItemBinding binding;

			public DivisionViewHolder( DivisionItemBinding binding )
			{
				super( binding.getRoot() );
				this.binding = binding;
				if ( selectable )
					this.binding.getRoot().setOnClickListener( this );
			}

			public void bind( DsApiDivision division )
			{
				binding.setDivision( division );

				boolean isChecked = false;
				if ( null != division )
					isChecked = selectedById.containsKey( division.divisionId );

				binding.setChecked( isChecked );
				binding.setSelectable( selectable );
				binding.setEnabled( editMode );
			}

			@Override
			public void onClick( View v )
			{
				if ( !selectable || !editMode )
					return;

				// Clicks act only when the row's view carries a DsApiDivision tag; any other tag
				// is ignored.
				Object tag = itemView.getTag();
				if ( tag instanceof DsApiDivision )
				{
					DsApiDivision d = ( DsApiDivision ) tag;
					// Example in single-select mode with A selected: a click on B checks B, clears
					// the map, adds B, and refreshVisibleChecks unchecks A. When a pick is
					// required and A is the only one, a click on A forces isChecked false, so A is
					// not toggled and is put back.
					boolean isChecked = selectedById.containsKey( d.divisionId );
					if ( requireSelection && isChecked && selectedById.size() == 1 )
						// the only required selection stays selected
						isChecked = false;
					else
						binding.setChecked( !isChecked );

					// Clearing before the add makes single-select replace the old pick; in
					// multi-select the map only gains or loses the clicked id.
					if ( !allowMultiple )
						selectedById.clear();

					if ( isChecked )
						selectedById.remove( d.divisionId );
					else
						selectedById.put( d.divisionId, d );

					if ( !allowMultiple )
						refreshVisibleChecks();

					notifySelectionChanged( selectedById );
				}
			}
		}
	}

	/**
	 * The superclass state is written and read first, then adapterState, and both constructors
	 * rely on that order.
	 */
	static class SavedState extends BaseSavedState
	{
		Parcelable adapterState;

		public SavedState( Parcel source )
		{
			super( source );
			adapterState = source.readParcelable( SavedState.class.getClassLoader() );
		}

		public SavedState( Parcelable superState )
		{
			super( superState );
		}

		@Override
		public void writeToParcel( Parcel out, int flags )
		{
			super.writeToParcel( out, flags );
			out.writeParcelable( adapterState, flags );
		}

		/**
		 * Android rebuilds this state from a parcel through the CREATOR field.
		 */
		public static final Creator<SavedState> CREATOR = new Creator<SavedState>()
		{
			@Override
			public SavedState createFromParcel( Parcel source )
			{
				return new SavedState( source );
			}

			@Override
			public SavedState[] newArray( int size )
			{
				return new SavedState[ size ];
			}
		};
	}

	/**
	 * selectionChanged is false whenever the selection is invalid; alertMessage is set only for an
	 * empty required selection.
	 */
	public interface SelectionListener
	{
		void onSelectionChanged( boolean selectionChanged, @Nullable String alertMessage );
	}
}
