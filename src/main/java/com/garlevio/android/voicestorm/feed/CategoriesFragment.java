/*
 * Shows the category names of one cached post as a list and, when one is tapped, hands that
 * category's id back to the calling activity as its result and closes it. onCreateView looks the
 * post up in AppDataCache by the id in the fragment arguments. It builds a name list in the same
 * order as post.categories and binds it through CategoryAdapter. The click listener relies on that
 * shared order to map a list position back to a category.
 */
package com.garlevio.android.voicestorm.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.dsapi.v1.type.DsApiCategoryOverview;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends BaseFragment {

    public static final String CATEGORY_FRAGMENT_TAG = CategoriesFragment.class.getName() + ".FRAGMENT_TAG";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        String postId = getArgs().getString("com.garlevio.android.voicestorm.PostId");
        final DsApiPost post = AppDataCache.getPost(postId);

        // A post missing from the cache yields the inflated layout with an unpopulated list, so
        // nothing can be selected.
        if(post == null) {
            return rootView;
        }

        // Names are copied in order, so list position 2 is post.categories.get(2); reordering or
        // filtering here would make the click handler return the wrong id.
        List<String> categories = new ArrayList<>();
        for(DsApiCategoryOverview category : post.categories) {
            categories.add(category.name);
        }

        CategoryAdapter adapter = new CategoryAdapter(getContext(), categories);
        ListView categoryList = (ListView) rootView.findViewById(R.id.categories);
        categoryList.setAdapter(adapter);

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_CATEGORY_ID", post.categories.get(position).id);
                // The caller receives RESULT_OK with the id under BUNDLE_CATEGORY_ID, and the host
                // activity is finished right after the result is set.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        return rootView;
    }

    class CategoryAdapter extends ArrayAdapter<String> {
        public CategoryAdapter(Context context, List<String> categories) {
            // The resource id is 0 because getView inflates item_category itself instead of
            // letting ArrayAdapter inflate a layout.
            super(context, 0, categories);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused as is; only its text is rewritten for the new position.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_category, parent, false);
            }
            String category = getItem(position);
            ((TextView) convertView.findViewById(R.id.category)).setText(category);
            return convertView;
        }
    }
}
