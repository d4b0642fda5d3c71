/*
 * Abstract binding base that holds a broadcast recipient and a selection flag for subclasses to
 * bind; it declares no views and no setters of its own.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipient;

public abstract class BroadcastRecipientBinding extends ViewDataBinding {
    protected DsApiBroadcastRecipient recipient;
    protected boolean selected;

    protected BroadcastRecipientBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
