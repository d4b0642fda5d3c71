package com.garlevio.android.voicestorm.custompage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.databinding.ShowCardBinding;
import com.voicestorm.fiestanews.R;

import io.adaptivecards.a.b.a_2;
import io.adaptivecards.a.b_2;
import io.adaptivecards.a.o;
import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;

/**
 * Shows the adaptive card cached in AppDataCache, or shareTextView when no card is cached.
 */
public class AdaptiveCardFragment extends BaseFragment implements a_2 {

    public static final String FRAGMENT_TAG = AdaptiveCardFragment.class.getName() + ".FRAGMENT_TAG";
    ShowCardBinding binding;
    String hostConfigJson;
    HostConfig hostConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = ShowCardBinding.inflate(inflater, container, false);
        // The host config comes from a raw resource bundled with the app.
        hostConfigJson = RawResourceLoader.loadRawResource(getContext(), R.raw.host_config);
        // TextUtils.isEmpty covers null too, so a missing or empty resource falls back to a
        // default HostConfig.
        hostConfig = !TextUtils.isEmpty(hostConfigJson) ? HostConfig.a(hostConfigJson) : new HostConfig();
        AdaptiveCard card = AppDataCache.getAdaptiveCard();
        if (card != null) {
            // The rendered card is added into showCardParent; each call of this method adds a
            // fresh view.
            ViewGroup renderedCardContainer = (ViewGroup) b_2.a()
                    .a(this.getContext(), this.getFragmentManager(), card, this, hostConfig).a();
            binding.showCardParent.addView(renderedCardContainer);
            binding.showCardParent.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the text keeps its space in the layout.
            binding.shareTextView.setVisibility(View.INVISIBLE);
        } else {
            binding.shareTextView.setVisibility(View.VISIBLE);
        }

        return binding.getRoot();
    }

    @Override
    public void a(BaseActionElement baseActionElement, o renderedCard) {

    }

    @Override
    public void a(BaseCardElement baseCardElement, o renderedCard) {

    }

    @Override
    public void b(BaseCardElement baseCardElement, o renderedCard) {

    }
}
