/*
 * Shows an up button and, on first creation only, adds ImageCropFragment under its tag with this
 * activity's intent extras as its arguments; a logged-out user is redirected before any setup.
 */
package com.garlevio.android.voicestorm.profile;

import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * Crops the image named by the ImageUri extra; ImageCropFragment returns the cropped image's uri
 * as the result.
 */
public class ImageCropActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().redirectIfLoggedOut())
            return;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Skipped after recreation because the fragment manager restores the fragment it already
        // added; adding again would stack a second copy.
        if (savedInstanceState == null) {
            ImageCropFragment fragment = new ImageCropFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, ImageCropFragment.FRAGMENT_TAG)
                    .commit();
        }
        tintToolbar();
    }
}
