/*
 * Stand-in for the Adaptive Cards library (io.adaptivecards:adaptivecards-android 1.2.8). Its
 * object model is native code built for Android devices only and cannot load on this JVM, so the
 * library is replaced here by a plain stand-in under its real names, with only the members the
 * app calls. Cards are parsed with org.json and rendered as simple views.
 */
package io.adaptivecards.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.http.HttpRequestResult;
import io.adaptivecards.renderer.registration.CardRendererRegistration;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdaptiveCardRenderer {
    private static final AdaptiveCardRenderer INSTANCE = new AdaptiveCardRenderer();

    public static AdaptiveCardRenderer getInstance() {
        return INSTANCE;
    }

    /**
     * Renders the card's body (TextBlock, Image, Input.Text and the items of a Container) in a
     * vertical layout, followed by its actions through the registered action renderer.
     */
    public RenderedAdaptiveCard render(Context context, FragmentManager fragmentManager, AdaptiveCard card,
            ICardActionHandler cardActionHandler, HostConfig hostConfig) {
        RenderedAdaptiveCard renderedCard = new RenderedAdaptiveCard(card);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        renderItems(context, layout, card.getJson().optJSONArray("body"), renderedCard);
        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        IBaseActionElementRenderer actionRenderer = CardRendererRegistration.getInstance().getActionRenderer();
        for (BaseActionElement action : card.getActions()) {
            actionRenderer.render(renderedCard, context, fragmentManager, actions, action, cardActionHandler, hostConfig);
        }
        if (actions.getChildCount() > 0) {
            layout.addView(actions);
        }
        renderedCard.setView(layout);
        return renderedCard;
    }

    private void renderItems(Context context, LinearLayout layout, JSONArray items, RenderedAdaptiveCard renderedCard) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String type = item.optString("type");
            if ("TextBlock".equals(type)) {
                TextView text = new TextView(context);
                text.setText(item.optString("text"));
                layout.addView(text);
            } else if ("Input.Text".equals(type)) {
                EditText input = new EditText(context);
                input.setHint(item.optString("placeholder"));
                input.setText(item.optString("value"));
                layout.addView(input);
                renderedCard.registerInput(item.optString("id"), input);
            } else if ("Image".equals(type)) {
                ImageView image = new ImageView(context);
                layout.addView(image);
                loadImage(image, item.optString("url"));
            } else if ("Container".equals(type)) {
                renderItems(context, layout, item.optJSONArray("items"), renderedCard);
            }
        }
    }

    /** Loads the image off the main thread through the registered online image loader. */
    private void loadImage(ImageView image, String url) {
        IOnlineImageLoader loader = CardRendererRegistration.getInstance().getOnlineImageLoader();
        if (loader == null || url == null || url.isEmpty()) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpRequestResult<Bitmap> result = loader.loadOnlineImage(url, null);
                if (result != null && result.getResult() != null) {
                    mainHandler.post(() -> image.setImageBitmap(result.getResult()));
                }
            } catch (Exception e) {
                // The card is shown without this image.
            }
        }, "AdaptiveCardImage").start();
    }
}
