/*
 * Singleton hub of RxJava PublishSubjects that lets components of the stores screen exchange
 * selected and focused stores, store lists, search queries and filters. It also carries user and
 * map locations, cart results, errors, loading flags, positions and bundles. Producers call a
 * publish method that forwards to onNext, and consumers subscribe through the matching getter.
 * Every getter returns the live subject, so a subscriber sees only values published after it
 * subscribes, because a PublishSubject replays nothing.
 */
package com.norsazo.views.fragments.stores.utils;

import android.os.Bundle;

import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.stores.LatLongModel;
import com.norsazo.entity.stores.Store;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Event bus which is used to broadcast different events triggered by the different entities of the stores screen.
 * As each of these classes is unaware of the existence of the others, they share their state by publishing to
 * the subjects exposed in this class.
 */
public class StoreEventBus {

    /**
     * Created lazily by getInstance; the field is public, so assigning it directly changes which
     * bus later getInstance callers receive.
     */
    public static StoreEventBus instance;

    /**
     * Builds the bus on the first call and returns that same object afterwards, so publishers and
     * subscribers that go through this method share one set of subjects.
     */
    public static StoreEventBus getInstance() {
        if (instance == null) {
            instance = new StoreEventBus();
        }
        return instance;
    }

    /**
     * Each subject is created once per bus instance and delivers only to subscribers attached when
     * onNext runs; a value published earlier is gone for a later subscriber.
     */
    public PublishSubject<Store> selectedStoreSubject = PublishSubject.create();
    public PublishSubject<Store> focusedStoreSubject = PublishSubject.create();
    public PublishSubject<List<Store>> storeListSubject = PublishSubject.create();
    public PublishSubject<String> searchQuerySubject = PublishSubject.create();
    /**
     * The cart and add-to-cart getters return Single: each subscriber gets the next cart published
     * after it subscribed.
     */
    public PublishSubject<ShoppingCart> cartSubject = PublishSubject.create();
    /**
     * Errors travel as ordinary onNext values on three separate subjects rather than through
     * onError, so publishing an error never terminates a stream and later values still arrive.
     */
    public PublishSubject<Throwable> errorSubject = PublishSubject.create();
    public PublishSubject<Throwable> cartErrorSubject = PublishSubject.create();
    public PublishSubject<ShoppingCart> addToCartSubject = PublishSubject.create();
    public PublishSubject<Throwable> loadErrorSubject = PublishSubject.create();
    public PublishSubject<List<String>> filterSubject = PublishSubject.create();
    public PublishSubject<LatLongModel> userLocationSubject = PublishSubject.create();
    public PublishSubject<LatLongModel> mapLocationSubject = PublishSubject.create();
    public PublishSubject<MyIdeaName> ideaNameSubject = PublishSubject.create();
    public PublishSubject<Integer> positionSubject = PublishSubject.create();
    public PublishSubject<Bundle> bundleSubject = PublishSubject.create();
    public PublishSubject<Boolean> loadingSubject = PublishSubject.create();


    public void publishIdeaName(MyIdeaName name) {
        ideaNameSubject.onNext(name);
    }

    /**
     * Every publish method forwards straight to onNext; RxJava 2 subjects reject null values, so
     * passing a null boxed Integer, Boolean or any null object here throws NullPointerException.
     */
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
     * Every get method returns its subject upcast to Observable, so a subscriber attaches directly
     * to the shared subject and receives each later value as it is published.
     */
    public Observable<String> getSearchQuery() {
        return searchQuerySubject;
    }

    public Observable<Store> getFocusedStore() {
        return focusedStoreSubject;
    }

    public Observable<LatLongModel> getUserLocation() {
        return userLocationSubject;
    }

    public Observable<LatLongModel> getMapLocation() {
        return mapLocationSubject;
    }

    public Observable<Store> getSelectedStore() {
        return selectedStoreSubject;
    }

    public Observable<List<String>> getFilter() {
        return filterSubject;
    }

    public Observable<List<Store>> getStores() {
        return storeListSubject;
    }

    public Observable<Boolean> getLoading() {
        return loadingSubject;
    }

    public Observable<Throwable> getCartError() {
        return cartErrorSubject;
    }

    public Observable<Bundle> getBundle() {
        return bundleSubject;
    }

    public Observable<Throwable> getError() {
        return errorSubject;
    }

    /**
     * If the subject completes before emitting, the Single fails with NoSuchElementException.
     */
    public Single<ShoppingCart> getCart() {
        return cartSubject.firstOrError();
    }

    public Observable<Integer> getPosition() {
        return positionSubject;
    }

    public Observable<Throwable> getLoadError() {
        return loadErrorSubject;
    }

    /**
     * Works like getCart but waits on addToCartSubject, which only publishAddToCart feeds.
     */
    public Single<ShoppingCart> getAddToCart() {
        return addToCartSubject.firstOrError();
    }

    public Observable<MyIdeaName> getIdeaName() {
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

    /**
     * The cart reaches only the getCart Singles waiting at that moment; each of them succeeds with
     * it and ends, and a later getCart call waits for the next cart.
     */
    public void publishCart(ShoppingCart cart) {
        cartSubject.onNext(cart);
    }

    public void publishSearchQuery(String query) {
        searchQuerySubject.onNext(query);
    }

    public void publishLoadError(Throwable throwable) {
        loadErrorSubject.onNext(throwable);
    }

    /**
     * Completes every getAddToCart Single currently waiting with this cart; a Single obtained
     * afterwards does not see it.
     */
    public void publishAddToCart(ShoppingCart cartWithError) {
        addToCartSubject.onNext(cartWithError);
    }

    public void publishFocusedStore(Store store) {
        focusedStoreSubject.onNext(store);
    }

    public void publishUserLocation(LatLongModel latLongModels) {
        userLocationSubject.onNext(latLongModels);
    }
}
