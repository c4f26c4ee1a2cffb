/*
 * Lists trend collections with their colours, showing a loading view until the first result
 * arrives and an empty view when a result has no entries. onActivityCreated starts the load
 * through the view model, onStop clears the subscription, and onStart reloads when the
 * subscription set is empty. Each non-empty result replaces the shared models list and installs a
 * new adapter around it. A tap opens the colour-of-the-year screen for the banner-linked
 * collection and the inspiration detail screen for every other entry.
 */
package com.norsazo.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsazo.adapters.InspirationAdapter;
import com.norsazo.databinding.FragmentInspirationBinding;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.InspirationModelWithColourList;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.viewmodels.fragmentviewmodel.TrendsViewModel;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.colours.ColourOfTheYearFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class InspirationFragment extends BaseFragment implements InspirationAdapter.InspirationItemListener {

    public FragmentInspirationBinding binding;
    public InspirationAdapter adapter;
    /**
     * One list instance is kept for the fragment's life; the adapter is given this same list, and
     * results are copied into it.
     */
    public List<InspirationModelWithColourList> models = new ArrayList<>();
    public CompositeDisposable disposables = new CompositeDisposable();
    public TrendsViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_inspiration, container, false);

        DorderiaActionReporter.reportAction("Screen View", "View", "inspiration");

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).hideBottomSheet();

        binding.inspirationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(TrendsViewModel.class);
        loadInspirations();
    }

    @Override
    public void onItemClick(int position) {
        String linkedCollectionId = models.get(position).getTrendsCollection().getColorCollectionId();
        String bannerCollectionId = new ConfigurationPreferences(getContext()).getBannerLinkedCollection();
        // Ids are compared ignoring case, so "abc" matches "ABC". bannerCollectionId is called on
        // directly, so preferences must return a non-null value here.
        if (bannerCollectionId.equalsIgnoreCase(linkedCollectionId)) {
            ((MainActivity)getActivity()).showFragment(new ColourOfTheYearFragment());
            return;
        }

        Bundle args = new Bundle();
        args.putParcelable("inspiration_model", models.get(position));

        ((MainActivity)getActivity()).showFragment(InspirationDetailFragment.newInstance(args));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the load that onStop cleared when the view was kept across the stop.
        if (viewModel != null && disposables != null && disposables.size() == 0) {
            loadInspirations();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null) {
            disposables.clear();
        }
    }

    private void showInspirations(List<InspirationModelWithColourList> models) {
        // A null or empty result hides the loading view and the list and shows the empty view. A
        // non-empty result replaces the models' contents instead of appending to them.
        if (models != null && models.size() > 0) {
            if (this.models != null && this.models.size() > 0) {
                this.models.clear();
            }

            this.models.addAll(models);

            // A new adapter is built on every non-empty result rather than the old one being
            // notified.
            adapter = new InspirationAdapter(this.models, this);
            binding.inspirationRecyclerView.setAdapter(adapter);
            binding.loadingView.setVisibility(View.GONE);
            binding.inspirationRecyclerView.setVisibility(View.VISIBLE);
        } else {
            binding.loadingView.setVisibility(View.GONE);
            binding.inspirationRecyclerView.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void loadInspirations() {
        Disposable disposable = viewModel
                .loadTrendsWithColours()
                .doOnNext(this::showInspirations)
                .subscribe();
        disposables.add(disposable);
    }
}
