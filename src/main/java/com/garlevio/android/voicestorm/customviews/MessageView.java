/*
 * Displays one conversation message (sender name, text, relative date, sender avatar and an
 * optional post snippet) inside an inflated container, and can cap that container at a maximum
 * width. The constructor creates a translucent overlay, and onFinishInflate looks up the child
 * views and adds that overlay over the container's vertical extent. bind fills the views and sets
 * the enabled state from the participant, and setEnabled shows the overlay whenever the view is
 * disabled. The width cap in maxWidth is applied by setMaxWidth and again on every measure pass,
 * and it is also handed to the post snippet when binding.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.voicestorm.fiestanews.R;

public class MessageView extends RelativeLayout implements View.OnClickListener {

    View overlay;
    TextView messageText;
    TextView dateText;
    TextView userNameText;
    ImageView senderImage;
    ViewGroup container;
    PostSnippetView postSnippetView;
    /**
     * Width cap in pixels; 0 (the default) or less turns the cap off in onMeasure.
     */
    int maxWidth;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverlay(context, attrs, 0);
    }

    private void initOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        // translucent overlay shown over the message container while disabled
        overlay = new View(context, attrs, defStyleAttr);
        final ColorDrawable overlayColor = new ColorDrawable(0x99FFFFFF);
        overlay.setBackground(overlayColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = (ViewGroup) findViewById(R.id.message_view_container);
        messageText = (TextView) findViewById(R.id.message_view_message);
        senderImage = (ImageView) findViewById(R.id.message_view_sender_image);
        dateText = (TextView) findViewById(R.id.message_view_date);
        postSnippetView = (PostSnippetView) findViewById(R.id.post_snippet_view);
        userNameText = (TextView) findViewById(R.id.message_view_user_name);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_TOP, R.id.message_view_container);
        params.addRule(ALIGN_BOTTOM, R.id.message_view_container);
        // The overlay is added last so it draws above the container, and the two rules make it
        // span exactly the container's top to bottom; this relies on the constructor having built
        // the overlay before inflation finishes.
        addView(overlay, params);
        // A layout without the container fails here at inflation, because setMaxWidth, onMeasure,
        // setBackgroundTintList and the overlay rules all depend on it.
        if (container == null) {
            throw new IllegalArgumentException(MessageView.class.getName() + " must have one immediate child with id " +
                    R.id.message_view_container + " so that setMaxWidth() works correctly");
        }
    }

    public void hideUserName(boolean hidden) {
        if (hidden && null != userNameText) {
            userNameText.setVisibility(View.GONE);
            findViewById(R.id.dot).setVisibility(View.GONE);
            // Dropping the reference keeps later binds from touching the hidden view; passing
            // false is ignored, so the name cannot be brought back through this method.
            userNameText = null;
        }
    }

    public void bind(DsApiConversationMessage message, DsApiConversationParticipant participant) {
        if (null == message || null == participant)
            return;
        // An inactive participant disables the view, which also makes the overlay visible.
        setEnabled(participant.isActive);
        ViewUtils.setTextOrHide(userNameText, DsApiUtils.getParticipantName(getContext(), participant));
        ViewUtils.setTextOrHide(messageText, message.messageText);
        ViewUtils.setTextOrHide(dateText, DateHelper.RelativeTimeFormat.formatRelative(getContext(), message.createdDate));
        if (null != senderImage) {
            ImageLoader.loadProfileImage(senderImage, message.userProfilePictureSquare40Url, message.userId);
            // The participant id stored as the tag is what onClick casts back to a long to open
            // the profile.
            senderImage.setTag(participant.userId);
            senderImage.setOnClickListener(this);
        }
        if (null != message.post) {
            // The snippet is sized with the current maxWidth, so setMaxWidth must come before bind
            // for the cap to affect the chosen image.
            postSnippetView.bind(message.post, maxWidth);
            postSnippetView.setVisibility(VISIBLE);
        } else
            postSnippetView.setVisibility(GONE);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        overlay.setVisibility(enabled ? GONE : VISIBLE);
        messageText.setEnabled(enabled);
        if (null != senderImage)
            senderImage.setEnabled(enabled);
    }

    public void setMaxWidth(int maxWidth) {
        if (this.maxWidth != maxWidth) {
            this.maxWidth = maxWidth;
            // Only ever shrinks: with maxWidth 600 and a container measured at 800, its layout
            // width becomes 600 and a new layout is requested; a container already narrower is
            // left alone.
            if (container.getMeasuredWidth() > this.maxWidth) {
                container.getLayoutParams().width = this.maxWidth;
                requestLayout();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Continues only when the cap is on and this view came out at least maxWidth wide.
        if (maxWidth <= 0
                || getMeasuredWidth() < maxWidth)
            return;
        //MessageView has grown beyond the max desired width
        if (container.getMeasuredWidth() > maxWidth) {
            container.getLayoutParams().width = maxWidth;
        }
        // Measured a second time so the container picks up its clamped width; for example, a
        // 900-pixel container with maxWidth 700 is remeasured at 700.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackgroundTintList(@Nullable ColorStateList tint) {
        // The tint goes to the container and the message text instead of to this view, and super
        // is not called.
        container.setBackgroundTintList(tint);
        messageText.setBackgroundTintList(tint);
    }

    @Override
    public void onClick(View view) {
        // Only the avatar reacts, and its tag must hold the participant id set in bind.
        if (view.getId() == R.id.message_view_sender_image)
            ScreenNavigator.openProfile(getContext(), (long) view.getTag());
    }
}
