/*
 * Shows a card in a screen that slides up on open, uses a cross as its up button, adds an
 * AdaptiveCardFragment on first creation, and on that button finishes with a slide-down exit.
 */
package com.garlevio.android.voicestorm.custompage;

import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.voicestorm.fiestanews.R;

public class ShowCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_up_enter, R.anim.still_exit);

        getSupportActionBar().setHomeActionContentDescription(R.string.close_image_description);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Guards against adding a duplicate fragment when the activity is recreated with saved
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.support.design.R.id.container, new AdaptiveCardFragment()).commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home id belongs to the up button, whose icon was replaced by the cross above.
        if (id == android.R.id.home) {
            finish();
            // Called after finish; the 0 gives the screen underneath no enter animation while this
            // one slides down.
            overridePendingTransition(0, R.anim.slide_down_exit);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResId() {
        return -1;
    }
}
