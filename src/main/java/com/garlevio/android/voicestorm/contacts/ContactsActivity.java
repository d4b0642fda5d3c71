/*
 * Hosts a ContactPickerFragment for choosing contacts to invite, and leaves at once if the user is
 * logged out. When the launching intent carries the registration-mode extra set to true, the
 * toolbar is hidden, a profile title header is inflated into the container, and the fragment goes
 * into a nested container. Otherwise the action bar shows an up arrow that finishes the activity.
 * The intent extras are passed unchanged to the fragment as its arguments.
 */
package com.garlevio.android.voicestorm.contacts;

import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.databinding.ProfileTitleHelperBinding;

/**
 * Handles the selecting of contacts to be invited by email.
 */
public class ContactsActivity extends BaseActivity {
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().redirectIfLoggedOut()) {
            return;
        }
        // This is the default target for the fragment; the registration branch below replaces it.
        containerId = R.id.container;
        Bundle passedExtras = getIntent().getExtras();
        if (passedExtras != null && passedExtras.getBoolean("com.garlevio.android.voicestorm.RegistrationMode", false)) {
            getToolbar().setVisibility(View.GONE);
            ViewGroup parentContainer = (ViewGroup) findViewById(R.id.container);
            // The header binding is attached to the container, and the container inside the header
            // then becomes the fragment's host.
            ProfileTitleHelperBinding binding = ProfileTitleHelperBinding.inflate(getLayoutInflater(), parentContainer, true);
            binding.setTitleColor(VoiceStormApp.getThemeColor());
            binding.setTitle(getTitle().toString());
            // Update target container for fragment transactions
            containerId = com.voicestorm.fiestanews.R.id.login_helper_container;
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and adding another one would show two pickers.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            ContactPickerFragment contactsFragment = new ContactPickerFragment();
            contactsFragment.setArguments(passedExtras);
            fm.beginTransaction()
                    .add(containerId, contactsFragment, ContactPickerFragment.FRAGMENT_TAG)
                    .commit();
        }
        tintToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The activity finishes, and the item is still passed on to the superclass.
        if (itemId == android.R.id.home) {
            finish(); // close this activity as if user pressed back and return to original view
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.title_activity_contacts;
    }
}
