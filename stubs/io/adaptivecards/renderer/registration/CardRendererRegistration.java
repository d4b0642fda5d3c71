/*
 * Stand-in for the Adaptive Cards library (io.adaptivecards:adaptivecards-android 1.2.8). Its
 * object model is native code built for Android devices only and cannot load on this JVM, so the
 * library is replaced here by a plain stand-in under its real names, with only the members the
 * app calls. Cards are parsed with org.json and rendered as simple views.
 */
package io.adaptivecards.renderer.registration;

import android.widget.Button;

import io.adaptivecards.renderer.IBaseActionElementRenderer;
import io.adaptivecards.renderer.IOnlineImageLoader;

public class CardRendererRegistration {
    /** The default action renderer: a button with the action's title that reports the click. */
    private static final IBaseActionElementRenderer DEFAULT_ACTION_RENDERER =
            (renderedCard, context, fragmentManager, viewGroup, action, handler, hostConfig) -> {
                Button button = new Button(context);
                button.setText(action.GetTitle());
                button.setOnClickListener(v -> {
                    if (handler != null) {
                        handler.onAction(action, renderedCard);
                    }
                });
                viewGroup.addView(button);
                return button;
            };

    // Made after the default renderer, which its field takes.
    private static final CardRendererRegistration INSTANCE = new CardRendererRegistration();

    private IBaseActionElementRenderer actionRenderer = DEFAULT_ACTION_RENDERER;
    private IOnlineImageLoader onlineImageLoader;

    public static CardRendererRegistration getInstance() {
        return INSTANCE;
    }

    public void registerActionRenderer(IBaseActionElementRenderer renderer) {
        this.actionRenderer = renderer != null ? renderer : DEFAULT_ACTION_RENDERER;
    }

    public IBaseActionElementRenderer getActionRenderer() {
        return actionRenderer;
    }

    public void registerOnlineImageLoader(IOnlineImageLoader loader) {
        this.onlineImageLoader = loader;
    }

    public IOnlineImageLoader getOnlineImageLoader() {
        return onlineImageLoader;
    }
}
