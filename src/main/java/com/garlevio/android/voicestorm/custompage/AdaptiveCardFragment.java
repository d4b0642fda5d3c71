/*
 * Shows the adaptive card held in AppDataCache, or a fallback text view when no card is cached.
 * The card is rendered with a host config read from a raw resource, and the fragment passes itself
 * to the renderer as the card's action handler. Everything happens in onCreateView, so the card
 * reflects whatever AppDataCache holds each time the view is created.
 */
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

import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.AdaptiveCardRenderer;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;

public class AdaptiveCardFragment extends BaseFragment implements ICardActionHandler {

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
        hostConfigJson = RawResourceLoader.loadRawResource(getContext(), R.raw.host_config);
        // A missing or empty raw resource falls back to a default-constructed HostConfig, so
        // rendering still gets a config object.
        hostConfig = !TextUtils.isEmpty(hostConfigJson) ? HostConfig.DeserializeFromString(hostConfigJson) : new HostConfig();
        AdaptiveCard card = AppDataCache.getAdaptiveCard();
        if (card != null) {
            // The renderer receives this fragment as its ICardActionHandler. Its returned view is
            // cast to ViewGroup before being added to showCardParent.
            ViewGroup renderedCardContainer = (ViewGroup) AdaptiveCardRenderer.getInstance()
                    .render(this.getContext(), this.getFragmentManager(), card, this, hostConfig).getView();
            binding.showCardParent.addView(renderedCardContainer);
            binding.showCardParent.setVisibility(View.VISIBLE);
            // The card container and shareTextView are toggled against each other, so only one of
            // them is shown.
            binding.shareTextView.setVisibility(View.INVISIBLE);
        } else {
            binding.shareTextView.setVisibility(View.VISIBLE);
        }

        return binding.getRoot();
    }

    @Override
    public void onAction(BaseActionElement baseActionElement, RenderedAdaptiveCard renderedCard) {

    }

    @Override
    public void onMediaPlay(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedCard) {

    }

    @Override
    public void onMediaStop(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedCard) {

    }
}
