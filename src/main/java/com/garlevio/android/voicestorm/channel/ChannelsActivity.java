/*
 * Hosts ChannelPickerFragment2, passing it the intent extras as arguments, locks the screen to
 * portrait and forwards success extras from later intents to that fragment. Setup stops early when
 * the logged-out redirect reports true.
 */
package com.garlevio.android.voicestorm.channel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class ChannelsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getLifecycleHelper().redirectIfLoggedOut())
            return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Looking the fragment up by tag keeps recreation from adding a second copy on top of the
        // one the fragment manager restores.
        if (null == getSupportFragmentManager().findFragmentByTag(ChannelPickerFragment2.FRAGMENT_TAG)) {
            ChannelPickerFragment2 fragment = new ChannelPickerFragment2();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, ChannelPickerFragment2.FRAGMENT_TAG)
                    .commit();
        }

        tintToolbar();
    }

    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.title_activity_channels;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        // Only intents carrying the success key are merged into the existing fragment's arguments;
        // if the fragment is not found, the extras are dropped.
        if (extras != null && extras.containsKey("com.garlevio.android.voicestorm.AddChannelSuccess"))
        {
            ChannelPickerFragment2 fragment = (ChannelPickerFragment2) getSupportFragmentManager()
                    .findFragmentByTag(ChannelPickerFragment2.FRAGMENT_TAG);
            if (fragment != null)
                fragment.getArguments().putAll(extras);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
