/*
 * Lets the user view and change category subscriptions. On view creation it asks
 * SubscriptionTaskFragment for the categories, caches them in AppDataCache and shows them in a
 * RecyclerView. The adapter seeds the static subscribedIds list from each category's isSubscribed
 * flag. Toggle buttons on parent and child rows edit subscribedIds and set subscriptionChanged. A
 * parent toggle cascades to its non-forced children, and unsubscribing a child also unsubscribes
 * its parent. The Done item sends subscribedIds through updateCategories when something changed,
 * and the put callback refetches, records the change in AppDataCache and finishes the activity.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.databinding.ManageFeedSubscriptionsBinding;
import com.garlevio.android.voicestorm.databinding.ParentCategoryItemBinding;
import com.garlevio.android.voicestorm.databinding.SubCategoryBinding;
import com.garlevio.android.voicestorm.customviews.SubscriptionButton;
import com.garlevio.android.voicestorm.messaging.ConversationMessageListActivity;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class ManageFeedFragment extends SwipeProgressFragment implements View.OnClickListener{

    public static final String FRAGMENT_TAG = ManageFeedFragment.class.getName() + ".FRAGMENT_TAG";
    private ManageFeedSubscriptionsBinding binding;
    /**
     * Static, so it is shared across fragment instances and outlives recreation. It holds the ids
     * of every subscribed category, parents and children alike. updateSubscription checks contains
     * first, so no id appears twice.
     */
    private static List<Long> subscribedIds = new ArrayList<>();
    /**
     * Set on the first toggle tap, and reset only on a fresh create or after a successful put. It
     * decides whether Done sends anything.
     */
    private static boolean subscriptionChanged = false;
    /**
     * True when the fetch returned no categories. It hides the Done item and turns on the up
     * arrow.
     */
    private boolean emptyState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Shared static state is reset only on a fresh start, so selections made before a
        // configuration change survive it.
        if (savedInstanceState == null) {
            subscribedIds.clear();
            subscriptionChanged = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_done, menu);
        getHostActivity().tintToolbarMenu();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_done);
        // In the empty state there is nothing to save, so Done is hidden.
        item.setVisible(!emptyState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done)
        {
            long currentUserId = DsApiCurrentUser.getInstance().getUserId();
            // isSubscriptionsEnabled mirrors requireSubscriptionSelection. Required, with at least
            // one id and a change, sends the ids. Required with no id selected only shows a toast
            // and stays on screen. Not required but changed also sends the ids, even an empty
            // list. Every other case, such as required with ids but no change, just finishes.
            if(AppDataCache.isSubscriptionsEnabled() && subscribedIds.size() != 0 && subscriptionChanged)
            {
                SubscriptionTaskFragment.getInstance(getFragmentManager()).updateCategories(
                        createCallback("onPutCategories"),
                        currentUserId,
                        subscribedIds
                );
            }
            else if(AppDataCache.isSubscriptionsEnabled() && subscribedIds.size() == 0) {
                Toast.makeText(getContext(), R.string.error_subscription_required, Toast.LENGTH_SHORT).show();
            } else if(subscriptionChanged){
                SubscriptionTaskFragment.getInstance(getFragmentManager()).updateCategories(
                        createCallback("onPutCategories"),
                        currentUserId,
                        subscribedIds
                );
            } else {
                // This branch is reached only when subscriptionChanged is false, so this always
                // records false.
                AppDataCache.setCategoriesIncomplete(subscriptionChanged);
                getActivity().finish();
            }
        }
        // Returns the superclass result, including for menu_done.
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = ManageFeedSubscriptionsBinding.inflate(inflater, container, false);
        // The binding's empty variable receives the community's enableMessaging flag.
        boolean isMessagingEnabled = DsApiSession.getInstance().getCommunity().enableMessaging;
        binding.setEmpty(isMessagingEnabled);
        // Starts a fetch on every view creation; the result arrives in onGetCategories.
        fetchCategories();
        // The fragment's onClick acts only on the contact_manager_link id and ignores any other
        // id.
        binding.subscribeButton.setOnClickListener(this);
        return binding.getRoot();
    }

    /**
     * The error paths name this method by the string "fetchCategories" through createCallback, so
     * renaming it must update those strings.
     */
    @CallbackKeep
    private void fetchCategories() {

        SubscriptionTaskFragment.getInstance(getFragmentManager()).fetchCategories(
                createCallback("onGetCategories"));
    }

    @CallbackKeep
    private void onGetCategories(DsApiResponse<DsApiCategories> response) {
        if (DsApiUtils.isSuccessful(response)) {
            // A null list and an empty list both count as empty.
            emptyState = response.result.categories == null || response.result.categories.size() < 1;
            binding.subscriptionsList.setVisibility(emptyState ? View.GONE : View.VISIBLE);
            binding.emptyCategoriesLayout.setVisibility(emptyState ? View.VISIBLE : View.GONE);
            // vertical orientation
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            binding.subscriptionsList.setLayoutManager(layoutManager);
            // This must run before the adapter is built, because the CategoryListAdapter
            // constructor reads the list back from AppDataCache.
            AppDataCache.setCategoryCache(response.result.categories);
            AppDataCache.setSubscriptionsEnabled(response.result.requireSubscriptionSelection);
            // Building the adapter seeds subscribedIds from the server's isSubscribed flags.
            CategoryListAdapter adapter = new CategoryListAdapter();
            binding.subscriptionsList.setAdapter(adapter);
            // Re-runs onPrepareOptionsMenu, so the Done item's visibility follows the new
            // emptyState.
            getActivity().invalidateOptionsMenu();
            // show the up arrow only in the empty state
            getHostActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(emptyState);
        }

        else {
            // On error, handleErrors gets a callback that targets fetchCategories, so the
            // follow-up is a fresh fetch.
            handleErrors(
                    true,
                    null,
                    createCallback("fetchCategories"),
                    response.error);
        }
    }

    /**
     * A put is issued only when subscriptionChanged is true, so on success categoriesIncomplete is
     * set to true. The flag is cleared only after it has been recorded.
     */
    @CallbackKeep public void onPutCategories(DsApiResponse<DsApiCategories> response) {
        if (DsApiUtils.isSuccessful(response)) {
            Toast.makeText(getContext(), R.string.success_subscription_updated, Toast.LENGTH_SHORT).show();
            AppDataCache.setCategoriesIncomplete(subscriptionChanged);
            fetchCategories();
            subscriptionChanged = false;
            getActivity().finish();

        } else {
            // A failed put also hands handleErrors a callback that targets fetchCategories, not
            // another put.
            handleErrors(true, null, createCallback("fetchCategories"), response.error);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.contact_manager_link:
                // Navigate to message activity
                ConversationMessageListActivity.startConversation(getHostActivity(), getResources().getString(R.string.new_message_select_community_managers), null, DsApiEnums.ConversationTypeEnum.ManagerToMember, ScreenNavigator.Screen.Home.name());
                break;
        }
    }

    /**
     * Shows one row per top-level category. Child categories are not adapter items; each row's
     * holder inflates them into its own subCategoryLayout.
     */
    class CategoryListAdapter extends RecyclerView.Adapter
    {
        /**
         * Taken from AppDataCache, so it is the same list onGetCategories cached.
         */
        private List<DsApiCategory> categories;
        /**
         * Zero until the first holder measures it, then shared by every row so all buttons get the
         * same width.
         */
        private int minButtonWidth;

        /**
         * For every listed category at both levels, the server's isSubscribed flag overwrites any
         * earlier state in subscribedIds. Ids that belong to no listed category are left as they
         * are.
         */
        public CategoryListAdapter() {
            super();
            categories = AppDataCache.getCategoryCache();
            if(categories != null) {
                for(DsApiCategory category: categories) {
                    updateSubscription(category, category.isSubscribed);
                    if(category.childCategories != null) {
                        for(DsApiCategory subCategory: category.childCategories) {
                            updateSubscription(subCategory, subCategory.isSubscribed);
                        }
                    }
                }
            }
        }

        /**
         * Keeps the list a set. For example, subscribing id 7 twice leaves one entry, and
         * unsubscribing an absent id does nothing.
         */
        public void updateSubscription(DsApiCategory category, boolean isSubscribed) {
            if(isSubscribed) {
                if(!subscribedIds.contains(category.id)) subscribedIds.add(category.id);

            } else {
                if(subscribedIds.contains(category.id)) subscribedIds.remove(category.id);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ParentCategoryItemBinding binding = ParentCategoryItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            return new CategoryViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            DsApiCategory category = categories.get(position);
            // A null entry leaves the recycled holder showing its previous content.
            if(category != null) {
                categoryViewHolder.bind(category);
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            private ParentCategoryItemBinding binding;
            /**
             * childCategories and childBindings are parallel lists that bind fills in the same
             * order, so index i in both refers to the same child.
             */
            private List<DsApiCategory> childCategories;
            private List<SubCategoryBinding> childBindings;
            public CategoryViewHolder(ParentCategoryItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // Measured only by the first holder. If the widest state text measures 71.6 px, it
                // rounds to 72, plus 48 gives 120 px. If measuring returns 0, the width becomes 48
                // and is never measured again.
                if(minButtonWidth <= 0) {
                    minButtonWidth = measureMaxTextWidth(binding.subscriptionButton) + 48;
                }
            }

            /** Update view with categories state */
            public void bind(DsApiCategory category) {
                // The state comes from subscribedIds, not category.isSubscribed, so the user's
                // edits survive rebinding.
                boolean isSubscribed = subscribedIds.contains(category.id);
                binding.subscriptionButton.setIsSubscribed(isSubscribed);
                binding.subscriptionButton.setIsAssigned(category.isForced);
                binding.subscriptionButton.setMinWidth(minButtonWidth);
                binding.setCategory(category);
                binding.setSubscribed(isSubscribed);
                binding.categoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(v, category);
                    }
                });
                binding.subscriptionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marking a change enables the put on Done; it is never unset here, even
                        // when a toggle is undone.
                        if(!subscriptionChanged) subscriptionChanged = true;
                        handleSubscriptionToggle((SubscriptionButton)v, category);
                    }
                });
                // Holders are recycled, so the children of the previously bound category must go
                // before new ones are added.
                binding.subCategoryLayout.removeAllViews();
                childBindings = new ArrayList<>(category.childCategories != null ? category.childCategories.size() : 0);
                childCategories = new ArrayList<>();
                if (category.childCategories != null) {
                    for (final DsApiCategory childCategory : category.childCategories) {
                        boolean isChildSubscribed = subscribedIds.contains(childCategory.id);
                        // Passing true attaches each inflated child straight into
                        // subCategoryLayout.
                        SubCategoryBinding childBinding = SubCategoryBinding.inflate(
                                LayoutInflater.from(getContext()),
                                binding.subCategoryLayout,
                                true);
                        childBinding.subscribeButton.setIsSubscribed(isChildSubscribed);
                        childBinding.subscribeButton.setIsAssigned(childCategory.isForced);
                        childBinding.subscribeButton.setMinWidth(minButtonWidth);
                        childBinding.setCategory(childCategory);
                        childBinding.setSubscribed(isChildSubscribed);
                        childBinding.categoryDescription.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleClick(v, childCategory);
                            }
                        });
                        childBinding.subscribeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!subscriptionChanged) subscriptionChanged = true;
                                handleSubscriptionToggle((SubscriptionButton) v, childCategory);
                            }
                        });
                        childCategories.add(childCategory);
                        childBindings.add(childBinding);
                    }
                }
            }

            private void handleClick(View view, DsApiCategory category) {
                switch(view.getId()) {
                    // Each tap on the name shows or hides the description, but only when one
                    // exists; the text is set again every time.
                    case R.id.parent_category_name:
                        if(category.description != null) {
                            binding.description.setText(category.description);
                            if(binding.description.getVisibility() == View.GONE) {
                                binding.description.setVisibility(View.VISIBLE);
                            } else {
                                binding.description.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case R.id.sub_category_name:
                        // Each subcategory maps to a view generated in bind(); look it up by category id.
                        SubscriptionTaskFragment fragment = SubscriptionTaskFragment.getInstance(getFragmentManager());
                        // The clicked child was added to childCategories by bind, so this index
                        // also selects its entry in childBindings.
                        int subIndex = fragment.indexOfCategory(childCategories, category.id);
                        SubCategoryBinding childBinding = childBindings.get(subIndex);
                        if(category.description != null) {
                            childBinding.categoryName.setText(category.description);
                            if (childBinding.categoryName.getVisibility() == View.GONE) {
                                childBinding.categoryName.setVisibility(View.VISIBLE);
                            } else {
                                childBinding.categoryName.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }

            private void handleSubscriptionToggle(SubscriptionButton button, DsApiCategory category)
            {
                Log.d("CategoryViewHolder", "updateSubscriptionState: \"" + button.getText() + "\": " + button);
                // The button flips first, and the new state is then read back from it.
                button.toggleSubscribed();
                boolean isSubscribed = button.isSubscribed();
                int id = button.getId();
                switch(id) {
                    case R.id.subscription_state_parent:

                        binding.subscriptionButton.setIsSubscribed(isSubscribed);
                        binding.setSubscribed(isSubscribed);
                        // if the parent category is subscribed or not,
                        // update all the sub categories
                        if(category.childCategories!= null) {
                            // Relies on bind having built childBindings in the same order as
                            // category.childCategories.
                            for(int i=0; i<category.childCategories.size(); i++) {
                                SubCategoryBinding childBinding = childBindings.get(i);
                                DsApiCategory child = childBinding.getCategory();
                                // Don't overwrite categories marked 'forced'
                                if(!child.isForced) {
                                    childBinding.subscribeButton.setIsSubscribed(isSubscribed);
                                    childBinding.setSubscribed(isSubscribed);
                                    // Forced children are skipped completely; neither their
                                    // buttons nor their ids in subscribedIds change.
                                    updateSubscription(child, isSubscribed);
                                }
                            }
                        }
                        break;

                    case R.id.subscription_state_sub:
                        // update the sub category view; unsubscribing a sub also unsubscribes its parent
                        SubscriptionTaskFragment fragment = SubscriptionTaskFragment.getInstance(getFragmentManager());
                        int subIndex = fragment.indexOfCategory(childCategories, category.id);
                        SubCategoryBinding childBinding = childBindings.get(subIndex);
                        childBinding.subscribeButton.setIsSubscribed(isSubscribed);
                        childBinding.setSubscribed(isSubscribed);

                        // The cascade goes upward only on unsubscribe. Re-subscribing every child
                        // does not re-subscribe the parent.
                        if(!isSubscribed && binding.subscriptionButton.isSubscribed()) {
                            binding.subscriptionButton.setIsSubscribed(false);
                            binding.setSubscribed(false);
                            SubscriptionTaskFragment frag = SubscriptionTaskFragment.getInstance(getFragmentManager());
                            // Searches only the top-level list, which is where parents live.
                            DsApiCategory parentCategory = frag.findCategory(categories, category.parentCategoryId);
                            if(parentCategory != null) {
                                updateSubscription(parentCategory, false);
                            }
                        }
                        break;
                }
                // The toggled category itself is recorded after any cascade.
                updateSubscription(category, isSubscribed);
            }
            /**
             * Returns the widest rendering, rounded to whole pixels, among the subscription_state
             * strings in the button's paint, or 0 when there is no paint.
             */
            private int measureMaxTextWidth(TextView textView) {
                float maxWidth = 0;
                TextPaint paint = textView.getPaint();
                if(paint != null) {
                    float width;
                    String[] choices = getResources().getStringArray(R.array.subscription_state);
                    for (String text : choices) {
                        width = paint.measureText(text);
                        Log.d("CategoryViewHolder", "calcWidths: \"" + text + "\" width: " + width);
                        if (maxWidth < width) maxWidth = width;
                    }
                    return Math.round(maxWidth);
                }
                return 0;
            }
        }
    }
}
