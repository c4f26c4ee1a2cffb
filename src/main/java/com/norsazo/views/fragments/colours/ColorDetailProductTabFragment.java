/*
 * Fills the products tab of a colour's detail page with a colour preview, a product finder button,
 * and a buy-tester button that appears only when the colour has exactly one tester product. The
 * colour and an optional idea id and name travel in the arguments Bundle, are read in onCreate,
 * and are passed on in the Bundles of the screens both buttons open. The tester lookup is an Rx
 * subscription started in onActivityCreated, cleared in onStop and started again in onStart.
 */
package com.norsazo.views.fragments.colours;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.databinding.FragmentColorDetailPageProductTabBinding;
import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ColorUtils;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.fragmentviewmodel.ProductsViewModel;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;
import com.norsazo.views.fragments.products.ProductFinderFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ColorDetailProductTabFragment extends Fragment {
    public FragmentColorDetailPageProductTabBinding binding;
    public ProductsViewModel productsViewModel;
    public Color color;
    public Products products;
    public CompositeDisposable disposables = new CompositeDisposable();
    public int ideaId;
    public String ideaName;

    /**
     * Without idea arguments, onCreate reads ideaId as 0 and ideaName as null.
     */
    public static ColorDetailProductTabFragment newInstance(Color color) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("color_model", color);
        ColorDetailProductTabFragment fragment = new ColorDetailProductTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ColorDetailProductTabFragment newInstance(Color color, int ideaId,String ideaName) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("color_model", color);
        bundle.putInt("idea_id", ideaId);
        bundle.putString("idea_name", ideaName);
        ColorDetailProductTabFragment fragment = new ColorDetailProductTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ColorDetailProductTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_color_detail_page_product_tab, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        productsViewModel = ViewModelProviders.of(this).get(ProductsViewModel.class);
        loadProducts();
    }

    /**
     * Each emitted list updates the tester views; errors are printed and then absorbed by the
     * empty error consumer.
     */
    public final void loadProducts() {
        Disposable disposable = productsViewModel.getTesterProducts(color.getUid())
                .doOnNext(productsList -> updateProducts(productsList))
                .doOnError(Throwable::printStackTrace)
                .subscribe(productsList -> { }, throwable -> { });
        disposables.add(disposable);
    }

    private void updateProducts(List<Products> productsList) {
        int productsVisibility = View.GONE;
        // Only a list of exactly one shows the tester. For example, 0 or 2 products hide both
        // views and leave products with whatever it held before.
        if (productsList != null && productsList.size() == 1) {
            productsVisibility = View.VISIBLE;
            products = productsList.get(0);
        }
        binding.buyTesterContainer.setVisibility(productsVisibility);
        binding.buyTesterButton.setVisibility(productsVisibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            color = getArguments().getParcelable("color_model");
            // Bundle.getInt returns 0 when "idea_id" is absent.
            ideaId = getArguments().getInt("idea_id");
            ideaName= getArguments().getString("idea_name");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.buyTesterTitle.setText(LocalizationUtils.getLocalizedString(getContext(), "key_colour_buyTester"));
        binding.buyTesterColourTitle.setText(LocalizationUtils.getLocalizedString(getContext(), "key_colour_buyTesterColour"));
        // The preview is tinted only when normalizeHex returns a value; a null leaves the layout's
        // background.
        String normalizedColor = ColorUtils.normalizeHex(color.getRgb());
        if (normalizedColor != null) {
            binding.colorPreview.setBackgroundColor(android.graphics.Color.parseColor(normalizedColor));
        }

        // An unavailable colour only dims the button; the click still reports the action but does
        // not open the product finder.
        if (!color.getProductAvailable()) {
            binding.productFinderButton.setAlpha(0.5f);
        }
        binding.productFinderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DorderiaActionReporter.reportAction("Product Finder Click", "Click", color.getPrimaryLabel());
                if (color.getProductAvailable()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("color_key", color);
                    bundle.putBoolean("isFromColorDetail", true);
                    bundle.putInt("idea_id_key", ideaId);
                    bundle.putString("idea_name_key", ideaName);
                    ((MainActivity) getActivity()).showFragment(ProductFinderFragment.newInstance(bundle));
                }
            }
        });

        binding.buyTesterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // products is set only by a one-item list, so a tap before such a list arrives
                // does nothing.
                if (products != null) {
                    DorderiaActionReporter.reportAction("Buy Color Tester", "Click", color.getPrimaryLabel());
                    Bundle bundle = new Bundle();
                    bundle.putString("product_key", products.getProductId());
                    bundle.putString("color_key", color.getUid());
                    bundle.putBoolean("isFromColorDetailKey", true);
                    bundle.putInt("idea_id_key", ideaId);
                    bundle.putString("idea_name_key", ideaName);
                    ((MainActivity) getActivity()).showFragment(ProductDetailsFragment2.newInstance(bundle));
                }

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the load from onActivityCreated is still held in disposables, so it
        // is not repeated. After onStop clears them the size is 0, and the products load again.
        if (productsViewModel != null && disposables.size() == 0)
            loadProducts();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null)
            disposables.clear();
    }
}
