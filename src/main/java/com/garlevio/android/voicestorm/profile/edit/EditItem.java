/*
 * Profile field whose joined text can be cut to a maximum length for display, and which carries
 * the Fragment class to open when the field is edited.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.support.v4.app.Fragment;

import com.garlevio.android.voicestorm.util.ProfileField;

public class EditItem extends ProfileField {

    private Class<? extends Fragment> fragmentClass;
    private int maxLength;

    public EditItem(String hint, String... source) {
        super(hint, source);
        // -1 means no limit, and any negative length leaves joinValues as the parent class builds
        // it.
        this.maxLength = -1;
    }

    public void setFragmentClass(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public void setMaxLength(int len) {
        this.maxLength = len;
    }

    @Override
    public String joinValues() {
        if (maxLength < 0) {
            return super.joinValues();
        }
        String joinedValues = super.joinValues();
        if ((joinedValues != null) && (joinedValues.length() > maxLength)) {
            // The cut adds an ellipsis, so the result can be up to three characters longer than
            // maxLength: with 5, "abcdefgh" becomes "abcde...".
            joinedValues = joinedValues.substring(0, maxLength) + "...";
        }
        return joinedValues;
    }
}
