/*
 * Shows a paged list of directory members, either the unqueried listing, a typed search, or a
 * letter-by-letter listing that starts at a tapped letter. Each request goes through
 * UserDirectoryTaskFragment, and its response comes back to onGetUserDirectory, which either
 * replaces or appends to the shown list. setSearch must be called before loadUsers, because
 * loadUsers reads the query, type and offset that setSearch stored. The unqueried listing is also
 * kept in allUsers with its own offset, so that collapsing the search view restores it without a
 * new request. The inner adapter reads the shared users list directly.
 */
package com.garlevio.android.voicestorm.directory;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.SpacingDecoration;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.databinding.ItemUserDirectoryBinding;
import com.garlevio.android.voicestorm.databinding.UserDirectoryBinding;
import com.garlevio.android.voicestorm.util.ItemClickSupport;
import com.garlevio.android.voicestorm.util.ProfileField;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUser;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUsers;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserDirectoryFragment extends BaseFragment {
    public static final String FRAGMENT_TAG = UserDirectoryFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    /**
     * Number of members requested per page.
     */
    private static Integer PAGE_SIZE = 100;
    private UserDirectoryBinding binding;

    private UserListAdapter adapter = new UserListAdapter();
    /**
     * Unqueried listing, kept while a search replaces what is shown; it may be the same list
     * object as users.
     */
    private List<DsApiDirectoryUser> allUsers;
    /**
     * List currently shown; null until the first response arrives.
     */
    private List<DsApiDirectoryUser> users;

    private String searchQuery;
    private DsApiEnums.UserDirectorySearchType searchType;
    /**
     * Offset sent with the next request; the code treats 0 as meaning there are no further pages.
     */
    private int nextOffset;
    /**
     * Offset of the next page of the unqueried listing, restored when the search view collapses.
     */
    private int allUsersNextOffset;
    /**
     * When true, the next response replaces the shown list instead of being appended to it.
     */
    private boolean replaceResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = UserDirectoryBinding.inflate(inflater, container, false);
        binding.userList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.userList.setLayoutManager(layoutManager);
        final int dividerHeight = Utilities.dpToPx(getContext(), 1.0F);
        binding.userList.addItemDecoration(new SpacingDecoration(dividerHeight, ContextCompat.getColor(getContext(), R.color.divider)));

        setupListeners();

        // A non-null users list means this fragment instance already loaded data and only its view
        // is being rebuilt, so no new first request is made.
        if (users == null) {
            setSearch(null, null, true);
            loadUsers();
            binding.topProgress.setVisibility(View.VISIBLE);
        }

        binding.searchEmpty.setVisibility(View.GONE);

        binding.resultContainer.setVisibility(View.VISIBLE);
        binding.alphabetList.setVisibility(View.GONE);

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_directory, menu);

        final MenuItem menuItem = menu.findItem(R.id.menu_directory_search);
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                binding.resultContainer.setVisibility(View.GONE);

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                binding.searchEmpty.setVisibility(View.GONE);
                binding.resultContainer.setVisibility(View.VISIBLE);

                setSearch(null, null, allUsers == null);
                nextOffset = allUsersNextOffset;
                users = allUsers;
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        final SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("Search members");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                setSearch(query, null, true);
                loadUsers();
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                binding.searchEmpty.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Starts a StartsWith search for the letter stored in the view's tag, replacing the shown
     * list.
     */
    public void onLetterClick(View v) {
        setSearch((String)v.getTag(), DsApiEnums.UserDirectorySearchType.StartsWith, true);
        loadUsers();
        binding.topProgress.setVisibility(View.VISIBLE);
    }

    @CallbackKeep
    private void onGetUserDirectory(final DsApiResponse<DsApiDirectoryUsers> response) {
        binding.topProgress.setVisibility(View.GONE);
        binding.bottomProgress.setVisibility(View.GONE);
        if (DsApiUtils.isSuccessful(response)) {
            List<DsApiDirectoryUser> filteredUsers = filterNamedUsers(response.result.users);
            // On a replace, the new list becomes users, and becomes allUsers too when unqueried,
            // so both fields can point at one list.
            if (replaceResults) {
                if (searchQuery == null) {
                    allUsers = filteredUsers;
                }
                users = filteredUsers;
                adapter.notifyDataSetChanged();
                replaceResults = false;
            } else {
                // When allUsers and users are the same list, adding to users already extends
                // allUsers, so adding here as well would insert every member twice.
                if (searchQuery == null && allUsers != users) {
                    allUsers.addAll(filteredUsers);
                }
                int positionStart = users.size();
                users.addAll(filteredUsers);
                adapter.notifyItemRangeInserted(positionStart, filteredUsers.size());
            }
            // Only unqueried paging updates the saved offset that collapsing the search view
            // restores.
            nextOffset = response.result.next;
            if (searchQuery == null) {
                allUsersNextOffset = nextOffset;
            }
            binding.resultContainer.setVisibility(View.VISIBLE);
            binding.searchEmpty.setVisibility(View.GONE);
        } else {
            if (searchQuery != null) {
                binding.resultContainer.setVisibility(View.GONE);
                binding.searchEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupListeners() {
        adapter.setScrollListener(new ScrollEndAdapter.ScrollListener() {
            @Override
            public void onReachedEnd() {
                // load the next page, or continue with the next letter until the end of the alphabet
                if (nextOffset != 0
                        || searchType == DsApiEnums.UserDirectorySearchType.StartsWith
                        && !searchQuery.equals("Z")) {

                    // Zero means the current letter has no more pages; setSearch also resets the
                    // offset to 0 for the new letter.
                    if (nextOffset == 0) {
                        // reached end of current letter
                        setSearch(nextLetter(searchQuery), DsApiEnums.UserDirectorySearchType.StartsWith, false);
                    }

                    binding.bottomProgress.setVisibility(View.VISIBLE);

                    loadUsers();
                }
            }

            @Override
            public void onReachedStart() {

            }
        });
        ItemClickSupport.obtain(binding.userList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View view) {
                // The adapter's item id is the member's userId, or Long.MIN_VALUE for a position
                // outside the list.
                long userId = parent.getAdapter().getItemId(position);
                ScreenNavigator.openProfile(getContext(), userId);
            }
        });
    }

    /**
     * Resets the offset to 0, so every new query starts at its first page.
     */
    private void setSearch(String query, DsApiEnums.UserDirectorySearchType type, boolean replaceResults) {
        searchQuery = query;
        searchType = type;
        this.replaceResults = replaceResults;
        nextOffset = 0;
    }

    /**
     * Increments the first character, so "A" gives "B"; any characters after the first are
     * dropped.
     */
    private String nextLetter(String s) {
        char c = s.charAt(0);
        c++;
        return String.valueOf(c);
    }

    private void loadUsers() {
        UserDirectoryTaskFragment taskFragment = UserDirectoryTaskFragment.getOrCreate(getFragmentManager());
        taskFragment.search(searchQuery, searchType, nextOffset, PAGE_SIZE, createCallback("onGetUserDirectory"));
    }

    /**
     * Drops members whose first and last names are both empty, so every listed row has a display
     * name.
     */
    private List<DsApiDirectoryUser> filterNamedUsers(List<DsApiDirectoryUser> rawUsers) {
        List<DsApiDirectoryUser> filteredUsers = new ArrayList<>();
        for (DsApiDirectoryUser user : rawUsers) {
            if (!TextUtils.isEmpty(user.firstName) || !TextUtils.isEmpty(user.lastName)) {
                filteredUsers.add(user);
            }
        }
        return filteredUsers;
    }

    /**
     * Returns null for a null user.
     */
    public static Map<String, DsApiImageInfo> getProfilePictureImages(DsApiDirectoryUser user) {
        Map<String, DsApiImageInfo> profileImages = null;
        if (user != null) {
            profileImages = user.profilePictureImages;
        }
        return profileImages;
    }

    /**
     * Non-static inner adapter that reads the fragment's users field, so any change to that list
     * needs a matching notify call.
     */
    public class UserListAdapter extends ScrollEndAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new UserViewHolder(ItemUserDirectoryBinding.inflate(inflater, parent,
                    false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            // The guard covers binds that occur before the first response has set users.
            if (users != null) {
                DsApiDirectoryUser user = users.get(position);
                ((UserViewHolder) holder).bind(user);
            }
        }

        @Override
        public int getItemCount() {
            return users != null ? users.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position >= 0 && users != null && users.size() > position ? users.get(position).userId : Long.MIN_VALUE;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            ((UserViewHolder) holder).unbind();
        }

        class UserViewHolder extends RecyclerView.ViewHolder {
            private ItemUserDirectoryBinding binding;

            public UserViewHolder(ItemUserDirectoryBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bind(DsApiDirectoryUser user) {
                binding.setUser(user);
                String displayName = getDisplayName(user);
                binding.usernameText.setText(displayName);
                String propertyPair = getDetailText(user);
                if (propertyPair != null) {
                    binding.propertyText.setText(propertyPair);
                    binding.propertyText.setVisibility(View.VISIBLE);
                } else {
                    binding.propertyText.setVisibility(View.GONE);
                }
            }

            public void unbind() {
                binding.setUser(null);
            }

            /**
             * Joins the non-empty names with a space, so "Ana" and "Ruiz" give "Ana Ruiz", and
             * only "Ruiz" gives "Ruiz". The result is null when both names are empty.
             */
            private String getDisplayName(DsApiDirectoryUser user) {
                String displayName = null;
                if (!TextUtils.isEmpty(user.firstName)) {
                    displayName = user.firstName;
                }
                if (!TextUtils.isEmpty(user.lastName)) {
                    if (displayName != null) {
                        displayName += " " + user.lastName;
                    } else {
                        displayName = user.lastName;
                    }
                }
                return displayName;
            }

            /**
             * Uses only the first profile detail, joined into one string. The result is null when
             * the member has no details, and bind then hides the row's property text.
             */
            private String getDetailText(DsApiDirectoryUser user) {
                String detailText = null;
                if (user.details.size() > 0) {
                    final ProfileField profileField = ProfileField.create(getContext(), user.details.get(0));
                    detailText = profileField.joinValues();
                }
                return detailText;
            }
        }
    }
}
