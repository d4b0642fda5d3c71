/*
 * A square numbered tile for one survey question, sized and spaced by the caller, filled with the
 * theme colour when the question is answered or current and grey otherwise.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.VoiceStormApp;

public class QuestionNumberView extends AppCompatTextView {
    public QuestionNumberView(Context context,
                              int questionNumber,
                              int currentNumber,
                              int answeredNumber,
                              int size,
                              int spacing) {
        super(context);

        // questionNumber is zero-based, so index 0 shows as "1".
        setText(Integer.toString(questionNumber + 1));
        // The text is 16sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        setGravity(Gravity.CENTER);

        // The params are LinearLayout ones, so the tile is meant for a LinearLayout parent, with
        // the same margin on all four sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(spacing, spacing, spacing, spacing);
        setLayoutParams(params);

        // With answeredNumber 2 and currentNumber 4, tiles 0, 1, 2 and 4 are active and tile 3 is
        // inactive.
        if (questionNumber <= answeredNumber || questionNumber == currentNumber) {
            applyActiveStyle();
        } else {
            applyInactiveStyle();
        }
    }

    private void applyActiveStyle() {
        setBackgroundColor(VoiceStormApp.getThemeColor());
        setTextColor(Color.WHITE);
    }

    private void applyInactiveStyle() {
        setBackgroundColor(Color.parseColor("#D2D2D2"));
        setTextColor(Color.BLACK);
    }
}
