/*
 * Adapter that labels and identifies items through an ItemLabeler, plus static helpers that put a
 * dropdown spinner into an activity's toolbar and take it out again. installSpinnerWithId removes
 * any spinner with the same id and builds a wrapper holding a spinner: in code on API 24 and
 * later, or inflated from a layout before that. It then adds the wrapper at the toolbar's start
 * and gives the spinner the requested id. Removal deletes the spinner's parent, so it expects the
 * wrapper that install creates.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.util.Utilities;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class ToolbarSpinnerAdapter<Item> extends ArrayAdapter<Item> {
    /**
     * Base labeler that returns no label and id 0 for every item; with these defaults all items
     * share id 0, so callers override both methods.
     */
    public static class ItemLabeler<Item> {
        public CharSequence getLabel(Item item) {
            return null;
        }

        public long getId(Item item) {
            return 0L;
        }
    }

    private boolean stableIds;
    private ItemLabeler<Item> labelProvider;

    public ToolbarSpinnerAdapter(@NonNull Context context, @LayoutRes int actionbarViewResourceId, @LayoutRes int dropdownViewResourceId, @NonNull List<Item> objects, boolean stableIds, ItemLabeler<Item> labelProvider) {
        // android.R.id.text1 is the TextView in each row that ArrayAdapter fills and that the
        // overrides below relabel.
        super(context, actionbarViewResourceId, android.R.id.text1, objects);

        this.stableIds = stableIds;
        this.labelProvider = labelProvider;
        setDropDownViewResource(dropdownViewResourceId);
        // Changes to the item list do not refresh the spinner by themselves; callers must call
        // notifyDataSetChanged.
        setNotifyOnChange(false);
    }

    public ToolbarSpinnerAdapter(@NonNull Context context, @NonNull List<Item> objects, boolean stableIds, ItemLabeler<Item> labelProvider) {
        this(context, R.layout.toolbar_spinner_item_actionbar, R.layout.toolbar_spinner_item_dropdown, objects, stableIds, labelProvider);
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Container rows and bare TextView rows are both relabelled from the labeler.
        if (view instanceof ViewGroup || view instanceof TextView) {
            ((TextView) view.findViewById(android.R.id.text1)).setText(labelProvider.getLabel(getItem(position)));
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // Uses the same relabelling as getView, so dropdown rows and the closed spinner show
        // identical labels.
        if (view instanceof ViewGroup || view instanceof TextView) {
            ((TextView) view.findViewById(android.R.id.text1)).setText(labelProvider.getLabel(getItem(position)));
        }
        // Sets a new background drawable on each dropdown row every time it is bound, recycled
        // rows included.
        view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_item_spinner));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return stableIds;
    }

    @Override
    public long getItemId(int position) {
        Item item = getItem(position);
        // A null item gets Long.MIN_VALUE without consulting the labeler.
        return (item != null) ? labelProvider.getId(item) : Long.MIN_VALUE;
    }

    /**
     * Finds only a spinner installed under the default id; getToolbar must return a toolbar here.
     */
    public static Spinner findSpinner(@NonNull BaseActivity activity) {
        return activity.getToolbar().findViewById(R.id.toolbar_spinner);
    }

    public static boolean removeSpinner(@NonNull Toolbar toolbar) {
        return removeSpinnerById(toolbar, R.id.toolbar_spinner);
    }

    /**
     * Removes the spinner's parent from the toolbar rather than the spinner itself; returns false
     * when no view has that id.
     */
    public static boolean removeSpinnerById(@NonNull Toolbar toolbar, int spinnerId) {
        View spinner = toolbar.findViewById(spinnerId);
        if (spinner!=null) {
            View wrapper = (View)spinner.getParent();
            toolbar.removeView(wrapper);
            return true;
        } else {
            return false;
        }
    }

    public static Spinner installSpinner(@NonNull BaseActivity activity) {
        return installSpinnerWithId(activity, R.id.toolbar_spinner);
    }

    public static Spinner installSpinnerWithId(@NonNull BaseActivity activity, int spinnerId) {
        Toolbar toolbar = activity.getToolbar();
        ActionBar actionBar = activity.getSupportActionBar();
        // Without both a toolbar and a support action bar, nothing is installed and null is
        // returned.
        if (toolbar == null || actionBar == null) {
            return null;
        }

        // Clearing any earlier spinner with this id first keeps repeated installs from stacking
        // wrappers.
        removeSpinnerById(toolbar, spinnerId);
        // A zero inset lets the spinner sit right after the navigation icon.
        toolbar.setContentInsetStartWithNavigation(0);

        ViewGroup wrapper;
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            wrapper = createApi24Spinner(activity, toolbar, actionBar);
        } else {
            wrapper = inflateSpinnerLayout(activity, toolbar, actionBar);
        }
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.START;
        toolbar.addView(wrapper, layoutParams);
        // Both wrapper paths give the spinner the id toolbar_spinner, so it is found by that id
        // and then renamed; removeSpinnerById can later find it under spinnerId.
        Spinner toolbarSpinner = wrapper.findViewById(R.id.toolbar_spinner);
        toolbarSpinner.setId(spinnerId);
        return toolbarSpinner;
    }

    private static ViewGroup inflateSpinnerLayout(BaseActivity activity, Toolbar toolbar, ActionBar actionBar) {
        // Inflated with the action bar's themed context; attachToRoot is false because the caller
        // adds the wrapper with its own layout params.
        return (ViewGroup) LayoutInflater.from(actionBar.getThemedContext())
                .inflate(R.layout.toolbar_spinner, toolbar, false);
    }

    @NonNull
    @RequiresApi(api = 24)
    private static ViewGroup createApi24Spinner(@NonNull BaseActivity activity, Toolbar toolbar, ActionBar actionBar) {
        ViewGroup wrapper;
        wrapper = new FrameLayout(actionBar.getThemedContext());
        // Adds 8 dp of padding at the start, top and bottom, and none at the end.
        int wrapperPadding = Utilities.dpToPx(activity, 8.0f);
        wrapper.setPadding(wrapperPadding, wrapperPadding, 0, wrapperPadding);
        Spinner toolbarSpinner = new Spinner(actionBar.getThemedContext(), Spinner.MODE_DROPDOWN);
        toolbarSpinner.setId(R.id.toolbar_spinner);
        toolbarSpinner.setContentDescription(
                activity.getString(R.string.feed_stream_selector_description)
        );
        wrapper.addView(toolbarSpinner, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT
        ));
        return wrapper;
    }
}
