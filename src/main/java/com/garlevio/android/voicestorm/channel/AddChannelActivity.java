package com.garlevio.android.voicestorm.channel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.R;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.util.CustomTabHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiDirectShare;
import com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddChannelActivity extends BaseActivity implements CustomTabHelper.CustomTabListener
{
    // /SocialProvider/Popup URL parameters
    private final static String URL_JSCALLBACK = "js-call:add";

    /**
     * Default set of channel types, used when neither the intent nor the post supplies any; each
     * entry is an enum constant's name.
     */
    public final static List<String> channelTypes = Arrays.asList(
            ChannelTypeEnum.Blogger.name(),
            ChannelTypeEnum.Facebook.name(),
            ChannelTypeEnum.FacebookPage.name(),
            ChannelTypeEnum.Instagram.name(),
            ChannelTypeEnum.LinkedIn.name(),
            ChannelTypeEnum.LinkedInGroup.name(),
            ChannelTypeEnum.Tumblr.name(),
            ChannelTypeEnum.Twitter.name(),
            ChannelTypeEnum.WordPress.name(),
            ChannelTypeEnum.Xing.name(),
            ChannelTypeEnum.YouTube.name()
    );

    /**
     * Screen whose name becomes the callback URI's authority, so VoiceStormCallbackActivity can
     * route the result back.
     */
    private ScreenNavigator.Screen activityType;
    private CustomTabHelper customTabsHelper;

    /**
     * Two-step strategy: buildUrl makes the connect URL for a channel name and launch opens it.
     */
    private interface ChannelConnector {
        String buildUrl(String channelName);
        void launch(String url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When this reports true, the rest of setup is skipped.
        if (getLifecycleHelper().redirectIfLoggedOut())
            return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String activity = getIntent().getStringExtra("BUNDLE_DELIVER_RESULT_TO_ACTIVITY_TYPE");
        try {
            // A missing or unknown extra makes valueOf throw (a null name throws too), so the
            // catch falls back to AddChannel.
            activityType = ScreenNavigator.Screen.valueOf(activity);
        } catch (Exception e) {
            activityType = ScreenNavigator.Screen.AddChannel;
        }

        // On recreation the fragment manager restores the picker itself, so adding it again here
        // would create a duplicate.
        if (savedInstanceState == null)
        {
            // Use the extras in the intent as arguments to the new fragment
            ChannelPickerFragment fragment = new ChannelPickerFragment();
            Bundle args = orEmptyBundle(getIntent().getExtras());

            // Without explicit channel types, take them from the post's direct shares,
            // or fall back to all supported channel types
            ArrayList<String> channelList = args.getStringArrayList("BUNDLE_CHANNEL_TYPES");
            // Example: with no BUNDLE_CHANNEL_TYPES and a post whose two direct shares name two
            // providers, the list holds those two provider names; with no post or no shares it
            // holds all eleven supported types.
            if (channelList == null || channelList.isEmpty()) {
                DsApiPost post = AppDataCache.getPost(args.getString("com.garlevio.android.voicestorm.PostId"));
                if (post != null && post.directShares != null && post.directShares.size() != 0) {
                    channelList = new ArrayList<>();
                    for (DsApiDirectShare d : post.directShares) {
                        channelList.add(d.provider);
                    }
                } else {
                    channelList = new ArrayList<>(channelTypes);
                }
                // Written back so the fragment receives the resolved list in its arguments.
                args.putStringArrayList("BUNDLE_CHANNEL_TYPES", channelList);
            }
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, ChannelPickerFragment.FRAGMENT_TAG)
                    .commit();
        }

        tintToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns false here before reaching the superclass, so the superclass never
                // handles it.
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        // Only callback intents carrying the success key are merged. getIntent() is not replaced,
        // so getPendingProvider still reads the original extras.
        if (extras != null && extras.containsKey("com.garlevio.android.voicestorm.AddChannelSuccess"))
        {
            ChannelPickerFragment fragment = (ChannelPickerFragment) getSupportFragmentManager().findFragmentByTag(ChannelPickerFragment.FRAGMENT_TAG);
            if (fragment != null)
                fragment.getArguments().putAll(extras);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // A new helper is made on each start and unbound in onStop.
        customTabsHelper = new CustomTabHelper(this);
        if (!customTabsHelper.bindService(this))
        {
            // Without custom tabs, connect a single requested channel right away
            DsApiProvider provider = getPendingProvider();
            // The tag check keeps a second AddChannelFragment from being added when onStart runs
            // again.
            if (provider != null && getSupportFragmentManager().findFragmentByTag(AddChannelFragment.FRAGMENT_TAG) == null)
                connectChannel(provider.canonicalName);
        }
    }

    @Override
    public void onServiceConnected() {
        // NOP
    }

    @Override
    public void onServiceDisconnected() {
        // NOP
    }

    @Override
    public void onTabHidden()
    {
        // Close when launched for a single channel
        if (getPendingProvider() != null) {
            finish();
        }
    }

    @Override
    public void onTabShown() {
        // NOP
    }

    @Override
    protected void onStop()
    {
        // Null only if onStart never ran.
        if (customTabsHelper != null) {
            customTabsHelper.unbindService(this);
        }
        super.onStop();
    }

    private DsApiProvider getPendingProvider()
    {
        DsApiProvider result = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            List<String> channels = extras.getStringArrayList("BUNDLE_CHANNEL_TYPES");
            // Only a request for exactly one channel type counts. The name is looked up in the
            // session's providers, so an unknown name gives null.
            if (channels != null && channels.size() == 1)
                result = DsApiSession.getInstance().getProviders().providers.get(channels.get(0));
        }
        return result;
    }

    private ChannelConnector createConnector() {
        // Custom tabs are used only once the service is connected; until then, or without the
        // service, the in-app fragment is used.
        if (customTabsHelper != null && customTabsHelper.isConnected()) {
            return new CustomTabsConnector();
        } else {
            return new FragmentConnector();
        }
    }

    public void connectChannel(String channelName)
    {
        ChannelConnector connector = createConnector();
        connector.launch(connector.buildUrl(channelName));
    }

    private class CustomTabsConnector implements ChannelConnector
    {
        @Override
        public String buildUrl(String channelName) {
            return String.format("%s/Api/MobileSocialPopup?channel=%s&disposition=AddChannel&accessToken=%s&returnUrl=%s",
                    DsApiSession.getInstance().getApiRootUrl(),
                    channelName,
                    DsApiCurrentUser.getInstance().getAccessToken(),
                    VoiceStormCallbackActivity.buildCallbackUri(Uri.parse("voicestorm://"), activityType).toString()
            );
        }

        @Override
        public void launch(String url)
        {
            CustomTabsIntent customTabsIntent = customTabsHelper.newIntentBuilder()
                    .setToolbarColor(VoiceStormApp.getThemeColor())
                    .setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), com.voicestorm.fiestanews.R.drawable.ic_arrow))
                    .build();

            // Nothing is returned here; the returnUrl built above names the callback URI.
            customTabsHelper.launchUrl(AddChannelActivity.this, customTabsIntent, url);
        }
    }

    class FragmentConnector implements ChannelConnector
    {
        // The selector is the JavaScript callback, URL-encoded twice
        @Override
        public String buildUrl(String channelName) {
            String selector = null;
            try {
                // Example: the first pass turns the colon into %3A and the second turns that
                // percent sign into %25, giving js-call%253Aadd.
                selector = URLEncoder.encode(URLEncoder.encode(URL_JSCALLBACK, "UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // reached in practice.
                throw new RuntimeException(e);
            }

            return String.format("%s/SocialProvider/Popup/%s?isNotification=false&skipMobileRedirect=true&tryMakeChannelSource=false&apiMode=true&disposition=AddChannel&selector=%s",
                    DsApiSession.getInstance().getApiRootUrl(),
                    channelName,
                    selector
            );
        }

        @Override
        public void launch(String url)
        {
            // When the picker is on screen, the new fragment replaces it on the back stack, so
            // Back returns to the picker; otherwise the new fragment is added with no back-stack
            // entry.
            boolean replaceFragment = (Utilities.getVisibleFragment(getSupportFragmentManager()) instanceof ChannelPickerFragment);

            AddChannelFragment fragment = new AddChannelFragment();
            fragment.setArguments(ResultBundle.of()
                    .putString("BUNDLE_URL", url)
                    .getBundle());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (replaceFragment) {
                transaction.replace(R.id.container, fragment, AddChannelFragment.FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
            } else {
                transaction.add(R.id.container, fragment, AddChannelFragment.FRAGMENT_TAG)
                        .commit();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases the portrait lock set in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onDestroy();
    }

    @Override
    public void onPageStarted() {
        // NOP
    }

    @Override
    public void onPageFinished() {
        // NOP
    }

    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.title_activity_add_channel;
    }
}
