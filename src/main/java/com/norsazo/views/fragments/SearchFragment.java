/*
 * Runs a search screen: pressing the keyboard's search action sends the trimmed text to the view
 * model. Each emitted SearchModel is stored and split into three pager pages: all results,
 * products and colours. Any page whose list is empty becomes an empty-result page with a localized
 * heading and description. The fragment hides the host's toolbar and bottom navigation when its
 * view is created and restores navigation when the view is destroyed. The last SearchModel
 * outlives the view, so a recreated view redraws it, and clearing the search drops it. Search
 * subscriptions are gathered in a CompositeDisposable that onStop clears.
 */
package com.norsazo.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.adapters.SearchPagerAdapter;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.FragmentSearchPageBinding;
import com.norsazo.framework.base.BackPressHandler2;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.SimpleSearchEditText;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.SearchModel;
import com.norsazo.model.SearchResult;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.fragmentviewmodel.SearchViewModel;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.colours.ColourPageFactory;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SearchFragment extends BaseFragment implements BackPressHandler2 {

    /**
     * Set in onCreateView; the listener, keyboard and result methods all read it, so they only
     * work once the view exists.
     */
    public FragmentSearchPageBinding binding;

    /**
     * Obtained in onActivityCreated; performSearch needs it to be set before the first search
     * action arrives.
     */
    public SearchViewModel viewModel;
    /**
     * Clearing this in onStop disposes every pending search, so a search still running when the
     * fragment stops never reaches onSearchLoaded.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public SearchPagerAdapter pagerAdapter;

    /**
     * Bundle keys under which populateResults puts the localized heading and description for each
     * empty-result page.
     */
    public final String headingKey = "search_result_heading";
    public final String descriptionKey = "search_result_description";

    /**
     * Last loaded result, kept as a fragment field so onViewCreated can redraw it after the view
     * is recreated; null means there is nothing to restore.
     */
    public SearchModel searchModel;

    /**
     * Only the IME search action is handled; returning false leaves other actions to default
     * handling. The text is trimmed, so whitespace-only input reaches performSearch as empty. It
     * is still reported to Dorderia.
     */
    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchText = binding.searchEditText.getText().toString().trim();
            performSearch(searchText);
            DorderiaActionReporter.reportAction("Search product", "Event", searchText);

            return true;
        }
        return false;
    }

    /**
     * The left drawable is the back arrow set in afterTextChanged and closes the keyboard before
     * going back. The right drawable is the close icon, present only while text is non-empty, and
     * clears the search.
     */
    private void onDrawableClick(SimpleSearchEditText.DrawableClickListener.DrawableSide target) {
        switch (target) {
            case LEFT:
                hideKeyboard();
                getActivity().onBackPressed();
                break;
            case RIGHT:
                clearSearch();
                break;
            default:
                break;
        }
    }

    /**
     * The keyboard follows focus: it is shown when the field gains focus and hidden when it loses
     * it. The listener is registered in onResume.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(binding.searchEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            hideKeyboard();
        }
    }

    /**
     * Runs for each SearchModel the view model emits; storing it before drawing lets a later view
     * recreation show the same results.
     */
    private void onSearchLoaded(SearchModel searchModel) {
        this.searchModel = searchModel;
        showResults(searchModel);
        hideKeyboard();
    }

    /**
     * Logs a "search" event whose search_term parameter is the submitted text.
     */
    public final void trackSearch(String searchTerm) {
        Bundle params = new Bundle();
        params.putString("search_term", searchTerm);
        AnalyticsTracker2.getInstance().logEvent("search", params);
    }

    /**
     * Emptying the text triggers afterTextChanged, which drops the close icon. Tabs and pager are
     * hidden but resultsLayout stays visible. Nulling searchModel stops onViewCreated from
     * restoring old results.
     */
    public final void clearSearch() {
        binding.searchEditText.setText("");
        binding.tabLayout.setVisibility(View.GONE);
        binding.viewPager.setVisibility(View.GONE);
        searchModel = null;
    }

    /**
     * Wires the search field's editor action and drawable clicks, then links tabs and pager both
     * ways: swipes move the tab indicator and tab taps change the page.
     */
    public final void setupTabs() {
        binding.searchEditText.setOnEditorActionListener((textView, actionId, keyEvent)
                -> onSearchAction(textView, actionId, keyEvent));

        binding.searchEditText.setDrawableClickListener(target
                -> onDrawableClick(target));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                binding.viewPager.setCurrentItem(tab.getPosition());
            }
        });

    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.searchEditText.getWindowToken(), 0);
    }

    /**
     * The casts assume the host is MainActivity; onDestroyView undoes this through
     * restoreNavigation.
     */
    public final void configureActivity() {
        ((MainActivity)getActivity()).hideToolbar();

        ((MainActivity)getActivity()).hideBottomNavigation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is kept across
        // configuration changes.
        this.viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_page, container, false);
        // These screen-view events fire on every view creation, including a return from the back
        // stack.
        AnalyticsTracker2.getInstance().logScreenView("Main Search", SearchFragment.class);
        DorderiaActionReporter.reportAction("Screen View", "View", "productscolors");
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity)getActivity()).restoreNavigation();
        CollectionUtils.hideKeyboard(binding.searchEditText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached before requestFocus so that the focus gained here already shows
        // the keyboard.
        binding.searchEditText.setOnFocusChangeListener((view, hasFocus) -> {
            onFocusChanged(view, hasFocus);
        });
        binding.searchEditText.requestFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null) {
            disposables.clear();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        configureActivity();

        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Empty text shows only the left back arrow; any text adds the right close icon, which
            // onDrawableClick treats as clear.
            @Override
            public void afterTextChanged(Editable editable) {

                String str = editable.toString();
                if (str.isEmpty()) {
                    binding.searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_arrow_colour_detail, 0, 0, 0);
                } else {
                    binding.searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_arrow_colour_detail, 0, R.drawable.ic_close_black_colour_detail, 0);
                }
            }
        });

        setupTabs();

        // A fresh adapter on the child fragment manager for each view creation, so the result
        // pages belong to this fragment's view.
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
        binding.viewPager.setAdapter(pagerAdapter);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.searchEditText, InputMethodManager.SHOW_IMPLICIT);

        // Restores results loaded before the view was destroyed, e.g. after returning from a
        // detail page.
        if (searchModel != null) {
            showResults(searchModel);
        }
    }

    public final void showResults(SearchModel searchModel) {
        binding.resultsLayout.setVisibility(View.VISIBLE);
        binding.tabLayout.setVisibility(View.VISIBLE);
        populateResults(searchModel);
    }


    /**
     * Empty text only resets the field and refocuses it, with no request and no tracking.
     * Otherwise the view model's search is subscribed and its results arrive through
     * onSearchLoaded. The keyboard is hidden and the term is logged to both analytics trackers.
     */
    public final void performSearch(String text) {
        if (text.isEmpty()) {
            binding.searchEditText.setText(text);
            binding.searchEditText.requestFocus();
        } else {
            Disposable disposable = viewModel.search(text)
                    .doOnNext(searchModel -> onSearchLoaded(searchModel))
                    .subscribe();
            disposables.add(disposable);
            CollectionUtils.hideKeyboard(binding.searchEditText);
            trackSearch(text);
            AnalyticsTracker.getInstance(getContext()).logSearch(getContext(), text);
        }
    }

    /**
     * Builds three pages: all results with colours first and then products, products only, and
     * colours only. Example: 2 colours and 0 products give an all page with 2 entries, an empty
     * products page and a colours page with 2 entries. The all page becomes an empty page only
     * when both lists are empty.
     */
    public final void populateResults(SearchModel searchModel) {

        boolean isColorEmpty = searchModel.getAllColorsList().isEmpty();
        boolean isProductsEmpty = searchModel.getAllProductsList().isEmpty();

        ArrayList<SearchResult> results = new ArrayList<>();
        results.addAll(searchModel.getAllColorsList());
        results.addAll(searchModel.getAllProductsList());

        // Result fragments are created even for empty lists; the checks below replace those with
        // empty-result pages.
        Fragment allResultsFragment = SearchResultsFragment.newInstance(results);
        Fragment productResultFrag = SearchResultsFragment.newInstance(searchModel.getAllProductsList());
        Fragment colourResultFrag = SearchResultsFragment.newInstance(searchModel.getAllColorsList());

        if (isColorEmpty && isProductsEmpty) {
            allResultsFragment = new EmptySearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString(headingKey, LocalizationUtils.getLocalizedString(getContext(), "search_noresults"));
            bundle.putString(descriptionKey, LocalizationUtils.getLocalizedString(getContext(), "search_noresults_matching"));
            allResultsFragment.setArguments(bundle);
        }


        if (isProductsEmpty) {
            productResultFrag = new EmptySearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString(headingKey, LocalizationUtils.getLocalizedString(getContext(), "search_noresults_noProducts"));
            bundle.putString(descriptionKey, LocalizationUtils.getLocalizedString(getContext(), "search_noresults_noMatch"));
            productResultFrag.setArguments(bundle);
        }


        if (isColorEmpty) {
            colourResultFrag = new EmptySearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString(headingKey, LocalizationUtils.getLocalizedString(getContext(), "search_noresults_noMatchColours"));
            bundle.putString(descriptionKey, LocalizationUtils.getLocalizedString(getContext(), "search_noresults_nomatchingcolour2"));
            colourResultFrag.setArguments(bundle);
        }

        // ColourPageFactory turns the three pages into an ordered map that replaces the adapter's
        // pages; notifyDataSetChanged makes the pager redraw them.
        LinkedHashMap<String, Fragment> map = ColourPageFactory.createSearchFragments(getContext(),
                allResultsFragment, productResultFrag, colourResultFrag);
        pagerAdapter.setFragments(map);
        pagerAdapter.notifyDataSetChanged();
        binding.viewPager.setVisibility(View.VISIBLE);


    }
}
