package com.garlevio.android.voicestorm.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.garlevio.android.voicestorm.customviews.PinchToZoomImageView;
import com.voicestorm.fiestanews.R;

@SuppressWarnings("Convert2Lambda")
public class PinchToZoomActivity extends BaseActivity implements BaseActivity.ActivityInputListener {
    @SuppressWarnings("unused")
    private static final String TAG = PinchToZoomActivity.class.getSimpleName();

    private PinchToZoomImageView imageView;
    private BaseActivity callingActivity;

    /**
     * Launch into PinchToZoomActivity without a scene transition.
     * @param context Context to start the Activity from.
     * @param imageUri Url to fetch the image from.
     */
    public static void launch(@NonNull BaseActivity context, @NonNull String imageUri) {
        Intent intent = new Intent(context, PinchToZoomActivity.class);

        // Stores the caller's class, not the instance. onCreate finds the instance again with
        // findActivity.
        intent.putExtra("BUNDLE_CALLING_ACTIVITY", context.getClass());
        intent.putExtra("com.garlevio.android.voicestorm.ImageUri", imageUri);

        context.startActivity(intent);
        // Fades this screen in. 0 means the caller gets no exit animation.
        context.overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * Launch into PinchToZoomActivity with a scene transition.
     * @param context The Activity to start from.
     * @param originView View the transition starts from.
     * @param imageUri Url to fetch the image from.
     */
    public static void launchWithTransition(@NonNull BaseActivity context, @NonNull View originView, @NonNull String imageUri) {
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, originView, "transitionParentCommentView").toBundle();

        Intent intent = new Intent(context, PinchToZoomActivity.class);
        intent.putExtra("BUNDLE_CALLING_ACTIVITY", context.getClass());
        intent.putExtra("com.garlevio.android.voicestorm.ImageUri", imageUri);

        // Pass the view's bounds, centered vertically in the window, as the start position.
        Rect viewRect = new Rect();
        originView.getGlobalVisibleRect(viewRect);
        Rect parent = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(parent);
        // Example: a view 200 px tall in a 1800 px frame gets top 800 and bottom 1000. Left and
        // right keep the view's on-screen values.
        int height = viewRect.bottom - viewRect.top;
        int parent_height = parent.bottom - parent.top;
        viewRect.top = (parent_height - height)/2;
        viewRect.bottom = (parent_height + height)/2;
        intent.putExtra("BUNDLE_IMAGE_INITIAL_POS", viewRect);

        ActivityCompat.startActivity(context, intent, options);
        context.overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * Set up a view so that a second-pointer touch launches PinchToZoomActivity with a transition.
     * @param imageView View to transition to the PinchToZoom's ImageView.
     * @param imageUri Url of the image to show.
     * @return The Listener attached to the imageView.
     */
    public static View.OnTouchListener attachPinchListener(View imageView, final String imageUri) {
        View.OnTouchListener listener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Only the media image view can start a zoom. Other views fall through to their
                // own touch handling.
                if (view.getId() == R.id.view_media_image) {
                    int action = event.getAction();

                    // A second finger going down opens the zoom screen.
                    if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_2_DOWN) {
                        launchWithTransition((BaseActivity) view.getContext(), view, imageUri);
                        return true; // Consume the event so that no further listeners take it.
                    }
                }

                // Falls back to the view's own handling, so ordinary touches still work.
                return view.onTouchEvent(event);
            }
        };
        imageView.setOnTouchListener(listener);
        return listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinch_to_zoom);

        imageView = (PinchToZoomImageView) findViewById(R.id.pinch_to_zoom_image_view);

        callingActivity = (BaseActivity) findActivity((Class) getIntent().getSerializableExtra("BUNDLE_CALLING_ACTIVITY"));
        String imageUri = getIntent().getStringExtra("com.garlevio.android.voicestorm.ImageUri");
        Rect initialPosition = getIntent().getParcelableExtra("BUNDLE_IMAGE_INITIAL_POS");

        // From here on, the caller forwards its touch events to onTouchEvent below. onDestroy
        // detaches this listener.
        callingActivity.setInputListener(this);
        imageView.setInitialPosition(initialPosition);
        imageView.setOnClickListener(v -> onImageClicked(v));

        Glide
            .with(this)
            .load(imageUri)
            .into(imageView);
    }

    private void onImageClicked(View view) {
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after finish so every exit, including the image tap, fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // Detached before destroy so the caller stops forwarding events to this activity.
        callingActivity.setInputListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(BaseActivity host, MotionEvent event) {
        // Only takes events from the launching activity. Others return false and are handled
        // normally.
        if (host == callingActivity) {
            // Pass touch events from the parent Activity to the PinchToZoomImageView.
            imageView.onTouchEvent(event);
            // Also dispatched here so the up-event handling in dispatchTouchEvent applies to
            // forwarded events.
            dispatchTouchEvent(event);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyEvent(BaseActivity host, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Swallow the first pointer's up events; all other touch events are dispatched normally, so
     * the last finger's ACTION_UP reaches the image view, whose tap closes this screen.
     * @param ev Touch Event that is trying to be dispatched to this activity.
     * @return TRUE for swallowed up events, otherwise the result of the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_POINTER_UP of pointer index 0 is consumed here and never reaches the views.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_POINTER_UP:
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getThemeResId() {
        return R.style.PinchTransparentTheme;
    }

    @Override
    protected int getTitleResId() {
        return -1;
    }
}
