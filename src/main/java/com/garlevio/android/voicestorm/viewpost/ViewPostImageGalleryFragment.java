/*
 * Lists every image of a post's gallery vertically and opens a tapped image in the pinch-to-zoom
 * screen. The post id comes from the arguments; the post is looked up in AppDataCache in onCreate,
 * and again among feed posts in onCreateView if the first lookup found nothing, with no view built
 * when both fail. The images are resized once, and that same list feeds both the adapter and the
 * click handler.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.PinchToZoomActivity;
import com.garlevio.android.voicestorm.util.ItemClickSupport;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class ViewPostImageGalleryFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = ViewPostImageGalleryFragment.class.getName() + ".FRAGMENT_TAG";
    private RecyclerView galleryRecycler;
    private String postId;
    private DsApiPost post;

    public static ViewPostImageGalleryFragment newInstance(String postId) {
        Bundle bundle = new Bundle();

        // The key is the one read back in onCreate.
        bundle.putString("com.garlevio.android.voicestorm.PostId", postId);
        ViewPostImageGalleryFragment fragment = new ViewPostImageGalleryFragment();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = getArgs().getString("com.garlevio.android.voicestorm.PostId");
        // May be null here; onCreateView retries with the feed posts before giving up.
        post = AppDataCache.getPost(postId);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (post == null) {
            post = AppDataCache.findFeedPost(postId);
        }
        if (post == null) {
            // Returning null builds no view when neither lookup finds the post.
            return null;
        }
        View contentView = inflater.inflate(R.layout.fragment_view_post_image_gallery, container, false);

        galleryRecycler = (RecyclerView) contentView.findViewById(R.id.view_post_image_gallery_recycler);
        setupGallery();
        return contentView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The post menu item is hidden on this screen when the menu has one.
        if (menu.findItem(R.id.menu_post) != null) {
            menu.findItem(R.id.menu_post).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    private void setupGallery() {
        // Each image is fitted to the screen width and half the screen height; on a 1080x1920
        // screen that is 1080 by 960.
        final List<DsApiImageInfo> images = DsApiUtils.resizeAll(post.imageGallery,
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels / 2
        );
        ImageGalleryAdapter galleryAdapter = new ImageGalleryAdapter(getContext(), images);
        // Vertical orientation, and false keeps the item order as is.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL,
                false
        );

        galleryRecycler.setLayoutManager(layoutManager);
        galleryRecycler.setAdapter(galleryAdapter);
        // The click position indexes the same list the adapter shows, so each tap maps to the
        // image in that row.
        ItemClickSupport.obtain(galleryRecycler)
                .setOnItemClickListener((recyclerView, position, v) -> onImageClicked(images, recyclerView, position, v));
    }

    private void onImageClicked(List<DsApiImageInfo> images, RecyclerView parent,
                                int position, View view) {
        DsApiImageInfo image = images.get(position);

        PinchToZoomActivity.launch(getHostActivity(), image.url);
    }
}
