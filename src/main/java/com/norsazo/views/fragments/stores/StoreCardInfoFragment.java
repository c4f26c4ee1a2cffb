/*
 * Shows a horizontal, snapping strip of store cards and keeps it in step with the shared
 * StoreEventBus. Launch arguments can set the starting centre to the user's position. The view
 * then subscribes to selected-store, user-location, map-location and filter streams. Each handler
 * updates latitude, longitude, filterCodes or stores and reloads through loadStores, which picks
 * one of four loaders. setupRecyclerView rebuilds the adapter over the current stores, and
 * snapping onto a card publishes that store as focused. Subscriptions go into viewDisposables,
 * which is cleared with the view and disposed with the fragment.
 */
package com.norsazo.views.fragments.stores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.stores.LatLongModel;
import com.norsazo.entity.stores.Store;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AppLogger;
import com.norsazo.views.fragments.stores.adapters.StoreCardAdapter;
import com.norsazo.views.fragments.stores.helpers.StoreSnapHelper;
import com.norsazo.views.fragments.stores.interfaces.PositionScrollListener;
import com.norsazo.views.fragments.stores.interfaces.StoreListListener;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class StoreCardInfoFragment extends StoreMapBaseFragment {

    public RecyclerView recyclerView;
    public StoreListListener storeListCallback;
    public PositionScrollListener snapScrollListener;
    /**
     * Chooses which StoreCardAdapter constructor is used and whether the GPS button is shown once
     * stores arrive.
     */
    public boolean useGps = false;
    public StoreSnapHelper snapHelper = new StoreSnapHelper();
    public CompositeDisposable viewDisposables = new CompositeDisposable();
    public List<Store> cardList, stores;
    public List<String> filterCodes = new ArrayList<>();
    public StoreCardAdapter cardAdapter;
    /**
     * latitude and longitude are the centre loadStores searches around, and null means no centre.
     * userLat and userLong keep the position given at launch.
     */
    public Double latitude, longitude,userLat,userLong;
    /**
     * Joins company name, zip code and city into the label reported by scrollToStore, for example
     * "Name,12345,City".
     */
    public final String DORDERIA_TAG_DELIMITER = ",";


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, useGps stays false and latitude stays null, so the first load uses a
        // loader without a location.
        if(getArguments()!=null) {
            useGps = getArguments().getBoolean("USE_GPS");
            if(useGps) {
                userLat = getArguments().getDouble("USER_LAT");
                userLong = getArguments().getDouble("USER_LONG");
                // Seeding the centre with the user's position sends the first loadStores call
                // through a "near" loader.
                latitude = userLat;
                longitude = userLong;
            }
        }
    }

    /**
     * Builds a fresh adapter over stores on every call.
     */
    public final void setupRecyclerView(){
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.HORIZONTAL, false);

            recyclerView.setLayoutManager(layoutManager);
            // setupRecyclerView runs again on every selection or reload, so the fling listener
            // left by the previous call is cleared before the snap helper is attached again.
            recyclerView.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(recyclerView);
            StoreSnapHelper.PositionCallback pc = this::onStoreIndexSelected;
            // Removing the previous listener keeps a single scroll listener on the list. Without
            // this, each rebuild would add another listener and one snap would publish the focused
            // store several times.
            if(snapScrollListener!=null) {
                recyclerView.removeOnScrollListener(snapScrollListener);
            }
            snapScrollListener = new PositionScrollListener(snapHelper, 0, pc);
            recyclerView.addOnScrollListener(snapScrollListener);
            if(!useGps) {
                cardAdapter = new StoreCardAdapter(stores, getActivity(),useGps);
            }else{
                cardAdapter = new StoreCardAdapter(stores, getActivity(),latitude,longitude);
            }
            recyclerView.setAdapter(cardAdapter);
            cardAdapter.notifyDataSetChanged();

    }
    public final void initCardList(){
        cardList = new ArrayList<>();
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_card_info,container,false);
    }


    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh card list is made each time the view is created.
        initCardList();
        recyclerView = view.findViewById(R.id.rvLocationInfo);
        // The subscriptions are made before the first load, so bus events published while stores
        // are loading still reach this view.
        StoreEventBus.getInstance().getSelectedStore().subscribe(createSelectedStoreObserver());
        StoreEventBus.getInstance().getUserLocation().subscribe(createLocationObserver());
        StoreEventBus.getInstance().getMapLocation().subscribe(createStoreListObserver());
        StoreEventBus.getInstance().getFilter().subscribe(createFilterObserver());
        storeListCallback = this::onStoresReceived;
        // The first result only stores the list and may show the GPS button. Cards are built
        // later, when a selection or a map-location event calls setupRecyclerView.
        loadStores(storeListCallback);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Non-empty filter codes select the by-ids loaders, and a centre is used only when both
     * coordinates are set. For example, codes ["A"] with latitude null go to loadStoresByIds,
     * while no codes with both coordinates set go to loadStoresNear.
     */
    public final void loadStores(StoreListListener storeListListener) {
        if(filterCodes.size()>0){
            if(latitude !=null && longitude !=null){
                loadStoresByIdsNear(storeListListener,filterCodes,latitude,longitude,true);
            }else{
                loadStoresByIds(storeListListener,filterCodes,true);
            }
        }  else {
            if(latitude !=null && longitude !=null){
                loadStoresNear(storeListListener,latitude,longitude,true);
            }else{
                loadAllStores(storeListListener,true);
            }
        }

    }

    private void onStoresReceived (List<Store> stores) {
        this.stores = stores;
        if(useGps) {
            // The GPS button belongs to the host activity's layout, not to this fragment's view.
            getActivity().findViewById(R.id.fbGpsBtn).setVisibility(View.VISIBLE);
        }
    }

    private void onStoreIndexSelected(int index){
        // Any index outside 0 to size-1, such as -1, publishes nothing.
        if(index> -1 && index <stores.size()) {
            Store store = stores.get(index);
            StoreEventBus.getInstance().publishFocusedStore(store);
        }
    }

    public final void scrollToStore(Store store) {
        // Logging and reporting happen before the null check, so a click is reported even when no
        // list has loaded yet.
        AppLogger.logInfo("Maps", store.getCompanyName() + " " + store.getCity() + " " + store.getZipcode());
        DorderiaActionReporter.reportAction("Store Clicked", "Click", store.getCompanyName() + DORDERIA_TAG_DELIMITER + store.getZipcode() + DORDERIA_TAG_DELIMITER + store.getCity());
        if(stores==null){
            return;
        }
        // Store ids are compared without case, and only the first matching card is scrolled to.
        for (int i = 0; i < stores.size(); i++) {
            if (stores.get(i).getStoreId().equalsIgnoreCase(store.getStoreId())) {
                recyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }


    /**
     * Map-location events without a store item are ignored. Otherwise the centre moves to the
     * event's coordinates, stores are reloaded around it, published, rebuilt into cards, and the
     * first card is scrolled to.
     */
    public final Observer<LatLongModel> createStoreListObserver(){

            return new Observer<LatLongModel>() {

                @Override
                public void onSubscribe (Disposable disposable) {
                    viewDisposables.add(disposable);
                }

                @Override
                public void onNext (LatLongModel latLongModel) {
                    if(latLongModel.getStoreItem()!=null) {
                        latitude = latLongModel.getLatitude();
                        longitude = latLongModel.getLongitude();
                        loadStores(list -> updateStores(list));
                    }
                }

                @Override
                public void onError (Throwable e) {

                }

                @Override
                public void onComplete () {

                }

                private void updateStores(List<Store> list){
                    stores = list;
                    // The new list is published before the cards are rebuilt, so other bus
                    // listeners get the same list the strip shows.
                    StoreEventBus.getInstance().publishStores(list);
                    setupRecyclerView();
                    recyclerView.setVisibility(View.VISIBLE);
                    // The first store is read directly, so an empty result skips the scroll.
                    if(!stores.isEmpty()) {
                        scrollToStore(stores.get(0));
                    }
                }


            };
        }

    /**
     * Filter events replace the filter codes and reload stores with the current centre.
     */
    public final Observer<List<String>> createFilterObserver(){

        return new Observer<List<String>>() {

            @Override
            public void onSubscribe (Disposable disposable) {
                viewDisposables.add(disposable);
            }

            @Override
            public void onNext (List<String> codes) {
                // Keeps the publisher's list instance. Cards already shown are rebuilt over the
                // new stores.
                filterCodes = codes;
                loadStores(list-> { updateStores(list); if(cardAdapter!=null){ setupRecyclerView(); } });

            }

            @Override
            public void onError (Throwable e) {

            }

            @Override
            public void onComplete () {

            }

            private void updateStores(List<Store> list){
                stores= list;
            }

        };
    }

    /**
     * User-location events move the centre to the reported coordinates, whether or not USE_GPS was
     * set at launch.
     */
    public final Observer<LatLongModel> createLocationObserver(){

        return new Observer<LatLongModel>() {

            @Override
            public void onSubscribe (Disposable disposable) {
                viewDisposables.add(disposable);
            }

            @Override
            public void onNext (LatLongModel latLongModel) {
                latitude = latLongModel.getLatitude();
                longitude = latLongModel.getLongitude();
                // Recentres on the new location and reloads, redrawing cards already shown.
                loadStores(list-> { updateStores(list); if(cardAdapter!=null){ setupRecyclerView(); } });
            }

            @Override
            public void onError (Throwable e) {

            }

            @Override
            public void onComplete () {

            }

            private void updateStores(List<Store> list){
                stores= list;
            }

        };
    }

    /**
     * Events whose store has a null company name are ignored. Otherwise the cards are rebuilt over
     * the current stores before the strip scrolls to the selected one, so the scroll runs against
     * the new adapter.
     */
    public final Observer<Store> createSelectedStoreObserver(){

        return new Observer<Store>() {

            @Override
            public void onSubscribe (Disposable disposable) {
                viewDisposables.add(disposable);
            }

            @Override
            public void onNext (Store store) {
                if(store.getCompanyName()!=null) {
                    setupRecyclerView();
                    scrollToStore(store);
                    recyclerView.setVisibility(View.VISIBLE);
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


    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // clear() disposes the current subscriptions but leaves the container usable, so the next
        // view created can add new ones.
        viewDisposables.clear();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (viewDisposables != null) {
            // dispose() ends the container for good, and any later add is disposed at once.
            viewDisposables.dispose();
        }
    }


}
