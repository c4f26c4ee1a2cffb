package com.norsazo.views.fragments.stores.utils;

import android.os.Bundle;

import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.stores.LatLongModel;
import com.norsazo.entity.stores.Store;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;

import io.reactivex.k;
import io.reactivex.q;
import io.reactivex.subjects.b_2;
import io.reactivex.subjects.c;

import java.util.List;

/**
 * Event bus which is used to broadcast different events triggered by the different entities of the stores screen.
 * As each of these classes is unaware of the existence of the others, they share their state by publishing to
 * the subjects exposed in this class.
 */
public class StoreEventBus {

    public static StoreEventBus instance;

    /**
     * Creates the bus on the first call and returns that same instance afterwards, so every screen
     * that publishes or reads here shares one set of subjects.
     */
    public static StoreEventBus getInstance() {
        if (instance == null) {
            instance = new StoreEventBus();
        }
        return instance;
    }

    /**
     * Each subject is created once with the bus. Assigning a new object to a field would leave
     * existing subscribers on the old subject, and they would miss later publishes.
     */
    public b_2<Store> selectedStoreSubject = b_2.d0();
    public b_2<Store> focusedStoreSubject = b_2.d0();
    public b_2<List<Store>> storeListSubject = b_2.d0();
    public b_2<String> searchQuerySubject = b_2.d0();
    /**
     * The cart and add-to-cart subjects have type c and publish through a rather than onNext, and
     * their getters return q instead of k.
     */
    public c<ShoppingCart> cartSubject = c.w();
    public b_2<Throwable> errorSubject = b_2.d0();
    public b_2<Throwable> cartErrorSubject = b_2.d0();
    public c<ShoppingCart> addToCartSubject = c.w();
    public b_2<Throwable> loadErrorSubject = b_2.d0();
    public b_2<List<String>> filterSubject = b_2.d0();
    public b_2<LatLongModel> userLocationSubject = b_2.d0();
    public b_2<LatLongModel> mapLocationSubject = b_2.d0();
    public b_2<MyIdeaName> ideaNameSubject = b_2.d0();
    public b_2<Integer> positionSubject = b_2.d0();
    public b_2<Bundle> bundleSubject = b_2.d0();
    public b_2<Boolean> loadingSubject = b_2.d0();


    public void publishIdeaName(MyIdeaName name) {
        ideaNameSubject.onNext(name);
    }

    public void publishPosition(Integer position) {
        positionSubject.onNext(position);
    }

    public void publishMapLocation(LatLongModel location) {
        mapLocationSubject.onNext(location);
    }

    public void publishSelectedStore(Store store) {
        selectedStoreSubject.onNext(store);
    }

    public void publishFilter(List<String> filter) {
        filterSubject.onNext(filter);
    }

    public void publishStores(List<Store> stores) {
        storeListSubject.onNext(stores);
    }

    public void publishLoading(Boolean aBoolean) {
        loadingSubject.onNext(aBoolean);
    }

    /**
     * The getters return the subject objects themselves, typed as k or q, not copies.
     */
    public k<String> getSearchQuery() {
        return searchQuerySubject;
    }

    public k<Store> getFocusedStore() {
        return focusedStoreSubject;
    }

    public k<LatLongModel> getUserLocation() {
        return userLocationSubject;
    }

    public k<LatLongModel> getMapLocation() {
        return mapLocationSubject;
    }

    public k<Store> getSelectedStore() {
        return selectedStoreSubject;
    }

    public k<List<String>> getFilter() {
        return filterSubject;
    }

    public k<List<Store>> getStores() {
        return storeListSubject;
    }

    public k<Boolean> getLoading() {
        return loadingSubject;
    }

    public k<Throwable> getCartError() {
        return cartErrorSubject;
    }

    public k<Bundle> getBundle() {
        return bundleSubject;
    }

    public k<Throwable> getError() {
        return errorSubject;
    }

    public q<ShoppingCart> getCart() {
        return cartSubject;
    }

    public k<Integer> getPosition() {
        return positionSubject;
    }

    public k<Throwable> getLoadError() {
        return loadErrorSubject;
    }

    public q<ShoppingCart> getAddToCart() {
        return addToCartSubject;
    }

    public k<MyIdeaName> getIdeaName() {
        return ideaNameSubject;
    }

    public void publishCartError(Throwable error) {
        cartErrorSubject.onNext(error);
    }

    public void publishBundle(Bundle bundle) {
        bundleSubject.onNext(bundle);
    }

    public void publishError(Throwable error) {
        errorSubject.onNext(error);
    }

    public void publishCart(ShoppingCart cart) {
        cartSubject.a(cart);
    }

    public void publishSearchQuery(String query) {
        searchQuerySubject.onNext(query);
    }

    public void publishLoadError(Throwable throwable) {
        loadErrorSubject.onNext(throwable);
    }

    public void publishAddToCart(ShoppingCart cartWithError) {
        addToCartSubject.a(cartWithError);
    }

    public void publishFocusedStore(Store store) {
        focusedStoreSubject.onNext(store);
    }

    public void publishUserLocation(LatLongModel latLongModels) {
        userLocationSubject.onNext(latLongModels);
    }
}
