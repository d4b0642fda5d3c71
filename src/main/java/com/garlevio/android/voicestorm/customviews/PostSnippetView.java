/*
 * Shows a post's title, description and image, choosing which image to load from a width it is
 * given. bind fills the two texts and loads the image through Glide. Clicks are passed to a
 * PostSnippetListener when one is set.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

public class PostSnippetView extends LinearLayout implements View.OnClickListener {
    TextView titleText;
    TextView descriptionText;
    ImageView image;
    PostSnippetListener listener;

    public PostSnippetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostSnippetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.post_snippet_title);
        descriptionText = (TextView) findViewById(R.id.post_snippet_description);
        image = (ImageView) findViewById(R.id.post_snippet_image);
    }

    public void bind(DsApiPost post, int columnWidth) {
        ViewUtils.setTextOrHide(titleText, post.title);
        ViewUtils.setTextOrHide(descriptionText, post.description);
        // The image variant is picked from columnWidth; when none is found, no load is made.
        DsApiImageInfo imageInfo = DsApiUtils.getPostImage(post, columnWidth);
        if (null != imageInfo) {
            // The request keeps the image's width and caps its height at 200 dp converted to
            // pixels.
            Glide.with(this).load(imageInfo.url)
                    .apply(new RequestOptions()
                            .override(imageInfo.width, Math.min(Utilities.dpToPx(getContext(), 200.0F), imageInfo.height)))
                    .into(image);
        }
    }

    public void bind(DsApiPost post) {
        // Uses the image view's current width, which comes from the last layout pass.
        bind(post, image.getWidth());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A view id of 1 goes to onPrimaryClick and any other id to onSnippetClick; with no
            // listener the click is dropped.
            case 1:
                if (null != listener)
                    listener.onPrimaryClick();
                break;
            default:
                if (null != listener)
                    listener.onSnippetClick(this);
        }
    }

    interface PostSnippetListener {
        void onSnippetClick(View view);

        void onPrimaryClick();
    }

}
