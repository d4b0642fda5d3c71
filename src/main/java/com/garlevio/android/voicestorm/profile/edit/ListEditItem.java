/*
 * Profile field that keeps edits apart from the values it was built with: every read and write
 * here goes to a separate list, while the inherited list stays for comparison. It also holds a
 * selected flag, and isValid asks for a non-empty first value only while the item is selected.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.text.TextUtils;

import com.garlevio.android.voicestorm.util.ProfileField;
import com.garlevio.android.voicestorm.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits go to editedValues, which starts as a deep copy of the inherited values. The inherited values
 * stay as the originals for isFirstValueChanged.
 */
public class ListEditItem extends ProfileField {

    private boolean selected;
    private List<String> editedValues;

    public ListEditItem(String hint, String... source) {
        super(hint, source);
        this.editedValues = new ArrayList<>();
        this.editedValues.addAll(Utilities.deepCopyList(values));
    }

    @Override
    public List<String> getValues() {
        return editedValues;
    }

    @Override
    public String joinValues() {
        // An empty list joins to null, not to an empty string; otherwise values join with ", ", so
        // [a, b] gives "a, b".
        if (editedValues.size() < 1) {
            return null;
        }
        String joinValues = editedValues.get(0);
        for (int i = 1; i < editedValues.size(); i++) {
            joinValues += ", " + editedValues.get(i);
        }
        return joinValues;
    }

    @Override
    public void addValue(String value) {
        this.editedValues.add(value);
    }

    @Override
    public void setFirstValue(String value) {
        // Needs at least one value already present; on an empty list set throws
        // IndexOutOfBoundsException.
        this.editedValues.set(0, value);
    }

    @Override
    public void setValues(List<String> values) {
        // Keeps the given list itself as editedValues, so later changes the caller makes to that
        // list show up here.
        this.editedValues = values;
    }

    @Override
    public String getFirstValue() {
        return this.editedValues.get(0);
    }

    /**
     * Whether the first value differs from the original first value.
     */
    public boolean isFirstValueChanged() {
        // Needs at least one value in both lists and a non-null first edited value.
        return !this.editedValues.get(0).equals(this.values.get(0));
    }

    public boolean isValid() {
        return !isSelected() || !TextUtils.isEmpty(getFirstValue());
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
