/*
 * Binds the four divisions variables to the layout's views. Each setter stores its value, sets its
 * own bit in dirtyFlags, notifies the property change and requests a rebind. executeBindings later
 * reads and clears the flags under the lock, then updates only the views whose inputs changed. The
 * bits are 0x1 listener, 0x2 user, 0x4 title, 0x8 divisions and 0x10 full invalidate. The listener
 * fragment is wrapped in one reused DivisionsListener.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.ProfileDivisionsFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.ArrayList;

public class DivisionsBindingImpl extends DivisionsBinding {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	@Nullable
	private static final SparseIntArray viewsWithIds;

	static {
		// No ids are listed, so mapBindings finds all five views by their binding tags alone.
		viewsWithIds = null;
	}

	/**
	 * Created on first need in executeBindings and then reused; only its target fragment changes.
	 */
	private DivisionsListener cachedListener;
	/**
	 * All bits set until the constructor's invalidateAll narrows the flags to 0x10.
	 */
	private long dirtyFlags = -1L;

	// views
	@NonNull
	private final DsTextView titleText;

	public DivisionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
	}

	/**
	 * Index 0 is the root, which is the swipe refresh layout. Indexes 1 to 3 are the container,
	 * prompt and divisions view. Index 4 is the title text, which only this class keeps.
	 */
	private DivisionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] overloads) {
		super(bindingComponent, root, 0
			, (LinearLayout) overloads[1]
			, (DsTextView) overloads[2]
			, (DivisionsView) overloads[3]
			, (SwipeRefreshLayout) overloads[0]
		);

		this.titleText = (DsTextView) overloads[4];
		this.titleText.setTag(null);
        this.container.setTag(null);
        this.promptText.setTag(null);
        this.divisionsView.setTag(null);
        this.swipeRefreshLayout.setTag(null);

        this.setRootTag(root);
		this.invalidateAll();

	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// 0x10 is the full-refresh bit. Every mask tested in executeBindings includes it, so
			// all views are rebound.
			this.dirtyFlags = 0x10L;
		}
		this.requestRebind();
	}
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return this.dirtyFlags != 0;
		}
	}
	@Override
	public void setDivisionsListener(@Nullable ProfileDivisionsFragment divisionsListener) {
	    this.divisionsListener = divisionsListener;
	    synchronized (this) {
            // The bit is set under the same monitor that executeBindings uses to read and reset
            // dirtyFlags, so no update is lost between the two.
            dirtyFlags |= 0x1;
        }
        // 75 is the id that setVariable routes to this setter.
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable DsApiUser user) {
		this.user = user;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String title) {
		this.title = title;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    @Override
    public void setDivisions(@Nullable DsApiDivisions divisions) {
		this.divisions = divisions;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Routes each known id to its typed setter; a value of the wrong type throws
		// ClassCastException in the cast. Unknown ids return false.
		if (6 == variableId) {
			setDivisions((DsApiDivisions) variable);
		}
		else if (64 == variableId) {
			setTitle((String) variable);
		}
		else if (75 == variableId) {
			setDivisionsListener((ProfileDivisionsFragment) variable);
		}
		else if (79 == variableId) {
			setUser((DsApiUser) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	@Override
	protected void executeBindings() {
        long dirtyFlags;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

        // Copies the variables into locals, so one pass works with one set of values even if a
        // setter runs meanwhile.
        ProfileDivisionsFragment divisionsListener = this.divisionsListener;
        // user
        DsApiUser user = this.user;
        // title
        String title = this.title;
        // divisions
        DsApiDivisions divisions = this.divisions;

        // computed values
        String divisionsListenerGetEditPrompt = null;
        // userDivisions
        ArrayList userDivisions = null;
        // hasTitle
        boolean hasTitle = false;
        // hasDivisions
        boolean hasDivisions = false;

        DivisionsView.SelectionListener divisionsListenerSetEditableJava = null;

        // 0x11 means the listener bit or a full refresh. With a null fragment,
        // divisionsListenerSetEditableJava stays null, and null is what gets passed to the view.
        if ((dirtyFlags & 0x11L) != 0
            && divisionsListener != null) {
            DivisionsListener cachedListenerOld = cachedListener;
            if (cachedListenerOld == null) {
                cachedListenerOld = new DivisionsListener();
                cachedListener = cachedListenerOld;
            }
            divisionsListenerSetEditableJava = cachedListenerOld.bind(divisionsListener);
        }

        // 0x1a covers user, divisions or a full refresh, which are the inputs to
        // applyDivisionsIfSelectable at the end.
        if ((dirtyFlags & 0x1aL) != 0) {
            if (user != null) {
                userDivisions = user.divisions;
            }
            // Only a divisions change or a full refresh recomputes hasDivisions and the prompt.
            // For example, after setUser alone the flags are 0x2, so this block is skipped and the
            // container and prompt stay as they were.
            if (((dirtyFlags & 0x18L) != 0)) {
                hasDivisions = DivisionsView.hasSelectableDivisions(divisions);

                if (divisions != null) {
                    divisionsListenerGetEditPrompt = divisions.prompt;
                }
            }
        }
        // Title visibility is just title != null, so an empty string still shows the view.
        if ((dirtyFlags & 0x14L) != 0) {
            if (title != null) {
                hasTitle = true;
            }
        }

        // Example: setTitle alone leaves the flags at 0x4, which matches only this mask, so only
        // the title's text and visibility change.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
            ImageViewHelper.setVisible((View) this.titleText, hasTitle);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            ImageViewHelper.setVisible(this.container, hasDivisions);
            TextViewBindingAdapter.setText(this.promptText, divisionsListenerGetEditPrompt);
        }
        // Installs the wrapper, or null, on the divisions view whenever the listener or a full
        // refresh is pending.
        if ((dirtyFlags & 0x11L) != 0) {
            DivisionsView.applySelectionListener(this.divisionsView, divisionsListenerSetEditableJava);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            DivisionsView.applyDivisionsIfSelectable(this.divisionsView, divisions, userDivisions);
        }
	}


    // Listener Stub Implementations
    public static class DivisionsListener implements DivisionsView.SelectionListener {
        private ProfileDivisionsFragment listener;

        /**
         * Points the shared wrapper at the fragment. It returns null for a null fragment, so no
         * wrapper is handed out then.
         */
        public DivisionsListener bind(ProfileDivisionsFragment listener) {
            this.listener = listener;

            return listener == null ? null : this;
        }
        @Override
        public void onSelectionChanged(boolean complete, String nextStep) {
            // Forwards the selection state and next step to the bound fragment's setEditable.
            listener.setEditable(complete, nextStep);

        }
    }
}
