/*
 * Shows one inspiration collection: its title, its description, an optional header image, and one
 * swatch row per colour sub-collection. The model arrives as a parcelable under
 * "inspiration_model", is read in onCreate, and is dereferenced without checks by every later
 * lifecycle step. onActivityCreated loads the sub-collections by trend collection id and appends a
 * row for each, and onDestroyView disposes that load. Colour taps open a colour detail screen from
 * either a Color object or a colour id.
 */
package com.norsazo.views.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.adapters.ColourAdapter;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.FragmentInspirationDetailBinding;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.colors.TrendsSubCollection;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.InspirationModelWithColourList;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.ImageUtils;
import com.norsazo.viewmodels.fragmentviewmodel.InspirationDetailViewModel;
import com.norsazo.views.ColourRowView;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.colours.ColorDetailFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

public class InspirationDetailFragment extends BaseFragment implements ColourAdapter.ColourClickListener {

    public InspirationModelWithColourList model;
    public FragmentInspirationDetailBinding binding;
    public InspirationDetailViewModel viewModel;
    public CompositeDisposable disposables;

    /**
     * The arguments are expected to carry the model under "inspiration_model"; onCreate reads
     * nothing else.
     */
    public static InspirationDetailFragment newInstance(Bundle args) {
        InspirationDetailFragment fragment = new InspirationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(InspirationDetailViewModel.class);
        TrendsCollection trendsCollection = model.getTrendsCollection();
        AnalyticsEvents.trackColourSelection("Inspiration", trendsCollection.getColorCollectionId(), trendsCollection.getDisplayName(), "");

        // A fresh container is made on each activity creation because onDestroyView disposes the
        // old one, and a disposed CompositeDisposable cannot hold new subscriptions.
        disposables = new CompositeDisposable();

        // Each emission appends rows without clearing the container, so rows from several
        // emissions stack in order.
        Disposable disposable = viewModel
                .loadColours(model.getTrendsCollection().getTrendCollectionId())
                .doOnNext(this::addCollectionViews)
                .subscribe();
        disposables.add(disposable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments carrying the model are a precondition: the analytics call below and every
            // later step dereference model without a null check.
            model = getArguments().getParcelable("inspiration_model");
        }

        List<AnalyticsTracker.AnalyticsItem> items = Collections.singletonList(AnalyticsTracker.AnalyticsItem.create(
                model.getTrendsCollection().getColorCollectionId(), 1));
        AnalyticsTracker.getInstance(getContext())
                .logViewItem(getContext(), "Inspiration", items, model.getTrendsCollection().getDisplayName(), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_inspiration_details, container, false);
        AnalyticsTracker2.getInstance().logScreen("Idea detail", InspirationDetailFragment.class);
        AnalyticsTracker2.getInstance().logScreen("Inspiration Detail", InspirationDetailFragment.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops a pending load from adding rows to a view that has been destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).hideBottomSheet();

        binding.titleText.setText(model.getTrendsCollection().getDisplayName());
        binding.descriptionText.setText(model.getTrendsCollection().getDisplayDescription());

        String imageDetailFilepath = model.getTrendsCollection().getImageDetailFilepath();
        // Without a detail image path, the header keeps whatever the layout provides, and the
        // method ends early.
        if (imageDetailFilepath == null) {
            return;
        }

        // Slashes become dashes to form the name passed to loadMarketImage, e.g.
        // "trends/spring/hero.jpg" becomes "trends-spring-hero.jpg". A null result leaves the
        // header unchanged.
        String imagePath = imageDetailFilepath.replaceAll("/", "-");
        Drawable image = ImageUtils.loadMarketImage(getContext(), imagePath);
        if (image != null) {
            binding.headerImage.setImageDrawable(image);
        }
    }

    private void addCollectionViews(List<TrendsSubCollection> collections) {
        for (TrendsSubCollection collection : collections) {
            // Null sub-collections and those without a colour list produce no row; an empty colour
            // list still produces one.
            if (collection == null || collection.getColours() == null) {
                continue;
            }
            ColourRowView row = new ColourRowView(getContext());
            // Five swatches per row, so a sub-collection of 12 colours fills three rows of 5, 5
            // and 2.
            row.setColumnSpanCount(5);
            row.setColours(collection.getName(), collection.getColours(), this);

            // The name is still passed to setColours, but a null or empty name hides the row's
            // title.
            if (collection.getName() == null || collection.getName().isEmpty()) {
                row.hideTitle();
            }

            binding.colourCollectionsContainer.addView(row);
        }
    }

    @Override
    public void onColourClicked(Color color, String colorType) {
        // Both click paths add a detail screen under the same tag, one built from the Color object
        // and the other from an id alone.
        ColorDetailFragment fragment = new ColorDetailFragment(color);
        ((MainActivity) getActivity()).addFragmentWithTag(fragment, "tag_color_detail_page_fragment");
    }

    @Override
    public void openColourDetailById(String colourId) {
        ColorDetailFragment fragment = new ColorDetailFragment(colourId);
        ((MainActivity) getActivity()).addFragmentWithTag(fragment, "tag_color_detail_page_fragment");
    }
}
