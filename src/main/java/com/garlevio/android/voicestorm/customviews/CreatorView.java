/*
 * Shows a content creator and a date through a data-bound layout that the constructor inflates
 * into this view. In the layout editor a placeholder label with an icon takes its place and the
 * binding stays null, so the two setters only work at runtime.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.databinding.CreatorViewBinding;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.Date;

public class CreatorView extends LinearLayout {
    private CreatorViewBinding binding;

    public CreatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The binding is attached directly to this LinearLayout, so the inflated layout becomes
        // its child.
        if (!isInEditMode()) {
            binding = CreatorViewBinding.inflate(inflater, this, true);
        }else {
            TextView tv = new ViewUtils.TextViewBuilder(getContext()).build();
            tv.setText(CreatorView.class.getSimpleName());
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setCompoundDrawablePadding(15);
            tv.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(getContext(), R.drawable.channel_drupal),
                    null,
                    null,
                    null
                    );
            addView(tv);
        }
    }

    public void setUserOverview(DsApiUserOverview creator) {
        binding.setUserOverview(creator);
    }

    public void setDate(Date date) {
        binding.setDate(date);
    }

    /**
     * Returns relative-time text measured from the date's epoch milliseconds, using the
     * application context, and an empty string for a null date.
     */
    public static CharSequence formatDate(Date date) {
        if (date != null) {
            return DateHelper.getRelativeTimeString(VoiceStormApp.getInstance(), date.getTime());
        }
        return "";
    }
}
