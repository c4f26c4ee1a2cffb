/*
 * Lists third-party library names from R.array.libs and opens the matching licence when a row is
 * tapped. ThirdPartyLibAdapter emits tapped indexes as an Rx stream, and each index goes into a
 * Bundle under license_index. A ThirdPartyDetailFragment then replaces the parent fragment's child
 * container. It is added to the back stack, so Back returns to the list.
 */
package com.norsazo.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsazo.adapters.ThirdPartyLibAdapter;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.FragmentThirdPartyListBinding;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

public class ThirdPartyListFragment extends BaseFragment {

    private FragmentThirdPartyListBinding binding;
    /**
     * Holds the click subscription. It is cleared in onStop rather than disposed, so the container
     * stays usable.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public ThirdPartyListFragment() {

    }

    public static ThirdPartyListFragment newInstance() {
        return new ThirdPartyListFragment();
    }

    private List<String> getLibraryNames() {
        return Arrays.asList(getContext().getResources().getStringArray(R.array.libs));
    }

    /**
     * Requires a parent fragment whose child fragment manager hosts R.id.child_fragment_container.
     */
    private void openLicense(int index) {

        Bundle bundle = new Bundle();
        bundle.putInt("license_index", index);

        getParentFragment().getChildFragmentManager().beginTransaction()
                .replace(R.id.child_fragment_container, ThirdPartyDetailFragment.newInstance(bundle))
                .addToBackStack(null)
                .commit();
    }

    private void setupRecyclerView() {
        ThirdPartyLibAdapter adapter = new ThirdPartyLibAdapter(getLibraryNames());
        binding.libraryList.setAdapter(adapter);

        // Each index the adapter emits opens that licence. The subscription is kept so onStop can
        // end it.
        Disposable disposable = adapter.getItemClicks().doOnNext(index -> openLicense((int) index)).subscribe();

        disposables.add(disposable);

        binding.libraryList.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        binding.libraryList.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_third_party_list, container, false);
        // Reports the screen as About each time the view is created.
        AnalyticsTracker2.getInstance().trackScreen("About", ThirdPartyListFragment.class);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (disposables != null) {
            // clear() disposes the current subscriptions but leaves the container able to accept
            // new ones, unlike dispose().
            disposables.clear();
        }

    }
}
