/*
 * A text view with two behaviors. When its text is selectable and the endpoint override is
 * enabled, it installs a shared long-click listener. It also replaces each standard length filter
 * given to setFilters with a surrogate-safe filter of the same maximum.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.garlevio.android.voicestorm.util.LongClickListener;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.config.EndpointConfig;

public class DsTextView extends AppCompatTextView {

	public DsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupLongClickCopy();
	}

	private void setupLongClickCopy() {
		// Checked only once, at construction; making the text selectable later does not install
		// the listener.
		if (isTextSelectable() && EndpointConfig.isOverrideEnabled()) {
			setOnLongClickListener(LongClickListener.getInstance());
		}
	}

    // replace non BMP compliant length filter in the filters list with our custom one which doesn't split surrogate pairs
    @Override
    public void setFilters(InputFilter[] filters) {
        if (filters != null && filters.length > 0) {
            for (int i = 0; i < filters.length; i++) {
                final InputFilter filter = filters[i];
                if (filter instanceof InputFilter.LengthFilter && !(filter instanceof ViewUtils.SurrogateSafeLengthFilter)) {
                    InputFilter.LengthFilter lengthFilter = (InputFilter.LengthFilter)filter;
                    // Writes into the caller's array in place. Filters that are already
                    // surrogate-safe are skipped, so repeated calls don't wrap them again.
                    filters[i] = new ViewUtils.SurrogateSafeLengthFilter(lengthFilter.getMax());
                }
            }
        }

        super.setFilters(filters);
    }
}
