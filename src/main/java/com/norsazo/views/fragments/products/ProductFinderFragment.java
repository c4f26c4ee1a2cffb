/*
 * Shows the products grouped by category in one vertical container. onCreateView finds the views
 * and reads the optional colour argument. onActivityCreated subscribes to the ProductsViewModel
 * stream for that colour, or for all products, and showProducts rebuilds one ColourHolderComponent
 * per category on each emission. A tapped product reaches openProduct, which passes the product,
 * the colour and any idea arguments to ProductDetailsFragment2 through MainActivity. The colour
 * must be read in onCreateView, which runs before onActivityCreated chooses the stream, and the
 * subscription held in disposables is cleared with the view.
 */
package com.norsazo.views.fragments.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.viewmodels.fragmentviewmodel.ProductsViewModel;
import com.norsazo.views.ColourHolderComponent;
import com.norsazo.views.activities.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The products list of the Products tab, grouped by category. Opened from a colour ("color_key")
 * it lists the products that come in that colour; opened from an idea ("idea_id_key") the chosen
 * product can be saved to that idea. A tap opens the product's details.
 */
public class ProductFinderFragment extends BaseFragment {

    public static final String TAG = ProductFinderFragment.class.getName();

    public LinearLayout productsContainer;
    public View emptyView;
    public Color colour;
    /**
     * clear is used rather than dispose, so the same container still takes the new subscription
     * when the view is created again.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public static ProductFinderFragment newInstance(Bundle args) {
        ProductFinderFragment fragment = new ProductFinderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_finder, container, false);
        productsContainer = view.findViewById(R.id.productsContainer);
        emptyView = view.findViewById(R.id.productsEmptyView);
        if (getArguments() != null) {
            // With no arguments, or no "color_key", colour stays null: all products are loaded,
            // the components get no colour and openProduct puts no "color_key".
            colour = getArguments().getParcelable("color_key");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ProductsViewModel viewModel = ViewModelProviders.of(this).get(ProductsViewModel.class);
        // Errors are only printed, so the container keeps whatever it showed before.
        disposables.add((colour != null ? viewModel.getProductsForColour(colour.getUid()) : viewModel.getAllProducts())
                .subscribe(this::showProducts, Throwable::printStackTrace));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    /**
     * One ColourHolderComponent per category, titled with the category's name, in the order in
     * which the categories first come.
     */
    public final void showProducts(List<Products> products) {
        // An empty list shows the empty view, and since the map below stays empty, the container
        // is emptied and gets no components.
        emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
        // LinkedHashMap keeps categories in first-seen order: products in categories A, B, A give
        // group A with two products, then group B with one.
        Map<String, List<Products>> categories = new LinkedHashMap<>();
        for (Products product : products) {
            // Products without a category name all fall into one group keyed by the empty string.
            String name = product.getCategoryName() != null ? product.getCategoryName() : "";
            categories.computeIfAbsent(name, key -> new ArrayList<>()).add(product);
        }
        // Old components are removed first so that a later emission replaces the list instead of
        // adding to it.
        productsContainer.removeAllViews();
        for (Map.Entry<String, List<Products>> category : categories.entrySet()) {
            ColourHolderComponent component = new ColourHolderComponent(getContext(), this::openProduct, false, colour);
            component.showProducts(category.getKey(), category.getValue());
            productsContainer.addView(component);
        }
    }

    public final void openProduct(Products product) {
        Bundle bundle = new Bundle();
        bundle.putString("product_key", product.getProductId());
        bundle.putString("product_name", product.getName());
        if (colour != null) {
            bundle.putString("color_key", colour.getUid());
        }
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so arguments without an idea still
            // pass idea id 0 and a null idea name.
            bundle.putInt("idea_id_key", getArguments().getInt("idea_id_key"));
            bundle.putString("idea_name_key", getArguments().getString("idea_name_key"));
        }
        ((MainActivity) getActivity()).showFragment(ProductDetailsFragment2.newInstance(bundle));
    }
}
