/*
 * Search panel of the store finder. It loads stores, near the user when USE_GPS is set, filters
 * them by text as the user types, and shows the matches in a vertical list or an empty view.
 * Picking a store publishes its map location on the StoreEventBus, and search-query events toggle
 * the list and the "search this location" button. Filter choices come back from
 * StoreFilterFragment through onActivityResult, become filter codes, reload the stores and are
 * published to other listeners. allStores holds the last loaded set, and displayedStores holds the
 * subset that updateStoreList draws.
 */
package com.norsazo.views.fragments.stores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.FragmentSearchStoreBinding;
import com.norsazo.entity.stores.LatLongModel;
import com.norsazo.entity.stores.Store;
import com.norsazo.entity.stores.StoreFilters;
import com.norsazo.entity.stores.StoreSubFilter;
import com.norsazo.framework.base.SimpleSearchEditText;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.viewmodels.fragmentviewmodel.StoreSearchViewModel;
import com.norsazo.views.fragments.SearchFragment;
import com.norsazo.views.fragments.stores.adapters.StoreListAdapter;
import com.norsazo.views.fragments.stores.interfaces.StoreListListener;
import com.norsazo.views.fragments.stores.interfaces.StoreSelectionListener;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreSearchFragment extends StoreMapBaseFragment implements View.OnClickListener {
    public FragmentSearchStoreBinding binding;
    public StoreSearchViewModel searchViewModel;
    public StoreSelectionListener storeClickListener;
    public StoreListListener storeListCallback;
    /**
     * Boxed, and set only from the launch arguments in onCreate. It is unboxed in onViewCreated,
     * updateStoreList, applyFilters and onSearchFocusChanged, so the fragment expects USE_GPS
     * arguments.
     */
    public Boolean useGps;
    public Double userLatitude, userLongitude;
    public List<Store> allStores;
    public List<Store> displayedStores;
    public List<String> selectedFilterCodes;
    public StoreListAdapter storeAdapter;
    public CompositeDisposable filterDisposables = new CompositeDisposable();
    /**
     * Request code given to the filter fragment through setTargetFragment.
     */
    public static int FILTER_REQUEST_CODE = 987;
    public static int FILTER_RESULT_CODE = 999;
    public List<StoreSubFilter> subFilters = new ArrayList<>();
    public List<StoreFilters> storeFilters;
    /**
     * Captured in onViewCreated and cast to Activity to reach views outside this fragment's
     * layout, such as info_component and fbListBtn.
     */
    public Context context3;

    @Override
    public void onActivityResult ( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; the request code is not.
        if (resultCode == FILTER_RESULT_CODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("sub_filters")) {
                // The sub-filters are copied into a new list rather than keeping the one read from
                // the extras. The badge then shows the count, for example 3 selected sub-filters
                // shows "3".
                subFilters = new ArrayList<>();
                subFilters.addAll((List<StoreSubFilter>) bundle.getSerializable("sub_filters"));
                if(subFilters!=null && !subFilters.isEmpty()){
                    binding.filterCount.setVisibility(View.VISIBLE);
                    binding.filterCount.setText(String.valueOf(subFilters.size()));
                }else{
                    binding.filterCount.setVisibility(View.GONE);
                }

                applyFilters();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public final void setupListCallback(){
        storeListCallback = this::onFilteredStoresReceived;
    }

    public final void setupStoreClickListener() {

        storeClickListener = this::onStoreSelected;

    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            useGps = getArguments().getBoolean("USE_GPS");
            if(useGps) {
                userLatitude = getArguments().getDouble("USER_LAT");
                userLongitude = getArguments().getDouble("USER_LONG");
            }
        }
        // The view model is scoped to this fragment, so it survives configuration changes while
        // the fragment lives.
        searchViewModel = ViewModelProviders.of(this).get(StoreSearchViewModel.class);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_store, container, false);
        return binding.getRoot();
    }



    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker2.getInstance().trackScreen("Main Search",SearchFragment.class);
        context3 = getContext();

        setupSearchTextWatcher();
        setupSearchViews();
        initLists();

        // Text entry starts disabled. onStoresLoaded enables the activity's edStoreSearch view
        // once the first list arrives.
        binding.searchEditText.setEnabled(false);
        binding.searchThisLocation.setOnClickListener(v ->{
            StoreEventBus.getInstance().publishSearchQuery("STORE_FINDER_SEARCH_THIS_LOCATION");
            binding.searchThisLocation.setVisibility(View.GONE);
        });
        // The first load is given onStoresLoaded. setupListCallback below then replaces
        // storeListCallback with onFilteredStoresReceived, so only later filter reloads reach that
        // method.
        storeListCallback = this::onStoresLoaded;
        StoreEventBus.getInstance().getSearchQuery().subscribe(createEventObserver());
        if(useGps){
            loadStoresNear(storeListCallback, userLatitude,userLongitude,false);
        }else {
            loadAllStores(storeListCallback, false);
        }
        observeFilterSelection();
        setupStoreClickListener();
        setupListCallback();
    }

    public final void setupSearchViews() {
        binding.searchEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        binding.ivFilter.setOnClickListener(this);
        binding.searchEditText.setDrawableClickListener(this::onDrawableClick);
    }

    public final void setupSearchTextWatcher() {
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke rebuilds displayedStores from scratch. A blank or
                // whitespace-only query shows all stores, and any other query lets runSearch
                // append only the matches.
                displayedStores = new ArrayList<>();
                if(allStores == null){
                    allStores = new ArrayList<>();
                }
                if (binding.searchEditText.getText().toString().trim().equals("")) {

                    displayedStores.addAll(allStores);
                    updateStoreList();
                } else {
                    runSearch(binding.searchEditText.getText().toString());
                }

                StoreEventBus.getInstance().publishLoading(Boolean.TRUE);
            }

            @Override
            public void afterTextChanged (Editable editable) {
                // The close icon on the right is shown only while there is text. Tapping it (RIGHT
                // in onDrawableClick) clears the text.
                if (editable.toString().isEmpty()) {
                    binding.searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_arrow_colour_detail, 0, 0, 0);
                } else {
                    binding.searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_arrow_colour_detail, 0, R.drawable.ic_close_black_colour_detail, 0);
                }
            }
        });
    }

    public final void initLists () {
        displayedStores = new ArrayList<>();
        selectedFilterCodes = new ArrayList<>();
    }

    /**
     * An empty displayedStores shows the empty view in front. Otherwise a new adapter is built on
     * each call, with distances from the user's position only when useGps is true and in miles
     * when preferences ask for it.
     */
    public final void updateStoreList () {
        if(displayedStores.size() == 0){
            binding.storeRecyclerView.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.emptyView.bringToFront();
        }else {
            binding.storeRecyclerView.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.GONE);
            binding.storeRecyclerView.bringToFront();

            ConfigurationPreferences configurationPrefs = new ConfigurationPreferences(context3);
            if (useGps) {
                storeAdapter = new StoreListAdapter(displayedStores, storeClickListener, userLatitude, userLongitude, configurationPrefs.isStoreFinderDistanceInMiles());
            } else {
                storeAdapter = new StoreListAdapter(displayedStores, storeClickListener, configurationPrefs.isStoreFinderDistanceInMiles());
            }
            LinearLayoutManager manager = new LinearLayoutManager(context3);
            binding.storeRecyclerView.setLayoutManager(manager);
            binding.storeRecyclerView.setAdapter(storeAdapter);
            storeAdapter.notifyDataSetChanged();
        }
    }

    private boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action is consumed. Returning false for other actions leaves them to the
        // default editor handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            handled = true;
        }
        return handled;
    }

    public final void hideKeyboard () {
        CollectionUtils.hideKeyboard(binding.searchEditText);
    }

    private void onDrawableClick (SimpleSearchEditText.DrawableClickListener.DrawableSide side) {
        switch (side) {
            // The back arrow first closes a visible result list or empty view. Only when neither
            // is showing does it act as the activity's back press.
            case LEFT:
                hideKeyboard();
                if (binding.storeRecyclerView.getVisibility() == View.VISIBLE || binding.emptyView.getVisibility() == View.VISIBLE) {
                    binding.searchEditText.clearFocus();
                    ((Activity) context3).findViewById(R.id.rvSearchResults).setVisibility(View.GONE);
                    ((Activity) context3).findViewById(R.id.llEmptyView).setVisibility(View.GONE);
                } else {
                    ((Activity) context3).onBackPressed();
                }
                break;
            case RIGHT:
                // Clearing the text fires onTextChanged, which restores the full store list.
                binding.searchEditText.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * Closes the list and shows the info component. It then publishes the store's coordinates with
     * the store itself, which the card strip's map-location observer uses to recentre, reload and
     * scroll.
     */
    private void onStoreSelected (Store store) {
        hideKeyboard();
        binding.searchEditText.clearFocus();
        setListButtonVisible(false);
        ((Activity) context3).findViewById(R.id.info_component).setVisibility(View.VISIBLE);
        new StringBuilder().append(store.getCompanyName()).append(",").append(store.getZipcode()).append(",").append(store.getCity());
        StoreEventBus.getInstance().publishMapLocation(new LatLongModel(store.getLatitude(), store.getLongitude(), store));
        binding.storeRecyclerView.setVisibility(View.GONE);
        StoreEventBus.getInstance().publishLoading(Boolean.TRUE);

    }
    /**
     * Case-insensitive substring match over name, address, city, district, region and zip code,
     * skipping empty fields. For example, "park" matches a city of "Parkville". Matches are
     * appended without clearing, so callers must reset displayedStores first, as onTextChanged
     * does. With allStores null, only updateStoreList runs.
     */
    public final void runSearch (String query) {
        if (allStores != null) {
            for (Store store : allStores) {
                if (!TextUtils.isEmpty(store.getCompanyName()) && store.getCompanyName().toLowerCase().contains(query.toLowerCase())
                        || !TextUtils.isEmpty(store.getAddress()) && store.getAddress().toLowerCase().contains(query.toLowerCase())
                        || !TextUtils.isEmpty(store.getCity()) && store.getCity().toLowerCase().contains(query.toLowerCase())
                        || !TextUtils.isEmpty(store.getDistrict()) && store.getDistrict().toLowerCase().contains(query.toLowerCase())
                        || !TextUtils.isEmpty(store.getRegion()) && store.getRegion().toLowerCase().contains(query.toLowerCase())
                        || !TextUtils.isEmpty(store.getZipcode()) && store.getZipcode().toLowerCase().contains(query.toLowerCase())) {
                    displayedStores.add(store);
                }
            }
        }
            updateStoreList();
    }

    private void onFilteredStoresReceived (List<Store> stores) {
        allStores = stores;
        displayedStores.clear();
        displayedStores.addAll(stores);
        // When the list is hidden, a filter reload switches to the map view instead of redrawing
        // the list.
        if(binding.listContainer.getVisibility() == View.VISIBLE) {
            updateStoreList();
        }else{
            showMapView();
        }
    }

    public final void showMapView () {
        binding.mapContainer.setVisibility(View.VISIBLE);
        binding.listContainer.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
    }


    /**
     * Nothing happens while subFilters is null. Each call rebuilds the codes from the sub-filters,
     * and an empty selection falls back to the unfiltered loaders. The same selectedFilterCodes
     * object is published every time and later cleared and refilled here, so subscribers that keep
     * it see those changes.
     */
    public final void applyFilters () {
        if (subFilters != null) {
            selectedFilterCodes.clear();
            if (subFilters.size() > 0) {
                for (StoreSubFilter filter : subFilters) {
                    selectedFilterCodes.add(filter.getCode());
                }
                if(useGps) {
                    loadStoresByIdsNear(storeListCallback, selectedFilterCodes,userLatitude,  userLongitude,false);
                }else {
                    loadStoresByIds(storeListCallback, selectedFilterCodes, false);
                }
            } else {
                if(useGps) {
                    loadStoresNear(storeListCallback,userLatitude,userLongitude,false);
                }else {
                    loadAllStores(storeListCallback, false);
                }
            }
            StoreEventBus.getInstance().publishFilter(selectedFilterCodes);

        }
    }

    public void observeFilterSelection() {
        // The subscription is kept in filterDisposables so onDestroyView can clear it.
        Disposable disposable = searchViewModel.getStoreFilters().doOnNext(this::setStoreFilters).subscribe(list -> { }, throwable -> { });
        filterDisposables.add(disposable);
    }

    private void setStoreFilters (List<StoreFilters> filters) {
        this.storeFilters = filters;
        // The filter icon is shown only when at least one filter group exists.
        if(filters.size()>0) {
            binding.ivFilter.setVisibility(View.VISIBLE);
        }else{
            binding.ivFilter.setVisibility(View.GONE);
        }
    }

    public final void onFilterClicked () {
        openFilterFragment();
    }

    private void onSearchFocusChanged(View v, boolean hasFocus){
        if(context3!=null) {
            // Gaining focus hides the floating buttons and the info card and opens the list.
            // Losing focus reverses this, except that the list button stays hidden while the card
            // strip (rvLocationInfo) is visible.
            if (hasFocus) {
                hideFabs();
                ((Activity) context3).findViewById(R.id.info_component).setVisibility(View.GONE);
                binding.listContainer.setVisibility(View.VISIBLE);
                binding.searchThisLocation.setVisibility(View.GONE);
                updateStoreList();

            } else {
                hideKeyboard();
                binding.searchThisLocation.setVisibility(View.VISIBLE);
                ((Activity) context3).findViewById(R.id.info_component).setVisibility(View.VISIBLE);
                showFabs(useGps);
                if (context3 != null && ((Activity) context3).findViewById(R.id.rvLocationInfo) != null && ((Activity) context3).findViewById(R.id.rvLocationInfo).getVisibility() == View.VISIBLE) {
                    ((Activity) context3).findViewById(R.id.fbListBtn).setVisibility(View.GONE);
                }
                binding.listContainer.setVisibility(View.GONE);
                binding.storeRecyclerView.setVisibility(View.GONE);
            }
        }
        }
    @Override
    public void onResume() {
        super.onResume();
        // The focus listener is set on every resume.
        binding.searchEditText.setOnFocusChangeListener((v,hasFocus) ->onSearchFocusChanged(v,hasFocus));
    }

    /**
     * The list is not drawn here. It appears when the search gains focus or its text changes.
     */
    private void onStoresLoaded(List<Store> stores){
        this.allStores = stores;
        displayedStores.clear();
        displayedStores.addAll(allStores);

        if (context3 != null) {
            ((Activity) context3).findViewById(R.id.fbListBtn).setVisibility(View.VISIBLE);
            ((Activity) context3).findViewById(R.id.edStoreSearch).setEnabled(true);
            ((Activity) context3).findViewById(R.id.edStoreSearch).clearFocus();
        }
    }


    public final Observer<String> createEventObserver(){

        return new Observer<String>() {

            @Override
            public void onSubscribe (Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext (String event) {
                // STORE_FINDER_LIST toggles the list. It opens and takes focus only while the
                // search field is enabled, and it closes when already shown.
                if (TextUtils.equals(event,"STORE_FINDER_LIST")) {
                        if (binding.listContainer.getVisibility() != View.VISIBLE) {
                            if (binding.searchEditText.isEnabled()) {
                                binding.searchEditText.requestFocus();
                                binding.listContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            binding.searchEditText.clearFocus();
                            binding.listContainer.setVisibility(View.GONE);
                        }
                } else  if (TextUtils.equals(event,"SHOW_SEARCH_THIS_LOCATION")) {
                    binding.searchThisLocation.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(event,"HIDE_SEARCH_THIS_LOCATION")) {
                    binding.searchThisLocation.setVisibility(View.GONE);

                }
            }

            @Override
            public void onError (Throwable e) {

            }

            @Override
            public void onComplete () {

            }
        };
    }
    /**
     * Passes the current sub-filters and targets this fragment with FILTER_REQUEST_CODE, so the
     * result returns to onActivityResult. The filter fragment is added to the parent fragment's
     * child manager inside flParent and put on the back stack, so back removes it.
     * commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    public final void openFilterFragment() {
        Fragment frag = new StoreFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sub_filters", (Serializable) subFilters);
        frag.setArguments(bundle);
        frag.setTargetFragment(this, FILTER_REQUEST_CODE);
        FragmentManager fm = getParentFragment().getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack("STORE_FILTER_FRAGMENT");
        ft.add(R.id.flParent, frag, "STORE_FILTER_FRAGMENT");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick (View v) {
        if (v.getId() == R.id.ivFilter) {
            onFilterClicked();
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // The keyboard is hidden while the search field still exists.
        hideKeyboard();
        disposables.clear();
        if (filterDisposables != null) {
            // Clearing instead of disposing lets a recreated view add its filter subscription
            // again.
            filterDisposables.clear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
