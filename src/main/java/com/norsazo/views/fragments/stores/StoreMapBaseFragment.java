/*
 * Shared base for the store map fragments: it loads store lists through StoreViewModel, hands each
 * emitted list to a StoreListListener, and toggles the host activity's buttons and loader. Every
 * load goes into disposables, which outlives individual views and is disposed only in onDestroy.
 * The UI helpers reach the activity through context, which onAttach sets; the helpers do nothing
 * before that.
 */
package com.norsazo.views.fragments.stores;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.entity.stores.Store;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.repository.StoreRepository;
import com.norsazo.viewmodels.fragmentviewmodel.StoreViewModel;
import com.norsazo.views.fragments.stores.interfaces.StoreListListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared logic for store map fragments.
 */
public class StoreMapBaseFragment extends BaseFragment {

    /**
     * Cast to Activity by the UI helpers below to look up views outside this fragment.
     */
    public Context context;
    public CompositeDisposable disposables = new CompositeDisposable();
    public StoreViewModel viewModel;
    public StoreRepository storeRepository;
    /**
     * Overwritten by findStoreById with whatever list it was last given.
     */
    public List<Store> stores = new ArrayList<>();

    /**
     * Each loader works the same way: doOnNext passes every emitted list to callback, and the
     * no-op consumers swallow errors without retrying or notifying the callback.
     */
    public void loadAllStores(StoreListListener callback, boolean forceRefresh) {
        Disposable disposable = viewModel.getAllStores(forceRefresh)
                .doOnNext(stores -> callback.onStoresChanged(stores))
                .subscribe(list -> { }, throwable -> { });
        disposables.add(disposable);
    }

    public void loadStoresNear(StoreListListener callback, Double userLat, double userLong, boolean forceRefresh) {
        Disposable disposable = viewModel.getStoresNear(userLat, userLong, forceRefresh)
                .doOnNext(stores -> callback.onStoresChanged(stores))
                .subscribe(list -> { }, throwable -> { });
        disposables.add(disposable);
    }

    /**
     * Linear scan that returns the first store with a matching id, or null; it also stores the
     * given list in the stores field.
     */
    public Store findStoreById(List<Store> localstores, String id) {
        Store s = null;
        stores = localstores;
        for (int index = 0; index < stores.size(); index++) {
            if (TextUtils.equals(stores.get(index).getStoreId(), id)) {
                s = stores.get(index);
                break;
            }
        }
        return s;
    }

    public void loadStoresByIds(StoreListListener callback, List<String> ids, boolean forceRefresh) {
        Disposable disposable = viewModel.getStoresByIds(ids, forceRefresh)
                .doOnNext(stores -> callback.onStoresChanged(stores))
                .subscribe(list -> { }, throwable -> { });
        disposables.add(disposable);
    }

    public void loadStoresByIdsNear(StoreListListener callback, List<String> ids, Double userLat, double userLong
            , boolean forceRefresh) {
        Disposable disposable = viewModel.getStoresByIdsNear(ids, userLat, userLong, forceRefresh)
                .doOnNext(stores -> callback.onStoresChanged(stores))
                .subscribe(list -> { }, throwable -> { });
        disposables.add(disposable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses getContext rather than the parameter, which is the value the null checks in the
        // helpers see.
        this.context = getContext();
        storeRepository = new StoreRepository(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_base, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialise Store view model
        viewModel = ViewModelProviders.of(this).get(StoreViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // After dispose, the composite disposes any later addition at once, so loads started
            // past this point do not run.
            disposables.dispose();
        }
    }

    /**
     * Each button is looked up and hidden only if present in the activity layout.
     */
    public void hideFabs() {
        if (context != null) {
            final View btn = ((Activity) context).findViewById(R.id.fbGpsBtn);
            if (btn != null) {
                btn.setVisibility(View.GONE);
            }
            final View btn2 = ((Activity) context).findViewById(R.id.fbListBtn);
            if (btn2 != null) {
                btn2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * showAllButtons controls only the GPS button; the list button is always shown, and both
     * lookups assume the buttons exist.
     */
    public void showFabs(boolean showAllButtons) {
        if (context != null) {
            if (showAllButtons)
                ((Activity) context).findViewById(R.id.fbGpsBtn).setVisibility(View.VISIBLE);
            ((Activity) context).findViewById(R.id.fbListBtn).setVisibility(View.VISIBLE);
        }
    }

    public void setListButtonVisible(boolean isVisible) {
        if (context != null) {
            if (isVisible) {
                ((Activity) context).findViewById(R.id.fbListBtn).setVisibility(View.VISIBLE);
            } else {
                ((Activity) context).findViewById(R.id.fbListBtn).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skips quietly when detached or when the activity has no contentLoader view.
     */
    public void setLoaderVisible(boolean isVisible) {
        if (context != null) {
            final View loader = ((Activity) context).findViewById(R.id.contentLoader);
            if (loader != null) {
                loader.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
