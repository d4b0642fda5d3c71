/*
 * Horizontal scrolling row of custom links, plus a static handler that opens a link. setLinks
 * inflates one item per link into the row, tags each item's root with its link and passes its
 * clicks to a LinkClickListener set from outside. handleLinkClick tracks an analytics event and
 * then opens one of three things: an in-app custom page, a mail chooser for mailto links, or a
 * view intent for other URLs. When no chooser is produced for a URL, it falls back to the in-app
 * WebActivity.
 */
package com.garlevio.android.voicestorm.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.WebActivity;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.databinding.ItemQuickLinkBinding;
import com.garlevio.android.voicestorm.publicfeed.PublicFeedActivity;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.ShareUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class QuickLinkView extends HorizontalScrollView implements View.OnClickListener {

    private LinearLayout linksContainer;
    private LinkClickListener linkClickListener;

    public interface LinkClickListener {
        void onLinkClick(View view);
    }

    public QuickLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QuickLinkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        linksContainer = (LinearLayout) findViewById(R.id.quick_links_parent);
    }

    @Override
    public void onClick(View v) {
        if (null != linkClickListener)
            linkClickListener.onLinkClick(v);
    }

    public void setLinks(List<DsApiCustomLink> links) {
        // A null or empty list leaves the current items in place.
        if (links != null && links.size() > 0) {
            // Old items are removed first so that repeated calls do not stack rows.
            linksContainer.removeAllViews();
            for (DsApiCustomLink link : links) {
                // Inflating with attach set to true adds each item to the row in list order.
                ItemQuickLinkBinding item = ItemQuickLinkBinding.inflate(LayoutInflater.from(getContext()), linksContainer, true);
                item.title.setText(link.name);
                // The text is black when the theme colour is light, and the theme colour itself
                // otherwise.
                item.title.setTextColor(Utilities.isLightColor(VoiceStormApp.getThemeColor().intValue()) ? ContextCompat.getColor(getContext(), R.color.black) : VoiceStormApp.getThemeColor().intValue());
                // Link images skip both the memory and disk caches and are blurred by
                // ImageLoader.BlurTransform.
                Glide.with(getContext())
                        .load(link.image)
                        .apply(new RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .transform(new ImageLoader.BlurTransform()))
                        .into(item.image);
                // The tag lets a listener read the DsApiCustomLink back from the clicked view.
                item.getRoot().setTag(link);
                item.getRoot().setOnClickListener(this);
            }
        }
    }

    public void setLinkClickListener(QuickLinkView.LinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public static void handleLinkClick(Context context, DsApiCustomLink customLink, String location) {
        // A non-empty customPageId takes priority; url is read only when it is empty.
        if (!TextUtils.isEmpty(customLink.customPageId)) {
            Analytics.AnalyticsEvent.CustomLinkClickCustomLink.track(
                    "Placement", location,
                    "SortOrder", Integer.toString(customLink.sortOrder),
                    "Type", "Custom Page",
                    "Name", customLink.name,
                    "Id", customLink.customPageId);
            // The public-feed flag is true only when the caller's context is a PublicFeedActivity.
            ScreenNavigator.startActivityWithBundle(context,
                    ScreenNavigator.Screen.CustomPage,
                    ResultBundle.of(new String[0])
                            .putString("com.garlevio.android.voicestorm.CustomPageId", customLink.customPageId)
                            .putString("com.garlevio.android.voicestorm.CustomPageName", customLink.name)
                            .putBoolean("com.garlevio.android.voicestorm.PublicFeed", context instanceof PublicFeedActivity)
                            .getBundle());
        } else {
            Intent intent;
            // Matches mailto: anywhere in the url, not only at its start.
            if (customLink.url.contains("mailto:")) {
                Analytics.AnalyticsEvent.CustomLinkClickCustomLink.track(
                        "Placement", location,
                        "SortOrder", Integer.toString(customLink.sortOrder),
                        "Type", "URL",
                        "Name", customLink.name,
                        "Id", customLink.url);
                intent = createMailIntent(context, customLink.url);
                context.startActivity(Intent.createChooser(intent, null));
            } else {
                Analytics.AnalyticsEvent.CustomLinkClickCustomLink.track(
                        "Placement", location,
                        "SortOrder", Integer.toString(customLink.sortOrder),
                        "Type", "URL",
                        "Name", customLink.name,
                        "Id", customLink.url);
                intent = createUrlIntent(context, customLink.url);
                // These extras go on whatever createUrlIntent returned, which is either the
                // chooser or the WebActivity intent.
                intent.putExtra("com.garlevio.android.voicestorm.CustomPageName", customLink.name);
                intent.putExtra("com.garlevio.android.voicestorm.PublicFeed", context instanceof PublicFeedActivity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    private static Intent createMailIntent(Context context, String link) {
        // The recipient is the text between the first and second colon, up to any "?" query part.
        // Example: "mailto:x?subject=y" gives "x", and anything after a second colon is dropped.
        final String[] linkPieces = link.split(":");
        return ShareUtils.createEmailIntent(context,
                null, null,
                new String[]{linkPieces[1].split("\\?")[0]}, null);
    }

    private static Intent createUrlIntent(Context context, String link) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // A generic browsable intent for the http scheme is passed alongside the real one to
        // createChooserIntent.
        final Intent browseIntent = new Intent();
        browseIntent.setAction(Intent.ACTION_VIEW);
        browseIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browseIntent.setData(Uri.parse("http:"));
        // The cast means the context must be an Activity.
        Intent chooser = ShareUtils.createChooserIntent((Activity) context,
                intent,
                browseIntent, null
        );
        if (null == chooser) {
            // fall back to the in-app browser
            chooser = new Intent();
            chooser.setClass(context, WebActivity.class);
            chooser.setAction(Intent.ACTION_VIEW);
            chooser.putExtra("com.garlevio.android.voicestorm.PostUrl", link);
        }
        return chooser;
    }

}
