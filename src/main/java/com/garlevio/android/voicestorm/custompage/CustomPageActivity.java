/*
 * Hosts a custom page by adding a CustomPageFragment to the container on first creation, then
 * reading the page name and a public-feed flag from the launching intent and showing the name as
 * the title. The flag lives in a static field, so isPublicFeed returns the value set by whichever
 * instance ran onCreate last.
 */
package com.garlevio.android.voicestorm.custompage;

import android.os.Bundle;
import android.support.design.R;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class CustomPageActivity extends BaseActivity {

    private static boolean publicFeed = false;
    String customPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction().add(R.id.container, new CustomPageFragment()).commit();
        }


        customPageName = getIntent().getStringExtra("com.garlevio.android.voicestorm.CustomPageName");
        // If the extra is missing, this resets the shared flag to false.
        publicFeed = getIntent().getBooleanExtra("com.garlevio.android.voicestorm.PublicFeed",false);

        // Show the page name as the title
        setTitle(customPageName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       return super.onOptionsItemSelected(item);
    }

    /**
     * Whether the last opened custom page was started as a public feed.
     */
    public static boolean isPublicFeed(){
            return publicFeed;
    }
}
