/*
 * Base fragment for edit screens that save explicitly. It shows a custom done image as the action
 * view of the save menu item, and tapping that image calls saveChanges. When back is handled and
 * the subclass reports unsaved changes, it shows a dialog whose two buttons call saveChanges or
 * discardChanges. Subclasses supply the three abstract hooks and decide what happens after saving
 * or discarding.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.voicestorm.fiestanews.R;

public abstract class SaveablePageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays null until onCreateOptionsMenu runs, so getDoneView returns null before the menu is
     * built.
     */
    protected ImageView doneView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is never called, and neither the done view nor
        // the up indicator is set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Use a custom done view as the save menu item.
        inflater.inflate(R.menu.menu_profile_edit, menu);

        // The toolbar is passed only as the parent for layout params; attachToRoot is false, so
        // setActionView below is what places the view. The cast needs the layout's root to be an
        // ImageView.
        doneView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.menu_profile_done_custom_view, getHostActivity().getToolbar(), false);
        doneView.setOnClickListener(this);
        // The menu_profile_edit menu must contain this item id, because findItem returns null for
        // an id the menu lacks.
        menu.findItem(R.id.menu_profile_edit_save).setActionView(doneView);

        getHostActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_up_indicator);
    }

    // OnClickListener Methods
    @Override
    public void onClick(View v) {
        // Every view given this listener lands here, so any extra clickable view added later would
        // also trigger a save.
        saveChanges();
    }

    public View getDoneView() {
        return doneView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar is routed through the host's back handling rather than straight
        // navigation.
        if (item.getItemId() == android.R.id.home) {
            getHostActivity().onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (hasUnsavedChanges()) {
            new StyledAlertDialogBuilder(getContext())
                    .setMessage(R.string.dialog_title_save_changes)
                    .setPositiveButton(R.string.dialog_save_changes_positive, this::onSaveChangesConfirmed)
                    .setNegativeButton(R.string.dialog_save_changes_negative, this::onDiscardChangesConfirmed)
                    .show();
            // Wait for a dialog action before proceeding
            return true;
        } else {
            // The screen does not have unsaved changes, so action not required before proceeding
            return false;
        }
    }

    /**
     * The dialog and which arguments are ignored; the standard alert buttons dismiss the dialog
     * themselves.
     */
    private void onSaveChangesConfirmed(DialogInterface dialog, int which) {
        saveChanges();
    }

    private void onDiscardChangesConfirmed(DialogInterface dialog, int which) {
        discardChanges();
    }

    /**
     * Read on each back press, so it must reflect the current edits rather than a cached value.
     */
    public abstract boolean hasUnsavedChanges();
    public abstract void saveChanges();
    public abstract void discardChanges();
}
