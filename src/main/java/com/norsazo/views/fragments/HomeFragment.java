/*
 * Shows a home list that mixes inspiration entries and videos, and turns each tap into navigation
 * to a colour-of-the-year screen, an inspiration detail screen, a video or the camera flow.
 * onCreateView inflates the binding, onViewCreated attaches an empty adapter, and
 * onActivityCreated either starts a load through the view model or refills the adapter from items
 * already held. Each emission of the load replaces items and redraws the whole list. The load's
 * subscription lives in disposables. onStop clears it, and onStart uses an empty set together with
 * a null items list to restart the load. The status icon follows a connection flag from the
 * activity only when the colour scanner is enabled.
 */
package com.norsazo.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsazo.adapters.HomeAdapter;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.FragmentHomeBinding;
import com.norsazo.entity.videos.Video;
import com.norsazo.framework.base.BackPressHandler;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.InspirationModelWithColourList;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.fragmentviewmodel.InspirationViewModel;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.norsazo.views.fragments.colours.ColourOfTheYearFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class HomeFragment extends BaseFragment implements HomeAdapter.HomeItemListener, BackPressHandler {

    public final String selectedHueBarIndexKey = "selected_hue_bar_index";
    public String userId;
    public String userName;
    public CompositeDisposable disposables = new CompositeDisposable();
    public FragmentHomeBinding binding;
    public HomeAdapter adapter;
    /**
     * Holds inspiration entries and videos; a tap casts any element that is not an
     * InspirationModelWithColourList to Video. It stays null until the first emission, and that
     * null is what makes onActivityCreated and onStart load.
     */
    public List<Object> items;
    public ConfigurationPreferences session;
    public InspirationViewModel viewModel;

    @Override
    public void onItemClick(int position) {
        // An entry whose collection id equals the banner-linked collection id from preferences
        // opens the colour-of-the-year screen instead of its detail screen. Both ids must be
        // non-null, and equals is case-sensitive, so "abc" against "abc" matches but "abc" against
        // "ABC" falls through to the detail screen.
        if (items.get(position) instanceof InspirationModelWithColourList) {
            String linkedCollectionId = ((InspirationModelWithColourList)items.get(position)).getTrendsCollection().getColorCollectionId();
            String bannerCollectionId = new ConfigurationPreferences(getContext()).getBannerLinkedCollection();
            if (bannerCollectionId != null && linkedCollectionId != null && bannerCollectionId.equals(linkedCollectionId)) {
                ((MainActivity) getActivity()).showFragment(new ColourOfTheYearFragment());
                return;
            }
            Bundle args = new Bundle();
            // This key must match the one InspirationDetailFragment.onCreate reads the model from.
            args.putParcelable("inspiration_model", (InspirationModelWithColourList) items.get(position));
            ((MainActivity)getActivity()).showFragment(InspirationDetailFragment.newInstance(args));
        } else {
            // Every non-inspiration item is taken to be a Video; any other type would throw
            // ClassCastException here.
            Video video = (Video)items.get(position);
            DorderiaActionReporter.reportAction("Play Video", "View", video.getTitle());
            CollectionUtils.openVideo(getActivity(),((Video) items.get(position)).getVideoURL());
        }
    }

    @Override
    public void onItemDetached(int position) {}

    @Override
    public void onAddIdeaClicked(View view) {
        ((MainActivity) getActivity()).showFragment(new CameraPermissionFragment());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(InspirationViewModel.class);
        session = new ConfigurationPreferences(getContext());
        userName = session.getOnboardingCollectionId();
        userId = session.getOnboardingCollectionTypeId();
        // userName and userId above are filled from the onboarding collection ids, not from any
        // user record.
        binding.hiddenView.setVisibility(View.GONE);

        if (getActivity() != null) {
            // With the scanner enabled, the icon is redrawn on each boolean the activity emits;
            // otherwise the disabled icon is set once and never changes.
            if (new ConfigurationPreferences(getContext()).isColourScannerEnabled()) {
                ((MainActivity) getActivity()).subscribeToBoolean(this::updateConnectionIcon);
            } else {
                binding.nixStatusIcon.setImageDrawable(binding.getRoot().getContext().getDrawable(R.drawable.ic_nix_option_disabled));
            }
        }

        binding.nixStatusIcon.setOnClickListener(this::openColourPicker);

        // Loads once per fragment instance, again only if a stop cancelled it. When the view is
        // recreated with items already present, the list is refilled without reloading.
        if (items == null) {
            loadItems();
        } else {
            refreshList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        // Logs "Home" on every view creation; refreshList logs a second screen name each time the
        // list is filled.
        AnalyticsTracker2.getInstance().logScreen("Home", HomeFragment.class);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity)getActivity()).updateFeedbackVisibility();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts a load that onStop cancelled before it completed.
        if (viewModel != null && items == null && disposables.size() == 0) {
            loadItems();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() disposes the running load but leaves the container usable, so size() drops to 0
        // and onStart can add a new load. dispose() would make later additions be disposed at
        // once.
        if (disposables != null) {
            disposables.clear();
        }

        if (getActivity() != null) {
            ((MainActivity)getActivity()).hideFeedbackButton();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists before onActivityCreated runs, so the refreshList call made there has
        // an adapter to fill.
        adapter = new HomeAdapter(this);
        binding.homeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.homeRecyclerView.setAdapter(adapter);
    }

    private void updateConnectionIcon(boolean isConnected) {
        if (isConnected) {
            binding.nixStatusIcon.setImageDrawable(binding.getRoot().getContext().getDrawable(R.drawable.ic_nix_connected));
        } else {
            binding.nixStatusIcon.setImageDrawable(binding.getRoot().getContext().getDrawable(R.drawable.ic_nix_disconnected));
        }
    }

    private void openColourPicker(View view) {
        Fragment fragment = new ColourHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FLOW_INITIATOR", "home");
        bundle.putString(ColourHomeFragment.LAUNCH_PAGE_KEY, LocalizationUtils.getLocalizedString(getContext(), "scanner_colour_picker_title"));
        fragment.setArguments(bundle);

        ((MainActivity) getActivity()).showFragment(fragment);
    }

    private void onItemsLoaded(List<Object> items) {
        this.items = items;
        refreshList();
    }

    private void loadItems() {
        // Errors are printed and then swallowed by the empty error consumer. A failed load leaves
        // items null, so the next onStart after the set is cleared retries it.
        Disposable disposable = viewModel
                .loadInspiration()
                .doOnNext(this::onItemsLoaded)
                .doOnError(Throwable::printStackTrace)
                .subscribe(loaded -> {}, error -> {});
        disposables.add(disposable);
    }

    /**
     * Hands the current items to the adapter and redraws every row rather than diffing.
     */
    public final void refreshList() {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        AnalyticsTracker2.getInstance().logScreen("Ideas", HomeFragment.class);
    }
}
