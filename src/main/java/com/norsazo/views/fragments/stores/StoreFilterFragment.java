/*
 * Shows store filters as headed groups of checkboxes and returns the chosen sub-filters to the
 * fragment that opened it. Once the view exists, any selection passed in under "sub_filters" is
 * copied into selectedSubFilters, and then the view model's filter list is fetched. A non-empty
 * filter list triggers the sub-filter fetch, and the sub-filter result redraws the whole list.
 * Checking a box maps its tag code back to a sub-filter and toggles it in selectedSubFilters,
 * matched by primary key id. Applying hands that list to the view model and to the target
 * fragment's onActivityResult, then leaves the screen.
 */
package com.norsazo.views.fragments.stores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.databinding.FragmentStoreFilterBinding;
import com.norsazo.entity.stores.StoreFilters;
import com.norsazo.entity.stores.StoreSubFilter;
import com.norsazo.framework.base.SimpleTextView;
import com.norsazo.framework.base.DetailPageListener;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.viewmodels.fragmentviewmodel.StoreSearchViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreFilterFragment extends StoreMapBaseFragment implements DetailPageListener, View.OnClickListener {

    public FragmentStoreFilterBinding binding;
    public StoreSearchViewModel viewModel;

    public boolean isReady = false;

    public Context context;

    /**
     * Top-level categories; renderFilters draws nothing until both this and subFilters are
     * non-null.
     */
    public List<StoreFilters> filters;
    public List<StoreSubFilter> subFilters;
    /**
     * Current picks, matched against subFilters by primary key id; replaced with a fresh list in
     * onViewCreated.
     */
    public List<StoreSubFilter> selectedSubFilters = new ArrayList<>();

    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * isChecked is ignored: toggleSubFilter flips membership, so the list follows every state
     * change of the box. The checkbox tag holds the sub-filter code.
     */
    private void onFilterCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String code = buttonView.getTag().toString();
        toggleSubFilter(code);
    }

    private void onFiltersLoaded(List<StoreFilters> filters) {
        this.filters = filters;
        // An empty filter list leaves sub-filters unloaded, so nothing is rendered.
        if (filters.size() > 0) {
            loadSubFilters();
        }
    }

    /**
     * Renders the Layout
     */
    public final void renderFilters() {
        // Clears and rebuilds every row. Each heading is followed by the sub-filters whose parent
        // id equals its key, in subFilters order. For example, filters A(1) and B(2) with
        // sub-filters x(1), y(2), z(1) give A, x, z, B, y. A sub-filter whose parent matches no
        // filter is never shown.
        if (filters != null && filters.size() > 0 && subFilters != null) {
            binding.filterContainer.removeAllViews();
            for (StoreFilters filter : filters) {
                addHeading(filter);
                for (StoreSubFilter subFilter : subFilters) {
                    if (subFilter.getParentCategoryId() == filter.getFilterPrimaryKeyId()) {
                        addFilterView(subFilter);
                    }
                }
            }
        }
    }

    private void onSubFiltersLoaded(List<StoreSubFilter> subFilters) {
        this.subFilters = subFilters;
        renderFilters();
    }

    /**
     * Lets a tap on the row or its label flip the checkbox, which then fires
     * onFilterCheckedChanged. A click from a SimpleTextView is moved to its parent first, so the
     * checkbox lookup runs from the enclosing view.
     */
    public View.OnClickListener checkBoxClickListener = v -> {
        View view = v instanceof SimpleTextView ? (View) v.getParent() : v;
        AppCompatCheckBox check = view.findViewById(R.id.checkbox);
        check.setChecked(!check.isChecked());
    };

    /**
     * Returns the stored instance rather than source, so the remove call in toggleSubFilter finds
     * that exact object in the list. Returns null when no entry shares source's primary key id.
     */
    public final StoreSubFilter findSelected(StoreSubFilter source) {
        for (StoreSubFilter filter : selectedSubFilters) {
            if (filter.getFilterPrimaryKeyId() == source.getFilterPrimaryKeyId()) {
                return filter;
            }
        }

        return null;
    }

    public void loadFilters() {
        // Results are handled in doOnNext, and the empty error handler swallows failures. The
        // subscription is kept so onDestroy can dispose it.
        Disposable disposable =
                viewModel
                        .getStoreFilters()
                        .doOnNext(this::onFiltersLoaded)
                        .subscribe(list -> { }, throwable -> { });

        disposables.add(disposable);
    }

    public void loadSubFilters() {
        Disposable disposable =
                viewModel
                        .getStoreSubFilters()
                        .doOnNext(this::onSubFiltersLoaded)
                        .subscribe(list -> { }, throwable -> { });

        disposables.add(disposable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFilterBtn:
                // The selection goes both to the view model and, serialized under "sub_filters",
                // to the target fragment's onActivityResult with FILTER_RESULT_CODE.
                viewModel.setSelectedSubFilters(selectedSubFilters);
                Intent intent = new Intent();
                Bundle args = new Bundle();
                args.putSerializable("sub_filters", (Serializable) selectedSubFilters);
                intent.putExtras(args);
                getTargetFragment().onActivityResult(
                        getTargetRequestCode(),
                        StoreSearchFragment.FILTER_RESULT_CODE,
                        intent
                );
                // falls through to close the screen
            case R.id.ivClose:
                onBackPressed();
                break;

            // Re-rendering rebuilds every row unchecked, since findSelected now finds nothing.
            // setChecked runs before the listener is attached, so no toggles fire.
            case R.id.tvClearSelection:
                selectedSubFilters.clear();
                renderFilters();
                binding.btnFilter.setEnabled(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        viewModel = ViewModelProviders
                .of(this)
                .get(StoreSearchViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_store_filter, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getContext();
        // Fresh list each time the view is made, so picks from an earlier view are dropped before
        // the arguments are copied in.
        selectedSubFilters = new ArrayList<>();

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("sub_filters")) {
                selectedSubFilters.addAll((List) bundle.getSerializable("sub_filters"));
                if (selectedSubFilters == null) {
                    selectedSubFilters = new ArrayList<>();
                }
            }
        }

        binding.btnFilter.setOnClickListener(this::onClick);
        binding.clearSelectionButton.setOnClickListener(this::onClick);
        binding.closeButton.setOnClickListener(this::onClick);
        loadFilters();
    }

    public final void addFilterView(StoreSubFilter filterItem) {

        // Inflated without a parent and then added to filterContainer. The cast requires context,
        // set in onViewCreated, to be an Activity.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.filter_item, null);
        LinearLayout filterItemLayout = view.findViewById(R.id.filterItemLayout);

        TextView filterTV = filterItemLayout.findViewById(R.id.filterTV);
        AppCompatCheckBox checkBox = filterItemLayout.findViewById(R.id.checkbox);

        // All three views carry the code; onFilterCheckedChanged reads it from the checkbox's tag.
        filterItemLayout.setTag(filterItem.getCode());
        filterTV.setTag(filterItem.getCode());
        checkBox.setTag(filterItem.getCode());
        filterTV.setText(filterItem.getName());
        filterTV.setOnClickListener(checkBoxClickListener);
        filterItemLayout.setOnClickListener(checkBoxClickListener);

        // The initial state is set before the listener is attached, so drawing a selected row does
        // not toggle it out of the list.
        checkBox.setChecked(findSelected(filterItem) != null);

        checkBox.setOnCheckedChangeListener(this::onFilterCheckedChanged);

        binding.filterContainer.addView(view);
    }

    /**
     * Takes the first sub-filter with this code. If an entry with the same primary key id is
     * already selected, it is removed; otherwise the sub-filter is added. The filter button is
     * enabled after every toggle.
     */
    public final void toggleSubFilter(String code) {
        StoreSubFilter selectedItem = null;
        for (StoreSubFilter subFilter : subFilters) {
            if (TextUtils.equals(subFilter.getCode(), code)) {
                selectedItem = subFilter;
                break;
            }
        }

        StoreSubFilter selected = findSelected(selectedItem);

        if (selected != null) {
            selectedSubFilters.remove(selected);
        } else {
            selectedSubFilters.add(selectedItem);
        }
        binding.btnFilter.setEnabled(true);
    }

    /**
     * Adds the label row for one category to filterContainer; renderFilters places it before that
     * category's sub-filter rows.
     */
    public final void addHeading(StoreFilters filters) {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.store_filter_heading, null);
        TextView storeFilter = view.findViewById(R.id.tvStoreFilter);
        storeFilter.setText(filters.getFilterLabel());
        binding.filterContainer.addView(view);
    }
}
