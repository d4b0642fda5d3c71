/*
 * Fills the invited-contact views from one Contact variable. setContact stores it, sets bit 0x1
 * and requests a rebind; executeBindings then copies the contact's name and email into two text
 * views and passes whether the email is non-null to ImageViewHelper.setVisible. The avatar call
 * runs only on full invalidation (bit 0x2), with fixed null arguments and "circle", so changing
 * the contact does not repeat it.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.contacts.Contact;
import com.voicestorm.fiestanews.R;

public class InvitedContactBindingImpl extends InvitedContactBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 and 5 are found by id; slots 0 to 3 are the root, avatar, email and name, which
        // gives the 6 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contact_info_layout, 4);
        sViewsWithIds.put(R.id.invited_label, 5);
    }

    /**
     * Bits are 0x1 contact and 0x2 full invalidation; the field starts with every bit set, and the
     * constructor's invalidateAll replaces that with 0x2.
     */
    private long mDirtyFlags = -1L;
    /**
     * Root LinearLayout from slot 0, kept so that its tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public InvitedContactBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private InvitedContactBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[5]
            );
        // Clears the tags on the four views not found by id before setRootTag records this binding
        // on the root.
        this.mContactName.setTag(null);
        this.mContactEmail.setTag(null);
        this.mContactAvatar.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 17 is the id setVariable maps to this setter; a null contact is allowed, and the next bind
     * then sets both texts to null.
     */
    @Override
    public void setContact(@Nullable com.garlevio.android.voicestorm.contacts.Contact Contact) {
        this.mContact = Contact;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    /**
     * Example: a contact with a name and a null email gives flags 0x1; 0x1 & 0x3 is non-zero, so
     * the name is set, the email text is set to null and setVisible gets false, while 0x1 & 0x2 is
     * zero and the avatar call is skipped. The first bind, with 0x2, passes both masks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Contact contact = mContact;
        SpannableString contactName = null;
        SpannableString contactEmail = null;
        boolean contactEmailNotNull = false;

        // Both fields are read only for a non-null contact; otherwise both stay null and
        // contactEmailNotNull ends up false.
        if ((dirtyFlags & 0x3l) != 0) {

                if (contact != null) {
                    // read contact.email
                    contactEmail = contact.email;
                    // read contact.name
                    contactName = contact.name;
                }


                // read contact.email != null
                contactEmailNotNull = (contactEmail) != (null);
        }
        if ((dirtyFlags & 0x3l) != 0) {
            TextViewBindingAdapter.setText(this.mContactName, contactName);
            TextViewBindingAdapter.setText(this.mContactEmail, contactEmail);
            ImageViewHelper.setVisible((View) this.mContactEmail, contactEmailNotNull);
        }
        if ((dirtyFlags & 0x2l) != 0) {
            ImageViewHelper.loadImage(this.mContactAvatar, (String) null, (String) null, (ImageViewHelper.ImageLoadCallback2) null, 0l, false, "circle");
        }
    }

    /**
     * Any id but 17 returns false; a non-Contact value for 17 throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (17 == variableId) {
            setContact((com.garlevio.android.voicestorm.contacts.Contact) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * No observable fields are tracked (count 0), so in this class only setContact and
     * invalidateAll mark the binding dirty; changes inside the Contact object do not.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
