package com.norsazo.views.fragments.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.viewmodels.fragmentviewmodel.ProductsViewModel;
import com.norsazo.views.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The products list of the Products tab, grouped by category. Opened from a colour ("color_key")
 * it lists the products that come in that colour; opened from an idea ("idea_id_key") the chosen
 * product can be saved to that idea. A tap opens the product's details.
 */
public class ProductFinderFragment extends BaseFragment {

    public static final String TAG = ProductFinderFragment.class.getName();

    public RecyclerView productsRecyclerView;
    public View emptyView;
    public Color colour;
    public CompositeDisposable disposables = new CompositeDisposable();

    public static ProductFinderFragment newInstance(Bundle args) {
        ProductFinderFragment fragment = new ProductFinderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_finder, container, false);
        productsRecyclerView = view.findViewById(R.id.productsRecyclerView);
        emptyView = view.findViewById(R.id.productsEmptyView);
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (getArguments() != null) {
            colour = getArguments().getParcelable("color_key");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ProductsViewModel viewModel = ViewModelProviders.of(this).get(ProductsViewModel.class);
        disposables.add((colour != null ? viewModel.getProductsForColour(colour.getUid()) : viewModel.getAllProducts())
                .subscribe(this::showProducts, Throwable::printStackTrace));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    public final void showProducts(List<Products> products) {
        emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
        productsRecyclerView.setAdapter(new ProductsAdapter(products));
    }

    public final void openProduct(Products product) {
        Bundle bundle = new Bundle();
        bundle.putString("product_key", product.getProductId());
        bundle.putString("product_name", product.getName());
        if (colour != null) {
            bundle.putString("color_key", colour.getUid());
        }
        if (getArguments() != null) {
            bundle.putInt("idea_id_key", getArguments().getInt("idea_id_key"));
            bundle.putString("idea_name_key", getArguments().getString("idea_name_key"));
        }
        ((MainActivity) getActivity()).showFragment(ProductDetailsFragment2.newInstance(bundle));
    }

    /**
     * One row per product, with a category heading above the first product of each category
     * (the list arrives ordered by category).
     */
    private class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.RowHolder> {
        private final List<Object> rows = new ArrayList<>();

        ProductsAdapter(List<Products> products) {
            String category = null;
            for (Products product : products) {
                String name = product.getCategoryName() != null ? product.getCategoryName() : "";
                if (!name.equals(category)) {
                    rows.add(name);
                    category = name;
                }
                rows.add(product);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof Products ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == 1 ? R.layout.item_product_finder_product : R.layout.item_product_finder_category;
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof Products) {
                Products product = (Products) row;
                holder.text.setText(product.getName());
                holder.itemView.setOnClickListener(v -> openProduct(product));
            } else {
                holder.text.setText((String) row);
                holder.itemView.setOnClickListener(null);
            }
        }

        class RowHolder extends RecyclerView.ViewHolder {
            final TextView text;

            RowHolder(View view) {
                super(view);
                text = view.findViewById(R.id.product_finder_row_text);
            }
        }
    }
}
