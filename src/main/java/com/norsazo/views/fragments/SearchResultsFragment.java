/*
 * Shows one list of search results in a vertical RecyclerView with dividers, passed in as a
 * parcelable list argument. newInstance stores the list in the arguments and onCreate reads it
 * back. onViewCreated hands it to the adapter together with this fragment. A tapped view's tag
 * picks the target: a Products tag opens product details, and any other non-null tag is cast to
 * Color and opens the colour detail page in the host MainActivity.
 */
package com.norsazo.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsazo.adapters.SearchResultsAdapter;
import com.norsazo.databinding.FragmentDisplaySearchResultBinding;
import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.SearchResult;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.colours.ColorDetailFragment;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends Fragment implements View.OnClickListener {
    public FragmentDisplaySearchResultBinding binding;
    public List<SearchResult> searchResults;
    public ArrayList<SearchResult> initialResults;

    /**
     * The list travels in the arguments so the fragment manager can recreate the fragment with the
     * same results.
     */
    public static SearchResultsFragment newInstance(ArrayList<SearchResult> results) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("searchResults", results);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The detail page receives the product's id and name under the product_key and product_name
     * keys.
     */
    public final void openProductDetail(Products products) {
        Bundle bundle = new Bundle();
        bundle.putString("product_key", products.getProductId());
        bundle.putString("product_name", products.getName());
        ProductDetailsFragment2 productDetailsFragment = ProductDetailsFragment2.newInstance(bundle);
        ((MainActivity)getActivity()).openFragment(productDetailsFragment);
    }

    /**
     * Opened through openFragmentWithTag with a fixed tag, unlike product details, which use
     * openFragment.
     */
    public final void openColourDetail(Color colour) {
        ColorDetailFragment detailFragment = new ColorDetailFragment(colour.getUid(), colour.getCollectionId());
        MainActivity activity = (MainActivity)getActivity();
        activity.openFragmentWithTag(detailFragment, "tag_color_detail_page_fragment");
    }

    public final void setupRecyclerView() {
        // The adapter receives this fragment, whose onClick handles taps by the tapped view's tag.
        SearchResultsAdapter adapter = new SearchResultsAdapter(searchResults, this);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Untagged views are ignored; any tag that is not a Products is treated as a Color.
        Object o = v.getTag();

        if (o != null) {
            if (o instanceof Products) {
                Products products = (Products) o;
                openProductDetail(products);
            } else {
                openColourDetail((Color) o);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments initialResults stays null, and onViewCreated passes null to the
        // adapter.
        if (getArguments() != null) {
           initialResults = getArguments().getParcelableArrayList("searchResults");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_display_search_result,
                container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setVisibility(View.VISIBLE);

        // Reassigned on each view creation, so a recreated view shows the same results as the
        // first one.
        searchResults = initialResults;
        setupRecyclerView();
    }
}
